/*
 * Displays one message caption and a web page taken from a CarerMDL inside a scaled-down WebView.
 * The constructor that takes a pager supplies the model and the pager, while the XML constructor
 * leaves both null, so nothing loads.
 */
package com.belrero.syjjxcy.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.CarerMDL;
import com.belrero.syjjxcy.util.WebViewUtil;

public class VMSWidget extends LinearLayout {
	WebView wv;
	 Context ct;
	 TextView tView;
  CarerMDL carerMDL;
  ViewPager vpagerPager;
	public VMSWidget(Context context,AttributeSet attrs) {
	    super(context,attrs);
	    ct=context;
	    init();
	  }
	  public VMSWidget(Context context,CarerMDL m,ViewPager vPager) {
	    super(context);
	    ct=context;
	    carerMDL=m;
	    vpagerPager=vPager;
	    init();
	  }
	  private void init()
	  {
	    LayoutInflater.from(ct).inflate(R.layout.vmswidgetlayout , this,true);
	    wv=(WebView) findViewById(R.id.webview);
	    tView=(TextView) findViewById(R.id.tvTipName);
	    // The cast requires the context to be an Activity.
	    WebViewUtil.initWebView(wv, (Activity)ct);
	    wv.setHorizontalScrollBarEnabled(false);
	    wv.setVerticalScrollBarEnabled(false);
	    // Starts the page at 25 percent zoom so it fits the card.
	    wv.setInitialScale(25);
	    wv.setOnTouchListener(new OnTouchListener() {
			
			// Lets the pager intercept touches again, and returns false so the WebView still
			// handles every touch.
			public boolean onTouch(View v, MotionEvent event) {
				if (vpagerPager != null) {
					vpagerPager.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
	    if(carerMDL!=null){
	    	tView.setText(carerMDL.getmsg());
	    	wv.loadUrl(carerMDL.geturl());
	    }
	      
	  }
}
