/*
 * Shows one highway event passed in as a serialized GaosuMDL under key "data" inside the extra
 * named "bundle". It fills six text fields and adds one inflated row per service-area entry to
 * llContent.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.GaosuMDL;

public class ZixunGaosuDetailActivity extends BaseActivity {
	private TextView tvRoadName;
	private TextView tvBelong;
	private TextView tvWeather;
	private TextView tvNjd;
	private TextView tvTfsj;
	private TextView tvZsgzzt;
	private LinearLayout llContent;
	private GaosuMDL data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_zixun_gaosu_detail);
		setTitle("高速事件详情");
		// Without the bundle, data stays null and init skips setdata, so the views keep their
		// layout defaults.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			data = (GaosuMDL) bundle.getSerializable("data");
		}
		init();
	}

	private void init() {
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		tvRoadName = (TextView) findViewById(R.id.tv_roadname);
		tvBelong = (TextView) findViewById(R.id.tv_belong);
		tvWeather = (TextView) findViewById(R.id.tv_weather);
		tvNjd = (TextView) findViewById(R.id.tv_njd);
		tvTfsj = (TextView) findViewById(R.id.tv_tfsj);
		tvZsgzzt = (TextView) findViewById(R.id.tv_zsgzzt);
		if (data != null) {
			setdata();
		}
	}

	private void setdata() {
		tvRoadName.setText(data.getDdsection());
		tvBelong.setText(data.getSsdd());
		tvWeather.setText(data.getWeather());
		tvNjd.setText(data.getVisibility());
		tvTfsj.setText(data.getEmergencydesc());
		tvZsgzzt.setText(data.getMainlinecontrol());
		// The field is expected as "name:status" entries separated by '|'. For example,
		// "A:open|B:closed" gives two rows, A/open and B/closed.
		String[] datas = data.getServicecontrol().split("\\|");

		// Splitting an empty string yields one empty element, so this case adds a single "无" row.
		// A one-entry value such as "A:open" has length 1 but is not empty, so it goes through the
		// loop.
		if (datas.length == 1 && data.getServicecontrol().equals("")) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_gaosu_yanxian, null);
			TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
			View vLine = view.findViewById(R.id.v_line);
			tvStatus.setText("无");
			vLine.setVisibility(View.GONE);
			llContent.addView(view);
		} else {
			for (int i = 0; i < datas.length; i++) {
				// Each entry must contain ':' because strs[1] is read without a length check.
				String[] strs = datas[i].split("\\:");
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_gaosu_yanxian, null);
				TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
				View vLine = view.findViewById(R.id.v_line);
				tvName.setText(strs[0]);
				tvStatus.setText(strs[1]);
				// The divider is hidden on the last row so no line appears below the final entry.
				if (i == (datas.length - 1)) {
					vLine.setVisibility(View.GONE);
				}
				llContent.addView(view);
			}
		}
	}
}
