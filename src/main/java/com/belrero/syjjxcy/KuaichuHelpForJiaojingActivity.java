/*
 * Requests a remote liability judgement from the traffic police and waits for the outcome.
 * onResume either sends the help request or, when the shared model records a step above 4, shows
 * the judged state right away. After a successful request, a Timer posts a message every 5 seconds
 * to a UI-thread Handler. The Handler runs TryGetPoliceJudgeResult. When that poll reports a
 * judgement, polling stops, the duties go into KuaichuMainActivity.kuaichuMDL, and the result
 * screen opens. Until then the button acts as cancel: it stops polling and sends one flagged poll.
 * If that poll finds no judgement yet, it starts CancelPoliceJudgeHelp, which closes the screen on
 * success.
 */
package com.belrero.syjjxcy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.JiaojingResultMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.QuickPayWS;
import com.belrero.util.DialogHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class KuaichuHelpForJiaojingActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvAlert;

	private TextView tvMessage;

	private LinearLayout llPage;

	private Button btnDo;

	private static final int FINISHED = 1;
	private static final int UNFINISHED = 2;
	/**
	 * Becomes FINISHED once a judgement is known, from the recorded step or from a poll; the
	 * button then opens the result screen instead of cancelling.
	 */
	private int status = UNFINISHED;

	/**
	 * Both are created together in RequestPoliceJudgeHelp and are cancelled and nulled together;
	 * task != null serves as the test that polling is active.
	 */
	private Timer timer;
	private TimerTask task;

	/**
	 * Built on the UI thread, so the timer's background messages with what 0 are handed to it, and
	 * tryGet starts the poll task from that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tryGet();
				break;
			}
		}
	};

	/**
	 * Kept so that a running instance can be cancelled before a new one starts, and again in
	 * onDestroy.
	 */
	private RequestPoliceJudgeHelp requestTask;
	private TryGetPoliceJudgeResult tryTask;

	@Override
	protected void onResume() {
		super.onResume();
		if (KuaichuMainActivity.isFlowIng) {
			// With no recorded step, each resume sends the help request again; with a step,
			// setPageInfo decides, and Constants.needJump can forward straight to the result
			// screen.
			if (KuaichuMainActivity.kuaichuMDL.getUserOperateStep() != null) {
				setPageInfo();
				if (Constants.needJump(KuaichuHelpForJiaojingActivity.class
						.getSimpleName())) {
					startActivity(new Intent(
							KuaichuHelpForJiaojingActivity.this,
							KuaichuHelpForJiaojingResultActivity.class));
				}
			} else {
				requestTask();
			}

		} else {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBaseContentLayout(R.layout.activity_kuaichu_help_for_jiaojing);
		setTitle("快处快赔");

		init();
	}

	private void setPageInfo() {
		// Steps above 4 count as already judged: "5" parses to 5 and shows the success state with
		// no request, while "4" sends the help request. A non-numeric step makes parseInt throw.
		if (Integer.parseInt(KuaichuMainActivity.kuaichuMDL.getUserOperateStep()) > 4) {
			status = FINISHED;
			tvAlert.setText("远程定责成功");
			btnDo.setText("远程定责成功");
			tvAlert.setTextColor(Color.parseColor("#ff6633"));
			tvMessage.setVisibility(View.VISIBLE);
		} else {
			requestTask();
		}
	}

	private void init() {
		tvAlert = (TextView) findViewById(R.id.tv_alert);
		btnDo = (Button) findViewById(R.id.btn_do);
		llPage = (LinearLayout) findViewById(R.id.ll_page);
		// The page and the message stay hidden until the help request succeeds or a result
		// arrives.
		llPage.setVisibility(View.INVISIBLE);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		tvMessage.setVisibility(View.INVISIBLE);

		setListener();
	}

	private void setListener() {
		btnDo.setOnClickListener(this);
	};

	@Override
	public void onClick(View v) {
		if (v.equals(btnDo)) {
			// While unfinished, the button works as cancel. It stops the periodic poll first so
			// that poll cannot race it. It then sends one poll with an argument, which cancels the
			// help request unless the police have already judged by then.
			if (status == FINISHED) {
				openActivity(KuaichuHelpForJiaojingResultActivity.class);
			} else if (status == UNFINISHED) {
				if (task != null) {
					task.cancel();
					timer.cancel();
					task = null;
					timer = null;
				}
				tryGet("1");
			}
		}
	}

	@Override
	public void Back() {
		isBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void isBack() {
		new AlertDialog.Builder(KuaichuHelpForJiaojingActivity.this)
				.setTitle("提示")
				.setMessage("是否退出快处快赔？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						KuaichuMainActivity.isFlowIng = false;
						dialog.dismiss();
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	class RequestPoliceJudgeHelp extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			DialogHelper.showIOSProgressDialog("正在请求交警定责...",
					KuaichuHelpForJiaojingActivity.this);
			// The page is hidden again for each request and shown only when the request succeeds.
			llPage.setVisibility(View.INVISIBLE);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			QuickPayWS ws = new QuickPayWS(KuaichuHelpForJiaojingActivity.this);
			// Runs off the UI thread; the account comes from the global user info.
			return ws.requestPoliceJudgeHelp(GxyxyApplication.userinfo
					.getUserAccount());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			DialogHelper.closeIOSProgressDialog();

			// A null result is reported as a network error; both that case and a refused request
			// show a toast and close the screen.
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					llPage.setVisibility(View.VISIBLE);
					tvAlert.setText("交警正在审核...");
					btnDo.setText("取消远程交警定责");
					// 2 equals UNFINISHED.
					status = 2;
					// Any earlier timer is stopped first, so repeated requests after several
					// resumes do not leave two pollers running.
					if (task != null) {
						task.cancel();
						timer.cancel();
						task = null;
						timer = null;
					}
					timer = new Timer();
					task = new TimerTask() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.sendToTarget();
						}
					};
					// A delay of 0 polls at once, then every 5000 ms; each tick only posts a
					// message, and the poll itself is started by the handler.
					timer.schedule(task, 0, 5 * 1000);
				} else {
					DialogHelper.showTost(KuaichuHelpForJiaojingActivity.this,
							JUtil.GetErrorString(result, "msg"));
					finish();
				}
			} else {
				DialogHelper.showTost(KuaichuHelpForJiaojingActivity.this,
						"网络错误，请重试");
				finish();
			}
		}

	}

	private void requestTask() {
		// Only a RUNNING task is cancelled; a finished one is simply replaced, because an
		// AsyncTask can execute only once.
		if (requestTask != null
				&& requestTask.getStatus() == AsyncTask.Status.RUNNING) {
			requestTask.cancel(true);
		}
		requestTask = new RequestPoliceJudgeHelp();
		requestTask.execute("");
	}

	class TryGetPoliceJudgeResult extends
			AsyncTask<String, String, JSONObject> {

		// set when an argument is passed; the request is then cancelled unless already judged
		String temp;

		@Override
		protected JSONObject doInBackground(String... params) {

			// Timer polls pass no arguments, so temp stays null; only the button's tryGet("1")
			// sets it.
			if (params.length > 0) {
				temp = params[0];
			}
			QuickPayWS ws = new QuickPayWS(KuaichuHelpForJiaojingActivity.this);
			return ws.tryGetPoliceJudgeResult(GxyxyApplication.userinfo
					.getUserAccount());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// A null result or a false status is dropped silently; if the timer is still running,
			// the next tick polls again.
			if (result != null && JUtil.GetJsonStatu(result)) {
				JiaojingResultMDL jiaojingResultMDL = (JiaojingResultMDL) JUtil
						.fromJson(result,
								new TypeToken<JiaojingResultMDL>() {
								}.getType());
				// A JudgeByPolice value of "1" means the judgement exists: polling stops, the
				// duties and issue description are copied into the shared kuaichuMDL, and the
				// result screen opens.
				if (jiaojingResultMDL.getJudgeByPolice().equals("1")) {// 交警定责结果
					if (task != null) {
						task.cancel();
						timer.cancel();
						task = null;
						timer = null;
					}
					status = FINISHED;
					tvMessage.setVisibility(View.VISIBLE);
					tvAlert.setText("远程定责成功");
					tvAlert.setTextColor(Color.parseColor("#ff6633"));
					btnDo.setText("远程定责成功");
					KuaichuMainActivity.kuaichuMDL.setDuty1(jiaojingResultMDL
							.getDuty1());
					KuaichuMainActivity.kuaichuMDL.setDuty2(jiaojingResultMDL
							.getDuty2());
					KuaichuMainActivity.kuaichuMDL
							.setIssueTypeDesc(jiaojingResultMDL
									.getIssueTypeDesc());

					openActivity(KuaichuHelpForJiaojingResultActivity.class);
				} else {
					status = UNFINISHED;
					// A PoliceJudgeing value of "1" is shown as under review, in orange with the
					// message; "0" is shown as waiting, in blue without it. Any other value leaves
					// the text unchanged.
					if (jiaojingResultMDL.getPoliceJudgeing().equals("1")) {
						tvAlert.setText("交警正在审核中...");
						tvAlert.setTextColor(Color.parseColor("#ff6633"));
						tvMessage.setVisibility(View.VISIBLE);
					} else if (jiaojingResultMDL.getPoliceJudgeing().equals("0")) {
						tvAlert.setTextColor(Color.parseColor("#0000c0"));
						tvAlert.setText("正在等待交警审核...");
						tvMessage.setVisibility(View.INVISIBLE);
					}
					// This point is reached only when no judgement exists yet, so the button's
					// cancel is sent only then; otherwise the judged branch opens the result
					// screen instead.
					if (temp != null) {
						new CancelPoliceJudgeHelp().execute("");
					}
				}
			}
		}
	}

	class CancelPoliceJudgeHelp extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			DialogHelper.showIOSProgressDialog("正在取消交警定责...",
					KuaichuHelpForJiaojingActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			QuickPayWS ws = new QuickPayWS(KuaichuHelpForJiaojingActivity.this);
			return ws.cancelPoliceJudgeHelp(GxyxyApplication.userinfo
					.getUserAccount());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// On failure the screen stays open, and the periodic poll has already been stopped by
			// onClick.
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					finish();
				} else {
					DialogHelper.showTost(KuaichuHelpForJiaojingActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(KuaichuHelpForJiaojingActivity.this,
						"网络错误，请重试");
			}
		}

	}

	/**
	 * The varargs pass straight through to execute: no argument for timer polls and "1" from the
	 * button. A poll still running is cancelled and replaced by the new one.
	 */
	private void tryGet(String... par) {
		if (tryTask != null
				&& tryTask.getStatus() == AsyncTask.Status.RUNNING) {
			tryTask.cancel(true);
		}
		tryTask = new TryGetPoliceJudgeResult();
		tryTask.execute(par);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer, any help request and any running poll so no callback touches the views
		// after destruction.
		if (requestTask != null) {
			requestTask.cancel(true);
		}
		if (task != null) {
			task.cancel();
			timer.cancel();
			task = null;
			timer = null;
		}
		if (tryTask != null
				&& tryTask.getStatus() == AsyncTask.Status.RUNNING) {
			tryTask.cancel(true);
		}
	}

}
