/*
 * Shows the discover screen with four entries: two position lists, talent search and publishing a
 * position. Tapping an entry starts its activity, logging a StatService event for all but
 * publishing; tapping either position list also hides its "new" badge, and the public setters let
 * other code show or hide those badges. Publishing requires the current user's hunter verification
 * flag to be "1", otherwise a dialog offers to open HunterVerifyActivity.
 */
package com.elnetro.hunt.activity.find;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.application.HuntApplication;

/**
 * @name FindActivity
 * @description 发现页
 */
public class FindActivity extends BaseActivity {

	private ImageView ivLietouquanPositionNew;
	private ImageView ivRrltPositionNew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find);
		initView();
	}

	@Override
	public void onBackPressed() {
		// Back is routed to the inherited exit() instead of the default back handling.
		exit();
	}

	private void initView() {
		initTitleView(Boolean.valueOf(false), Boolean.valueOf(false), "发现");

		findViewById(R.id.ll_find_lietouquan_position).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toLietouquanPositionActivity();
				setLietouquanPositionNew(View.GONE);
			}
		});
		findViewById(R.id.ll_find_publish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any value other than "1" leads to the verification prompt instead of the publish
				// screen.
				if (HuntApplication.getInstance().getUser_2().getHuntInfo().getVerify().equals("1")) {
					toPublishPositionActivity();
				} else {
					showHunterVerifyDialog();
				}
			}
		});
		findViewById(R.id.ll_find_people).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toFindPeopleActivity();
			}
		});
		findViewById(R.id.ll_find_rrlt_position).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toRRLTPositionAcitvity();
				setRrltPositionNew(View.GONE);
			}
		});

		ivLietouquanPositionNew = (ImageView) findViewById(R.id.iv_find_lietouquan_position_new);
		ivRrltPositionNew = (ImageView) findViewById(R.id.iv_find_rrlt_position_new);
	}

	private void toLietouquanPositionActivity() {
		// The event id, label and a count of 1 are recorded before the activity starts.
		StatService.onEvent(this, "dic_lietouposition_5.0", "发现_猎头职位", 1);
		Intent intent = new Intent(this, LietouquanPositionActivity.class);
		startActivity(intent);
	}

	private void toPublishPositionActivity() {
		Intent intent = new Intent(this, PublishPositionActivity.class);
		startActivity(intent);
	}

	private void showHunterVerifyDialog() {
		new AlertDialog.Builder(FindActivity.this, R.style.Dialog_Theme).setTitle("提示")
				.setMessage("亲，你还未通过猎头认证。立刻前往认证，勾搭同行一起做单。")
				.setNegativeButton("取消", null)
				.setPositiveButton("前往认证", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						toHunterVerifyActivity();
					}
				}).show();
	}
	
	private void toFindPeopleActivity() {
		StatService.onEvent(this, "dic_talent_5.0", "发现_找人才", 1);
		startActivity(new Intent(this, FindPeopleActivity.class));
	}

	private void toRRLTPositionAcitvity() {
		StatService.onEvent(this, "dic_rrltposition_5.0", "发现_悬赏职位", 1);
		Intent intent = new Intent(this, RRLTPositionActivity.class);
		startActivity(intent);
	}

	private void toHunterVerifyActivity() {
		Intent intent = new Intent(this, HunterVerifyActivity.class);
		startActivity(intent);
	}

	/**
	 * 猎头职位入口的 new 标记
	 */
	public void setLietouquanPositionNew(Integer visibility) {
		ivLietouquanPositionNew.setVisibility(visibility);
	}

	/**
	 * 悬赏职位入口的 new 标记
	 */
	public void setRrltPositionNew(Integer visibility) {
		ivRrltPositionNew.setVisibility(visibility);
	}
}
