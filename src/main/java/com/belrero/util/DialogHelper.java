/*
 * Wraps toasts and dialogs so callers can show them from any context without crashing when no
 * window is available. Each show method first checks the context, builds the dialog and hands it
 * to show, which turns a bad window token into a false result. The two progress families each keep
 * their current dialog in a static field, replaced on every show and cleared on close. Confirm and
 * message dialogs are not tracked and close only through their buttons.
 */
package com.belrero.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts, confirm dialogs and two independent progress dialogs (the plain one and the iOS-style
 * spinner), each family keeping one current dialog.
 */
public class DialogHelper {

	/**
	 * Static, so one plain progress dialog exists app-wide; it stays referenced, with its context,
	 * until closeProgressDialog runs.
	 */
	private static ProgressDialog progressDialog;
	private static Dialog iosProgressDialog;

	public static void showTost(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A modal dark rounded box with a spinner and the message.
	 */
	public static void showIOSProgressDialog(String msg, Context context) {
		// Closing first makes a second call replace the dialog instead of stacking another; this
		// happens even when the new context turns out unusable.
		closeIOSProgressDialog();
		if (context == null || isFinishing(context)) {
			return;
		}
		// 20 dp in pixels; it pads the box and, halved, spaces the message below the spinner.
		int padding = DensityHelper.dip2px(context, 20);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		layout.setMinimumWidth(DensityHelper.dip2px(context, 120));
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(DensityHelper.dip2px(context, 10));
		layout.setBackground(background);
		layout.addView(new ProgressBar(context));
		if (!StringUtils.isEmpty(msg)) {
			TextView tvMsg = new TextView(context);
			tvMsg.setText(msg);
			tvMsg.setTextColor(Color.WHITE);
			tvMsg.setGravity(Gravity.CENTER);
			tvMsg.setPadding(0, padding / 2, 0, 0);
			layout.addView(tvMsg);
		}

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		if (dialog.getWindow() != null) {
			// The window's own background is made transparent so only the rounded translucent box
			// shows, not a rectangle around it.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Only a dialog that actually appeared is stored, so the close method never acts on one
		// that failed to show.
		if (show(dialog)) {
			iosProgressDialog = dialog;
		}
	}

	public static void closeIOSProgressDialog() {
		if (iosProgressDialog != null) {
			dismiss(iosProgressDialog);
			iosProgressDialog = null;
		}
	}

	public static void showProgressDialog(Context context, String msg) {
		closeProgressDialog();
		if (context == null || isFinishing(context)) {
			return;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		if (!StringUtils.isEmpty(msg)) {
			dialog.setMessage(msg);
		}
		dialog.setIndeterminate(true);
		// Outside touches do not close it, but the back key still can since cancelable is left at
		// its default; the isShowing check in dismiss copes with that.
		dialog.setCanceledOnTouchOutside(false);
		if (show(dialog)) {
			progressDialog = dialog;
		}
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			dismiss(progressDialog);
			progressDialog = null;
		}
	}

	public static void showComfrimDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// Uses the default confirm and cancel labels.
		showComfrimDialog(context, title, msg, "确定", "取消", okListener, cancelListener);
	}

	/**
	 * An empty title shows the dialog without a title.
	 */
	public static void showComfrimDialog(Context context, String title, String msg, String okText,
			String cancelText, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		if (context == null || isFinishing(context)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!StringUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		// A null listener still gets a button, which just closes the dialog.
		builder.setMessage(msg);
		builder.setPositiveButton(okText, okListener);
		builder.setNegativeButton(cancelText, cancelListener);
		show(builder.create());
	}

	/**
	 * Shows text in a dialog with a close button.
	 */
	public static void showDialog(Context context, String text) {
		if (context == null || isFinishing(context)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(text);
		builder.setPositiveButton("关闭", null);
		show(builder.create());
	}

	private static boolean isFinishing(Context context) {
		// Only an Activity can be checked; other contexts give false here and rely on show
		// catching a missing window.
		return context instanceof Activity && ((Activity) context).isFinishing();
	}

	/**
	 * False when there is no window to show in, e.g. a context that is not an activity.
	 */
	private static boolean show(Dialog dialog) {
		// dialog.show() throws BadTokenException for a context without a window token, such as an
		// application context or a finished activity; it is printed rather than thrown on.
		try {
			dialog.show();
			return true;
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void dismiss(Dialog dialog) {
		try {
			// isShowing skips a dialog already gone, e.g. one the user cancelled with back.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			// The window has already gone with its activity.
		}
	}
}
