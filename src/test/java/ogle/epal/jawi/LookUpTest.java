/*
 * Types keywords into the EN or MY page and checks the local results. It covers which rows the
 * list shows and how, the clear button and online-translate controls that follow the field's text,
 * and the intent that a clicked row sends to MeaningActivity. Rows are read as the adapter's
 * TextViews, each holding a word and its Jawi text joined by GAP.
 */
package ogle.epal.jawi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LookUpTest extends AppTestBase {

	/**
	 * Four non-breaking spaces. The expected row text joins the word and its Jawi text with
	 * exactly these.
	 */
	private static final String GAP = "\u00a0\u00a0\u00a0\u00a0";

	@Test
	public void englishPrefixListsTheRowsStartingWithItExactMatchIncluded() {
		// The prefix "book" must also list "book" itself, and the three rows must arrive in this
		// order.
		type(page(EN), "book");
		assertEquals(Arrays.asList("book" + GAP + "بوکو", "booklet" + GAP + "بوکو کچيل",
				"bookshop" + GAP + "کداي بوکو"), rows(page(EN)));
	}

	@Test
	public void jawiKeywordOnTheMyPageListsItsRowsRightAligned() {
		// On the MY page the keyword is Jawi, yet each row still starts with the English word.
		type(page(MY), "اءير");
		ListView list = page(MY).findViewById(R.id.mainListView);
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals(Arrays.asList("water" + GAP + "اءير", "waterfall" + GAP + "اءير ترجون"), rows(page(MY)));
		// Only the horizontal bits of the gravity are compared, so the vertical gravity can be
		// anything.
		assertEquals(Gravity.RIGHT, row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
	}

	@Test
	public void anEmptiedFieldLeavesTheListBlank() {
		type(page(EN), "cat");
		// Emptying the field after a search must clear the rows rather than leave the results for
		// "cat".
		type(page(EN), "");
		assertTrue(rows(page(EN)).isEmpty());
	}

	@Test
	public void clearButtonShowsWhileThereIsTextAndEmptiesTheField() {
		View page = page(EN);
		View clear = page.findViewById(R.id.cleartext_btn);
		// "qqq" matches no row, so the online button gets a non-zero height. The clear button
		// shows through its background, which is null while it is hidden.
		type(page, "qqq");
		assertNotNull(clear.getBackground());
		assertTrue(page.findViewById(R.id.btnTranslateOnline).getLayoutParams().height != 0);

		click(page, R.id.cleartext_btn);
		assertEquals("", ((EditText) page.findViewById(R.id.edtxtkeyword)).getText().toString());
		assertNull(clear.getBackground());
		assertEquals(0, page.findViewById(R.id.btnTranslateOnline).getLayoutParams().height);
		assertEquals(0, page.findViewById(R.id.onlineResultLayout).getLayoutParams().height);
	}

	@Test
	public void aClickedRowOpensMeaningActivityWithThatWord() {
		type(page(EN), "catc");
		ListView list = page(EN).findViewById(R.id.mainListView);
		// The id argument passed here is 0, yet the intent's word_id must be 5, so the id has to
		// come from the row's data.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		// Robolectric only records the intent that the click asked to start, so the test builds
		// MeaningActivity from that intent itself.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(5, intent.getIntExtra("word_id", -1));
		assertEquals("EN", intent.getStringExtra("lang"));
		MeaningActivity meaning = Robolectric.buildActivity(MeaningActivity.class, intent).setup().get();
		// MeaningActivity sets a bare TextView as its content, which makes it the content frame's
		// first child.
		ViewGroup content = meaning.findViewById(android.R.id.content);
		String shown = ((TextView) content.getChildAt(0)).getText().toString();
		assertEquals("catch\nتڠکڤ", shown);
	}
}
