/*
 * Static holder for one MediaPlayer and a path; getInitanse only checks whether the player is
 * still null.
 */
package com.belrero.syjjxcy;

import android.media.MediaPlayer;

public class MediaPlayUtil {

	private static MediaPlayer mediaPlayer = null;
	private static String pathString;

	public static void getInitanse(String path) {
		if (mediaPlayer == null) {
			synchronized (MediaPlayUtil.class) {

			}
		}
	}

}
