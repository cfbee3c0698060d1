/*
 * Builds a short, screen-centred Toast whose content is the custom ctoast layout.
 */
package com.belrero.syjjxcy.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.belrero.syjjxcy.R;

public class CToast {
	/**
	 * Returns the Toast without showing it, so the caller must call show(). The layout is inflated
	 * with no parent because a Toast view has none.
	 */
	public static Toast makeText(Context mContext) {
		Toast toast = new Toast(mContext); 
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.ctoast, null);
		toast.setView(v);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}
}
