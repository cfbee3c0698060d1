/*
 * One background thread owns the connect and every read. A single-thread executor runs the writes.
 * The volatile socket and running fields are all that the two threads and disconnect() share. The
 * lifecycle runs once: connect, then tcp_connected, one tcp_receive per read, and finally
 * tcp_disconnect. Nothing here reconnects, and every callback runs on the reader thread.
 */
package com.belrero.syjjxcy.util;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP client for the car-terminal socket. Connects in the background on creation, hands every
 * received chunk to the callback and sends writes in order off the calling thread.
 */
public class TCPSocketConnect {

	private static final String TAG = "TCPSocketConnect";

	private final String host;
	private final int port;
	private final TCPSocketCallback callback;
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private volatile Socket socket;
	private volatile boolean running = true;

	public TCPSocketConnect(String host, int port, TCPSocketCallback callback) {
		this.host = host;
		this.port = port;
		this.callback = callback;
		new Thread(new Runnable() {
			@Override
			public void run() {
				readLoop();
			}
		}, TAG).start();
	}

	private void readLoop() {
		try {
			Socket s = new Socket();
			// Ten-second connect timeout. A failure lands in the catch and still ends with
			// tcp_disconnect.
			s.connect(new InetSocketAddress(host, port), 10000);
			socket = s;
			// disconnect() may have run while connect was blocking, when socket was still null, so
			// the new socket is closed here instead.
			if (!running) {
				s.close();
				return;
			}
			if (callback != null) {
				callback.tcp_connected();
			}
			InputStream in = s.getInputStream();
			byte[] buffer = new byte[4096];
			int len;
			while (running && (len = in.read(buffer)) != -1) {
				if (callback != null && len > 0) {
					// The buffer is reused by the next read, so each callback gets its own copy of
					// exactly len bytes.
					callback.tcp_receive(Arrays.copyOf(buffer, len));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "socket: " + e);
		}
		closeSocket();
		if (callback != null) {
			callback.tcp_disconnect();
		}
	}

	/**
	 * A write queued before the connection exists finds socket null when it runs and is dropped
	 * without notice.
	 */
	public void write(final byte[] data) {
		if (!running) {
			return;
		}
		writer.execute(new Runnable() {
			@Override
			public void run() {
				Socket s = socket;
				if (s == null || s.isClosed()) {
					return;
				}
				try {
					OutputStream out = s.getOutputStream();
					out.write(data);
					out.flush();
				} catch (Exception e) {
					Log.e(TAG, "write: " + e);
				}
			}
		});
	}

	public void disconnect() {
		// Clearing running first stops the read loop and makes later write() calls return early.
		// Closing the socket then unblocks a pending read, so the reader exits and reports
		// tcp_disconnect.
		running = false;
		writer.shutdown();
		closeSocket();
	}

	private void closeSocket() {
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
	}
}
