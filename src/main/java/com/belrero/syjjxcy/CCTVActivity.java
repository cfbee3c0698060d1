/*
 * Shows the road-monitoring screen. It has a road list, a grid fragment of camera snapshots and a
 * simplified-map image panel, all driven by the mode field current. init builds the two fixed list
 * rows, attaches the grid fragment and starts location. onLocation stores the coordinates and runs
 * LoadRaodTask, which appends nearby roads and then makes the first loadCCTV call. loadCCTV picks
 * one AsyncTask per mode: nearby cameras, simplified map, cameras on a chosen road, or a keyword
 * search. Each camera task replaces the shared list and flags favourites against
 * GxyxyApplication.list before handing it to the fragment.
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

/**
 * 附近快拍、路况简图activity
 */
public class CCTVActivity extends BaseActivity
{
	private CCTVRoadAdapter adapter;
	private CSCXYCCTVGridFragment fragment;
	private ImageView selectForRoadImg;
	private ImageView ivSearch;
	private EditText selectForRoadEdit;
	private Button selectForRoadBtn;
	private ListView lvRoads;
	/**
	 * Rows shown in lvRoads: index 0 is the nearby-cameras row and index 1 the simplified-map row,
	 * both created in init; road rows appended by LoadRaodTask start at index 2, and
	 * LoadRaodCCTVTask looks a road up here by current.
	 */
	private List<RoadMDL> dataMaps = new ArrayList<RoadMDL>();
	private LoadNearCCTVTask newCctvTask;
	private LoadRaodCCTVTask task;
	private LoadEditCCTVTask editTask;
	private FetchSYOverStatePic simplemapTask;
	/**
	 * Baidu latitude and longitude as strings, read by LoadNearCCTVTask; they stay empty strings
	 * until the first onLocation callback stores them.
	 */
	private String lat = "";
	private String lon = "";
	/**
	 * Selected mode that loadCCTV branches on: 0 nearby cameras, 1 simplified map, 2 and above the
	 * road row at that index in dataMaps, -1 keyword search from selectForRoadEdit.
	 */
	private int current = 0;
	/**
	 * Cameras currently handed to the grid fragment; each camera task replaces it with a new
	 * converted list, and onResume re-flags favourites on it.
	 */
	private List<CCTV> list =new ArrayList<CCTV>();
	private FrameLayout flNSimplemap;
	private RelativeLayout titleLayout;
	private RelativeLayout rlSimpleMap;
	private LinearLayout llLoading;
	private BelreroImageView ivSimapleMap;
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_cctv);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// With the road list showing, back leaves the screen. Otherwise the screen is in search
		// mode (current -1), so back returns to the list and reloads nearby cameras.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (lvRoads.getVisibility() == View.VISIBLE)
			{
				onBackPressed();
			} else
			{
				lvRoads.setVisibility(View.VISIBLE);
				current = 0;
				loadCCTV();
				// Clearing the text also reaches selectForRoadWatcher, whose empty-text branch
				// repeats the switch to mode 0 and calls loadCCTV again, which cancels the nearby
				// task just started if it is still running.
				selectForRoadEdit.setText("");
			}
			return true;
		}
		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One listener serves three views and branches on which one was clicked; the selectForRoadBtn
	 * branch behaves the same as the back key in onKeyDown.
	 */
	View.OnClickListener selectForRoadClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.equals(selectForRoadImg))
			{
				openActivity(LikeCCTVActivity.class);
			} else if (v.equals(selectForRoadBtn))
			{
				if (lvRoads.getVisibility() == View.VISIBLE)
				{
					onBackPressed();
				} else
				{
					lvRoads.setVisibility(View.VISIBLE);
					current = 0;
					loadCCTV();
					selectForRoadEdit.setText("");
				}
			} else if (v.equals(ivSearch))
			{
				// An empty keyword only shows a toast, so search mode is never entered with
				// nothing to search for.
				if (selectForRoadEdit.getText().toString().equals(""))
				{
					DialogHelper.showTost(CCTVActivity.this, "请输入搜索关键字");
				} else
				{
					lvRoads.setVisibility(View.GONE);
					// Mode -1 makes loadCCTV run LoadEditCCTVTask, which reads the edit box text
					// at the moment it runs in the background.
					current = -1;
					loadCCTV();
				}
			}
		}
	};

	/**
	 * Only onTextChanged acts: typing text does nothing by itself (the search waits for ivSearch),
	 * but once the box becomes empty the road list returns and nearby cameras reload.
	 */
	TextWatcher selectForRoadWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			if (s.toString().length() > 0)
			{

			} else
			{
				lvRoads.setVisibility(View.VISIBLE);
				current = 0;
				loadCCTV();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	};

	/**
	 * Views are looked up before any listener is attached, because the listeners and loadCCTV use
	 * these fields directly.
	 */
	private void init()
	{
		hideTitleLayout();
		selectForRoadImg = (ImageView) findViewById(R.id.imgRight);
		selectForRoadBtn = (Button) findViewById(R.id.btnLeft);
		selectForRoadEdit = (EditText) findViewById(R.id.selece_edit);
		ivSearch = (ImageView) findViewById(R.id.iv_cctv_search);
		flNSimplemap = (FrameLayout) findViewById(R.id.flContainer);
		rlSimpleMap=(RelativeLayout) findViewById(R.id.rl_simplemap);
		llLoading=(LinearLayout) findViewById(R.id.ll_loading);
		ivSimapleMap=(BelreroImageView) findViewById(R.id.iv_simplemap);
		selectForRoadBtn.setOnClickListener(selectForRoadClickListener);
		selectForRoadImg.setOnClickListener(selectForRoadClickListener);
		selectForRoadEdit.addTextChangedListener(selectForRoadWatcher);
		ivSearch.setOnClickListener(selectForRoadClickListener);
		setTitle("路况监控");
		setRightBtn("", R.drawable.btn_mycollect_selector);
		lvRoads = (ListView) findViewById(R.id.lvRoads);
		RoadMDL map = new RoadMDL();
		map.setRoadname("附近快拍");
		map.setCheck(true);
		map.setCameranum("12");
		dataMaps.add(map);
		map = new RoadMDL();
		map.setRoadname("路况简图");
		map.setCheck(true);
		map.setCameranum("1");
		dataMaps.add(map);
		adapter = new CCTVRoadAdapter(CCTVActivity.this, dataMaps);
		lvRoads.setAdapter(adapter);
		// Tapping a row makes its position the new mode and marks only that row as checked, so the
		// adapter highlights one row at a time.
		lvRoads.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
 				if (dataMaps != null)
				{
					// The row position maps straight onto the mode: 0 nearby cameras, 1 simplified
					// map, 2 or more a road name from dataMaps.
					current = arg2;
					loadCCTV();
					for (int i = 0; i < dataMaps.size(); i++)
					{
						if (i == arg2)
						{
							dataMaps.get(i).setCheck(true);
						} else
						{
							dataMaps.get(i).setCheck(false);
						}
					}

					adapter.notifyDataSetChanged();
				}
			}
		});
		// The fragment calls back through fragmentRefreshInterface, so its refresh requests re-run
		// loadCCTV for whatever mode is current.
		fragment = new CSCXYCCTVGridFragment(this, null,fragmentRefreshInterface, 102);
		getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commitAllowingStateLoss();
		// The progress dialog shown here is closed in onLocation once a position arrives.
		startLocation();
		DialogHelper.showIOSProgressDialog("获取地理位置中...", CCTVActivity.this);
	}
	 
 
	@Override
	protected void onResume()
	{
		super.onResume();
 
		// Favourite flags are recomputed from GxyxyApplication.list by matching poiId, so the grid
		// reflects that list's current contents; for example, poiIds [a, b] with favourites [b]
		// give a unflagged and b flagged.
		if(list!=null&&list.size()>0){
			List<String>temp= GxyxyApplication.list;
			for(int i=0;i<list.size();i++){
				boolean isfav=false;
				for(int j=0;j<temp.size();j++){
					if(list.get(i).getPoiId().equals(temp.get(j))){
						isfav=true;
					}
				}
				list.get(i).setIsfav(isfav);
			}
			fragment.loadData(list);
		}
	}

	@Override
	protected void onLocation(BDLocation location)
	{
		super.onLocation(location);
		// The Baidu coordinates are kept for fetchAroundCameraTwelveNew, and converted to GPS for
		// fetchCameraRoads. They are kept as strings because PoiWS takes them that way.
		LatLng point = JUtil.convertBaiduToGPS(location.getLatitude(), 
				location.getLongitude());
		lat = location.getLatitude()+"";
		lon = location.getLongitude()+"";
		// Closes the dialog opened at the end of init.
		DialogHelper.closeIOSProgressDialog();
		// Longitude goes first and latitude second, matching the params[0], params[1] order that
		// LoadRaodTask passes to fetchCameraRoads.
		new LoadRaodTask().execute(point.longitude+"", point.latitude+"");
	}

	@Override
	protected void onRightClick(View v)
	{
		openActivity(LikeCCTVActivity.class);
	}

	/**
	 * Starts the load for the current mode. Mode 1 shows the simplified-map panel and hides the
	 * grid container, and every other mode does the reverse. Each grid branch cancels all three
	 * grid tasks before starting its own. A cancelled AsyncTask does not reach onPostExecute, so
	 * an older result cannot overwrite the list that is newest.
	 */
	private void loadCCTV()
	{
		if (current==1)
		{
			flNSimplemap.setVisibility(View.GONE);
			rlSimpleMap.setVisibility(View.VISIBLE);
		}else
		{
			flNSimplemap.setVisibility(View.VISIBLE);
			rlSimpleMap.setVisibility(View.GONE);
		}
		if (current == 0)
		{
			if (newCctvTask != null && newCctvTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				newCctvTask.cancel(true);
			}
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING)
			{
				task.cancel(true);
			}
			if (editTask != null && editTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				editTask.cancel(true);
			}
			// Resets the checks so only the nearby-cameras row is highlighted, as entering mode 0
			// may come from the back key or the edit box rather than a row tap.
			for (int i = 0; i < dataMaps.size(); i++)
			{
				if (i == 0)
				{
					dataMaps.get(i).setCheck(true);
				} else
				{
					dataMaps.get(i).setCheck(false);
				}
			}
			newCctvTask = new LoadNearCCTVTask();
			newCctvTask.executeOnExecutor(Executors.newCachedThreadPool());
		} else if (current > 1)
		{
			if (newCctvTask != null && newCctvTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				newCctvTask.cancel(true);
			}
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING)
			{
				task.cancel(true);
			}
			if (editTask != null && editTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				editTask.cancel(true);
			}
			task = new LoadRaodCCTVTask();
			task.executeOnExecutor(Executors.newCachedThreadPool());
		} else if (current < 0)
		{
			if (newCctvTask != null && newCctvTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				newCctvTask.cancel(true);
			}
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING)
			{
				task.cancel(true);
			}
			if (editTask != null && editTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				editTask.cancel(true);
			}
			editTask = new LoadEditCCTVTask();
			editTask.executeOnExecutor(Executors.newCachedThreadPool());

		}else if (current == 1)
		{
			if (simplemapTask != null && simplemapTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				simplemapTask.cancel(true);
			}
			simplemapTask = new FetchSYOverStatePic();
			// The string argument is ignored by doInBackground; only this map task is cancelled
			// before restarting, since the grid tasks do not touch the map panel.
			simplemapTask.execute("");

		}
	}

	/**
	 * Fetches the simplified road-map image. The image and the loading indicator swap visibility
	 * between onPreExecute and onPostExecute. On success the SimpleMap's image path is loaded into
	 * ivSimapleMap.
	 */
	class FetchSYOverStatePic extends AsyncTask<String, String, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... params)
		{
			return new PoiWS(CCTVActivity.this).fetchSYOverStatePic();
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			ivSimapleMap.setVisibility(View.VISIBLE);
			llLoading.setVisibility(View.GONE);
			if (JsonUtil.GetJsonStatu(result))
			{
				SimpleMap mdl=(SimpleMap) JUtil.fromJson(result,
						new TypeToken<SimpleMap>()
						{
						}.getType());
				ivSimapleMap.setImageUrl(mdl.getImagepath());
			}else
			{
				if(result == null){
					fragment.setLoadFail();
			 	}else{
			 		showShortToast(JsonUtil.GetString(result,"msg")); 
 			 	}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			ivSimapleMap.setVisibility(View.GONE);
			llLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

	}
	class LoadRaodCCTVTask extends AsyncTask<String, String, JSONObject>
	{

		@Override
		protected JSONObject doInBackground(String... params)
		{
			CommonMethod.getAppSysDeviceUID(CCTVActivity.this);
			// The road name is read by index current on the background thread, so current must
			// still point at a road row when the task runs.
			return new PoiWS(CCTVActivity.this).fetchCameraByName(
					dataMaps.get(current).getRoadname());
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			fragment.setEndLoading();
		 	if (JsonUtil.GetJsonStatu(result))
			{
				List<Vms> data = (List<Vms>) JsonTransfer.fromJson(result,
						new TypeToken<List<Vms>>()
						{
						}.getType());
				list.clear();
				list = DataTransferUtil.VmsToCCTV(data);
				List<String>temp= GxyxyApplication.list;
				for(int i=0;i<list.size();i++){
					boolean isfav=false;
					for(int j=0;j<temp.size();j++){
						if(list.get(i).getPoiId().equals(temp.get(j))){
							isfav=true;
						}
					}
					list.get(i).setIsfav(isfav);
				}
				// An empty result switches the fragment to its no-data state before the empty list
				// is loaded.
				if(list==null||list.size()==0)
				{
					fragment.setLoadingNOdata();
				}
				fragment.loadData(list);
			} else
			{
				  // A null result is treated as a timeout and reported by toast; otherwise the
				  // server's msg field is shown.
				  if(result == null){
					  DialogHelper.showTost(CCTVActivity.this,"请求超时，请重试");
				 	}else{
				 		DialogHelper.showTost(CCTVActivity.this,JsonUtil.GetString(result,"msg"));
	 			 	}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			fragment.setLoading();
			super.onPreExecute();
		}
	}

	// 附近摄像头
	class LoadNearCCTVTask extends AsyncTask<String, String, JSONObject>
	{

		@Override
		protected JSONObject doInBackground(String... params)
		{
			return new PoiWS(CCTVActivity.this).fetchAroundCameraTwelveNew(
					lat, lon);
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			fragment.setEndLoading();
			if (JsonUtil.GetJsonStatu(result))
			{
				List<Vms> data = (List<Vms>) JsonTransfer.fromJson(result,
						new TypeToken<List<Vms>>()
						{
						}.getType());
				list.clear();
				list = DataTransferUtil.VmsToCCTV(data);
				List<String>temp= GxyxyApplication.list;
				for(int i=0;i<list.size();i++){
					boolean isfav=false;
					for(int j=0;j<temp.size();j++){
						if(list.get(i).getPoiId().equals(temp.get(j))){
							isfav=true;
						}
					}
					list.get(i).setIsfav(isfav);
				}
				fragment.loadData(list);
				if(list==null||list.size()==0)
				{
					fragment.setLoadingNOdata();
				}
			} else
			{
				if(result == null){
					fragment.setLoadFail();
			 	}else{
			 		showShortToast(JsonUtil.GetString(result,"msg")); 
 			 	}
			}
		 	super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			fragment.setLoading();
			super.onPreExecute();
		}

	}

	// 从编辑框查询
	class LoadEditCCTVTask extends AsyncTask<String, String, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... params)
		{
			return new PoiWS(CCTVActivity.this).fetchCameraByEdit(selectForRoadEdit.getText().toString());
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			fragment.setEndLoading();
			if (JsonUtil.GetJsonStatu(result))
			{
				List<Vms> data = (List<Vms>) JsonTransfer.fromJson(result,
						new TypeToken<List<Vms>>()
						{
						}.getType());
				list.clear();
				list = DataTransferUtil.VmsToCCTV(data);
				List<String>temp= GxyxyApplication.list;
				for(int i=0;i<list.size();i++){
					boolean isfav=false;
					for(int j=0;j<temp.size();j++){
						if(list.get(i).getPoiId().equals(temp.get(j))){
							isfav=true;
						}
					}
					list.get(i).setIsfav(isfav);
				}
				fragment.loadData(list);
				if(list==null||list.size()==0)
				{
					fragment.setLoadingNOdata();
				}
			} else
			{
				if(result == null){
					fragment.setLoadFail();
			 	}else{
			 		showShortToast(JsonUtil.GetString(result,"msg")); 
 			 	}
			}
		 	super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			fragment.setLoading();
			super.onPreExecute();
		}

	}

	// 其他的路
	class LoadRaodTask extends AsyncTask<String, String, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... params)
		{
			return new PoiWS(CCTVActivity.this).fetchCameraRoads(params[0],
					params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			// Closes the dialog shown in onPreExecute.
			closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result))
			{
				List<RoadMDL> datas = (List<RoadMDL>) JUtil.fromJson(result,
						new TypeToken<List<RoadMDL>>()
						{
						}.getType());
		
				if (datas != null && datas.size() > 0)
				{
					// Roads are appended after the two fixed rows, so their indexes start at 2.
					// loadCCTV is called below whatever the road result.
					dataMaps.addAll(datas);
					adapter.notifyDataSetChanged();
				} 
			}else{
				if(result == null) {
					showShortToast("加载超时，请重试");
				}else{
					showShortToast(JsonUtil.GetString(result,"msg")); 
				}
			}
			// The first camera load of the screen happens here, after the road rows exist, so the
			// mode 0 load does not start before location is known.
			loadCCTV();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			showIOSProgressDialog("正在加载道路");
			super.onPreExecute();
		}
	}
	
	/**
	 * pageIndex is ignored: every refresh reloads the whole current mode through loadCCTV.
	 */
	BaseFragment.IFragmentRefreshInterface fragmentRefreshInterface=new BaseFragment.IFragmentRefreshInterface() {
		@Override
		public void load(int pageIndex)
		{
			loadCCTV();
		}
	};

}
