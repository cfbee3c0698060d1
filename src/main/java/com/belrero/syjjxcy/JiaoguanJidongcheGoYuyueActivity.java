/*
 * Collects a vehicle's identifying details and contact phone, checks them with a background
 * web-service call, and on success opens SeletYuyueTimeAndJiancezhanActivity with the values in
 * its extras. Four TextViews open one shared pick list (llselect/lvselect), and the field type
 * records which of the four string arrays that list is showing. The next button validates the
 * inputs, trims the identification code, and converts the four picked labels with
 * CarCodeConvertUtil. It then starts ValidateYuyue, whose onPostExecute reads the activity fields
 * set just before execute.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.syjjxcy.adapter.GotoYuyueSelectAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.util.ActivityUtil;
import com.belrero.syjjxcy.util.CarCodeConvertUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.YuyueWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class JiaoguanJidongcheGoYuyueActivity extends BaseActivity {
	EditText et_yuyue_carnum,et_yuyue_identifynum,et_yuyue_phone;
	TextView tv_yuyue_cartype,tv_yuyue_carcharacter,tv_yuyue_drivertype,tv_yuyue_carcolor;
	Button btn_next;
	GotoYuyueSelectAdapter gotoYuyueSelectAdapter;
	TextView tvclose;
	ListView lvselect;
	LinearLayout llselect;
	/**
	 * Option arrays loaded from resources in init; each feeds both the pick-list adapter and the
	 * lookup in onItemClick, so list positions and array indices line up.
	 */
	String[] cartype;
	String[] carcharacter;
	String[] drivertype;
	String[] carcolor;
	/**
	 * Trimmed inputs kept as fields so ValidateYuyue.onPostExecute can forward them to the next
	 * screen after the request finishes.
	 */
	String carnum,identifynum,temp_phone;
	/**
	 * Codes produced by CarCodeConvertUtil from the four picked labels; they are sent in the
	 * request and passed on unchanged.
	 */
	String temp_cartype,temp_carcharacter,temp_drivertype,temp_carcolor;
	/**
	 * Length of the trimmed identification code, used to reject codes shorter than four characters
	 * and to find where the last four begin.
	 */
	int length = 0;
	/**
	 * Name of the array the pick list currently shows; set in clicklistener before the adapter is
	 * built and read by onItemClick to choose which TextView to fill.
	 */
	String type = "cartype";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_jiaoguan_jidongche_go_yuyue);
		init();
		ActivityUtil.getInstance().addActivity(this);
	}
	private void init(){
		setTitle("马上预约");
		cartype = getResources().getStringArray(R.array.yuyue_cartype);
		carcharacter = getResources().getStringArray(R.array.yuyue_carcharacter);
		drivertype = getResources().getStringArray(R.array.yuyue_drivertype);
		carcolor = getResources().getStringArray(R.array.yuyue_carcolor);
		tv_yuyue_cartype = (TextView)findViewById(R.id.tv_yuyue_cartype);
		tv_yuyue_carcharacter = (TextView)findViewById(R.id.tv_yuyue_carcharacter);
		tv_yuyue_drivertype = (TextView)findViewById(R.id.tv_yuyue_drivertype);
		tv_yuyue_carcolor = (TextView)findViewById(R.id.tv_yuyue_carcolor);
		et_yuyue_carnum = (EditText)findViewById(R.id.et_yuyue_carnum);
		et_yuyue_identifynum=(EditText)findViewById(R.id.et_yuyue_identifynum);
		et_yuyue_phone=(EditText)findViewById(R.id.et_yuyue_phone);
		// The listener is detached around setText because setText fires onTextChanged again;
		// without that the watcher would call itself endlessly.
		et_yuyue_carnum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Plate numbers are kept in upper case
				et_yuyue_carnum.removeTextChangedListener(this);
				et_yuyue_carnum.setText(s.toString().toUpperCase());
				// setText puts the cursor at the start, so it is moved back to the end to keep
				// typing in order.
				et_yuyue_carnum.setSelection(s.toString().length());
				et_yuyue_carnum.addTextChangedListener(this);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// The text is written back unchanged here; only the cursor is moved to the end, with the
		// same detach and reattach guard as the plate field.
		et_yuyue_identifynum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				et_yuyue_identifynum.removeTextChangedListener(this);
				et_yuyue_identifynum.setText(s.toString());
				et_yuyue_identifynum.setSelection(s.toString().length());
				et_yuyue_identifynum.addTextChangedListener(this);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_yuyue_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				et_yuyue_phone.removeTextChangedListener(this);
				et_yuyue_phone.setText(s.toString());
				et_yuyue_phone.setSelection(s.toString().length());
				et_yuyue_phone.addTextChangedListener(this);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		btn_next = (Button)findViewById(R.id.btn_next);
		llselect = (LinearLayout)findViewById(R.id.llselect);
		tvclose = (TextView)findViewById(R.id.tvclose);
		lvselect = (ListView)findViewById(R.id.lvselect);
		

		tv_yuyue_cartype.setOnClickListener(clicklistener);
		tv_yuyue_carcharacter.setOnClickListener(clicklistener);
		tv_yuyue_drivertype.setOnClickListener(clicklistener);
		tv_yuyue_carcolor.setOnClickListener(clicklistener);
		tvclose.setOnClickListener(clicklistener);
		btn_next.setOnClickListener(clicklistener);
		lvselect.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the array named by type, which is the array the current adapter
				// was built from; e.g. after a tap on tv_yuyue_carcolor, position 2 selects
				// carcolor[2].
				if("cartype".equals(type)){
					tv_yuyue_cartype.setText(cartype[position]);
				}else if("carcharacter".equals(type)){
					tv_yuyue_carcharacter.setText(carcharacter[position]);				
				}else if("drivertype".equals(type)){
					tv_yuyue_drivertype.setText(drivertype[position]);
				}else if("carcolor".equals(type)){
					tv_yuyue_carcolor.setText(carcolor[position]);
				}
				llselect.setVisibility(View.GONE);
			}
			
		});
	}
	/**
	 * One listener for all six clickable views, told apart by view id; the four picker views each
	 * rebuild the list adapter from their own array.
	 */
	private View.OnClickListener clicklistener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.tv_yuyue_cartype){
				type = "cartype";
				llselect.setVisibility(View.VISIBLE);
				gotoYuyueSelectAdapter = new GotoYuyueSelectAdapter(cartype, JiaoguanJidongcheGoYuyueActivity.this, R.layout.addcarselectitemlayout, R.id.tvselectitem);
				lvselect.setAdapter(gotoYuyueSelectAdapter);
			}else if(v.getId()==R.id.tv_yuyue_carcharacter){
				type = "carcharacter";
				llselect.setVisibility(View.VISIBLE);
				gotoYuyueSelectAdapter = new GotoYuyueSelectAdapter(carcharacter, JiaoguanJidongcheGoYuyueActivity.this, R.layout.addcarselectitemlayout, R.id.tvselectitem);
				lvselect.setAdapter(gotoYuyueSelectAdapter);
			}else if(v.getId()==R.id.tv_yuyue_drivertype){
				type = "drivertype";
				llselect.setVisibility(View.VISIBLE);
				gotoYuyueSelectAdapter = new GotoYuyueSelectAdapter(drivertype, JiaoguanJidongcheGoYuyueActivity.this, R.layout.addcarselectitemlayout, R.id.tvselectitem);
				lvselect.setAdapter(gotoYuyueSelectAdapter);
			}else if(v.getId()==R.id.tv_yuyue_carcolor){
				type = "carcolor";
				llselect.setVisibility(View.VISIBLE);
				gotoYuyueSelectAdapter = new GotoYuyueSelectAdapter(carcolor, JiaoguanJidongcheGoYuyueActivity.this, R.layout.addcarselectitemlayout, R.id.tvselectitem);
				lvselect.setAdapter(gotoYuyueSelectAdapter);
			}else if(v.getId()==R.id.btn_next){
				// Checks run in order, and only the first empty field gets a toast;
				// whitespace-only input counts as empty because of trim.
				if(TextUtils.isEmpty(et_yuyue_carnum.getText().toString().trim())){
					DialogHelper.showTost(JiaoguanJidongcheGoYuyueActivity.this, "请输入正确的车牌号码");
				}else if(TextUtils.isEmpty(et_yuyue_identifynum.getText().toString().trim())){
					DialogHelper.showTost(JiaoguanJidongcheGoYuyueActivity.this, "识别代号不能为空");
				}else if(TextUtils.isEmpty(et_yuyue_phone.getText().toString().trim())){
					DialogHelper.showTost(JiaoguanJidongcheGoYuyueActivity.this, "联系电话不能为空");
				}else{
					carnum=et_yuyue_carnum.getText().toString().trim();
					identifynum=et_yuyue_identifynum.getText().toString().trim();
					temp_phone=et_yuyue_phone.getText().toString().trim();
					length =identifynum.length();
					// The length check comes after the empty checks, so a code of one to three
					// characters gets this message rather than the empty-field one.
					if(length<4){
						DialogHelper.showTost(JiaoguanJidongcheGoYuyueActivity.this, "识别代号长度不少于4位");
						return;
					}
					// Only the last four characters of the identification code are sent
					identifynum=identifynum.substring(length-4);
					// The labels are read straight from the TextViews, so if the user never picks
					// an option, the layout's initial text is what gets converted.
					temp_cartype = CarCodeConvertUtil.convertCarYearCheckByCLLX(tv_yuyue_cartype.getText().toString());
					temp_carcharacter = CarCodeConvertUtil.convertCarYearCheckByCLXZ(tv_yuyue_carcharacter.getText().toString());
					temp_drivertype = CarCodeConvertUtil.convertCarYearCheckByDriveType(tv_yuyue_drivertype.getText().toString());
					temp_carcolor = CarCodeConvertUtil.convertCarYearCheckByHPType(tv_yuyue_carcolor.getText().toString());
					// Argument order must match the indices read in doInBackground: plate, color
					// code, car type, character, drive type, then identification code.
					new ValidateYuyue().execute(carnum,temp_carcolor,temp_cartype,temp_carcharacter,temp_drivertype,identifynum);
				}
			}else if(v.getId()==R.id.tvclose){
				llselect.setVisibility(View.GONE);
			}
		}
	
	};
	/**
	 * Shows a progress dialog, calls YuyueWS.idenfityCarInfo off the UI thread, then either opens
	 * the next screen or shows the server's msg text.
	 */
	private class ValidateYuyue extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A null result closes the progress dialog and shows nothing else.
			if(result!=null){
				if(JUtil.GetJsonStatu(result)){
					Intent intent = new Intent(JiaoguanJidongcheGoYuyueActivity.this,SeletYuyueTimeAndJiancezhanActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("hphm", carnum);
					bundle.putString("hpys", temp_carcolor);
					bundle.putString("hpzl", temp_cartype);
					bundle.putString("clxz", temp_carcharacter);
					bundle.putString("qdlx", temp_drivertype);
					// The phone is not part of the validation request; it is only carried forward
					// in the extras.
					bundle.putString("contactPhone", temp_phone);
					bundle.putString("sbdh", identifynum);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					DialogHelper.showTost(JiaoguanJidongcheGoYuyueActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(JiaoguanJidongcheGoYuyueActivity.this, "验证车辆信息...");
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			String hphm=params[0];
			String hpys=params[1];
			String hpzl=params[2];
			String clxz=params[3];
			String qdlx=params[4];
			String sbdh=params[5];
			JSONObject result = new YuyueWS(JiaoguanJidongcheGoYuyueActivity.this).idenfityCarInfo(hphm, hpys, hpzl, clxz, qdlx, sbdh);
			return result;
		}
	}

}
