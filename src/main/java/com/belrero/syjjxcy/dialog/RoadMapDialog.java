/*
 * Dialog for one map picture. init builds the view from the Vms, titles it with road name plus POI
 * name, and loads the full image path, or the simple one when the full one is empty. The like
 * button runs LikeTask, which sends a like or an unlike depending on the current islike flag and
 * picks the board or the camera calls by whether the road name is empty. On success the task
 * updates the Vms flag, the shared liked-camera id list (cameras only) and the button image.
 */
package com.belrero.syjjxcy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.Vms;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.DialogHelper;
import com.belrero.widget.image.BelreroImageView;

import org.json.JSONObject;

/**
 * Shows one camera or message-board picture from the map, with its name and a like button.
 * Callers clear the road name of boards before opening it, so an empty road name marks a board.
 */
public class RoadMapDialog extends Dialog {
	private Context mContext;
	private Vms vms;
	private Button btnLike;

	/**
	 * @param mode callers always pass 1 (a single picture)
	 */
	public RoadMapDialog(Context context, int theme, int mode, Vms vms) {
		super(context, theme);
		this.mContext = context;
		this.vms = vms;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_road_map, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		BelreroImageView imgPic = (BelreroImageView) view
				.findViewById(R.id.img_pic);
		btnLike = (Button) view.findViewById(R.id.btn_like);
		Button btnClose = (Button) view.findViewById(R.id.btn_close);

		// Null parts become empty so the title never shows the word null; a board, whose road name
		// is empty, shows only its POI name.
		String roadname = vms.getRoadname() == null ? "" : vms.getRoadname();
		String poiname = vms.getPoiname() == null ? "" : vms.getPoiname();
		tvTitle.setText(roadname + poiname);
		if (!TextUtils.isEmpty(vms.getImagepathfull())) {
			imgPic.setImageUrlNotCache(vms.getImagepathfull());
		} else {
			imgPic.setImageUrlNotCache(vms.getImagepathsimple());
		}
		setLikeState();
		btnLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays disabled until the request returns, so a second tap cannot send twice.
				btnLike.setEnabled(false);
				// Sends the opposite of the current state: islike "1" sends an unlike, and any
				// other value, null included, sends a like.
				new LikeTask().execute(!"1".equals(vms.getIslike()));
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
	}

	private void setLikeState() {
		if ("1".equals(vms.getIslike())) {
			btnLike.setBackgroundResource(R.drawable.btn_like_f1);
		} else {
			btnLike.setBackgroundResource(R.drawable.btn_like_f2);
		}
	}

	/**
	 * Depends on the callers' convention that boards reach this dialog with an empty road name.
	 */
	private boolean isBoard() {
		return TextUtils.isEmpty(vms.getRoadname());
	}

	/**
	 * params[0] true likes the picture, false removes the like.
	 */
	class LikeTask extends AsyncTask<Boolean, String, JSONObject> {
		boolean like;

		@Override
		protected JSONObject doInBackground(Boolean... params) {
			// Kept in a field because onPostExecute needs to know which request this was.
			like = params[0];
			String uid = CommonMethod.getAppSysDeviceUID(mContext);
			PoiWS ws = new PoiWS(mContext);
			// Board calls take the POI id first and the device UID second; camera calls take them
			// the other way round.
			if (isBoard()) {
				return like ? ws.likeBoard(vms.getPoiid(), uid) : ws.dislikeBoard(
						vms.getPoiid(), uid);
			}
			return like ? ws.likeCamera(uid, vms.getPoiid()) : ws.dislikeCamera(
					uid, vms.getPoiid());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Re-enabled on every outcome, network failure included, so the user can try again.
			btnLike.setEnabled(true);
			if (result == null) {
				DialogHelper.showTost(mContext, "网络错误，请重试");
			} else if (JUtil.GetJsonStatu(result)) {
				vms.setIslike(like ? "1" : "0");
				// The shared list holds the liked camera ids that the camera screens mark from.
				if (!isBoard()) {
					if (like) {
						if (!GxyxyApplication.list.contains(vms.getPoiid())) {
							GxyxyApplication.list.add(vms.getPoiid());
						}
					} else {
						// remove(Object) deletes one match per call, so the loop clears duplicates
						// too.
						while (GxyxyApplication.list.remove(vms.getPoiid())) {
						}
					}
				}
				setLikeState();
				DialogHelper.showTost(mContext, like ? "收藏成功" : "已取消收藏");
			} else {
				DialogHelper.showTost(mContext, JUtil.GetErrorString(result, "msg"));
			}
		}
	}

}
