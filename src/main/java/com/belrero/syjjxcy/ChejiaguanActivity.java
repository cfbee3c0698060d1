/*
 * Menu of six vehicle and licence service entries. Every row shares the activity's own onClick,
 * which picks a fixed web address for the tapped row and opens it in WebViewActivity under the
 * extra key "url".
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belrero.syjjxcy.common.BaseActivity;

public class ChejiaguanActivity extends BaseActivity implements View.OnClickListener{

	RelativeLayout blJdcLayout;
	RelativeLayout blJszLayout;
	RelativeLayout znJdcLayout;
	RelativeLayout znJszLayout;
	RelativeLayout blCxLayout;
	RelativeLayout blLcclLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_chejiaguan);
		init();
	}
	
	private void init(){
		setTitle("车驾管");
		znJdcLayout = (RelativeLayout) findViewById(R.id.zn_jdc_layout);
		znJszLayout = (RelativeLayout) findViewById(R.id.zn_jsz_layout);
		blJszLayout = (RelativeLayout) findViewById(R.id.bl_jsz_layout);
		blJdcLayout = (RelativeLayout) findViewById(R.id.bl_jdc_layout);
		blCxLayout = (RelativeLayout) findViewById(R.id.bl_cx_layout);
		blLcclLayout = (RelativeLayout) findViewById(R.id.bl_lccl_layout);
		setListener();
	}
	
	private void setListener(){
		znJdcLayout.setOnClickListener(this);
		znJszLayout.setOnClickListener(this);
		blJszLayout.setOnClickListener(this);
		blJdcLayout.setOnClickListener(this);
		blCxLayout.setOnClickListener(this);
		blLcclLayout.setOnClickListener(this);
	}

	/**
	 * The tapped view is matched by identity against the six stored rows. Only these six are
	 * registered, so one branch always sets the address.
	 */
	@Override
	public void onClick(View v) {
		String srcString ="";
		if(v.equals(znJdcLayout)){
			srcString = "http://www.nncgs.com/html/jdc/index.html";
		}else if(v.equals(znJszLayout)){
			srcString = "http://www.nncgs.com/html/jsz/index.html";
		}else if(v.equals(blJszLayout)){
			srcString = "http://www.nncgs.com/ZiZhu/New/jszyw.html";
		}else if(v.equals(blJdcLayout)){
			srcString = "http://www.nncgs.com/ZiZhu/New/jdcyw.html";
		}else if(v.equals(blCxLayout)){
			srcString = "http://www.nncgs.com/ZiZhu/ZiZhuCX.aspx";
		}else if(v.equals(blLcclLayout)){
			srcString = "http://www.nncgs.com/ZiZhu/New/flow.html";
		}
		// The address travels only as the "url" extra; no other data is passed to WebViewActivity.
		Intent intent = new Intent();
		intent.putExtra("url", srcString);
		intent.setClass(this, WebViewActivity.class);
		startActivity(intent);
	}
}
