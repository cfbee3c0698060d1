/*
 * Shows a guide page in a WebView that fills the base layout; onCreate builds the view and sets
 * the title, then getTerm turns on JavaScript and loads a page from the app's assets.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.webkit.WebView;

import com.belrero.syjjxcy.common.BaseActivity;

public class UserGuideActivity extends BaseActivity {

	WebView webTermView ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webTermView = new WebView(this);
		setBaseContentLayout(webTermView);
		setTitle("使用指南");
		getTerm();
	}

	public void getTerm() {
		webTermView.getSettings().setJavaScriptEnabled(true);
		webTermView.loadUrl("file:///android_asset/index.html");
	}
}
