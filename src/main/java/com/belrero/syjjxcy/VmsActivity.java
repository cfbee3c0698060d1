/*
 * Loads the roads that have guidance boards, selects the first one, then loads that road's boards
 * into the grid fragment. dataMaps is shared by the road adapter and both tasks. current is the
 * index of the selected road, and every board load takes its road name from dataMaps.get(current).
 * LoadRoadTask runs at start, and again on a grid refresh if no roads came back. LoadBoardTask
 * runs on each selection, restart or refresh. Each task handles three outcomes: a success status,
 * a null reply (the grid's load-failed state) or a server message shown as a toast.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.syjjxcy.adapter.CCTVRoadAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.fragments.CSCXYCCTVGridFragment;
import com.belrero.syjjxcy.model.RoadMDL;
import com.belrero.syjjxcy.model.Vms;
import com.belrero.syjjxcy.util.DataTransferUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Traffic guidance boards (诱导屏) by road: the roads that have boards on the left, the boards of
 * the chosen road in the grid. The right button opens the liked boards.
 */
public class VmsActivity extends BaseActivity {
	/**
	 * Draws dataMaps. The check flag on each item marks the highlighted road.
	 */
	private CCTVRoadAdapter adapter;
	private CSCXYCCTVGridFragment fragment;
	private ListView lvRoads;
	/**
	 * Cleared and refilled in place rather than replaced, because the adapter holds this same list
	 * object.
	 */
	private List<RoadMDL> dataMaps = new ArrayList<RoadMDL>();
	/**
	 * Index into dataMaps. It is only valid while dataMaps is non-empty, so every path to
	 * loadBoard first checks the size or comes from a click on an existing row.
	 */
	private int current = 0;
	/**
	 * The last board load that was started, kept so that loadBoard can cancel it.
	 */
	private LoadBoardTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_vms);
		init();
	}

	private void init() {
		setTitle("交通诱导屏");
		setRightBtn("", R.drawable.btn_mycollect_selector);
		lvRoads = (ListView) findViewById(R.id.lvRoads);
		adapter = new CCTVRoadAdapter(this, dataMaps);
		lvRoads.setAdapter(adapter);
		lvRoads.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				current = position;
				// Exactly one road ends up checked. For example, a click at position 2 of 4 gives
				// the flags false, false, true, false.
				for (int i = 0; i < dataMaps.size(); i++) {
					dataMaps.get(i).setCheck(i == position);
				}
				adapter.notifyDataSetChanged();
				loadBoard();
			}
		});
		// 101: grid type for guidance boards
		fragment = new CSCXYCCTVGridFragment(this, null, refreshInterface, 101);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.flContainer, fragment).commitAllowingStateLoss();
		new LoadRoadTask().execute("");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Likes may have changed in the liked-boards screen, so the shown road is loaded again.
		if (dataMaps.size() > 0) {
			loadBoard();
		}
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		openActivity(LikeVmsActivity.class);
	}

	/**
	 * Precondition: dataMaps is non-empty and current is within its range.
	 */
	private void loadBoard() {
		// A slower older result must not overwrite the newer road.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the stale
			// result never reaches the grid.
			task.cancel(true);
		}
		task = new LoadBoardTask();
		task.execute(dataMaps.get(current).getRoadname());
	}

	/**
	 * Grid refresh callback. pageIndex is ignored. If roads exist it reloads the selected road's
	 * boards, otherwise it retries the road list.
	 */
	BaseFragment.IFragmentRefreshInterface refreshInterface = new BaseFragment.IFragmentRefreshInterface() {
		@Override
		public void load(int pageIndex) {
			if (dataMaps.size() > 0) {
				loadBoard();
			} else {
				new LoadRoadTask().execute("");
			}
		}
	};

	class LoadRoadTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showIOSProgressDialog("正在加载道路");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new PoiWS(VmsActivity.this).fetchBoardRoads();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			// On success the road list is replaced entirely. A null parse result leaves it empty.
			if (JsonUtil.GetJsonStatu(result)) {
				List<RoadMDL> datas = JUtil.fromJson(result,
						new TypeToken<List<RoadMDL>>() {
						}.getType());
				dataMaps.clear();
				if (datas != null) {
					dataMaps.addAll(datas);
				}
				if (dataMaps.size() > 0) {
					// Reset to 0 because the old index may be past the end of the new list.
					current = 0;
					dataMaps.get(0).setCheck(true);
					adapter.notifyDataSetChanged();
					loadBoard();
				} else {
					adapter.notifyDataSetChanged();
					fragment.setLoadingNOdata();
				}
			} else if (result == null) {
				fragment.setLoadFail();
			} else {
				showShortToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	/**
	 * params[0] is the road name. Each board comes with its like flag for this device.
	 */
	class LoadBoardTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.setLoading();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String totaldeviceid = CommonMethod.getAppSysDeviceUID(VmsActivity.this);
			return new PoiWS(VmsActivity.this).fetchBoardByRoadWithLike(
					params[0], totaldeviceid);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			fragment.setEndLoading();
			if (JsonUtil.GetJsonStatu(result)) {
				List<Vms> data = JsonTransfer.fromJson(result,
						new TypeToken<List<Vms>>() {
						}.getType());
				// The converter takes each board's like flag over as its favourite mark.
				List<CCTV> list = DataTransferUtil.VmsToCCTV(data);
				fragment.loadData(list);
				// An empty list is still passed to loadData so the old boards are cleared, and
				// then the no-data state is shown.
				if (list.size() == 0) {
					fragment.setLoadingNOdata();
				}
			} else if (result == null) {
				fragment.setLoadFail();
			} else {
				showShortToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

}
