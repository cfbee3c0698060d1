/*
 * Collects both drivers' names, phones, licence numbers, plates and a split of blame for the
 * quick-claim flow. It prefills from the shared static KuaichuMainActivity.kuaichuMDL and from
 * GxyxyApplication.userinfo. onCreate builds views and listeners through init, and every onResume
 * refills the form through setPageInfo, closes the screen if KuaichuMainActivity.isFlowIng is
 * false, and may forward to KuaichuInfoConfirmActivity. Each plate is split into a one-character
 * prefix shown in a TextView, picked from a list dialog, and the rest typed into an EditText;
 * watchers on the prefix views write the joined plate back to the model. The Next button validates
 * the fields in order and runs DutyConfirmInput2, which posts the form through QuickPayWS and,
 * only on a success status, copies every field into the model and opens the confirm screen.
 */
package com.belrero.syjjxcy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.ListDialogUtil;
import com.belrero.syjjxcy.util.ListDialogUtil.DialogClick;
import com.belrero.syjjxcy.util.StringUtil;
import com.belrero.syjjxcy.webserver.QuickPayWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

/**
 * Acts as the click listener for the six blame icons and the two alert icons; the buttons and
 * prefix views get their own anonymous listeners.
 */
public class KuaichuInfoDetailActivity extends BaseActivity implements OnClickListener {
	private Button btnLast, btnNext;
	private EditText etNameByMe, etNameByOther, etPhoneByMe, etPhoneByOther;
	private EditText etDrivingLicenceByMe, etDrivingLicenceByOther;
	private TextView tvCarNumByMe, tvCarNumByOther;
	private EditText etCarNumByMe, etCarNumByOther, etRemark;
	private ImageView ivNotFullWithMe, ivIsFullWithMe, ivFullWithMe;
	private ImageView ivNotFullWithOther, ivIsFullWithOther, ivFullWithOther;
	private ImageView ivAlertByMe, ivAlertByOther;
	private String[] dutyType = {"无责","同等","全责"};
	/**
	 * Blame for this driver and for the other driver. dutyStatus1 to dutyStatus3 always set them
	 * as a matching pair, DutyConfirmInput2 sends them unchanged, and they are stored in the model
	 * only after a successful submit.
	 */
	private String duty1 = "同等", duty2 = "同等";
	
	/**
	 * The two prefix dialogs are built on the first tap and reshown on later taps, so each list is
	 * created once.
	 */
	private Dialog carNumDialogOfme,carNumDialogOfOther,dutyDialogOfMe,dutyDialogOfOther;
	/**
	 * Prefix choices, loaded from the carsf array in init; the chosen item becomes the first
	 * character of hphm1 or hphm2.
	 */
	private String[] carSf ;
	
	private boolean isJiaojing;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTitle("快处快赔");
		setBaseContentLayout(R.layout.activity_kuaichu_info_detail);
		isJiaojing = getIntent().getBooleanExtra("isJiaojing", false);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, before the flow check, so the form shows the model's current
		// contents each time the screen comes back.
		setPageInfo();
		//if流程中---
		if(!KuaichuMainActivity.isFlowIng){
			// Once the flow has been ended, for example by confirming in isBack, the screen closes
			// as soon as it resumes.
			finish();
		}else{
		
			// Forwarding needs a recorded user step and a true result from Constants.needJump for
			// this class's simple name. finish is not called, so this screen stays underneath the
			// confirm screen.
			if((KuaichuMainActivity.kuaichuMDL.getUserOperateStep() != null && com.belrero.syjjxcy.common.Constants.needJump(KuaichuInfoDetailActivity.class.getSimpleName()))){
				Intent i = new Intent(this, KuaichuInfoConfirmActivity.class);
				startActivity(i);
			}
		}
	}
	private void setPageInfo(){
		
		etPhoneByMe.setText(KuaichuMainActivity.kuaichuMDL.getPhone1() == null ? "":KuaichuMainActivity.kuaichuMDL.getPhone1());
		etPhoneByOther.setText(KuaichuMainActivity.kuaichuMDL.getPhone2()==null ? "":KuaichuMainActivity.kuaichuMDL.getPhone2());
		
		//车牌号码--
		if(KuaichuMainActivity.kuaichuMDL.getHphm1() !=null && !KuaichuMainActivity.kuaichuMDL.getHphm1().equals("")
				&& KuaichuMainActivity.kuaichuMDL.getHphm1().length() >= 3){
				
				// Setting this text fires the watcher added in init, which rewrites hphm1 as this
				// province plus the current plate field, so the stored hphm1 is put back afterwards.
				String savedHphm1 = KuaichuMainActivity.kuaichuMDL.getHphm1();
				tvCarNumByMe.setText(KuaichuMainActivity.kuaichuMDL.getHphm1()==null ? "辽":KuaichuMainActivity.kuaichuMDL.getHphm1().substring(0, 1));
				KuaichuMainActivity.kuaichuMDL.setHphm1(savedHphm1);
			
		}else{
			
			// Without a stored plate of at least three characters, the prefix comes from the
			// user's own hphm, or the default when that is null or empty. No restore follows here,
			// so on a first resume the watcher sets hphm1 to this prefix alone, because the plate
			// field is still empty.
			tvCarNumByMe.setText(GxyxyApplication.userinfo.getHphm()==null || GxyxyApplication.userinfo.getHphm().length()==0 ? "辽":GxyxyApplication.userinfo.getHphm().substring(0, 1));
		}
		
		if(KuaichuMainActivity.kuaichuMDL.getHphm1() !=null && !KuaichuMainActivity.kuaichuMDL.getHphm1().equals("")
				&& KuaichuMainActivity.kuaichuMDL.getHphm1().length() >= 3){
				
			// Example: a stored hphm1 of seven characters, a prefix character followed by A12345,
			// puts that character in the prefix view and A12345 here. This EditText has no
			// watcher, so setting it leaves hphm1 alone.
			etCarNumByMe.setText(KuaichuMainActivity.kuaichuMDL.getHphm1()==null ? "":KuaichuMainActivity.kuaichuMDL.getHphm1().substring(1, KuaichuMainActivity.kuaichuMDL.getHphm1().length()));
			
		}else{
			
			// The same split is applied to the user's own hphm; a one-character hphm leaves this
			// field empty.
			etCarNumByMe.setText(GxyxyApplication.userinfo.getHphm()==null || GxyxyApplication.userinfo.getHphm().length()==0 ? "":GxyxyApplication.userinfo.getHphm().substring(1, GxyxyApplication.userinfo.getHphm().length()));
		}
		
		// Unlike hphm1 there is no length guard here. When hphm2 is null the view gets the default
		// prefix, and the restore then puts null back in place of the prefix-only value that the
		// watcher wrote.
		String savedHphm2 = KuaichuMainActivity.kuaichuMDL.getHphm2();
		tvCarNumByOther.setText(KuaichuMainActivity.kuaichuMDL.getHphm2()==null ? "辽":KuaichuMainActivity.kuaichuMDL.getHphm2().substring(0, 1));
		KuaichuMainActivity.kuaichuMDL.setHphm2(savedHphm2);
		
		// Refilled on every resume whenever the account's value is non-null, so anything typed
		// into this field is replaced when the screen returns.
		if (GxyxyApplication.userinfo.getSfzmhm() != null) {
			etDrivingLicenceByMe.setText(GxyxyApplication.userinfo
					.getSfzmhm());
		}
		
		//姓名
		if(KuaichuMainActivity.kuaichuMDL.getName1() != null && !KuaichuMainActivity.kuaichuMDL.getName1().equals("") ){
			// The model's name1, which is saved after a successful submit, takes precedence over
			// the account's real name.
			etNameByMe.setText(KuaichuMainActivity.kuaichuMDL.getName1()==null ? "":KuaichuMainActivity.kuaichuMDL.getName1());
		}else if (GxyxyApplication.userinfo.getRealName() != null) {
			etNameByMe.setText(GxyxyApplication.userinfo
					.getRealName());
		}
		etNameByOther.setText(KuaichuMainActivity.kuaichuMDL.getName2() == null ? "" : KuaichuMainActivity.kuaichuMDL.getName2());
		etCarNumByOther.setText(KuaichuMainActivity.kuaichuMDL.getHphm2() == null ? "" : KuaichuMainActivity.kuaichuMDL.getHphm2().substring(1, KuaichuMainActivity.kuaichuMDL.getHphm2().length()));
		// When duty1 is null no dutyStatus method runs, so the icons keep their current images and
		// duty1 and duty2 keep their current values, which start as the equal split. Any stored
		// value other than the two named ones maps to the equal split.
		if(KuaichuMainActivity.kuaichuMDL.getDuty1() != null){
			if(KuaichuMainActivity.kuaichuMDL.getDuty1().equals("全责")){
				dutyStatus2();
			}else if(KuaichuMainActivity.kuaichuMDL.getDuty1().equals("无责")){
				dutyStatus3();
			}else{
				dutyStatus1();
			}
		}
	}
	
	/**
	 * Equal blame: the middle icon is checked in both rows.
	 */
	private void dutyStatus1(){
		ivNotFullWithMe.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		ivIsFullWithMe.setImageResource(R.drawable.img_kuaichu_type_checked);
		ivFullWithMe.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		
		ivNotFullWithOther.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		ivIsFullWithOther.setImageResource(R.drawable.img_kuaichu_type_checked);
		ivFullWithOther.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		
		duty1 = "同等";
		duty2 = "同等";
	}
	/**
	 * This driver is fully at fault and the other is not, so the other row checks its not-full
	 * icon and the two rows mirror each other.
	 */
	private void dutyStatus2(){
		ivNotFullWithMe.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		ivIsFullWithMe.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		ivFullWithMe.setImageResource(R.drawable.img_kuaichu_type_checked);
		
		ivNotFullWithOther.setImageResource(R.drawable.img_kuaichu_type_checked);
		ivIsFullWithOther.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		ivFullWithOther.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		
		duty1 = "全责";
		duty2 = "无责";
	}
	/**
	 * The reverse of dutyStatus2: this driver is not at fault and the other driver is fully at
	 * fault.
	 */
	private void dutyStatus3(){
		ivNotFullWithMe.setImageResource(R.drawable.img_kuaichu_type_checked);
		ivIsFullWithMe.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		ivFullWithMe.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		
		ivNotFullWithOther.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		ivIsFullWithOther.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		ivFullWithOther.setImageResource(R.drawable.img_kuaichu_type_checked);
		
		duty1 = "无责";
		duty2 = "全责";
	}
	/**
	 * Called from onCreate, before the first onResume, so setPageInfo always finds these views
	 * bound and the watchers already attached.
	 */
	private void init(){
		
		
		carSf = getResources().getStringArray(R.array.carsf);
		btnLast = (Button) findViewById(R.id.btn_last);
		btnNext = (Button) findViewById(R.id.btn_next);
		etNameByMe = (EditText) findViewById(R.id.et_name_by_me);
		etNameByOther = (EditText) findViewById(R.id.et_name_by_other);
		etPhoneByMe = (EditText) findViewById(R.id.et_phone_by_me);
		etPhoneByOther = (EditText) findViewById(R.id.et_phone_by_other);
		etDrivingLicenceByMe = (EditText) findViewById(R.id.et_driving_licence_by_me);
		etDrivingLicenceByOther = (EditText) findViewById(R.id.et_driving_licence_by_other);
		etCarNumByMe = (EditText) findViewById(R.id.et_car_num_by_me);
		etCarNumByOther = (EditText) findViewById(R.id.et_car_num_by_other);
		ivNotFullWithMe = (ImageView) findViewById(R.id.iv_not_full);
		ivIsFullWithMe = (ImageView) findViewById(R.id.iv_is_full);
		ivFullWithMe = (ImageView) findViewById(R.id.iv_full);
		ivNotFullWithOther = (ImageView) findViewById(R.id.iv_not_full_bak);
		ivIsFullWithOther = (ImageView) findViewById(R.id.iv_is_full_bak);
		ivFullWithOther = (ImageView) findViewById(R.id.iv_full_bak);
		etRemark = (EditText) findViewById(R.id.et_remark);
		tvCarNumByMe = (TextView) findViewById(R.id.tv_car_num_by_me);
		tvCarNumByOther = (TextView) findViewById(R.id.tv_car_num_by_other);
		ivAlertByMe = (ImageView) findViewById(R.id.iv_alert_by_me);
		ivAlertByOther = (ImageView) findViewById(R.id.iv_alert_by_other);
	
		StringUtil.smallToBig(etCarNumByMe);
		StringUtil.smallToBig(etCarNumByOther);
		// The default prefixes are set before the watchers are added, so these two calls do not
		// write to the model.
		tvCarNumByMe.setText("辽");
		tvCarNumByOther.setText("辽");
		//车牌监听(第一个车牌)---
		tvCarNumByMe.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Rebuilds hphm1 from the prefix and the plate field whenever the prefix text
				// changes. Typing in the plate field itself does not update hphm1, which is only
				// rewritten here, in the prefix dialog and after a successful submit.
				KuaichuMainActivity.kuaichuMDL.setHphm1(tvCarNumByMe.getText().toString().trim()+etCarNumByMe.getText().toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//车牌监听(第二个车牌)---
		tvCarNumByOther.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Mirrors the hphm1 watcher for the other driver's plate.
				KuaichuMainActivity.kuaichuMDL.setHphm2(tvCarNumByOther.getText().toString().trim()+etCarNumByOther.getText().toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		setListener();
	}
	private void setListener(){
		
		btnLast.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves without a prompt and without clearing isFlowIng, unlike the back key and
				// Back.
				finish();
			}
		});
		
		// Checks run in a fixed order: this driver's name, phone, licence and plate, then the same
		// four for the other driver. The first failure focuses that field, shows an error and
		// stops, and only a fully valid form starts DutyConfirmInput2.
		btnNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//输入合法验证---
				//1.姓名
				if(etNameByMe.getText().toString().trim().equals("")){
					etNameByMe.requestFocus();
					etNameByMe.setError("请输入姓名！");
					return;
				}
				//2.手机号
				else if(etPhoneByMe.getText().toString().trim().equals("")){
					etPhoneByMe.requestFocus();
					etPhoneByMe.setError("请输入手机号码！");
					return;
				}else if(etPhoneByMe.getText().toString().trim().length()!= 11){
					etPhoneByMe.requestFocus();
					etPhoneByMe.setError("请输入正确的手机号码！");
					return;
				}else if(!etPhoneByMe.getText().toString().trim().subSequence(0, 1).equals("1")){
					etPhoneByMe.requestFocus();
					etPhoneByMe.setError("请输入正确的手机号码！");
					return;
				}else if(etDrivingLicenceByMe.getText().toString().trim().equals("")){
					etDrivingLicenceByMe.requestFocus();
					etDrivingLicenceByMe.setError("请输入驾驶证号！");
					return;
				}
				//4.车牌号码
				else if(etCarNumByMe.getText().toString().trim().equals("")){
					etCarNumByMe.requestFocus();
					etCarNumByMe.setError("请输入车牌号码！");
					return;
				}else if(etCarNumByMe.getText().toString().trim().length()!= 6){
					
					etCarNumByMe.requestFocus();
					etCarNumByMe.setError("请输入正确的车牌号码！");
					return;
				}
				
				//姓名
				else if(etNameByOther.getText().toString().trim().equals("")){
					etNameByOther.requestFocus();
					etNameByOther.setError("请输入姓名！");
					return;
				}
				//2.手机号
				else if(etPhoneByOther.getText().toString().trim().equals("")){
					etPhoneByOther.requestFocus();
					etPhoneByOther.setError("请输入手机号码！");
					return;
				}else if(etPhoneByOther.getText().toString().trim().length()!= 11){
					etPhoneByOther.requestFocus();
					etPhoneByOther.setError("请输入正确的手机号码！");
					return;
				}else if(!etPhoneByOther.getText().toString().trim().subSequence(0, 1).equals("1")){
					etPhoneByOther.requestFocus();
					etPhoneByOther.setError("请输入正确的手机号码！");
					return;
				}else if(etDrivingLicenceByOther.getText().toString().trim().equals("")){
					etDrivingLicenceByOther.requestFocus();
					etDrivingLicenceByOther.setError("请输入驾驶证号！");
					return;
				}
				//4.车牌号码
				else if(etCarNumByOther.getText().toString().trim().equals("")){
					etCarNumByOther.requestFocus();
					etCarNumByOther.setError("请输入车牌号码！");
					return;
				}else if(etCarNumByOther.getText().toString().trim().length()!= 6){
					etCarNumByOther.requestFocus();
					etCarNumByOther.setError("请输入正确的车牌号码！");
					return;
				}else{
					// The task never reads its argument.
					new DutyConfirmInput2().execute("");
				}
			}
		});
		
		
		/**
		 * 车牌号
		 */
		tvCarNumByMe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(carNumDialogOfme == null){
					carNumDialogOfme = new ListDialogUtil().showListDialog(KuaichuInfoDetailActivity.this, "车牌号码",carSf, new DialogClick(){

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Setting the prefix already fires the watcher with this joined value;
							// the next line writes the same value again directly.
							tvCarNumByMe.setText(carSf[position]);
							KuaichuMainActivity.kuaichuMDL.setHphm1(carSf[position] + etCarNumByMe.getText().toString().trim());
						}
					});
				}else{
					carNumDialogOfme.show();
				}
				
			}
		});
		
		tvCarNumByOther.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(carNumDialogOfOther == null){
					// The same lazy build-then-reshow handling, applied to the other driver's
					// prefix.
					carNumDialogOfOther = new ListDialogUtil().showListDialog(KuaichuInfoDetailActivity.this, "车牌号码",carSf, new DialogClick(){

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							tvCarNumByOther.setText(carSf[position]);
							KuaichuMainActivity.kuaichuMDL.setHphm2(carSf[position] + etCarNumByOther.getText().toString().trim());
						}
					});
				}else{
					carNumDialogOfOther.show();
				}
				
				
				
			}
		});
		
		ivNotFullWithMe.setOnClickListener(this);
		ivIsFullWithMe.setOnClickListener(this);
		ivFullWithMe.setOnClickListener(this);
		ivNotFullWithOther.setOnClickListener(this);
		ivIsFullWithOther.setOnClickListener(this);
		ivFullWithOther.setOnClickListener(this);
		ivAlertByMe.setOnClickListener(this);
		ivAlertByOther.setOnClickListener(this);
	}
	

	/**
	 * Each icon selects the state in which that icon is checked. Tapping this driver's not-full
	 * icon picks dutyStatus3 and tapping the other driver's picks dutyStatus2, so a choice in
	 * either row also sets the opposite row.
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(ivNotFullWithMe)){
			dutyStatus3();
		}else if(v.equals(ivIsFullWithMe)){
			dutyStatus1();
		}else if(v.equals(ivFullWithMe)){
			dutyStatus2();
		}else if(v.equals(ivNotFullWithOther)){
			dutyStatus2();
		}else if(v.equals(ivIsFullWithOther)){
			dutyStatus1();
		}else if(v.equals(ivFullWithOther)){
			dutyStatus3();
		}else if(v.equals(ivAlertByMe)||v.equals(ivAlertByOther)){
			// A new dialog is inflated on every tap, and touching outside it dismisses it.
			Dialog dialog =new Dialog(this, R.style.MyDialog1);
			View view = LayoutInflater.from(this).inflate(R.layout.item_card_alert, null);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
	//返回---
		@Override
		public void Back() {
			// The title-bar back action from BaseActivity leads to the same confirmation as the
			// hardware back key.
			isBack();
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The confirmation prompt is shown, and the back key is consumed here.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				isBack();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		/**
		 * Only the positive button ends the flow: it clears the shared isFlowIng flag checked in
		 * onResume and then finishes. Cancel only dismisses the prompt.
		 */
		private void isBack(){
			new AlertDialog.Builder(this).setTitle("提示").setMessage("是否退出快处快赔？").
			setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					KuaichuMainActivity.isFlowIng = false;
					dialog.dismiss();
					finish();
				}
			}).
			setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	
	
	/**
	 * Submits the form. The progress dialog opened in onPreExecute is closed at the start of
	 * onPostExecute, whatever the outcome.
	 */
	class DutyConfirmInput2 extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("正在提交...", KuaichuInfoDetailActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json = null;
			// Plates are sent as the prefix plus the plate field, the same joining the watchers
			// use, and the field values are read when this background step runs.
			json = new QuickPayWS(KuaichuInfoDetailActivity.this).dutyConfirmInput2(
					GxyxyApplication.userinfo.getUserAccount(),
					etNameByMe.getText().toString().trim(),
					etNameByOther.getText().toString().trim(), etPhoneByMe
							.getText().toString().trim(), etPhoneByOther
							.getText().toString().trim(),
							etDrivingLicenceByMe.getText().toString().trim(),
							etDrivingLicenceByOther.getText().toString().trim(),
							tvCarNumByMe.getText().toString().trim()+etCarNumByMe.getText().toString().trim(), 
							tvCarNumByOther.getText().toString().trim()+etCarNumByOther.getText().toString().trim(),
							duty1, duty2, etRemark.getText().toString().trim());
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// A null result counts as a network failure. A non-null result is judged by
			// JUtil.GetJsonStatu, and on failure the server's msg field is shown as a toast.
			if(result != null){
				if (JUtil.GetJsonStatu(result)) {
					
					
					//首先数据保存---
					KuaichuMainActivity.kuaichuMDL.setName1(etNameByMe.getText().toString().trim());
					KuaichuMainActivity.kuaichuMDL.setName2(etNameByOther.getText().toString().trim());
					KuaichuMainActivity.kuaichuMDL.setPhone1(etPhoneByMe.getText().toString().trim());
					KuaichuMainActivity.kuaichuMDL.setPhone2(etPhoneByOther.getText().toString().trim());
					KuaichuMainActivity.kuaichuMDL.setDriveLicense1(etDrivingLicenceByMe.getText().toString().trim());
					KuaichuMainActivity.kuaichuMDL.setDriveLicense2(etDrivingLicenceByOther.getText().toString().trim());
					// The model is written only after the server accepts the form, so a rejected
					// or failed submit leaves the names, phones, licences, duties and remark as
					// they were.
					KuaichuMainActivity.kuaichuMDL.setHphm1(tvCarNumByMe.getText().toString().trim()+etCarNumByMe.getText().toString().trim());
					KuaichuMainActivity.kuaichuMDL.setHphm2(tvCarNumByOther.getText().toString().trim()+etCarNumByOther.getText().toString().trim());
					KuaichuMainActivity.kuaichuMDL.setDuty1(duty1);
					KuaichuMainActivity.kuaichuMDL.setDuty2(duty2);
					KuaichuMainActivity.kuaichuMDL.setSubmitRemark(etRemark.getText().toString().trim());
					
					// The confirm screen opens without finishing this one, so coming back lands
					// here and onResume refills the form from the values just saved.
					openActivity(KuaichuInfoConfirmActivity.class);
					
					
				}else {
					DialogHelper.showTost(KuaichuInfoDetailActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else{
				DialogHelper.showTost(KuaichuInfoDetailActivity.this, "网络错误，请重试");
			}
		}
		
	}

}
