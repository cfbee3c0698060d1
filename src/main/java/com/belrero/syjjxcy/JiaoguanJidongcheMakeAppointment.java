/*
 * Shows the appointment details passed in the launching intent's extras and submits them through
 * YuyueWS.makeAppointment on a background AsyncTask. The activity registers itself with
 * ActivityUtil in onCreate. After a successful submit, a confirm dialog shows the returned serial
 * number and password. Its OK button starts JiaoguanJidongcheYuyueActivity and calls finish on the
 * shared ActivityUtil instance.
 */
package com.belrero.syjjxcy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.AppointmentMDL;
import com.belrero.syjjxcy.util.ActivityUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.YuyueWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class JiaoguanJidongcheMakeAppointment extends BaseActivity {
	TextView tv_hphm,tv_hpzl,tv_clxz,tv_qdlx,tv_sbdh,tv_hpys,tv_yysj,tv_stationid,tv_period,tv_contactPhone;
	Button btn_previous,btn_commit;
	/**
	 * Held apart from the views because it is not displayed but is still needed as the ninth
	 * request argument.
	 */
	String periodid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_apply_appointment);
		init();
		ActivityUtil.getInstance().addActivity(this);
	}
	
	private void init(){
		setTitle("提交预约");
		tv_hphm = (TextView)findViewById(R.id.tv_hphm);
		tv_hpzl = (TextView)findViewById(R.id.tv_hpzl);
		tv_clxz = (TextView)findViewById(R.id.tv_clxz);
		tv_qdlx = (TextView)findViewById(R.id.tv_qdlx);
		tv_sbdh = (TextView)findViewById(R.id.tv_sbdh);
		tv_hpys = (TextView)findViewById(R.id.tv_hpys);
		tv_yysj = (TextView)findViewById(R.id.tv_yysj);
		tv_stationid = (TextView)findViewById(R.id.tv_stationid);
		tv_period = (TextView)findViewById(R.id.tv_period);
		tv_contactPhone = (TextView)findViewById(R.id.tv_contactPhone);
		btn_previous = (Button)findViewById(R.id.btn_previous);
		btn_commit = (Button)findViewById(R.id.btn_commit);
		
		btn_previous.setOnClickListener(clicklistener);
		btn_commit.setOnClickListener(clicklistener);
		// init requires extras on the launching intent; each key read here fills one TextView,
		// except periodid, which goes only into the field.
		Bundle bundle = getIntent().getExtras();
		tv_hphm.setText(bundle.getString("hphm"));
		tv_hpzl.setText(bundle.getString("hpzl"));
		tv_clxz.setText(bundle.getString("clxz"));
		tv_qdlx.setText(bundle.getString("qdlx"));
		tv_sbdh.setText(bundle.getString("sbdh"));
		tv_hpys.setText(bundle.getString("hpys"));
		tv_yysj.setText(bundle.getString("yysj"));
		tv_stationid.setText(bundle.getString("stationid"));
		tv_period.setText(bundle.getString("period"));
		tv_contactPhone.setText(bundle.getString("contactPhone"));
		periodid=bundle.getString("periodid");
	}
	private View.OnClickListener clicklistener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btn_previous){
				Back();
			}else if(v.getId()==R.id.btn_commit){
				// The request values are read back from the TextViews, so they are the texts
				// shown; argument order must match the indices in doInBackground.
				new MakeAppointment().execute(tv_hphm.getText().toString(),tv_hpys.getText().toString(),
						tv_hpzl.getText().toString(),tv_clxz.getText().toString(),tv_qdlx.getText().toString(),tv_contactPhone.getText().toString(),
						tv_yysj.getText().toString(),tv_stationid.getText().toString(),periodid,tv_period.getText().toString());
			}
		}
	};
	/**
	 * Runs when the success dialog is confirmed: it opens the appointment list screen, then asks
	 * the shared ActivityUtil to finish its activities.
	 */
	private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(JiaoguanJidongcheMakeAppointment.this,JiaoguanJidongcheYuyueActivity.class);
			startActivity(intent);
			ActivityUtil.getInstance().finish();
		}
		
	};
	private class MakeAppointment extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// Three outcomes: a null response shows a generic failure toast, a failed status shows
			// the server's msg text, and a success parses AppointmentMDL for the dialog.
			if(result!=null){
				if(JUtil.GetJsonStatu(result)){
					AppointmentMDL data = (AppointmentMDL) JUtil.fromJson(result, new TypeToken<AppointmentMDL>(){}.getType());
					// If parsing yields null, nothing is shown after the progress dialog closes
					// and the user stays on this screen.
					if(data!=null){
						com.belrero.syjjxcy.util.DialogHelper.showSureDialog(JiaoguanJidongcheMakeAppointment.this, "预约成功，您的预约流水号为 "+data.getYylsh()+" ,预约密码为 "+data.getYymm(),okClickListener);
					}
				}else
					DialogHelper.showTost(JiaoguanJidongcheMakeAppointment.this, JUtil.GetErrorString(result, "msg"));
			}else{
				DialogHelper.showTost(JiaoguanJidongcheMakeAppointment.this, "提交失败");
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(JiaoguanJidongcheMakeAppointment.this, "提交信息中...");
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			String hphm=params[0];
			String hpys=params[1];
			String hpzl=params[2];
			String clxz=params[3];
			String qdlx=params[4];
			String contactPhone=params[5];
			String yysj=params[6];
			String stationid=params[7];
			String periodid=params[8];
			String period=params[9];
			// Ten positional arguments are passed straight through to YuyueWS in the same order
			// they were unpacked.
			JSONObject result = new YuyueWS(JiaoguanJidongcheMakeAppointment.this).makeAppointment(hphm,hpys,hpzl,clxz,qdlx,contactPhone,yysj,stationid,periodid,period);
			return result;
		}
		
		
	}

}
