/*
 * Sends a form-encoded POST and parses the reply body as a JSON object, blocking the calling
 * thread until the connection, write and read finish or time out. Every failure path logs a
 * warning and returns null, so callers only need a null check; the connection is always
 * disconnected in the finally block.
 */
package com.belrero.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

/**
 * Blocking HTTP client for the server's JSON API; call it off the main thread.
 */
public class SyncHttpClient {

	private static final String TAG = "SyncHttpClient";
	/**
	 * Timeouts in milliseconds: 15 s to connect and 30 s for each read to wait on the server.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * POSTs with an empty body.
	 */
	public JSONObject postToJson(String url) {
		return postToJson(url, null);
	}

	/**
	 * POSTs params form-encoded and parses the reply. Null on any network, HTTP or parse failure.
	 */
	public JSONObject postToJson(String url, RequestParams params) {
		HttpURLConnection conn = null;
		try {
			// The body is encoded before connecting so its exact byte length is known; with no
			// params the body is empty and the declared length is 0.
			byte[] body = (params == null ? "" : params.toFormBody()).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length streaming sends Content-Length up front and streams the body instead of
			// buffering it; the number of bytes written must match body.length exactly.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int code = conn.getResponseCode();
			// Anything outside 2xx, such as 301 or 404, returns null without reading the body; a
			// 204 passes this check, but its empty body then fails JSON parsing and also yields
			// null.
			if (code < 200 || code >= 300) {
				Log.w(TAG, "HTTP " + code + " from " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			// Reads to end of stream in 4 KB chunks and decodes once at the end, so a multi-byte
			// UTF-8 character split across two chunks still decodes correctly.
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			return new JSONObject(buffer.toString("UTF-8"));
		} catch (IOException e) {
			Log.w(TAG, "request failed: " + url, e);
			return null;
		} catch (JSONException e) {
			Log.w(TAG, "reply is not JSON: " + url, e);
			return null;
		} catch (RuntimeException e) {
			// A malformed URL can surface as an unchecked exception on some platforms.
			Log.w(TAG, "request failed: " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
