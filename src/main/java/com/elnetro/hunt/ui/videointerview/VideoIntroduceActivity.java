/*
 * Shows the instructions screen for recording an interview video and then opens the recorder.
 * onCreate stores the recommendation id and the three question strings from the intent extras.
 * onOpenVideo copies them unchanged into the intent for CameraVideoActivity, and this activity
 * never reads the questions itself. showVideoIntroduce fills the title and content views through
 * AQuery from introduceText.
 */
package com.elnetro.hunt.ui.videointerview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.mobclick.android.MobclickAgent;

/**
 * 视频面试介绍界面
 */
public class VideoIntroduceActivity extends BaseActivity {

	private AQuery aq;
	private String recommendid;
	
	/**
	 * 面试问题1
	 */
	private String video_q1;
	/**
	 * 面试问题2
	 */
	private String video_q2;
	/**
	 * 面试问题3
	 */
	private String video_q3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videointerview_introduce_ui);
		
		recommendid = getIntent().getStringExtra("recommendid");
		video_q1 = getIntent().getStringExtra("video_q1");
		video_q2 = getIntent().getStringExtra("video_q2");
		video_q3 = getIntent().getStringExtra("video_q3");
		
		aq = new AQuery(this);
		
		((TextView) findViewById(R.id.title)).setText("视频录制");
		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showVideoIntroduce();
	}
	
	
	private void showVideoIntroduce() {
		((AQuery) aq.id(R.id.video_introduce_title)).text("视频录制介绍：");
		((AQuery) aq.id(R.id.video_introduce_content)).text(introduceText);
		
	}

	
	/**
	 * The View parameter is unused; public void with a single View argument is the form Android
	 * needs for a layout onClick handler.
	 */
	public void onOpenVideo(View view){
		MobclickAgent.onEvent(getApplicationContext(), "V3_VideoInterview_Go");
		
		Intent it = new Intent(this, CameraVideoActivity.class);
		it.putExtra("recommendid", recommendid);
		
		it.putExtra("video_q1", video_q1);
		it.putExtra("video_q2", video_q2);
		it.putExtra("video_q3", video_q3);
		
		startActivity(it);
	}
	
	
	/**
	 * Field initializers run when the instance is built, so this text is set before onCreate calls
	 * showVideoIntroduce even though it is declared last. The CRLF pairs put each numbered rule on
	 * its own line.
	 */
	private String introduceText = "" +
			"1.请在安静的环境中录制视频。"+								
			"\r\n2.先仔细阅读企业HR的问题。"+
			"\r\n3.点击“开始录制”按钮进入视频录制。"+
			"\r\n4.录制时间为3分钟，录制视频时请保持声音和画质的稳定。"+
			"\r\n5.录制完成后点击“结束录制”按钮。"+
			"\r\n6.请在网络稳定的情况下上传视频，建议连接无线网络。"+
			"\r\n7.示例招聘会尊重你的隐私，个人介绍视频只用于该职位的面试求职。";

}
