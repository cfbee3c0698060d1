/*
 * Shows a paged, pull-to-refresh list of traffic messages and opens a detail screen for rows that
 * can be drawn on a map. Each GetPageData task calls fetchPage in the background for page index;
 * subclasses override fetchPage to choose the web call. Back on the UI thread, the task appends
 * the rows to list and advances index. Pull-down resets index and list first, and pull-up loads
 * the next page. MessageAdapter reads list directly, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.belrero.syjjxcy.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.fragments.BaseFragment;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.TrafficDetailActivity;
import com.belrero.syjjxcy.model.Message;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.MessageWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Pages of real-time traffic messages (路况播报 tab 0). TrafficEventFragment and
 * TrafficPlanFragment show events and plans the same way from their own call. A row with a place
 * opens TrafficDetailActivity.
 */
public class TrafficBroadcastFragment extends BaseFragment {
	/**
	 * Shared by MessageAdapter, the click handler and onPostExecute; the shown code changes it
	 * only on the UI thread.
	 */
	List<Message> list = new ArrayList<Message>();

	private PullToRefreshListView plMessage;
	private MessageAdapter adapter;

	/**
	 * Next page to request, starting at 1. It only advances after a non-empty page arrives.
	 */
	private int index = 1;
	private GetPageData getDataTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = setBaseContentLayout(R.layout.base_pulltolistview);
		init(v);
		getData();
	}

	/**
	 * The paged call of this tab.
	 */
	protected JSONObject fetchPage(MessageWS ws, String page) {
		// Called from doInBackground on the worker thread, so overrides must not touch views; page
		// is index as decimal text, e.g. "2" for the second page.
		return ws.fetchRealTraff(page);
	}

	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting before the load makes page 1 replace the rows instead of being appended
			// after them; notifying now empties the screen while the request runs.
			index = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,
				int pageIndex) {
			// index already points past the last page that returned rows; an empty reply leaves
			// index unchanged, so pulling up again asks for the same page.
			getData();
		}
	};

	private void init(View view) {
		plMessage = (PullToRefreshListView) view.findViewById(R.id.prlvbase);
		adapter = new MessageAdapter();
		plMessage.setAdapter(adapter);
		plMessage.setOnRefreshListener(onRefreshListener);
		plMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row position p shows list item p-1, because of the list's header row.
				Message msg = list.get(position - 1);
				// The detail screen draws the message on a map, so it needs a shape or a point.
				if (TextUtils.isEmpty(msg.getShapeType())
						&& (TextUtils.isEmpty(msg.getLatitude()) || TextUtils
								.isEmpty(msg.getLongitude()))) {
					return;
				}
				Bundle bundle = new Bundle();
				// The message goes in as a Serializable inside a nested Bundle under "data", so
				// the detail screen must read the Bundle extra first and then its "data" entry.
				bundle.putSerializable("data", msg);
				Intent intent = new Intent(getActivity(),
						TrafficDetailActivity.class);
				intent.putExtra("data", bundle);
				startActivity(intent);
				ActivityUtil.pendingTransition_start(getActivity());
			}
		});
	}

	private void getData() {
		// A cancelled AsyncTask never reaches onPostExecute, so only the newest request can append
		// rows or advance index.
		if (getDataTask != null
				&& getDataTask.getStatus() == AsyncTask.Status.RUNNING)
			getDataTask.cancel(true);
		// A fresh task each time, because an AsyncTask instance can be executed only once.
		getDataTask = new GetPageData();
		getDataTask.execute("");
	}

	class GetPageData extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			plMessage.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// index is read when the task runs, not when it is created, so a pull-down that sets
			// index to 1 just before is honoured.
			return fetchPage(new MessageWS(getActivity()), index + "");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The indicator is stopped before any branch, so it ends on success, empty pages and
			// errors alike.
			plMessage.onRefreshComplete();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<Message> datas = JUtil.fromJson(result,
							new TypeToken<List<Message>>() {
							}.getType());
					// Only a non-empty page is appended and advances index; after pages 1 and 2
					// load, for example, index is 3.
					if (datas != null && datas.size() > 0) {
						list.addAll(datas);
						index++;
						adapter.notifyDataSetChanged();
					} else if (list.size() > 0) {
						DialogHelper.showTost(getActivity(), "没有更多数据了");
					} else {
						DialogHelper.showTost(getActivity(), "暂无数据");
					}
				} else {
					DialogHelper.showTost(getActivity(),
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(getActivity(), "网络错误，请重试");
			}
		}
	}

	class MessageAdapter extends BaseAdapter {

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
			// A row is inflated and its TextViews cached in a ViewHolder tag only when no recycled
			// view is offered.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_traffic_msg, null);
				holder.tvBody = (TextView) convertView.findViewById(R.id.tv_body);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvBody.setText(list.get(position).getMessagebody());
			holder.tvTime.setText(list.get(position).getOcctimeDisplay());
			return convertView;
		}

		class ViewHolder {
			TextView tvBody, tvTime;
		}
	}

}
