/*
 * Thin wrappers over Toast and AlertDialog with fixed Chinese captions.
 */
package com.belrero.syjjxcy.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Toast and one-button confirm (not com.belrero.util.DialogHelper).
 */
public class DialogHelper {

	public static void showTost(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示框，只有"确定"按钮，不可取消
	 */
	public static void showSureDialog(Context context, String message,
			DialogInterface.OnClickListener onOk) {
		// Back presses and taps outside the dialog are disabled, so the OK button is the only way
		// to close it, and onOk runs when it is pressed; a null listener just closes the dialog.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setCancelable(false).setPositiveButton("确定", onOk).show();
	}
}
