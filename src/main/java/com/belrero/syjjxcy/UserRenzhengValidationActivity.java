/*
 * Shows a read-only summary of the identity data gathered in the shared
 * UserRenzhengNoticeActivity.renzhenInfo, decoding its Base64 photo strings back into bitmaps, and
 * submits it through the Submit background task. A successful reply clears
 * UserRenzhengNoticeActivity.isRenzhenging and closes this screen. Because of that flag, the photo
 * screen also closes itself when it is restarted.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.RenZhengInfoMDL;
import com.belrero.syjjxcy.util.ImageUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class UserRenzhengValidationActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvName;
	private TextView tvIdcard;
	private TextView tvAddress;
	private TextView tvPhone;
	private TextView tvcarNum;
	private TextView tvcarType;
	private TextView tvFrame;
	private TextView tvEngine;
	private LinearLayout llCarInfo;
	private ImageView iv1Th;
	private ImageView iv2Th;
	private ImageView iv3Th;
	private ImageView iv4Th;
	private Button btnLast;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_renzheng_validation);
		setTitle("身份认证");
		init();
	}

	private void init() {
		tvName = (TextView) findViewById(R.id.tv_name);
		tvIdcard = (TextView) findViewById(R.id.tv_idcard);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvcarNum = (TextView) findViewById(R.id.tv_car_num);
		tvcarType = (TextView) findViewById(R.id.tv_car_type);
		tvFrame = (TextView) findViewById(R.id.tv_frame);
		tvEngine = (TextView) findViewById(R.id.tv_engine);
		llCarInfo = (LinearLayout) findViewById(R.id.ll_car_info);
		iv1Th = (ImageView) findViewById(R.id.iv_1th);
		iv2Th = (ImageView) findViewById(R.id.iv_2th);
		iv3Th = (ImageView) findViewById(R.id.iv_3th);
		iv4Th = (ImageView) findViewById(R.id.iv_4th);
		btnLast = (Button) findViewById(R.id.btn_last);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		btnLast.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		setPageInfo();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnLast)) {
			finish();
		} else if (v.equals(btnSubmit)) {
			// An AsyncTask instance can run only once, so each tap creates a new task; the string
			// argument is not read by doInBackground.
			new Submit().execute("");
		}

	}

	private void setPageInfo() {
		RenZhengInfoMDL renInfoMDL = UserRenzhengNoticeActivity.renzhenInfo;

		tvName.setText(renInfoMDL.getName());
		tvIdcard.setText(renInfoMDL.getIdcard());
		tvAddress.setText(renInfoMDL.getCardAddress());
		tvPhone.setText(renInfoMDL.getPhone());
		// A null or empty car number shows the text "无" and hides the whole car block; otherwise
		// the car type, frame and engine fields are filled.
		if (renInfoMDL.getCarNum() == null
				|| renInfoMDL.getCarNum().equals("")) {
			tvcarNum.setText("无");
			llCarInfo.setVisibility(View.GONE);
		} else {
			tvcarNum.setText(renInfoMDL.getCarNum());
			llCarInfo.setVisibility(View.VISIBLE);
			tvcarType.setText(renInfoMDL.getCarTypeString());
			tvFrame.setText(renInfoMDL.getFrameNum());
			tvEngine.setText(renInfoMDL.getEngineNum());
		}
		iv1Th.setImageBitmap(ImageUtil.base64ToBitmap(renInfoMDL.getMd5_1()));
		iv2Th.setImageBitmap(ImageUtil.base64ToBitmap(renInfoMDL.getMd5_2()));
		iv3Th.setImageBitmap(ImageUtil.base64ToBitmap(renInfoMDL.getMd5_3()));
		// The fourth photo is shown under the same hasCard and address condition that made it
		// mandatory on the photo screen.
		if (renInfoMDL.getHasCard().equals("1")
				&& renInfoMDL.getCardAddress().equals(
						"外地（非沈阳市）")) {
			iv4Th.setVisibility(View.VISIBLE);
			iv4Th.setImageBitmap(ImageUtil.base64ToBitmap(renInfoMDL.getMd5_4()));
		} else {
			iv4Th.setVisibility(View.GONE);
		}
	}

	/**
	 * onPreExecute shows the progress dialog on the UI thread, doInBackground makes the web call
	 * on a worker thread, and onPostExecute closes the dialog and handles the JSON reply on the UI
	 * thread.
	 */
	class Submit extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("提交中...",
					UserRenzhengValidationActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			RenZhengInfoMDL renInfoMDL = UserRenzhengNoticeActivity.renzhenInfo;
			// hasCard is sent as "1" or "0", and the address flag is "0" for the non-local string
			// and "1" for anything else. Md5_4, car number, car type, engine, frame, Md5_5 and
			// phone change from null to empty strings, while name, idcard, Md5_1 to Md5_3 and
			// getNum pass through unchanged. GxyxyApplication.userinfo must already be set.
			return new UserWS(UserRenzhengValidationActivity.this)
					.IdentificationVerfySubmit2(
							GxyxyApplication.userinfo.getUserAccount(),
							renInfoMDL.getName(), renInfoMDL.getIdcard(),
							(renInfoMDL.getHasCard().equals("1") ? "1" : "0"),
							(renInfoMDL.getCardAddress()
									.equals("外地（非沈阳市）") ? "0"
									: "1"), renInfoMDL.getMd5_1(),
							renInfoMDL.getMd5_2(), renInfoMDL.getMd5_3(),
							(renInfoMDL.getMd5_4() == null ? ""
									: renInfoMDL.getMd5_4()),
							renInfoMDL.getNum(),
							(renInfoMDL.getCarNum() == null ? ""
									: renInfoMDL.getCarNum()),
							(renInfoMDL.getCarType() == null ? ""
									: renInfoMDL.getCarType()),
							(renInfoMDL.getEngineNum() == null ? "" : renInfoMDL
									.getEngineNum()), (renInfoMDL
									.getFrameNum() == null ? "" : renInfoMDL
									.getFrameNum()), (renInfoMDL.getMd5_5() == null ?""
									: renInfoMDL.getMd5_5()),(renInfoMDL
											.getPhone() == null ? "" : renInfoMDL
											.getPhone()));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// A null reply counts as a network error. Otherwise JUtil.GetJsonStatu decides
			// success, and a failure shows the text under the "msg" key.
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					DialogHelper.showTost(UserRenzhengValidationActivity.this,
							"提交成功！");
					// Clearing this flag causes the photo screen to finish in onRestart as the
					// back stack unwinds.
					UserRenzhengNoticeActivity.isRenzhenging = false;
					finish();
				} else {
					DialogHelper.showTost(UserRenzhengValidationActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(UserRenzhengValidationActivity.this,
						"网络错误，请重试");
			}
		}
	}
}
