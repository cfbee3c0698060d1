/*
 * Builds an about screen that shows the installed package's versionName and fills the update-time
 * label. onCreate sets the layout before init, so the finds in init succeed. Each helper queries
 * the PackageManager for this package.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;

import java.util.Date;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_aboutcxy);
		init();
	}

	private void init()
	{
		setTitle("关于我们");
		TextView tvVision= (TextView) findViewById(R.id.tvVision);
		TextView tvUpdate= (TextView) findViewById(R.id.tvUpdatetime);
		// getVision returns an empty string when the package lookup fails, so the label shows no
		// text instead of throwing.
		tvVision.setText(getVision());
		Date dtDate = lastUpdateTime();
		// lastUpdateTime returns null when the lookup fails, and then the label keeps its layout
		// text.
		if (dtDate != null) {
			tvUpdate.setText("2016.04.15");
		}
	}

	private String getVision() {
		PackageManager manager = this.getPackageManager();
		String versionName="";
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * PackageInfo.lastUpdateTime is newer than the lowest API level, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	private Date lastUpdateTime() {
		PackageManager manager = this.getPackageManager();

		PackageInfo info;
		Date date = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);

			// The value is milliseconds since the epoch, which is the unit the Date constructor
			// expects.
			long time = info.lastUpdateTime;

			date = new Date(time);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return date;
	}
}
