/*
 * Lets the user choose one road mode (all, near or custom) and, for custom, a set of roads, all
 * stored in the "road_info" SharedPreferences. The road list is parsed from the raw road JSON
 * resource. Each road's checked state is restored from a boolean preference keyed by the road
 * name. Every mode change and road toggle is put into one shared editor, but it is only committed
 * when the right "save" button is pressed; leaving any other way never commits those changes.
 * Saving needs a chosen mode and, in custom mode, at least one checked road.
 */
package com.belrero.syjjxcy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.RoadCustomMDL;
import com.belrero.syjjxcy.util.DialogHelper;
import com.belrero.syjjxcy.util.JUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoadListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Preference key for the chosen mode; the TYPE_ constants are the int values stored under it.
	 */
	public static final String KEY_TYPE = "type";
	private static final int TYPE_NEAR = 1;
	private static final int TYPE_ALL = 0;
	private static final int TYPE_CUSTOM = 2;

	private LinearLayout llNear;
	private LinearLayout llAll;
	private LinearLayout llCustom;

	private ImageView ivNear;
	private ImageView ivAll;
	private ImageView ivCustom;

	private ListView lvRoad;

	private List<RoadCustomMDL> list=new ArrayList<RoadCustomMDL>();

	private RoadAdapter adapter;

	/**
	 * -1 means no mode is chosen yet. It is set from the stored preference by setCheck, or when
	 * the user taps one of the three rows.
	 */
	private int type = -1;

	private SharedPreferences shared;

	/**
	 * One editor is kept for the whole activity, so all puts pile up until commit in onRightClick.
	 */
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_road_list);
		setTitle("道路订制");
		shared = this.getSharedPreferences("road_info", MODE_PRIVATE);
		editor = shared.edit();
		JSONObject data=readFromRaw();
		list=(List<RoadCustomMDL>) JUtil.fromJson(data, new TypeToken<List<RoadCustomMDL>>(){}.getType());
		// A missing key gives false. Roads that share a name also share one preference key, so
		// they load and save the same state.
		for(int i=0;i<list.size();i++){
			list.get(i).setCheck(shared.getBoolean(list.get(i).getRoadName(), false));
		}
		setRightBtn("保存");
		init();
		// Must come after init, because it uses the image views and list view that init looks up.
		setCheck();
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		if (type != -1) {
			// 2 is TYPE_CUSTOM. The loop stops at the first checked road; if none is checked,
			// saving is refused and nothing is committed.
			if(type==2){
				boolean isCheck=false;
				for(int i=0;i<list.size();i++){
					if(list.get(i).isCheck()){
						isCheck=true;
						break;
					}
				}
				if(!isCheck){
					DialogHelper.showTost(this, "请至少选择一条道路");
					return;
				}
			}
			// Writes the mode and every road toggled in this session in one synchronous commit.
			editor.commit();
			finish();
		} else {
			DialogHelper.showTost(this, "请选择类型！");
		}
	}

	/**
	 * Clears all three icons, then highlights the stored mode. An absent or unknown value leaves
	 * every icon clear, keeps type at -1 and leaves the list's visibility as the layout sets it.
	 */
	private void setCheck() {
		ivNear.setImageResource(R.drawable.icon_undefault_address);
		ivAll.setImageResource(R.drawable.icon_undefault_address);
		ivCustom.setImageResource(R.drawable.icon_undefault_address);
		switch (shared.getInt(KEY_TYPE, -1)) {
		case TYPE_ALL:
			ivAll.setImageResource(R.drawable.icon_default_address);
			lvRoad.setVisibility(View.GONE);
			type = 0;
			break;
		case TYPE_NEAR:
			ivNear.setImageResource(R.drawable.icon_default_address);
			lvRoad.setVisibility(View.GONE);
			type = 1;
			break;
		case TYPE_CUSTOM:
			ivCustom.setImageResource(R.drawable.icon_default_address);
			lvRoad.setVisibility(View.VISIBLE);
			type = 2;
			break;
		}
	}

	// 选择附近道路
	private void setNearCheck() {
		// Each of the set*Check methods updates type, the icons and the list visibility, and
		// queues the mode in the editor without committing it.
		type = 1;
		ivNear.setImageResource(R.drawable.icon_default_address);
		ivAll.setImageResource(R.drawable.icon_undefault_address);
		ivCustom.setImageResource(R.drawable.icon_undefault_address);
		lvRoad.setVisibility(View.GONE);
		editor.putInt(KEY_TYPE, type);
	}

	// 选择全区域
	private void setAllCheck() {
		type = 0;
		ivNear.setImageResource(R.drawable.icon_undefault_address);
		ivAll.setImageResource(R.drawable.icon_default_address);
		ivCustom.setImageResource(R.drawable.icon_undefault_address);
		lvRoad.setVisibility(View.GONE);
		editor.putInt(KEY_TYPE, type);
	}

	// 选择自定义
	private void setCustomCheck() {
		type = 2;
		ivNear.setImageResource(R.drawable.icon_undefault_address);
		ivAll.setImageResource(R.drawable.icon_undefault_address);
		ivCustom.setImageResource(R.drawable.icon_default_address);
		lvRoad.setVisibility(View.VISIBLE);
		editor.putInt(KEY_TYPE, type);
	}

	private void init() {
		ivNear = (ImageView) findViewById(R.id.iv_near);
		ivAll = (ImageView) findViewById(R.id.iv_all);
		ivCustom = (ImageView) findViewById(R.id.iv_custom);
		llNear = (LinearLayout) findViewById(R.id.ll_near);
		llAll = (LinearLayout) findViewById(R.id.ll_all);
		llCustom = (LinearLayout) findViewById(R.id.ll_custom);

		lvRoad = (ListView) findViewById(R.id.lv_road);

		adapter = new RoadAdapter();
		lvRoad.setAdapter(adapter);

		llNear.setOnClickListener(this);
		llAll.setOnClickListener(this);
		llCustom.setOnClickListener(this);

		// Tapping a row flips the model flag and queues it under the road name;
		// notifyDataSetChanged then redraws the check icon.
		lvRoad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				list.get(pos).setCheck(!list.get(pos).isCheck());
				editor.putBoolean(list.get(pos).getRoadName(), list.get(pos).isCheck());
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(llNear)) {
			setNearCheck();
		} else if (v.equals(llAll)) {
			setAllCheck();
		} else if (v.equals(llCustom)) {
			setCustomCheck();
		}
	}

	class RoadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Recycled rows are reused through the ViewHolder tag. The icon is set on every call
		 * because a recycled row still shows the previous road's state.
		 */
		@Override
		public View getView(int pos, View view, ViewGroup vg) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(RoadListActivity.this).inflate(
						R.layout.item_road_custom, null);

				holder.tvRoadName = (TextView) view
						.findViewById(R.id.tv_roadname);
				holder.ivCheck = (ImageView) view.findViewById(R.id.iv_check);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tvRoadName.setText(list.get(pos).getRoadName());
			if (list.get(pos).isCheck()) {
				holder.ivCheck.setImageResource(R.drawable.ic_mycar_check);
			} else {
				holder.ivCheck.setImageResource(R.drawable.ic_mycar_uncheck);
			}

			return view;
		}

		class ViewHolder {
			TextView tvRoadName;
			ImageView ivCheck;
		}
	}
	
	/**
	 * Any failure while opening, reading or parsing the resource is printed and replaced by an
	 * empty JSONObject.
	 */
	private JSONObject readFromRaw(){
		JSONObject data;
		try {
			InputStream is=getResources().openRawResource(R.raw.road);
			String jsondata=readTextFromSDcard(is);
			data=new JSONObject(jsondata);
		} catch (Exception e) {
			e.printStackTrace();
			data=new JSONObject();
		}
		return data;
	}

	/**
	 * Reads the stream line by line and adds a newline after every line, the last one included.
	 */
	private String readTextFromSDcard(InputStream is) throws Exception {
		InputStreamReader reader = new InputStreamReader(is);
		BufferedReader bufferedReader = new BufferedReader(reader);
		StringBuffer buffer = new StringBuffer("");
		String str;
		while ((str = bufferedReader.readLine()) != null) {
			buffer.append(str);
			buffer.append("\n");
		}
		return buffer.toString();
	}
	
}
