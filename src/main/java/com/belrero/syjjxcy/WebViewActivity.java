/*
 * Shows a web page. The WebView is set up by WebViewUtil before the first load, Back walks the
 * page history until none is left, and the WebView is destroyed in onDestroy.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.webkit.WebView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.util.WebViewUtil;

/**
 * Shows the "url" extra in a WebView, titled by the optional "title" extra.
 */
public class WebViewActivity extends BaseActivity {
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_webview);
		String title = getIntent().getStringExtra("title");
		// The extra is null when absent, so the fixed title "详情" is used instead.
		if (title != null) {
			setTitle(title);
		} else {
			setTitle("详情");
		}
		wv = (WebView) findViewById(R.id.webview);
		// Settings are applied before loadUrl so that they already hold for the first page.
		WebViewUtil.initWebView(wv, this);
		wv.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back first walks back through the pages opened inside the WebView.
		if (wv.canGoBack()) {
			wv.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		wv.destroy();
		super.onDestroy();
	}

}
