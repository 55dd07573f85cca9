/*
 * Lists pending friend requests ten at a time and lets the user open a requester's profile, ignore
 * a request from a long-press menu, or accept one, which arrives as message 2 carrying a row index
 * from the adapter that was given the handler. currentPosition is the shared state linking these
 * paths: a click, a long-press or message 2 sets it, doDealApply reads it to pick the apply id,
 * and message 4 or an OK result from the profile removes that row. isAccept marks whether the
 * pending deal was an accept, so message 4 can confirm it with a toast. The screen closes itself
 * once the last request is removed.
 */
package com.elnetro.hunt.activity.msg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;

import com.elsato.view.util.AbPullListView;
import com.elsato.view.util.listener.AbOnListViewListener;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.msg.adapter.RosterAdapter;
import com.elnetro.hunt.activity.msg.data.ApplyUserInfo;
import com.elnetro.hunt.activity.msg.task.DealApplyAsyncTask;
import com.elnetro.hunt.activity.msg.task.GetApplyListAsyncTask;
import com.elnetro.hunt.activity.my.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友
 */
public class NewFriendActivity extends BaseActivity implements AbOnListViewListener {

	private AbPullListView mAbPullListView;
	private RosterAdapter adapter;
	/**
	 * Index into data of the request being acted on; it must be set before doDealApply or a
	 * removal runs.
	 */
	private int currentPosition;

	private List<ApplyUserInfo> data = new ArrayList<ApplyUserInfo>();
	private int page = 1;
	private int count = 10;
	
	/**
	 * Set only for accepts, so the success toast after message 4 is not shown for ignores; it is
	 * reset after each deal.
	 */
	private boolean isAccept = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list_layout);
		initTitleView(true, false, "新的朋友");

		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		mAbPullListView.setVisibility(View.GONE);
		mAbPullListView.setHeaderInVisible();

		adapter = new RosterAdapter(getApplicationContext(), data, imageLoader, handler);
		adapter.setType(2);
		mAbPullListView.setAdapter(adapter);

		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Subtracting 1 skips the row ahead of the data, so position 1 reads data index 0.
				currentPosition = position - 1;
				ApplyUserInfo userInfo = data.get(currentPosition); 

				Intent intent = new Intent(NewFriendActivity.this, UserDetailActivity.class);
				intent.putExtra("intentUserId", userInfo.getUid());
				// Request code 2 with RESULT_OK means the request was handled on the profile
				// screen, so the row is removed on return.
				startActivityForResult(intent, 2);
			}
		});

		mAbPullListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				currentPosition = position - 1;
				ApplyUserInfo info = data.get(currentPosition);
				onDeleteHuntInvite();
				return true;
			}
		});

		startLoading();
		getHuntInveteData();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);
		if(resultCode == Activity.RESULT_OK && requestCode == 2) {
			data.remove(currentPosition);
			if(data.isEmpty()) {
				// With nothing left to review, the screen closes instead of showing an empty list.
				this.finish();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void onDeleteHuntInvite() {
		String[] items;
		items = new String[] { "忽略", "取消"};
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme)).setTitle("选择").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the ignore item; picking cancel does nothing.
				if (which == 0) {
					isAccept = false;
					ApplyUserInfo info = data.get(currentPosition);
					// Type "3" is sent for ignore and "2" for accept.
					doDealApply("3");
				}
			}
		}).show();
	}


	private void getHuntInveteData() {
		GetApplyListAsyncTask task = new GetApplyListAsyncTask(getApplicationContext(), handler, page, count);
		task.execute();
	}
	
	private void doDealApply(String type) {
		showProgressDialog();
		// If reading the row or starting the task fails, the progress dialog that was just opened
		// is closed.
		try {
			ApplyUserInfo rosterData = data.get(currentPosition);
			DealApplyAsyncTask task = new DealApplyAsyncTask(getApplicationContext(), handler, rosterData.getApply_id(), type);
			task.execute();
		} catch (Exception e) {
			closeProgress();
		}
	}
	
	@Override
	public void onRefresh() {
		mAbPullListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// The listener stays detached until the handler reattaches it, so only one load-more
		// request runs at a time.
		mAbPullListView.setAbOnListViewListener(null);
		getHuntInveteData();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Closed before the finishing check so the dialog from doDealApply never stays up.
			closeProgress(); 
			if (isFinishing())
				return;
			switch (msg.what) {
			case 0:
				mAbPullListView.setAbOnListViewListener(NewFriendActivity.this);
				@SuppressWarnings("unchecked")
				List<ApplyUserInfo> tempList = (List<ApplyUserInfo>) msg.obj;
				if (tempList != null && !tempList.isEmpty()) {
					stopLoading();
					mAbPullListView.setVisibility(View.VISIBLE);
					// With count 10, a page of 10 keeps paging and moves page to 2; a page of 4
					// disables pull-to-load and removes the footer, and page stays unchanged.
					if (tempList.size() < count) {
						mAbPullListView.setPullLoadEnable(false);
						mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
						data.addAll(tempList);
						adapter.notifyDataSetChanged();
					} else {
						mAbPullListView.stopLoadMore(true);
						data.addAll(tempList);
						adapter.notifyDataSetChanged();
						page++;
					}
				} else {
					// An empty first result shows a no-data notice; an empty later page only ends
					// paging.
					if(data.isEmpty()) {
						stopLoading("暂无数据", "", null);
					} else {
						stopLoading();
						mAbPullListView.stopLoadMore(false);
						mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
					}
				}
				break;
			case -1:
				// The retry, which restarts from page 1, is offered only when nothing has been
				// shown yet.
				if (data.isEmpty()) { 
					stopLoading((String) msg.obj, "重新加载", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							page = 1;
							startLoading();
							getHuntInveteData();
						}
					});
				} else {
					mAbPullListView.setAbOnListViewListener(NewFriendActivity.this);
					stopLoading();
					mAbPullListView.stopLoadMore(true);
				}
				break;
			case 2:
				isAccept = true;
				// Message 2 carries the row index of the request to accept.
				currentPosition = (Integer)msg.obj;
				doDealApply("2");
				break;
			case 4:
				// Message 4 reports the deal for currentPosition, so that row leaves the list
				// whether it was accepted or ignored.
				data.remove(currentPosition);
				if(data.isEmpty()) {
					finish();
				} else {
					adapter.notifyDataSetChanged();
				}
				
				if(isAccept) {
					showToast("已添加到我的好友");
				}
				isAccept = false;
				break;
			case 5:
				showToast((String)msg.obj);
				break;
			}
		}
	};
}
