/*
 * Shows the details of one job position and offers apply, recommend, favorite, consult and share
 * actions on it. doGetJobDetail reads a cached copy from DatabaseHelper on a worker thread and
 * posts message 5 to start JobDetailAsyncTask when there is no copy or it is over a day old, or
 * message 2 to render the cached one. All results, from the worker thread and the async tasks, go
 * through the main-thread handler, which fills the screen via initJobDetail and updates the
 * favorite state. Actions that need a login first start LoginActivity for a result, and
 * onActivityResult replays the same action once it returns RESULT_OK.
 */
package com.elnetro.hunt.ui.position;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.data.JobSearchData;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.task.FavoriteAsyncTask;
import com.elnetro.hunt.task.JobDetailAsyncTask;
import com.elnetro.hunt.task.RecommendAsyncTask;
import com.elnetro.hunt.ui.acount.BasicInfoActivity;
import com.elnetro.hunt.ui.acount.LoginActivity;
import com.elnetro.hunt.ui.talentpool.PositionMatchResumeActivity;
import com.elnetro.hunt.ui.videointerview.VideoIntroduceActivity;
import com.mobclick.android.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class JobDetailActivity extends BaseActivity{
	private DatabaseHelper db;
	private JobSearchData jobSearchData;
	private String positionid;
	private SharedPreferences sharedPreferences;
	private TextView errorTextView;
	private LinearLayout loadingLayout;
	private View contentView;
	private View bottomView;
	private ImageView shoucangImage;
	private String resumeid;
	/**
	 * Favorite state as loaded with the details; the back paths compare it with favoriteType to
	 * report whether the user toggled it.
	 */
	private int curfavoriteType;
	/**
	 * These values serve both as request codes for startActivityForResult and as message codes in
	 * handler; COLLECT and ZIXUN are matched in both switches.
	 */
	public final int COLLECT = 10;
	public final int ZIXUN = 11;
	public final int ZIJIAN = 12;
	public final int TUIJIAN = 13;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with ShareSDK.stopSDK in onDestroy, so the SDK lives exactly as long as this
		// screen.
		ShareSDK.initSDK(this);
		positionid = getIntent().getStringExtra("positionid");
		db = new DatabaseHelper(this);
		setContentView(R.layout.job_detail_ui);
		resumeid = getIntent().getStringExtra("resumeid");
		sharedPreferences = getSharedPreferences("hunt", MODE_PRIVATE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("职位详情");
		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_OK is returned only when favoriteType differs from the loaded value, so
				// the caller refreshes only after a favorite change; toggling twice yields no
				// result.
				if(curfavoriteType!=favoriteType){
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setText("分享");
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "V3_JD_Share");
				if(jobSearchData!=null){
					showShare();
				}
			}
		});
		initLoadingView();
		contentView = findViewById(R.id.contentScrollView);
		// Content and bottom bar stay hidden behind the loading layout until handler message 2
		// reveals them, so they never show before jobSearchData is set.
		contentView.setVisibility(View.GONE);
		bottomView = findViewById(R.id.bottom_layout);
		bottomView.setVisibility(View.GONE);
		doGetJobDetail(positionid);
		initImagePath();
		MobclickAgent.onEvent(getApplicationContext(), "V3_ViewJD");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(getApplicationContext());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean res = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(curfavoriteType!=favoriteType){
				setResult(RESULT_OK);
			}
			finish();
			res = true;
		}else{
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	/**
	 * The View argument is unused, so onActivityResult calls this with null to resume the action
	 * after login; only a logged-in user gets the confirmation dialog before the self-recommend
	 * request.
	 */
	public void woyaoyingpin(View view){
		MobclickAgent.onEvent(getApplicationContext(), "V3_JD_Apply");
		if(!Constants.is_login){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, ZIJIAN);
		}else{
			new AlertDialog.Builder(new ContextThemeWrapper(
					JobDetailActivity.this, R.style.Dialog_Theme)).setTitle("提示")
					.setMessage("是否确认自荐？悬赏奖金发放比例：自荐入职50%，普通用户推荐入职50%，平台猎头推荐入职100%")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									runRecommendRequst();
								}
							})
					.setNegativeButton("取消",null).show();
		}
	}
	/**
	 * Checks in order: logged in, then name and mobile both non-empty, then whether a resumeid was
	 * passed in. The first two failures start a screen for result with TUIJIAN, so this method
	 * runs again once that screen returns RESULT_OK.
	 */
	public void tuijianpengyou(View view){
		MobclickAgent.onEvent(getApplicationContext(), "V3_JD_Recommend");
		//请先登录
		if(!Constants.is_login){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, TUIJIAN);
		}else if(TextUtils.isEmpty(Constants.UserInfo.name)||TextUtils.isEmpty(Constants.UserInfo.mobile)){
			//请完善个人信息（姓名、手机）
			Intent intent = new Intent(this, BasicInfoActivity.class);
			startActivityForResult(intent, TUIJIAN);
		}else{
			// With no resumeid the user picks a resume on RecommendActivity; with one, the
			// recommendation goes straight to the reason screen for that resume.
			if(TextUtils.isEmpty(resumeid)){
				//跳转到推荐界面，并寻找简历
				Intent intent = new Intent(this, RecommendActivity.class);
				intent.putExtra("jobSearchData", jobSearchData);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, RecommendResonActivity.class);
				intent.putExtra("positionid", jobSearchData.getPositionid());
				intent.putExtra("resumeid", resumeid);
				startActivity(intent);
			}
		}
	}
	public void shoucang(View view){
		MobclickAgent.onEvent(getApplicationContext(), "V3_JD_Favority");
		//请先登陆
		if(!Constants.is_login){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, COLLECT);
		}else{
			doCollectAction();
		}
	}
	
	public void zixun(View view){
		MobclickAgent.onEvent(getApplicationContext(), "V3_JD_Consult");
		//请先登陆
		if(!Constants.is_login){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, ZIXUN);
		}else{
			//开放咨询，咨询猎头
			Intent intent = new Intent(this,ConsultActivity.class);
			intent.putExtra("positionid",positionid);
			intent.putExtra("position_name", jobSearchData.getName());
			intent.putExtra("position_company_name", jobSearchData.getCompanyname());
			startActivity(intent);
		}
	}
	
	/**
	 * The progress dialog is dismissed by handler on the next message it receives; the task gets
	 * the current favoriteType, and the COLLECT or 2002 reply flips or sets it.
	 */
	private void doCollectAction(){
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setMessage("请稍等...");
		progressDialog.show();
		FavoriteAsyncTask task = new FavoriteAsyncTask(handler, positionid, favoriteType);
		task.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful returns resume an action; a cancelled login leaves the screen as it was.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				runRecommendRequst();
				break;
			case 2:
				Intent intent = new Intent(this, RecommendActivity.class);
				intent.putExtra("jobSearchData", jobSearchData);
				intent.putExtra("type", 0);
				startActivity(intent);
				break;
			case COLLECT:
				//收藏
				doCollectAction();
				break;
			case ZIJIAN:
				//自荐
				woyaoyingpin(null);
				break;
			case ZIXUN:
				//咨询
				zixun(null);
				break;
			case TUIJIAN:
				//推荐
				tuijianpengyou(null);
				break;
			default:
				break;
			}
		}
	}
	private void initLoadingView(){
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}
	
	/**
	 * 添加viewids
	 */
	private void addJobViewIds() {
		// position_read is a comma-separated list of viewed ids; for example an empty list and
		// positionid 57 becomes "57,". An id already found in the string is not appended again,
		// but commit runs either way.
		sharedPreferences = getSharedPreferences("hunt", MODE_PRIVATE);
		String position_read = sharedPreferences.getString("position_read", "");
		Editor editor = sharedPreferences.edit();
		if(position_read.indexOf(positionid)==-1){
			position_read += positionid+",";
			editor.putString("position_read", position_read);
		}
		editor.commit();
	}
	
	private void initJobDetail(final JobSearchData jobSearchData){
		// Both favorite fields start from the server value here, so reloaded details reset the
		// change tracking used on back.
		favoriteType = jobSearchData.getFavorited();
		curfavoriteType = favoriteType;
		// A caller that passes false makes the company row plain and not clickable; with no extra
		// given it defaults to true and opens CompanyDetailActivity.
		boolean companyClicked = getIntent().getBooleanExtra("companyClicked", true);
		TextView jobTextView = (TextView) findViewById(R.id.job);
		jobTextView.setText(jobSearchData.getName());
		TextView rewardTextView = (TextView) findViewById(R.id.reward);
		rewardTextView.setText("悬赏金额：￥"+jobSearchData.getReward());
		// Salary and recommendation reason are shown only when non-empty.
		if(!TextUtils.isEmpty(jobSearchData.getSalary())){
			TextView salaryTextView = (TextView) findViewById(R.id.salary);
			salaryTextView.setText("职位年薪："+jobSearchData.getSalary());
			salaryTextView.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(jobSearchData.getIntroducereason())){
			TextView introducereasonTextView = (TextView) findViewById(R.id.introducereason);
			introducereasonTextView.setText("推荐理由："+jobSearchData.getIntroducereason());
			introducereasonTextView.setVisibility(View.VISIBLE);
		}
		AQuery aq = new AQuery(this);
		((AQuery)aq.id(R.id.companyLogo)).gone();
		TextView companyTextView = (TextView) findViewById(R.id.company);
		companyTextView.setText(jobSearchData.getCompanyname());
		LinearLayout companyLayout = (LinearLayout) findViewById(R.id.company_layout);
		if(!companyClicked){
			companyLayout.setBackgroundResource(R.drawable.item2_default);
			ImageView arrow = (ImageView) findViewById(R.id.company_arrow);
			arrow.setVisibility(View.GONE);
		}else{
			companyLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(JobDetailActivity.this,CompanyDetailActivity.class);
					intent.putExtra("companyid",jobSearchData.getCompanyid());
					intent.putExtra("resumeid",resumeid);
					startActivity(intent);
				}
			});
		}
		TextView cityTextView = (TextView) findViewById(R.id.cityname);
		cityTextView.setText(jobSearchData.getCityname());
		TextView edulevelTextView = (TextView) findViewById(R.id.edulevel);
		edulevelTextView.setText(jobSearchData.getEdulevel());
		TextView workyearTextView = (TextView) findViewById(R.id.workyear);
		workyearTextView.setText(jobSearchData.getWorkyear());
		TextView people_numTextView = (TextView) findViewById(R.id.people_num);
		people_numTextView.setText(jobSearchData.getPeople_num());
		TextView  dateTextView = (TextView) findViewById(R.id.postdate);
		dateTextView.setText(jobSearchData.getPostdate());
		TextView positionlocationTextView = (TextView) findViewById(R.id.positionlocation);
		positionlocationTextView.setText(jobSearchData.getPositionlocation());
		LinearLayout positionlocationLayout = (LinearLayout) findViewById(R.id.positionlocation_layout);
		positionlocationLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// The geo URI uses 0,0 with the address as a query so a map app searches for
					// it; any failure, such as no app able to handle the intent, is ignored.
					Uri uri = Uri.parse("geo:0.0,0.0?q="+jobSearchData.getPositionlocation());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}catch(Exception e){}
			}
		});
			
		TextView descriptionTextView = (TextView) findViewById(R.id.description);
		descriptionTextView.setText(jobSearchData.getDescription());
		View view = findViewById(R.id.match_layout);
		// The resume-match entry appears only when no resumeid was passed in and the stored
		// is_hunter flag equals 1.
		if(TextUtils.isEmpty(resumeid)){
			int is_hunter = sharedPreferences.getInt("is_hunter", 0);
			if(is_hunter==1){
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(JobDetailActivity.this, PositionMatchResumeActivity.class);
						intent.putExtra("positionid", positionid);
						startActivity(intent);
					}
				});
			}else{
				view.setVisibility(View.GONE);
			}
		}else{
			view.setVisibility(View.GONE);
		}
		shoucangImage = (ImageView) findViewById(R.id.shouchangImage);
		// job_action1 marks not favorited (0) and job_action2 favorited; the COLLECT and 2002
		// handler cases use the same mapping.
		if(favoriteType==0){
			shoucangImage.setBackgroundResource(R.drawable.job_action1);
		}else{
			shoucangImage.setBackgroundResource(R.drawable.job_action2);
		}
		addJobViewIds();
		
		String qrcodeurl = jobSearchData.getQrcodeurl();
		if(!TextUtils.isEmpty(qrcodeurl)){
			// The QR image downloads asynchronously; if it fails or has not arrived yet,
			// qrCodeByte stays null and sharing falls back to the default image path.
			aq.ajax(qrcodeurl, byte[].class, new AjaxCallback<byte[]>() {
				@Override
				public void callback(String url, byte[] object, AjaxStatus status) {
					super.callback(url, object, status);
					if(object!=null){
						qrCodeByte = object;
					}
				}
			});
		}
		showTishi();
	}
	
	private void showTishi(){
		// The hint shows until the user taps it once; that tap stores false under show_tishi_3 so
		// it never shows again.
		boolean tishi_3 = sharedPreferences.getBoolean("show_tishi_3", true);
		if(tishi_3){
			final View view = findViewById(R.id.tishilayout);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					view.setVisibility(View.GONE);
					Editor editor = sharedPreferences.edit();
					editor.putBoolean("show_tishi_3", false);
					editor.commit();
				}
			});
		}
	}
	
	private void doGetJobDetail(final String positionid){
		new Thread(){
			public void run() {
				// Runs off the main thread because it reads the database; the assignment here is
				// repeated by handler message 2 on the main thread.
				jobSearchData = db.findPositionDetailById(positionid);
				if(jobSearchData==null){
					//如果本地没有记录，就去服务器取
					handler.sendEmptyMessage(5);
				}else{
					long currentTime = System.currentTimeMillis();
					long updateTime = jobSearchData.getLocal_updatetime();
					// 24*60*60*1000 is 86,400,000 ms, one day; for example a copy cached 25 hours
					// ago is deleted and fetched again through message 5.
					if((currentTime - updateTime)>24*60*60*1000){
						db.deletePositionDetail(positionid);
						handler.sendEmptyMessage(5);
					}else{
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = jobSearchData;
						handler.sendMessage(msg);
					}
				}
			};
		}.start();
		
	}
	
	private int favoriteType = 0;
	private String imagePath = null;
	private byte[] qrCodeByte = null;
	private ProgressDialog progressDialog;
	/**
	 * Created as a field, so it is bound to the main thread's Looper and every case may touch
	 * views. Messages that arrive after finish are dropped, and any progress dialog is closed
	 * first because each request ends with exactly one reply here.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!isFinishing()){
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				switch (msg.what) {
				// Self-recommend succeeded; msg.obj carries the recommendid that the video screen
				// needs, and the dialog cannot be dismissed without choosing.
				case 0:
					final String recommendid = (String) msg.obj;
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
							JobDetailActivity.this, R.style.Dialog_Theme));
					builder.setTitle("提示")
							.setMessage("已成功自荐! 录制个人介绍视频，争取面试机会。")
							.setPositiveButton("录制视频",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(JobDetailActivity.this, VideoIntroduceActivity.class);
											intent.putExtra("recommendid", recommendid);
											intent.putExtra("video_q1", jobSearchData.getVideo_q1());
											intent.putExtra("video_q2", jobSearchData.getVideo_q2());
											intent.putExtra("video_q3", jobSearchData.getVideo_q3());
											startActivity(intent);
										}

							}).setNegativeButton("暂不录制", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Declining the video ends this screen, leaving the user on
									// the caller.
									finish();
								}
							});
					builder.setCancelable(false);
					builder.show();
					break;
				case 1:
					Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 2:// 设置详情
					loadingLayout.setVisibility(View.GONE);
					contentView.setVisibility(View.VISIBLE);
					bottomView.setVisibility(View.VISIBLE);
					jobSearchData = (JobSearchData) msg.obj;
					initJobDetail(jobSearchData);
					break;
				case 3:// 加载详情失败
					loadingLayout.setVisibility(View.GONE);
					errorTextView.setText((String)msg.obj);
					errorTextView.setVisibility(View.VISIBLE);
					break;
				case 5://从服务器获取详情信息
					// The task receives db as well, and the uid is the one held in
					// Constants.UserInfo when the request is sent.
					JobDetailAsyncTask task = new JobDetailAsyncTask(db, handler, positionid, Constants.UserInfo.uid);
					task.execute();
					break;
				// 2005 and 2009 both show the message in a dialog that only closes when confirmed.
				case 2005:
					recommendResult((String)msg.obj, 0);
					break;
				case 2009:
					recommendResult((String)msg.obj, 0);
					break;
				case COLLECT:
					// The local state and the cached detail row are flipped together, so a later
					// cache read shows the new favorite state.
					if(favoriteType==0){
						shoucangImage.setBackgroundResource(R.drawable.job_action2);
						favoriteType = 1;
						Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
					}else{
						shoucangImage.setBackgroundResource(R.drawable.job_action1);
						favoriteType = 0;
						Toast.makeText(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT).show();
					}
					db.updatePositionDetail(positionid, favoriteType);
					break;
				case 2002:
					// Unlike COLLECT, this forces the favorited state regardless of the current
					// value and shows the message sent by the task.
					shoucangImage.setBackgroundResource(R.drawable.job_action2);
					favoriteType = 1;
					db.updatePositionDetail(positionid, favoriteType);
					Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case ZIXUN:
					Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	};
	
	private void runRecommendRequst(){
		// Not cancelable, so the user can't start a second request while this one runs; handler
		// closes it on the reply.
		progressDialog = new ProgressDialog(this,R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在自荐...");
		progressDialog.show();
		RecommendAsyncTask task = new RecommendAsyncTask(handler, 2, jobSearchData.getPositionid(), "", "", "", "", "", "");
		task.execute();
	}
	
	/**
	 * With type 1 the OK button also finishes the screen; both callers in handler pass 0, so OK
	 * only closes the dialog.
	 */
	private void recommendResult(final String message, final int type){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				JobDetailActivity.this, R.style.Dialog_Theme));
		builder.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(type==1){
									finish();
								}
							}
						});
		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * Encodes as PNG, which ignores the quality argument; recycling happens only after compress
	 * has read the pixels, so the caller must not use the bitmap afterwards when needRecycle is
	 * true.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void initImagePath(){
		// Runs on a worker thread because it may write to external storage; it writes the launcher
		// icon once as a JPEG so sharing always has an image file.
		new Thread(){
			public void run() {
				/**初始化图片路径*/
					try {
						if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
							imagePath = Environment.getExternalStorageDirectory() + "/hunt/default_2.jpg";
						}else{
							imagePath = Environment.getExternalStorageDirectory() + "/hunt/default_2.jpg";
						}
						FileOutputStream fos = null;
						File file = new File(imagePath);
						if(!file.exists()){
							file.getParentFile().mkdirs();
							file.createNewFile();
							Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
							fos = new FileOutputStream(file);
							pic.compress(CompressFormat.JPEG, 100, fos);
							fos.flush();
				            fos.close();
						}
					} catch (Throwable t) {
						t.printStackTrace();
						// On any failure imagePath becomes null, and showShare then passes null as
						// the image.
						imagePath = null;
					}
				
			};
			
		}.start();
	}
	
	private String tempImagePath = null;
	/**
	 * The first successful call writes the QR bytes to share.jpg and caches the path, so later
	 * calls reuse that file. A failure returns null and leaves the cache empty, so the next call
	 * tries again.
	 */
	private String saveLocalPic(){
		if(tempImagePath!=null){
			return tempImagePath;
		}
		FileOutputStream fos = null;
		String imagepath = null;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				imagepath = Environment.getExternalStorageDirectory() + "/hunt/share.jpg";
			}else{
				imagepath = Environment.getExternalStorageDirectory() + "/hunt/share.jpg";
			}
			File file = new File(imagepath);
			if(file.exists()){
				// Any older file is deleted first, so the written bytes are the only content.
				file.delete();
			}
			file.getParentFile().mkdirs();
			file.createNewFile();
			fos = new FileOutputStream(file);
            fos.write(qrCodeByte);
            fos.flush();
            fos.close();
		} catch (Exception e) {
			imagepath = null;
		}
		tempImagePath = imagepath;
		return tempImagePath;
	}
	
	/**
	 * Called only once jobSearchData is set, because the share button checks it for null.
	 */
	public void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.setFromResume(false);
		oks.setNotification(R.drawable.push, getString(R.string.sharing));
		// title标题
		oks.setTitle(jobSearchData.getCompanyname()+" "+jobSearchData.getName());
		// The user's stored uid, when present, is appended as one more path segment; for example
		// positionid 88 and uid 7 give the base address followed by "88/7".
		String url = "http://www.jobshare.example/jd/" + jobSearchData.getPositionid();
		String uid = sharedPreferences.getString("uid", null);
		if(!TextUtils.isEmpty(uid)){
			url+="/"+uid;
		}
		String text = "发现一个不错的职位 "+jobSearchData.getCompanyname()+" "+jobSearchData.getName()+" 赏金有￥"+jobSearchData.getReward()+"哦 有兴趣的联系我 "+url;
		oks.setText(text);
		
		oks.setTextWechat("我在【好职汇】发现了这个好职位，赏金￥"+jobSearchData.getReward()+"，有合适的联系我？");
		// The QR image replaces the default image only when its download finished; otherwise
		// imagePath from initImagePath is used as is.
		if (qrCodeByte != null) {
			// 使用二维码图片作为分享图片
			imagePath = saveLocalPic();
		}
		// imagePath是图片的本地路径
		oks.setImagePath(imagePath);
		
		oks.setUrl(url);
		oks.setAppPath("http://www.jobshare.example");
		oks.setSilent(false);
		// 启动分享GUI
		oks.show(this);
	}
}
