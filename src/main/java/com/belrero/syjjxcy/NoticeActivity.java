/*
 * Lists parking announcements in a pull-to-refresh list, fetched page by page from MessageWS on a
 * background AsyncTask. The first load is triggered from onResume and repeats on each resume until
 * one load succeeds. Pulling down clears the list and restarts at page 1. Pulling up appends the
 * next page. Each successful response is appended to mList and advances the view's page index.
 * Tapping a row opens ZixunSafeDetailActivity with that item.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.adapter.ZixunSafeAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.CarKnowledgeMDL;
import com.belrero.syjjxcy.webserver.MessageWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {

	private PullToRefreshListView prlvbase;
	private List<CarKnowledgeMDL> mList;
	private ZixunSafeAdapter adapter;
	private loadDataTask task;
	private MessageWS ws;
	/**
	 * Cleared only after a successful response, so a failed first load is retried on the next
	 * resume.
	 */
	private boolean isfirstload=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_pulltolistview);
		setTitle("公告");
		initView();
	}

	private void initView() {
		prlvbase = (PullToRefreshListView) findViewById(R.id.prlvbase);
		mList = new ArrayList<CarKnowledgeMDL>();
		adapter = new ZixunSafeAdapter(this, mList);
		prlvbase.setAdapter(adapter);
		prlvbase.setOnRefreshListener(refreshListener2);
		
		prlvbase.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// The list position is shifted down by one before indexing mList: tapping position
				// 1 opens mList.get(0).
				CarKnowledgeMDL mdl = mList.get(position-1);
				Intent intent = new Intent(NoticeActivity.this,ZixunSafeDetailActivity.class);
				intent.putExtra("mdl", mdl);
				startActivity(intent);
			}
		});
		ws = new MessageWS(this);
	}
	
	public void loadOnce(){
		if(isfirstload){
			loadData(1);
		}
	}

	private void loadData(int pageindex) {
		// The page number travels as a string through the task's constructor; the execute
		// arguments are not used.
		task=new loadDataTask(pageindex+"");
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	OnRefreshListener2<ListView> refreshListener2=new OnRefreshListener2<ListView>() {
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,
				int pageIndex) {
			loadData(pageIndex+1);
			
		}
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The list is cleared and the page index is reset to 0 before the reload. The reload's
			// onPostExecute runs later on the UI thread and bumps the index to 1.
			mList.clear();
			adapter.notifyDataSetChanged();
			loadData(1);
			prlvbase.setPageIndex(0);
		}
	};
	class loadDataTask extends AsyncTask<String, String, JSONObject>{
		String page;
		
		public loadDataTask(String ...pages){
			page=pages[0];
		}
		@Override
		protected JSONObject doInBackground(String... arg0) {
			// Runs off the UI thread and only fetches; mList and the adapter are touched solely in
			// onPostExecute.
			return ws.getParkingAnnouncemeng(page);
		}
		@Override
		protected void onPreExecute() {
			prlvbase.setRefreshing();
			super.onPreExecute();
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			// The refresh indicator is stopped on both outcomes. On failure, the server's "msg"
			// field is shown as a toast and the page index stays unchanged.
			prlvbase.onRefreshComplete();
			if(JsonUtil.GetJsonStatu(json)){
				List<CarKnowledgeMDL> mdllist=(List<CarKnowledgeMDL>) JsonTransfer.fromJson(json, new TypeToken<List<CarKnowledgeMDL>> (){}.getType());
				mList.addAll(mdllist);
				adapter.notifyDataSetChanged();
				prlvbase.setPageIndex(prlvbase.getPageIndex()+1);
				isfirstload=false;
			}else{
				DialogHelper.showTost(NoticeActivity.this, JsonUtil.GetString(json, "msg"));
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		loadOnce();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

}
