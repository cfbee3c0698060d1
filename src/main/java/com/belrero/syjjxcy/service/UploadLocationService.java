package com.belrero.syjjxcy.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.SysParamsMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CommonWS;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UploadLocationService extends Service {

	private UploadLocationService service;
	private Context mContext;
	/** 是否可以上传 */
	private boolean canUpload = false;
	
	private int state;
	private int duration;
	
	private Timer timer;
	private TimerTask task;
	
	private LocationClient mLocClient;
	
	private MyLocationListenner myListener = new MyLocationListenner();
	private UploadListener listener;
	private Upload uploadTask;
	private boolean isStart = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		service = UploadLocationService.this;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if(task != null){
			task.cancel();
		}
		return super.onUnbind(intent);
	}

	public void setContext(Context mContext,UploadListener listener){
		this.mContext = mContext;
		this.listener = listener;
		GetParameter task = new GetParameter();
		task.execute("");
	}
	
	//开始上传
	public void startUpload(){
		if(isCanUpload()){
			if (task != null) {
				task.cancel();
				task = null;
			}
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					Message message = handler.obtainMessage();
					message.what = 1;
					message.sendToTarget();
					Log.e("-----", "发送handler消息");
				}
			};
			
			timer.schedule(task, getDuration()*1000, getDuration()*1000);
			setStart(true);
		}
	}
	
	private void uploadTask(String... params){
		if(uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING){
			uploadTask.cancel(true);
		}
		uploadTask = new Upload();
		uploadTask.execute(params);
	}
	
	protected void startLocation() {
		if(mLocClient == null){
			mLocClient = new LocationClient(mContext);
			
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); // 打开gps
			option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors); // 设置定位模式
			option.setAddrType("all"); // 返回的定位结果包含地址信息
			option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
			option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
			option.setScanSpan(1000);
			
			mLocClient.setLocOption(option);
			mLocClient.registerLocationListener(myListener);
			mLocClient.start();
		}else{
			if(!mLocClient.isStarted()){
				mLocClient.start();
			}
		}
	}

	protected void stopLocation() {
		if(mLocClient != null && mLocClient.isStarted()){
			mLocClient.stop();
		}
	}


	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location != null){
				if(location.getLatitude() != 0.0 && location.getLongitude() != 0.0){
					Log.e("-----", "定位成功");
					uploadTask(location.getLongitude()+"",
							location.getLatitude()+"",
							location.getDirection()+"",
							location.getSpeed()+"");
					stopLocation();
				}
			}
		}

	}
	
	private class Upload extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			LatLng point = JUtil.convertBaiduToGPS(Double.parseDouble(params[1]), Double.parseDouble(params[0]));
			String lng = point.longitude + "";
			String lat = point.latitude + "";
			String deviceid = CommonMethod.getAppSysDeviceUID(mContext);
			String direction = params[2];
			String speed = params[3];
			String userid = "";
			if(GxyxyApplication.userinfo != null){
				userid = GxyxyApplication.userinfo.getUserAccount();
			}
			CommonWS commonWS = new CommonWS(mContext);
			JSONObject jsonObject = commonWS.uploadUserLocation(lng, lat, deviceid, direction, speed, userid);
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Log.e("-----", "发送成功");
		}
		
	}
	
	private class GetParameter extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			CommonWS commonWS = new CommonWS(mContext);
			String deviceid = CommonMethod.getAppSysDeviceUID(mContext);
			JSONObject jsonObject = commonWS.getSysParam(deviceid);
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(result != null){
				if(JUtil.GetJsonStatu(result)){
					try{
						SysParamsMDL sys = (SysParamsMDL) JUtil.fromJson(result, new TypeToken<SysParamsMDL>(){}.getType());
						GxyxyApplication.sys  = sys;
						setState(Integer.parseInt(sys.getUploadUserLocationState()));
						setDuration(Integer.parseInt(sys.getUploadLocationDuration()));
						if(duration > 0){
							setCanUpload(true);
							listener.getParamsCallBack(true);
						}else{
							listener.getParamsCallBack(false);
						}
					}catch(Exception e){
						e.printStackTrace();
						listener.getParamsCallBack(false);
					}
				}else{
					listener.getParamsCallBack(false);
				}
			}else{
				listener.getParamsCallBack(false);
			}
		}
		
	}
	
	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isCanUpload() {
		return canUpload;
	}

	public void setCanUpload(boolean canUpload) {
		this.canUpload = canUpload;
	}

	public class MyBinder extends Binder{
		public UploadLocationService getService(){
			return service;
		}
	}
	
	public interface UploadListener{
		public void getParamsCallBack(boolean success);
	}
	
	private long time = 0;
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
					startLocation();
				break;
			}
		};
	};
	
}
