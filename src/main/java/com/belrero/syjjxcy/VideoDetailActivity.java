/*
 * Streams one video into a VideoView that has a system MediaController. The loading spinner stays
 * up until the player reports that it is prepared or reports an error. Both listeners hide it, and
 * the error path also shows a toast. Playback is stopped in onDestroy before the activity is torn
 * down.
 */
package com.belrero.syjjxcy;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.belrero.syjjxcy.common.BaseActivity;

/**
 * Plays the road video whose address comes in the "url" extra.
 */
public class VideoDetailActivity extends BaseActivity {
	private VideoView vvVideo;
	private ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_video_detail);
		setTitle("路况视频");
		init();
	}

	private void init() {
		vvVideo = (VideoView) findViewById(R.id.vv_video);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		vvVideo.setMediaController(new MediaController(this));
		// The listeners are attached before setVideoURI and start, so the prepared or error
		// callback of this load always finds them in place.
		vvVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				pbLoading.setVisibility(View.GONE);
			}
		});
		vvVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				pbLoading.setVisibility(View.GONE);
				showShortToast("视频无法播放");
				// true: the error is handled here, so no system dialog is shown.
				return true;
			}
		});
		vvVideo.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		vvVideo.start();
	}

	@Override
	protected void onDestroy() {
		// stopPlayback stops and releases the player before the activity goes away.
		vvVideo.stopPlayback();
		super.onDestroy();
	}

}
