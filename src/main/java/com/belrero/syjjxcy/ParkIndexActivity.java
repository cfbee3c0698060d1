/*
 * Shows parking-index data on three swipeable pages: a paged pull-to-refresh list of parking near
 * the launch coordinates, and two area lists fetched with the fixed area codes "0" and "1".
 * onCreate reads lat/lon from the Intent, builds the three page views into a ViewPager and starts
 * all three fetches at once. Each fetch is an AsyncTask whose onPostExecute fills its own list
 * field on the main thread and notifies the matching adapter. Tab taps and page swipes both keep
 * the highlighted tab label in step with the current page, and the nearby list pages through
 * results with the index counter.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.ParkAreaMDL;
import com.belrero.syjjxcy.model.ParkIndexMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.ParkingWs;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ParkIndexActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvPark,tvArea,tvMarket;
	private ViewPager vpIndex;
	private PullToRefreshListView pvIndex;
	private ListView lvIndex,lvIndex1;
	private ParkAdapter parkAdapter;
	private AreaAdapter areaAdapter;
	private AreaAdapter1 areaAdapter1;
	private LayoutInflater inflater;
	
	/**
	 * Rows of the nearby list, shared by GetParkIndex (appends) and ParkAdapter (reads); emptied
	 * only by a pull-down refresh.
	 */
	private List<ParkIndexMDL> indexList = new ArrayList<ParkIndexMDL>();
	/**
	 * Rows for area code "0"; GetAreaIndex replaces its whole contents on each load.
	 */
	private List<ParkAreaMDL> areaList = new ArrayList<ParkAreaMDL>();
	/**
	 * Rows for area code "1"; GetAreaIndex1 replaces its whole contents on each load.
	 */
	private List<ParkAreaMDL> areaList1 = new ArrayList<ParkAreaMDL>();
	/**
	 * Page views in insertion order, so ViewPager positions 0, 1 and 2 belong to tvPark, tvArea
	 * and tvMarket.
	 */
	private List<View> list = new ArrayList<View>();
	private String lon,lat;
	/**
	 * Next page number to request; starts at 1 and only advances after a non-empty page arrives.
	 */
	private int index = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_park_index);
		setTitle("停车指数");
		// A missing extra falls back to 0, so the request then carries "0.0" as the coordinate.
		lat = String.valueOf(getIntent().getDoubleExtra("lat", 0));
		lon = String.valueOf(getIntent().getDoubleExtra("lon", 0));
		// Must be set before init(), because createMyVp and all three adapters inflate with it.
		inflater = LayoutInflater.from(this);
		init();
	}
	
	private void init() {
		tvPark = (TextView) findViewById(R.id.tv_park);
		tvArea = (TextView) findViewById(R.id.tv_area);
		tvMarket = (TextView) findViewById(R.id.tv_market);
		vpIndex = (ViewPager) findViewById(R.id.vp_index);
		tvArea.setOnClickListener(this);
		tvMarket.setOnClickListener(this);
		tvPark.setOnClickListener(this);
		createMyVp();
	}

	/**
	 * The order of the list.add calls fixes the page positions that onClick and onPageSelected
	 * rely on.
	 */
	private void createMyVp() {
		View v1=inflater.inflate(R.layout.activity_pulltorefresh, null);
		pvIndex = (PullToRefreshListView) v1.findViewById(R.id.pl_listview);
		parkAdapter = new ParkAdapter();
		pvIndex.setAdapter(parkAdapter);
		list.add(v1);
		
		View v2=inflater.inflate(R.layout.activity_listview, null);
		lvIndex = (ListView) v2.findViewById(R.id.lv_listview);
		areaAdapter = new AreaAdapter();
		lvIndex.setAdapter(areaAdapter);
		list.add(v2);
		
		// Reuses the layout of page two; each inflate gives a separate view tree, so lvIndex1 is a
		// different ListView from lvIndex.
		View v3=inflater.inflate(R.layout.activity_listview, null);
		lvIndex1 = (ListView) v3.findViewById(R.id.lv_listview);
		areaAdapter1 = new AreaAdapter1();
		lvIndex1.setAdapter(areaAdapter1);
		list.add(v3);
		
		BasePageAdapter vadapter = new BasePageAdapter(this,list);
		vpIndex.setAdapter(vadapter);
		// Starts the first loads directly; the refresh listener is attached afterwards and only
		// serves later pulls.
		getInfo();
		pvIndex.setOnRefreshListener(refreshListener2);
		vpIndex.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Recolors the tabs when the user swipes, so the highlight follows the page, not
				// only tab taps.
				if (position==0) {
					tvPark.setTextColor(getResources().getColor(R.color.tabcheck));
					tvArea.setTextColor(getResources().getColor(R.color.tabuncheck));
					tvMarket.setTextColor(getResources().getColor(R.color.tabuncheck));
				}
				if (position==1) {
					tvPark.setTextColor(getResources().getColor(R.color.tabuncheck));
					tvArea.setTextColor(getResources().getColor(R.color.tabcheck));
					tvMarket.setTextColor(getResources().getColor(R.color.tabuncheck));
				}
				if (position==2) {
					tvPark.setTextColor(getResources().getColor(R.color.tabuncheck));
					tvArea.setTextColor(getResources().getColor(R.color.tabuncheck));
					tvMarket.setTextColor(getResources().getColor(R.color.tabcheck));
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		pvIndex.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent();
				in.setClass(ParkIndexActivity.this, ParkDetailActivity.class);
				// Positions reported by pvIndex are one higher than indexList positions, so the
				// first data row at position 1 reads element 0.
				in.putExtra("num", indexList.get(position-1).getRecordNo());
				startActivity(in);
				ActivityUtil.pendingTransition_start(ParkIndexActivity.this);
			}
		});
	}
	/**
	 * Colors are set here as well as in onPageSelected, so the highlight is correct even when the
	 * tapped tab is already the current page and no page change fires.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(tvPark)) {
			tvPark.setTextColor(getResources().getColor(R.color.tabcheck));
			tvArea.setTextColor(getResources().getColor(R.color.tabuncheck));
			tvMarket.setTextColor(getResources().getColor(R.color.tabuncheck));
			vpIndex.setCurrentItem(0);
		}else if (v.equals(tvArea)) {
			tvPark.setTextColor(getResources().getColor(R.color.tabuncheck));
			tvArea.setTextColor(getResources().getColor(R.color.tabcheck));
			tvMarket.setTextColor(getResources().getColor(R.color.tabuncheck));
			vpIndex.setCurrentItem(1);
		}else if (v.equals(tvMarket)) {
			tvPark.setTextColor(getResources().getColor(R.color.tabuncheck));
			tvArea.setTextColor(getResources().getColor(R.color.tabuncheck));
			tvMarket.setTextColor(getResources().getColor(R.color.tabcheck));
			vpIndex.setCurrentItem(2);
		}
	}
	/**
	 * Pull-down restarts the nearby list from page 1; pull-up fetches the next page and appends
	 * it.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Clearing and notifying before the request removes the old rows at once; resetting
			// index makes the new request ask for page 1.
			indexList.clear();
			parkAdapter.notifyDataSetChanged();
			index = 1;
			getParkInfo();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,
				int currentPage) {
			// index already points past the last loaded page, so no increment is needed here.
			getParkInfo();
		}
	};
	
	/**
	 * The three tasks are independent and may finish in any order; each touches only its own list
	 * and adapter.
	 */
	private void getInfo(){
		getParkInfo();
		getArea();
		getArea1();
	}
	private void getParkInfo(){
		// The page number travels as a string, e.g. index 3 becomes "3" and arrives as params[0].
		new GetParkIndex().execute(index+"");
	}

	private void getArea(){
		// The argument is not read; GetAreaIndex uses a fixed area code.
		new GetAreaIndex().execute("");
	}
	private void getArea1(){
		new GetAreaIndex1().execute("");
	}
	
	/**
	 * 附近停车指数
	 *
	 */
	class GetParkIndex extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the refreshing indicator; onPostExecute clears it whatever the outcome.
			pvIndex.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			ParkingWs ws = new ParkingWs(ParkIndexActivity.this);
			// Sends the page number with the coordinates read in onCreate.
			JSONObject jresult = ws.getNearParkIndexByPage(params[0], lon, lat);
			return jresult;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Runs before any result check, so a failed or empty response also stops the
			// indicator.
			pvIndex.onRefreshComplete();
			if (result!=null) {
				if(JUtil.GetJsonStatu(result)){
					List<ParkIndexMDL> datas = (List<ParkIndexMDL>) JUtil.fromJson(result, new TypeToken<List<ParkIndexMDL>>(){}.getType());
					// E.g. page 1 returns 10 rows: indexList grows to 10 and index becomes 2; an
					// empty page leaves index unchanged, so the next pull-up asks for the same
					// page again.
					if (datas!=null && datas.size()>0) {
						indexList.addAll(datas);
						index++;
						parkAdapter.notifyDataSetChanged();
					}
				}else{
					// Shows the server's own message, read from the "msg" key of the response.
					DialogHelper.showTost(ParkIndexActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else{
				// A null result means no usable response, so a generic network-error toast is
				// shown instead.
				DialogHelper.showTost(ParkIndexActivity.this, "网络错误，请重试");
			}
		}
	}
	
	/**
	 * 区域 "0" 的停车指数
	 *
	 */
	class GetAreaIndex extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			ParkingWs ws = new ParkingWs(ParkIndexActivity.this);
			// Ignores params and always asks for area "0".
			JSONObject jresult = ws.getParkIndexByArea("0");
			return jresult;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result!=null) {
				if(JUtil.GetJsonStatu(result)){
					List<ParkAreaMDL> datas = (List<ParkAreaMDL>) JUtil.fromJson(result, new TypeToken<List<ParkAreaMDL>>(){}.getType());
					// Clear-then-add replaces the rows instead of appending, so repeated loads do
					// not duplicate entries.
					areaList.clear();
					areaList.addAll(datas);
					areaAdapter.notifyDataSetChanged();
				}else{
					DialogHelper.showTost(ParkIndexActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else{
				DialogHelper.showTost(ParkIndexActivity.this, "网络错误，请重试");
			}
		}
	}
	
	/**
	 * 区域 "1" 的停车指数
	 *
	 */
	class GetAreaIndex1 extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			ParkingWs ws = new ParkingWs(ParkIndexActivity.this);
			// Ignores params and always asks for area "1".
			JSONObject jresult = ws.getParkIndexByArea("1");
			return jresult;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result!=null) {
				if(JUtil.GetJsonStatu(result)){
					List<ParkAreaMDL> datas = (List<ParkAreaMDL>) JUtil.fromJson(result, new TypeToken<List<ParkAreaMDL>>(){}.getType());
					// Replaces areaList1 wholesale for the same reason as in GetAreaIndex.
					areaList1.clear();
					areaList1.addAll(datas);
					areaAdapter1.notifyDataSetChanged();
				}else{
					DialogHelper.showTost(ParkIndexActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else{
				DialogHelper.showTost(ParkIndexActivity.this, "网络错误，请重试");
			}
		}
	}
	
	/**
	 * Reads indexList directly, so after notifyDataSetChanged the row count follows whatever
	 * GetParkIndex has appended.
	 */
	class ParkAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return indexList.size();
		}

		@Override
		public Object getItem(int position) {
			return indexList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is created once per newly inflated row and kept in its tag, so recycled
			// rows skip the findViewById lookups.
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_park_index, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// When the name or condition is null, setText is not called for that field.
			if (indexList.get(position).getName()!=null) {
				holder.tvName.setText(indexList.get(position).getName());
			}
			if (indexList.get(position).getParkingStopCondition()!=null) {
				holder.tvIndex.setText(indexList.get(position).getParkingStopCondition());
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView tvName;
			TextView tvIndex;
		}
	}
	/**
	 * Same item layout as the nearby list, bound to areaList and showing the area name instead of
	 * a parking name.
	 */
	class AreaAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return areaList.size();
		}

		@Override
		public Object getItem(int position) {
			return areaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_park_index, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
				holder.ivFlag = (ImageView) convertView.findViewById(R.id.iv_flag);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind because rows are recycled; INVISIBLE rather than GONE keeps the
			// flag's space in the layout.
			holder.ivFlag.setVisibility(View.INVISIBLE);
			if (areaList.get(position).getAreaName()!=null) {
				holder.tvName.setText(areaList.get(position).getAreaName());
			}
			if (areaList.get(position).getParkingStopCondition()!=null) {
				holder.tvIndex.setText(areaList.get(position).getParkingStopCondition());
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView tvName;
			TextView tvIndex;
			ImageView ivFlag;
		}
	}
	
	/**
	 * Identical binding to AreaAdapter, but backed by areaList1 for area "1".
	 */
	class AreaAdapter1 extends BaseAdapter{
		@Override
		public int getCount() {
			return areaList1.size();
		}

		@Override
		public Object getItem(int position) {
			return areaList1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_park_index, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
				holder.ivFlag = (ImageView) convertView.findViewById(R.id.iv_flag);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Hidden on each bind for the same recycling reason as in AreaAdapter.
			holder.ivFlag.setVisibility(View.INVISIBLE);
			if (areaList1.get(position).getAreaName()!=null) {
				holder.tvName.setText(areaList1.get(position).getAreaName());
			}
			if (areaList1.get(position).getParkingStopCondition()!=null) {
				holder.tvIndex.setText(areaList1.get(position).getParkingStopCondition());
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView tvName;
			TextView tvIndex;
			ImageView ivFlag;
		}
	}
}
