/*
 * Process-wide static state: a play position starting at -1 and a Canvas held for shared access.
 */
package com.belrero.syjjxcy;

import android.graphics.Canvas;

public class Constants {
	public static int playPosition = -1;
	
	private static Canvas canvas;
	public static Canvas getCanvas() {
		return canvas;
	}

	public static void setCanvas(Canvas canvas) {
		Constants.canvas = canvas;
	}

}
