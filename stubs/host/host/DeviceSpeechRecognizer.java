// Stand-in for the device's speech recognizer and microphone: it hears the text a run or test says, or nothing.
package host;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSpeechRecognizerImpl;

import java.util.ArrayList;

/** A test registers it with @Config(shadows = DeviceSpeechRecognizer.class) and sets what the user says. */
@Implements(className = "android.speech.SpeechRecognizerImpl", isInAndroidSdk = false)
public class DeviceSpeechRecognizer extends ShadowSpeechRecognizerImpl {
	/** What the user says next (nothing when null). */
	public static String said;

	@Implementation
	@Override
	protected void startListening(Intent intent) {
		super.startListening(intent);
		final String heard = said;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Silence always ends in ERROR_SPEECH_TIMEOUT here, and a said text comes back as
				// the single recognition result, with no partial results on the way.
				if (heard == null) {
					triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
				} else {
					Bundle b = new Bundle();
					ArrayList<String> l = new ArrayList<String>();
					l.add(heard);
					b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, l);
					triggerOnResults(b);
				}
			}
		});
	}
}
