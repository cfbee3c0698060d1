/*
 * Shows the reference number passed in under the "slbh" extra and, once a location fix arrives,
 * lists nearby points of interest. onCreate builds the views, binds the adapter to the shared list
 * and calls startLocation. BaseActivity then hands the fix to onLocation, which runs LoadNeaePoi.
 * The task converts the coordinates, fetches the first page of type "8" points from PoiWS, appends
 * the results to the list and refreshes the adapter. Failures show a toast instead. The OK button
 * only closes the screen.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.belrero.net.RequestParams;
import com.belrero.syjjxcy.adapter.BianminDetailAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.BianMinInfoMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.syjjxcy.widget.ListViewForScrollView;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.SystemUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KuaipeiLastActivity extends BaseActivity {
	
	/**
	 * A ListViewForScrollView is used because this list sits inside a scrolling layout together
	 * with the reference number and the button.
	 */
	private ListViewForScrollView lvNearPoi;
	/**
	 * The adapter and LoadNeaePoi share this one instance, so results added here appear in the
	 * list once notifyDataSetChanged is called.
	 */
	private List<BianMinInfoMDL> list=new ArrayList<BianMinInfoMDL>();
	private BianminDetailAdapter adapter;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_kuaipeilast);
		setTitle("快处快赔");
		String slbh = getIntent().getStringExtra("slbh");
		TextView tvSlbh = (TextView) findViewById(R.id.tv_slbh);
		tvSlbh.setText(slbh);
		Button btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvNearPoi = (ListViewForScrollView) findViewById(R.id.lv_nearpoi);
		inflater = LayoutInflater.from(this);
		// The adapter keeps a reference to list rather than a snapshot, which is why addAll plus
		// notifyDataSetChanged in onPostExecute is enough to show new rows.
		adapter = new BianminDetailAdapter(this, list, true, true);
		lvNearPoi.setAdapter(adapter);
		// Nothing is fetched until a fix arrives through onLocation, so the list stays empty until
		// then.
		startLocation();
	}

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		LoadNeaePoi task=new LoadNeaePoi();
		// The coordinates travel as strings and are parsed back in doInBackground, for example
		// 30.5 becomes "30.5" and then the double 30.5 again.
		task.execute(new String[]{location.getLatitude()+"",location.getLongitude()+""});
	}
	
	class LoadNeaePoi extends AsyncTask<String, String, JSONObject>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			String lat=arg0[0];
			String lng=arg0[1];
			double llat=Double.parseDouble(lat);
			double llng=Double.parseDouble(lng);
			// Baidu coordinates are converted to GPS before querying nearby POIs
			LatLng baidugps=new LatLng(llat,llng);
			LatLng gps = JUtil.convertBaiduToGPS(baidugps);
			lat=gps.latitude+"";
			lng=gps.longitude+"";
			// The request always asks for page 1 of type "8" around the converted position. No
			// later pages are requested.
			RequestParams params=new RequestParams();
			params.put("poitype", "8");
			params.put("page", "1");
			params.put("lat", lat);
			params.put("lng", lng);
			return new PoiWS(KuaipeiLastActivity.this).fetchNearPOIExtByPage(params);
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			if(json!=null){
				if(JUtil.GetJsonStatu(json)){
					Type type=new TypeToken<List<BianMinInfoMDL>>(){}.getType();
					List<BianMinInfoMDL> datas=(List<BianMinInfoMDL>) JUtil.fromJson(json,type);
					// A null or empty result leaves the list and adapter untouched, without any
					// message.
					if(datas!=null&&datas.size()>0){
						list.addAll(datas);
						adapter.notifyDataSetChanged();
					}					
				}else{
					DialogHelper.showTost(KuaipeiLastActivity.this, JUtil.GetErrorString(json, "msg"));
				}
			}else{
				DialogHelper.showTost(KuaipeiLastActivity.this, "网络错误，请重试");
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_near_poi, null);
				holder=new ViewHolder();
				holder.tvName=(TextView) convertView.findViewById(R.id.tv_name);
				holder.tvAddress=(TextView) convertView.findViewById(R.id.tv_address);
				holder.tvphone=(TextView) convertView.findViewById(R.id.tv_phone);
				holder.tvDistance=(TextView) convertView.findViewById(R.id.tv_distance);
				holder.infoCall=(LinearLayout) convertView.findViewById(R.id.info_call);
				holder.infoMap=(LinearLayout) convertView.findViewById(R.id.info_map);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(list.get(position).getName());
			holder.tvAddress.setText(list.get(position).getAddress());
			holder.tvphone.setText(list.get(position).getPhone());
			holder.tvDistance.setText(list.get(position).getDisWithMeDesc()==null?"":list.get(position).getDisWithMeDesc());
			holder.infoCall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// only the first of several comma-separated numbers is dialled
					String temp="";
					if(list.get(position).getPhone().indexOf(",")==-1){
						temp = list.get(position).getPhone();
					}else{
						temp = list.get(position).getPhone().split(",")[0];
					}
					SystemUtil.CallPhone(KuaipeiLastActivity.this, temp);
				}
			});
			holder.infoMap.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GxyxyApplication.appBianMinInfoMDL=list.get(position);
					ActivityUtil.openActivity(KuaipeiLastActivity.this, AddressActivity.class);
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			TextView tvName;
			TextView tvAddress;
			TextView tvDistance;
			TextView tvphone;
			LinearLayout infoCall;
			LinearLayout infoMap;
		}
		
	} 

}
