/*
 * Shows a web page whose address comes from a server call. onCreate sets the layout, configures
 * the WebView in init, then starts GetUrl, which shows a progress dialog, calls
 * CommonWS.getBankPayUrl off the main thread and, back on the UI thread, loads the "data" string
 * of the reply into the WebView. init must run before GetUrl finishes because onPostExecute uses
 * webview and rlNodata.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.webserver.CommonWS;
import com.belrero.util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaoguanJiaofeiActivity extends BaseActivity {
	WebView webview;
	private RelativeLayout rlNodata;
	/**
	 * Static, so it is shared by every instance of this activity and overwritten by each
	 * successful reply.
	 */
	private static String URL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_jiaofei);
		init();
		new GetUrl().execute("");
	}

	private void init() {
		setTitle("我要缴罚");
		webview = (WebView) findViewById(R.id.webview);
		rlNodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				DialogHelper.showTost(JiaoguanJiaofeiActivity.this, "网络连接失败");
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {});
	}
	
	class GetUrl extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("获取信息...",
					JiaoguanJiaofeiActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new CommonWS(JiaoguanJiaofeiActivity.this).getBankPayUrl();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// A null reply hides both the no-data view and the WebView, leaving an empty screen
			// besides the toast.
			if (result == null) {
				DialogHelper.showTost(JiaoguanJiaofeiActivity.this, "网络错误，请重试");
				rlNodata.setVisibility(View.GONE);
				webview.setVisibility(View.GONE);
			} else {
				try {
					// getString throws JSONException when "data" is absent; the catch only logs
					// it, so the views stay as they were.
					URL = result.getString("data");
					// An empty address loads nothing and leaves rlNodata's visibility unchanged.
					if(!URL.equals("")){
						rlNodata.setVisibility(View.GONE);
						webview.loadUrl(URL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
