// Stand-in for the iFlytek dictation dialog: show() opens no window; it asks Android's speech recognizer for what the user says and hands it to the listener on the main looper as the SDK's dictation result JSON, or the SDK's no-speech error when nothing was heard.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class RecognizerDialog extends Dialog {

	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		// The InitListener is ignored, unlike iFlytek, which calls onInit.
		super(context);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
		recognizer.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onResults(Bundle results) {
				List<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				if (heard == null || heard.isEmpty()) {
					onError(SpeechRecognizer.ERROR_NO_MATCH);
					return;
				}
				recognizer.destroy();
				// The whole utterance comes as one final result, unlike iFlytek's dialog, which
				// may send several results before the one with isLast true.
				if (listener != null)
					listener.onResult(new RecognizerResult(dictation(heard)), true);
			}

			@Override
			public void onError(int error) {
				recognizer.destroy();
				if (listener != null)
					listener.onError(new SpeechError(error == SpeechRecognizer.ERROR_NO_MATCH
							|| error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT ? SpeechError.ERROR_NO_DATA : SpeechError.ERROR_UNKNOWN));
			}

			@Override
			public void onReadyForSpeech(Bundle params) {
			}

			@Override
			public void onBeginningOfSpeech() {
			}

			@Override
			public void onRmsChanged(float rmsdB) {
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
			}
		});
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		recognizer.startListening(intent);
	}

	/** One last part (sn 1, ls true) with one word segment whose candidates are the heard alternatives, best first. */
	private static String dictation(List<String> heard) {
		try {
			JSONArray cw = new JSONArray();
			for (String w : heard) {
				cw.put(new JSONObject().put("w", w).put("sc", 0));
			}
			JSONArray ws = new JSONArray().put(new JSONObject().put("bg", 0).put("cw", cw));
			return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
