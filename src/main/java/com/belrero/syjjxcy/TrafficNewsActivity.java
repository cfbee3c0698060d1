/*
 * Shows traffic news in a WebView with JavaScript enabled, loading the "newsid" intent extra
 * directly as the page URL. loadDataTask fetches an article by id through MessageWS instead and
 * renders the "newscontent" HTML of the first data entry, keeping a progress dialog open while it
 * runs.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.webserver.MessageWS;
import com.belrero.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交通新闻
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class TrafficNewsActivity extends BaseActivity {
	private WebView wv;
	String fileNameString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_trafficnews);
		init();
	}

	private void init() {
		setTitle("交通新闻");
		String newsidString = getIntent().getStringExtra("newsid");
		wv = (WebView) findViewById(R.id.webtrafficnews);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(newsidString);
	}

	/**
	 * 按ID加载新闻内容
	 * 
	*/
	class loadDataTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			MessageWS sc = new MessageWS(TrafficNewsActivity.this);
			JSONObject result = sc.fetchNewsContentByID(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			// The dialog is closed before the status check, so it goes away on every outcome. A
			// null result is reported as a connection timeout, and any other failure shows the
			// server's "msg" field.
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					// A missing "data" array or "newscontent" key throws JSONException, which is
					// only printed, so the page stays unchanged.
					String newscontent = (String) result.getJSONArray("data")
							.getJSONObject(0).get("newscontent");
					wv.loadDataWithBaseURL("about:blank",newscontent,"text/html", "utf-8","");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				if (result == null)
					showLongToast("连接超时，请重试");
				else
					showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在查询...");
			super.onPreExecute();
		}

	}

}
