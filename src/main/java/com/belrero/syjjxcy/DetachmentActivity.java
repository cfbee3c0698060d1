/*
 * Shows a CopyOfTPGroupFragment for the group named by the intent's "name" extra, which also
 * becomes the screen title.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.fragments.CopyOfTPGroupFragment;

public class DetachmentActivity extends BaseActivity {
	
	private CopyOfTPGroupFragment fragment;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		init();
	}
	
	private void init(){
		name = getIntent().getStringExtra("name");
		setTitle(name);
		fragment = new CopyOfTPGroupFragment(name);
		// commitAllowingStateLoss lets the transaction go through even if the activity state was
		// already saved, instead of throwing.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.base_frame, fragment).commitAllowingStateLoss();
	}

}
