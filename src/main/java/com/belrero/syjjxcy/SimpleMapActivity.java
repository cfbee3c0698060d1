/*
 * Shows road-condition images in a grid fragment. init places CSCXYCCTVGridFragment in base_frame.
 * Every onStart, and every refresh the fragment requests through refreshInterface, starts a new
 * loadDataTask. The task marks the fragment loading, fetches all images through PoiWS off the main
 * thread and converts the SimpleMap list to CCTV items for the grid. It then reports success, no
 * data, failure or a server message.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.fragments.CSCXYCCTVGridFragment;
import com.belrero.syjjxcy.model.SimpleMap;
import com.belrero.syjjxcy.util.DataTransferUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class SimpleMapActivity extends BaseActivity {

	private loadDataTask task;
	private CSCXYCCTVGridFragment fragment;
	private PoiWS ws;

	/**
	 * pageIndex is ignored, so each refresh reloads the complete list.
	 */
	BaseFragment.IFragmentRefreshInterface refreshInterface = new BaseFragment.IFragmentRefreshInterface() {
		@Override
		public void load(int pageIndex) {
			loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		init();
	}

	private void init() {
		setTitle("路况简图");
		ws = new PoiWS(SimpleMapActivity.this);
		fragment = new CSCXYCCTVGridFragment(this, null, refreshInterface, 100);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_frame, fragment).commitAllowingStateLoss();
	}

	/**
	 * Loading here rather than in onCreate means each return to the screen fetches again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		loadData();
	}

	private void loadData() {
		// A new task is created each call because an AsyncTask instance can execute only once; the
		// previous reference is overwritten.
		task = new loadDataTask();
		task.execute("");
	}

	class loadDataTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return ws.fetchAllSimpleImage();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Loading ends before the outcome is chosen, so the indicator stops in every branch.
			fragment.setEndLoading();
			// Branches are checked in order: a successful status fills the grid, a null result
			// shows failure, and anything else toasts the server's "msg".
			if(JsonUtil.GetJsonStatu(result)){
				List<SimpleMap> data = JsonTransfer.fromJson(result,
						new TypeToken<List<SimpleMap>>() {
						}.getType());
				List<CCTV> list = DataTransferUtil.SimpleMapToCCTV(data);
				fragment.loadData(list);
				// An empty or null converted list is still passed to loadData before the no-data
				// state is shown.
				if(list==null||list.size()==0)
					fragment.setLoadingNOdata();
			}else if(result==null){
				fragment.setLoadFail();
			}else {
				showShortToast(JsonUtil.GetString(result,"msg"));
			}
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.setLoading();
		}

	}
}
