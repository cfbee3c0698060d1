// Stand-in for the Tencent XG push SDK config: keeps the debug switch.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static boolean debug;

	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}
}
