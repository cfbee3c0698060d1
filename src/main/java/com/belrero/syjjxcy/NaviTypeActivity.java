/*
 * Lists the sub-categories of one POI type so the user can pick one to search nearby. onCreate
 * reads the title and type from the intent, wires the list, and starts GetType, which asks PoiWS
 * for the sub-menu and replaces the list. The adapter reads the list field on every call, so the
 * new entries show after notifyDataSetChanged. A tap opens NaviSearchResultActivity in its nearby
 * mode with the category name and poitype.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.NaviTypeMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NaviTypeActivity extends BaseActivity {
	private ListView lvType;
	private TypeAdapter adapter;
	
	private String type;
	private List<NaviTypeMDL> list = new ArrayList<NaviTypeMDL>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_listview);
		setTitle(getIntent().getStringExtra("title"));
		type = getIntent().getStringExtra("type");
		init();
		new GetType().execute("");
	}
	
	private void init() {
		lvType = (ListView) findViewById(R.id.lv_listview);
		adapter = new TypeAdapter();
		lvType.setAdapter(adapter);
		lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The "where" extra switches the result screen into its location-based mode; type
				// Type_Other makes its rows expandable, and poitype selects what the server
				// returns.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("type", NaviSearchActivity.Type_Other);
				bundle.putString("keyword", list.get(position).getName());
				intent.setClass(NaviTypeActivity.this,
						NaviSearchResultActivity.class);
				intent.putExtra("where", "1");
				intent.putExtras(bundle);
				intent.putExtra("poitype", list.get(position).getPoitype());
				startActivity(intent);
				ActivityUtil.pendingTransition_start(NaviTypeActivity.this);
			}
		});
	}
	
	class TypeAdapter extends BaseAdapter {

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
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through a holder stored as the view tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(NaviTypeActivity.this)
						.inflate(R.layout.item_navi_type, null);
				holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null name leaves whatever text the recycled view already held.
			if (list.get(position).getName() != null) {
				holder.tvType.setText(list.get(position).getName());
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvType;
		}
	}
	
	class GetType extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("获取数据中...", NaviTypeActivity.this);
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			return new PoiWS(NaviTypeActivity.this).fetchPOIExtSubMenu(type);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// On success the list reference is swapped rather than filled, which works because the
			// adapter always reads the field; failures show the server message or a network error
			// toast.
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					list = (List<NaviTypeMDL>) JUtil.fromJson(result,
							new TypeToken<List<NaviTypeMDL>>() {
					}.getType());
					adapter.notifyDataSetChanged();
				} else {
					DialogHelper.showTost(NaviTypeActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(NaviTypeActivity.this, "网络错误，请重试");
			}
		}
	}
}
