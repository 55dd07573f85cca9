/*
 * Hosts two feed zones, real-name (0) and anonymous (1), as prebuilt views in a two-page ViewPager
 * switched by two tab buttons. currentType tracks the selected zone and is kept in step by page
 * swipes, button taps and saved instance state. It also picks which zone a new post goes to and
 * which view a returning result refreshes. On resume and on manual refresh, HasNewTask reports
 * through the handler whether either zone has new content, which toggles the dots on this screen
 * and on the hosting HomeActivity.
 */
package com.elnetro.hunt.activity.lietouquan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.HomeActivity;
import com.elnetro.hunt.activity.find.HunterVerifyActivity;
import com.elnetro.hunt.activity.find.task.HasNewTask;
import com.elnetro.hunt.application.HuntApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LietouQuanTabActivity extends BaseActivity implements
		View.OnClickListener {
	private int currentType = 0; // 0--实名 ,1 -- 匿名
	private ViewPager viewPager;
	/**
	 * Holds the two page views in page order; the adapter indexes it by position, so index 0 must
	 * stay the real-name view and index 1 the anonymous one.
	 */
	private List<View> mListViews = new ArrayList<View>();
	private ShiMinView shiminView;
	private NiMinView niminView;
    private Button button1, button2;
    private ImageView feedNewPoint, tucaoNewPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the selected zone after recreation, using the same key that onSaveInstanceState
		// writes.
		if (savedInstanceState != null) {
			currentType = savedInstanceState.getInt("currentType");
		}

		setContentView(R.layout.lietou_quan_layout);
		
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		
		feedNewPoint = (ImageView) findViewById(R.id.iv_lietouquan_feed_new);
		tucaoNewPoint = (ImageView) findViewById(R.id.iv_lietouquan_tucao_new);
		
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.page);
		shiminView = new ShiMinView(this);
		mListViews.add(shiminView.getView());
		niminView = new NiMinView(this);
		mListViews.add(niminView.getView());
		MyPagerAdapter adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		
		// Styles the buttons for the restored or default zone before any page event fires.
		changeButtonStyle(currentType);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// A swipe updates currentType and the button styles, so posting follows the
				// visible page.
				currentType = position;
				changeButtonStyle(currentType);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (shiminView != null) {
			// Each zone view refreshes its own notification count whenever this screen returns to
			// the foreground.
			shiminView.getNofityCount();
		}
		if (niminView != null) {
			niminView.getNofityCount();
		}
		// The result comes back to the handler as message 1, carrying a map keyed by the two keys
		// passed here.
		HasNewTask task = new HasNewTask(this, handler, "feed_new", "tucao_new");
		task.execute();
	}

	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Fixed at two pages, matching the two views in mListViews.
			return 2;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			// The page's key object is the view itself, which is why isViewFromObject compares by
			// identity.
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentType", currentType);
	}

	public void onClickLeft(View v) {
		StatService.onEvent(this, "home_add_friend_5.0", "首页_添加好友", 1);
		Intent intent = new Intent(LietouQuanTabActivity.this,
				AddFriendActivity.class);
		startActivity(intent);
	}

	public void onClickRight(View v) {
		// The verify value is compared as a string, so any value other than "1" counts as
		// unverified in the real-name zone.
		if (HuntApplication.getInstance().getUser_2().getHuntInfo()
				.getVerify().equals("1") //verify=1 表示已通过猎头认证
				|| currentType == 1) {
			// 已经通过猎头认证，或者在匿名专区，可以直接发帖
			toPostFeedActivity();
		} else {
			showHunterVerifyDialog();
		}
	}
	
	private void toPostFeedActivity() {
		Intent intent = new Intent(LietouQuanTabActivity.this,
				PostFeedActivity.class);
		intent.putExtra("currentType", currentType);
		startActivityForResult(intent, currentType);// currentType 是区分是实名发送还是匿名发送 requestcode请求码
	}

	
	private void toHunterVerifyActivity() {
		Intent intent = new Intent(LietouQuanTabActivity.this,
				HunterVerifyActivity.class);
		startActivity(intent);
	}
	
	private void showHunterVerifyDialog() {
        new AlertDialog.Builder(this, R.style.Dialog_Theme)
        .setTitle("提示")
        .setMessage("亲，你还未通过猎头认证。立刻前往认证玩转猎头圈。")
        .setNegativeButton("取消", null)
        .setPositiveButton("前往认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	toHunterVerifyActivity();
                    }
                }).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. Codes 0 and 1 come from toPostFeedActivity and
		// refresh the zone the post went to, while 3 and 4 pass the returned data to the matching
		// view.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				shiminView.updateRefresh();
			} else if (requestCode == 1) {
				niminView.updateRefresh();
			} else if (requestCode == 3) {// 3->详情页结果反馈到实名圈
				shiminView.onActivityResult(data);
			} else if (requestCode == 4) {// 4->详情页结果反馈到匿名圈
				niminView.onActivityResult(data);
			}
		}
	}

	/**
	 * Refreshes only the visible zone, then asks again for the new-content flags.
	 */
	public void onRefreshData() {
		if (currentType == 0) {
			shiminView.updateRefresh();
		} else {
			niminView.updateRefresh();
		}
		getNetData();
	}
	
	public void getNetData() {
		HasNewTask task = new HasNewTask(this, handler, "feed_new", "tucao_new");
		task.execute();
	}
	

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (isFinishing())
				removeCallbacksAndMessages(niminView);
			else {
				switch (msg.what) {
				case 1:
					// The same map drives both this screen's two dots and the parent tab's single
					// dot.
					HashMap<String, String> hasNewMap = (HashMap<String, String>)msg.obj;
					hasNewLietouquan(hasNewMap);
					hasNewLietouquanForTab(hasNewMap);
					break;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// A view id other than the two buttons falls back to zone 0.
		int temp = 0; // 默认点中第一个button
		int id = v.getId();
		if (id == R.id.button1) {
			temp = 0;
		} else if (id == R.id.button2) {
			temp = 1;
		}
		// Tapping the tab that is already selected reloads it. Tapping the other tab switches
		// page: from zone 0, tapping button2 sets currentType to 1 and shows page 1.
		if (currentType == temp) {
			onRefreshData();
		} else {
			currentType = temp;
			changeButtonStyle(currentType);
			viewPager.setCurrentItem(currentType);
		}
	}
	
	/**
	 * The selected tab gets the select drawable and main blue text, and the other tab gets the
	 * normal drawable and white text; any value other than 0 selects the right tab.
	 */
	private void changeButtonStyle(int currentType) {
        if (currentType == 0) {
            button1.setBackgroundResource(R.drawable.lietouquan_left_tab_select);
            button1.setTextColor(getResources().getColor(R.color.main_blue));
            button2.setBackgroundResource(R.drawable.lietouquan_right_tab_normal);
            button2.setTextColor(getResources().getColor(R.color.white_color));
        } else {
            button1.setBackgroundResource(R.drawable.lietouquan_left_tab_normal);
            button1.setTextColor(getResources().getColor(R.color.white_color));
            button2.setBackgroundResource(R.drawable.lietouquan_right_tab_select);
            button2.setTextColor(getResources().getColor(R.color.main_blue));
        }
	}
	
	private void hasNewLietouquan(HashMap<String, String> hasNewMap) {
		// Only the exact string "1" shows a dot, so a missing key or any other value hides it.
		String isFeedNew = hasNewMap.get("feed_new"); //1有新
		if ("1".equals(isFeedNew)) {
			feedNewPoint.setVisibility(View.VISIBLE);
		} else {
			feedNewPoint.setVisibility(View.GONE);
		}
		String isTucaoNew = hasNewMap.get("tucao_new"); //1有新
		if ("1".equals(isTucaoNew)) {
			tucaoNewPoint.setVisibility(View.VISIBLE);
		} else {
			tucaoNewPoint.setVisibility(View.GONE);
		}
	}
	
	private void hasNewLietouquanForTab(HashMap<String, String> hasNewMap) {
		// getParent returns the embedding activity, and the cast requires that host to be
		// HomeActivity.
		HomeActivity activity = (HomeActivity) getParent();
		String isFeedNew = hasNewMap.get("feed_new"); //1有新
		String isTucaoNew = hasNewMap.get("tucao_new"); //1有新
		// The parent's dot shows if either zone has new content: feed_new "0" with tucao_new "1"
		// still shows it.
		if ("1".equals(isFeedNew) || "1".equals(isTucaoNew)) {
			//有新
			activity.setLietouquanNewPoint(View.VISIBLE);
		} else {
			//无新
			activity.setLietouquanNewPoint(View.GONE);
		}
	}
	
}
