/*
 * Lets the user split nine feature entries into a selected list and an unselected list, shows each
 * in its own ListView, and saves the split and the order to shared preferences. onCreate seeds
 * defaults on first run, loads both lists from preferences, and then builds the views. Tapping a
 * row moves it to the end of the other list. The submit button and the title's right button both
 * renumber each list from 1 and write it back before closing.
 */
package com.belrero.syjjxcy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.DingzhiBtnMDL;
import com.belrero.syjjxcy.util.UiUtil;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainBtnCustomizationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These arrays run in parallel: TYPE[i] is both the display name and the preference key base
	 * for the entry whose icon is RES[i], so the two must keep the same length and order.
	 */
	private static final String[] TYPE = { "出行导航", "停车易", "路况报料", "路况简图", "路况照片", "路况视频", "快处快赔", "交通违法", "路况播报" };
	private static final int[] RES = { R.drawable.ic_dingzhi_navi, R.drawable.ic_dingzhi_park, R.drawable.ic_dingzhi_baoliao, R.drawable.ic_dingzhi_jiantu, R.drawable.ic_dingzhi_cctv, R.drawable.ic_dingzhi_video, R.drawable.ic_dingzhi_kuaichu, R.drawable.ic_dingzhi_weifa, R.drawable.ic_dingzhi_bobao };
	private ListView lvCheck, lvUncheck;
	private Button btnSubmit;
	
	/**
	 * These are the backing lists of the two adapters. Each entry sits in exactly one of them, and
	 * its place in the list is the order that gets saved.
	 */
	private List<DingzhiBtnMDL> checkList = new ArrayList<DingzhiBtnMDL>();
	private List<DingzhiBtnMDL> unCheckList = new ArrayList<DingzhiBtnMDL>();
	
	private CheckAdapter checkAdapter;
	private UncheckAdapter uncheckAdapter;
	
	/**
	 * Key NAME holds whether the entry is selected, NAME+"true" holds its 1-based place in the
	 * selected list, and NAME+"false" holds its place in the unselected list.
	 */
	private SharedPreferences shared;
	private SharedPreferences.Editor edit;
	private Map<String, Integer> map = new HashMap<String, Integer>();
	
	private LinearLayout llAll;
	private int checkPosition, uncheckPosition;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_mainbtn_customization);
		setTitle("定制桌面");
		shared = GxyxyApplication.mainBtn;
		edit = GxyxyApplication.btnEdit;
		// Defaults must be written before getInfo reads them, and getInfo must fill the lists
		// before init attaches the adapters.
		setDefault();
		getInfo();
		init();
		setRightBtn("确定");
	}
	
	
	/**
	 * On first run, while the "first" flag is unset, marks every entry unselected with order i+1,
	 * so a fresh start lists all nine as unselected in TYPE order.
	 */
	private void setDefault() {
		boolean isFirst = shared.getBoolean("first", false);
		if (!isFirst) {
			for (int i = 0; i < TYPE.length; i++) {
				edit.putBoolean(TYPE[i], false);
				edit.putInt(TYPE[i] + "false", i + 1);
				edit.putBoolean("first", true);
				edit.commit();
			}
		}
	}


	private void init() {
		llAll = (LinearLayout) findViewById(R.id.ll_all);
		lvCheck = (ListView) findViewById(R.id.lv_check);
		lvUncheck = (ListView) findViewById(R.id.lv_uncheck);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		
		checkAdapter = new CheckAdapter();
		uncheckAdapter = new UncheckAdapter();
		lvCheck.setAdapter(checkAdapter);
		lvUncheck.setAdapter(uncheckAdapter);
		UiUtil.setListViewHeight(lvCheck);
		UiUtil.setListViewHeight(lvUncheck);
		lvCheck.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item keeps its old index here; indexes are only rewritten by refreshData on
				// submit.
				DingzhiBtnMDL item = checkList.get(position);
				item.setCheck(false);
				unCheckList.add(item);
				checkList.remove(position);
				checkAdapter.notifyDataSetChanged();
				uncheckAdapter.notifyDataSetChanged();
				UiUtil.setListViewHeight(lvCheck);
				UiUtil.setListViewHeight(lvUncheck);
				// llAll is hidden while nothing is selected.
				if (checkList.size() == 0) {
					llAll.setVisibility(View.GONE);
				} else {
					llAll.setVisibility(View.VISIBLE);
				}
			}
		});
		lvUncheck.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Caps the selection at TYPE.length - 1, which is eight of the nine entries; at
				// the cap the tap shows a toast and nothing moves.
				if (checkList.size() == TYPE.length - 1) {
					DialogHelper.showTost(MainBtnCustomizationActivity.this, "最多可同时选择" + (TYPE.length - 1) + "个不同功能");
				} else {
					DingzhiBtnMDL item = unCheckList.get(position);
					item.setCheck(true);
					checkList.add(item);
					unCheckList.remove(position);
					checkAdapter.notifyDataSetChanged();
					uncheckAdapter.notifyDataSetChanged();
					UiUtil.setListViewHeight(lvCheck);
					UiUtil.setListViewHeight(lvUncheck);
				}
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Follows the same save path as onRightClick.
				refreshData();
				finish();
			}
		});
		// Sets the starting visibility of llAll from the lists that getInfo loaded.
		if (checkList.size() == 0) {
			llAll.setVisibility(View.GONE);
		} else {
			llAll.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		refreshData();
		finish();
	}


	@Override
	public void onClick(View v) {
		
	}
	
	
	/**
	 * Supplies rows for the selected list, read straight from checkList on every call.
	 */
	class CheckAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return checkList.size();
		}

		@Override
		public Object getItem(int position) {
			return checkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its cached ViewHolder so findViewById runs only when a row
			// is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(MainBtnCustomizationActivity.this).inflate(R.layout.item_btn_check, null);
				holder = new ViewHolder();
				holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.ivImg.setImageResource(checkList.get(position).getImage());
			holder.tvTitle.setText(checkList.get(position).getName());
			
			return convertView;
		}

	}
	
	/**
	 * Works like CheckAdapter, but over unCheckList and with its own row layout.
	 */
	class UncheckAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return unCheckList.size();
		}

		@Override
		public Object getItem(int position) {
			return unCheckList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(MainBtnCustomizationActivity.this).inflate(R.layout.item_btn_uncheck, null);
				holder = new ViewHolder();
				holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.ivImg.setImageResource(unCheckList.get(position).getImage());
			holder.tvTitle.setText(unCheckList.get(position).getName());
			// Also refreshes llAll visibility whenever an unselected row is drawn.
			if (checkList.size() == 0) {
				llAll.setVisibility(View.GONE);
			} else {
				llAll.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}

	}
	
	private class ViewHolder {
		ImageView ivImg;
		TextView tvTitle;
	}
	
	/**
	 * Rebuilds both lists from preferences, then sorts each list by its stored index.
	 */
	private void getInfo() {
		checkPosition = 0;
		uncheckPosition = 0;
		checkList.clear();
		unCheckList.clear();
		for (int i = 0; i < TYPE.length; i++) {
			map.put(TYPE[i], RES[i]);
			if (shared.getBoolean(TYPE[i], false)) {
				checkPosition++;
				DingzhiBtnMDL item = new DingzhiBtnMDL();
				item.setCheck(true);
				// Reads only the order key that matches the current state, so an order key left
				// over from the other state is ignored.
				item.setIndex(shared.getInt(TYPE[i] + "true", 0));
				item.setName(TYPE[i]);
				item.setImage(RES[i]);
				checkList.add(item);
			} else {
				uncheckPosition++;
				DingzhiBtnMDL item = new DingzhiBtnMDL();
				item.setCheck(false);
				item.setIndex(shared.getInt(TYPE[i] + "false", 0));
				item.setName(TYPE[i]);
				item.setImage(RES[i]);
				unCheckList.add(item);
			}
		}
		
		// For each slot in turn, moves the item with index i+1 into slot i. Example: indexes
		// [3,1,2] become [1,3,2] after i=0, then [1,2,3] after i=1. An item whose index matches no
		// slot, such as 0 when the key is missing, is never moved by a match of its own.
		for (int i = 0; i < checkList.size(); i++) {
			for (int j = 0; j < checkList.size(); j++) {
				if (checkList.get(j).getIndex() == i + 1) {
					DingzhiBtnMDL item = checkList.get(j);
					checkList.remove(j);
					checkList.add(i, item);
				}
			}
		}
		for (int i = 0; i < unCheckList.size(); i++) {
			for (int j = 0; j < unCheckList.size(); j++) {
				if (unCheckList.get(j).getIndex() == i + 1) {
					DingzhiBtnMDL item = unCheckList.get(j);
					unCheckList.remove(j);
					unCheckList.add(i, item);
				}
			}
		}
		
	}
	
	
	/**
	 * Writes each item's state and its current list position rather than its index field, and
	 * commits once at the end.
	 */
	private void saveData() {
		for (int i = 0; i < checkList.size(); i++) {
			edit.putBoolean(checkList.get(i).getName(), true);
			edit.putInt(checkList.get(i).getName() + "true", i + 1);
		}
		for (int i = 0; i < unCheckList.size(); i++) {
			edit.putBoolean(unCheckList.get(i).getName(), false);
			edit.putInt(unCheckList.get(i).getName() + "false", i + 1);
		}
		edit.commit();
	}
	
	
	/**
	 * Sets each item's index to its list position before saving, so the items in memory match what
	 * saveData stores.
	 */
	private void refreshData() {
		for (int i = 0; i < checkList.size(); i++) {
			checkList.get(i).setIndex(i + 1);
		}
		for (int i = 0; i < unCheckList.size(); i++) {
			unCheckList.get(i).setIndex(i + 1);
		}
		saveData();
	}

}
