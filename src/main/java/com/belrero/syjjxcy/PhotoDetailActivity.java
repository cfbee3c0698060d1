/*
 * Shows photo URLs from the Intent in a swipeable pager, one ImageView per URL, starting at the
 * page the caller chose. Any URL lacking CXYBaseWS.photo_URL gets it as a prefix first.
 * Long-pressing a photo asks whether to save it; agreeing posts that ImageView to handler, which
 * writes its drawing cache into the camera folder via FileUtil. The title shows "position / count"
 * unless a title extra overrides it.
 */
package com.belrero.syjjxcy;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.util.FileUtil;
import com.belrero.syjjxcy.webserver.CXYBaseWS;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends BaseActivity {

	private ViewPager vpPhoto;
	private List<ImageView> list = new ArrayList<ImageView>();
	private ArrayList<String> urlList = new ArrayList<String>();
	private BasePageAdapter adapter;
	private int clickFlag;
	/**
	 * Save location: the DCIM/Camera folder under external storage.
	 */
	String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/DCIM/Camera";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_photo_detail);
		urlList = getIntent().getStringArrayListExtra("urlList");
		if (urlList != null) {
			// clickFlag is 1-based: the title shows it directly, and init opens page clickFlag -
			// 1.
			clickFlag = getIntent().getIntExtra("clickFlag", 100000);
			for (int i = 0; i < urlList.size(); i++) {
				// A URL that already contains the base is kept as is, so full URLs are not
				// prefixed twice.
				if (urlList.get(i).indexOf(CXYBaseWS.photo_URL) == -1) {
					urlList.set(i, CXYBaseWS.photo_URL + urlList.get(i));
				}
			}
			// Example: clickFlag 3 with five URLs gives "3 / 5"; a title extra replaces it below.
			setTitle(clickFlag + " / " + urlList.size());
			init();
		}
		if(getIntent().getStringExtra("title")!=null){
			setTitle(getIntent().getStringExtra("title"));
		}
	}

	private void init() {
		vpPhoto = (ViewPager) findViewById(R.id.vp_photo);
		for (int i = 0; i < urlList.size(); i++) {
			final ImageView imageView = new ImageView(PhotoDetailActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageLoader.getInstance().displayImage(urlList.get(i),
					imageView, portraitOptions);
			// handler later saves this drawing cache, so it has to be enabled here.
			imageView.setDrawingCacheEnabled(true);
			list.add(imageView);
			imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					final Dialog dialog = new Dialog(PhotoDetailActivity.this,
							R.style.MyDialog1);
					View view = LayoutInflater.from(PhotoDetailActivity.this)
							.inflate(R.layout.dialog_hint, null);
					dialog.setContentView(view);
					dialog.show();

					TextView tvHint = (TextView) view
							.findViewById(R.id.tv_hint);
					TextView tvAgree = (TextView) view
							.findViewById(R.id.tv_agree);
					TextView tvCancel = (TextView) view
							.findViewById(R.id.tv_cancel);
					tvHint.setText("是否保存图片？");
					tvAgree.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							Thread thread = new Thread(new Runnable() {
								
								@Override
								public void run() {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = imageView;
									msg.sendToTarget();
								}
							});
							// Calling run rather than start executes the Runnable on the click's
							// own thread; it only queues a what 1 message carrying this ImageView.
							thread.run();
						}
						
					});
					tvCancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					return true;
				}
			});
		}
		adapter = new BasePageAdapter(this, list);
		vpPhoto.setAdapter(adapter);
		// Example: clickFlag 3 opens page index 2, the third photo.
		vpPhoto.setCurrentItem(clickFlag - 1);
		vpPhoto.setOnPageChangeListener(pageListener);
	}
	
	/**
	 * Handles what 1 by saving the given ImageView's drawing cache to path; other codes are
	 * ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ImageView imageView = (ImageView) msg.obj;
				Bitmap drawingCache = imageView.getDrawingCache();
				FileUtil.saveBitmapToFile(drawingCache, PhotoDetailActivity.this, path);
				break;

			default:
				break;
			}
		}
	};

	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Pager positions are 0-based, so one is added to match the 1-based title set in
			// onCreate; a title extra still wins.
			setTitle((arg0 + 1) + " / " + urlList.size());
			if(getIntent().getStringExtra("title")!=null){
				setTitle(getIntent().getStringExtra("title"));
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

}
