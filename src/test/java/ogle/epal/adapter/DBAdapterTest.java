/*
 * Runs DBAdapter under Robolectric against the database it ships with, opening an adapter before
 * each test and closing it after. Each test reads cursors through column, which drains and closes
 * them, and compares the values with rows that the shipped data holds: bookmarks per language,
 * proverb search, rows by id and the score list. The last test closes and reopens the adapter, to
 * check that the open sequence on a second start leaves earlier writes in place.
 */
package ogle.epal.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DBAdapter's public calls on the shipped database, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	private DBAdapter db;

	@Before
	public void open() throws IOException {
		db = openAsTheAppDoes();
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * createDataBase runs before openDataBase on every open, so the reopen in the last test goes
	 * through createDataBase again while a database already exists.
	 */
	private static DBAdapter openAsTheAppDoes() throws IOException {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.createDataBase();
		db.openDataBase();
		return db;
	}

	/** The strings in one column of every row, in the cursor's order. */
	private static List<String> column(Cursor c, int index) {
		// Walks the cursor from its current place, so the cursor must be fresh. Then closes it, so
		// a cursor can be read only once. An empty cursor gives an empty list, and a null one
		// throws.
		List<String> values = new ArrayList<>();
		while (c.moveToNext())
			values.add(c.getString(index));
		c.close();
		return values;
	}

	@Test
	public void bookmarksAreKeptOnceAndApartPerLanguage() {
		// Saving id 12 twice for EN must still leave one row. MY gets its own three bookmarks,
		// which include EN's ids.
		db.saveBookmark("EN", 12);
		db.saveBookmark("EN", 12);
		db.saveBookmark("EN", 4);
		for (int id : new int[] { 12, 8, 4 })
			db.saveBookmark("MY", id);

		// Column 1 holds the word text. Each list pins both which rows getBookmark returns and
		// their order.
		assertEquals(asList("cat", "fish"), column(db.getBookmark("EN"), 1));
		assertEquals(asList("cat", "fish", "house"), column(db.getBookmark("MY"), 1));
		assertTrue(db.isBookmarked("EN", 12));
		assertFalse(db.isBookmarked("EN", 8));

		// Removing EN's 12 leaves MY's 12 in place, so removal is keyed by language and id
		// together.
		db.removeBookmark("EN", 12);
		assertFalse(db.isBookmarked("EN", 12));
		assertTrue(db.isBookmarked("MY", 12));
		assertEquals(asList("cat"), column(db.getBookmark("EN"), 1));
	}

	@Test
	public void proverbsHoldTheKeywordAnywhereInTheirName() {
		// The keyword can start a name ("bagai") or sit inside a word ("cincang" in "dicincang").
		assertEquals(asList("bagai aur dengan tebing", "bagai kacang lupakan kulitnya"),
				column(db.getPeribahasa("bagai"), 1));
		assertEquals(asList("air dicincang tidak akan putus"), column(db.getPeribahasa("cincang"), 1));
		// With no match getPeribahasa returns null rather than an empty cursor, so callers must
		// check for null before reading.
		assertNull(db.getPeribahasa("harimau"));
	}

	@Test
	public void rowsByIdAndLists() {
		// The second argument names the table to read. An unknown id gives an empty cursor, unlike
		// getPeribahasa's null.
		assertEquals(asList("water"), column(db.getWordFromId(6, "kamus"), 1));
		assertEquals(asList("fasting"), column(db.getWordFromId(3, "kamus_2"), 1));
		assertEquals(0, db.getWordFromId(99, "kamus").getCount());
		// Column 2 of getWordMiniMY's row holds the Jawi text. An unknown id again gives an empty
		// cursor.
		assertEquals(asList("سمبهيڠ"), column(db.getWordMiniMY(2), 2));
		assertEquals(0, db.getWordMiniMY(99).getCount());
		// getAllScore's first column, read as strings, must run "1", "2", "3" in that order.
		assertEquals(asList("1", "2", "3"), column(db.getAllScore(), 0));
	}

	@Test
	public void aSecondStartKeepsTheDataWrittenAfterTheFirst() throws IOException {
		// The test fails if the second createDataBase replaces the database the first run wrote
		// to.
		db.saveBookmark("EN", 3);
		db.close();
		db = openAsTheAppDoes();
		assertTrue(db.isBookmarked("EN", 3));
	}
}
