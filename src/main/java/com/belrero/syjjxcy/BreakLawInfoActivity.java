/*
 * Shows as a list the tow records found by BreakLawActivity. onCreate reads the TuocheInfoMDL list
 * from the intent's "data" extra before creating the adapter, since ThisAdapter reads the
 * activity's list field for its count and its rows. getView builds each row, and setInfo copies
 * eight text fields from one record into that row's views.
 */
package com.belrero.syjjxcy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.BreakLawInfoMDL;
import com.belrero.syjjxcy.model.TuocheInfoMDL;

import java.util.ArrayList;
import java.util.List;

public class BreakLawInfoActivity extends BaseActivity  {
	private String[] carTypeString = new String[] {"小型汽车(蓝牌)" , "大型汽车(黄牌)",
            "两、三轮摩托车" , "轻便摩托车" , "挂车" , "拖拉机" , "农用运输车" , "汽车警牌" , "摩托警牌" , "外籍汽车(黑牌)", "外籍摩托车" , "境外汽车" , "境外摩托车" ,
    	"使馆汽车" , "使馆摩托车" , "领馆汽车" , "领馆摩托车" , "教练汽车" , "教练摩托车" , "试验汽车" , "试验摩托车" , "临时入境汽车" , "临时入境摩托车" , "临时行驶证" ,
    	"出租标志" , "三轮车" , "自行车" , "军牌"};
    private String[] carTypeString1 = new String[] {"02" , "01" , "07" , "08" , "15" , "14" , "13" , "23" , "24" , "06" , "12" , "05" , "11" , "03" , "09" , "04" ,
    		"10" , "16" , "17" , "18" , "19" , "20" , "21" , "22" , "99" , "27" , "26" , "25"};
	private BreakLawInfoMDL data;
	private ListView listview;
	/**
	 * Replaced in onCreate by the list from the intent, so the initial empty list is never shown.
	 */
	private List<TuocheInfoMDL> list = new ArrayList<TuocheInfoMDL>();
	ThisAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_breaklaw_info);
		// The extra is the ArrayList that SelectTuoche in BreakLawActivity put under "data"; the
		// cast to the generic list type is unchecked.
		list = (List<TuocheInfoMDL>) getIntent().getSerializableExtra("data");
		listview = (ListView)findViewById(R.id.lv_tuoche);
		adapter = new ThisAdapter();
		listview.setAdapter(adapter);
		setTitle("拖车详情");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void init(ThisAdapter.ViewHolder holder,View convertview) {
	}

	/**
	 * Copies eight TuocheInfoMDL getters into the holder's TextViews. Every holder field used here
	 * must already have been found in the row layout, or setText would be called on null.
	 */
	private void setInfo(ThisAdapter.ViewHolder holder, TuocheInfoMDL info) {
		holder.plate_number_type.setText(info.getCarnumtype());
		holder.plate_number.setText(info.getCarnum());
		holder.break_law_type.setText(info.getUnlawact());
		holder.break_law_address.setText(info.getPlace());
		holder.break_law_date.setText(info.getLogdate());
		holder.break_law_park.setText(info.getParkadd());
		holder.enforce_law_unit.setText(info.getDepname());
		holder.enforce_law_date.setText(info.getLawdate());
	}

	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Count, item and row all index the same activity list, so a change to that list shows only
	 * after the adapter is notified.
	 */
	class ThisAdapter extends BaseAdapter {
		LayoutInflater inflater ;
		class ViewHolder {
			TextView plate_number_type;
			TextView plate_number;
			TextView break_law_type;
			TextView break_law_address;
			TextView break_law_date;
			TextView break_law_park;
			TextView enforce_law_unit;
			TextView enforce_law_date;
			ImageView break_law_photo;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Records carry no id of their own, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row from item_tuocheinfo with a new holder, and convertView
			// is not reused. The holder only carries the view lookups into setInfo for this one
			// row.
			inflater = LayoutInflater.from(BreakLawInfoActivity.this);
			View convertview = inflater.inflate(R.layout.item_tuocheinfo, null);
			ViewHolder holder = new ViewHolder();
			holder.plate_number_type = (TextView) convertview.findViewById(R.id.info_plate_number_type);
			holder.plate_number = (TextView)convertview.findViewById(R.id.info_plate_number);
			holder.break_law_type = (TextView)convertview.findViewById(R.id.info_break_law_type);
			holder.break_law_address = (TextView)convertview.findViewById(R.id.info_break_law_address);
			holder.break_law_date = (TextView)convertview.findViewById(R.id.info_break_law_date);
			holder.break_law_park = (TextView)convertview.findViewById(R.id.info_break_law_park);
			holder.enforce_law_unit = (TextView)convertview.findViewById(R.id.info_enforce_law_unit);
			holder.enforce_law_date = (TextView)convertview.findViewById(R.id.info_enforce_law_date);
			holder.break_law_photo = (ImageView)convertview.findViewById(R.id.info_locale_photo);
			TuocheInfoMDL info = list.get(position);
			setInfo(holder, info);
			return convertview;
		}
	}
}
