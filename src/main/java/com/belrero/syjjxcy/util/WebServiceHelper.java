/*
 * Base of the web service clients. It keeps the Context given at construction and builds a new
 * SyncHttpClient on every getAsyncHttpClient call, so each request gets its own client instance.
 */
package com.belrero.syjjxcy.util;

import android.content.Context;

import com.belrero.net.SyncHttpClient;

/**
 * Hands out the blocking HTTP client. Calls must run off the main thread.
 */
public class WebServiceHelper {

	protected Context mContext;

	public WebServiceHelper(Context context) {
		mContext = context;
	}

	public SyncHttpClient getAsyncHttpClient() {
		return new SyncHttpClient();
	}
}
