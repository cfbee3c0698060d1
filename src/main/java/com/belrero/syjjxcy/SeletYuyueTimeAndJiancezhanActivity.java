/*
 * Lets the user pick an appointment date and an inspection station, then hands both to
 * SelectPeriodByStationActivity. On creation GetAvailableDay loads the available days into data
 * and strData, shows the first day and chains a GetAvailableStationByDate request for it. Picking
 * another day from the popup list lvselect triggers the same station request. Each station result
 * rebuilds SelectStationAdapter, which resets selectPos to 0 and moves it when a radio button is
 * tapped. The next button copies the incoming extras, adds the date as "yysj" and the id of the
 * station at selectPos, and starts the next screen.
 */
package com.belrero.syjjxcy;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.adapter.GotoYuyueSelectAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.SelectTimeMDL;
import com.belrero.syjjxcy.model.Station;
import com.belrero.syjjxcy.util.ActivityUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.YuyueWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SeletYuyueTimeAndJiancezhanActivity extends BaseActivity {

	LinearLayout llselect;
	TextView tv_select_date, tvclose;
	ListView lvselect, lvstation;
	Button btn_previous, btn_next;
	GotoYuyueSelectAdapter adapter;
	List<SelectTimeMDL> data;
	List<Station> stations;
	/**
	 * Backs the date popup list; it starts as three null slots and is replaced with one entry per
	 * day once GetAvailableDay succeeds.
	 */
	String[] strData = new String[3];
	String temp_date;
	SelectStationAdapter stationAdapter;
	/**
	 * Index into stations of the chosen station, written by SelectStationAdapter and read by the
	 * next button.
	 */
	int selectPos=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_yuyuetime_jiancezhan);
		init();
		ActivityUtil.getInstance().addActivity(this); // 添加Activity到堆栈

	}

	private void init() {
		setTitle("选择预约日期及检测站");
		llselect = (LinearLayout) findViewById(R.id.llselect);
		tvclose = (TextView) findViewById(R.id.tvclose);
		lvselect = (ListView) findViewById(R.id.lvselect);

		tv_select_date = (TextView) findViewById(R.id.tv_select_date);
		btn_previous = (Button) findViewById(R.id.btn_previous);
		btn_next = (Button) findViewById(R.id.btn_next);

		lvstation = (ListView) findViewById(R.id.stationListview);
		lvstation.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		data = new ArrayList<SelectTimeMDL>();
		stations = new ArrayList<Station>();

		tv_select_date.setOnClickListener(clicklistener);
		tvclose.setOnClickListener(clicklistener);
		btn_previous.setOnClickListener(clicklistener);
		btn_next.setOnClickListener(clicklistener);
		lvselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Before any days arrive, the popup shows the initial three-slot strData while
				// data is empty, so any tap (e.g. position 0 with size 0) returns here.
				if (position >= data.size()) {
					return;
				}
				tv_select_date.setText(data.get(position).getTime());
				llselect.setVisibility(View.GONE);
				// The date just shown is the one sent to the station query, so the station list
				// always follows the displayed date.
				new GetAvailableStationByDate()
						.execute(tv_select_date.getText().toString());
			}

		});

		new GetAvailableDay().execute();

	}

	private View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_select_date) {// 选择预约日期
				llselect.setVisibility(View.VISIBLE);
				// The adapter is rebuilt on every open so the popup reflects the current strData
				// rather than the array it held at first open.
				adapter = new GotoYuyueSelectAdapter(strData, // 初始数据
						SeletYuyueTimeAndJiancezhanActivity.this, // 上下文
						R.layout.addcarselectitemlayout, // 列表项布局
						R.id.tvselectitem); // 列表项文本Id
				lvselect.setAdapter(adapter);
			} else if (v.getId() == R.id.btn_previous) {// 跳转到上一个界面
				Back();
			} else if (v.getId() == R.id.btn_next) {
				// Extras from the previous step are reused so their values travel on together with
				// the date and station added below.
				Intent pre_intent = getIntent();
				Bundle bundle = pre_intent.getExtras();
				temp_date = tv_select_date.getText().toString().trim();
				Intent intent = new Intent(
						SeletYuyueTimeAndJiancezhanActivity.this,
						SelectPeriodByStationActivity.class);
				bundle.putString("yysj", temp_date);
				// With no stations loaded nothing is started, even though "yysj" was already
				// written into the bundle.
				if (stations.isEmpty()) {
					return;
				}
				bundle.putString("stationid",stations.get(selectPos).getStationid());
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (v.getId() == R.id.tvclose) {
				llselect.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Fetches the bookable days off the main thread behind a progress dialog, then preselects the
	 * first day.
	 */
	private class GetAvailableDay extends
			AsyncTask<Void, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A null result closes the dialog and does nothing else: no toast and no station
			// query.
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<SelectTimeMDL> datas = JUtil.fromJson(
							result,
							new TypeToken<List<SelectTimeMDL>>() {
							}.getType());
					// A null or empty list leaves the earlier days and date text untouched and
					// issues no station query.
					if (datas != null && datas.size() > 0) {
						data.clear();
						data.addAll(datas);
						strData = new String[data.size()];
						for (int i = 0; i < data.size(); i++) {
							strData[i] = data.get(i).getTime();
						}
						// For days [d1, d2], the text becomes d1 and stations for d1 are
						// requested.
						tv_select_date.setText(strData[0]);
						new GetAvailableStationByDate().execute(strData[0]);
					}
				} else {
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(
							SeletYuyueTimeAndJiancezhanActivity.this, errormsg);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(
					SeletYuyueTimeAndJiancezhanActivity.this, "");
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject result = new YuyueWS(
					SeletYuyueTimeAndJiancezhanActivity.this).getAvailableDay();
			return result;
		}
	}

	/**
	 * Loads the stations open on the given date and replaces the list contents and adapter.
	 */
	private class GetAvailableStationByDate extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<Station> datas = JUtil.fromJson(result,
							new TypeToken<List<Station>>() {
							}.getType());
					// An empty list keeps the previous stations and adapter, so stations from an
					// earlier date remain selectable.
					if (datas != null && datas.size() > 0) {
						stations.clear();
						stations.addAll(datas);
						stationAdapter = new SelectStationAdapter(
								SeletYuyueTimeAndJiancezhanActivity.this,
								stations);
						lvstation.setAdapter(stationAdapter);
					}
				} else {
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(
							SeletYuyueTimeAndJiancezhanActivity.this, errormsg);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(
					SeletYuyueTimeAndJiancezhanActivity.this, "");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = new YuyueWS(
					SeletYuyueTimeAndJiancezhanActivity.this).getAvailableStationByDate(params[0]);
			return result;
		}
	}
	
	/**
	 * Draws each station's name and address with a radio button. temp_pos decides which row shows
	 * as checked, and selectPos mirrors it for the activity.
	 */
	private class SelectStationAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<Station> dataList;
		private int temp_pos=0;

		public SelectStationAdapter(Context context, List<Station> data) {
			dataList = data;
			mContext = context;
			inflater = LayoutInflater.from(context);
			// Resets the activity's selection so it matches temp_pos starting at 0 for every new
			// station list.
			selectPos=0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Station msg = dataList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_select_station,
						null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (!StringUtils.isEmpty(msg.getName())) {
				holder.tv_title.setText(msg.getName());
			} else {
				holder.tv_title.setText("");
			}
			if (!StringUtils.isEmpty(msg.getAddress())) {
				holder.tv_content.setText(msg.getAddress());
			} else {
				holder.tv_content.setText("");
			}
			// The radio is looked up and its listener replaced on every bind, so a recycled row's
			// listener captures its current position.
			RadioButton radio = (RadioButton) convertView.findViewById(R.id.radioBtn);
			holder.rb_state = radio;
			holder.rb_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					temp_pos=position;
					selectPos= position;
					// Redraws all rows so only the row at temp_pos stays checked; the ListView's
					// own single-choice state is not used for this.
					notifyDataSetChanged();
				}
			});
			// Both branches set the state because a recycled view keeps the checked state of the
			// row it showed before.
			if(position == temp_pos){
				holder.rb_state.setChecked(true);
			}else{
				holder.rb_state.setChecked(false);
			}

			return convertView;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tv_title;
			TextView tv_content;
			RadioButton rb_state;
		}
	}
}
