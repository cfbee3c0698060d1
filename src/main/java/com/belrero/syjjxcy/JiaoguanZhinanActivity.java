/*
 * Loads the guide menu once in the background, finds the root record whose title matches the
 * screen title, and flattens that root's descendants into list in depth-first order for the
 * TreeView. list is shared state: it is refilled in onPostExecute and read by position in the leaf
 * click handler, so its order must match what the tree was built from.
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
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The guide section named by the "title" extra ("法律法规" or "办事须知"), taken from the guide
 * menu tree: the children of the root entry with that title, as an expandable tree. Without
 * such a root the whole tree is shown. A leaf opens its page in WebViewActivity, or its places.
 */
public class JiaoguanZhinanActivity extends BaseActivity {
	private TreeView tvData;
	/**
	 * Starts empty; the tree is first bound to this empty list and bound again after loading.
	 */
	private List<ZzMDL> list = new ArrayList<ZzMDL>();
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_jiaoguan_zhinan);
		title = getIntent().getStringExtra("title");
		setTitle(title);
		tvData = (TreeView) findViewById(R.id.tv_data);
		tvData.initData(this, list);
		tvData.setLastLevelItemClickCallBack(new TreeView.LastLevelItemClickListener() {

			@Override
			public void onLastLevelItemClick(int position, TreeViewAdapter adapter) {
				// position is used as an index into list, so list must stay in the order the tree
				// was built from.
				ZzMDL node = list.get(position);
				Intent intent = new Intent();
				// As in the service guide: a leaf with a poitype lists those places.
				if (node.getPoitype() == null) {
					intent.setClass(JiaoguanZhinanActivity.this, WebViewActivity.class);
					intent.putExtra("url", node.getLinkUrl());
				} else {
					intent.setClass(JiaoguanZhinanActivity.this, JiaoguanBianminDetailActivity.class);
					intent.putExtra("poitype", node.getPoitype());
					intent.putExtra("hasLocation", "1");
				}
				intent.putExtra("title", node.getTitle());
				startActivity(intent);
				ActivityUtil.pendingTransition_start(JiaoguanZhinanActivity.this);
			}
		});
		// The string argument is not read by the task.
		new GetData().execute("");
	}

	/**
	 * Adds the records under parentId (null for the roots) to list as tree nodes of the given
	 * level, each followed by its own subtree.
	 */
	private void addChildren(List<YsDML> datas, String parentId, int level) {
		for (YsDML ys : datas) {
			String pid = ys.getParentrecordid();
			// A null parentId matches only records without a parent; otherwise the ids must be
			// equal. For records A with no parent, B under A and C under B, addChildren(datas, A,
			// 1) adds B at level 1 and then C at level 2 under B.
			if (parentId == null ? pid != null : !parentId.equals(pid)) {
				continue;
			}
			ZzMDL zz = new ZzMDL();
			zz.setId(ys.getRecordId());
			// Nodes of the first shown level are roots, whose parent id is the text "null".
			zz.setParentId(level == 1 ? "null" : parentId);
			// The level is stored as text.
			zz.setLevel(level + "");
			zz.setSeq(ys.getSeq());
			zz.setLinkUrl(ys.getLinkUrl());
			zz.setContent(ys.getContent());
			zz.setPublishTime(ys.getPublishTime());
			zz.setTitle(ys.getTitle());
			zz.setPoitype(ys.getPoitype());
			zz.setHasParent(level > 1);
			// hasChild scans every record for one naming this record as parent, so expandable
			// nodes are marked before their children are added.
			boolean hasChild = false;
			for (YsDML child : datas) {
				if (ys.getRecordId().equals(child.getParentrecordid())) {
					hasChild = true;
					break;
				}
			}
			zz.setHasChild(hasChild);
			list.add(zz);
			// Recursing right after adding the node keeps each subtree directly below its parent
			// in list, in pre-order.
			addChildren(datas, ys.getRecordId(), level + 1);
		}
	}

	class GetData extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("获取数据中...", JiaoguanZhinanActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new MessageWS(JiaoguanZhinanActivity.this).getMenu();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<YsDML> datas = JUtil.fromJson(result,
							new TypeToken<List<YsDML>>() {
							}.getType());
					// An empty or unparsable list leaves the tree as it was, with no message.
					if (datas != null && datas.size() > 0) {
						String rootId = null;
						for (YsDML ys : datas) {
							// The first parentless record with exactly the screen title becomes
							// the root; its own node is not added, only its descendants.
							if (ys.getParentrecordid() == null
									&& ys.getTitle() != null
									&& ys.getTitle().equals(title)) {
								rootId = ys.getRecordId();
								break;
							}
						}
						// Clearing before rebuilding keeps entries from an earlier load out of the
						// tree.
						list.clear();
						addChildren(datas, rootId, 1);
						tvData.initData(JiaoguanZhinanActivity.this, list);
					}
				} else {
					DialogHelper.showTost(JiaoguanZhinanActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(JiaoguanZhinanActivity.this, "网络错误，请重试");
			}
		}
	}

}
