/*
 * Application subclass that records itself as a static instance in onCreate. It also holds the
 * last AMapLocation and an IMEI string that other code sets and reads.
 */
package com.belrero.syjjxcy.common;

import com.amap.api.location.AMapLocation;
import com.belrero.common.BaseApplication;

public class CurrApplication extends BaseApplication{
	private static CurrApplication instance ;
	
	public AMapLocation mLocation = null;
	
	private String imei = "";
	
	public static BaseApplication getInstance(){
		return getInstance_2();
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
	
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public AMapLocation getmLocation() {
		return mLocation;
	}
	public void setmLocation(AMapLocation mLocation) {
		this.mLocation = mLocation;
	}
	/**
	 * Returns the instance recorded by onCreate. If onCreate has not run yet, it constructs a
	 * CurrApplication directly and keeps that one. It is synchronised so concurrent first calls
	 * share a single instance.
	 */
	public synchronized static CurrApplication getInstance_2(){
		if(null == instance){
			instance = new CurrApplication();
		}
		return instance;
	}
	
	
}
