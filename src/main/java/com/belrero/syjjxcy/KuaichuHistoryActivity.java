/*
 * Lists the user's past quick-settlement cases one page at a time in a pull-to-refresh list.
 * GetHisDataByPage asks for page number index for the logged-in account, appends the returned
 * cases to list, and advances index. Pulling down clears the list and resets index to 1 before
 * fetching; pulling up fetches the next page. PageAdapter draws list, tapping a row sends that
 * case to KuaichuHistoryDetailActivity, and the right title button opens KuaichuSelectActivity.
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
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.KuaichuMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.QuickPayWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KuaichuHistoryActivity extends BaseActivity
{
	private GetHisDataByPage getHis;
	private PullToRefreshListView plInfo;
	/**
	 * Backs the adapter. It is changed only in onPostExecute and the refresh callbacks, both of
	 * which run on the main thread.
	 */
	private List<KuaichuMDL> list = new ArrayList<KuaichuMDL>();
	private PageAdapter adapter;
	/**
	 * The 1-based number of the next page to request. It rises only when a page returns at least
	 * one case; for example, after pages 1 and 2 have loaded it is 3.
	 */
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("快处快赔");
		setRightBtn("案件查询", true);
		setBaseContentLayout(R.layout.activity_pulltorefresh);
		init();
	}

	@Override
	protected void onRightClick(View v)
	{
		super.onRightClick(v);
		openActivity(KuaichuSelectActivity.class);
	}

	private void init()
	{
		plInfo = (PullToRefreshListView) findViewById(R.id.pl_listview);

		adapter = new PageAdapter();

		plInfo.setAdapter(adapter);

		// The first page is requested as soon as the list and adapter are in place.
		getHis();

		plInfo.setOnRefreshListener(onRefreshListener2);

		plInfo.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				intent.setClass(KuaichuHistoryActivity.this, KuaichuHistoryDetailActivity.class);
				Bundle bundle = new Bundle();
				// position 0 is the pull-to-refresh header
				bundle.putSerializable("data", list.get(position - 1));
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				ActivityUtil.pendingTransition_start(KuaichuHistoryActivity.this);
			}
		});
	}

	private void getHis()
	{
		// Cancelling a running load keeps two responses from both appending rows and both
		// advancing index.
		if (getHis != null && getHis.getStatus() == AsyncTask.Status.RUNNING)
			getHis.cancel(true);

		getHis = new GetHisDataByPage();
		getHis.execute("");
	}

	class GetHisDataByPage extends AsyncTask<String, String, JSONObject>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The refresh indicator is shown here and ended at the start of onPostExecute,
			// whatever the outcome.
			plInfo.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			QuickPayWS quick = new QuickPayWS(KuaichuHistoryActivity.this);
			// The page number is sent as a string.
			return quick.getHisDataByPage(GxyxyApplication.userinfo.getUserAccount(), index + "");
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			plInfo.onRefreshComplete();
			if (result != null)
			{
				if (JUtil.GetJsonStatu(result))
				{
					// The reply is parsed into a list of KuaichuMDL through the Gson type token.
					List<KuaichuMDL> datas = (List<KuaichuMDL>) JUtil.fromJson(result, new TypeToken<List<KuaichuMDL>>()
					{
					}.getType());

					// An empty page changes nothing, so a later pull-up asks for the same page
					// again.
					if (datas.size() > 0)
					{
						list.addAll(datas);
						index++;
						adapter.notifyDataSetChanged();
					}
				} else
				{
					DialogHelper.showTost(KuaichuHistoryActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			} else
			{
				DialogHelper.showTost(KuaichuHistoryActivity.this, "网络错误，请重试");
			}

		}

	}

	class PageAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Rows are recycled, and the ViewHolder kept in the view's tag saves looking up the
			// three TextViews again.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(KuaichuHistoryActivity.this).inflate(R.layout.item_kuaichu_history,
						null);
				holder = new ViewHolder();
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvTime.setText(list.get(position).getCreatedDisplay());
			holder.tvAddress.setText(list.get(position).getAccidentAddress());
			holder.tvStatus.setText(list.get(position).getIssueStateDisplay());
			return convertView;
		}

		class ViewHolder
		{
			TextView tvTime;
			TextView tvAddress;
			TextView tvStatus;
		}
	}

	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>()
	{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// The old rows are cleared and the adapter refreshed before the request, so they
			// vanish at once; index goes back to 1 so page 1 is fetched.
			list.clear();
			adapter.notifyDataSetChanged();
			index = 1;
			getHis();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView, int isEndVisibleIndex)
		{
			// Requests page index without resetting it, which appends the next page after the
			// current rows.
			getHis();
		}
	};

}
