/*
 * Shows a paged list of CarKnowledgeMDL items for one "type" taken from the fragment arguments,
 * and opens ZixunSafeDetailActivity with a tapped item. Paging state lives in the list view's own
 * page index rather than in a field. Pull-up requests the page after that index, a successful load
 * increments it, and pull-down clears the list and restarts at page 1. The first load waits for
 * onResume through loadOnce and is retried on each resume until one succeeds.
 */
package com.belrero.syjjxcy.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.fragments.BaseFragment;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.ZixunSafeDetailActivity;
import com.belrero.syjjxcy.adapter.ZixunSafeAdapter;
import com.belrero.syjjxcy.model.CarKnowledgeMDL;
import com.belrero.syjjxcy.webserver.MessageWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ZixunSafeFragment extends BaseFragment {
	private PullToRefreshListView prlvbase;
	private ZixunSafeAdapter adapter;
	private List<CarKnowledgeMDL> mList;
	private loadDataTask task;
	private MessageWS ws;
	/**
	 * Cleared only when a load succeeds, so a failed first load is retried on the next onResume.
	 */
	private boolean isfirstload=true;
	String type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prlvbase = (PullToRefreshListView) setBaseContentLayout(
				R.layout.base_pulltolistview).findViewById(R.id.prlvbase);
		mList = new ArrayList<CarKnowledgeMDL>();
		adapter = new ZixunSafeAdapter(getActivity(), mList);
		prlvbase.setAdapter(adapter);
		prlvbase.setOnRefreshListener(refreshListener2);
		// The fragment must be created with arguments holding "type"; the value goes with every
		// fetch.
		type = getArguments().getString("type");
		prlvbase.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Subtracts one, so the first data row is at position 1.
				CarKnowledgeMDL mdl=mList.get(arg2-1);
				Intent intent=new Intent(getActivity(),ZixunSafeDetailActivity.class);
				intent.putExtra("mdl", mdl);
				startActivity(intent);
			}});
		ws = new MessageWS(getActivity());
	}
	
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2=new PullToRefreshBase.OnRefreshListener2<ListView>(){

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mList.clear();
			adapter.notifyDataSetChanged();
			loadData(1);
			// The index is set to 0 while page 1 loads, and success raises it to 1, so the next
			// pull-up requests page 2.
			prlvbase.setPageIndex(0);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,
				int pageIndex) {
			// pageIndex counts the pages already loaded; with two loaded this asks for page 3.
			loadData(pageIndex+1);
		}
	};
	
	/**
	 * 类似onCreate第一次加载数据
	 */
	public void loadOnce(){
		if(isfirstload){
			loadData(1);
		}
	}

	private void loadData(int page){
		if(task!=null){
			// cancel(false) lets the old fetch run to its end uninterrupted, but its onPostExecute
			// is skipped.
			task.cancel(false);
		}
		task=new loadDataTask(page+"",type);
		// Each load gets a new cached pool; starting a load cancels the previous one, so only the
		// latest result is applied.
		task.executeOnExecutor(Executors.newCachedThreadPool());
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
	
	class loadDataTask extends AsyncTask<String, String, JSONObject> {
		String page,type;
		
		/**
		 * Expects at least two values: the page first, then the type.
		 */
		public loadDataTask(String ...params) {
			super();
			this.page = params[0];
			this.type = params[1];
		}

		@Override
		protected void onPreExecute() {
			prlvbase.setRefreshing();
			super.onPreExecute();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			// Uses the constructor's values, since executeOnExecutor is called with no params.
			return ws.fetchCarKnowledge(page,type);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			prlvbase.onRefreshComplete();
			// Success appends the page, advances the page index and ends first-load retries;
			// failure shows the server's "msg" and leaves the index unchanged.
			if(JsonUtil.GetJsonStatu(result)){
				List<CarKnowledgeMDL> data=(List<CarKnowledgeMDL>) JsonTransfer.fromJson(result, new TypeToken<List<CarKnowledgeMDL>>(){}.getType());
				mList.addAll(data);
				adapter.notifyDataSetChanged();
				prlvbase.setPageIndex(prlvbase.getPageIndex()+1);
				isfirstload=false;
			}else{
				DialogHelper.showTost(getActivity(), JsonUtil.GetString(result,"msg"));
			}
		}
		
	}
}
