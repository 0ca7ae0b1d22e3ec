/*
 * Checks KeywordFragment's pixel and dp conversions at two screen densities, set through
 * Robolectric qualifiers.
 */
package ogle.epal.jawi.FragmentV56;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class KeywordFragmentHelpersTest {

	@Test
	@Config(qualifiers = "xhdpi")
	public void pixelsToDpAt320Dpi() {
		// At xhdpi (320 dpi) one dp is two pixels. So 100 px gives 50 dp, and 33 px gives 16.5,
		// which is expected as 17; the result must round 16.5 up.
		assertEquals(50f, KeywordFragment.convertPixelsToDp(100), 0);
		assertEquals(17f, KeywordFragment.convertPixelsToDp(33), 0);
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void dpToPixelAt480Dpi() {
		// At 480 dpi one dp is three pixels. So 10 dp gives 30 px, and 1.5 dp gives 4.5 px, which
		// is expected as 5.
		assertEquals(30f, KeywordFragment.convertDpToPixel(10), 0);
		assertEquals(5f, KeywordFragment.convertDpToPixel(1.5f), 0);
	}
}
