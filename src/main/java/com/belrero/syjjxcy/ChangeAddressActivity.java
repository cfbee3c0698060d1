/*
 * Sets up the address form screen: it inflates the layout, sets the title and looks up the
 * spinner, the text field and the save button.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.belrero.syjjxcy.common.BaseActivity;

public class ChangeAddressActivity extends BaseActivity {
	private Spinner spAddress;
	private EditText etAddress;
	private Button btnSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_change_address);
		setTitle("轻微事故地址");
		init();
	}

	/**
	 * Only binds the views; no listeners or data are attached here.
	 */
	private void init() {
		btnSave=(Button)findViewById(R.id.btn_save);
		spAddress=(Spinner)findViewById(R.id.sp_address);
		etAddress=(EditText)findViewById(R.id.et_address);
	}
}
