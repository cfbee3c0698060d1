package com.belrero.syjjxcy.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.dialog.CCTVDialog;
import com.belrero.syjjxcy.model.SimpleMap;
import com.belrero.syjjxcy.util.ImageLoadHelper;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Thumbnail grid of road images (mode 100), message boards (101) or cameras (102), with loading,
 * empty and failed states. A tap opens CCTVDialog, whose buttons like, unlike, refresh and share
 * the picture. The host may call the state methods before this fragment has built its views.
 */
public class CSCXYCCTVGridFragment extends BaseFragment {
	private static final int MODE_SIMPLEMAP = 100;
	private static final int MODE_VMS = 101;
	private static final int MODE_CCTV = 102;

	private static final int STATE_DATA = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_NODATA = 2;
	private static final int STATE_FAIL = 3;

	private Context mContext;
	private IFragmentRefreshInterface refresh;
	private int mode;
	private List<CCTV> list = new ArrayList<CCTV>();
	private int state = STATE_DATA;

	private GridView gvCCTV;
	private LinearLayout llLoading;
	private TextView tvState;
	private GridAdapter adapter;
	private CCTVDialog dialog;
	private PoiWS ws;

	/** The system re-creates a fragment through this constructor; the host then puts its own in place. */
	public CSCXYCCTVGridFragment() {
	}

	/**
	 * @param data the first pictures to show, or null
	 * @param refresh asked to load again when the user taps the empty or failed state
	 */
	public CSCXYCCTVGridFragment(Context context, List<CCTV> data,
			IFragmentRefreshInterface refresh, int mode) {
		this.mContext = context;
		this.refresh = refresh;
		this.mode = mode;
		if (data != null) {
			list.addAll(data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = setBaseContentLayout(R.layout.fragment_cctv_grid);
		ws = new PoiWS(mContext);
		gvCCTV = (GridView) v.findViewById(R.id.gv_cctv);
		llLoading = (LinearLayout) v.findViewById(R.id.ll_loading);
		tvState = (TextView) v.findViewById(R.id.tv_state);
		adapter = new GridAdapter();
		gvCCTV.setAdapter(adapter);
		gvCCTV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog = new CCTVDialog(mContext, R.style.MyDialog1, list,
						dialogClick, mode, position);
				dialog.show();
			}
		});
		tvState.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (refresh != null) {
					refresh.load(1);
				}
			}
		});
		showState();
	}

	/**
	 * Shows these pictures. An empty list leaves the empty or failed text as it is.
	 */
	public void loadData(List<CCTV> data) {
		list.clear();
		if (data != null) {
			list.addAll(data);
		}
		if (list.size() > 0) {
			state = STATE_DATA;
		}
		showState();
	}

	public void setLoading() {
		state = STATE_LOADING;
		showState();
	}

	public void setEndLoading() {
		if (state == STATE_LOADING) {
			state = STATE_DATA;
		}
		showState();
	}

	public void setLoadingNOdata() {
		state = STATE_NODATA;
		showState();
	}

	public void setLoadFail() {
		state = STATE_FAIL;
		showState();
	}

	private void showState() {
		if (gvCCTV == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		llLoading.setVisibility(state == STATE_LOADING ? View.VISIBLE
				: View.GONE);
		if (state == STATE_NODATA) {
			tvState.setText("暂无数据，点击刷新");
			tvState.setVisibility(View.VISIBLE);
		} else if (state == STATE_FAIL) {
			tvState.setText("加载失败，点击重试");
			tvState.setVisibility(View.VISIBLE);
		} else {
			tvState.setVisibility(View.GONE);
		}
	}

	private CCTVDialog.ICSCXYCCTVDialogButtonClickInterface dialogClick = new CCTVDialog.ICSCXYCCTVDialogButtonClickInterface() {

		@Override
		public void onLikeClick(CCTV cctv) {
			new LikeTask(cctv, true).execute("");
		}

		@Override
		public void onDisLikeClick(CCTV cctv) {
			new LikeTask(cctv, false).execute("");
		}

		@Override
		public void onRefreshClick(CCTV cctv) {
			new RefreshTask(cctv).execute("");
		}

		@Override
		public void onShareClick(CCTV cctv) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, cctv.getPoiName());
			intent.putExtra(Intent.EXTRA_TEXT, cctv.getPoiName() + " "
					+ cctv.getImageurl());
			mContext.startActivity(Intent.createChooser(intent, "分享"));
		}
	};

	/**
	 * Likes or unlikes one picture with the call that matches the grid's mode.
	 */
	class LikeTask extends AsyncTask<String, String, JSONObject> {
		CCTV cctv;
		boolean like;

		LikeTask(CCTV cctv, boolean like) {
			this.cctv = cctv;
			this.like = like;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String uid = CommonMethod.getAppSysDeviceUID(mContext);
			String id = cctv.getPoiId();
			if (mode == MODE_SIMPLEMAP) {
				return like ? ws.likeSimpleImage(uid, id) : ws.dislikeSimpleImage(
						uid, id);
			} else if (mode == MODE_VMS) {
				return like ? ws.likeBoard(id, uid) : ws.dislikeBoard(id, uid);
			}
			return like ? ws.likeCamera(uid, id) : ws.dislikeCamera(uid, id);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.setBtnLikeEnable();
			}
			if (result == null) {
				DialogHelper.showTost(mContext, "网络错误，请重试");
			} else if (JUtil.GetJsonStatu(result)) {
				cctv.setIsfav(like);
				// The camera screens mark favourites from this shared id list when they resume.
				if (mode == MODE_CCTV) {
					if (like) {
						if (!GxyxyApplication.list.contains(cctv.getPoiId())) {
							GxyxyApplication.list.add(cctv.getPoiId());
						}
					} else {
						while (GxyxyApplication.list.remove(cctv.getPoiId())) {
						}
					}
				}
				if (dialog != null) {
					if (like) {
						dialog.setBtnLike();
					} else {
						dialog.setBtnDisLike();
					}
				}
				DialogHelper.showTost(mContext, like ? "收藏成功" : "已取消收藏");
			} else {
				DialogHelper.showTost(mContext, JUtil.GetErrorString(result, "msg"));
			}
		}
	}

	/**
	 * Fetches the newest picture of one entry and shows it in the dialog.
	 */
	class RefreshTask extends AsyncTask<String, String, JSONObject> {
		CCTV cctv;

		RefreshTask(CCTV cctv) {
			this.cctv = cctv;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			if (mode == MODE_SIMPLEMAP) {
				return ws.fetchSJGTLatestURLByID(cctv.getPoiId());
			} else if (mode == MODE_VMS) {
				return ws.fetchLatestBoardByID(cctv.getPoiId());
			}
			return ws.fetchLatestURLByID(cctv.getPoiId());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				DialogHelper.showTost(mContext, "网络错误，请重试");
			} else if (JUtil.GetJsonStatu(result)) {
				List<SimpleMap> data = JUtil.fromJson(result,
						new TypeToken<List<SimpleMap>>() {
						}.getType());
				if (data != null && data.size() > 0) {
					SimpleMap latest = data.get(0);
					if (!TextUtils.isEmpty(latest.getImagepathfull())) {
						cctv.setImageurl(latest.getImagepathfull());
					} else if (!TextUtils.isEmpty(latest.getImagepath())) {
						cctv.setImageurl(latest.getImagepath());
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				DialogHelper.showTost(mContext, JUtil.GetErrorString(result, "msg"));
			}
			// The dialog hid its pager when the refresh began; this shows it again.
			if (dialog != null) {
				dialog.refresh(cctv, mode);
			}
		}
	}

	class GridAdapter extends BaseAdapter {
		ImageLoader imageloader = ImageLoader.getInstance();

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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_cctv_grid, null);
				holder.ivCCTV = (ImageView) convertView.findViewById(R.id.iv_cctv);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CCTV cctv = list.get(position);
			holder.tvName.setText(cctv.getPoiName());
			imageloader.displayImage(cctv.getImageurl(), holder.ivCCTV,
					ImageLoadHelper.getoptions(mContext));
			return convertView;
		}

		class ViewHolder {
			ImageView ivCCTV;
			TextView tvName;
		}
	}

}
