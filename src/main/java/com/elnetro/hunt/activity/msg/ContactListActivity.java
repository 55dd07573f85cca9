/*
 * Lists the user's contacts, sorted, with a side index bar. onCreate logs a stats event, then
 * wires a click on a row to open UserDetailActivity with that contact's roster user id. It also
 * hides the keyboard when the list is touched. loadData runs RosterListAsyncTask, whose result
 * comes back to handler. On what 0, handler sorts the list by pinyin_first and builds a new
 * ContactAdapter tied to the sidebar. On what -1 it shows the error with a retry button that
 * reloads.
 */
package com.elnetro.hunt.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.elsato.view.util.Sidebar;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.msg.adapter.ContactAdapter;
import com.elnetro.hunt.activity.msg.data.UserInfo;
import com.elnetro.hunt.activity.msg.task.RosterListAsyncTask;
import com.elnetro.hunt.activity.my.UserDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactListActivity extends BaseActivity {
	private ListView listView;
	private Sidebar sidebar;
	private InputMethodManager inputMethodManager;
	private ContactAdapter adapter;
	private List<UserInfo> contactList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 StatService.onEvent(this, "msg_address_5.0", "消息_通讯录", 1);
		setContentView(R.layout.contact_list_layout);
		initTitleView(true, false,"通讯录");
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (ListView) findViewById(R.id.mListView);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
	
		contactList = new ArrayList<UserInfo>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter exists only after the first successful load; before then the list
				// has no rows to click.
				UserInfo userInfo = adapter.getItem(position);
				Intent intent = new Intent(ContactListActivity.this, UserDetailActivity.class);
				intent.putExtra("intentUserId", userInfo.getRoster_user_id());
				startActivity(intent);
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard only when the window is not already in the hidden-keyboard
				// state and some view has focus; returning false keeps normal scrolling and
				// clicks.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		startLoading();
		loadData();
	}
	private void loadData() {
		RosterListAsyncTask task = new RosterListAsyncTask(getApplicationContext(), handler, 1, 10000);
		task.execute();
	}
	/**
	 * The suppression covers the unchecked cast of msg.obj to List<UserInfo>.
	 */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				// The retry button repeats the same load, and the result arrives here again.
				stopLoading((String) msg.obj, "重新加载", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startLoading();
						loadData();
					}
				});
				break;
			case 0:
				// A null payload becomes an empty list, so the sort and the adapter always receive
				// a list.
				contactList = msg.obj != null ? (List<UserInfo>) msg.obj : new ArrayList<UserInfo>();
				if (contactList != null && !contactList.isEmpty()) {
					stopLoading();

				} else {
					// With no contacts, an empty-data notice is shown, but the adapter is still
					// built below with the empty list.
					stopLoading("暂无数据", "", null);
				}
				// The list is sorted in place before the adapter is created, so the adapter and
				// sidebar see the sorted order.
				getContactList();
				adapter = new ContactAdapter(ContactListActivity.this, R.layout.contact_row, contactList, sidebar, imageLoader);
				listView.setAdapter(adapter);
				break;
			}
		};
	};


	private void getContactList() {
		Collections.sort(contactList, new Comparator<UserInfo>() {
			@Override
			public int compare(UserInfo lhs, UserInfo rhs) {
				// Plain String ordering by char values, so "B" sorts before "C", and any lowercase
				// initial sorts after every uppercase one.
				return lhs.getPinyin_first().compareTo(rhs.getPinyin_first());
			}
		});
	}
}
