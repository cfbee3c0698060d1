/*
 * Shows one guide category as a list that expands one row at a time. It gets the whole node list
 * and a type code from NetBakActivity. onResume turns the code into a category title, finds the
 * root node with that title and parent id "null", and lists the root's direct children. A row with
 * children expands them inline; a leaf row, or an inline child, opens NetWebViewActivity with a
 * node list, or the location detail screen when the node has a poitype.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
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

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.ZzMDL;
import com.belrero.util.ActivityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetDetailActivity extends BaseActivity {
	private ListView lvFirst;
	private FirstAdapter showAdapter;
	private List<ZzMDL> list = new ArrayList<ZzMDL>();
	private List<ZzMDL> showList = new ArrayList<ZzMDL>();
	private List<ZzMDL> childList = new ArrayList<ZzMDL>();
	/**
	 * Nodes handed to the next screen; cleared on resume and rebuilt on each tap.
	 */
	private List<ZzMDL> nextPageList = new ArrayList<ZzMDL>();
	private String type = "";
	/**
	 * Static, so a later instance's onCreate overwrites it and this instance sees the new code at
	 * its next resume.
	 */
	public static String temp;
	/**
	 * Type code seen at the previous resume; "" before the first one.
	 */
	private String thisTemp = "";
	/**
	 * Position in showList whose children are shown inline, or -1 when none is.
	 */
	private int clickItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_net_detail);
		// The "bundle" extra is required: getBundleExtra returns null without it, and this line
		// would then throw.
		list = (List<ZzMDL>) getIntent().getBundleExtra("bundle")
				.getSerializable("data");
		temp = getIntent().getStringExtra("type");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		nextPageList.clear();
		// If the static type changed while this screen was away, the expanded row is dropped
		// before the new category is listed.
		if (!thisTemp.equals("") && !thisTemp.equals(temp)) {
			clickItem = -1;
			childList.clear();
			showAdapter.notifyDataSetChanged();
		}
		thisTemp = temp;
		// An unknown code leaves the previous title in place.
		if (temp.equals(NetBakActivity.TYPE_JSZ)) {
			type = "驾驶证";
		} else if (temp.equals(NetBakActivity.TYPE_JDC)) {
			type = "机动车";
		} else if (temp.equals(NetBakActivity.TYPE_WFCL)) {
			type = "违法处理";
		} else if (temp.equals(NetBakActivity.TYPE_XZXK)) {
			type = "行政许可";
		} else if (temp.equals(NetBakActivity.TYPE_CSCX)) {
			type = "场所查询";
		}
		setTitle(type);

		// When no root matches, firstId stays "", so only nodes whose parent id is "" get listed.
		String firstId = "";
		for (int i = 0; i < list.size(); i++) {// 获取首点id
			if (list.get(i).getTitle().equals(type)
					&& list.get(i).getParentId().equals("null")) {
				firstId = list.get(i).getId();
				break;
			}
		}
		showList.clear();
		for (int i = 0; i < list.size(); i++) {// 显示二级菜单
			if (list.get(i).getParentId().equals(firstId)) {
				showList.add(list.get(i));
			}
		}

		showAdapter.notifyDataSetChanged();
	}

	private void init() {
		lvFirst = (ListView) findViewById(R.id.lv_first);
		showAdapter = new FirstAdapter();
		lvFirst.setAdapter(showAdapter);
		lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View rootView,
					final int position, long id) {
				// A tap on a row that is not expanded collects that row's direct children.
				if (clickItem != position) {
					String firstId = showList.get(position).getId();
					childList.clear();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getParentId().equals(firstId)) {
							childList.add(list.get(i));
						}
					}
					// With children, this row becomes the one expanded; any other row collapses
					// because getView opens only clickItem.
					if (childList.size() > 0) {
						clickItem = position;
						showAdapter.notifyDataSetChanged();
					} else {
						// A leaf is sent on its own in nextPageList: to the web screen without a
						// poitype, to jump with one.
						clickItem = -1;
						nextPageList.clear();
						nextPageList.add(showList.get(position));
						if (showList.get(position).getPoitype() == null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("data",
									(Serializable) nextPageList);
							Intent intent = new Intent();
							intent.putExtra("bundle", bundle);
							intent.putExtra("title", showList.get(position)
									.getTitle());
							intent.putExtra("type", temp);
							intent.setClass(NetDetailActivity.this,
									NetWebViewActivity.class);
							startActivity(intent);
							ActivityUtil
									.pendingTransition_start(NetDetailActivity.this);
						} else {
							jump(showList.get(position).getPoitype(), showList
									.get(position).getTitle());
						}
					}
				} else {
					// A tap on the expanded row again collapses it.
					childList.clear();
					clickItem = -1;
					showAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * The type parameter holds the node's poitype, not the field of the same name; hasLocation is
	 * always "1" here.
	 */
	private void jump(String type, String title) {
		Intent intent = new Intent();
		intent.setClass(this, JiaoguanBianminDetailActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("poitype", type);
		intent.putExtra("hasLocation", "1");
		startActivity(intent);
	}

	class FirstAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return showList.size();
		}

		@Override
		public Object getItem(int position) {
			return showList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(NetDetailActivity.this)
						.inflate(R.layout.item_first, null);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.llChild = (LinearLayout) convertView
						.findViewById(R.id.ll_child);
				holder.ivFlag = (ImageView) convertView
						.findViewById(R.id.iv_flag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvTitle.setText(showList.get(position).getTitle());

			// Views are recycled, so every branch resets the child container and arrow, and a
			// reused view never keeps another row's children.
			if (clickItem < 0) {
				holder.llChild.removeAllViews();
				holder.llChild.setVisibility(View.GONE);
				holder.ivFlag.setImageResource(R.drawable.ic_arrow_right);
			} else {
				if (clickItem == position) {
					holder.llChild.setVisibility(View.VISIBLE);
					holder.llChild.removeAllViews();
					for (int i = 0; i < childList.size(); i++) {
						holder.llChild.addView(addChildView(childList.get(i)));
					}
					if (childList.size() > 0) {
						holder.ivFlag.setImageResource(R.drawable.ic_arrow_down);
					} else {
						holder.ivFlag
								.setImageResource(R.drawable.ic_arrow_right);
					}
				} else {
					holder.ivFlag.setImageResource(R.drawable.ic_arrow_right);
					holder.llChild.setVisibility(View.GONE);
					holder.llChild.removeAllViews();
				}
			}
			return convertView;
		}

		/**
		 * Builds one inline child row. A tap sends that child's direct children to the next
		 * screen, or the child itself when it has none, and routes by poitype as a leaf row does.
		 */
		private View addChildView(final ZzMDL mdl) {
			View v = LayoutInflater.from(NetDetailActivity.this).inflate(
					R.layout.item_child, null);
			TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
			tvTitle.setText(mdl.getTitle());
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View rootView) {
					nextPageList.clear();
					for (int i = 0; i < list.size(); i++) {// 检测是否有子菜单
						if (list.get(i).getParentId().equals(mdl.getId())) {
							nextPageList.add(list.get(i));
						}
					}
					if (nextPageList.size() == 0) {
						nextPageList.add(mdl);
					}
					if (mdl.getPoitype() == null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data",
								(Serializable) nextPageList);
						Intent intent = new Intent();
						intent.putExtra("bundle", bundle);
						intent.putExtra("title", mdl.getTitle());
						intent.putExtra("type", temp);
						intent.setClass(NetDetailActivity.this,
								NetWebViewActivity.class);
						startActivity(intent);
						ActivityUtil.pendingTransition_start(NetDetailActivity.this);
					} else {
						jump(mdl.getPoitype(), mdl.getTitle());
					}
				}
			});
			return v;
		}

		class ViewHolder {
			TextView tvTitle;
			LinearLayout llChild;
			ImageView ivFlag;
		}

	}
}
