/*
 * Shows the user's message conversations in a pull-to-load list, twenty per page, below a header
 * with counters for pending items and new friend requests. Background tasks post their results to
 * one Handler, which branches on msg.what: 0 appends a page, -1 reports a failure, 4 updates the
 * friend-request counter and the parent's unread total, and 10 updates the pending-item line. The
 * page field and the list are shared by the first load, load-more, the reload after returning from
 * a chat and the reload triggered by a broadcast. The reloads after a chat and on a broadcast
 * reset page to 1 and clear the list before asking again. The broadcast receiver is registered in
 * onResume and unregistered in onPause.
 */
package com.elnetro.hunt.activity.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elsato.view.util.AbPullListView;
import com.elsato.view.util.listener.AbOnListViewListener;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.HomeActivity;
import com.elnetro.hunt.activity.msg.adapter.MsgListItemAdapter;
import com.elnetro.hunt.activity.msg.data.MsgData;
import com.elnetro.hunt.activity.msg.task.GetMsgNumAsyncTask;
import com.elnetro.hunt.activity.msg.task.MsgListAsyncTask;
import com.elnetro.hunt.activity.msg.task.TaskWaitNumAsyncTask;
import com.elnetro.hunt.application.HuntApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgListActivity extends BaseActivity implements AbOnListViewListener {
	
	private AbPullListView mAbPullListView;
	private MsgListItemAdapter adapter;
	private TextView msg_text1_view;
	private TextView msg_text2_view;
	private TextView msg_count2_TV;

	/**
	 * Next page to request; it advances only after a non-empty page arrives, so a failed or empty
	 * load is retried with the same number.
	 */
	private int page = 1;
	/**
	 * Page size; a page shorter than this is taken as the last one.
	 */
	private int count = 20;
	
	/**
	 * Backing store shared with the adapter; rows are appended in place and the adapter is
	 * notified, so this same instance must be kept.
	 */
	private List<MsgData> list = new ArrayList<MsgData>();
	
	/**
	 * True between onResume and onPause of this screen.
	 */
	public static boolean isCurrentView = false;
	/**
	 * Broadcast action that triggers a full reload of the list and the counters.
	 */
	public static String action = "android.com.superresume.message.receiver"; 
	private MyBroadcastReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.onEvent(this, "msg_home_5.0", "消息页面", 1);
		
		setContentView(R.layout.msg_list_layout);
		initTitleViewByText(false, true, "消息");
		tvRightText.setText("通讯录");

		mAbPullListView = (AbPullListView)findViewById(R.id.mListView);		
		// Hidden until the first page arrives; the handler makes it visible again.
		mAbPullListView.setVisibility(View.GONE);
		mAbPullListView.setHeaderInVisible();

		addHeaderView();
		
		mAbPullListView.setPullLoadEnable(true);
		mAbPullListView.setAbOnListViewListener(this);

		adapter = new MsgListItemAdapter(getApplicationContext(), list, imageLoader);
		mAbPullListView.setAdapter(adapter);
		
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positin, long arg3) {
				// Subtracting 2 moves the click position past the rows that sit ahead of the data,
				// so position 2 reads list index 0.
				MsgData msg = list.get(positin - 2);
				Intent intent = new Intent(MsgListActivity.this, ChatActivity.class);
		        // The chat partner is whichever side of the message is not the signed-in user: the
		        // recipient for an outgoing message, otherwise the sender.
		        if(msg.getFromuid().equals(HuntApplication.getInstance().getUser_2().getId())) {
		        	intent.putExtra("name", msg.getTouname());
					intent.putExtra("touid", msg.getTouid());
		        } else {
		        	intent.putExtra("name", msg.getFromuname());
					intent.putExtra("touid", msg.getFromuid());
		        }
				// Request code 1 makes onActivityResult reload the list from page 1 when the chat
				// closes.
				startActivityForResult(intent, 1);
			}
		});
		
		// Created once here and registered only while the screen is resumed.
		receiver = new MyBroadcastReceiver();
		
		loadData(page);
	}

	@Override
	protected void onRightTitleTextViewClick() {
		Intent intent = new Intent(this, ContactListActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		exit();
	}

	
	
	private void addHeaderView() {
		View headView = getLayoutInflater().inflate(R.layout.msg_layout_header, null);
		msg_text1_view = (TextView)headView.findViewById(R.id.text1);
		msg_text2_view = (TextView)headView.findViewById(R.id.text2);
		msg_count2_TV = (TextView)headView.findViewById(R.id.msg_count2);
		mAbPullListView.addHeaderView(headView);
		// The pending-item line stays hidden until message 10 reports a count above zero.
		msg_text1_view.setVisibility(View.GONE);
	}
	
	private void loadData(int page) {
		mAbPullListView.setVisibility(View.GONE);
		startLoading();
		MsgListAsyncTask task = new MsgListAsyncTask(getApplicationContext(), handler, page, count);
		task.execute();
	}

	@Override
	public void onLoadMore() {
		// Detaching the listener stops repeated load-more calls while this request runs; the
		// handler reattaches it on a non-empty page or on a failure.
		mAbPullListView.setAbOnListViewListener(null);
		MsgListAsyncTask task = new MsgListAsyncTask(getApplicationContext(), handler, page, count);
		task.execute();
	}

	@Override
	public void onRefresh() {
		mAbPullListView.stopRefresh();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Results that arrive after the screen starts finishing are dropped, so the views of a
			// closing activity are not touched.
			if (isFinishing())
				return;
			stopLoading();
			switch (msg.what) {
			case 0:
				mAbPullListView.setVisibility(View.VISIBLE);
				@SuppressWarnings("unchecked")
				List<MsgData> tempList = (ArrayList<MsgData>) msg.obj;
				if (tempList != null && !tempList.isEmpty()) {
					mAbPullListView.setAbOnListViewListener(MsgListActivity.this);
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
					// Example with count 20: a page of 20 keeps load-more on and page goes to 2,
					// while a page of 7 ends paging and removes the footer.
					if (tempList.size() < count) {
						mAbPullListView.stopLoadMore(false);
						mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
					} else {
						mAbPullListView.stopLoadMore(true);
					}
					page++;
				} else {
					if (list != null && !list.isEmpty()) {
						mAbPullListView.stopLoadMore(false);
						mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
					} else {
						mAbPullListView.stopLoadMore(false);
						mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
					}
				}
				break;
			case -1:
				String resultEx = (String) msg.obj;
				// With nothing shown yet, the error fills the screen with a retry that restarts
				// from page 1; otherwise the rows stay and only a toast appears.
				if (list == null || list.isEmpty()) {
					stopLoading(resultEx, "重新加载", new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							page = 1;
							loadData(page);
						}
					});
				} else {
					mAbPullListView.setAbOnListViewListener(MsgListActivity.this);
					showToast(resultEx);
					mAbPullListView.stopLoadMore(true);
				}
				break;
			case 4:
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				// The map must carry Integer values under request_count and news_total; unboxing
				// fails if either is missing.
				int apply_count = (Integer)map.get("request_count");
				
				if(apply_count > 0) {
					msg_text2_view.setVisibility(View.VISIBLE);
					msg_text2_view.setText("有新的好友请求");
					msg_count2_TV.setVisibility(View.VISIBLE);
					msg_count2_TV.setText("" + apply_count);
				} else {
					msg_text2_view.setVisibility(View.GONE);
					msg_count2_TV.setVisibility(View.INVISIBLE);
				}
				
				int news_total = (Integer)map.get("news_total");
				// Assumes this screen is hosted inside HomeActivity, which receives the total
				// unread count.
				HomeActivity homeActivity = (HomeActivity)getParent();
				homeActivity.setMsgCount(news_total);
				break;
			case 10:
				int task_num = (Integer)msg.obj;
				if(task_num > 0) {
					msg_text1_view.setVisibility(View.VISIBLE);
					msg_text1_view.setText(task_num + "个请求未处理");
				} else {
					msg_text1_view.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode ==1) {
			page = 1;
			// Clearing before the new page 1 arrives keeps the list from holding the old rows
			// twice.
			list.clear();
			startLoading();
			mAbPullListView.setVisibility(View.GONE);
			MsgListAsyncTask task = new MsgListAsyncTask(getApplicationContext(), handler, page, count);
			task.execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MsgListActivity.isCurrentView = true;
		
		// The counters are fetched again on every resume so they reflect changes made on other
		// screens.
		TaskWaitNumAsyncTask task = new TaskWaitNumAsyncTask(handler);
		task.execute();
		
		GetMsgNumAsyncTask task2 = new GetMsgNumAsyncTask(handler);
		task2.execute();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(action);
		// Registering here and unregistering in onPause keeps the two calls paired; unregistering
		// a receiver that is not registered throws.
		registerReceiver(receiver, intentFilter);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MsgListActivity.isCurrentView = false;
		unregisterReceiver(receiver);
	}
	
	
	private class MyBroadcastReceiver extends BroadcastReceiver { 

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction(); 	
			if(MsgListActivity.action.equals(action)) { 
				page = 1;
				list.clear();
				startLoading();
				mAbPullListView.setVisibility(View.GONE);
				MsgListAsyncTask task = new MsgListAsyncTask(getApplicationContext(), handler, page, count);
				task.execute();
				
				GetMsgNumAsyncTask task2 = new GetMsgNumAsyncTask(handler);
				task2.execute();
			} 
		} 
	} 
	
	public void onClickItem1(View view) {
		Intent intent = new Intent(this, TaskWaitListActivity.class);
		startActivity(intent);
	}
	
	public void onClickItem2(View view) {
		Intent intent = new Intent(this, NewFriendActivity.class);
		startActivity(intent);
	}

}
