/*
 * Shows traffic cameras in a grid fragment. The cameras come from a side list or from a keyword
 * search: the list's first two rows are fixed (nearby cameras and an overview map), and the rows
 * after them are roads fetched for the device location. Start-up runs in order: init starts
 * location, onLocation requests the road list, and that request's completion triggers the first
 * camera load. The field current holds the mode, and loadCCTV turns it into one AsyncTask. Each
 * camera task converts Vms results to CCTV, marks favourites against the application-wide id list,
 * and hands them to the fragment.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.syjjxcy.adapter.CCTVRoadAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.fragments.CSCXYCCTVGridFragment;
import com.belrero.syjjxcy.model.RoadMDL;
import com.belrero.syjjxcy.model.SimpleMap;
import com.belrero.syjjxcy.model.Vms;
import com.belrero.syjjxcy.util.DataTransferUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;


public class CCTVBakActivity extends BaseActivity {

	private ImageView selectForRoadImg,ivSearch;
	private Button selectForRoadBtn;
	private EditText selectForRoadEdit;
	private ListView lvRoads;
	private RelativeLayout rlSimpleMap,titleLayout;
	private BelreroImageView ivSimapleMap;
	/**
	 * Rows of the side list. Indexes 0 and 1 are the fixed entries added in init, and roads from
	 * the server are appended after them, so a row's index doubles as the value of current when it
	 * is clicked.
	 */
	private List<RoadMDL> dataMaps = new ArrayList<RoadMDL>();
	private CCTVRoadAdapter adapter;
	/**
	 * Latitude and longitude of the latest fix in Baidu coordinates, kept as strings for the
	 * nearby-camera request.
	 */
	private String lat="",lon="";
	/**
	 * Handles to the latest task of each kind, kept so loadCCTV can cancel one that is still
	 * running before starting another.
	 */
	private LoadRaodCCTVTask task;
	private LoadNearCCTVTask newCctvTask;
	private LinearLayout llLoading;
	private LoadEditCCTVTask editTask;
	private FrameLayout flNSimplemap;
	private FetchSYOverStatePic simplemapTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.activity_cctv);
		init();
	}

	/**
	 * Shared by the right image, the left button and the search icon; the view passed in decides
	 * the action.
	 */
	View.OnClickListener selectForRoadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(selectForRoadImg)) {
				openActivity(LikeCCTVActivity.class);
			} else if (v.equals(selectForRoadBtn)) {
				// The button toggles. With the road list shown it leaves the screen; after a
				// search has hidden the list it restores the list and reloads nearby cameras.
				if(lvRoads.getVisibility()==View.VISIBLE)
					onBackPressed();
				else{
					lvRoads.setVisibility(View.VISIBLE);
					current=0;
					loadCCTV();
					// If the box held text, clearing it also fires selectForRoadWatcher, which
					// sets current to 0 and calls loadCCTV again; that call cancels the nearby
					// task just started and runs a new one.
					selectForRoadEdit.setText("");
				}
			} else if (v.equals(ivSearch)) {
				// An empty keyword is refused with a toast, so a search is never started from here
				// with an empty query.
				if(selectForRoadEdit.getText().toString().equals("")){
					DialogHelper.showTost(CCTVBakActivity.this, "请输入搜索关键字");
				}else{
					// Hiding the road list marks search mode, and a negative current sends
					// loadCCTV to the keyword task, which reads the box text itself.
					lvRoads.setVisibility(View.GONE);
					current=-1;
					loadCCTV();
				}
			}
		}
	};
	TextWatcher selectForRoadWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Clearing the search box returns to the nearby cameras
			if(s.toString().length()<=0){
				lvRoads.setVisibility(View.VISIBLE);
				current=0;
				loadCCTV();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
			
	/**
	 * Binds views and listeners, seeds the two fixed rows, places the grid fragment and starts
	 * location; no cameras load until the road request after the first fix completes.
	 */
	private void init() {
		hideTitleLayout();
		selectForRoadImg = (ImageView) findViewById(R.id.imgRight);
		selectForRoadBtn = (Button) findViewById(R.id.btnLeft);
		selectForRoadEdit=(EditText) findViewById(R.id.selece_edit);
		ivSearch=(ImageView) findViewById(R.id.iv_cctv_search);
		flNSimplemap=(FrameLayout) findViewById(R.id.flContainer);
		rlSimpleMap=(RelativeLayout) findViewById(R.id.rl_simplemap);
		llLoading=(LinearLayout) findViewById(R.id.ll_loading);
		ivSimapleMap=(BelreroImageView) findViewById(R.id.iv_simplemap);
		titleLayout=(RelativeLayout) findViewById(R.id.this_titlelayout);
		titleLayout.setVisibility(View.GONE);
		selectForRoadBtn.setOnClickListener(selectForRoadClickListener);
		selectForRoadImg.setOnClickListener(selectForRoadClickListener);
		selectForRoadEdit.addTextChangedListener(selectForRoadWatcher);
		ivSearch.setOnClickListener(selectForRoadClickListener);
		setTitle("路况监控");
		setRightBtn("", R.drawable.btn_mycollect_selector);
		lvRoads=(ListView) findViewById(R.id.lvRoads);
		// Both fixed rows start checked; the first nearby load in loadCCTV rewrites the flags so
		// only row 0 stays checked.
		RoadMDL map2=new RoadMDL();
		map2.setRoadname("附近快拍");
		map2.setCheck(true);
		map2.setCameranum("12");
		dataMaps.add(map2);
		RoadMDL map3=new RoadMDL();
		map3.setRoadname("路况简图");
		map3.setCheck(true);
		map3.setCameranum("1");
		dataMaps.add(map3);
		adapter=new CCTVRoadAdapter(CCTVBakActivity.this, dataMaps);
		lvRoads.setAdapter(adapter);
		// Selecting row n sets current to n. Row 0 loads nearby cameras and row 1 shows the
		// overview map; row 3, for example, loads the cameras of the road named in
		// dataMaps.get(3). The check flags are then rewritten so only the clicked row is marked.
		lvRoads.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(dataMaps!=null){
					current=position;
					loadCCTV();
					for (int i = 0; i < dataMaps.size(); i++) {
						if(i==position){
							dataMaps.get(i).setCheck(true);
						}else{
							dataMaps.get(i).setCheck(false);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		// The fragment calls back through fragmentRefreshInterface when it wants a reload.
		fragment = new CSCXYCCTVGridFragment(this, null, fragmentRefreshInterface,102);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.flContainer, fragment).commitAllowingStateLoss();
		// The progress dialog opened here is closed in onLocation when the first fix arrives.
		startLocation();
		DialogHelper.showIOSProgressDialog("获取地理位置中...", this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refresh favourite flags, which may have changed in another screen
		if(list!=null&&list.size()>0){
			List<String> temp = GxyxyApplication.list;
			for (int i = 0; i < list.size(); i++) {
				boolean isfav = false;
				for (int j = 0; j < temp.size(); j++) {
					if (list.get(i)
							.getPoiId().equals(temp.get(j))) {
						isfav = true;
					}
				}
				list
						.get(i)
						.setIsfav(isfav);
			}
			fragment.loadData(list);
		}
	}
	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		// Location fixes arrive in Baidu coordinates, which fetchAroundCameraTwelveNew takes; the
		// road list is asked for with them converted to GPS.
		LatLng point = JUtil.convertBaiduToGPS(location.getLatitude(), location.getLongitude());
		lat = location.getLatitude()+"";
		lon = location.getLongitude()+"";
		// Each fix starts a road request with longitude passed before latitude, and LoadRaodTask
		// hands them on in that order.
		DialogHelper.closeIOSProgressDialog();
		new LoadRaodTask().execute(point.longitude+"",point.latitude+"");
	}
	/**
	 * The page index is ignored; any refresh the fragment asks for reloads whatever mode current
	 * holds.
	 */
	BaseFragment.IFragmentRefreshInterface fragmentRefreshInterface = new BaseFragment.IFragmentRefreshInterface() {

		@Override
		public void load(int pageIndex) {
			loadCCTV();
		}
	};
	
	@Override
	protected void onRightClick(View v) {
		openActivity(LikeCCTVActivity.class);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back mirrors selectForRoadBtn: it exits only while the road list is shown, and otherwise
		// leaves search mode. Returning true consumes the key either way.
		if (keyCode == event.KEYCODE_BACK) {
			if(lvRoads.getVisibility()==View.VISIBLE)
				onBackPressed();
			else{
				lvRoads.setVisibility(View.VISIBLE);
				current=0;
				loadCCTV();
				selectForRoadEdit.setText("");
			}
			return true;
		}
		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	// 0: nearby cameras, 1: overview map, >1: cameras of a road, <0: keyword search
	private int current=0;
	private List<CCTV> list =new ArrayList<>();
	private CSCXYCCTVGridFragment fragment;
	/**
	 * The overview map replaces the grid container only when current is 1. In the camera modes a
	 * running camera task is first cancelled with cancel(true), so its onPostExecute does not run
	 * and an older reply cannot overwrite the list. Each new task runs on its own cached thread
	 * pool instead of AsyncTask's serial default, so a cancelled task still blocked in
	 * doInBackground cannot delay it.
	 */
	private void loadCCTV() {
			if(current!=1){
				flNSimplemap.setVisibility(View.VISIBLE);
				rlSimpleMap.setVisibility(View.GONE);
			}else{
				flNSimplemap.setVisibility(View.GONE);
				rlSimpleMap.setVisibility(View.VISIBLE);
			}
			if(current==0){
				if(newCctvTask!=null&&newCctvTask.getStatus().equals(AsyncTask.Status.RUNNING)){
					newCctvTask.cancel(true);
				}
				if(task!=null&&task.getStatus().equals(AsyncTask.Status.RUNNING)){
					task.cancel(true);
				}
				if(editTask!=null&&editTask.getStatus().equals(AsyncTask.Status.RUNNING)){
					editTask.cancel(true);
				}
				// Re-marks row 0 as checked, because nearby mode is also entered by the back key,
				// the button or a cleared search, none of which pass through the item click
				// handler.
				for (int i = 0; i < dataMaps.size(); i++) {
					if(i==0){
						dataMaps.get(i).setCheck(true);
					}else{
						dataMaps.get(i).setCheck(false);
					}
				}
				newCctvTask=new LoadNearCCTVTask();
				newCctvTask.executeOnExecutor(Executors.newCachedThreadPool());
			}else if(current>1){
				if(newCctvTask!=null&&newCctvTask.getStatus().equals(AsyncTask.Status.RUNNING)){
					newCctvTask.cancel(true);
				}
				if(task!=null&&task.getStatus().equals(AsyncTask.Status.RUNNING)){
					task.cancel(true);
				}
				if(editTask!=null&&editTask.getStatus().equals(AsyncTask.Status.RUNNING)){
					editTask.cancel(true);
				}
				task=new LoadRaodCCTVTask();
				task.executeOnExecutor(Executors.newCachedThreadPool());
			}else if(current<0){
				if(newCctvTask!=null&&newCctvTask.getStatus().equals(AsyncTask.Status.RUNNING)){
					newCctvTask.cancel(true);
				}
				if(task!=null&&task.getStatus().equals(AsyncTask.Status.RUNNING)){
					task.cancel(true);
				}
				if(editTask!=null&&editTask.getStatus().equals(AsyncTask.Status.RUNNING)){
					editTask.cancel(true);
				}
				editTask=new LoadEditCCTVTask();
				editTask.executeOnExecutor(Executors.newCachedThreadPool());
			}else if(current==1){
				if(simplemapTask!=null&&simplemapTask.getStatus().equals(AsyncTask.Status.RUNNING)){
					simplemapTask.cancel(true);
				}
				simplemapTask=new FetchSYOverStatePic();
				simplemapTask.execute("");
			}
	}
	/**
	 * Fetches the overview map record and shows its image path in ivSimapleMap. onPreExecute swaps
	 * the image for a loading indicator, and onPostExecute swaps it back whatever the result.
	 */
	class FetchSYOverStatePic extends AsyncTask<String, String,JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			return new PoiWS(CCTVBakActivity.this).fetchSYOverStatePic();
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			ivSimapleMap.setVisibility(View.VISIBLE);
			llLoading.setVisibility(View.GONE);
			if(JsonUtil.GetJsonStatu(result)){
				SimpleMap mdl =(SimpleMap) JUtil.fromJson(result, new TypeToken<SimpleMap>(){}.getType());
				ivSimapleMap.setImageUrl(mdl.getImagepath());
			}else{
				// A null result, meaning no reply, reaches the fragment as a load failure; a reply
				// with a failed status shows its msg text.
				if(result==null){
					fragment.setLoadFail();
				}else{
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			ivSimapleMap.setVisibility(View.GONE);
			llLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}
	/**
	 * Keyword search; the query is the search box text as read when doInBackground runs.
	 */
	class LoadEditCCTVTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new PoiWS(CCTVBakActivity.this).fetchCameraByEdit(selectForRoadEdit.getText().toString());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Ends the fragment's loading state before the status check, so it ends on failure as
			// well as success.
			fragment.setEndLoading();
			if(JsonUtil.GetJsonStatu(result)){
				List<Vms> data=(List<Vms>) JsonTransfer.fromJson(result, new TypeToken<List<Vms>>(){}.getType());
				// The old list object is emptied before the field moves to the converted result,
				// which onResume later re-marks and reloads.
				list.clear();
				list = DataTransferUtil.VmsToCCTV(data);
				List<String> temp = GxyxyApplication.list;
				for (int i = 0; i < list.size(); i++) {
					boolean isfav = false;
					for (int j = 0; j < temp.size(); j++) {
						if (list.get(i)
								.getPoiId().equals(temp.get(j))) {
							isfav = true;
						}
					}
					list
							.get(i)
							.setIsfav(isfav);
				}
				fragment.loadData(list);
				if(list==null||list.size()==0){
					fragment.setLoadingNOdata();
				}
			}else{
				if(result==null){
					fragment.setLoadFail();
				}else{
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			fragment.setLoading();
			super.onPreExecute();
		}

	}	
	/**
	 * Nearby cameras for the stored lat and lon, with the same result handling as
	 * LoadEditCCTVTask.
	 */
	class LoadNearCCTVTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new PoiWS(CCTVBakActivity.this).fetchAroundCameraTwelveNew(lat,
					lon);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			fragment.setEndLoading();
			if(JsonUtil.GetJsonStatu(result)){
				List<Vms> data=(List<Vms>) JsonTransfer.fromJson(result, new TypeToken<List<Vms>>(){}.getType());
				list.clear();
				list = DataTransferUtil.VmsToCCTV(data);
				List<String> temp = GxyxyApplication.list;
				for (int i = 0; i < list.size(); i++) {
					boolean isfav = false;
					for (int j = 0; j < temp.size(); j++) {
						if (list.get(i)
								.getPoiId().equals(temp.get(j))) {
							isfav = true;
						}
					}
					list
							.get(i)
							.setIsfav(isfav);
				}
				fragment.loadData(list);
				// Checked after loadData, so an empty result still reaches the fragment before the
				// no-data state is set.
				if(list==null||list.size()==0){
					fragment.setLoadingNOdata();
				}
			}else{
				if(result==null){
					fragment.setLoadFail();
				}else{
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			fragment.setLoading();
			super.onPreExecute();
		}

	}
	 /**
	  * Cameras of one road, looked up by the name in dataMaps at index current; current must still
	  * be a valid row above 1 when doInBackground runs.
	  */
	 class LoadRaodCCTVTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			CommonMethod.getAppSysDeviceUID(CCTVBakActivity.this);
			return new PoiWS(CCTVBakActivity.this).fetchCameraByName(dataMaps.get(current).getRoadname());
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			fragment.setEndLoading();
			if(JsonUtil.GetJsonStatu(result)){
				List<Vms> data=(List<Vms>) JsonTransfer.fromJson(result, new TypeToken<List<Vms>>(){}.getType());
				list.clear();
				list = DataTransferUtil.VmsToCCTV(data);
				List<String> temp = GxyxyApplication.list;
				for (int i = 0; i < list.size(); i++) {
					boolean isfav = false;
					for (int j = 0; j < temp.size(); j++) {
						if (list.get(i)
								.getPoiId().equals(temp.get(j))) {
							isfav = true;
						}
					}
					list
							.get(i)
							.setIsfav(isfav);
				}
				// Here the no-data state is set before loadData, the reverse of the other two
				// camera tasks.
				if(list==null||list.size()==0){
					fragment.setLoadingNOdata();
				}
				fragment.loadData(list);
			}else{
				// Failures here show a toast instead of the fragment's load-fail state.
				if(result==null){
					DialogHelper.showTost(CCTVBakActivity.this, "请求超时，请重试");
				}else{
					DialogHelper.showTost(CCTVBakActivity.this, JsonUtil.GetString(result, "msg"));
				}
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			fragment.setLoading();
			super.onPreExecute();
		}
	}
	/**
	 * Loads road rows for the position passed in params, with longitude at index 0 and latitude at
	 * index 1.
	 */
	class LoadRaodTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new PoiWS(CCTVBakActivity.this).fetchCameraRoads(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Closes the dialog opened in onPreExecute, on success or failure.
			closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				List<RoadMDL> datas =(List<RoadMDL>) JUtil.fromJson(result, new TypeToken<List<RoadMDL>>(){}.getType());
				if(datas!=null&&datas.size()>0){
					// Roads are appended after the two fixed rows, so the first road becomes
					// position 2 and is loaded through the current>1 branch.
					dataMaps.addAll(datas);
					adapter.notifyDataSetChanged();
				}
			} else {
				if(result==null){
					showShortToast("加载超时，请重试");
				}else{
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}
			// The first camera load after start-up happens here, whatever the road result. Since
			// current is still 0, that load is the nearby cameras.
			loadCCTV();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在加载道路");
			super.onPreExecute();
		}
	}
}
