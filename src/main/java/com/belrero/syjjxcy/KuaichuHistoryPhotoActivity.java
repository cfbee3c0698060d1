/*
 * Shows the photos of a saved accident record in two grids: the scene photos and the two driving
 * licence images. onCreate reads a KuaichuMDL from the intent, fills urlList and url1List, then
 * calls init. init binds each list to its grid through OtherPhotoAdapter. Tapping a cell opens
 * PhotoDetailActivity with that grid's whole list and a 1-based position. The lists must be filled
 * before init, because each adapter copies its list when it is built.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.KuaichuMDL;
import com.belrero.syjjxcy.widget.MyGridView;
import com.belrero.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class KuaichuHistoryPhotoActivity extends BaseActivity {

	private KuaichuMDL mdl;
	private OtherPhotoAdapter adapter, adapter1;
	private MyGridView gv1, gv2;
	private ArrayList<String> urlList = new ArrayList<String>();
	private ArrayList<String> url1List = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTitle("快处快赔");
		setBaseContentLayout(R.layout.activity_kuaichu_history_photo);
		// The caller must put a Bundle under "bundle" holding the record under "data"; if that
		// extra is absent, getBundleExtra returns null and this line throws.
		mdl = (KuaichuMDL) getIntent().getBundleExtra("bundle")
				.getSerializable("data");
		// The four fixed pictures are added in this order and as returned, so they always fill
		// grid positions 0 to 3.
		urlList.add(mdl.getPicAll());
		urlList.add(mdl.getPicNear());
		urlList.add(mdl.getPicHit1());
		urlList.add(mdl.getPicHit2());
		if (mdl.getPicDataOther() != null) {
			// Extra photos come as one semicolon-separated string, e.g. "a.jpg;;b.jpg;" splits to
			// ["a.jpg", "", "b.jpg"]; the empty entry is skipped, so a.jpg and b.jpg land at
			// positions 4 and 5.
			String[] datas = mdl.getPicDataOther().split(";");
			for (int i = 0; i < datas.length; i++) {
				if (!datas[i].equals("")) {
					urlList.add(datas[i]);
				}
			}
		}
		url1List.add(mdl.getPicDriveLicense1());
		url1List.add(mdl.getPicDriveLicense2());
		init();
	}

	private void init() {
		gv1 = (MyGridView) findViewById(R.id.gv_photo1);
		gv2 = (MyGridView) findViewById(R.id.gv_photo2);
		adapter = new OtherPhotoAdapter(urlList);
		gv1.setAdapter(adapter);
		adapter1 = new OtherPhotoAdapter(url1List);
		gv2.setAdapter(adapter1);

		gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> list, View v, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(KuaichuHistoryPhotoActivity.this,
						PhotoDetailActivity.class);
				intent.putStringArrayListExtra("urlList", urlList);
				// clickFlag is 1-based: tapping the first cell sends 1.
				intent.putExtra("clickFlag", position+1);
				startActivity(intent);
				ActivityUtil.pendingTransition_start(KuaichuHistoryPhotoActivity.this);
			}
		});
		
		gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> list, View v, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(KuaichuHistoryPhotoActivity.this,
						PhotoDetailActivity.class);
				intent.putStringArrayListExtra("urlList", url1List);
				intent.putExtra("clickFlag", position+1);
				startActivity(intent);
				ActivityUtil.pendingTransition_start(KuaichuHistoryPhotoActivity.this);
			}
		});
	}

	/**
	 * Holds its own copy of the URLs, so changes to urlList or url1List after construction do not
	 * reach the grid; getView inflates a new cell on each call and hands the URL to ImageLoader to
	 * load into it.
	 */
	class OtherPhotoAdapter extends BaseAdapter {
		List<String> list = new ArrayList<String>();

		public OtherPhotoAdapter(List<String> url) {
			list.addAll(url);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(KuaichuHistoryPhotoActivity.this);
			View view = inflater.inflate(R.layout.item_history_photo, null);
			ImageView ivOther = (ImageView) view.findViewById(R.id.iv_other);

			ImageLoader.getInstance().displayImage(list.get(position), ivOther);
			return view;
		}
	}
}
