/*
 * Shows a paged list of parking spaces for rent near the latitude and longitude passed in, and
 * opens ParkDetailActivity for the tapped entry. getRent starts a GetRentInfo task for the page in
 * index. The task appends its results to the shared list and advances index, and RentAdapter
 * renders that list. Pull-down resets to page 1 and pull-up asks for the next page.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.ParkRentMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.ParkingWs;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ParkRentActivity extends BaseActivity {
	private PullToRefreshListView plRent;
	private String lat, lon;
	private RentAdapter adapter;
	private List<ParkRentMDL> list = new ArrayList<ParkRentMDL>();
	private GetRentInfo getRentTask;
	/**
	 * Next page to request. It starts at 1 and only grows when a page returns items.
	 */
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_pulltorefresh);
		setTitle("租车位");
		// Coordinates arrive as double extras. A missing extra becomes 0, sent as the string
		// "0.0".
		lat = String.valueOf(getIntent().getDoubleExtra("lat", 0));
		lon = String.valueOf(getIntent().getDoubleExtra("lon", 0));
		plRent = (PullToRefreshListView) findViewById(R.id.pl_listview);
		adapter = new RentAdapter();
		plRent.setAdapter(adapter);
		getRent(index);
		plRent.setOnRefreshListener(refreshListener2);
		plRent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ParkRentActivity.this, ParkDetailActivity.class);
				// position 0 is the pull-to-refresh header
				intent.putExtra("num", list.get(position - 1).getRecordNo());
				startActivity(intent);
				ActivityUtil.pendingTransition_start(ParkRentActivity.this);
			}
		});
	}

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			index = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			getRent(index);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,
				int position) {
			getRent(index);
		}
	};

	private void getRent(int flag) {
		// Only a task still RUNNING is cancelled, with interruption allowed. A cancelled AsyncTask
		// skips onPostExecute, so its page is never appended.
		if (getRentTask != null
				&& getRentTask.getStatus() == AsyncTask.Status.RUNNING) {
			getRentTask.cancel(true);
		}
		getRentTask = new GetRentInfo();
		getRentTask.execute(flag + "");
	}

	class GetRentInfo extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			plRent.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			ParkingWs ws = new ParkingWs(ParkRentActivity.this);
			// The service takes the page first, then longitude before latitude.
			return ws.getRentDataInfoByPage(params[0], lon, lat);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped first, so every outcome below ends the spinner.
			plRent.onRefreshComplete();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<ParkRentMDL> datas = (List<ParkRentMDL>) JUtil.fromJson(result,
							new TypeToken<List<ParkRentMDL>>() {
							}.getType());
					// An empty page shows a toast and leaves index unchanged, so a later pull-up
					// requests the same page again.
					if (datas != null && datas.size() > 0) {
						list.addAll(datas);
						index++;
						adapter.notifyDataSetChanged();
					} else {
						DialogHelper.showTost(ParkRentActivity.this, "没有更多数据了！");
					}
				} else {
					DialogHelper.showTost(ParkRentActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				// A null result from the service is reported as a network error toast.
				DialogHelper.showTost(ParkRentActivity.this, "网络错误，请重试");
			}
		}
	}

	class RentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The item is read before view reuse, so the same model feeds whichever holder is
			// used.
			ParkRentMDL info = list.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ParkRentActivity.this)
						.inflate(R.layout.item_park_rent, null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.tv_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each field is written only when non-null. tvNum shows the monthly fee and tvPrice
			// shows the space count.
			if (info.getName() != null) {
				holder.tvName.setText(info.getName());
			}
			if (info.getFeeMonth() != null) {
				holder.tvNum.setText(info.getFeeMonth());
			}
			if (info.getHackneySpaceNum() != null) {
				holder.tvPrice.setText(info.getHackneySpaceNum());
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvName, tvNum, tvPrice;
		}
	}
}
