/*
 * Shows the details of one parking lot. onCreate reads the lot id from the intent, binds the
 * views, starts location and shows a progress dialog. When onLocation receives a position it
 * launches GetDetail, which fetches the lot's JSON on a background thread and parses it into info.
 * setInfo then fills or hides each row and builds a star rating. The map and navigation buttons
 * start hidden and appear only after a lot with both coordinates has loaded, because their click
 * handlers read info and the stored device position.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Navi;
import com.belrero.syjjxcy.model.ParkDetailMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.ParkingWs;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class ParkDetailActivity extends BaseActivity {
	private Button btnMapCheck, btnMapNavi, btnSuggest;
	private TextView tvName, tvAddress, tvStandard, tvVacancy, tvBabh, tvJygl,
			tvTemp, tvType, tvZbyh, tvZzfw, tvStatus, tvSybws, tvYysj;
	/**
	 * Lot identifier taken from the intent extra "num". It is sent to the web service and
	 * forwarded unchanged to the complaint screen. getStringExtra replaces the empty default, so
	 * this becomes null if the extra is absent.
	 */
	private String num = "";
	/**
	 * Device position saved in onLocation and used only as the starting point for navigation.
	 */
	private double lat, lon;
	private Navi navi;
	private LinearLayout llStar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_park_detail);
		setTitle("停车场详情");
		num = getIntent().getStringExtra("num");
		init();
		navi = new Navi(this);
		startLocation();
		// The dialog stays open until GetDetail's onPostExecute closes it, whatever the outcome.
		DialogHelper.showIOSProgressDialog("获取数据中...", this);
	}

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		// The request uses only num, not the position, so the task is started before lat and lon
		// are stored.
		new GetDetail().execute("");
		lat = location.getLatitude();
		lon = location.getLongitude();
	}

	private void init() {
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvStandard = (TextView) findViewById(R.id.tv_standard);
		tvVacancy = (TextView) findViewById(R.id.tv_vacancy);
		btnMapCheck = (Button) findViewById(R.id.btn_map_check);
		btnMapNavi = (Button) findViewById(R.id.btn_map_navi);
		tvBabh = (TextView) findViewById(R.id.tv_babh);
		tvJygl = (TextView) findViewById(R.id.tv_jygl);
		llStar = (LinearLayout) findViewById(R.id.ll_star);
		btnSuggest = (Button) findViewById(R.id.btn_suggest);
		tvTemp = (TextView) findViewById(R.id.tv_temp);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvZbyh = (TextView) findViewById(R.id.tv_zbyh);
		tvZzfw = (TextView) findViewById(R.id.tv_zzfw);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvSybws = (TextView) findViewById(R.id.tv_sybws);
		tvYysj = (TextView) findViewById(R.id.tv_yysj);
		// Both buttons stay hidden until onPostExecute has a parsed lot with coordinates, because
		// their handlers dereference info.
		btnMapCheck.setVisibility(View.GONE);
		btnMapNavi.setVisibility(View.GONE);
		btnMapCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ParkDetailActivity.this, ParkShowActivity.class);
				// Every extra falls back to an empty string when its field is null, so the
				// receiving screen always gets a string value for each key.
				intent.putExtra("lat",
						info.getLatitude() == null ? "" : info.getLatitude());
				intent.putExtra("lon",
						info.getLongitude() == null ? "" : info.getLongitude());
				intent.putExtra("address",
						info.getAddress() == null ? "" : info.getAddress());
				intent.putExtra("phone",
						info.getPhone() == null ? "" : info.getPhone());
				intent.putExtra("recordNo",
						info.getRecordNo() == null ? "" : info.getRecordNo());
				intent.putExtra("parkingType",
						info.getParkingType() == null ? ""
								: info.getParkingType());
				intent.putExtra("recordSpaceNum",
						info.getRecordSpaceNum() == null ? ""
								: info.getRecordSpaceNum());
				intent.putExtra("freeSpace",
						info.getFreeSpace() == null ? "" : info.getFreeSpace());
				intent.putExtra("enableBookedStart",
						info.getEnableBookedStart() == null ? ""
								: info.getEnableBookedStart());
				intent.putExtra("enableBookedEnd",
						info.getEnableBookedEnd() == null ? ""
								: info.getEnableBookedEnd());
				startActivity(intent);
				ActivityUtil.pendingTransition_start(ParkDetailActivity.this);
			}
		});
		btnMapNavi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The start point is the raw device fix, while the destination goes through
				// gpsToBaidu, so both ends are given to launchNavigator in the converted form.
				LatLng location = new LatLng(lat, lon);
				LatLng desLatLng = gpsToBaidu(info
						.getLatitude(), info
						.getLongitude());
				navi.launchNavigator(true, location.latitude,
						location.longitude, desLatLng.latitude,
						desLatLng.longitude);

			}
		});
		btnSuggest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ParkDetailActivity.this,
						ParkingComplainActivity.class);
				intent.putExtra("num", num);
				startActivity(intent);
				ActivityUtil.pendingTransition_start(ParkDetailActivity.this);
			}
		});
	}

	/**
	 * Remains null until a response whose status check passes has been parsed.
	 */
	ParkDetailMDL info;

	/**
	 * Each row either gets its label plus the value or is hidden. The first six rows also treat
	 * the text "null" (trimmed, in any case) as missing, and the fee row also hides on an empty
	 * string. The type, discount, service and hours rows check only for Java null.
	 */
	public void setInfo() {
		if (info.getName() != null
				&& !info.getName().trim().equalsIgnoreCase("null"))
			tvName.setText("名称：" + info.getName());
		else
			tvName.setVisibility(View.GONE);
		if (info.getAddress() != null
				&& !info.getAddress().trim().equalsIgnoreCase("null"))
			tvAddress.setText("地址：" + info.getAddress());
		else
			tvAddress.setVisibility(View.GONE);
		if (info.getParkingFeeScale() != null
				&& !info.getParkingFeeScale().trim().equalsIgnoreCase("null")
				&& !info.getParkingFeeScale().trim().equals(""))
			tvStandard.setText("收费标准：" + info.getParkingFeeScale());
		else
			tvStandard.setVisibility(View.GONE);
		if (info.getRecordSpaceNum() != null
				&& !info.getRecordSpaceNum().trim().equalsIgnoreCase("null"))
			tvVacancy.setText("泊位总数：" + info.getRecordSpaceNum());
		else
			tvVacancy.setVisibility(View.GONE);
		if (info.getOldRecordNo() != null
				&& !info.getOldRecordNo().trim().equalsIgnoreCase("null"))
			tvBabh.setText("备案编号：" + info.getOldRecordNo());
		else
			tvBabh.setVisibility(View.GONE);
		if (info.getWorkingunitName() != null
				&& !info.getWorkingunitName().trim().equalsIgnoreCase("null"))
			tvJygl.setText("经营管理：" + info.getWorkingunitName());
		else
			tvJygl.setVisibility(View.GONE);
		if (info.getParkingTypeDesc() != null)
			tvType.setText("类型：" + info.getParkingTypeDesc());
		else
			tvType.setVisibility(View.GONE);
		if (info.getPreferentialPrice() != null)
			tvZbyh.setText("自报优惠：" + info.getPreferentialPrice());
		else
			tvZbyh.setVisibility(View.GONE);
		if (info.getAddService() != null)
			tvZzfw.setText("增值服务：" + info.getAddService());
		else
			tvZzfw.setVisibility(View.GONE);
		if (info.getParkingAllowTime() != null)
			tvYysj.setText("营业时间：" + info.getParkingAllowTime());
		else
			tvYysj.setVisibility(View.GONE);
		// freeSpace chooses the status text: "-1" hides the status row, "0" shows saturated, and
		// any other value shows free. The remaining-spaces row is hidden in every branch.
		if (info.getFreeSpace() != null) {
			if (info.getFreeSpace().equals("-1")) {
				tvStatus.setVisibility(View.GONE);
				tvSybws.setVisibility(View.GONE);
			} else if (info.getFreeSpace().equals("0")) {
				tvStatus.setText("状态：饱和");
				tvSybws.setVisibility(View.GONE);
			} else {
				tvStatus.setText("状态：空闲");
				tvSybws.setVisibility(View.GONE);
			}
		} else {
			tvStatus.setVisibility(View.GONE);
			tvSybws.setVisibility(View.GONE);
		}
		if (info.getCheckResult() != null
				&& !info.getCheckResult().trim().equalsIgnoreCase("null")) {
			if (!info.getCheckResult().equals("")
					&& !info.getCheckResult().equals("0")) {
				// one star image per rating point
				int num = Integer.parseInt(info.getCheckResult());
				llStar.removeAllViews();
				for (int i = 0; i < num; i++) {
					ImageView imageView = new ImageView(this);
					imageView.setImageResource(R.drawable.img_star);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(120,
							120);
					imageView.setLayoutParams(params);
					llStar.addView(imageView);
				}
				// Catches strings such as "00" that pass the "0" check above but still parse to
				// zero.
				if (num == 0) {
					tvTemp.setVisibility(View.GONE);
					llStar.setVisibility(View.GONE);
				}
			} else {
				tvTemp.setVisibility(View.GONE);
				llStar.setVisibility(View.GONE);
			}
		} else {
			tvTemp.setVisibility(View.GONE);
			llStar.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs the detail request off the main thread and applies the result on the UI thread, where
	 * it is safe to touch views.
	 */
	class GetDetail extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// A null return from the service is treated by onPostExecute as a network error.
			return new ParkingWs(ParkDetailActivity.this)
					.getParkSingleDetailInfo(num);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				// JUtil decides whether the response counts as successful. If it does not, the
				// toast shows the response's "msg" field.
				boolean status = JUtil.GetJsonStatu(result);
				if (status) {
					// The TypeToken tells JUtil which type to deserialize into. If parsing yields
					// null, nothing is displayed and the buttons stay hidden.
					info = (ParkDetailMDL) JUtil.fromJson(result,
							new TypeToken<ParkDetailMDL>() {
							}.getType());
					if (info != null) {
						setInfo();
						// Both coordinates must be present, because the map screen and the
						// navigation handler each need both values.
						if (info.getLatitude() != null
								&& info.getLongitude() != null) {
							btnMapCheck.setVisibility(View.VISIBLE);
							btnMapNavi.setVisibility(View.VISIBLE);
						} else {
							btnMapCheck.setVisibility(View.GONE);
							btnMapNavi.setVisibility(View.GONE);
						}
					}
				} else {
					DialogHelper.showTost(ParkDetailActivity.this, JUtil
							.GetErrorString(result, "msg"));
				}
			} else {
				// A null result means the request returned nothing, so a generic retry message is
				// shown.
				DialogHelper.showTost(ParkDetailActivity.this, "网络错误，请重试");
			}

		}

	}

}
