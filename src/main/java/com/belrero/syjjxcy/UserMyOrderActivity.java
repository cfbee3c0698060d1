/*
 * Lists the current user's orders in pages, fetching the next page when scrolling stops with the
 * last row visible. onResume clears data and the paging flags and requests page 1 with GetMyOrder.
 * The scroll listener advances pageindex and calls loaddata, which starts another GetMyOrder only
 * when loadBool shows none pending. Results are appended to data, which the adapter displays, and
 * failed requests roll pageindex back. Rows have no click handling.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.adapter.UserMyOrderAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.OrderMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserMyOrderActivity extends BaseActivity {

	ListView lv_myorder;
	UserMyOrderAdapter adapter;

	String userAccount;

	/**
	 * The array is shared by every GetMyOrder task: the account goes in slot 0 and the page number
	 * as text in slot 1.
	 */
	String[] params = new String[2];
	List<OrderMDL> data;

	int pageindex = 1;
	boolean isRefreshFoot = false;
	/**
	 * loadBool stops overlapping fetches. It stays true after an empty later page, so further
	 * scrolling requests nothing until the next onResume.
	 */
	boolean loadBool = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_myorder);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume restarts paging, so orders are refetched from page 1 rather than appended.
		pageindex = 1;
		isRefreshFoot = false;
		loadBool = false;

		data.clear();
		adapter.notifyDataSetChanged();

		userAccount = GxyxyApplication.userinfo.getUserAccount();
		params[0] = userAccount;
		params[1] = pageindex + "";
		new GetMyOrder().execute(params);
	}

	private void init() {
		setTitle("我的订单");
		data = new ArrayList<OrderMDL>();
		lv_myorder = (ListView) findViewById(R.id.lv_myorder);
		adapter = new UserMyOrderAdapter(UserMyOrderActivity.this, data);
		lv_myorder.setAdapter(adapter);
		lv_myorder.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& isRefreshFoot) {
					// The page is advanced before loaddata, whether or not a request actually goes
					// out.
					pageindex++;
					loaddata();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with 15 rows, first visible row 7 and 8 rows visible gives 15, which
				// equals totalItemCount and marks the bottom.
				int endItem = firstVisibleItem + visibleItemCount;
				if (endItem == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});
	}

	private class GetMyOrder extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			loadBool = false;
			if (null != result) {
				if (JUtil.GetJsonStatu(result)) {
					List<OrderMDL> datas = JUtil.fromJson(result,
							new TypeToken<List<OrderMDL>>() {
							}.getType());

					if (null != datas && datas.size() > 0) {
						data.addAll(datas);
						adapter.notifyDataSetChanged();
						loadBool = false;
					} else {
						// Nothing on a later page ends paging and shows a toast. Nothing on page 1
						// shows the no-data layout.
						if (pageindex > 1) {
							loadBool = true;
							DialogHelper.showTost(UserMyOrderActivity.this,
									"没有更多数据");
						} else
							setPageLoadNoData();
					}
				} else {
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(UserMyOrderActivity.this, errormsg);
					// After a server error or a null reply, pageindex drops back (never below 1),
					// so the next scroll retries the same page.
					if (pageindex > 1)
						pageindex--;
				}
			} else if (pageindex > 1) {
				pageindex--;
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String userAccount = params[0];
			String page = params[1];
			JSONObject result = new UserWS(UserMyOrderActivity.this)
					.fetchOrderByPage(userAccount, page);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(UserMyOrderActivity.this, "");
		}
	}

	private void loaddata() {
		// The page slot is rewritten before the pending check, so a skipped call still records the
		// newer page number.
		params[1] = pageindex + "";
		if (!loadBool) {
			loadBool = true;
			new GetMyOrder().execute(params);
		}
	}

}
