/*
 * Shows the service-guide menu screen: an AsyncTask fetches a flat list of menu records from
 * MessageWS, dataInit fills in every missing level, and dataChange turns each record into a ZzMDL
 * node with parent and child flags and picks the hot entries shown through HotAdapter. Five
 * category views open NetDetailActivity with the whole node list and a type code. Hot rows open
 * WebViewActivity with their title and link. All clicks are ignored until the task's onPostExecute
 * sets isLoaded.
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
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.YsDML;
import com.belrero.syjjxcy.model.ZzMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.MessageWS;
import com.belrero.syjjxcy.widget.ListViewForScrollView;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetBakActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Codes sent as the "type" extra; NetDetailActivity maps each one to a category title.
	 */
	public static final String TYPE_JSZ = "jsz";
	public static final String TYPE_JDC = "jdc";
	public static final String TYPE_WFCL = "wfcl";
	public static final String TYPE_XZXK = "xzxk";
	public static final String TYPE_CSCX = "cscx";
	private TextView tvJsz, tvJdc, tvWfcl, tvXzxk, tvCscx;
	/**
	 * Raw records from the last non-empty response; dataInit writes levels into these objects in
	 * place.
	 */
	private List<YsDML> data = new ArrayList<YsDML>();
	/**
	 * One node per record in response order, passed whole to NetDetailActivity so it can walk the
	 * tree itself.
	 */
	private List<ZzMDL> list = new ArrayList<ZzMDL>();
	/**
	 * One single-entry map per record, keyed by its record id.
	 */
	private List<Map<String, YsDML>> maps = new ArrayList<Map<String, YsDML>>();
	/**
	 * Rows shown by HotAdapter, sorted by hot index at the end of dataChange.
	 */
	private List<ZzMDL> hotList = new ArrayList<ZzMDL>();
	private ListViewForScrollView lvHot;
	private HotAdapter hotAdapter;
	/**
	 * Set when the fetch finishes, even if it failed, so clicks then work on whatever the lists
	 * hold.
	 */
	private boolean isLoaded = false;
	private GetData getDataTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_net_bak);
		setTitle("办事指南");
		init();
	}

	private void init() {
		lvHot = (ListViewForScrollView) findViewById(R.id.lv_hot);
		hotAdapter = new HotAdapter();
		lvHot.setAdapter(hotAdapter);
		tvJsz = (TextView) findViewById(R.id.tv_jsz);
		tvJdc = (TextView) findViewById(R.id.tv_jdc);
		tvWfcl = (TextView) findViewById(R.id.tv_wfcl);
		tvXzxk = (TextView) findViewById(R.id.tv_xzxk);
		tvCscx = (TextView) findViewById(R.id.tv_cscx);
		setListener();
	}

	private void setListener() {
		tvJsz.setOnClickListener(this);
		tvJdc.setOnClickListener(this);
		tvWfcl.setOnClickListener(this);
		tvXzxk.setOnClickListener(this);
		tvCscx.setOnClickListener(this);
		lvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes hotList directly, because HotAdapter shows hotList one row per
				// entry.
				if (isLoaded) {
					Intent intent = new Intent();
					intent.setClass(NetBakActivity.this, WebViewActivity.class);
					intent.putExtra("title", hotList.get(arg2).getTitle());
					intent.putExtra("url", hotList.get(arg2).getLinkUrl());
					startActivity(intent);
					ActivityUtil.pendingTransition_start(NetBakActivity.this);
				}
			}
		});
		// The fetch starts here, once per create, after every listener is attached.
		getData();
	}

	@Override
	public void onClick(View v) {
		if (isLoaded) {
			Intent intent = new Intent();
			intent.setClass(this, NetDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", (Serializable) list);
			intent.putExtra("bundle", bundle);
			// Only the five category views register this listener, so one of these branches always
			// adds the type.
			if (v.equals(tvJsz)) {
				intent.putExtra("type", TYPE_JSZ);
			} else if (v.equals(tvJdc)) {
				intent.putExtra("type", TYPE_JDC);
			} else if (v.equals(tvWfcl)) {
				intent.putExtra("type", TYPE_WFCL);
			} else if (v.equals(tvXzxk)) {
				intent.putExtra("type", TYPE_XZXK);
			} else if (v.equals(tvCscx)) {
				intent.putExtra("type", TYPE_CSCX);
			}
			startActivity(intent);
		}
	}

	/**
	 * A task still running is cancelled before a new one starts; the empty-string argument is not
	 * read by doInBackground.
	 */
	private void getData() {
		if (getDataTask != null
				&& getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDataTask.cancel(true);
		}
		getDataTask = new GetData();
		getDataTask.execute("");
	}

	private void dataChange() {// 为每一个数据添加parentid属性，等级属性
		// Levels are never null here, because dataInit runs first and loops until each record has
		// one.
		for (int i = 0; i < data.size(); i++) {
			YsDML ys = data.get(i);
			ZzMDL zz = new ZzMDL();
			zz.setId(ys.getRecordId());
			zz.setParentId(ys.getParentrecordid());
			zz.setSeq(ys.getSeq());
			zz.setLevel(ys.getLevel());
			zz.setLinkUrl(ys.getLinkUrl());
			zz.setContent(ys.getContent());
			zz.setPublishTime(ys.getPublishTime());
			zz.setTitle(ys.getTitle());
			zz.setIshot(ys.getIshot());
			zz.setHotTitle(ys.getHotTitle());
			zz.setPoitype(ys.getPoitype());
			// Level "1" nodes are roots: they are marked as having children without a check, and
			// get the string "null" as parent id, which NetDetailActivity matches to find a
			// category root. Other nodes have a child only if some record names their id as its
			// parent.
			if (!zz.getLevel().equals("1")) {
				zz.setHasParent(true);
				boolean has = false;
				for (int j = 0; j < data.size(); j++) {
					if (data.get(j).getParentrecordid() != null
							&& zz.getId().equals(
									data.get(j).getParentrecordid())) {
						has = true;
						break;
					}
				}
				zz.setHasChild(has);
			} else {
				zz.setHasParent(false);
				zz.setHasChild(true);
				zz.setParentId("null");
			}
			list.add(zz);
		}

		// Decides whether the server marked any hot rows with ishot "1".
		boolean isHotHasData = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIshot() != null
					&& list.get(i).getIshot().equals("1")) {
				isHotHasData = true;
				break;
			}
		}
		// With no marked rows, the first six childless nodes in list order become hot and take hot
		// indexes "0" to "5" in pick order. For example, leaves at positions 3, 4 and 7 get "0",
		// "1" and "2".
		if (!isHotHasData) {
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).isHasChild() && hotList.size() < 6) {
					list.get(i).setHotTitle(list.get(i).getTitle());
					list.get(i).setHotIndx(hotList.size() + "");
					list.get(i).setIshot("1");
					hotList.add(list.get(i));
				}
			}
		} else {
			// This reads data.get(i) for list.get(i), so it relies on list holding exactly one
			// node per record, at the same positions.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIshot() != null
						&& list.get(i).getIshot().equals("1")) {
					list.get(i).setHotIndx(data.get(i).getHotIndx());
					hotList.add(list.get(i));
				}
			}
		}
		// 按热点排序序号从小到大
		List<ZzMDL> tempList = new ArrayList<ZzMDL>();
		// Rows are ordered by hotIndx. A missing or unreadable index sorts last, and equal indexes
		// keep list order. For example, indexes 2, 0, 1 place those rows third, first and second.
		tempList.addAll(hotList);
		Collections.sort(tempList, new Comparator<ZzMDL>() {
			@Override
			public int compare(ZzMDL a, ZzMDL b) {
				int x = hotOrder(a);
				int y = hotOrder(b);
				// An explicit three-way compare is used instead of x - y, which could overflow
				// when one side is Integer.MAX_VALUE.
				return x < y ? -1 : (x == y ? 0 : 1);
			}
		});
		// Contents are replaced in place, so the adapter keeps reading the same list object.
		hotList.clear();
		hotList.addAll(tempList);
	}

	/**
	 * A null hot index fails at trim and a non-numeric one fails in parseInt; both give
	 * Integer.MAX_VALUE. For example, " 3 " gives 3.
	 */
	private int hotOrder(ZzMDL zz) {
		try {
			return Integer.parseInt(zz.getHotIndx().trim());
		} catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Each pass gives level "1" to records without a parent id, and gives a record whose parent's
	 * level is known that level plus one; a parent at "2" gives "3".
	 */
	private void dataInit() {
		// 设定所有数据的等级level
		while (!checkLevel()) {// 检测level为空的数据是否已补位
			boolean changed = false;
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getLevel() == null
						&& data.get(i).getParentrecordid() == null) {
					changed = true;
				}
				if (data.get(i).getParentrecordid() != null) {
					for (int j = 0; j < data.size(); j++) {
						if (data.get(i).getParentrecordid()
								.equals(data.get(j).getRecordId())
								&& data.get(j).getLevel() != null) {
							if (data.get(i).getLevel() == null) {
								changed = true;
							}
							data.get(i)
									.setLevel(
											(Integer.parseInt(data.get(j)
													.getLevel()) + 1) + "");
						}
					}
				} else {
					data.get(i).setLevel("1");
				}
			}
			// A pass that set no new level would repeat forever, so the first record still lacking
			// a level is forced to "1", letting its descendants resolve on later passes.
			if (!changed) {
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getLevel() == null) {
						data.get(i).setLevel("1");
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns true when no record has a null level, which includes an empty list.
	 */
	private boolean checkLevel() {// 检测level为空的数据是否已补位
		boolean isDone = true;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getLevel() == null) {
				isDone = false;
				break;
			}
		}
		return isDone;
	}

	/**
	 * Fetches the menu off the main thread and shows a progress dialog from pre-execute to
	 * post-execute.
	 */
	class GetData extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("获取数据中...", NetBakActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... str) {
			return new MessageWS(NetBakActivity.this).getMenu();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Set before the result is checked, so a failed fetch still unlocks clicks, which then
			// act on empty lists.
			isLoaded = true;
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					// Gson parses the payload into YsDML records. An empty list leaves the
					// previous data and the hot list unchanged.
					List<YsDML> datas = (List<YsDML>) JUtil.fromJson(result,
							new TypeToken<List<YsDML>>() {
							}.getType());
					if (datas.size() > 0) {
						data.clear();
						data.addAll(datas);
						for (int i = 0; i < data.size(); i++) {
							Map<String, YsDML> map = new HashMap<String, YsDML>();
							map.put(data.get(i).getRecordId(), data.get(i));
							maps.add(map);
						}
						// dataInit must run before dataChange, which calls equals on each level
						// and would fail on a null one.
						dataInit();

						dataChange();
						hotAdapter.notifyDataSetChanged();
					}
				} else {
					// A failed status shows the server's "msg" text. A null result shows a fixed
					// network-error message instead.
					DialogHelper.showTost(NetBakActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(NetBakActivity.this, "网络错误，请重试");
			}
		}
	}

	/**
	 * Binds hotList rows; a row's position is its index in hotList.
	 */
	class HotAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hotList.size();
		}

		@Override
		public Object getItem(int position) {
			return hotList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(NetBakActivity.this).inflate(
						R.layout.item_hot, null);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.viewLine = convertView.findViewById(R.id.view_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvTitle.setText(hotList.get(position).getHotTitle());
			// Hides the divider under the last row only. It is reset on the other rows because
			// views are recycled.
			if (position == hotList.size() - 1) {
				holder.viewLine.setVisibility(View.INVISIBLE);
			} else {
				holder.viewLine.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvTitle;
			View viewLine;
		}

	}

}
