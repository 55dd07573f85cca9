/*
 * Lists phone contacts loaded by ContactListTask, opens the detail screen for registered contacts,
 * and lets rows trigger a friend request or an SMS-style invite by mobile number. One Handler
 * receives both task results and row actions: MESSAGE_ADD_FRIEND and MESSAGE_INVITE carry a row
 * index, which is stored in currentPosition and then read by doAddFriend, doInviteContacts and
 * code 3. The list task is kept in a field so onDestroy can cancel it.
 */
package com.elnetro.hunt.activity.lietouquan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.find.task.AddFriendTask;
import com.elnetro.hunt.activity.lietouquan.adapter.ContactListAdapter;
import com.elnetro.hunt.activity.lietouquan.data.RecommentContacts;
import com.elnetro.hunt.activity.lietouquan.task.ContactListTask;
import com.elnetro.hunt.activity.lietouquan.task.InviteContactsTask;
import com.elnetro.hunt.activity.my.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactListActivity extends BaseActivity {

	private List<RecommentContacts> datas;
	private ContactListAdapter contactListAdapter;
	private ContactListTask contactListTask;
	/**
	 * Boxed and null until the first row action. Handler codes 10 and 11 set it before doAddFriend
	 * or doInviteContacts unboxes it.
	 */
	private Integer currentPosition;
	/**
	 * These row-action codes sit beside the task result codes 1, -2, 2, 3 and -10 in the same
	 * switch, so every code has to be distinct.
	 */
	public static final int MESSAGE_ADD_FRIEND = 10;
	public static final int MESSAGE_INVITE = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomment_contact_list);
		initView();
		startLoading();
		getContactListData();

	}

	@Override
	protected void onDestroy() {

		// Cancels the list load if it is still running when the screen goes away.
		if (contactListTask != null && !contactListTask.isCancelled()) {
			contactListTask.cancel(true);
		}
		super.onDestroy();
	}

	private void initView() {
		initTitleView(true, false, "通讯录联系人");
		ListView lvContactList = (ListView) findViewById(R.id.lv_contact_list);

		datas = new ArrayList<RecommentContacts>();

		contactListAdapter = new ContactListAdapter(this, datas, imageLoader, handler);

		lvContactList.setAdapter(contactListAdapter);

		lvContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				RecommentContacts rosterData =  datas.get(position);
				
				// Only contacts whose isRegister is "1" open the detail screen. Tapping any other
				// contact does nothing.
				if ("1".equals(rosterData.getIsRegister())) {//注册
					Intent intent = new Intent(ContactListActivity.this , UserDetailActivity.class);
					intent.putExtra("intentUserId", rosterData.getUserId());//uid
					startActivityForResult(intent, 2);
				}
			}
		});
	}

	/**
	 * 联系人列表
	 */
	private void getContactListData() {
		contactListTask = new ContactListTask(this, handler);
		contactListTask.execute();
	}

	private void doAddFriend() {
		showProgressDialog();
		final RecommentContacts recommentContacts = datas.get(currentPosition);
		AddFriendTask addfriendTask = new AddFriendTask(getApplicationContext(),handler, recommentContacts.getUserId());
		addfriendTask.execute();
	}

	private void doInviteContacts() {
		showProgressDialog();
		final RecommentContacts recommentContacts = datas.get(currentPosition);
		InviteContactsTask inviteContactsTask = new InviteContactsTask(this,handler,recommentContacts.getMobile());
		inviteContactsTask.execute();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Unlike the add-friend screen, the finishing check comes before closeProgress, so a
			// closing screen does not touch its dialog.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}

			closeProgress();

			switch (msg.what) {
			case 2:// invite sent
				showToast("邀请成功");
				break;
			case -2:// contact list failed
				// The failure text comes from msg.obj. The retry button shows the loading view and
				// runs the list task again.
				stopLoading(msg.obj.toString(), "重新加载",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startLoading();
								getContactListData();
							}
						});
				break;

			case 1:// contact list loaded
				// The loading view is cleared first, and then replaced by the no-data view if the
				// reply is null or empty.
				stopLoading();
				List<RecommentContacts> tempData = (List<RecommentContacts>) msg.obj;

				if (tempData == null || tempData.isEmpty()) {
					stopLoading("暂无数据", "", null);

				} else {
					// Rows are appended to the list the adapter already holds.
					datas.addAll(tempData);
					contactListAdapter.notifyDataSetChanged();
				}
				break;

			case MESSAGE_ADD_FRIEND:// to add friend
				currentPosition = (Integer) msg.obj;
				doAddFriend();
				break;
			case -10:
				showToast(msg.obj.toString());
				break;
			case MESSAGE_INVITE:// invite contact
				currentPosition = (Integer) msg.obj;
				doInviteContacts();
				break;
			case 3:
				// Sets isApply to "1" on the row at currentPosition and puts it back at the same
				// index, so the adapter redraws it in place.
				RecommentContacts rc = datas.get(currentPosition);//添加好友成功
				datas.remove(rc);
				rc.setIsApply("1");
				datas.add(currentPosition,rc);
				contactListAdapter.notifyDataSetChanged();
				showToast("已向对方发送请求，等待对方验证");
				break;
			default:
				break;
			}
		}
	};
}
