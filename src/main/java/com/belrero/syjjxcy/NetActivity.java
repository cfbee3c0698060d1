/*
 * Builds a menu tree from a flat list of records returned by MessageWS.getMenu and shows it in a
 * TreeView; tapping a last-level item opens its link and title in WebViewActivity. onCreate first
 * gives the tree the empty list, then GetData fetches the records into data. dataInit assigns each
 * record a level by walking parent ids and drops records that never get one, and dataChange then
 * turns the records into ZzMDL nodes with parent and child flags in list. Finally tvData.initData
 * is called again with the filled list.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.YsDML;
import com.belrero.syjjxcy.model.ZzMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.MessageWS;
import com.belrero.syjjxcy.widget.TreeView;
import com.belrero.syjjxcy.widget.TreeViewAdapter;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetActivity extends BaseActivity {

	TreeView tvData;
	private List<YsDML> data = new ArrayList<YsDML>();
	private List<ZzMDL> list = new ArrayList<ZzMDL>();
	private List<Map<String,YsDML>> maps = new ArrayList<Map<String,YsDML>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_net);
		tvData = (TreeView) findViewById(R.id.tv_data);
		tvData.initData(this, list);
		
		new GetData().execute("");
		
		tvData.setLastLevelItemClickCallBack(new TreeView.LastLevelItemClickListener() {

			@Override
			public void onLastLevelItemClick(int position, TreeViewAdapter adapter) {
				Intent intent = new Intent();
				intent.setClass(NetActivity.this, WebViewActivity.class);
				intent.putExtra("url", list.get(position).getLinkUrl());
				intent.putExtra("title", list.get(position).getTitle());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * dataInit must run first: getLevel() is called on every record here, so a null level would
	 * throw. Level "1" records become roots with hasChild forced true and parent id set to the
	 * string "null"; any other record has a child only if some record names its id as parent.
	 * Example: A (root), B (parent A), C (parent B) gives B hasChild true and C hasChild false.
	 */
	private void dataChange(){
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
			zz.setPoitype(ys.getPoitype());
			if(!zz.getLevel().equals("1")){
				zz.setHasParent(true);
				boolean b = false;
				for (int j = 0; j < data.size(); j++) {
					if(data.get(j).getParentrecordid() != null){
						if(zz.getId().equals(data.get(j).getParentrecordid())){
							b = true;
							break;
						}
					}
				}
				zz.setHasChild(b);
			}else{
				zz.setHasParent(false);
				zz.setHasChild(true);
				zz.setParentId("null");
			}
			list.add(zz);
			System.out.println(zz.getId()+" + "+zz.getParentId()+" + "+zz.getLevel());
		}
	}
	
	/**
	 * Repeats passes until every record has a level: a record with no parent id gets "1", and one
	 * whose parent already has a level gets that level plus one. Example: listed as C (parent B),
	 * B (parent A), A: pass 1 sets A=1, pass 2 sets B=2, pass 3 sets C=3. When a pass sets no new
	 * level, every record still lacking one is removed, which ends the loop.
	 */
	private void dataInit(){
		while (!checkLevel()) {
			boolean changed = false;
			for (int i = 0; i < data.size(); i++) {
				if(data.get(i).getParentrecordid() != null){
					for (int j = 0; j < data.size(); j++) {
						if(data.get(i).getParentrecordid().equals(data.get(j).getRecordId())){
							if(data.get(j).getLevel() != null){
								if(data.get(i).getLevel() == null){
									changed = true;
								}
								// Levels already set are recomputed on each pass; changed only
								// records a record that had none. Levels must parse as integers.
								data.get(i).setLevel(new StringBuilder().append(Integer.parseInt(data.get(j).getLevel()) + 1).toString());
							}
						}
					}
				}else{
					if(data.get(i).getLevel() == null){
						changed = true;
					}
					data.get(i).setLevel("1");
				}
			}
			// Records whose parent chain never reaches a root cannot be placed in the tree.
			if(!changed){
				// Iterating backwards keeps the indexes still to visit valid while removing.
				for (int i = data.size() - 1; i >= 0; i--) {
					if(data.get(i).getLevel() == null){
						data.remove(i);
					}
				}
			}
		}
	}
	
	/**
	 * Returns true when no record lacks a level, including when data is empty.
	 */
	private boolean checkLevel(){
		boolean b = true;
		for (int i = 0; i < data.size(); i++) {
			if(data.get(i).getLevel() == null){
				b = false;
				break;
			}
		}
		return b;
	}
	
	class GetData extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("获取数据中...", NetActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			MessageWS webService = new MessageWS(NetActivity.this);
			return webService.getMenu();
		}

		@SuppressWarnings("serial")
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<YsDML> datas = JUtil.fromJson(result,
							new TypeToken<List<YsDML>>() {
							}.getType());
					// A null or empty parse leaves the tree as it was and shows no message.
					if (datas != null && datas.size() > 0) {
						data.clear();
						data.addAll(datas);
						for (int i = 0; i < data.size(); i++) {
							HashMap<String, YsDML> map = new HashMap<String, YsDML>();
							map.put(data.get(i).getRecordId(), data.get(i));
							maps.add(map);
						}
						// The order matters: levels must exist before dataChange reads them to
						// build the nodes.
						dataInit();
						dataChange();
						tvData.initData(NetActivity.this, list);
					}
				} else {
					DialogHelper.showTost(NetActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(NetActivity.this, "网络错误，请重试");
			}
		}
	}
}
