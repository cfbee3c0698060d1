/*
 * Shows a paged list of parking lots fetched from ParkingWs, either near a location or matching a
 * keyword, and opens ParkDetailActivity for the tapped lot. onCreate, the search button and both
 * pull gestures all go through getInfo. getInfo starts a ByKeyWord or ByLocation task for the page
 * held in index. Each task appends its page to the shared list, advances index and refreshes
 * ParkInfoAdapter, which draws the rows from that same list.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.ParkInfoMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.ParkingWs;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ParkListActivity extends BaseActivity {
	private ImageView ivSearch;
	private EditText etSearch;
	private PullToRefreshListView pvInfo;
	private ParkInfoAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Next page to request, starting at 1; it only advances after a page comes back with at least
	 * one item.
	 */
	private int index = 1;
	/**
	 * A null keyWord selects the location query. Once the user runs a search it is non-null, so
	 * every later page uses the keyword query.
	 */
	private String keyWord, lat, lon;
	private List<ParkInfoMDL> list = new ArrayList<ParkInfoMDL>();
	private AsyncTask<String, String, JSONObject> task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_parklist);
		setTitle("停车场信息");
		keyWord = getIntent().getStringExtra("keyword");
		lat = getIntent().getStringExtra("lat");
		lon = getIntent().getStringExtra("lon");
		pvInfo = (PullToRefreshListView) findViewById(R.id.pl_listview);
		etSearch = (EditText) findViewById(R.id.et_search);
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		adapter = new ParkInfoAdapter();
		pvInfo.setAdapter(adapter);
		// Setting the inflater after setAdapter is fine, because the list is empty until the first
		// task finishes, so getView cannot run before this line.
		inflater = LayoutInflater.from(this);
		getInfo(index);
		pvInfo.setOnRefreshListener(refreshListener2);
		pvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ParkListActivity.this, ParkDetailActivity.class);
				// position 0 is the pull-to-refresh header
				intent.putExtra("num", list.get(position - 1).getRecordNo());
				startActivity(intent);
				ActivityUtil.pendingTransition_start(ParkListActivity.this);
			}
		});
		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty box only focuses the field and shows an error; no request is sent and
				// the current list stays.
				if (etSearch.getText().toString().equals("")) {
					etSearch.requestFocus();
					etSearch.setError("请输入关键字");
				} else {
					keyWord = etSearch.getText().toString();
					// A new search clears the rows and restarts at page 1, so results from the old
					// keyword are not mixed in.
					list.clear();
					adapter.notifyDataSetChanged();
					index = 1;
					getInfo(index);
				}
			}
		});
	}

	/**
	 * The parameter shadows the index field. It is passed as text, for example page 2 becomes "2".
	 */
	private void getInfo(int index) {
		// cancel(false) lets the old request finish in the background, but AsyncTask then skips
		// its onPostExecute, so only the newest task appends rows.
		if (task != null) {
			task.cancel(false);
		}
		if (keyWord != null) {
			// The argument order lat, lon, keyword, page matches params[0] to params[3] in
			// ByKeyWord.
			task = new ByKeyWord().execute(lat, lon, keyWord, index + "");
		} else {
			task = new ByLocation().execute(lat, lon, index + "");
		}
	}

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			list.clear();
			adapter.notifyDataSetChanged();
			index = 1;
			getInfo(index);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,
				int position) {
			// Pull-up asks for the page in index. After an empty page, index has not moved, so
			// pulling again repeats the same page.
			getInfo(index);
		}
	};

	class ByKeyWord extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pvInfo.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			ParkingWs ws = new ParkingWs(ParkListActivity.this);
			return ws.getParkDataByKeyWordPage(params[0], params[1], params[2],
					params[3]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped before any branch, so it never stays spinning on
			// error or empty results.
			pvInfo.onRefreshComplete();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<ParkInfoMDL> datas = (List<ParkInfoMDL>) JUtil.fromJson(result,
							new TypeToken<List<ParkInfoMDL>>() {
							}.getType());
					// A successful but empty page is treated as the end of the data: a toast is
					// shown and neither list nor index changes.
					if (datas != null && datas.size() > 0) {
						list.addAll(datas);
						index++;
						adapter.notifyDataSetChanged();
					} else {
						DialogHelper.showTost(ParkListActivity.this,
								"没有跟多数据了");
					}
				} else {
					// When the status check fails, the toast shows the server's "msg" text.
					DialogHelper.showTost(ParkListActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				// A null result comes from the web-service call and is reported as a network error
				// toast.
				DialogHelper.showTost(ParkListActivity.this, "网络错误，请重试");
			}
		}
	}

	class ByLocation extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pvInfo.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			ParkingWs ws = new ParkingWs(ParkListActivity.this);
			return ws.getNearParkingByPage(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pvInfo.onRefreshComplete();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<ParkInfoMDL> datas = (List<ParkInfoMDL>) JUtil.fromJson(result,
							new TypeToken<List<ParkInfoMDL>>() {
							}.getType());
					if (datas != null && datas.size() > 0) {
						list.addAll(datas);
						index++;
						adapter.notifyDataSetChanged();
					} else {
						DialogHelper.showTost(ParkListActivity.this,
								"没有跟多数据了");
					}
				} else {
					DialogHelper.showTost(ParkListActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(ParkListActivity.this, "网络错误，请重试");
			}
		}
	}

	class ParkInfoAdapter extends BaseAdapter {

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
			// The row position doubles as the id, so ids are not stable across a pull-down
			// refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_park_info, null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvAddress = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tvDistance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
				holder.llIcon = (LinearLayout) convertView
						.findViewById(R.id.ll_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Recycled rows may still hold badge icons from their last item, so the container
				// is emptied before new ones are added.
				holder.llIcon.removeAllViews();
			}
			holder.tvName.setText(list.get(position).getName());
			holder.tvAddress.setText(list.get(position).getAddress());
			// Distance text is shown only when it is non-null and non-empty; otherwise the view is
			// GONE, so it takes no space.
			if (list.get(position).getDisWithMeDesc() != null
					&& !list.get(position).getDisWithMeDesc().equals("")) {
				holder.tvDistance.setVisibility(View.VISIBLE);
				holder.tvDistance.setText(list.get(position).getDisWithMeDesc());
			} else {
				holder.tvDistance.setVisibility(View.GONE);
			}
			holder.tvNum
					.setText(list.get(position).getRecordSpaceNum() == null ? ""
							: list.get(position).getRecordSpaceNum());
			// Each flag equal to "1" adds one badge image, 6 px left padding apart. Any other
			// value, or null, adds nothing, so a row shows zero, one or two badges.
			if (list.get(position).getIfHaveAdd() != null
					&& list.get(position).getIfHaveAdd().equals("1")) {
				ImageView img = new ImageView(ParkListActivity.this);
				img.setImageResource(R.drawable.zengzhi);
				img.setPadding(6, 0, 0, 0);
				holder.llIcon.addView(img);
			}
			if (list.get(position).getIfHavePrefer() != null
					&& list.get(position).getIfHavePrefer().equals("1")) {
				ImageView img = new ImageView(ParkListActivity.this);
				img.setImageResource(R.drawable.youhui);
				img.setPadding(6, 0, 0, 0);
				holder.llIcon.addView(img);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvName, tvAddress, tvNum, tvDistance;
			LinearLayout llIcon;
		}
	}
}
