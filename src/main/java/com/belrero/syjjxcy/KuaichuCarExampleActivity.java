/*
 * Displays a fixed example layout under the same title as this flow's other screens and holds no
 * logic of its own.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;

import com.belrero.syjjxcy.common.BaseActivity;

public class KuaichuCarExampleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_kuaichu_car_example);
		setTitle("快处快赔");
	}
}
