/*
 * Manages one offline map package through OfflineUtil, always addressed by the fixed value 58.
 * updataInfo reads the package's size, name and download ratio, turns the ratio into a status and
 * redraws the labels and buttons. onClick then acts on that last status. OfflineUtil is rebuilt in
 * onResume with lineListener attached, so events of type 0 refresh the screen while it is shown.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.interfaces.OffLineListener;
import com.belrero.syjjxcy.util.OfflineUtil;

public class DownLoadCenterActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnUpdata, btnDo;
	private TextView tvSize, tvStatus, tvName, tvProgress;
	private SeekBar sbSy;
	OfflineUtil offline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_download_center);
		setTitle("下载中心");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		offline = new OfflineUtil();
		offline.setListener(lineListener);
		updataInfo();
	}

	private void init() {
		tvSize = (TextView) findViewById(R.id.tv_size);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		sbSy = (SeekBar) findViewById(R.id.sb_sy);
		btnUpdata = (Button) findViewById(R.id.btn_updata);
		btnDo = (Button) findViewById(R.id.btn_do);
		// The seek bar only displays the ratio; the user cannot drag it.
		sbSy.setEnabled(false);
		setListener();
	}

/**
 * Holds the last status from getStatusByRatio: 1 downloaded, 2 not downloaded, 3 downloading. Any
 * other value leaves the views as they were and makes the main button do nothing.
 */
private int status = 0;
	@SuppressLint("NewApi")
	private void updataInfo() {
		tvSize.setText(offline.getCityBgSize(58) + "M");
		MKOLUpdateElement element = offline.getCityInfo(58);
		status = offline.getStatusByRatio(element.ratio);
		tvName.setText(offline.getCityBgName(58));
		tvProgress.setText(element.ratio + "%");
		sbSy.setProgress(element.ratio);
		switch (status) {
		case 1:
			tvStatus.setText("已下载");
			btnDo.setText("删除");
			btnDo.setBackground(this.getResources().getDrawable(
					R.drawable.selector_red_btn));
			// The update button is offered only for a downloaded package whose element reports an
			// update.
			if (element.update) {
				btnUpdata.setVisibility(View.VISIBLE);
			} else {
				btnUpdata.setVisibility(View.GONE);
			}
			break;
		case 2:
			tvStatus.setText("未下载");
			btnDo.setText("下载");
			btnDo.setBackground(this.getResources().getDrawable(
					R.drawable.selector_blue_btn));
			btnUpdata.setVisibility(View.GONE);
			break;
		case 3:
			tvStatus.setText("下载中");
			btnDo.setText("下载");
			btnDo.setBackground(this.getResources().getDrawable(
					R.drawable.selector_blue_btn));
			btnUpdata.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void setListener() {
		btnDo.setOnClickListener(this);
		btnUpdata.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnDo)) {
			switch (status) {
			case 1:
				// Removal is followed by an immediate redraw. Downloads started in cases 2 and 3
				// wait for listener events to redraw.
				offline.removeMap(58);
				updataInfo();
				break;
			case 2:
			case 3:
				offline.startDownLoad(58);
				break;
			default:
				break;
			}
		} else if (v.equals(btnUpdata)) {
			offline.startDownLoad(58);
		}
	}

	MKOLSearchRecord shenyangMsr;
	OffLineListener lineListener = new OffLineListener() {
		@Override
		public void onGetOfflineMapState(int type, int cityid, int ratio,
				int servicesize, int size) {
			// Only type 0 events trigger a redraw; all other event types are ignored.
			if (type == 0) {
				updataInfo();
			}
		}
	};

}
