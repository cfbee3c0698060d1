// Stand-in for the iFlytek speech synthesizer: keeps its parameters; no speech component is installed, so startSpeaking answers 21001 and says nothing.
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class SpeechSynthesizer {

	private final Map<String, String> params = new HashMap<String, String>();

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		return SpeechError.ERROR_COMPONENT_NOT_INSTALLED;
	}

	public void stopSpeaking() {
	}

	public boolean destroy() {
		return true;
	}
}
