/*
 * Sets up the app's shared services once, when the process starts. onCreate starts the speech, map
 * and push libraries and the image loader, then opens four private preference files and keeps each
 * file and its editor in static fields. Other code reaches these statics directly, or through
 * getApp, so they are only usable after onCreate has run; until then they are null, except
 * naviKey, which starts empty, and list, which starts as an empty ArrayList. The user, parameter,
 * info and address fields are never set here.
 */
package com.belrero.syjjxcy.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.BianMinInfoMDL;
import com.belrero.syjjxcy.model.BreakLawInfoMDL;
import com.belrero.syjjxcy.model.SysParamsMDL;
import com.belrero.syjjxcy.model.UserInfoMDL;
import com.belrero.syjjxcy.service.UploadLocationService;
import com.belrero.syjjxcy.util.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class GxyxyApplication extends Application {
	/**
	 * Assigned in onCreate and returned by getApp, so it is null until the application object has
	 * been created.
	 */
	public static GxyxyApplication instance;
	//用户信息对象
	public static UserInfoMDL userinfo;
	//基础配置对象
	public static SysParamsMDL sys;
	//便民信息对象
	public static BianMinInfoMDL appBianMinInfoMDL;
	public static BreakLawInfoMDL breakLawInfo;
	//数据存储
	public static SharedPreferences shared;
	//数据存储
	public static SharedPreferences.Editor edit;
	//底部按钮数据存储
	public static SharedPreferences sharedMainbtn;
	//底部按钮数据存储
	public static SharedPreferences.Editor editMainbtn;
	//底部按钮数据存储-图片
	public static SharedPreferences sharedMainPic;
	//底部按钮数据存储-图片
	public static SharedPreferences.Editor editMainPic;
	
	//百度地图KEY
	public static String naviKey = "";
	
	//服务对象
    public static UploadLocationService service;
    
    //报警地址
    public static String baoliaoAddress;
    public static String baozhangAddress;
    	    
	/**
	 * Not initialized here, so it stays null until something assigns it.
	 */
	public static List<String> md5;
	
	public static List<String> list = new ArrayList<String>();
	
	public static SharedPreferences mainBtn;
	public static SharedPreferences.Editor btnEdit;
	//讯飞云配置
	@Override
	public void onCreate() {
		// The speech utility gets its parameter string in the form appid=<id>, with the id read
		// from the TTS_Id string resource; this runs before super.onCreate.
		StringBuffer param = new StringBuffer();
        param.append("appid="+getString(R.string.TTS_Id));//setting your appid
        SpeechUtility.createUtility(GxyxyApplication.this, param.toString());
		        
		super.onCreate();
		instance = this;
		
		// Resolved through instance, which was set on the line above; Navi passes this value to
		// the navigation engine as its key.
		naviKey = GxyxyApplication.getApp().getResources().getString(R.string.baidukey);
		
		SDKInitializer.initialize(this);
		
		// Push debug output is switched on; both registration callbacks are empty, so the result
		// of registering is ignored.
		XGPushConfig.enableDebug(this, true);
		// 注册推送服务
				XGPushManager.registerPush(this, new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {

					}
				});
		
		//初始化缓存
		ImageLoadHelper.getInstance();
		ImageLoadHelper.initImageLoader(getApplicationContext());

		// Each editor is created once and shared by all callers; as with any
		// SharedPreferences.Editor, changes are only saved when a caller commits or applies them.
		shared = this.getSharedPreferences("userinfo",
				MODE_PRIVATE);
		edit = shared.edit();
		
		sharedMainbtn = getSharedPreferences("mainbtn", MODE_PRIVATE);
		editMainbtn = sharedMainbtn.edit();
		
		sharedMainPic = getSharedPreferences("mainpic", MODE_PRIVATE);
		editMainPic = sharedMainPic.edit();
		
		// mainbtnbak is a separate file from mainbtn, with its own shared editor btnEdit.
		mainBtn = this.getSharedPreferences("mainbtnbak",
				MODE_PRIVATE);
		btnEdit = mainBtn.edit();
	}
	
	public static GxyxyApplication getApp(){
		return instance;
	}

	public void showToast(String msg){
		
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
