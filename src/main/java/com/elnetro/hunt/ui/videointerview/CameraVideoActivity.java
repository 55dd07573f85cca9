package com.elnetro.hunt.ui.videointerview;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.videointerview.task.UploadVideoAsyncTask;
import com.elnetro.hunt.utils.SdcardManager;
import com.quasator.recorder.CCRecorderManager;
import com.quasator.recorder.CameraVideoPreivew;
import com.quasator.upload.CCVideoUploader;
import com.quasator.upload.UploadInfo;
import com.quasator.upload.UploadListenner;

/**
 * 视频面试录制：显示企业的三个问题，用前置摄像头录制（最长3分钟）到 <推荐id>.mp4，
 * 结束后上传到视频服务，再把视频和推荐记录关联（vidow_interview_upload）
 */
public class CameraVideoActivity extends BaseActivity {

	private static final String CC_USER_ID = "YOUR_CC_USER_ID";
	private static final String CC_API_KEY = "YOUR_CC_API_KEY";
	private static final int MAX_DURATION = 3 * 60 * 1000;
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;

	private String recommendid;
	private String filePath;
	private Camera camera;
	private CameraVideoPreivew preview;
	private CCRecorderManager recorder = new CCRecorderManager();
	private boolean recording;
	private long startTime;
	private long duration;
	private Button recordButton;
	private TextView progressText;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 上传进度
				progressText.setText("正在上传 " + msg.arg1 + "%");
				break;
			case 1:// 上传完成：关联到推荐记录
				new UploadVideoAsyncTask(handler, recommendid, (String) msg.obj, WIDTH, HEIGHT, String.valueOf(duration)).execute();
				break;
			case 2:// 上传或关联失败
				progressText.setText((String) msg.obj);
				break;
			case 3:// 关联成功
				Toast.makeText(getApplicationContext(), "视频上传成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_video_ui);
		recommendid = getIntent().getStringExtra("recommendid");
		((TextView) findViewById(R.id.title)).setText("视频录制");
		findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		StringBuilder questions = new StringBuilder();
		for (int i = 1; i <= 3; i++) {
			String question = getIntent().getStringExtra("video_q" + i);
			if (!TextUtils.isEmpty(question))
				questions.append(questions.length() > 0 ? "\r\n" : "").append(i).append(".").append(question);
		}
		((TextView) findViewById(R.id.question)).setText(questions);
		progressText = (TextView) findViewById(R.id.progress);
		SdcardManager.prepare();
		filePath = SdcardManager.getVideoFilePath() + "/" + recommendid + ".mp4";
		camera = Camera.open(Camera.getNumberOfCameras() > 1 ? 1 : 0);
		preview = new CameraVideoPreivew(this, camera);
		((FrameLayout) findViewById(R.id.preview)).addView(preview);
		recordButton = (Button) findViewById(R.id.record_button);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!recording) {
					recorder.startRecord(camera, preview, filePath, MAX_DURATION, 1);
					startTime = System.currentTimeMillis();
					recording = true;
					recordButton.setText("结束录制");
				} else {
					recorder.stopRecord();
					duration = (System.currentTimeMillis() - startTime) / 1000;
					recording = false;
					recordButton.setEnabled(false);
					upload();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	private void upload() {
		progressText.setText("正在上传...");
		CCVideoUploader uploader = new CCVideoUploader();
		uploader.initUploadInfo(CC_USER_ID, CC_API_KEY, "recommend_" + recommendid, "视频面试", "hunt", filePath, "",
				new UploadListenner() {
					private String videoId;

					public void handleStatus(UploadInfo uploadInfo, int status) {
						if (status == CCVideoUploader.FINISH)
							handler.obtainMessage(1, videoId).sendToTarget();
					}

					public void handleProcess(UploadInfo uploadInfo, long range, long size, String videoId) {
						this.videoId = videoId;
						handler.obtainMessage(0, (int) (size == 0 ? 100 : range * 100 / size), 0).sendToTarget();
					}

					public void handleException(UploadInfo uploadInfo, String error) {
						handler.obtainMessage(2, "上传失败：" + error).sendToTarget();
					}

					public void handleDelete(UploadInfo uploadInfo) {
					}
				});
		uploader.upload();
	}
}
