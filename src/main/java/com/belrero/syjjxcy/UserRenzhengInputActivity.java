/*
 * Runs the personal-details step of identity authentication: name, ID number, whether a card is
 * held, and the card's number and issuing place. Each value is written into the shared
 * UserRenzhengNoticeActivity.renzhenInfo as soon as it passes its check. When all checks pass,
 * UserRenzhengPhotoActivity opens. Choosing a radio button shows or hides the number and address
 * rows, and tapping the address opens a two-item list dialog.
 */
package com.belrero.syjjxcy;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.util.ListDialogUtil;

public class UserRenzhengInputActivity extends BaseActivity {

	private EditText etName;
	private EditText etIdcard;
	private EditText etNum;
	private RadioButton rbHas;
	private RadioButton rbNot;
	private TextView tvAddress;
	private TableRow trAddress;
	private TableRow trNum;
	private Button btnLast;
	private Button btnNext;
	private RadioGroup rgHascard;
	private Dialog addressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_renzheng_bak);
		setTitle("身份认证");
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// If the shared flag was cleared while this screen was stopped, this step finishes as soon
		// as it is returned to.
		if (!UserRenzhengNoticeActivity.isRenzhenging) {
			finish();
		}
	}

	private void init() {
		etName = (EditText) findViewById(R.id.et_name);
		etIdcard = (EditText) findViewById(R.id.et_idcard);
		etNum = (EditText) findViewById(R.id.et_num);
		rbHas = (RadioButton) findViewById(R.id.rb_hascard);
		rbNot = (RadioButton) findViewById(R.id.rb_not_hascard);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		trAddress = (TableRow) findViewById(R.id.tr_address);
		trNum = (TableRow) findViewById(R.id.tr_num);
		btnLast = (Button) findViewById(R.id.btn_last);
		btnNext = (Button) findViewById(R.id.btn_next);
		rgHascard = (RadioGroup) findViewById(R.id.rg_hascard);
		rgHascard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The two checks are independent, so the rows stay as they are until one of these
				// buttons is checked.
				if (rbHas.isChecked()) {
					trAddress.setVisibility(View.VISIBLE);
					trNum.setVisibility(View.VISIBLE);
				}
				if (rbNot.isChecked()) {
					trAddress.setVisibility(View.GONE);
					trNum.setVisibility(View.GONE);
				}
			}
		});

		tvAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSelect();
			}
		});
		btnLast.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run name, then ID, then number. Each passing value is saved right away,
				// so a valid name is stored even when the ID is rejected.
				if (etName.getText().toString().trim().equals("")) {
					etName.requestFocus();
					etName.setError("请输入您的姓名！");
				} else {
					UserRenzhengNoticeActivity.renzhenInfo.setName(etName.getText().toString().trim());
					if (etIdcard.getText().toString().trim().equals("")) {
						etIdcard.requestFocus();
						etIdcard.setError("请输入您的身份证号码！");
					} else if (etIdcard.getText().toString().trim().length() != 15
							&& etIdcard.getText().toString().trim().length() != 18) {
						etIdcard.requestFocus();
						etIdcard.setError("请输入正确的身份证号码！");
					} else {
						UserRenzhengNoticeActivity.renzhenInfo.setIdcard(etIdcard.getText().toString().trim());
						// "1" marks a held card and requires a number; otherwise "2" is stored and
						// setNum is not called.
						if (rbHas.isChecked()) {
							if (etNum.getText().toString().trim().equals("")) {
								etNum.requestFocus();
								etNum.setError("请输入档案编号！");
								// Without this return, the code after the branch would store the
								// address and open the photo step without a number.
								return;
							} else {
								UserRenzhengNoticeActivity.renzhenInfo.setHasCard("1");
								UserRenzhengNoticeActivity.renzhenInfo.setNum(etNum.getText().toString().trim());
							}
						} else {
							UserRenzhengNoticeActivity.renzhenInfo.setHasCard("2");
						}
						// The label text is stored whatever the card choice, including when no
						// place has been picked.
						UserRenzhengNoticeActivity.renzhenInfo.setCardAddress(tvAddress.getText().toString());
						openActivity(UserRenzhengPhotoActivity.class);
					}
				}
			}
		});
	}

	private void showSelect() {
		// The first tap builds the dialog through ListDialogUtil and keeps it. Later taps only
		// call show() on the same dialog.
		if (addressDialog == null) {
			final String[] address = { "沈阳市", "外地（非沈阳市）" };
			addressDialog = new ListDialogUtil().showListDialog(UserRenzhengInputActivity.this, "驾驶证核发地", address, new ListDialogUtil.DialogClick() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes address, so the label becomes the chosen place name.
					tvAddress.setText(address[position]);
				}
			});
		} else {
			addressDialog.show();
		}
	}
}
