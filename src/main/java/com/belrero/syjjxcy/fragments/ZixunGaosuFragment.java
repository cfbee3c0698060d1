/*
 * Shows a paged list of GaosuMDL records fetched from MessageWS.fetchInfoByPage, and opens
 * ZixunGaosuDetailActivity for a tapped row. onCreate wires the list view, adapter and listeners,
 * then starts the first load. Each load runs in a GetPageData task that reads the shared page
 * counter in the background; its result handler appends to the shared list and advances the
 * counter. Pull-down resets the counter and clears the list before reloading. Pull-up simply loads
 * the page the counter points at.
 */
package com.belrero.syjjxcy.fragments;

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
import com.belrero.fragments.BaseFragment;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.ZixunGaosuDetailActivity;
import com.belrero.syjjxcy.model.GaosuMDL;
import com.belrero.syjjxcy.util.DialogHelper;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.MessageWS;
import com.belrero.util.ActivityUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZixunGaosuFragment extends BaseFragment{
	/**
	 * Backing data for GaosuAdapter, which reads it directly; appended only by onPostExecute and
	 * emptied only by pull-down.
	 */
	List<GaosuMDL> list = new ArrayList<GaosuMDL>();
	
	private PullToRefreshListView plGaosu;
	private GaosuAdapter adapter;;
	
	/**
	 * Page number of the next request: starts at 1, rises only after a non-empty page arrives, and
	 * returns to 1 on pull-down; after pages 1 and 2 have loaded it holds 3.
	 */
	private int index = 1;
	/**
	 * Latest load task, kept so getData can cancel one that is still running.
	 */
	private GetPageData getDataTask;
	
	
	
	
	
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		View v=setBaseContentLayout(R.layout.activity_zixun_gaosu);
		// init must run before getData, because the task's onPreExecute calls
		// plGaosu.setRefreshing.
		init(v);
		getData();
	}
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// The counter is reset before the fetch so page 1 is requested, and the adapter is
			// notified at once so the view drops the cleared rows.
			index = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,
				int pageIndex) {
			// The widget's pageIndex is ignored; the next page comes from index.
			getData();
		}
	};
	
	
	
	private void init(View view){
		
		plGaosu = (PullToRefreshListView)view.findViewById(R.id.pl_listview);
		adapter = new GaosuAdapter();
		plGaosu.setAdapter(adapter);
		plGaosu.setOnRefreshListener(onRefreshListener);
		plGaosu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 
					Intent intent = new Intent();
					intent.setClass(getActivity(), ZixunGaosuDetailActivity.class);
					Bundle bundle = new Bundle();
					// Subtracts one to map the list view position to the list index, so the first
					// data row is at position 1.
					bundle.putSerializable("data", list.get(position-1));
					// The record is nested in a Bundle stored under "bundle", so the detail screen
					// must read that Bundle first and then the "data" key.
					intent.putExtra("bundle", bundle);
					
					startActivity(intent);
					ActivityUtil.pendingTransition_start(getActivity());
					
				}
		});

	}
	
	private void getData() {
		// Cancelling a running task keeps its result out of onPostExecute, so a stale page is not
		// appended after a pull-down has cleared the list.
		if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING)
			getDataTask.cancel(true);
		getDataTask = new GetPageData();
		getDataTask.execute("");
	}

	class GetPageData extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			plGaosu.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			MessageWS ws = new MessageWS(getActivity());
			// index is read on the background thread, at the moment the fetch starts.
			JSONObject object = ws.fetchInfoByPage(index+"");
			return object;
		}
		

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			plGaosu.onRefreshComplete();
			// A null result is reported as a network error, while a false status shows the
			// server's "msg" field.
			if (result!=null) {
				if (JUtil.GetJsonStatu(result)) {
					List<GaosuMDL> datas = (List<GaosuMDL>) JUtil.fromJson(result,new TypeToken<List<GaosuMDL>>(){}.getType());
					if (datas.size()>0) {
						list.addAll(datas);
						// The counter advances only on a non-empty page, so after an empty page
						// the next pull-up asks for the same page again.
						index++;
						adapter.notifyDataSetChanged();
					}
					else {
						DialogHelper.showTost(getActivity(), "没有跟多数据了");

					}
				
				}else {
					DialogHelper.showTost(getActivity(), JUtil.GetErrorString(result, "msg"));

				}
			}else {
				DialogHelper.showTost(getActivity(), "网络错误，请重试");

			}
		}
	}
	
	class GaosuAdapter extends BaseAdapter{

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
			
			if (convertView==null) {
				holder = new ViewHolder();
				// Inflated without a parent.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_gaosu, null);
				holder.tvSection = (TextView) convertView.findViewById(R.id.tv_section);
				holder.tvVisibility = (TextView) convertView.findViewById(R.id.tv_visibility);
				holder.tvWeather = (TextView) convertView.findViewById(R.id.tv_weather);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tvBelong = (TextView) convertView.findViewById(R.id.tv_belong);
				holder.tvTfsj = (TextView) convertView.findViewById(R.id.tv_tfsj);
				convertView.setTag(holder);
			}else {
				// A recycled row reuses the holder stored in its tag, so findViewById runs only
				// once per row view.
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tvSection.setText("高速路段："+list.get(position).getDdsection());
			holder.tvBelong.setText("所属大队："+list.get(position).getSsdd());
			holder.tvVisibility.setText("能见度："+list.get(position).getVisibility());
			holder.tvWeather.setText("天气："+list.get(position).getWeather());
			holder.tvStatus.setText("主线管制状态："+list.get(position).getMainlinecontrol());
			holder.tvTfsj.setText("突发事件："+list.get(position).getEmergencydesc());
			return convertView;
		}
		
		class ViewHolder{
			TextView tvSection,tvVisibility,tvWeather,tvStatus,tvBelong,tvTfsj;
		}
		
	}

}
