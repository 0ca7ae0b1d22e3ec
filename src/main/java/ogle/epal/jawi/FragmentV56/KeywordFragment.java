/*
 * Lets the user type a word, looks it up in a local dictionary database off the UI thread, and
 * lists the matches; tapping a match opens a detail screen. When the lookup yields no cursor, a
 * button appears that fetches an online translation, which is shown and can then be copied or
 * spoken through the speech SDK. wordsRaw holds the raw rows in the same order as the list
 * positions, and onlineResult holds the last translation used by copy and speak until
 * resetOnlineResult clears it. onCreateView builds the views and listeners, onActivityCreated
 * opens the database that text changes query, and onDestroyView closes it.
 */
package ogle.epal.jawi.FragmentV56;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import ogle.epal.adapter.DBAdapter;
import ogle.epal.adapter.WordItemAdapter;
import ogle.epal.adapter.WordRecord;
import ogle.epal.jawi.MainActivityV56;
import ogle.epal.jawi.MeaningActivity;
import ogle.epal.jawi.R;
import ogle.epal.util.ServiceHandler;

import org.ispeech.SpeechSynthesis;
import org.ispeech.SpeechSynthesisEvent;
import org.ispeech.error.BusyException;
import org.ispeech.error.InvalidApiKeyException;
import org.ispeech.error.NoNetworkException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordFragment extends Fragment {

	private EditText edtxtkeyword;
	private Button btnClearText;

	SpeechSynthesis synthesis;
	private ImageButton btnSpeak;
	Context _context;
	/**
	 * Uses the activity's class name, so log lines from this fragment share the activity's tag.
	 */
	private static final String TAG = MainActivityV56.class.getName();

	private DBAdapter db;
	/**
	 * Replaced in onCreateView by the "currentLang" argument; "EN" versus any other value picks
	 * the hint, the row formatting and the translation direction.
	 */
	private String currentLang = "MY";
	/**
	 * Unformatted records whose indexes match the list rows, so the item click can read word and
	 * meaning by position.
	 */
	private ArrayList<WordRecord> wordsRaw;
	private WordItemAdapter wordListAdapter;
	private ListView mainListView;
	private ImageButton btnCopy;
	private TextToSpeech tts;

	private TableLayout table = null;
	private LinearLayout ll = null;
	private LinearLayout outerlayout = null;
	private Integer selectedId = null;

	private ProgressDialog pDialog;
	private Button btnTranslateOnline = null;
	/**
	 * Written on the background thread by the online request and read afterwards in its
	 * onPostExecute; null means the call returned no data.
	 */
	private String jsonStr = null;
	/**
	 * Last online translation, read by the copy and speak buttons; null before any translation and
	 * after each resetOnlineResult.
	 */
	private String onlineResult = null;

	private LinearLayout onlineTranslateResultLayout = null;
	private TextView textViewResult = null;

	ProgressDialog myProgressDialog = null;

	/**
	 * Creates the list once, so later clear and get calls never meet a null list.
	 */
	public KeywordFragment() {
		wordsRaw = new ArrayList<WordRecord>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_keyword_v56,
				container, false);
		_context = getActivity();

		// Requires the fragment to be created with an arguments bundle carrying "currentLang";
		// without a bundle this line throws, and a null value would make the equals calls below
		// throw.
		currentLang = this.getArguments().getString("currentLang");

		btnClearText = rootView.findViewById(R.id.cleartext_btn);
		// Resource 0 removes the background, so the clear button shows no icon until text is
		// typed.
		btnClearText.setBackgroundResource(0);

		btnClearText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("clear text..");
				edtxtkeyword.setText("");
				// Clearing also hides the online result and the online button, since the old
				// translation no longer matches the empty field.
				resetOnlineResult();
			}
		});

		// Locate the EditText in fragment_keyword_v56.xml
		edtxtkeyword = rootView.findViewById(R.id.edtxtkeyword);
		if (!currentLang.equals("EN"))
			edtxtkeyword.setHint("jawi");
		// This watcher only toggles the clear icon; a second watcher added further down runs the
		// database query, and both run on every change.
		edtxtkeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("after");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				System.out.println("before");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Typing "a" shows the close icon; deleting back to an empty field removes it
				// again.
				if (s.toString().length() > 0) {
					btnClearText.setBackgroundResource(R.drawable.icon_close_275);
				} else {
					btnClearText.setBackgroundResource(0);
				}
			}
		});

		// *** TRANSLATE ONLINE AREA
		btnTranslateOnline = rootView
				.findViewById(R.id.btnTranslateOnline);
		btnTranslateOnline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("click online");
				// Sends whatever is in the field at click time, including an empty string.
				sendApiRequest(edtxtkeyword.getText().toString());
			}
		});
		onlineTranslateResultLayout = rootView
				.findViewById(R.id.onlineResultLayout);
		textViewResult = rootView
				.findViewById(R.id.rowTextViewOnlineRes);
		textViewResult.setGravity(Gravity.RIGHT);

		// *** TTS AREA
		// Set up TTS
		prepareTTSEngine();
		// prepareTTSEngine must run first, because it assigns synthesis; it stays null when the API
		// key is refused.
		if (synthesis != null)
			synthesis.setStreamType(AudioManager.STREAM_MUSIC);
		// Either language attaches an OnSpeakListener; the listener itself varies its message by
		// language.
		btnSpeak = rootView.findViewById(R.id.ImageButtonSpeak2);
		if (currentLang.equals("EN")) {
			btnSpeak.setOnClickListener(new OnSpeakListener());
		} else {
			btnSpeak.setOnClickListener(new OnSpeakListener());
		}

		// *** COPY AREA
		btnCopy = rootView.findViewById(R.id.ImageButtonCopy);

		View.OnClickListener btnCopy_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCopyButtonClick(v);
			}

			// Copies onlineResult through the text ClipboardManager; before any online translation
			// the value copied and shown in the toast is null.
			private void onCopyButtonClick(View v2) {
				ClipboardManager clipboard = (ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData.newPlainText("label", onlineResult);
				clipboard.setText(onlineResult);
				Toast.makeText(
						getActivity().getApplicationContext(),
						"\"" + onlineResult + "\" copied to clipboard. ",
						Toast.LENGTH_SHORT).show();
			}

		};

		btnCopy.setOnClickListener(btnCopy_listener);

		// *** ==================================
		// *** ==================================
		// *** DATABASE AREA
		// *** ==================================
		mainListView = rootView.findViewById(R.id.mainListView);
		// wordListAdapter is still null at this point, so the list starts empty until the first
		// query returns.
		mainListView.setAdapter(wordListAdapter);
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The item view's id, not the list position, goes out as word_id, while word and
				// meaning come from wordsRaw at the position, so wordsRaw must stay in step with
				// the adapter's rows.
				Integer seletedID = view.getId();
				System.out.println("Click ListItem Number " + seletedID);
				Intent myIntent = new Intent(getActivity(),
						MeaningActivity.class);
				myIntent.putExtra("word_id", seletedID);
				myIntent.putExtra("lang", currentLang);
				myIntent.putExtra("word", wordsRaw.get(position).word);
				myIntent.putExtra("meaning", wordsRaw.get(position).meaning);

				getActivity().startActivity(myIntent);
			}
		});

		edtxtkeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Empties the old results before each query, so a stale list is not shown while
				// the new query runs.
				if (wordListAdapter != null)
					wordListAdapter.clear();
				if (mainListView != null)
					mainListView.setAdapter(null);

				String new_text = s.toString();
				String regex = "[a-zA-Z\u0629\u0649\u0621\u062c\u062d\u062e\u0647\u0639\u063a\u0641\u0642\u062b\u0635\u0636\u0643\u0645\u0646\u062a\u0627\u0644\u0628\u064a\u0633\u0634\u0648\u0631\u0632\u062f\u0630\u0637\u0638\u0671\u0686\u06d5\u06a4\u06af\u06ba\u0679\u067e\u06d2\u0698\u0691\u0688\u00b0']*";
				Pattern pattern = Pattern.compile(regex);
				pattern.matcher(new_text);
				// An empty field starts no query, leaving the list empty.
				if (s.length() > 0) {
					displayRowAsync(s.toString());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The database must be created and opened here before any text change starts a
		// getWordTask, which queries db; an IOException becomes an Error that ends the app.
		db = new DBAdapter(getActivity());
		try {
			db.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			if (db != null) {
				db.openDataBase();
			}
		} catch (SQLException sqle) {
			// Rethrown unchanged, so a failure to open also stops the fragment.
			throw sqle;
		}

	}

	@Override
	public void onDestroyView() {
		// Closes the connection that onActivityCreated opened for this view.
		db.close();
		super.onDestroyView();
	}

	/**
	 * Expects the query's columns in the order id, word, meaning.
	 */
	private void addWordToList(Cursor cur) {
		WordRecord wordRaw = new WordRecord(cur.getInt(0), cur.getString(1),
				cur.getString(2));
		wordsRaw.add(wordRaw);
	}

	/**
	 * Starts one background query per text change; each finished query replaces the list and the
	 * online area.
	 */
	public void displayRowAsync(String str) {
		getWordTask task = new getWordTask();
		task.execute(str);
	}

	/**
	 * Queries the database in doInBackground and builds the list on the UI thread in
	 * onPostExecute.
	 */
	private class getWordTask extends AsyncTask<String, Void, Cursor> {
		@Override
		protected Cursor doInBackground(String... words) {
			System.out.println("============> currentLang: " + currentLang);
			return db.getWordFromTable(words[0], currentLang);
		}

		@Override
		protected void onPostExecute(Cursor cur) {
			// rows gets HTML-formatted copies for display while wordsRaw gets raw values, one
			// entry each per cursor row in the same order.
			ArrayList<WordRecord> rows = new ArrayList<WordRecord>();
			// This will clear value and refresh listAdapter on event
			wordsRaw.clear();
			System.out.println("00000000000000: " + rows.size());
			mainListView.setAdapter(null);

			resetOnlineResult();

			// A null cursor reveals the online button; a non-null cursor with no rows fails
			// moveToFirst and leaves the list empty with the button still hidden.
			if (cur != null) {
				if (cur.moveToFirst()) {
					addWordToList(cur);

					// For "EN" the word is bold and the meaning black; otherwise the word itself
					// is bold and black and the meaning is plain, e.g. a word "buku" becomes
					// "<b><font color=\"#000000\">buku</font></b>&nbsp;&nbsp;".
					if (currentLang.equals("EN")) // base case
													// english
					{

						WordRecord w = new WordRecord(cur.getInt(0), "<b>"
								+ cur.getString(1) + "</b>&nbsp;&nbsp;",
								"<font color=\"#000000\">" + cur.getString(2)
										+ "</font>");
						rows.add(w);

					} else {
						WordRecord w = new WordRecord(
								cur.getInt(0),
								"<b><font color=\"#000000\">"
										+ cur.getString(1) + "</font></b>&nbsp;&nbsp;",
								cur.getString(2));
						rows.add(w);
					}
					System.out.println("on post execute:" + cur.getString(1));
					// Continues from the second row, as the first was handled above.
					while (cur.moveToNext()) {
						// Check if base case is english
						if (currentLang.equals("EN")) {
							WordRecord x = new WordRecord(cur.getInt(0),
									"<b>" + cur.getString(1) + "</b>&nbsp;&nbsp;",
									"<font color=\"#000000\">"
											+ cur.getString(2) + "</font>");
							rows.add(x);
						} else {
							WordRecord x = new WordRecord(
									cur.getInt(0),
									"<b><font color=\"#000000\">"
											+ cur.getString(1) + "</font></b>&nbsp;&nbsp;",
									cur.getString(2));
							rows.add(x);

						}
						addWordToList(cur);
					}
					// Closed only after every row has been copied into rows and wordsRaw.
					cur.close();

					// Builds a fresh adapter from rows; it shows only once attached on the next
					// line.
					refreshWordListAdapter(rows);
					// Setting the item row layout
					mainListView.setAdapter(wordListAdapter);
				}
			} else {
				System.out
						.println("No local result found. Then enable the online-translate-button.");
				// WRAP_CONTENT reveals the button that resetOnlineResult just collapsed to height
				// 0.
				btnTranslateOnline.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
	}

	/**
	 * Replaces the adapter instance without attaching it; the caller must pass it to setAdapter.
	 */
	public void refreshWordListAdapter(ArrayList<WordRecord> ary) {
		wordListAdapter = new WordItemAdapter(getActivity(), ary, currentLang);
	}

	private void sendApiRequest(String entered_word) {
		class sendApiRequestAsyncTask extends AsyncTask<String, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Showing progress dialog
				pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();
			}

			@Override
			protected Void doInBackground(String... params) {

				ServiceHandler sh = new ServiceHandler();

				// "MY" asks for ms-en; any other language, "EN" included, asks for en-ms.
				String yandexLang = "en-ms";
				if ("MY".equals(currentLang)) {
					yandexLang = "ms-en";
				}

				String replacedString;
				try {
					// URL-encodes the text, e.g. "buku baru" becomes "buku+baru"; the fallback
					// only swaps spaces for plus signs.
					replacedString = URLEncoder.encode(params[0], "UTF-8");
				} catch (UnsupportedEncodingException e) {
					replacedString = params[0].replace(" ", "+");
				}

				// Making a request to url and getting response
				String url = System.getProperty("translate.api", "https://translate.yandex.net") + "/api/v1.5/tr.json/translate?key=YOUR_YANDEX_API_KEY&lang="
						+ yandexLang + "&text=" + replacedString;

				// Stores the reply in the jsonStr field rather than returning it; onPostExecute
				// reads it.
				jsonStr = sh.makeServiceCall(url, 1);

				Log.d("xx Response: ", "> " + jsonStr);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Dismissed before parsing, so the dialog closes on every outcome, errors
				// included.
				if (pDialog.isShowing())
					pDialog.dismiss();

				if (jsonStr != null) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);
						// Getting JSON Array node
						JSONArray texts = jsonObj.getJSONArray("text");

						// looping through all translated texts
						for (int i = 0; i < texts.length(); i++) {
							String str = texts.getString(i);
							onlineResult = str;
							System.out.println("txt : " + str);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(_context, "ERROR: No translation in the reply",
								Toast.LENGTH_LONG).show();
						return;
					}
				} else {
					Log.e("ServiceHandler", "Couldn't get any data from the url");
					Toast.makeText(_context, "ERROR: Couldn't get any data from the url",
							Toast.LENGTH_LONG).show();
					return;
				}

				ArrayList<WordRecord> rows = new ArrayList<WordRecord>();
				mainListView.setAdapter(null);

				// Format display
				WordRecord w = new WordRecord(1, "<b>"
						+ edtxtkeyword.getText() + "</b>&nbsp;&nbsp;<p/>",
						"<font color=\"#337733\">" + onlineResult + "</font>");
				rows.add(w);

				// Reveals the result area collapsed by resetOnlineResult and fills it with the
				// translation.
				onlineTranslateResultLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				textViewResult.setText(onlineResult);

				System.out.println("dah");
			}
		}

		sendApiRequestAsyncTask task = new sendApiRequestAsyncTask();
		task.execute(entered_word);

	}

	/**
	 * Hides views by setting their height to 0; runs from the clear button and from each query
	 * result, and needs the views that onCreateView assigned.
	 */
	private void resetOnlineResult() {
		onlineTranslateResultLayout.getLayoutParams().height = 0;
		textViewResult.setText("");
		btnTranslateOnline.getLayoutParams().height = 0;
		onlineResult = null;
	}

	private class OnSpeakListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Checks run in order: network first, then a null synthesis from a refused key, and
			// only then speech.
			if (!isInternetOn()) {
				Toast.makeText(_context, "No internet connection.",
						Toast.LENGTH_LONG).show();
			} else if (synthesis == null) {
				Toast.makeText(_context, "ERROR: Invalid API key",
						Toast.LENGTH_LONG).show();
			} else {
				String msg = "loading speaking assistance... ";
				if (currentLang.equals("EN"))
					msg += "\n* sorry for the accent because he is not a native speaker";

				myProgressDialog = ProgressDialog.show(getActivity(),
						"Please wait", msg, true);
				// Dismisses the progress dialog after about one second on a separate thread,
				// regardless of when speech actually begins.
				new Thread() {
					@Override
					public void run() {
						try {
							sleep(1000);
						} catch (Exception e) {
						}
						myProgressDialog.dismiss();
					}
				}.start();

				try {
					// Speaks onlineResult, the online translation, not the typed text.
					synthesis.speak(onlineResult);
				} catch (BusyException e) {
					Log.e(TAG, "SDK is busy");
					e.printStackTrace();
					Toast.makeText(_context, "ERROR: SDK is busy",
							Toast.LENGTH_LONG).show();
				} catch (NoNetworkException e) {
					Log.e(TAG, "Network is not available\n" + e.getStackTrace());
					Toast.makeText(_context,
							"ERROR: Network is not available",
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/**
	 * If getInstance throws InvalidApiKeyException, synthesis keeps its previous value, null on
	 * first use; _context was set in onCreateView before this call, so the toast has a context.
	 * The voice is US English female for both languages.
	 */
	private void prepareTTSEngine() {
		try {
			synthesis = SpeechSynthesis.getInstance(this.getActivity());
			synthesis.setVoiceType("usenglishfemale");
			synthesis.setSpeechSynthesisEvent(new SpeechSynthesisEvent() {
				@Override
				public void onPlaySuccessful() {
					Log.i(TAG, "onPlaySuccessful");
				}

				@Override
				public void onPlayStopped() {
					Log.i(TAG, "onPlayStopped");
				}

				@Override
				public void onPlayFailed(Exception e) {
					Log.e(TAG, "onPlayFailed");
					// Playback failures show a dialog with the exception text; its OK button only
					// closes it.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage("Error[TTSActivity]: " + e.toString())
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											// do nothing
										}
									});
					AlertDialog alert = builder.create();
					alert.show();

				}

				@Override
				public void onPlayStart() {
					Log.i(TAG, "onPlayStart");
				}

				@Override
				public void onPlayCanceled() {
					Log.i(TAG, "onPlayCanceled");
				}
			});
		} catch (InvalidApiKeyException e) {
			Log.e(TAG, "Invalid API key\n" + e.getStackTrace());
			Toast.makeText(_context, "ERROR: Invalid API key",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns true if either of the two queried network types is connected or connecting. In every
	 * other case it returns false; a type the device has no radio for counts as not connected.
	 */
	public final boolean isInternetOn() {

		// Starts false, so the final branch only restates the default. Example: mobile null and
		// wifi CONNECTED gives true.
		boolean ret = false;

		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo returns null for a type the device lacks, such as mobile on a wifi-only tablet
		NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

		// Check for network connections
		if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTED) {
			ret = true;
		} else if (mobile == NetworkInfo.State.DISCONNECTED
				|| wifi == NetworkInfo.State.DISCONNECTED) {
			ret = false;
		}

		return ret;
	}

	/**
	 * Divides by densityDpi/160 and rounds to a whole number kept as a float, e.g. 100 px at 320
	 * dpi gives 50. Uses the system display metrics, not the activity's.
	 */
	public static float convertPixelsToDp(float px) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		float dp = px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(dp);
	}

	/**
	 * Inverse of convertPixelsToDp: 50 dp at 480 dpi gives 150 px, also rounded.
	 */
	public static float convertDpToPixel(float dp) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(px);
	}

}
