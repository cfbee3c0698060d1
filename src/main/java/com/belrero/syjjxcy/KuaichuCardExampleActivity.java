/*
 * Shows a static example screen: installs its layout through the base activity and sets the screen
 * title.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;

import com.belrero.syjjxcy.common.BaseActivity;

public class KuaichuCardExampleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_kuaichu_card_example);
		setTitle("快处快赔");
	}
}
