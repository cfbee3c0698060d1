// Stand-in for the iFlytek speech recognizer: keeps its parameters (the app only sets them).
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class SpeechRecognizer {

	private final Map<String, String> params = new HashMap<String, String>();

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		// Never calls onInit, unlike iFlytek, which reports initialization.
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}
}
