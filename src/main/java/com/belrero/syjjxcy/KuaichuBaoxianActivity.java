/*
 * Shows a paged list fetched from QuickPayWS.getInsuranceCompanyListByPage. Tapping an entry dials
 * its phone number, and the right-hand button opens KuaipeiLastActivity with the incoming "slbh"
 * extra. The list field is the one store that the adapter renders and that the fetch task appends
 * to, and index holds the next page number to request. Pull-down empties list and resets index to
 * 1 before it fetches, while pull-up fetches the page at the current index.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.BaoxianMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.QuickPayWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.SystemUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KuaichuBaoxianActivity extends BaseActivity {

	private PullToRefreshListView plBaoxian;
	private BaoxianAdapter adapter;

	private List<BaoxianMDL> list = new ArrayList<BaoxianMDL>();
	private ImageLoader loader;
	/**
	 * Next page to request, counting from 1; doInBackground reads it when the task runs, not when
	 * the task is created.
	 */
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_pulltorefresh);
		setTitle("快处快赔");
		loader = ImageLoader.getInstance();
		init();
		setRightBtn(" 完 成 ", true);
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		Intent intent = new Intent();
		intent.setClass(this, KuaipeiLastActivity.class);
		// The "slbh" value this screen was started with is passed on unchanged, and finish() then
		// removes this screen from the back stack.
		intent.putExtra("slbh", getIntent().getStringExtra("slbh"));
		startActivity(intent);
		finish();
	}

	private void init() {
		plBaoxian = (PullToRefreshListView) findViewById(R.id.pl_listview);
		adapter = new BaoxianAdapter();
		plBaoxian.setAdapter(adapter);
		getInfo();

		plBaoxian.setOnRefreshListener(onRefreshListener);
		plBaoxian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions reported by the list are one higher than indexes into list, so a tap
				// at position 1 dials the phone of list element 0.
				SystemUtil.CallPhone(KuaichuBaoxianActivity.this,
						list.get(position - 1).getPhone());
			}
		});

	}

	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The view is emptied at once, and index goes back to 1 so that the following fetch
			// asks for the first page again.
			list.clear();
			adapter.notifyDataSetChanged();
			index = 1;
			getInfo();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,
				int pageIndex) {
			getInfo();
		}

	};

	private GetInfo getInfoTask;

	private void getInfo() {
		// A running task is cancelled before a new one starts, and a cancelled AsyncTask skips
		// onPostExecute, so its page is not appended after a reset.
		if (getInfoTask != null
				&& getInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			getInfoTask.cancel(true);
		}
		getInfoTask = new GetInfo();
		getInfoTask.execute("");
	}

	class GetInfo extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			plBaoxian.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new QuickPayWS(KuaichuBaoxianActivity.this)
					.getInsuranceCompanyListByPage(index + "");
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The refresh indicator stops before any check, so it ends on success, on a server
			// error and on a network failure alike.
			plBaoxian.onRefreshComplete();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<BaoxianMDL> datas = (List<BaoxianMDL>) JUtil.fromJson(result,
							new TypeToken<List<BaoxianMDL>>() {
							}.getType());
					// For example, with index 2 and five items returned, they are appended and the
					// next pull-up asks for page 3. An empty page keeps index at 2 and only shows
					// a toast.
					if (datas.size() > 0) {
						list.addAll(datas);
						adapter.notifyDataSetChanged();
						index++;
					} else {
						DialogHelper.showTost(KuaichuBaoxianActivity.this,
								"没有更多数据了！");
					}
				} else
					DialogHelper.showTost(KuaichuBaoxianActivity.this,
							JUtil.GetErrorString(result, "msg"));
			} else
				DialogHelper
						.showTost(KuaichuBaoxianActivity.this, "网络错误，请重试");
		}

	}

	class BaoxianAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView = LayoutInflater.from(KuaichuBaoxianActivity.this)
						.inflate(R.layout.item_baoxian, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvPhone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null name or phone is shown as an empty string.
			holder.tvName.setText(list.get(position).getName() == null ? ""
					: list.get(position).getName());
			holder.tvPhone.setText(list.get(position).getPhone() == null ? ""
					: list.get(position).getPhone());
			// ImageLoader fetches the icon only when a URL is present.
			if (list.get(position).getIcon() != null)
				loader.displayImage(list.get(position).getIcon(),
						holder.ivIcon, portraitOptions);
			return convertView;
		}

		class ViewHolder {
			TextView tvName, tvPhone;
			ImageView ivIcon;
		}

	}
}
