/*
 * Plays a video named by the launching intent: a local file from the "filePath" extra or, when
 * that extra is empty or absent, a remote video given by the uid field and the "vid" extra.
 * onCreate wires the views, media controller and listeners, and onStart then picks the source and
 * starts playback, so it depends on the player field that onCreate set. The progress bar stays
 * visible until the player reports it is prepared or has failed.
 */
package com.elnetro.hunt.ui.videointerview;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quasator.player.CCVideoPlayHelper;
import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;

public class Player extends BaseActivity {
	
	private String uid="YOUR_CC_USER_ID";
	private String vid;
	private String filePath;
	private CCVideoPlayHelper player;
	private ProgressBar progressBar;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		
		((TextView) findViewById(R.id.title)).setText("播放视频");
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Playback is stopped before finishing so the video stops as the screen closes.
				player.stopPlayback();
				finish();
			}
		});
		
		filePath = getIntent().getStringExtra("filePath");
		vid = getIntent().getStringExtra("vid");
		

		player = (CCVideoPlayHelper) findViewById(R.id.videoplayer);
		player.setMediaController(new MediaController(this));
		player.requestFocus();
				
		progressBar.setVisibility(View.VISIBLE);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "视频加载出错", Toast.LENGTH_SHORT).show();
				return false;
			}
		});
	}
	
	
	@Override
	protected void onStart() {
		// Runs on every start, including returns to this screen, so the source is set again and
		// playback restarts each time; TextUtils.isEmpty treats null and "" alike.
		if (TextUtils.isEmpty(filePath)) {
			player.setVideoCCURI(uid, vid);
		}else{
			player.setVideoPath(filePath);
		}
		
		player.start();
		super.onStart();
	}
}
