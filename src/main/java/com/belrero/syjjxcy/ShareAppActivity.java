/*
 * Shows the app-sharing screen by setting its title and layout; this code adds no click handling.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.widget.ImageView;

import com.belrero.syjjxcy.common.BaseActivity;

public class ShareAppActivity extends BaseActivity {

	private ImageView ivWeixin, ivDownLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("应用分享");
		setBaseContentLayout(R.layout.activity_share_app);

	}

}
