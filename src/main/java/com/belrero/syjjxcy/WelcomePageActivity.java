/*
 * Shows the guide pages in a ViewPager and leaves for the service terms screen when the skip text
 * is tapped.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.adapter.BasePageAdapter;
import com.belrero.syjjxcy.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**引导页**/
public class WelcomePageActivity extends BaseActivity {
	private ViewPager vpPage;
	private List<ImageView> imageList = new ArrayList<ImageView>();
	private TextView tvJump;
	private BasePageAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_welcome_page);
		init();
	}
	
	private void init(){
		// Replaces the empty list with the static image list built by SplashActivity, so the pager
		// shows those views and both activities share the same list object.
		imageList = SplashActivity.imageList;
		vpPage = (ViewPager) findViewById(R.id.vp_page);
		tvJump = (TextView) findViewById(R.id.tv_jump);
		adapter = new BasePageAdapter(this, imageList);
		vpPage.setAdapter(adapter);
		tvJump.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jump();
			}
		});
	}
	
	private void jump(){
		openActivity(ServiceClauseActivity.class);
		// finish removes this screen from the back stack, so pressing back from
		// ServiceClauseActivity does not return to the guide pages.
		finish();
	}
}
