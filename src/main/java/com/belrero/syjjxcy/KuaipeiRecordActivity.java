/*
 * Lists the signed-in user's quick-claim records page by page in a pull-to-refresh list and opens
 * a detail screen for a tapped record. GetRecord fetches one page by account and page number,
 * appends it to the shared list and advances index. Pull-down restarts from page 1 with an emptied
 * list, and pull-up asks for the page held in index. A tapped record is passed as a Serializable
 * extra "kid" to KuaipeiRecordDetailActivity.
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
import com.belrero.syjjxcy.model.KuaipeiListMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.SoonWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.TimeUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KuaipeiRecordActivity extends BaseActivity {
	
	private PullToRefreshListView lvRecord;
	private LayoutInflater inflater;
	
	private ThisAdapter adapter;
	private List<KuaipeiListMDL> list=new ArrayList<KuaipeiListMDL>();
	/**
	 * The next page to request. It starts at 1 and grows only when a page returns items, so after
	 * pages 1 and 2 load it is 3, and an empty page keeps it unchanged for the next pull-up.
	 */
	private int index =1;
	
	PullToRefreshBase.OnRefreshListener2<ListView> listener=new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The task's result is delivered on the main thread after this method returns, so the
			// reset and clear below happen first and page 1 lands in an empty list.
			new GetRecord().execute(new String[]{"1"});
			index=1;
			list.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView, int pageIndex) {
			// Uses the activity's own index counter; the pageIndex argument is ignored.
			new GetRecord().execute(new String[]{index+""});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_pulltolistview);
		setTitle("历史记录");
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(this);
		lvRecord = (PullToRefreshListView) findViewById(R.id.prlvbase);
		adapter = new ThisAdapter();
		lvRecord.setAdapter(adapter);
		lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header takes position 0
				Intent intent = new Intent(KuaipeiRecordActivity.this,KuaipeiRecordDetailActivity.class);
				intent.putExtra("kid", (Serializable)list.get(position-1));
				startActivity(intent);
			}
		});
		lvRecord.setOnRefreshListener(listener);
		// The first page is loaded directly, without waiting for a pull gesture.
		new GetRecord().execute(new String[]{"1"});
	}
	
	class GetRecord extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the refresh indicator. onRefreshComplete in onPostExecute hides it again on
			// every outcome.
			lvRecord.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			SoonWS soonWS = new SoonWS(KuaipeiRecordActivity.this);
			// GxyxyApplication.userinfo must be set before this screen opens, because it is
			// dereferenced here on the background thread.
			return soonWS.fetchkclporder(GxyxyApplication.userinfo.getUserAccount(),params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			lvRecord.onRefreshComplete();
			if (json != null) {
				if (JUtil.GetJsonStatu(json)) {
					Type type = new TypeToken<List<KuaipeiListMDL>>() {}.getType();
					List<KuaipeiListMDL> datas = (List<KuaipeiListMDL>) JUtil.fromJson(json, type);
					// An empty page is reported as having no more data, and index is not advanced.
					if (datas != null && datas.size() > 0) {
						list.addAll(datas);
						index++;
						adapter.notifyDataSetChanged();
					}else{
						DialogHelper.showTost(KuaipeiRecordActivity.this, "没有更多数据");
					}
				} else {
					DialogHelper.showTost(KuaipeiRecordActivity.this, JUtil.GetErrorString(json, "msg"));
				}
			} else {
				DialogHelper.showTost(KuaipeiRecordActivity.this, "网络错误，请重试");
			}
		}
	}
	
	class ThisAdapter extends BaseAdapter{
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
			ViewHolder holder=null;
			KuaipeiListMDL info = list.get(position);
			if(convertView==null){
				holder=new ViewHolder();
				convertView = inflater.inflate(R.layout.item_kuaipei_record, null);
				holder.tvAddress=(TextView) convertView.findViewById(R.id.tv_address);
				holder.tvDate=(TextView) convertView.findViewById(R.id.tv_date);
				holder.tvStatus=(TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Each text is written only when its field is non-null.
			if(info.getAccidentAddress()!=null){
				holder.tvAddress.setText(info.getAccidentAddress());
			}
			if(info.getCreated()!=null){
				holder.tvDate.setText(TimeUtil.timeAgo(info.getCreated()));
			}
			// Status codes "0" to "3" map to four labels. Any other code writes no status text.
			if(info.getStatus()!=null){
				if(info.getStatus().equals("0")){
					holder.tvStatus.setText("已提交");
				}
				if(info.getStatus().equals("1")){
					holder.tvStatus.setText("审核中");
				}
				if(info.getStatus().equals("2")){
					holder.tvStatus.setText("已完成");
				}
				if(info.getStatus().equals("3")){
					holder.tvStatus.setText("审核不通过");
				}
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView tvStatus;
			TextView tvAddress;
			TextView tvDate;
		}
	}

}
