/*
 * Builds its whole screen in code as one padded TextView that shows the starting intent's word and
 * meaning extras on two lines.
 */
package ogle.epal.jawi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the word a list row was clicked for, and its meaning, from the extras "word" and
 * "meaning".
 */
public class MeaningActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		text.setTextSize(22);
		// A missing extra comes back from getStringExtra as null, and string concatenation then
		// shows "null" on that line.
		text.setText(getIntent().getStringExtra("word") + "\n" + getIntent().getStringExtra("meaning"));
		setContentView(text);
	}
}
