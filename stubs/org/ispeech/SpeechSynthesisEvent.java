/*
 * Stand-in for the iSpeech SDK (not served by any registry here): the playback events that
 * SpeechSynthesis reports.
 */
package org.ispeech;

public interface SpeechSynthesisEvent {

	void onPlayStart();

	void onPlaySuccessful();

	void onPlayStopped();

	void onPlayCanceled();

	void onPlayFailed(Exception e);
}
