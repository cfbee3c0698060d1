package com.belrero.syjjxcy.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.fragments.BaseFragment;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.adapter.DetachmentAdapter;
import com.belrero.syjjxcy.model.Detachment;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.DialogHelper;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the squads (中队) of one traffic-police brigade (大队); each row can open its place on a
 * map. Pull down to load again.
 */
public class CopyOfTPGroupFragment extends BaseFragment {
	private String daduiName;
	private List<Detachment> list = new ArrayList<Detachment>();
	private PullToRefreshListView plGroup;
	private DetachmentAdapter adapter;

	/** The system re-creates a fragment through this constructor, with the arguments it kept. */
	public CopyOfTPGroupFragment() {
	}

	public CopyOfTPGroupFragment(String daduiName) {
		Bundle args = new Bundle();
		args.putString("daduiName", daduiName);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		daduiName = getArguments().getString("daduiName");
		View v = setBaseContentLayout(R.layout.base_pulltolistview);
		plGroup = (PullToRefreshListView) v.findViewById(R.id.prlvbase);
		adapter = new DetachmentAdapter(getActivity(), list);
		plGroup.setAdapter(adapter);
		plGroup.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new LoadZhongdui().execute(daduiName);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,
					int pageIndex) {
				// The whole list arrives in one reply, so there is no further page.
				plGroup.onRefreshComplete();
			}
		});
		new LoadZhongdui().execute(daduiName);
	}

	/**
	 * params[0] is the brigade name.
	 */
	class LoadZhongdui extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			plGroup.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new PoiWS(getActivity()).fetchZhongduiByDadui(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			plGroup.onRefreshComplete();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<Detachment> datas = JUtil.fromJson(result,
							new TypeToken<List<Detachment>>() {
							}.getType());
					list.clear();
					if (datas != null) {
						list.addAll(datas);
					}
					adapter.notifyDataSetChanged();
					if (list.size() == 0) {
						DialogHelper.showTost(getActivity(), "暂无数据");
					}
				} else {
					DialogHelper.showTost(getActivity(),
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(getActivity(), "网络错误，请重试");
			}
		}
	}

}
