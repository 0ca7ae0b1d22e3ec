/*
 * Base for the UI tests. Before each test it routes AsyncTask work to a paused executor and starts
 * MainActivityV56 fully; after each test it drops queued tasks, stops any translate server it
 * started and clears the "translate.api" property. Subclasses find a page's root view by the tag
 * FragmentPagerAdapter gives it, set the keyword or click a view, and read back the list rows.
 * type and click both call runTasks, so the work they start has finished before the test reads the
 * screen.
 */
package ogle.epal.jawi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import translate.TranslateApiServer;

/** Starts MainActivityV56 as the launcher does and drives its two keyword pages. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Pager positions, matching the order of MainActivityV56's LANGS.
	 */
	static final int EN = 0, MY = 1;

	/**
	 * AsyncTasks queue here instead of running, so runTasks decides when they run and a test never
	 * races a background thread.
	 */
	private final PausedExecutorService executor = new PausedExecutorService();
	protected MainActivityV56 activity;
	private HttpServer standIn;

	@Before
	public void startApp() {
		// Set before the activity is built, so any task the fragments start while being created
		// already goes to this executor.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// setup takes the activity through create, start and resume and makes it visible, so the
		// pager has created both page fragments before any test reads them.
		activity = Robolectric.buildActivity(MainActivityV56.class).setup().get();
	}

	@After
	public void stopTasks() {
		// Discards tasks a test left queued, so they can't run in the next test.
		executor.shutdownNow();
		if (standIn != null)
			standIn.stop(0);
		// Cleared so that a value a test set, including a bad address, doesn't carry over to the
		// next test.
		System.clearProperty("translate.api");
	}

	/** Starts the translate stand-in and points the app's "translate.api" setting at it. */
	protected void startTranslateStandIn() throws IOException {
		// Port 0 lets the system pick a free port, which is then read back into the URL.
		standIn = TranslateApiServer.start(0);
		System.setProperty("translate.api", "http://127.0.0.1:" + standIn.getAddress().getPort());
	}

	/** The root view of the KeywordFragment on the pager's page EN or MY. */
	protected View page(int position) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". getView is
		// null until the fragment's view exists, which the full setup ensures.
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	protected void type(View page, String text) {
		((EditText) page.findViewById(R.id.edtxtkeyword)).setText(text);
		runTasks();
	}

	protected void click(View page, int id) {
		page.findViewById(id).performClick();
		runTasks();
	}

	/** Runs the background tasks and the UI thread's queue until both are empty. */
	protected void runTasks() {
		// A do-while loop, because a finished task may post work to the UI thread and UI work may
		// start new tasks. The loop stops only once the executor is still empty after the looper
		// goes idle.
		do {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.hasQueuedTasks());
	}

	/** The text of each row the page's list shows. */
	protected List<String> rows(View page) {
		ListView list = page.findViewById(R.id.mainListView);
		List<String> rows = new ArrayList<>();
		// A null adapter, as before any search, counts as no rows. Each row is built fresh through
		// getView with no recycled view, and must be a TextView.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return rows;
	}
}
