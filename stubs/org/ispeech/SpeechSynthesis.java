/*
 * Stand-in for the iSpeech SDK (not served by any registry here), with only the members the app
 * calls: it hands the text to Android's own TextToSpeech and reports its progress as
 * SpeechSynthesisEvents on the activity's UI thread. getInstance accepts every app; no network is
 * used, so NoNetworkException is never thrown.
 */
package org.ispeech;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

import org.ispeech.error.BusyException;
import org.ispeech.error.InvalidApiKeyException;
import org.ispeech.error.NoNetworkException;

public class SpeechSynthesis {

	private final Activity activity;
	private final TextToSpeech tts;
	private SpeechSynthesisEvent event;
	private int streamType = TextToSpeech.Engine.DEFAULT_STREAM;

	private SpeechSynthesis(Activity activity) {
		this.activity = activity;
		tts = new TextToSpeech(activity, null);
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
				report(() -> event.onPlayStart());
			}

			@Override
			public void onDone(String utteranceId) {
				report(() -> event.onPlaySuccessful());
			}

			@Override
			public void onStop(String utteranceId, boolean interrupted) {
				report(interrupted ? () -> event.onPlayStopped() : () -> event.onPlayCanceled());
			}

			@Override
			public void onError(String utteranceId) {
				report(() -> event.onPlayFailed(new Exception("speech engine failed")));
			}
		});
	}

	public static SpeechSynthesis getInstance(Activity activity) throws InvalidApiKeyException {
		return new SpeechSynthesis(activity);
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	/** Voice types named "usenglish..." speak US English; others keep the engine's language. */
	public void setVoiceType(String voiceType) {
		if (voiceType.startsWith("usenglish"))
			tts.setLanguage(Locale.US);
	}

	public void setSpeechSynthesisEvent(SpeechSynthesisEvent event) {
		this.event = event;
	}

	/** Throws BusyException while an earlier text is still being spoken. */
	public void speak(String text) throws BusyException, NoNetworkException {
		if (tts.isSpeaking())
			throw new BusyException();
		Bundle params = new Bundle();
		params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, streamType);
		if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "speak") == TextToSpeech.ERROR)
			report(() -> event.onPlayFailed(new Exception("speech engine refused the text")));
	}

	private void report(Runnable call) {
		if (event != null)
			activity.runOnUiThread(call);
	}
}
