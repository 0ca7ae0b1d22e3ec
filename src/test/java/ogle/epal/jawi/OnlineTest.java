/*
 * Checks a keyword page's online path against a local TranslateApiServer, started fresh before
 * each test. A keyword with no local row shows the translate button, and clicking it shows the
 * translated text. Other tests copy that text to the clipboard and hand it to the speech engine,
 * with and without a mobile network. The last test checks that an absent or malformed reply closes
 * the dialog and leaves the result empty. Every expected text is what the server's glossary gives.
 */
package ogle.epal.jawi;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class OnlineTest extends AppTestBase {

	@Before
	public void standIn() throws IOException {
		// Runs on a free port; AppTestBase's stopTasks stops the server afterwards.
		startTranslateStandIn();
	}

	/** Types a keyword with no local row, clicks "Translate online" and returns what shows. */
	private String translate(View page, String keyword) {
		// The button must be at WRAP_CONTENT before the click, so a keyword that matches a local
		// row fails here rather than later.
		type(page, keyword);
		assertEquals(WRAP_CONTENT, page.findViewById(R.id.btnTranslateOnline).getLayoutParams().height);
		click(page, R.id.btnTranslateOnline);
		return ((TextView) page.findViewById(R.id.rowTextViewOnlineRes)).getText().toString();
	}

	@Test
	public void anEnglishWordWithNoLocalRowIsTranslatedToMalay() {
		// The glossary translates word by word: "good" to "baik" and "morning" to "pagi". The
		// result area must also open to WRAP_CONTENT.
		assertEquals("baik pagi", translate(page(EN), "good morning"));
		assertEquals(WRAP_CONTENT, page(EN).findViewById(R.id.onlineResultLayout).getLayoutParams().height);
	}

	@Test
	public void theMyPageTranslatesMalayToEnglish() {
		// The MY page asks for ms-en, and the server matches the Jawi spelling of "kawan", giving
		// "friend".
		assertEquals("friend", translate(page(MY), "کاون"));
	}

	@Test
	public void copyPutsTheResultOnTheClipboard() {
		// "hello" becomes "helo", which the copy button then puts on the clipboard. The toast
		// quotes it and ends with a space.
		translate(page(EN), "hello");
		click(page(EN), R.id.ImageButtonCopy);
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("helo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("\"helo\" copied to clipboard. ", ShadowToast.getTextOfLatestToast());
	}

	/** Translates a Jawi word on the MY page, clicks speak and returns what the engine was handed. */
	private String speakATranslation() {
		// The MY page is made last, so its engine is the last one created.
		translate(page(MY), "ڤوکوق");
		// The Jawi "pokok" translates to "tree", which speak hands to the most recently created
		// TextToSpeech.
		click(page(MY), R.id.ImageButtonSpeak2);
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	@Test
	public void speakHandsTheResultToTheSpeechEngine() {
		assertEquals("tree", speakATranslation());
	}

	@Test
	public void speakWorksOnADeviceWithNoMobileRadio() {
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		// Mobile info is set to null and only Wi-Fi is connected, so speak must accept a connected
		// network of any type.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("tree", speakATranslation());
	}

	@Test
	public void withoutAConnectionSpeakToasts() {
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		// Both network types are marked disconnected. No translation is made first, and the toast
		// is expected anyway.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		click(page(EN), R.id.ImageButtonSpeak2);
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMissingOrMalformedReplyDismissesTheDialogAndShowsNothing() throws IOException {
		// Appending "/missing" sends the request to a path that has no context on the server, so
		// HttpServer answers 404 and the result stays empty.
		System.setProperty("translate.api", System.getProperty("translate.api") + "/missing");
		assertEquals("", translate(page(EN), "hello"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A second server answers every path with status 200 and a body that isn't JSON, so the
		// request succeeds and parsing fails.
		HttpServer malformed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		malformed.createContext("/", exchange -> {
			// The length of 8 matches the eight ASCII bytes written next.
			exchange.sendResponseHeaders(200, 8);
			exchange.getResponseBody().write("not json".getBytes());
			exchange.close();
		});
		malformed.start();
		// The finally stops this server even when an assertion fails; AppTestBase's stopTasks
		// stops only the server that startTranslateStandIn started.
		try {
			System.setProperty("translate.api", "http://127.0.0.1:" + malformed.getAddress().getPort());
			assertEquals("", translate(page(EN), "good"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			malformed.stop(0);
		}
	}
}
