/*
 * Shows the signed-in user's licence details and a summary of their violation records. When the
 * user account is non-empty, init starts two AsyncTasks. getCardInfo loads the CardInfo that
 * setData copies into the views before revealing the scroll view. getDriverWeifaInfo loads the
 * violation list that setWeifa filters into waitDeal. Tapping llweifa hands waitDeal to
 * DriverWeifaInfoActivity, while llhistory opens the same activity with a history flag instead.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.DriverWeifaCommon;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.CardInfo;
import com.belrero.syjjxcy.model.DriverWeifaMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CarWS;
import com.belrero.util.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CardInfoActivity extends BaseActivity {
	ScrollView scrollview;
	TextView tv_xm,tv_sfzmhm,tv_dabh,tv_zjcx,tv_zt,tv_cclzrq,tv_syrq,tv_yxqs,tv_yxqz,tv_ljjf,tv_weifa,tv_status;
	CardInfo data;
	List<DriverWeifaMDL> lists;
	/**
	 * Holds the records from lists whose Jkbj is "0"; setWeifa fills it and the llweifa tap passes
	 * it on.
	 */
	List<DriverWeifaMDL> waitDeal=new ArrayList<DriverWeifaMDL>();
	LinearLayout llweifa,llhistory;
	int num=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_cardinfo);
		setTitle("驾驶证信息");
		init();
	}

	private void init() {
		scrollview=(ScrollView)findViewById(R.id.scrollview);
		tv_xm=(TextView)findViewById(R.id.tv_xm);
		tv_sfzmhm=(TextView)findViewById(R.id.tv_sfzmhm);
		tv_dabh=(TextView)findViewById(R.id.tv_dabh);
		tv_zjcx=(TextView)findViewById(R.id.tv_zjcx);
		tv_zt=(TextView)findViewById(R.id.tv_zt);
		tv_cclzrq=(TextView)findViewById(R.id.tv_cclzrq);
		tv_syrq=(TextView)findViewById(R.id.tv_syrq);
		tv_yxqs=(TextView)findViewById(R.id.tv_yxqs);
		tv_yxqz=(TextView)findViewById(R.id.tv_yxqz);
		tv_ljjf=(TextView)findViewById(R.id.tv_ljjf);
		tv_weifa=(TextView)findViewById(R.id.tv_weifa);
		tv_status=(TextView)findViewById(R.id.tv_status);
		llweifa=(LinearLayout)findViewById(R.id.llweifa);
		llhistory=(LinearLayout)findViewById(R.id.llhistory);
		llweifa.setOnClickListener(clicklistener);
		llhistory.setOnClickListener(clicklistener);
		String userAccount = GxyxyApplication.userinfo.getUserAccount();
		// With an empty account neither request runs, so this code never fills the fields or
		// reveals the scroll view.
		if(!TextUtils.isEmpty(userAccount)){
				new getCardInfo().execute(userAccount);
				new getDriverWeifaInfo().execute(userAccount);
		}
	}
	
	public void setData(){
		tv_xm.setText(data.getXM());
		tv_sfzmhm.setText(data.getSFZMHM());
		tv_dabh.setText(data.getDABH());
		tv_zjcx.setText(data.getZJCX());
		tv_zt.setText(data.getZT());
		tv_cclzrq.setText(data.getCCLZRQ());
		tv_syrq.setText(data.getSYRQ());
		tv_yxqs.setText(data.getYXQS());
		tv_yxqz.setText(data.getYXQZ());
		tv_ljjf.setText(data.getLJJF());
		tv_status.setText(data.getZT_V());
		// The scroll view is made visible only here, after the licence fields are filled.
		scrollview.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Counts the records whose Jkbj equals "0" and collects them into waitDeal. Example: three
	 * records with Jkbj "0", "1", "0" give i = 2, so the label reads "2宗" and llweifa stays
	 * clickable. When no record matches, the label becomes "无" and the row is disabled.
	 */
	public void setWeifa(){
		num=lists.size();
		int i=0;
		if(num>0){
			llweifa.setClickable(true);

		}
		for(DriverWeifaMDL list:lists){
			if(list.getJkbj().equals("0")){
				i++;
				waitDeal.add(list);
			}
		}
		// This overrides the clickability set above; the final state depends only on i.
		llweifa.setClickable(true);
		tv_weifa.setText(i+"宗");
		if(i==0){
			llweifa.setClickable(false);
			tv_weifa.setText("无");
		}
	}
	public View.OnClickListener clicklistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.llweifa){
				// The list is handed over twice: through the DriverWeifaCommon singleton, and
				// serialized under key "list" in a Bundle stored as the "bun" extra. ArrayList
				// implements Serializable, so the cast holds.
				DriverWeifaCommon.getInstance().setLists(waitDeal);
				Intent intent=new Intent(CardInfoActivity.this,DriverWeifaInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("list", (Serializable)waitDeal);
				intent.putExtra("bun", bundle);
				startActivity(intent);
			}else if(v.getId()==R.id.llhistory){
				Intent intent=new Intent(CardInfoActivity.this,DriverWeifaInfoActivity.class);
				// The history entry passes only this flag and no list.
				intent.putExtra("from", "history");
				startActivity(intent);
			}
		}
	};
	
	private class getCardInfo extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				// When the status check fails, only a toast with the msg field is shown; a null
				// result is ignored without any message.
				if (JUtil.GetJsonStatu(result)) {
					data = JUtil.fromJson(result,
							new TypeToken<CardInfo>() {
							}.getType());
					if(data!=null){
						setData();
					}
				} else {
					
						String errormsg = JUtil.GetErrorString(result,
								"msg");
						DialogHelper.showTost(CardInfoActivity.this, errormsg);						
					
				}
			}
		}

		protected JSONObject doInBackground(String... params) {
			String userAccount = params[0];
			JSONObject result = new CarWS(CardInfoActivity.this).getDriveLicenseInfo(userAccount);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

	}
	
	private class getDriverWeifaInfo extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Closes the dialog opened in onPreExecute, whatever the outcome.
			DialogHelper.closeProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					lists = JUtil.fromJson(result,
							new TypeToken<List<DriverWeifaMDL>>() {
							}.getType());
					if(lists!=null){
						setWeifa();
					}
				} else {
					
						String errormsg = JUtil.GetErrorString(result,
								"msg");
						DialogHelper.showTost(CardInfoActivity.this, errormsg);	
						// Unlike the licence request, a failed violation request also closes this
						// screen.
						finish();
				}
			}
		}

		protected JSONObject doInBackground(String... params) {
			String userAccount = params[0];
			JSONObject result = new CarWS(CardInfoActivity.this).getDriverWeifaInfo(userAccount);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(CardInfoActivity.this, "");
		}

	}
}
