package com.elnetro.hunt.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.db.DBHelper;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.ui.acount.LoginActivity;
import com.elnetro.hunt.ui.adapter.MenuAdapter;
import com.elnetro.hunt.ui.auction.AuctionFragment;
import com.elnetro.hunt.ui.center.PersonalCenterFragment;
import com.elnetro.hunt.ui.fragments.FragmentsTags;
import com.elnetro.hunt.ui.fragments.LatestFragment;
import com.elnetro.hunt.ui.jobapply.PostJobFragment;
import com.elnetro.hunt.ui.message.MessageFragment;
import com.elnetro.hunt.ui.message.task.GetMsgAsyncTask;
import com.elnetro.hunt.ui.resume.MyResumeFragment;
import com.elnetro.hunt.ui.reward.MyRewardFragment;
import com.elnetro.hunt.ui.talentpool.TalentpoolFragment;
import com.google.zxing.client.android.CaptureActivity;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 首页：左侧菜单（消息、个人名片、六个入口），内容区按 FragmentsTags 切换
 */
public class HomeActivity extends SlidingFragmentActivity {

	/** 登录、修改资料后置为 true，回到首页时刷新菜单中的名片 */
	public static boolean needRefresh = false;

	/** 菜单各行对应的内容：消息、个人中心，然后是 MenuAdapter 的六个入口 */
	private static final String[] MENU_TAGS = { FragmentsTags.MSG_CENTER, FragmentsTags.USER_CENTER, null,
			FragmentsTags.REWARD, FragmentsTags.RESUME, FragmentsTags.HUNT, FragmentsTags.PAI,
			FragmentsTags.PUBLISH_JOB };

	private static final int LOGIN_FOR_CENTER = 1;

	private SharedPreferences sharedPreferences;
	private MenuAdapter menuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("hunt", MODE_PRIVATE);
		Constants.UserInfoStore.loadUserInfo(sharedPreferences);
		DBHelper.initContext(getApplicationContext());

		setContentView(R.layout.home_content_frame);
		setBehindContentView(R.layout.home_menu);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);

		ListView menuList = (ListView) findViewById(R.id.listview);
		menuAdapter = new MenuAdapter(getLayoutInflater(), this);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String tag = MENU_TAGS[position];
				// 未登录时名片打开登录，登录后进入个人中心
				if (FragmentsTags.USER_CENTER.equals(tag) && !Constants.is_login) {
					startActivityForResult(new Intent(HomeActivity.this, LoginActivity.class), LOGIN_FOR_CENTER);
				} else if (position == 2) {
					// 扫描职位二维码：与搜索页的扫描按钮相同
					startActivity(new Intent(HomeActivity.this, CaptureActivity.class));
				} else if (tag != null) {
					switchContent(tag);
				}
				showContent();
			}
		});

		switchContent(FragmentsTags.HOME);
		// 消息摘要：存入数据库，菜单的消息栏轮流显示
		new GetMsgAsyncTask(null, sharedPreferences, new DatabaseHelper(this)).execute();
		// 推送通知带着消息类型打开首页：显示菜单中的消息
		if (getIntent().getIntExtra("msg_type", 0) > 0) {
			showMenu();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			needRefresh = false;
			Constants.UserInfoStore.loadUserInfo(sharedPreferences);
			menuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOGIN_FOR_CENTER && resultCode == RESULT_OK) {
			switchContent(FragmentsTags.USER_CENTER);
		}
	}

	/** 菜单关闭时按返回键：其他页面回到职位列表，职位列表上照常退出 */
	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().findFragmentByTag(FragmentsTags.HOME) == null) {
			switchContent(FragmentsTags.HOME);
		} else {
			super.onBackPressed();
		}
	}

	/** 按标签切换内容区 */
	public void switchContent(String tag) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment == null) {
			fragment = newFragment(tag);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
	}

	private Fragment newFragment(String tag) {
		if (FragmentsTags.HOME.equals(tag)) {
			return new LatestFragment();
		}
		if (FragmentsTags.MSG_CENTER.equals(tag)) {
			return new MessageFragment();
		}
		if (FragmentsTags.USER_CENTER.equals(tag)) {
			return new PersonalCenterFragment();
		}
		if (FragmentsTags.REWARD.equals(tag)) {
			return new MyRewardFragment();
		}
		if (FragmentsTags.RESUME.equals(tag)) {
			return new MyResumeFragment();
		}
		if (FragmentsTags.HUNT.equals(tag)) {
			return new TalentpoolFragment();
		}
		if (FragmentsTags.PAI.equals(tag)) {
			return new AuctionFragment();
		}
		if (FragmentsTags.PUBLISH_JOB.equals(tag)) {
			return new PostJobFragment();
		}
		return null;
	}
}
