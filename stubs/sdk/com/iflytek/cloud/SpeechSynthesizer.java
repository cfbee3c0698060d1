// Stand-in for the iFlytek speech synthesizer: keeps its parameters and speaks silently: startSpeaking answers 0, then on the main looper calls the listener's onSpeakBegin at once and onCompleted(null) once the text's speaking time has passed.
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

	/** Speaking time of one character at the default speed (50). */
	private static final long CHAR_MS = 250;

	private final Map<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		// Never calls onInit, unlike iFlytek.
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	/** A new text replaces the one being spoken, whose listener hears no more. */
	public int startSpeaking(String text, final SynthesizerListener listener) {
		// No sound plays and no buffer or progress callbacks come, unlike iFlytek, which plays the
		// audio and reports its progress.
		handler.removeCallbacksAndMessages(null);
		int speed = 50;
		try {
			speed = Math.max(1, Integer.parseInt(params.get("speed")));
		} catch (NumberFormatException e) {
		}
		long ms = (text == null ? 0 : text.length()) * CHAR_MS * 50 / speed;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onSpeakBegin();
			}
		});
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onCompleted(null);
			}
		}, ms);
		return 0;
	}

	/** Stops speaking; the listener hears no more. */
	public void stopSpeaking() {
		handler.removeCallbacksAndMessages(null);
	}

	public boolean destroy() {
		stopSpeaking();
		return true;
	}
}
