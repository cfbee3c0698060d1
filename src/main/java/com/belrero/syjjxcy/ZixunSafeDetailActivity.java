/*
 * Shows one article as HTML in a WebView. The article comes from either a CarKnowledgeMDL under
 * the "mdl" extra or a JiaojingNewsMDL under "jiaojingmdl", the key ZixunJiaojingNewsActivity
 * sends.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.CarKnowledgeMDL;
import com.belrero.syjjxcy.model.JiaojingNewsMDL;

public class ZixunSafeDetailActivity extends BaseActivity {

	public static String title="详细信息";
	private CarKnowledgeMDL mdl;
	private JiaojingNewsMDL jiaojingmdl;
	private WebView webView;
	private WebSettings mWebSettings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_zixun_safe_detail);
		init();
	}
	private void init() {
		setTitle(title);
		webView=(WebView) findViewById(R.id.wvContent);
		mWebSettings=webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setLightTouchEnabled(true);
		mWebSettings.setSupportZoom(true);
		webView.setHapticFeedbackEnabled(false);
		
		mdl=(CarKnowledgeMDL) getIntent().getSerializableExtra("mdl");
		jiaojingmdl=(JiaojingNewsMDL) getIntent().getSerializableExtra("jiaojingmdl");
		// The two extras are checked independently; if both are present, the news item loads
		// second and replaces the first page.
		if (mdl!=null) {
			loaddata(mdl);
		}
		if (jiaojingmdl!=null) {
			loaddata1(jiaojingmdl);
		}
	}
	private void loaddata(CarKnowledgeMDL mdl) {
		if (mdl.getHtml()!=null) {
			// A fixed image directory serves as the base URL, so relative image paths in the
			// stored HTML resolve against it.
			webView.loadDataWithBaseURL("http://203.0.113.10/syjjxcy/img/",mdl.getHtml(), "text/html", "utf-8",
					"");
		}
	}
	private void loaddata1(JiaojingNewsMDL mdl) {
		if (mdl.getHtml()!=null) {
			// Here the item's feature image URL is the base for relative links; null HTML leaves
			// the view empty.
			webView.loadDataWithBaseURL(mdl.getFeatureimage(),mdl.getHtml(), "text/html", "utf-8",
					"");
		}
	}

}
