/*
 * Returns the text of an input or label with leading and trailing whitespace removed, so text made
 * only of spaces gives an empty string.
 */
package com.belrero.syjjxcy.util;

import android.widget.EditText;
import android.widget.TextView;

public class ResourceUtil {

	public static String getEditTextString(EditText editText) {
		return editText.getText().toString().trim();
	}

	public static String getTextViewString(TextView textView) {
		return textView.getText().toString().trim();
	}
}
