/*
 * Shows the time periods a station offers on a chosen date and passes the picked period on. The
 * date ("yysj") and station id come from the intent extras. GetPeriodByStation fetches the periods
 * through YuyueWS and binds them to a radio-button list. The adapter's radio clicks write
 * selectPos, and the next button reads it. Next puts the period id and time into the same incoming
 * bundle and opens JiaoguanJidongcheMakeAppointment with it. The activity also registers itself
 * with ActivityUtil.getInstance().
 */
package com.belrero.syjjxcy;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.PeriodMDL;
import com.belrero.syjjxcy.util.ActivityUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.YuyueWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectPeriodByStationActivity extends BaseActivity {
	ListView lv_select_time;
	Button btn_previous, btn_next;
	PeriodByStationAdapter adapter;
	private List<PeriodMDL> data;
	private String yyrq, stationid;
	/**
	 * This is the incoming extras object itself; it is extended and forwarded, so earlier keys
	 * pass through to the next screen.
	 */
	Bundle bundle;
	/**
	 * Index into data of the chosen period. It defaults to 0, so the first period is taken if no
	 * radio is tapped, and each new adapter resets it to 0.
	 */
	int selectPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_select_period_bystation);
		init();
		ActivityUtil.getInstance().addActivity(this);
	}

	private void init() {
		setTitle("选择时间段");

		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		yyrq = bundle.getString("yysj");
		stationid = bundle.getString("stationid");

		data = new ArrayList<PeriodMDL>();
		lv_select_time = (ListView) findViewById(R.id.lv_select_time);
		btn_previous = (Button) findViewById(R.id.btn_previous);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_previous.setOnClickListener(clicklistener);
		btn_next.setOnClickListener(clicklistener);
		// The date and the station id arrive in doInBackground as params[0] and params[1].
		new GetPeriodByStation().execute(yyrq, stationid);
	}

	private View.OnClickListener clicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.btn_previous) {
				Back();
			} else if (view.getId() == R.id.btn_next && !data.isEmpty()) {
				PeriodMDL mdl = data.get(selectPos);
				bundle.putString("periodid", mdl.getStationTimePeriodid());
				bundle.putString("period", mdl.getPeriodTime());

				Intent intent = new Intent(SelectPeriodByStationActivity.this,
						JiaoguanJidongcheMakeAppointment.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	private class PeriodByStationAdapter extends BaseAdapter {
		private Context mContext;
		private List<PeriodMDL> dataList;
		private LayoutInflater inflater;
		/**
		 * temp_pos is the row whose radio is checked. dataLength is the last index and gets the
		 * bottom shape: with 3 periods it is 2, so row 2 is drawn with shape_circle_bottom and
		 * rows 0 and 1 with shape_circle_medium.
		 */
		private int temp_pos = 0, dataLength;

		public PeriodByStationAdapter(Context context, List<PeriodMDL> data) {
			this.dataList = data;
			this.mContext = context;
			inflater = LayoutInflater.from(context);
			selectPos = 0;

			dataLength = data.size() - 1;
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			PeriodMDL msg = dataList.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_select_period,
						null);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.item_ll);
				holder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
				holder.tv_sykys = (TextView) convertView.findViewById(R.id.tv_sykys);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (!StringUtils.isEmpty(msg.getPeriodTime()))
				holder.tv_period.setText(msg.getPeriodTime());
			else
				holder.tv_period.setText("");

			if (!StringUtils.isEmpty(msg.getSykys()))
				holder.tv_sykys.setText(msg.getSykys());
			else
				holder.tv_sykys.setText("");

			if (position == dataLength) {
				holder.layout
						.setBackgroundResource(R.drawable.shape_circle_bottom);
			} else {
				holder.layout
						.setBackgroundResource(R.drawable.shape_circle_medium);
			}

			// A new listener is set on every bind, so on a recycled row it always uses the
			// position currently shown.
			RadioButton radio = (RadioButton) convertView
					.findViewById(R.id.radio_btn);
			holder.rb_state = radio;
			holder.rb_state.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Updates both the adapter's checked row and the activity's selectPos, then
					// redraws so exactly one radio shows as checked.
					temp_pos = position;
					selectPos = position;
					notifyDataSetChanged();
				}
			});

			if (position == temp_pos) {
				holder.rb_state.setChecked(true);
			} else {
				holder.rb_state.setChecked(false);
			}

			return convertView;
		}

		class ViewHolder {
			LinearLayout layout;
			TextView tv_period, tv_sykys;
			RadioButton rb_state;
		}
	}

	private class GetPeriodByStation extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The dialog is closed before the result is checked. A null result then does nothing,
			// with no message shown.
			DialogHelper.closeProgressDialog();
			if (null != result) {
				if (JUtil.GetJsonStatu(result)) {
					List<PeriodMDL> datas = (List<PeriodMDL>) JUtil.fromJson(
							result, new TypeToken<List<PeriodMDL>>() {
							}.getType());
					// A null or empty list keeps the old data and adapter. On the first load no
					// adapter exists yet, so the list stays blank.
					if(null != datas && datas.size() > 0){
						data.clear();
						data.addAll(datas);
						// Each successful load builds a new adapter, which resets the selection to
						// the first row.
						adapter = new PeriodByStationAdapter(
								SelectPeriodByStationActivity.this, data);
						lv_select_time.setAdapter(adapter);
					}
				} else {
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(SelectPeriodByStationActivity.this,
							errormsg);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(
					SelectPeriodByStationActivity.this, "");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = new YuyueWS(SelectPeriodByStationActivity.this)
					.getPeriodByStation(params[0], params[1]);
			return result;
		}

	}

}
