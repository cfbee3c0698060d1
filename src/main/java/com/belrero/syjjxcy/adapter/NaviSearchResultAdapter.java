/*
 * Shows POI search results, each one a HashMap of string fields such as name, address, distance,
 * type, id and coordinates, with a favourite toggle and map and navigation buttons. Turning the
 * toggle on for a row that is not yet saved opens a full-screen popup to pick home, company or
 * friend. The pick inserts a NaviFavDAL record built from the row and marks the row as a
 * favourite, then a short success dialog appears. Turning the toggle off deletes the record and
 * either drops the row or clears its flag. The data and favMDL fields carry the pending row from
 * the toggle to the popup click, so a popup choice only works after a toggle has set them.
 */
package com.belrero.syjjxcy.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.location.AMapLocation;
import com.baidu.mapapi.model.LatLng;
import com.belrero.syjjxcy.NaviMapDetailActivity;
import com.belrero.syjjxcy.NaviSearchActivity;
import com.belrero.syjjxcy.NaviSearchFavActivity;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.common.CurrApplication;
import com.belrero.syjjxcy.common.Navi;
import com.belrero.syjjxcy.common.NaviPoiType;
import com.belrero.syjjxcy.model.NaviFavMDL;
import com.belrero.syjjxcy.sqlservice.NaviFavDAL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.MapUtils;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.ObjectHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 导航-poi搜索列表结果.
 */
public class NaviSearchResultAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {

	public interface onFavSelectListener {
		public void onSelect(int pos, boolean isChecked);
	}

	Context mContext;
	List<HashMap<String, String>> mylist;
	ListView listView;
	AMapLocation mLocation;
	Navi navi;

	onFavSelectListener onSelectListener;

	/**
	 * favMDL and data hold the row being saved between the toggle and the popup click; setData
	 * reads both, so a popup choice saves whichever row last set them.
	 */
	NaviFavMDL favMDL;
	HashMap<String, String> data;
	Dialog dialog;
	private View popupView;
	private TextView favorHome, favorCorporation, favorFriend;
	private PopupWindow popupWindow;

	/**
	 * Records which popup choice was made, so the dismiss callback can tell a choice from a tap
	 * outside; it is reset to null on every dismiss.
	 */
	private NaviPoiType mPopupWindowClick;

	public NaviSearchResultAdapter(Context mCon,
			List<HashMap<String, String>> list, ListView lv) {
		this.mContext = mCon;
		this.mylist = list;
		this.listView = lv;
		navi = new Navi(mContext);
		// The location is read once, when the adapter is built. If the application instance is
		// missing, the location stays null and the navigation button does nothing.
		CurrApplication curr = CurrApplication.getInstance_2();
		if (curr != null) {
			mLocation = curr.getmLocation();
		} else {
			Log.e("-----", "fail");
		}
		initpopupwindow();
	}

	private void initpopupwindow() {
		popupWindow = new PopupWindow(mContext);
		popupView = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_collection, null);
		favorHome = (TextView) popupView.findViewById(R.id.favor_home);
		favorCorporation = (TextView) popupView
				.findViewById(R.id.favor_corporation);
		favorFriend = (TextView) popupView.findViewById(R.id.favor_friend);
		favorCorporation.setOnClickListener(this);
		favorHome.setOnClickListener(this);
		favorFriend.setOnClickListener(this);
		popupWindow.setContentView(popupView);
		// The popup fills the screen, takes focus and dims what lies under it with a translucent
		// black background; outside touches are allowed so that tapping away can close it.
		popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#a0000000")));

	}

	@Override
	public int getCount() {
		return mylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvDistance;
		TextView tvAddress;
		ToggleButton tgFav;
		ImageView imgIcon;
		LinearLayout llButtons;
		Button btnMap;
		Button btnNavi;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A fresh row is inflated on every call and the passed view is ignored, so each bind
		// builds its own holder and listeners.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.view_item_navisearch_result, null);
		final ViewHolder holder = new ViewHolder();
		holder.tvName = (TextView) view.findViewById(R.id.tvName);
		holder.tgFav = (ToggleButton) view.findViewById(R.id.tgFav);
		holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
		holder.llButtons = (LinearLayout) view.findViewById(R.id.llButtons);
		holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
		holder.tvDistance = (TextView) view.findViewById(R.id.tvDistance);
		holder.btnMap = (Button) view.findViewById(R.id.btnMap);
		holder.btnNavi = (Button) view.findViewById(R.id.btnNavi);

		holder.tvName.setText(mylist.get(position).get("name"));
		String isFav = mylist.get(position).get("isFav");
		// An isFav of "1", compared ignoring case, marks a saved favourite. This setChecked runs
		// before the listener is attached further down, so it saves or deletes nothing.
		if (isFav.equalsIgnoreCase("1")) {
			holder.tgFav.setChecked(true);
		} else {
			holder.tgFav.setChecked(false);
		}
		String address = mylist.get(position).get("address");
		if (!TextUtils.isEmpty(address)) {
			holder.tvAddress.setText(address);
		}
		String distance = mylist.get(position).get("distance");
		if (!TextUtils.isEmpty(distance)) {
			holder.tvDistance.setText(distance + "km");
		}
		// An isshow of "1" reveals the map and navigation buttons for this row.
		boolean isshow = mylist.get(position).get("isshow")
				.equalsIgnoreCase("1");
		if (isshow) {
			holder.llButtons.setVisibility(View.VISIBLE);
		} else {
			holder.llButtons.setVisibility(View.GONE);
		}

		// The row position goes in the tag so that the single shared clickListener can find the
		// row's map.
		holder.btnMap.setTag(position);
		holder.btnMap.setOnClickListener(clickListener);
		holder.btnNavi.setTag(position);
		holder.btnNavi.setOnClickListener(clickListener);

		holder.tgFav.setTag(position);
		CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int position = (Integer) buttonView.getTag();
				data = mylist.get(position);
				String favid = data.get("isFav");
				String type = data.get("type");
				if (isChecked) {
					if (!favid.equalsIgnoreCase("1")) {
						// The toggle is switched back off until a choice is made. This re-enters
						// the listener with isChecked false, and since favid is not "1", that pass
						// does nothing.
						holder.tgFav.setChecked(false);

						favMDL = new NaviFavMDL();
						favMDL.setName(data.get("name"));
						// Rows of Type_Fav get a poiid from the current time in milliseconds,
						// while other rows reuse their own id. The address is stored as seq.
						if (type.equalsIgnoreCase(NaviSearchActivity.Type_Fav)) {
							favMDL.setPoiid(String.valueOf(System
									.currentTimeMillis()));
						} else {
							favMDL.setPoiid(data.get("id"));
						}

						favMDL.setCoor_x(data.get("coor_x"));
						favMDL.setCoor_y(data.get("coor_y"));
						favMDL.setSeq(data.get("address"));
						popupWindow.showAtLocation(listView, Gravity.CENTER, 0,
								0);
						popupWindow
								.setOnDismissListener(new PopupWindow.OnDismissListener() {

									@Override
									public void onDismiss() {
										// Dismissing after a home, company or friend choice turns
										// the toggle back on; a dismiss with no choice, such as a
										// tap outside, leaves it off.
										if (mPopupWindowClick != null
												&& (mPopupWindowClick == NaviPoiType.HOME
														|| mPopupWindowClick == NaviPoiType.CORPORATION || mPopupWindowClick == NaviPoiType.FRIEND)) {
											holder.tgFav.setChecked(true);
											mPopupWindowClick = null;
										} else {
											mPopupWindowClick = null;
										}
									}
								});
					}
				} else {
					if (favid.equalsIgnoreCase("1")) {
						NaviFavDAL favDAL = new NaviFavDAL(mContext);
						// These three types are the favourite list itself, so a deleted row is
						// removed. In other lists the row stays and only its isFav flag drops to
						// "0".
						if (type.equalsIgnoreCase(NaviSearchActivity.Type_Fav)
								|| type.equalsIgnoreCase(NaviSearchActivity.Type_Home)
								|| type.equalsIgnoreCase(NaviSearchActivity.Type_Company)) {
							if (favDAL.DeleteByid(data.get("id"))) {
								DialogHelper.showTost(mContext, "取消收藏成功");
								mylist.remove(data);
								notifyDataSetChanged();
							}
							// This check runs whether or not the delete succeeded. When the list
							// has emptied, it asks the host, which here must be a
							// NaviSearchFavActivity, to load its data again.
							if (mylist.size() == 0) {
								((NaviSearchFavActivity)mContext).loadData();
							}
						} else {
							if (favDAL.DeleteByid(data.get("id"))) {
								DialogHelper.showTost(mContext, "取消收藏成功");
								data.put("isFav", "0");
								notifyDataSetChanged();
							}
						}
					}
				}
			}
		};
		holder.tgFav.setOnCheckedChangeListener(changeListener);
		return view;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int positon = (Integer) view.getTag();
			HashMap<String, String> map = mylist.get(positon);
			String type = map.get("type");
			if (view.getId() == R.id.btnMap) {
				String pointtype = map.get("pointtype");
				Bundle map_bundle = new Bundle();
				map_bundle.putSerializable("map", map);
				map_bundle.putString("pointtype", pointtype);
				ActivityUtil.openActivity((Activity) mContext,
						NaviMapDetailActivity.class, map_bundle);
			} else if (view.getId() == R.id.btnNavi) {
				// coor_y holds the latitude and coor_x the longitude. Type_MyOther coordinates go
				// through MapUtils.bd_encrypt and all others through JUtil.convertBaiduToGPS,
				// before the navigator is launched from the current location.
				if (type.equals(NaviSearchActivity.Type_MyOther)) {
					double lat = ObjectHelper.Convert2Double(map.get("coor_y"));
					double lon = ObjectHelper.Convert2Double(map.get("coor_x"));
					// Navigation starts only with a known location and both coordinates above
					// zero, so a zero or negative coordinate is skipped.
					if (mLocation != null && lat > 0 && lon > 0) {
						// 导航
						LatLng end = MapUtils.bd_encrypt(lat, lon);
						navi.launchNavigator(true, mLocation, end);
					}
				} else {
					double lat = ObjectHelper.Convert2Double(map.get("coor_y"));
					double lon = ObjectHelper.Convert2Double(map.get("coor_x"));
					if (mLocation != null && lat > 0 && lon > 0) {
						// 导航
						LatLng end = JUtil.convertBaiduToGPS(lat, lon);
						navi.launchNavigator(true, mLocation, end);
					}
				}
			}
		}
	};

	/**
	 * Saves the pending favMDL under the chosen type. Only a successful insert flips the row's
	 * isFav to "1" and redraws the list.
	 */
	private void setData(String type) {

		favMDL.setType(type);
		NaviFavDAL favDAL = new NaviFavDAL(mContext);
		if (favDAL.Insert(favMDL)) {
			data.put("isFav", "1");
			notifyDataSetChanged();
		}
	}

	public void setOnSelectListener(onFavSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	public void onClick(View v) {

		// Each choice stores a different type: corporation stores Type_Company, friend stores
		// Type_Fav and home stores Type_Home. The row is saved before the popup closes, so the
		// toggle that the dismiss callback checks again finds it saved and opens no second popup.
		if (v.equals(favorCorporation)) {
			mPopupWindowClick = NaviPoiType.CORPORATION;
			setData(NaviSearchActivity.Type_Company);
			popupWindow.dismiss();
			showWindow();
		} else if (v.equals(favorFriend)) {
			mPopupWindowClick = NaviPoiType.FRIEND;
			setData(NaviSearchActivity.Type_Fav);
			popupWindow.dismiss();
			showWindow();
		} else if (v.equals(favorHome)) {
			mPopupWindowClick = NaviPoiType.HOME;
			setData(NaviSearchActivity.Type_Home);
			popupWindow.dismiss();
			showWindow();
		}
	}

	/**
	 * Shows the success dialog and closes it 2000 ms later through a Handler on the calling
	 * thread.
	 */
	private void showWindow() {
		dialog = new Dialog(mContext, R.style.baseCustomDialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_navisearch_fav_success, null);
		dialog.setContentView(view);
		dialog.show();
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}
}
