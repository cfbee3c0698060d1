// Stand-in for the Tencent XG push SDK registration result: the device token.
package com.tencent.android.tpush;

/**
 * No getToken(), unlike XG.
 */
public class XGPushRegisterResult {

	final String token;

	XGPushRegisterResult(String token) {
		this.token = token;
	}
}
