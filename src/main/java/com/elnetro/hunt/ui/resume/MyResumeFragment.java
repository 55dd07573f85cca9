/*
 * Shows the user's resume and lets them edit it, apply for the talent auction or share it. The
 * resume is fetched by a background task that reports back through the handler, which switches the
 * screen between loading, error, no-resume and content states. A successful fetch and an OK result
 * from the editor both clear the five section containers and rebuild them from the current
 * ResumeInfo through initView. The same handler receives the outcome of the auction application
 * and dismisses its progress dialog. Sharing builds a keyed preview link from the resume id and
 * attaches either the downloaded avatar saved to external storage or a default image prepared on a
 * background thread at creation.
 */
package com.elnetro.hunt.ui.resume;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quasator.upload.encrypt.Md5Encrypt;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.auction.task.ApplyAuctionAsyncTask;
import com.elnetro.hunt.ui.resume.data.Education;
import com.elnetro.hunt.ui.resume.data.Hope;
import com.elnetro.hunt.ui.resume.data.Project;
import com.elnetro.hunt.ui.resume.data.ResumeInfo;
import com.elnetro.hunt.ui.resume.data.Work;
import com.elnetro.hunt.ui.resume.task.GetResumeAsyncTask;
import com.elnetro.hunt.ui.resume.view.BasicInfoView;
import com.elnetro.hunt.ui.resume.view.EducationView;
import com.elnetro.hunt.ui.resume.view.HopeView;
import com.elnetro.hunt.ui.resume.view.ProjectView;
import com.elnetro.hunt.ui.resume.view.WorkView;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.List;

public class MyResumeFragment extends Fragment {
	private AQuery aq;
	private ResumeInfo resumeInfo;
	private View contentView;
	private View noresumeView;
	private LayoutInflater inflater;

	private LinearLayout basicInfoLayout;
	private LinearLayout hopeLayout; // 求职意向
	private LinearLayout educationLayout; // 教育经历
	private LinearLayout workLayout; // 工作经历
	private LinearLayout projectLayout; // 项目经历
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	private View rightView;
	private View bottomView;
	private View view;

	
	/**
	 * Raw avatar image bytes filled in by the asynchronous download started in initView; while it
	 * is null, showShare attaches the default image instead of the avatar.
	 */
	private byte[] avatarByte = null;
	/**
	 * Created only by doApplyAuction; the handler dismisses it on any incoming message before
	 * doing anything else.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Bound to the looper of the thread that creates the fragment, and dispatches on msg.what: 0
	 * shows a loaded resume, 1 shows error text, 2 starts the fetch, 3 and 20 show fixed success
	 * toasts, 4 and 21 toast the message text, 2005 shows the no-resume layout and 2008 opens a
	 * message dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Messages that arrive while the fragment is not visible are dropped so no view or
			// activity is touched; the progress dialog is still dismissed first so it cannot stay
			// on screen.
			if (!isVisible()) {
				return;
			}
			switch (msg.what) {
			case 0:
				loadingLayout.setVisibility(View.GONE);
				resumeInfo = (ResumeInfo) msg.obj;
				// 清空原有view
				basicInfoLayout.removeAllViews();
				hopeLayout.removeAllViews();
				workLayout.removeAllViews();
				projectLayout.removeAllViews();
				educationLayout.removeAllViews();
				// 加载简历详情
				initView(view);
				break;
			case 1:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setVisibility(View.VISIBLE);
				errorTextView.setText((String) msg.obj);
				break;
			case 2:
				// Reached through the delayed message sent from onCreateView, so the fetch starts
				// about 300 ms after the view is built.
				loadResumeFromNet();
				break;
			case 3:
				Toast.makeText(getActivity(), "您的申请已提交", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 20:
				Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
				break;
			case 21:
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 2005:
				loadingLayout.setVisibility(View.GONE);
				noresumeView.setVisibility(View.VISIBLE);
				break;
			case 2008:
				// The message text arrives in msg.obj and is shown in a blocking dialog by
				// recommendResult.
				recommendResult((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised here and stopped in onDestroy, so sharing works only between these two
		// callbacks.
		ShareSDK.initSDK(getActivity());// shareSDK
		// Prepares the default share image on a background thread so imagePath is usually set
		// before the user can tap share.
		initImagePath();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so initView can inflate section views later, when the handler delivers the resume.
		this.inflater = inflater;
		view = inflater.inflate(R.layout.my_resume_ui, null);

		// 顶部标题
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("我的简历");

		// 标题左边返回按钮
		View backView = view.findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof HomeActivity) {
					HomeActivity home = (HomeActivity) getActivity();
					home.showMenu();
				}
			}
		});

		// 标题右边编辑按钮
		rightView = view.findViewById(R.id.rightLayout);
		ImageView rightImageview = (ImageView) view
				.findViewById(R.id.rightImage);
		rightImageview.setBackgroundResource(R.drawable.resume_edit);
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EditResumeActivity.class);
				// Passes the currently loaded resume, which is null if no fetch has finished yet;
				// onActivityResult checks only the result code, not this request code.
				intent.putExtra("resumeInfo", resumeInfo);
				startActivityForResult(intent, 1);
			}
		});
		
		// 简历申请
		View resumeAplay = view.findViewById(R.id.resume_aplay_button);
		resumeAplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAuctionDialog();
			}
		});
		
		// 简历分享
		View resumeShare = view.findViewById(R.id.resume_share_button);
		resumeShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "V3_Resume_Share");
				showShare();
			}
		});

		// Must run before the handler's first message arrives, because the handler cases use
		// loadingLayout, errorTextView and noresumeView assigned here.
		initLoadingView(view);

		aq = new AQuery(view);
		basicInfoLayout = (LinearLayout) aq.id(R.id.basicInfoLayout).getView();
		hopeLayout = (LinearLayout) aq.id(R.id.hopeLayout).getView();
		educationLayout = (LinearLayout) aq.id(R.id.educationLayout).getView();
		workLayout = (LinearLayout) aq.id(R.id.workLayout).getView();
		projectLayout = (LinearLayout) aq.id(R.id.projectLayout).getView();

		aq.id(R.id.createResume).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), EditResumeActivity.class);
				// Opens the editor with type 1 and no resume, unlike the edit button, which passes
				// the loaded resume.
				intent.putExtra("type", 1);
				startActivityForResult(intent, 1);
			}
		});

		// 加载简历
		handler.sendEmptyMessageDelayed(2, 300);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled and it is expected to carry an updated ResumeInfo; a cancelled
		// editor leaves the displayed resume unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			loadingLayout.setVisibility(View.GONE);
			errorTextView.setVisibility(View.GONE);
			// The returned resume replaces the current one directly without another network fetch.
			resumeInfo = (ResumeInfo) data.getSerializableExtra("resumeInfo");
			// 清空原有view
			basicInfoLayout.removeAllViews();
			hopeLayout.removeAllViews();
			workLayout.removeAllViews();
			projectLayout.removeAllViews();
			educationLayout.removeAllViews();
			// 加载简历详情
			initView(view);

			break;
		default:
			break;
		}
	}

	/**
	 * Sets the starting state: only the loading indicator visible, with content, no-resume and
	 * error views hidden until the handler decides which to show.
	 */
	private void initLoadingView(View view) {
		contentView = view.findViewById(R.id.contentLayout);
		contentView.setVisibility(View.GONE);


		noresumeView = view.findViewById(R.id.noresumeLayout);
		noresumeView.setVisibility(View.GONE);

		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);

		errorTextView = (TextView) view.findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	/**
	 * 初始化简历详情
	 */
	private void initView(View view) {
		String qrcodeurl = resumeInfo.getAvatarurl();
		if (!TextUtils.isEmpty(qrcodeurl)) {
			// The avatar download runs asynchronously and initView does not wait for it, so
			// avatarByte may still be unset if the user shares right after loading.
			aq.ajax(qrcodeurl, byte[].class, new AjaxCallback<byte[]>(){
				@Override
				public void callback(String url, byte[] object,
						AjaxStatus status) {
					super.callback(url, object, status);
					// A failed download yields null and leaves avatarByte as it was.
					if (object != null ) {
						avatarByte = object;
						
					}
				}
			});
		}
		
		noresumeView.setVisibility(View.GONE);
		rightView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
		bottomView = view.findViewById(R.id.bottomlayout);
		bottomView.setVisibility(View.VISIBLE);
		// 基本信息
		BasicInfoView basicInfoView = new BasicInfoView(getActivity()
				.getApplicationContext(), inflater, resumeInfo);
		basicInfoLayout.addView(basicInfoView.getView());

		// 求职意向
		Hope hope = resumeInfo.getHopes();
		if (hope != null) {
			// A Hope with an empty id is treated the same as no Hope and shows the placeholder
			// text.
			if (TextUtils.isEmpty(hope.getHope_id())) {
				// 无求职意向
				TextView textView = (TextView) inflater.inflate(
						R.layout.my_resume_no_data_ui, null);
				textView.setText("您暂时还没有添加任何求职意向");
				hopeLayout.addView(textView);
			} else {
				HopeView hopeView = new HopeView(inflater, hope);
				hopeLayout.addView(hopeView.getView());
				hopeView.refreshView();
			}
		} else {
			// 无求职意向
			TextView textView = (TextView) inflater.inflate(
					R.layout.my_resume_no_data_ui, null);
			textView.setText("您暂时还没有添加任何求职意向");
			hopeLayout.addView(textView);
		}

		// 工作经历
		List<Work> works = resumeInfo.getWorks();
		// Both a null list and an empty list show the placeholder text instead of entries.
		if (works != null && works.size() > 0) {
			for (int i = 0; i < works.size(); i++) {
				Work work = works.get(i);
				WorkView workFragment = new WorkView(inflater, work);
				workLayout.addView(workFragment.getView());
				workFragment.refreshView();
				// Only the last entry hides its bottom divider; with three works, the entries at
				// indices 0 and 1 keep their lines.
				if (i == works.size() - 1) {
					workFragment.setBottomLineGone();
				}
			}
		} else {
			// 无工作经历
			TextView textView = (TextView) inflater.inflate(
					R.layout.my_resume_no_data_ui, null);
			textView.setText("您暂时还没有添加任何工作经历");
			workLayout.addView(textView);
		}

		// 项目经历
		List<Project> projects = resumeInfo.getProjects();
		if (projects != null && projects.size() > 0) {
			for (int i = 0; i < projects.size(); i++) {
				Project project = projects.get(i);
				ProjectView projectFragment = new ProjectView(inflater, project);
				projectLayout.addView(projectFragment.getView());
				projectFragment.refreshView();
				if (i == projects.size() - 1) {
					projectFragment.setBottomLineGone();
				}
			}
		} else {
			// 无项目经历
			TextView textView = (TextView) inflater.inflate(
					R.layout.my_resume_no_data_ui, null);
			textView.setText("您暂时还没有添加任何项目经历");
			projectLayout.addView(textView);
		}

		// 教育经历
		List<Education> educations = resumeInfo.getEducations();
		if (educations != null && educations.size() > 0) {
			for (int i = 0; i < educations.size(); i++) {
				Education education = educations.get(i);
				EducationView educationFragment = new EducationView(inflater,
						education);
				educationLayout.addView(educationFragment.getView());
				educationFragment.refreshView();
				if (i == educations.size() - 1) {
					educationFragment.setBottomLineGone();
				}
			}
		} else {
			// 无教育经历
			TextView textView = (TextView) inflater.inflate(
					R.layout.my_resume_no_data_ui, null);
			textView.setText("您暂时还没有添加任何教育经历");
			educationLayout.addView(textView);
		}
	}

	/**
	 * 加载详情
	 */
	private void loadResumeFromNet() {
		GetResumeAsyncTask task = new GetResumeAsyncTask(handler);
		task.execute();
	}

	/**
	 * 人才申请条件
	 */
	private void showAuctionDialog() {
		final String[] items = { "我的工作已经满5年", "我同意协助背景调查", };
		// Both conditions start checked, and the listener writes each toggle into this array,
		// which the positive button then reads.
		final boolean initChoiceSets[] = { true, true };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(), R.style.Dialog_Theme));
		builder.setTitle("人才申请条件");

		builder.setMultiChoiceItems(items, initChoiceSets,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						initChoiceSets[which] = isChecked;
					}
				});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The application is sent only while both boxes are still checked; unchecking
				// either one shows a toast and sends nothing.
				if (initChoiceSets[0] && initChoiceSets[1]) {
					doApplyAuction();
				} else {
					Toast.makeText(getActivity(), "人才申请条件必须全部满足",
							Toast.LENGTH_SHORT).show();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	private void recommendResult(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(), R.style.Dialog_Theme));

		builder.setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// The dialog can be closed only with its button, not with back or an outside tap.
		builder.setCancelable(false);
		builder.show();
	}

	// 申请拍卖
	private void doApplyAuction() {
		// Stays visible until the handler receives the next message, since the handler dismisses
		// it first on every message.
		progressDialog = new ProgressDialog(getActivity(),
				R.style.Dialog_Theme);
		progressDialog.setMessage("申请中...");
		progressDialog.show();

		ApplyAuctionAsyncTask task = new ApplyAuctionAsyncTask(handler);
		task.execute();
	}
	/**
	 * 一键分享
	 */
	public void showShare() {
		// Does nothing until a resume has been loaded or returned by the editor.
		if(resumeInfo != null){
			String key="";
			String rid="";
			try
			{
				String resumeId = resumeInfo.getResumeid();
				// The key is the lowercased Md5Encrypt.md5 of the resume id behind a fixed prefix,
				// hashed again and lowercased, then URL-safe Base64 with no line wrapping, then
				// URL-encoded; rid is the id itself Base64-encoded the same way and URL-encoded.
				String keyStr ="YOUR_SHARE_SALT" + Md5Encrypt.md5(resumeId).toLowerCase();
				key = Md5Encrypt.md5(keyStr).toLowerCase();
				key = Base64.encodeToString(key.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
				key = URLEncoder.encode(key);
				rid = Base64.encodeToString(resumeId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
				rid = URLEncoder.encode(rid);
			}
			catch (Exception e)
			{
				// If any step throws, for example on a null resume id, key and rid keep their
				// empty initial values and the link is still built from them.
				e.printStackTrace();
			}
			
			OnekeyShare oks = new OnekeyShare();
			oks.setFromResume(true);
			oks.setNotification(R.drawable.push, getString(R.string.sharing));
			oks.setTitle(resumeInfo.getName()+"的简历");
			String url = new StringBuilder().append("http://www.resumeshare.example/resume/preview_wap?")
			.append("jkey=").append(key).append("&")
			.append("rid=").append(rid).toString();
			
			List<Work> works = resumeInfo.getWorks();
			String text="";
			// The share text uses only the first work entry: its position, then its industry, then
			// the resume's city, joined with CRLF; with a position and a city but no industry it
			// is "position\r\ncity", and with no position the text starts with CRLF.
			if(works!=null&&works.size()>0){
				Work work = works.get(0);
				
				String positionname = work.getNowpositionname();
				if(!TextUtils.isEmpty(positionname)){
					text = positionname;
				}
				
				String industryname = work.getNowindustryname();
				if(!TextUtils.isEmpty(industryname)){
					text+="\r\n"+industryname;
				}
			}
			String cityname = resumeInfo.getCityname();
			if(!TextUtils.isEmpty(cityname)){
				text+="\r\n"+cityname;
			}
			oks.setText(text);
			oks.setTextWechat(resumeInfo.getName()+"的简历分享-简历通");
			// The avatar file is written only once the download has produced bytes; otherwise
			// imagePath keeps the default image path, or null if the background preparation
			// failed.
			if(avatarByte!=null){
				// Overwrites the field, so later shares also use the avatar path instead of the
				// default image.
				imagePath = saveLocalPic();
			}
			oks.setImagePath(imagePath);
			oks.setUrl(url);
			oks.setTitleUrl(url);
			oks.setSilent(false);
			oks.show(getActivity());
		}
	}
	/**
	 * Written by the background thread in initImagePath and by showShare on the main thread.
	 */
	private String imagePath = null;
	/**
	 * Caches the avatar file path after saveLocalPic's first successful write.
	 */
	private String tempImagePath;
	/**
	 * A background thread saves the launcher icon as a quality-100 JPEG to hunt/default_2.jpg
	 * under external storage, unless that file already exists; any failure sets imagePath to null.
	 */
	private void initImagePath() {
		new Thread(){
			public void run() {
				try {
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
							&& Environment.getExternalStorageDirectory().exists()) {
						imagePath = Environment.getExternalStorageDirectory() + "/hunt/default_2.jpg";
					} else {
						imagePath = Environment.getExternalStorageDirectory() + "/hunt/default_2.jpg";
					}
					File file = new File(imagePath);
					// An existing file is reused unchanged, so the icon is written only once per
					// storage.
					if(!file.exists()){
						file.getParentFile().mkdirs();
						file.createNewFile();
						Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
						FileOutputStream fos = new FileOutputStream(file);
						pic.compress(Bitmap.CompressFormat.JPEG, 100,fos);
						fos.flush();
						fos.close();
					}
				} catch (Throwable t) {
					t.printStackTrace();
					imagePath = null;
				}
			};
		}.start();
	}
	
	/**
	 * Writes avatarByte to hunt/avatar.jpg under external storage, deleting any earlier file
	 * first, and returns the path; on failure it returns null and caches null, so the next call
	 * tries again.
	 */
	private String saveLocalPic() {
		String pic = null;
		// Once a path is cached, later calls return it without writing avatarByte again.
		if(tempImagePath!=null){
			pic = tempImagePath;
		}else{
			try {
				String path = null;
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
						&& Environment.getExternalStorageDirectory().exists()) {
					path = Environment.getExternalStorageDirectory() + "/hunt/avatar.jpg";
				} else {
					path = Environment.getExternalStorageDirectory() + "/hunt/avatar.jpg";
				}
				File file = new File(path);
				if(file.exists()){
					file.delete();
				}
				file.createNewFile();
			    FileOutputStream fos = new FileOutputStream(file);  
			    fos.write(avatarByte);  
			    fos.flush(); 
			    fos.close();  
			    pic = path;
			} catch (Exception e) {
			}
			tempImagePath = pic;
		}
		return pic;
	}
}
