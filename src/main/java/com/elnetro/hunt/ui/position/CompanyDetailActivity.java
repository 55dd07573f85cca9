/*
 * Shows one company's details, opened with a "companyid" extra and an optional "resumeid" extra.
 * onCreate starts a background read of the cached detail from DatabaseHelper. A cache miss, or a
 * record more than a day old, sends message 5 to the handler, which starts CompanyDetailAsyncTask.
 * Message 2 carries a CompanyInfo, which initViewData draws, while 3 and -3 show an error text
 * instead. The follow button goes through login if needed, then FollowAsyncTask, whose reply 10
 * flips the follow state and writes it back to the cache. On leaving, the activity returns result
 * -1 when the follow state differs from the state at load.
 */
package com.elnetro.hunt.ui.position;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.data.CompanyInfo;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.task.CompanyDetailAsyncTask;
import com.elnetro.hunt.task.FollowAsyncTask;
import com.elnetro.hunt.ui.WebActivity;
import com.elnetro.hunt.ui.acount.LoginActivity;
import com.elnetro.hunt.utils.ImageUtils;
import com.mobclick.android.MobclickAgent;

public class CompanyDetailActivity extends BaseActivity {
	private String companyid;
	private String resumeid;
	private CompanyInfo companyInfo;

	private DatabaseHelper db;
	private AQuery aq;

	private LinearLayout loadingLayout;
	private TextView errorTextView;

	private Button rightButton;

	private ProgressDialog progressDialog;
	/**
	 * The follow state shown now: 0 means not followed, and any other value is treated as
	 * followed.
	 */
	private int followed;
	/**
	 * A snapshot of followed, taken when the data is drawn, so the exit paths can tell whether the
	 * user changed it.
	 */
	private int curfollowed;
	
	/**
	 * Placeholder image that AQuery shows while the company logo downloads.
	 */
	private Bitmap presetBitmap;

	private Handler handler = new Handler() {
		// Every message first dismisses a visible progress dialog, so the dialog from
		// doFollowAction closes whatever the reply is. Messages that arrive after the activity
		// starts finishing are dropped.
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case 2:
				loadingLayout.setVisibility(View.GONE);
				findViewById(R.id.contentLayout).setVisibility(View.VISIBLE);
				companyInfo = (CompanyInfo) msg.obj;
				initViewData();
				break;
			case -3:
			case 3:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			case 5:
				// Message 5 means there is no fresh cached copy, so the detail is fetched with the
				// database, the company id and the current uid.
				CompanyDetailAsyncTask task = new CompanyDetailAsyncTask(db, handler, companyid, Constants.UserInfo.uid);
				task.execute();
				break;
			case 10:
				// Follow request succeeded: the local state is flipped, so 0 becomes 1 with the
				// followed label, or 1 becomes 0. It is then saved to the cached row so a later
				// cache read shows the new state.
				if (followed == 0) {
					rightButton.setText("已关注");
					followed = 1;
					Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
				} else {
					rightButton.setText("关注");
					followed = 0;
					Toast.makeText(getApplicationContext(), "已取消关注", Toast.LENGTH_SHORT).show();
				}
				db.updateCompanyDetail(companyid, followed);
				break;
			case 11:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			// Code 2010 always sets the state to followed, whatever it was before, and shows the
			// server's text.
			case 2010:
				rightButton.setText("已关注");
				followed = 1;
				db.updateCompanyDetail(companyid, followed);
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				// Any other code is expected to carry a String message in obj.
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		companyid = getIntent().getStringExtra("companyid");
		resumeid = getIntent().getStringExtra("resumeid");
		setContentView(R.layout.company_detail_ui);
		
		aq = new AQuery(this);
		db = new DatabaseHelper(this);
		
		presetBitmap=ImageUtils.getBitmapByResource(getApplicationContext(), R.drawable.company_logo);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;

		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("公司详情");

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// -1 is Activity.RESULT_OK, and it tells the caller the follow state changed.
				if (curfollowed != followed){
					setResult(-1);
				}
				finish();
			}
		});

		rightButton = (Button) findViewById(R.id.rightButton);
		// The button stays hidden until initViewData runs, so follow cannot be tapped before
		// followed holds the loaded value.
		rightButton.setVisibility(View.INVISIBLE);

		initLoadingView();

		doGetJobDetail(companyid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes only from the login screen started by doFollowAction, so a
		// successful login repeats the follow the user asked for.
		if (resultCode == -1 && requestCode == 1){
			doFollowAction();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// The hardware back key follows the same result rule as the back view. Other keys keep
		// their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (curfollowed != followed){
				setResult(-1);
			}
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	public void onDestroy(){
	    super.onDestroy();
	    if(isTaskRoot()){
	    	//作为任务根退出时清理缓存
	        AQUtility.cleanCacheAsync(this);
	    }	
	}

	private void initLoadingView() {
		loadingLayout=(LinearLayout)findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);

		errorTextView=(TextView)findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	private void initViewData() {
		followed = companyInfo.getFollowed();
		curfollowed = followed;
		if (followed == 0)
			rightButton.setText("关注");
		else
			rightButton.setText("已关注");

		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MobclickAgent.onEvent(CompanyDetailActivity.this, "V3_Company_Follow");
				doFollowAction();
			}
		});
		
		String logoUrl=companyInfo.getLogo();
		// With a logo URL, layer2 is hidden and the logo loads with memory and file caching, a
		// fallback image and the preset placeholder. Without one, layer1 is hidden and the name
		// shown in layer2 opens a web search for the company name.
		if(!TextUtils.isEmpty(logoUrl)){
			aq.id(R.id.layer2).gone();
			aq.id(R.id.companyLogo).image(companyInfo.getLogo(), true, true, 0, R.drawable.company_logo,presetBitmap,AQuery.FADE_IN);
			TextView jobTextView = (TextView) findViewById(R.id.job);
			jobTextView.setText(companyInfo.getCompanyname());
		}else{
			aq.id(R.id.layer1).gone();
			TextView jobTextView = (TextView) findViewById(R.id.companyName);
			jobTextView.setText(companyInfo.getCompanyname());
			aq.id(R.id.layer2).clicked(new View.OnClickListener(){
				public void onClick(View v) {
					
					String url="http://www.baidu.com/s?wd="+companyInfo.getCompanyname();
					Intent intent=new Intent(CompanyDetailActivity.this,WebActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
		}

		LinearLayout companyLayout = (LinearLayout) findViewById(R.id.company_layout);
		companyLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CompanyDetailActivity.this, CompanyJobActivity.class);
				intent.putExtra("companyid", companyInfo.getCompanyid());
				startActivity(intent);
			}
		});
		
		// When opened with a resume id, the link to this company's job list is hidden.
		if(!TextUtils.isEmpty(resumeid)){
			companyLayout.setVisibility(View.GONE);
		}

		TextView cityTextView = (TextView) findViewById(R.id.cityname);
		cityTextView.setText(companyInfo.getCityname());

		String industryname = companyInfo.getIndustryname();
		// A second industry is appended with a comma, so "IT" and "Finance" become "IT,Finance".
		if (!TextUtils.isEmpty(companyInfo.getIndustryname2()))
			industryname += "," + companyInfo.getIndustryname2();
		TextView industryTextView = (TextView) findViewById(R.id.industry);
		industryTextView.setText(industryname);

		TextView typeTextView = (TextView) findViewById(R.id.type);
		typeTextView.setText(companyInfo.getType_name());

		TextView scaleTextView = (TextView) findViewById(R.id.scale);
		scaleTextView.setText(companyInfo.getScale());

		TextView companyAddressTextView = (TextView) findViewById(R.id.companyaddress);
		companyAddressTextView.setText(companyInfo.getCompanyaddress());

		LinearLayout companyAddressLayout = (LinearLayout) findViewById(R.id.companyaddress_layout);
		companyAddressLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// A geo URI with coordinates 0,0 and the address as the query asks a map app
					// to search for the address. If the intent fails, for example because no app
					// handles it, the exception is ignored and the tap does nothing.
					Uri uri = Uri.parse("geo:0.0,0.0?q=" + companyInfo.getCompanyaddress());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {

				}
			}
		});

		TextView descriptionTextView = (TextView) findViewById(R.id.description);
		descriptionTextView.setText(companyInfo.getCompanydescription());

	}

	private void doFollowAction() {
		// A user who is not logged in is sent to login for a result with request code 1, and
		// onActivityResult resumes the follow after a successful login.
		if (!Constants.is_login) {
			Intent intent = new Intent(CompanyDetailActivity.this, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
			progressDialog.setMessage("请稍等...");
			progressDialog.show();
			// The current followed value goes with the request, and the reply code 10 then makes
			// the handler flip it.
			FollowAsyncTask task = new FollowAsyncTask(handler, companyid, followed);
			task.execute();
		}
	}

	private void doGetJobDetail(final String companyid) {
		// The database read runs off the main thread, and results come back only as handler
		// messages, so views are touched only in handleMessage.
		new Thread() {
			public void run() {

				companyInfo = db.findCompanyDetailById(companyid);

				if (companyInfo == null) {
					handler.sendEmptyMessage(5);
				} else {
					long currentTime = System.currentTimeMillis();
					long updateTime = companyInfo.getLocal_updatetime();
					// The cache lifetime is 24 × 60 × 60 × 1000 = 86,400,000 ms. A row saved 25
					// hours ago is deleted and fetched again, while a row saved 2 hours ago is
					// shown as it is.
					if (currentTime - updateTime > 24 * 60 * 60 * 1000l) {
						db.deleteCompanyDetail(companyid);
						handler.sendEmptyMessage(5);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = companyInfo;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}

}
