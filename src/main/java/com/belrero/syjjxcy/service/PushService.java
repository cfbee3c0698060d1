package com.belrero.syjjxcy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
