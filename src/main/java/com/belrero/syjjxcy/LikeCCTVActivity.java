/*
 * Shows the cameras liked on this device in a CSCXYCCTVGridFragment placed in base_frame. A load
 * runs on each onStart and whenever the fragment asks for a refresh, using the device UID from
 * CommonMethod to call PoiWS.fetchCameraLiked. The task marks the fragment as loading beforehand
 * and ends loading afterwards. A successful reply is turned from Vms into CCTV items and shown,
 * with an empty result flagged as no data. A null result is shown as a load failure, and any other
 * failed reply shows its msg field as a toast.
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

/**
 * 查看收藏的实景
 * 
 */
public class LikeCCTVActivity extends BaseActivity{
	
	private CSCXYCCTVGridFragment fragment;
	private PoiWS ws;
	private loadDataTask task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		init();
	}

	private void init() {
		setTitle("路况实景收藏");
		ws=new PoiWS(this);
		// The fragment receives refreshInterface as a callback, which routes its reload requests
		// back into loadData.
		fragment=new CSCXYCCTVGridFragment(this, null,refreshInterface,102);
		getSupportFragmentManager().beginTransaction().replace(R.id.base_frame, fragment).commitAllowingStateLoss();
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadData();
	}
	
	BaseFragment.IFragmentRefreshInterface refreshInterface=new BaseFragment.IFragmentRefreshInterface(){

		@Override
		public void load(int pageIndex) {
			loadData();
		}
		
	};

	private void loadData() {
		task = new loadDataTask();
		task.execute("");
	}
	
	class loadDataTask extends AsyncTask<String, String, JSONObject>{
		@Override
		protected JSONObject doInBackground(String... params) {
			// The liked list is tied to this device's UID rather than to a user account.
			String totaldeviceid= CommonMethod.getAppSysDeviceUID(LikeCCTVActivity.this);
			return ws.fetchCameraLiked(totaldeviceid);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			fragment.setEndLoading();
			if(JsonUtil.GetJsonStatu(result)){
				List<Vms> data = (List) JsonTransfer.fromJson(result, new TypeToken<List<Vms>>(){}.getType());
				List<CCTV> list = DataTransferUtil.VmsToCCTV(data);
				fragment.loadData(list);
				// loadData is called before this check, so an empty list is shown and then also
				// marked as having no data.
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
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.setLoading();
		}
	}
}
