/*
 * Plays a video bundled as a raw resource when the screen opens. When it finishes,
 * KuaichuMainActivity opens and this screen closes. The right "跳过" button closes the screen
 * without opening the main screen.
 */
package com.belrero.syjjxcy;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.belrero.syjjxcy.common.BaseActivity;

public class KuaichuVideoActivity extends BaseActivity {
	private VideoView vvKuaichu;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_kuaichu_video);
		setTitle("快处快赔");
		setRightBtn("跳过");
		init();
	}

	@Override
	protected void onRightClick(View v) {
		// Skipping only finishes; unlike playback completion, it opens nothing next.
		super.onRightClick(v);
		finish();
	}

	private void init() {
		vvKuaichu = (VideoView) findViewById(R.id.vv_kuaichu);

		// Builds an android.resource URI from the package name and the raw resource id.
		String uri = "android.resource://" + this.getPackageName() + "/"
				+ R.raw.kuaichu;

		vvKuaichu.setVideoURI(Uri.parse(uri));

		vvKuaichu.start();
		setListener();
	}

	private void setListener() {
		vvKuaichu.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				openActivity(KuaichuMainActivity.class);
				finish();
			}
		});
	}

}
