/*
 * Shows a web page in an embedded WebView, taken from the first entry of a serialized ZzMDL list
 * passed in the launching intent, along with a "type" string and an optional title. When the list
 * holds more than one entry, a row of equal-width title tabs is built, and tapping a tab loads
 * that entry's link into the same WebView. A menu icon opens a bottom-right dialog offering the
 * other four categories. Picking one writes its code into the static NetDetailActivity.temp and
 * finishes this activity. The back key steps through the WebView history before falling back to
 * the default handling.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.ZzMDL;

import java.util.ArrayList;
import java.util.List;

public class NetWebViewActivity extends BaseActivity {
	private LinearLayout llTitle;
	private View line;
	private WebView wv;
	private ProgressBar pbLoading;
	private ImageView ivMenu;
	
	/**
	 * Replaced in onCreate by the list read from the intent bundle under "data"; init and
	 * addTitleView both read it, so it must be set before init runs.
	 */
	private List<ZzMDL> list=new ArrayList<ZzMDL>();
	
	/**
	 * Category code from the intent extra "type"; the menu dialog compares it against five fixed
	 * codes to decide which entry to hide.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_net_webview);
		// The caller must wrap the list in a Bundle stored under the extra "bundle", not put it on
		// the intent directly.
		Bundle bundle=this.getIntent().getBundleExtra("bundle");
		list=(List<ZzMDL>) bundle.getSerializable("data");
		type=this.getIntent().getStringExtra("type");
		init();
	}

	@SuppressLint("SetJavaScriptEnabled") private void init() {
		// The first entry is always the page shown on open, whether or not tabs are added.
		final String url = list.get(0).getLinkUrl();
		String title = this.getIntent().getStringExtra("title");
		// Falls back to the fixed title, then replaces it only when the intent carries a "title"
		// extra.
		setTitle("消息详情");
		if (title != null) {
			setTitle(title);
		}
		wv = (WebView) findViewById(R.id.webtrafficnews);
		line = findViewById(R.id.line);
		llTitle=(LinearLayout) findViewById(R.id.ll_title);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		ivMenu=(ImageView) findViewById(R.id.iv_menu);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Without a WebViewClient, link taps would be handed to an external browser instead of
        // staying in this view.
        wv.setWebViewClient(new MyWebViewClient());
        // This is the inner WebChromeClient subclass below, which drives the loading bar from page
        // progress.
        wv.setWebChromeClient(new WebChromeClient());
        wv.loadUrl(url);
        
        // Tabs appear only for two or more entries; a single entry hides both the tab row and its
        // separator line.
        if(list.size()>1){
        	for(int i=0;i<list.size();i++){
        		llTitle.addView(addTitleView(list.get(i),i));
        	}
        	line.setVisibility(View.VISIBLE);
        }else{
        	llTitle.setVisibility(View.GONE);
        	line.setVisibility(View.GONE);
        }
        
        // 菜单布局
        ivMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final Dialog dialog=new Dialog(NetWebViewActivity.this,R.style.MyDialog1);
				View menuView=LayoutInflater.from(NetWebViewActivity.this).inflate(R.layout.dialog_menu, null);
				dialog.setContentView(menuView);
				dialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.RIGHT);
				dialog.show();
				// The menu icon stays hidden while the dialog is up, and the dismiss listener
				// shows it again. Dismissal can come from a choice, cancel, or an outside touch.
				ivMenu.setVisibility(View.GONE);

				dialog.setCanceledOnTouchOutside(true);
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						ivMenu.setVisibility(View.VISIBLE);
					}
				});
				
				ImageView ivJsz=(ImageView) menuView.findViewById(R.id.iv_jsz);
				ImageView ivJdc=(ImageView) menuView.findViewById(R.id.iv_jdc);
				ImageView ivWfcl=(ImageView) menuView.findViewById(R.id.iv_wfcl);
				ImageView ivXzxk=(ImageView) menuView.findViewById(R.id.iv_xzxk);
				ImageView ivCscx=(ImageView) menuView.findViewById(R.id.iv_cscx);
				ImageView ivCancel=(ImageView) menuView.findViewById(R.id.iv_cancel);
				
				// Hides the entry for the current category so only the other four are offered; a
				// type matching none of the five codes leaves every icon as the layout defines it.
				if(type.equals("jsz")){
					ivJsz.setVisibility(View.GONE);
					ivJdc.setVisibility(View.VISIBLE);
					ivWfcl.setVisibility(View.VISIBLE);
					ivXzxk.setVisibility(View.VISIBLE);
					ivCscx.setVisibility(View.VISIBLE);
				}else if(type.equals("jdc")){
					ivJsz.setVisibility(View.VISIBLE);
					ivJdc.setVisibility(View.GONE);
					ivWfcl.setVisibility(View.VISIBLE);
					ivXzxk.setVisibility(View.VISIBLE);
					ivCscx.setVisibility(View.VISIBLE);
				}else if(type.equals("wfcl")){
					ivJsz.setVisibility(View.VISIBLE);
					ivJdc.setVisibility(View.VISIBLE);
					ivWfcl.setVisibility(View.GONE);
					ivXzxk.setVisibility(View.VISIBLE);
					ivCscx.setVisibility(View.VISIBLE);
				}else if(type.equals("xzxk")){
					ivJsz.setVisibility(View.VISIBLE);
					ivJdc.setVisibility(View.VISIBLE);
					ivWfcl.setVisibility(View.VISIBLE);
					ivXzxk.setVisibility(View.GONE);
					ivCscx.setVisibility(View.VISIBLE);
				}else if(type.equals("cscx")){
					ivJsz.setVisibility(View.VISIBLE);
					ivJdc.setVisibility(View.VISIBLE);
					ivWfcl.setVisibility(View.VISIBLE);
					ivXzxk.setVisibility(View.VISIBLE);
					ivCscx.setVisibility(View.GONE);
				}
				
				ivJsz.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The chosen code is left in a static field rather than returned through a
						// result, and this activity is then closed.
						NetDetailActivity.temp="jsz";
						dialog.dismiss();
						finish();
					}
				});
				ivJdc.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NetDetailActivity.temp="jdc";
						dialog.dismiss();
						finish();
					}
				});
				ivWfcl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NetDetailActivity.temp="wfcl";
						dialog.dismiss();
						finish();
					}
				});
				ivXzxk.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NetDetailActivity.temp="xzxk";
						dialog.dismiss();
						finish();
					}
				});
				ivCscx.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NetDetailActivity.temp="cscx";
						dialog.dismiss();
						finish();
					}
				});
				ivCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	/**
	 * The index decides whether the divider shows: with three entries, indexes 0 and 1 keep it and
	 * index 2 hides it, so no divider trails the last tab.
	 */
	private View addTitleView(final ZzMDL mdl,int index){
		View view=LayoutInflater.from(this).inflate(R.layout.item_title, null);
		TextView tvTitle=(TextView) view.findViewById(R.id.tv_title);
		View viewLine=view.findViewById(R.id.view_line);
		
		tvTitle.setText(mdl.getTitle());
		if(index==list.size()-1){
			viewLine.setVisibility(View.GONE);
		}else{
			viewLine.setVisibility(View.VISIBLE);
		}
		
		// Weight 1.0 on every tab makes the horizontal row split its width evenly among all
		// entries.
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
		view.setLayoutParams(param);
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String url=mdl.getLinkUrl();
				wv.loadUrl(url);
			}
		});
		
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean closeWebView = false;
		// Back is consumed only while the WebView has history; otherwise the default handling runs
		// and may close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			closeWebView = true;
			wv.goBack();
		} else {
			closeWebView = super.onKeyDown(keyCode, event);
		}
		return closeWebView;
	}

	@SuppressLint("NewApi") private class MyWebViewClient extends WebViewClient {
		/**
		 * Loading the URL here and returning true keeps every followed link inside this WebView.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is hidden only at exactly 100 and shown for any lower value; the visibility
			// checks skip redundant updates.
			if (newProgress == 100) {
				if (pbLoading.getVisibility() == View.VISIBLE) {
					pbLoading.setVisibility(View.GONE);
				}
			} else {
				if (pbLoading.getVisibility() != View.VISIBLE) {
					pbLoading.setVisibility(View.VISIBLE);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
