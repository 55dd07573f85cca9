/*
 * One-to-one chat screen for the user given by the "touid" intent extra. It loads messages, polls
 * for newer ones every 10 seconds, and sends text, position or picture messages. Text and position
 * messages go straight to SendMsgAsyncTask. Pictures first pass through compression, token
 * request, upload and send, all chained on tokenHandler. Every list, send and error result lands
 * in handler, which appends new messages, prepends history pages or shows errors. Polling is a
 * chain of delayed what 2 messages started in onResume and cleared in onPause.
 */
package com.elnetro.hunt.activity.msg;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elsato.view.util.AbPullListView;
import com.elsato.view.util.listener.AbOnListViewListener;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.lietouquan.adapter.ExpressionRelativeLayout;
import com.elnetro.hunt.activity.lietouquan.adapter.SendMessageListener;
import com.elnetro.hunt.activity.lietouquan.task.QiniuGetTokenTask;
import com.elnetro.hunt.activity.msg.adapter.MessageAdapter;
import com.elnetro.hunt.activity.msg.data.MsgData;
import com.elnetro.hunt.activity.msg.task.MsgDetailListAsyncTask;
import com.elnetro.hunt.activity.msg.task.MsgFetchListAsyncTask;
import com.elnetro.hunt.activity.msg.task.SendMsgAsyncTask;
import com.elnetro.hunt.activity.my.MyPositionActivity;
import com.elnetro.hunt.util.DateUtil;
import com.elnetro.hunt.util.MD5;
import com.elnetro.hunt.util.PictureUtil;
import com.elnetro.hunt.util.SdcardManager;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatActivity extends BaseActivity implements AbOnListViewListener {
	/**
	 * Static, so it is shared across instances; it is true between onStart and onStop.
	 */
	public static boolean isCurrentView = false;

	/**
	 * The temp file the camera is told to write into; onActivityResult reads it back for
	 * REQUEST_CODE_CAMERA.
	 */
	private File cameraFile;
	private EditText contentEditText;
	private View content_layout;
	private ExpressionRelativeLayout expressionRelativeLayout;
	private AbPullListView mAbPullListView;
	private MessageAdapter adapter;

	private int REQUEST_CODE_CAMERA = 1;
	/**
	 * The position picker uses the literal request code 3, both when it is launched and when its
	 * result comes back.
	 */
	private int REQUEST_CODE_PICTURE = 2;

	/**
	 * The destination of the compressed bitmap; tokenHandler uploads this file, not the picture
	 * the user picked.
	 */
	private String filePath = SdcardManager.getRootFilePath() + "/uploadImage.jpg";

	private boolean needSelection = false;

	/**
	 * Set in sendPicture before the token is requested, then used as the object key in
	 * uploadImageFile.
	 */
	private String uploadImageKey;

	/**
	 * History pages are inserted at the front and new messages at the end, so the first and last
	 * msgids serve as cursors for paging backwards and forwards.
	 */
	private List<MsgData> data = new ArrayList<MsgData>();

	/**
	 * The page size passed to both list tasks.
	 */
	private int count = 20;

	/**
	 * True while a pull-down history request is outstanding; handler uses it to prepend rather
	 * than append, and to stop the refresh header.
	 */
	private boolean isRefreshHistory = false;
	
	/**
	 * Marks that a send is in flight, so the next what 0 clears the input box and restarts
	 * polling.
	 */
	private boolean isSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_chat_activity_layout);
		initTitleView(true, false, getIntent().getStringExtra("name"));

		expressionRelativeLayout = (ExpressionRelativeLayout) findViewById(R.id.send_message);
		expressionRelativeLayout.setContainerActivity(this);
		expressionRelativeLayout.setSuportImage(true);
		contentEditText = expressionRelativeLayout.getEditText();
		expressionRelativeLayout.setSendMessageListener(new SendMessageListener() {

			@Override
			public void getAndSendMessage(String str) {
				checkInput(str);
			}

			@Override
			public void onClickTakePhoto() {
				try {
					// A fresh empty temp.jpg is created before the camera is launched, so a
					// picture left from an earlier capture is not reused.
					cameraFile = new File(SdcardManager.getRootFilePath(), "temp.jpg");
					if (cameraFile.exists()) {
						cameraFile.delete();
					}
					cameraFile.createNewFile();
					expressionRelativeLayout.selectPicFromCamera(cameraFile, REQUEST_CODE_CAMERA);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onClickTakePicture() {
				expressionRelativeLayout.selectPicFromLocal(REQUEST_CODE_PICTURE);
			}

			@Override
			public void onClickTakePosition() {
				Intent intent = new Intent(ChatActivity.this, MyPositionActivity.class);
				startActivityForResult(intent, 3);
			}
		});
		content_layout = findViewById(R.id.content_layout);
		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		mAbPullListView.setAbOnListViewListener(this);
		adapter = new MessageAdapter(this, data, imageLoader, handler);
		mAbPullListView.setAdapter(adapter);

		// Pull-up loading is switched off and its footer removed; history is fetched only by
		// pull-down (onRefresh).
		mAbPullListView.setPullLoadEnable(false);
		mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
		mAbPullListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				expressionRelativeLayout.hideKeyboardAndExpression();
				// Returning false lets the list still handle the touch for scrolling and clicks.
				return false;
			}
		});
		content_layout.setVisibility(View.GONE);
		contentEditText.requestFocus();

		// When the screen is opened with a position_id, it starts by sending that position instead
		// of loading messages; the send result comes back through handler like any other send.
		String position_id = getIntent().getStringExtra("position_id");
		if (TextUtils.isEmpty(position_id)) {
			startLoading();
			getMessageDetailData(1);
		} else {
			sendPosition(position_id);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
		// Cancelled pickers are ignored; only RESULT_OK results are processed.
		if (resultCode == RESULT_OK) {
			expressionRelativeLayout.hideKeyboardAndExpression();
			if (requestCode == REQUEST_CODE_PICTURE) {
				if (intent != null) {
					Uri selectedImage = intent.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			} else if (requestCode == REQUEST_CODE_CAMERA) {
				if (cameraFile != null && cameraFile.exists())
					sendPicture(cameraFile.getAbsolutePath());
			} else if (requestCode == 3) {
				String position_id = intent.getStringExtra("position_id");
				sendPosition(position_id);
			}
		}
	};

	private void sendPosition(String position_id) {
		showProgressDialog();
		// startid is the newest loaded message id, or "0" while nothing is loaded; every send path
		// computes it the same way.
		String startid = "0";
		if (!data.isEmpty()) {
			startid = data.get(data.size() - 1).getMsgid();
		}
		String touid = getIntent().getStringExtra("touid");
		SendMsgAsyncTask task = new SendMsgAsyncTask(getApplicationContext(), handler, touid, "", startid, "pos");
		task.setPositionId(position_id);
		task.execute();
		isSend = true;
	}

	/**
	 * Direction 1 fetches newer messages from the last msgid using MsgFetchListAsyncTask; any
	 * other value fetches history from the first msgid using MsgDetailListAsyncTask. For example,
	 * with ids 5 to 9 loaded, direction 1 sends startid 9 and direction 2 sends startid 5.
	 */
	private void getMessageDetailData(int direction) {
		String startid = "0";
		if (!data.isEmpty()) {
			if (direction == 1) {
				startid = data.get(data.size() - 1).getMsgid();
			} else {
				startid = data.get(0).getMsgid();
			}
		}
		// Clearing pending what 2 cancels the scheduled poll, so callers that want polling to
		// continue must queue it again. It also drops any undelivered result with what 0 or 1.
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.removeMessages(2);
		
		String friend_uid = getIntent().getStringExtra("touid");
		
		if (direction == 1) {
			MsgFetchListAsyncTask task = new MsgFetchListAsyncTask(getApplicationContext(), handler, count, friend_uid,
					startid);
			task.execute();
		} else {
			MsgDetailListAsyncTask task = new MsgDetailListAsyncTask(getApplicationContext(), handler, count,
					friend_uid, startid);
			task.execute();
		}
	}

	private void checkInput(String content) {
		// Empty text shows a toast and sends nothing.
		if (TextUtils.isEmpty(content)) {
			showToast("请输入消息内容");
			return;
		}
		showProgressDialog();
		String startid = "0";
		if (!data.isEmpty()) {
			startid = data.get(data.size() - 1).getMsgid();
		}
		String touid = getIntent().getStringExtra("touid");
		SendMsgAsyncTask task = new SendMsgAsyncTask(getApplicationContext(), handler, touid, content, startid, "txt");
		task.execute();
		isSend = true;

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first, including poll ticks.
			closeProgress();
			if (isFinishing()) {
				// Once finishing, the queue is emptied so the poll chain stops rescheduling
				// itself.
				removeCallbacksAndMessages(null);
				return;
			}
			switch (msg.what) {
			case -1:
				content_layout.setVisibility(View.VISIBLE);
				// With nothing loaded, the error replaces the screen as a failed load; otherwise
				// it is only a toast, and any pull-down refresh is ended.
				if (data.isEmpty()) {
					stopLoading((String) msg.obj, "", null);
				} else {
					if (isRefreshHistory) {
						isRefreshHistory = false;
						mAbPullListView.stopRefresh();
					}
					showToast((String) msg.obj);
				}
				break;
			case 0:
				content_layout.setVisibility(View.VISIBLE);
				if (isSend) {
					isSend = false;
					contentEditText.setText("");
					// Queueing another tick here is harmless: the next poll removes pending what 2
					// messages before it queues its own.
					handler.sendEmptyMessageDelayed(2, 10 * 1000);
				}
				List<MsgData> tempList = (List<MsgData>) msg.obj;
				if (tempList != null && !tempList.isEmpty()) {
					stopLoading();

					// Both branches update the list the same way. History is prepended without
					// moving the scroll position, and new messages are appended with the list
					// scrolled to the last row.
					if (tempList.size() < count) {
						if (isRefreshHistory) {
							mAbPullListView.stopRefresh();
							isRefreshHistory = false;
							data.addAll(0, tempList);
							adapter.notifyDataSetChanged();
						} else {
							data.addAll(tempList);
							adapter.notifyDataSetChanged();
							mAbPullListView.setSelection(data.size() - 1);
						}
					} else {
						if (isRefreshHistory) {
							mAbPullListView.stopRefresh();
							isRefreshHistory = false;
							data.addAll(0, tempList);
							adapter.notifyDataSetChanged();
						} else {
							data.addAll(tempList);
							adapter.notifyDataSetChanged();
							mAbPullListView.setSelection(data.size() - 1);
						}
					}
				} else {
					// An empty result ends the loading view on the first load and shows a "no
					// more" toast after a history pull; a poll that finds nothing changes nothing.
					if (data.isEmpty()) {
						stopLoading();
					} else {
						if (isRefreshHistory) {
							mAbPullListView.stopRefresh();
							isRefreshHistory = false;
							showToast("没有更多的聊天信息了");
						}
					}
				}
				break;
			case 2:
				// A poll tick fetches newer messages and queues the next tick 10 s later. Resumed
				// at t=0, it fires at 10 s, 20 s and so on until onPause clears it.
				getMessageDetailData(1);
				handler.sendEmptyMessageDelayed(2, 10 * 1000);
				break;
			case 3:
				// Shows the String payload as a toast; nothing else in this class sends what 3,
				// and the adapter was built with this handler.
				showToast((String) msg.obj);
				break;
			}
		}

	};


	/**
	 * Drives the picture pipeline. What 0 carries an upload token and starts the upload. What 1
	 * carries the stored key and sends a "pic" message, whose result goes to handler. What -1
	 * reports a failed token request or upload.
	 */
	private Handler tokenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;

			switch (msg.what) {
			case -1:
				closeProgress();
				showToast((String) msg.obj);
				break;
			case 0:
				String uptoken = (String) msg.obj;

				// Uploads the compressed copy at the field filePath, not the picked picture.
				uploadImageFile(new File(filePath), uptoken);

				break;
			case 1:
				String qiniu_key = (String) msg.obj;
				String startid = "0";
				if (!data.isEmpty()) {
					startid = data.get(data.size() - 1).getMsgid();
				}
				String touid = getIntent().getStringExtra("touid");
				SendMsgAsyncTask task = new SendMsgAsyncTask(getApplicationContext(), handler, touid, "", startid,
						"pic");
				task.setQinniuPicsKey(qiniu_key);
				task.execute();
				// Set so that handler clears the input and restarts polling when the send result
				// arrives.
				isSend = true;
				break;
			}
		}

	};

	private void sendPicByUri(Uri selectedImage) {
		// It first tries the content resolver's DATA column to get a file path. If the query
		// returns no cursor, the URI's own path is treated as a file path.
		Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		if (cursor != null) {
			String picturePath = null;
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (columnIndex != -1 && cursor.moveToFirst()) {
				picturePath = cursor.getString(columnIndex);
			}
			cursor.close();

			// A null path and the text "null" both count as not found.
			if (picturePath != null && !picturePath.equals("null")) {
				sendPicture(picturePath);
			} else {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} else {
				sendPicture(file.getAbsolutePath());
			}
		}

	}

	private void sendPicture(String filePath) {
		showProgressDialog();
		// Shrinks the picture to within the inherited imageMaxWidth and imageMaxHeight and writes
		// the result to the field filePath. The progress dialog stays open until handler receives
		// a message or tokenHandler reports a failure.
		Bitmap bitmap = PictureUtil.getSmallBitmap(filePath, imageMaxWidth, imageMaxHeight, this.filePath);
		// The key is the MD5 of the current time, then the scaled width and height, then ".jpg"; a
		// 480x640 result gives "<hash>_480_640.jpg".
		uploadImageKey = MD5.encode(DateUtil.getCurrentTime())+"_"+bitmap.getWidth()+"_"+bitmap.getHeight()+".jpg";
		QiniuGetTokenTask task = new QiniuGetTokenTask(tokenHandler, getApplicationContext(),
				QiniuGetTokenTask.rrlt_image_msg);
		task.execute();
	}

	// upload a file
	public void uploadImageFile(File file, String uptoken) {
		// Both upload callbacks post to tokenHandler, so their results are handled on that
		// handler's thread: failure as -1 with the response, success as 1 with the stored key.
		Authorizer auth = new Authorizer();
		auth.setUploadToken(uptoken);
		PutExtra extra = new PutExtra();
		// 这个是上传是所带的参数
		extra.params = new HashMap<String, String>();
		// A custom variable attached to the upload as an extra parameter.
		extra.params.put("x:a", "背景");

		IO.putFile(auth, uploadImageKey, file, extra, new CallBack() {

			@Override
			public void onProcess(long current, long total) {
			}

			@Override
			public void onFailure(CallRet ret) {
				Message msg = new Message();
				msg.what = -1;
				msg.obj = ret.getResponse();
				tokenHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(UploadCallRet ret) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = ret.getKey();
				tokenHandler.sendMessage(msg);
			}

		});
	}

	@Override
	public void onRefresh() {
		// The flag is set before the request so that the result is prepended as history.
		isRefreshHistory = true;
		getMessageDetailData(2);
		// 取历史时撤掉了定时拉取，重新排上
		handler.sendEmptyMessageDelayed(2, 10 * 1000);

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		isCurrentView = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the poll chain; onPause removes it along with any queued results, so each resume
		// begins exactly one new chain.
		handler.sendEmptyMessageDelayed(2, 10000);

	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		isCurrentView = false;
	}
}
