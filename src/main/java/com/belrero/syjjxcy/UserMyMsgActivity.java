/*
 * Shows the current user's messages in a paged list and opens a detail screen for a tapped
 * message. Each onResume resets the paging state, empties data and requests page 1 through
 * getMyMsg. When scrolling stops with the last row visible, pageindex is advanced and loaddata
 * starts another getMyMsg, but only if loadBool shows no fetch pending. onPostExecute appends each
 * page to the data list the adapter displays, or rolls pageindex back on failure. A tap fires
 * readMsg in the background and passes the message fields to UserMyMsgDetailActivity as extras.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.adapter.UserMyMsgAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.UserMyMsg;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserMyMsgActivity extends BaseActivity {

	ListView lvMymsg;
	UserMyMsgAdapter adapter;

	String userAccount;

	/**
	 * params[0] holds the account and params[1] the page number as text. The same array is handed
	 * to every getMyMsg task, so loaddata only rewrites the page slot.
	 */
	String[] params = new String[2];

	List<UserMyMsg> data;
	/**
	 * pageindex is the 1-based page last requested. isRefreshFoot is true while the last row is on
	 * screen. loadBool blocks further page requests while a fetch runs, and stays true after an
	 * empty later page.
	 */
	int pageindex = 1;
	boolean isRefreshFoot = false;
	boolean loadBool = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_mymsg);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen rebuilds the list from page 1 instead of appending to what was
		// shown before.
		pageindex = 1;
		isRefreshFoot = false;
		loadBool = false;

		data.clear();
		adapter.notifyDataSetChanged();

		userAccount = GxyxyApplication.userinfo.getUserAccount();
		params[0] = userAccount;
		params[1] = pageindex + "";
		new getMyMsg().execute(params);
	}

	private void init() {
		setTitle("我的消息");
		setRightBtn(null);
		data = new ArrayList<UserMyMsg>();
		lvMymsg = (ListView) findViewById(R.id.lvMyMsg);
		adapter = new UserMyMsgAdapter(UserMyMsgActivity.this, data);
		lvMymsg.setAdapter(adapter);
		lvMymsg.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// pageindex is advanced here even when loaddata then sends nothing because
				// loadBool is set.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& isRefreshFoot) {
					pageindex++;
					loaddata();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: 20 rows in total, first visible row 12 and 8 rows visible gives 20, so
				// the bottom has been reached.
				int endItem = firstVisibleItem + visibleItemCount;
				if (endItem == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});
		lvMymsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes data directly, because the adapter's rows are exactly the data
				// list.
				UserMyMsg msg = data.get(position);
				// mark as read
				new readMsg().execute(new String[] { msg.getId() });
				Intent intent = new Intent(UserMyMsgActivity.this,
						UserMyMsgDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("msgId", msg.getId());
				bundle.putString("title", msg.getTitle());
				bundle.putString("created", msg.getCreated());
				bundle.putString("content", msg.getContent());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private class getMyMsg extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// Clearing loadBool lets the next scroll request a page. Only the empty-later-page
			// branch below sets it again.
			loadBool = false;
			if (null != result) {
				if (JUtil.GetJsonStatu(result)) {
					List<UserMyMsg> datas = JUtil.fromJson(result,
							new TypeToken<List<UserMyMsg>>() {
							}.getType());
					if (null != datas && datas.size() > 0) {
						data.addAll(datas);
						adapter.notifyDataSetChanged();
						loadBool = false;
					} else {
						// An empty page after the first means the end was reached, so loadBool
						// stays true and further scrolls send no request. An empty first page
						// shows the no-data state instead.
						if (pageindex > 1) {
							loadBool = true;
							DialogHelper.showTost(UserMyMsgActivity.this,
									"没有更多数据");
						} else
							setPageLoadNoData();
					}
				} else {
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(UserMyMsgActivity.this, errormsg);
					// On a server error or a null result, the page counter is stepped back so the
					// next scroll asks for the same page again. Page 1 is never decremented.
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
			JSONObject result = new UserWS(UserMyMsgActivity.this)
					.fetchMsgByPage(userAccount, page);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(UserMyMsgActivity.this, "");
		}
	}

	private class readMsg extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String msgId = params[0];
			new UserWS(UserMyMsgActivity.this).readMsg(msgId);
			return null;
		}
	}

	private void loaddata() {
		// The page slot is written even when a fetch is already pending and no new task starts.
		params[1] = pageindex + "";
		if (!loadBool) {
			loadBool = true;
			new getMyMsg().execute(params);
		}
	}
}
