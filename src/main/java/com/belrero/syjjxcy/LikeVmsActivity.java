/*
 * Shows the device's liked guidance boards in a grid. On create, a CSCXYCCTVGridFragment is placed
 * in base_frame; both onStart and the fragment's refresh callback call loadData, which starts a
 * new loadDataTask. The task fetches the liked boards by device UID in the background, converts
 * the Vms list to CCTV items and gives them to the fragment, switching its loading, no-data and
 * failure states.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.fragments.CSCXYCCTVGridFragment;
import com.belrero.syjjxcy.model.Vms;
import com.belrero.syjjxcy.util.DataTransferUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class LikeVmsActivity extends BaseActivity{
	private CSCXYCCTVGridFragment fragment;
	private loadDataTask task;
	private PoiWS ws;
    BaseFragment.IFragmentRefreshInterface refreshInterface = new BaseFragment.IFragmentRefreshInterface() {
        @Override
        public void load(final int pageIndex) {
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
		setTitle("交通诱导板收藏");
		ws = new PoiWS(this);
		// 101: grid type for guidance boards (VMS)
		fragment = new CSCXYCCTVGridFragment(this, null, refreshInterface, 101);
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.base_frame, fragment).commitAllowingStateLoss();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so the list is fetched again after
		// returning from another screen.
		loadData();
	}
    private void loadData() {
        // A new task is created per call because an AsyncTask instance can be executed only once.
        task = new loadDataTask();
        task.execute("");
    }
	
	
	class loadDataTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... p) {
			// Likes are looked up by the device UID, not by a user account.
			String totaldeviceid = CommonMethod.getAppSysDeviceUID(LikeVmsActivity.this);
			JSONObject result = ws.fetchBoardLiked(totaldeviceid);	
			return result;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			fragment.setEndLoading();
			if (JsonUtil.GetJsonStatu(result)) {
				List<Vms> data = JsonTransfer.fromJson(result, new TypeToken<List<Vms>>(){}.getType());
				List<CCTV> list = DataTransferUtil.VmsToCCTV(data);
				fragment.loadData(list);
	            // Empty data is still handed to the fragment before it switches to the no-data
	            // state.
	            if (list == null || list.size() == 0)
	                fragment.setLoadingNOdata();
			}else{
	            // A null result means the request itself failed; a non-null result with a failing
	            // status shows the server's "msg" text instead.
	            if (result == null)
	            	fragment.setLoadFail();
	            else
	                showShortToast(JsonUtil.GetString(result, "msg"));
			}	
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.setLoading();
		}

	}
	
}
