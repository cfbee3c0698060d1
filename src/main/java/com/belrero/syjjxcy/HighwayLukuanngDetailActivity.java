/*
 * Shows one HighwayMDL passed as the serializable extra "highwayMDL". The picture is loaded
 * through the shared ImageLoader, and title, time and content are set only when non-null and
 * non-empty. Otherwise the layout's own text stays. Without the extra nothing is filled in.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.HighwayMDL;
import com.belrero.syjjxcy.util.ImageLoadHelper;

public class HighwayLukuanngDetailActivity extends BaseActivity {

	public static String title = "详细信息";
	ImageLoader imageloader = ImageLoader.getInstance();
	private HighwayMDL highwayMDL;
	private TextView tvTitle;
	private TextView tvTime;
	private TextView tvContent;
	private ImageView ivPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_highway_lukuang_detail);
		init();
	}

	private void init() {
		setTitle(title);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvContent = (TextView) findViewById(R.id.tvContent);
		ivPic = (ImageView) findViewById(R.id.ivPic);
		highwayMDL = (HighwayMDL) getIntent().getSerializableExtra(
				"highwayMDL");
		if (highwayMDL != null) {
			loaddata(highwayMDL);
		}
	}

	private void loaddata(HighwayMDL highwayMDL) {
		if (highwayMDL != null) {
			// Only a null check here, so an empty URL still goes to the image loader.
			if (highwayMDL.getPicurl() != null) {
				imageloader.displayImage(highwayMDL.getPicurl(), ivPic,
						ImageLoadHelper.getoptions(this));
			}
			if (highwayMDL.getTitle() != null && !highwayMDL.getTitle().equals("")) {
				tvTitle.setText(highwayMDL.getTitle());
			}
			if (highwayMDL.getCreated() != null && !highwayMDL.getCreated().equals("")) {
				tvTime.setText(highwayMDL.getCreated());
			}
			if (highwayMDL.getContent() != null && !highwayMDL.getContent().equals("")) {
				// Eight leading spaces indent the first line of the content.
				tvContent.setText("        "+highwayMDL.getContent());
			}

		}
	}

}
