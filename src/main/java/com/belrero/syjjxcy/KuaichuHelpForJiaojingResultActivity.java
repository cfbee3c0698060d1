/*
 * Shows the responsibility split that traffic police assigned to an accident in the
 * quick-settlement flow, and lets the user accept it or object. Accepting, or resuming a flow that
 * had passed this step, opens KuaichuInfoDetailActivity with "isJiaojing" set to true. Objecting
 * shows the police station's contact details, and on confirm DisagreesWithPoliceJudge reports the
 * objection for the logged-in account. On success it either offers navigation to the station,
 * which begins by starting location so onLocation can launch the navigator, or it ends the flow.
 * All page data comes from the static KuaichuMainActivity.kuaichuMDL, and the static isFlowIng
 * flag decides whether this screen stays open.
 */
package com.belrero.syjjxcy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.common.Navi;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.QuickPayWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class KuaichuHelpForJiaojingResultActivity extends BaseActivity
{
	private Button btnObjection;
	private Button btnNoObjection;
	/**
	 * Holds the latest objection request so that a repeated confirm cancels one still running
	 * before it starts another.
	 */
	private DisagreesWithPoliceJudge disagreeTask;
	/**
	 * Created in onCreate so it exists before any location callback reaches onLocation.
	 */
	private Navi navi;
	private TextView tvDuty1;
	private TextView tvDuty2;
	private TextView tvDutyDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("快处快赔");
		navi = new Navi(this);
		setBaseContentLayout(R.layout.activity_kuaichu_help_for_jiaojing_result);
		init();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, before the flow check, so the duty texts always match the shared
		// model.
		setPageInfo();
		// Once the flow has been ended, by this screen or another that clears the flag, returning
		// here closes the screen instead of showing a finished case.
		if (!KuaichuMainActivity.isFlowIng)
		{
			finish();
		} 
		else
		{
			// resume an interrupted flow at the step the user had reached
			if (KuaichuMainActivity.kuaichuMDL.getUserOperateStep() != null && Constants
					.needJump(KuaichuHelpForJiaojingResultActivity.class.getSimpleName()))
			{
				// Builds the same intent as the "no objection" button, so a resumed flow lands
				// where accepting would have led.
				Intent intent = new Intent();
				intent.setClass(KuaichuHelpForJiaojingResultActivity.this, KuaichuInfoDetailActivity.class);
				intent.putExtra("isJiaojing", true);
				startActivity(intent);
			}
		}
	}
	
	private void setPageInfo(){
		tvDuty1.setText(KuaichuMainActivity.kuaichuMDL.getDuty1());
		tvDuty2.setText(KuaichuMainActivity.kuaichuMDL.getDuty2());
		// The issue type description is shown after a fixed label prefix.
		tvDutyDetail.setText("事故情形："+KuaichuMainActivity.kuaichuMDL.getIssueTypeDesc());
	}

	private void init()
	{
		btnObjection = (Button) findViewById(R.id.btn_objection);
		btnNoObjection = (Button) findViewById(R.id.btn_no_objection);
		tvDuty1 = (TextView) findViewById(R.id.tv_duty_1);
		tvDuty2 = (TextView) findViewById(R.id.tv_duty_2);
		tvDutyDetail = (TextView) findViewById(R.id.tv_duty_detail);
		
		btnNoObjection.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(KuaichuHelpForJiaojingResultActivity.this, KuaichuInfoDetailActivity.class);
				intent.putExtra("isJiaojing", true);
				startActivity(intent);
			}
		});
		
		btnObjection.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The station name, address and phone are joined into one message, with the
				// address and phone in parentheses; only the positive button sends the objection.
				new AlertDialog.Builder(KuaichuHelpForJiaojingResultActivity.this)
						.setTitle("提示")
						.setMessage("请到" + KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationName() + "事故科(地址：" 
								+ KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationAddress()
								+ "，电话：" + KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationPhone() + ")，或快速理赔点进行处理")
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								disagree();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}).show();
			}
		});

	}

	private void disagree()
	{
		// AsyncTask runs onCancelled instead of onPostExecute after cancel, so the replaced
		// request cannot also show dialogs or finish the screen.
		if (disagreeTask != null && disagreeTask.getStatus() == AsyncTask.Status.RUNNING)
			disagreeTask.cancel(true);
		disagreeTask = new DisagreesWithPoliceJudge();
		// The empty-string argument is not read by doInBackground.
		disagreeTask.execute("");
	}

	@Override
	public void Back()
	{
		// The title-bar back action goes through the same exit confirmation as the hardware back
		// key.
		isBack();
	}

	@Override
	protected void onLocation(BDLocation location)
	{
		super.onLocation(location);
		// The station coordinates are stored as strings and parsed here, and parseDouble throws on
		// an empty string. The navigation dialog is offered only after both values are checked
		// non-empty. Only the station point is converted to Baidu coordinates; the device position
		// is used as reported.
		LatLng gPoint = JUtil.convertGPSToBaidu(new LatLng(Double.parseDouble(KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationlat())
				, Double.parseDouble(KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationlng())));
		
		navi.launchNavigator(true,
				new LatLng(location.getLatitude(), location.getLongitude()), gPoint);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consuming the back key (returning true) stops the activity from closing without the exit
		// confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			isBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void isBack()
	{
		new AlertDialog.Builder(KuaichuHelpForJiaojingResultActivity.this).setTitle("提示").setMessage("是否退出快处快赔？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Clearing the flag marks the flow as ended for every screen that checks
						// it, as this screen's onResume does.
						KuaichuMainActivity.isFlowIng = false;
						dialog.dismiss();
						KuaichuHelpForJiaojingResultActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Sends the objection for the current user account and decides from the reply whether to offer
	 * navigation, end the flow, or show an error.
	 */
	class DisagreesWithPoliceJudge extends AsyncTask<String, String, JSONObject>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// The progress dialog stays open until onPostExecute closes it, whatever the outcome.
			DialogHelper.showIOSProgressDialog("正在取消...", KuaichuHelpForJiaojingResultActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			QuickPayWS quick = new QuickPayWS(KuaichuHelpForJiaojingResultActivity.this);
			return quick.disagreesWithPoliceJudge(GxyxyApplication.userinfo.getUserAccount());
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();

			// A null reply is treated as a network error. A reply with a failed status shows its
			// "msg" text, and the flow continues.
			if (result != null)
			{
				if (JUtil.GetJsonStatu(result))
				{
					// Navigation needs both latitude and longitude strings to be non-null and
					// non-empty. If either is missing, the flow just ends and the screen closes.
					if(KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationlat() != null && !KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationlat()
							.equals("") && KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationlng() != null
							&& !KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationlng().equals(""))
					{
						new AlertDialog.Builder(KuaichuHelpForJiaojingResultActivity.this)
						.setTitle("提示")
						.setMessage("是否导航到" + KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationName() + "（" +
								KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationAddress() + "）事故科进行处理")
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// navigation starts from onLocation once the position is known
								startLocation();
								// finish is not called here, so the activity stays alive to
								// receive the location callback that starts navigation.
								KuaichuMainActivity.isFlowIng = false;
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								KuaichuMainActivity.isFlowIng = false;
								finish();
							}
						}).show();
					}
					else
					{
						KuaichuMainActivity.isFlowIng = false;
						finish();
					}
				}
				else
				{
					DialogHelper.showTost(KuaichuHelpForJiaojingResultActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} 
			else
			{
				DialogHelper.showTost(KuaichuHelpForJiaojingResultActivity.this, "网络错误，请重试");
			}
		}
	}
}
