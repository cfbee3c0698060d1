/*
 * Shows a cached launch image as the window background, or bg_home when no file exists, then opens
 * MainActivity after 2000 ms. The image file name is derived from the URL saved under
 * "startupurl". A background task asks the server for the current launch-image URL, and when it
 * differs, deletes the old file, downloads the new one and saves the URL. Because onPostExecute
 * does nothing, a new image shows only on a later launch. onResume and onPause forward lifecycle
 * events to the push and analytics libraries.
 */
package com.belrero.syjjxcy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.belrero.syjjxcy.common.AppConfig;
import com.belrero.syjjxcy.webserver.CommonWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.FileNameGenerator;
import com.belrero.widget.image.BelreroImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class StartUpActivity extends Activity {

	// 启动主页面前的延迟时间(毫秒)
	private int DELAY_STARTUP_MAIN_ACTIVITY = 2000;
	private Handler mHandler = new Handler();
	BelreroImageView imageView;
	SharedPreferences sp;
	String startupurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sp = getSharedPreferences(AppConfig.DEFAULT_SHAREDPREFERENCESNAME,
				Context.MODE_PRIVATE);
		// Empty when no image has been saved; the file check below then decides between the cached
		// image and bg_home.
		startupurl = sp.getString("startupurl", "");
		// 获得保存图片的文件名
		String fileName = FileNameGenerator.generator(startupurl);
		// 获得这个文件的位置
		File startUpImageFile = getFileStreamPath(fileName);
		if (startUpImageFile.exists()) {
			try {
				// 从文件流中创建bitmap
				Bitmap bitmap = BitmapFactory.decodeStream(openFileInput(fileName));
				getWindow().setBackgroundDrawable(new BitmapDrawable(bitmap));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		} else {
			getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_home));
		}
		// The download runs in parallel with the timer and does not delay or block the move to
		// MainActivity.
		new loadImageAsyncTask().execute("");
		mHandler.postDelayed(startMainActivity, DELAY_STARTUP_MAIN_ACTIVITY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	private Runnable startMainActivity = new Runnable() {
		public void run() {
			Intent intent = new Intent(StartUpActivity.this, MainActivity.class);
			StartUpActivity.this.startActivity(intent);
			StartUpActivity.this.finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending start, so an activity destroyed before 2000 ms does not launch
		// MainActivity afterwards.
		mHandler.removeCallbacks(startMainActivity);
	}

	@Override
	public void finish() {
		super.finish();
		pendingTransition_start();
	}

	protected void pendingTransition_start() {
		ActivityUtil.pendingTransition_start(this);
	}

	private class loadImageAsyncTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = new CommonWS(StartUpActivity.this).launchscreenandroid();
			// 默认的图片是否和当前的图片相同
			if (JsonUtil.GetJsonStatu(result)) {
				String data = JsonUtil.GetString(result, "data");
				String url = sp.getString("startupurl", "");
				// Downloads only when the server URL differs from the saved one; an equal URL
				// keeps the existing file.
				if (!url.equals(data)) {

					try {
						String fileName =FileNameGenerator.generator(url);
						File startUpImageFile = getFileStreamPath(fileName);
						if (startUpImageFile.exists()) {
							// The old file is deleted before the new download starts, so a failed
							// download leaves neither file.
							startUpImageFile.delete();

						}
						String newfileName = FileNameGenerator.generator(data);
						FileOutputStream fos = openFileOutput(newfileName, MODE_PRIVATE);

						InputStream is = new URL(data).openStream();

						byte[] buffer = new byte[1024 * 4];
						int length = 0;

						while (-1 != (length = is.read(buffer))) {
							fos.write(buffer, 0, length);
						}
						fos.flush();
						is.close();
						fos.close();
						// The URL is saved only after the stream is fully written; on any
						// exception it keeps its old value, whose file was already deleted, so the
						// next launch shows bg_home.
						sp.edit().putString("startupurl", data).commit();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
			// Always returns null; the task's work is the file and preference update, not a
			// result.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
		}
	}
}
