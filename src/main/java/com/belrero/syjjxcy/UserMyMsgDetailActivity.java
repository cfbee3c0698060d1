/*
 * Shows one message from the launching Intent's extras and lets the user delete it after
 * confirming. init reads msgId, title, created and content from the bundle, fills the three text
 * views, and wires the header's right button to a confirm dialog. Confirming starts deleteMsg with
 * msgId and immediately finishes the activity. deleteMsg shows progress, calls the delete service
 * off the main thread and reports the outcome in a toast.
 */
package com.belrero.syjjxcy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.TimeUtil;

import org.json.JSONObject;

public class UserMyMsgDetailActivity extends BaseActivity {

	Button btnRight;

	String msgId, title, created, content;

	TextView tv_title, tv_created, tv_content;

	/**
	 * These keys must match the ones UserMyMsgActivity puts in the bundle. A mismatch leaves the
	 * matching field null.
	 */
	private final String TITLE_TAG = "title";
	private final String MSGID_TAG = "msgId";
	private final String CREATED_TAG = "created";
	private final String CONTENT_TAG = "content";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.item_user_mymsg_detail);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras all four fields stay null, and created is passed to TimeUtil.timeAgo
		// unchanged.
		if (null != bundle) {
			msgId = bundle.getString(MSGID_TAG);
			title = bundle.getString(TITLE_TAG);
			created = bundle.getString(CREATED_TAG);
			content = bundle.getString(CONTENT_TAG);
		}
		setTitle("消息详情");
		setRightBtn("", R.drawable.ic_clear, 28, 42);
		btnRight = (Button) findViewById(R.id.btnBaseRight);
		tv_title = (TextView) findViewById(R.id.tv_msg_title);
		tv_created = (TextView) findViewById(R.id.tv_msg_created);
		tv_content = (TextView) findViewById(R.id.tv_msg_content);

		tv_title.setText(title);
		tv_created.setText(TimeUtil.timeAgo(created));
		tv_content.setText(content);

		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.showComfrimDialog(UserMyMsgDetailActivity.this,
						"", "确认删除该消息?", sureClickListener, cancleClickListener);
			}
		});

	}

	private DialogInterface.OnClickListener sureClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The task starts before finish, so it runs on after the screen closes, while its
			// progress dialog is tied to this activity.
			new deleteMsg().execute(new String[] { msgId });
			finish();
		}
	};
	private DialogInterface.OnClickListener cancleClickListener = new DialogInterface.OnClickListener() {

		// Cancel takes no action, so the message stays.
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};
	private class deleteMsg extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// The base context is used here because the activity has normally already been
			// finished by the confirm handler. With no answer, GetErrorString gives the network error.
			if (JUtil.GetJsonStatu(result)) {
				DialogHelper.showTost(getBaseContext(),"删除成功");
			} else {
				DialogHelper.showTost(getBaseContext(), JUtil.GetErrorString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(UserMyMsgDetailActivity.this, "");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String msgId = params[0];
			// The service reply is returned as is. onPostExecute reads its status and its "msg"
			// error text.
			return new UserWS(UserMyMsgDetailActivity.this).deleteMsg(msgId);
		}
	}
}
