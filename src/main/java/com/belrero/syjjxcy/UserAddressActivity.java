package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.UserAddressMDL;
import com.belrero.syjjxcy.util.FileUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the signed-in user's addresses. The list is rebuilt from the server on every resume, so an
 * address added in AddAddressActivity shows up on return.
 */
public class UserAddressActivity extends BaseActivity {

	private ListView listView;
	private List<UserAddressMDL> list = new ArrayList<UserAddressMDL>();
	private ThisAdapter adapter;

	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_user_address);
		setTitle("我的地址");
		setRightBtn("添加地址");
		inflater = LayoutInflater.from(this);
		init();
		// The copy runs only when databaseExists reports false, so an existing database file is
		// left in place.
		if (!FileUtil.databaseExists(this)) {
			FileUtil.copydatabase(this);
		}
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		ActivityUtil.openActivity(this, AddAddressActivity.class);
	}

	private void init() {
		listView = (ListView) findViewById(R.id.lv_user_address);
		adapter = new ThisAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GetAddress appends with addAll, so the list is emptied first; without this each resume
		// would duplicate every row.
		list.clear();
		adapter.notifyDataSetChanged();
		new GetAddress().execute("");
	}

	class ThisAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final UserAddressMDL addressInfo = list.get(position);

			final ViewHolder holder;
			// Rows are recycled. The holder is built once per inflated view and read back from its
			// tag afterwards.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_user_address, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tvEdit = (TextView) convertView.findViewById(R.id.tv_edit);
				holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
				holder.ivDefault = (ImageView) convertView.findViewById(R.id.iv_default);
				holder.llDefault = (LinearLayout) convertView.findViewById(R.id.ll_default);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置视图内容
			if (addressInfo.getName() != null) {
				holder.tvName.setText(addressInfo.getName());
			}

			if (addressInfo.getAddress() != null) {
				holder.tvAddress.setText(addressInfo.getAddress());
			}

			// Only "0" and "1" change the icon; null or any other value leaves whatever the view
			// already shows.
			if (addressInfo.getIsdefault() != null) {
				if (addressInfo.getIsdefault().equals("0")) {
					holder.ivDefault.setImageResource(R.drawable.icon_undefault_address);
				} else if (addressInfo.getIsdefault().equals("1")) {
					holder.ivDefault.setImageResource(R.drawable.icon_default_address);
				}
			}

			holder.llDefault.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the address that is already the default sends no request. A null flag is
					// not the default, as on the server.
					if (list.get(position).getIsdefault() == null
							|| list.get(position).getIsdefault().equals("0")) {
						// The row position travels as a String because the task takes String
						// parameters; doInBackground parses it back.
						new SetDefault().execute(position + "");
					}
				}
			});

			holder.tvEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			holder.tvDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new DelAddress().execute(position + "");
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvAddress;
			TextView tvEdit;
			TextView tvDelete;
			ImageView ivDefault;
			LinearLayout llDefault;
		}
	}

	/**
	 * Adds the fetched addresses to the end of list, so callers clear list before running it.
	 */
	class GetAddress extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("获取地址中", UserAddressActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserWS(UserAddressActivity.this).getMyAddress(GxyxyApplication.userinfo.getUserid());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<UserAddressMDL> datas = JUtil.fromJson(result, new TypeToken<List<UserAddressMDL>>() {
					}.getType());
					list.addAll(datas);
					adapter.notifyDataSetChanged();
				} else {
					DialogHelper.showTost(UserAddressActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(UserAddressActivity.this, "网络错误，请重试");
			}
		}

	}

	/**
	 * On success the flags are updated locally with no refetch: every row becomes "0" and the
	 * chosen row "1", leaving exactly one default.
	 */
	class SetDefault extends AsyncTask<String, String, JSONObject> {
		private int index;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("设置默认地址中", UserAddressActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The index is kept in a field so onPostExecute marks the same row that was sent.
			index = Integer.parseInt(params[0]);
			return new UserWS(UserAddressActivity.this).setDefaultAddress(GxyxyApplication.userinfo.getUserid(), list
					.get(index).getId());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setIsdefault("0");
					}
					list.get(index).setIsdefault("1");
					adapter.notifyDataSetChanged();
				} else {
					DialogHelper.showTost(UserAddressActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(UserAddressActivity.this, "网络错误，请重试");
			}
		}

	}

	class DelAddress extends AsyncTask<String, String, JSONObject> {
		private int index;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("删除地址中", UserAddressActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			index = Integer.parseInt(params[0]);
			return new UserWS(UserAddressActivity.this).delAddress(GxyxyApplication.userinfo.getUserid(), list
					.get(index).getId());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					// After a delete, the list is cleared and fetched again rather than the one
					// row being removed, so positions and flags match the server.
					list.clear();
					adapter.notifyDataSetChanged();
					new GetAddress().execute("");
				} else {
					DialogHelper.showTost(UserAddressActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(UserAddressActivity.this, "网络错误，请重试");
			}
		}

	}
}
