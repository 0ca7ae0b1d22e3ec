/*
 * Reuses AppTestBase's setup, so the app runs exactly as it does in the tests, and reads its
 * inputs from the system properties lang and keyword.
 */
package ogle.epal.jawi;

import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;

/**
 * Starts the app under Robolectric, the Android host here, with the translate stand-in running:
 * mvn test -Dtest=StartApp -Dlang=EN|MY -Dkeyword=WORD. It types the keyword on that page and
 * prints the rows the list shows; where none match it clicks "Translate online" and prints what
 * shows. Not a test: surefire runs it only when named.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws IOException {
		startTranslateStandIn();
		// Any lang other than exactly "MY", including none, picks the EN page. With no keyword an
		// empty one is typed, and an empty field leaves the list blank.
		View page = page("MY".equals(System.getProperty("lang")) ? MY : EN);
		type(page, System.getProperty("keyword", ""));
		for (String row : rows(page))
			System.out.println("row: " + row);
		// A non-zero height means the online button is showing, which happens when no local row
		// matched.
		if (page.findViewById(R.id.btnTranslateOnline).getLayoutParams().height != 0) {
			click(page, R.id.btnTranslateOnline);
			System.out.println("online: " + ((TextView) page.findViewById(R.id.rowTextViewOnlineRes)).getText());
		}
	}
}
