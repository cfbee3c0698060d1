/*
 * Applies shared WebView settings and installs a WebViewClient that decides every navigation
 * itself.
 */
package com.belrero.syjjxcy.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtil {

	/**
	 * Common settings: JavaScript, zoom, fit to width. http(s) links stay in the WebView; other
	 * schemes (tel:, mailto:) go to the system through activity.
	 */
	public static void initWebView(WebView webView, final Activity activity) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// Pinch zoom stays on, but the on-screen zoom buttons are hidden.
		settings.setDisplayZoomControls(false);
		// The wide viewport and overview mode together open pages zoomed out to the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					view.loadUrl(url);
					// Loading the URL here and returning true keeps http and https pages inside
					// this WebView.
					return true;
				}
				try {
					// When no app handles the scheme, startActivity throws. The exception is
					// dropped and the link does nothing.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
				}
				// Both branches return true, so the WebView never navigates on its own.
				return true;
			}
		});
	}
}
