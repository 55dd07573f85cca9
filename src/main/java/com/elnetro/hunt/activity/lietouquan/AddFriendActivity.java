/*
 * Shows a paged list of active hunters in one pull list view, lets the user swap it for paged
 * keyword search results, and lets the user open a user's detail or send a friend request from a
 * row. Background tasks and the row adapter are all given one Handler, and its what codes choose
 * between a loaded page, a failed load, opening details and updating a row. The list, the two page
 * counters, the search key and currentPosition are shared state. A row action sets currentPosition
 * before the detail screen or the add-friend task reads it, and the search key decides which feed
 * onLoadMore pages.
 */
package com.elnetro.hunt.activity.lietouquan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elsato.view.util.AbPullListView;
import com.elsato.view.util.listener.AbOnListViewListener;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.find.task.AddFriendTask;
import com.elnetro.hunt.activity.msg.adapter.RosterAdapter;
import com.elnetro.hunt.activity.msg.data.ApplyUserInfo;
import com.elnetro.hunt.activity.msg.task.HuntSearchAsyncTask;
import com.elnetro.hunt.activity.msg.task.MostActiveListAsyncTask;
import com.elnetro.hunt.activity.my.UserDetailActivity;
import com.elnetro.hunt.entity.User;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends BaseActivity implements AbOnListViewListener {

	private AbPullListView mAbPullListView;

	private RosterAdapter adapter;

	/**
	 * Rows shown by the adapter. A new search or a cleared query empties it before loading, so it
	 * holds only one feed's pages at a time.
	 */
	private List<ApplyUserInfo> data = new ArrayList<ApplyUserInfo>();
	private View headerView;
	/**
	 * current page of the active hunter list
	 */
	private int page = 1;
	/**
	 * current page of the search results
	 */
	private int searchPage = 1;
	/**
	 * page size
	 */
	private int count = 10;
	/**
	 * Empty means the active list is showing. Submitting a search sets it to the typed text, and
	 * clearing the query resets it.
	 */
	private String searchKey = "";
	private EditText editText;
	/**
	 * Index into data of the row last acted on. Handler codes 100 and 2 set it, and
	 * onActivityResult, doAddFriend and code 3 read it later.
	 */
	private int currentPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomment_hunt_list_layout);

		initTitleView(true, false, "查找猎头");

		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		// The list stays hidden until the handler receives a non-empty first page; until then
		// startLoading's view covers the screen.
		mAbPullListView.setVisibility(View.GONE);
		mAbPullListView.setHeaderInVisible();
		// The view's own pull-to-refresh header is hidden and removed and replaced by a custom
		// header, added as not selectable.
		mAbPullListView.removeHeaderView(mAbPullListView.getHeaderView());
		headerView = getLayoutInflater().inflate(R.layout.recomment_hunt_list_header, null);
		mAbPullListView.addHeaderView(headerView, null, false);
		mAbPullListView.setAbOnListViewListener(this);
		// The adapter shares the data list and the handler, so appending to data and calling
		// notifyDataSetChanged is all a refresh needs.
		adapter = new RosterAdapter(getApplicationContext(), data, imageLoader, handler);
		mAbPullListView.setAdapter(adapter);

		initView();
		startLoading();

		getHuntInveteData();
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.query);
		editText.setHint("请输入姓名、公司或合作的企业");
		final ImageButton clearSearch = (ImageButton) findViewById(R.id.search_clear);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a submitted search sets the key that sends later load-more calls down
				// the search path.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.GONE);
					searchKey = "";
					// Emptying the field returns to the active list from page 1; searchPage is
					// reset only when the next search is submitted.
					data.clear();
					page = 1;
					// The handler removes the footer on a last page, so it is removed and added
					// again here to show it once for the new feed.
					mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
					mAbPullListView.addFooterView(mAbPullListView.getFooterView());
					mAbPullListView.setVisibility(View.GONE);
					startLoading();
					getHuntInveteData();
					// Added back because searchHunter removes it; removed first so it is never added twice.
					mAbPullListView.removeHeaderView(headerView);
					mAbPullListView.addHeaderView(headerView, null, false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any action id above zero, such as the keyboard's search key, submits. Zero,
				// which a plain Enter key reports, falls through and returns false.
				if (actionId>0) {
					searchKey = v.getText().toString();
					// An empty submit leaves searchKey empty, so later load-more calls keep paging
					// the active list.
					if (TextUtils.isEmpty(searchKey)) {
						showToast("请输入搜索关键字");
					} else {
						closeKeyBoard();
						data.clear();
						searchPage = 1;
						mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
						mAbPullListView.addFooterView(mAbPullListView.getFooterView());
						mAbPullListView.setVisibility(View.GONE);
						startLoading();
						searchHunter();
						return true;
					}
				}
				return false;
			}
		});

		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

				// The keyboard is hidden only when something has focus, because getCurrentFocus
				// can return null.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {

					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				// Clearing the text fires onTextChanged with length 0, which reloads the active
				// list.
				editText.getText().clear();
			}
		});
	}

	/**
	 * search button clicked
	 */
	public void onClickSearch(View view) {

		// Does the same work as the editor action, for the search button.
		searchKey = editText.getText().toString();
		if (TextUtils.isEmpty(searchKey)) {
			showToast("请输入搜索关键字");
		} else {
			try {
				closeKeyBoard();
			} catch (Exception e) {
			}
			data.clear();
			searchPage = 1;
			mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
			mAbPullListView.addFooterView(mAbPullListView.getFooterView());
			mAbPullListView.setVisibility(View.GONE);
			startLoading();
			searchHunter();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 2 comes from handler code 100. The returned user's is_apply is copied into
		// the row at currentPosition, and the row is put back at the same index, for example 3, so
		// the order stays the same.
		if (resultCode == RESULT_OK && requestCode == 2 && intent != null) {
			User user = (User) intent.getSerializableExtra("user");
			ApplyUserInfo rosterData = data.get(currentPosition);
			data.remove(rosterData);
			rosterData.setIs_apply(user.getIs_apply());
			data.add(currentPosition, rosterData);
			adapter.notifyDataSetChanged();
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Runs before every branch, so the dialog from doAddFriend closes on any reply.
			closeProgress();

			// Once finishing, queued messages are dropped so no branch touches views or data.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}
			switch (msg.what) {
			case 0:// hunter list loaded
				List<ApplyUserInfo> tempList = (List<ApplyUserInfo>) msg.obj;
				if (tempList != null && !tempList.isEmpty()) {
					stopLoading();
					mAbPullListView.setVisibility(View.VISIBLE);
					// A full page means more may follow. For example, 10 rows with count 10 re-arm
					// load-more and move page from 1 to 2, while 7 rows mark the last page, remove
					// the footer and leave page as it is.
					if (tempList.size() >= count) {

						mAbPullListView.setAbOnListViewListener(AddFriendActivity.this);
						mAbPullListView.stopLoadMore(true);
						data.addAll(tempList);
						adapter.notifyDataSetChanged();
						page++;

					} else {
						mAbPullListView.stopLoadMore(false);
						mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
						data.addAll(tempList);
						adapter.notifyDataSetChanged();
					}

				} else {
					// An empty reply on an empty list shows the no-data view. After earlier pages,
					// it only ends loading.
					if (data.isEmpty()) {
						stopLoading("暂无数据", "", null);
					} else {
						stopLoading();
						mAbPullListView.stopLoadMore(false);
						mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
					}
				}
				break;
			case -1:// hunter list failed
				// With nothing shown, a retry button restarts the active list from page 1.
				// Otherwise load-more is re-armed and page is unchanged, so the next pull asks for
				// the same page again.
				if (data.isEmpty()) {
					stopLoading((String) msg.obj, "重新加载", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							page = 1;
							startLoading();
							getHuntInveteData();
						}
					});
				} else {
					stopLoading();
					mAbPullListView.setAbOnListViewListener(AddFriendActivity.this);
					mAbPullListView.stopLoadMore(true);
				}
				break;
			// Uses the same rules as codes 0 and -1, but for the search feed and searchPage.
			case 10:// search results loaded
				List<ApplyUserInfo> tempList1 = (List<ApplyUserInfo>) msg.obj;
				if (tempList1 != null && !tempList1.isEmpty()) {
					stopLoading();
					mAbPullListView.setVisibility(View.VISIBLE);
					if (tempList1.size() >= count) {

						mAbPullListView.setAbOnListViewListener(AddFriendActivity.this);
						mAbPullListView.stopLoadMore(true);
						data.addAll(tempList1);
						adapter.notifyDataSetChanged();
						searchPage++;

					} else {
						mAbPullListView.stopLoadMore(false);
						mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
						data.addAll(tempList1);
						adapter.notifyDataSetChanged();
					}

				} else {
					if (data.isEmpty()) {
						stopLoading("暂无数据", "", null);
					} else {
						stopLoading();
						mAbPullListView.stopLoadMore(false);
						mAbPullListView.removeFooterView(mAbPullListView.getFooterView());
					}
				}
				break;
			case -11:// search failed
				if (data.isEmpty()) {
					stopLoading((String) msg.obj, "重新加载", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							searchPage = 1;
							startLoading();
							searchHunter();
						}
					});
				} else {
					stopLoading();
					mAbPullListView.setAbOnListViewListener(AddFriendActivity.this);
					mAbPullListView.stopLoadMore(true);
				}
				break;
			case 100:// open user detail
				// msg.obj carries the tapped row's index as an Integer.
				currentPosition = (Integer) msg.obj;
				ApplyUserInfo userInfo = data.get(currentPosition);
				Intent intent = new Intent(AddFriendActivity.this ,UserDetailActivity.class);
				intent.putExtra("intentUserId", userInfo.getUid());//uid
				startActivityForResult(intent, 2);
				break;
			case -10:
				showToast((String)msg.obj);
				break;
			case 2:// add friend clicked
				currentPosition = (Integer) msg.obj;
				doAddFriend();
				break;
			case 3:// friend request sent
				
				// Marks the row's is_apply as "1" in place, at the index stored when code 2
				// started the request.
				ApplyUserInfo rosterData = data.get(currentPosition);
				data.remove(rosterData);
				rosterData.setIs_apply("1");
				data.add(currentPosition, rosterData);
				adapter.notifyDataSetChanged();
				
				showToast("已向对方发送请求，等待对方验证");
			}
		}
	};
	
	private void getHuntInveteData() {
		// Requests page number page of size count. Only the handler's full-page branch advances
		// page.
		MostActiveListAsyncTask task = new MostActiveListAsyncTask(getApplicationContext(), handler, page, count);
		task.execute();
	}

	private void searchHunter() {
		// The custom header is hidden while results are searched, and onTextChanged puts it back.
		mAbPullListView.removeHeaderView(headerView);
		HuntSearchAsyncTask task = new HuntSearchAsyncTask(getApplicationContext(), handler, searchKey, searchPage, count);
		task.execute();
	}

	private void doAddFriend() {
		showProgressDialog();
		ApplyUserInfo applyUserInfo = data.get(currentPosition);
		AddFriendTask task = new AddFriendTask(getApplicationContext(), handler, applyUserInfo.getUid());
		task.execute();
	}
	
	/**
	 * Pull to refresh: only ends the refresh animation.
	 * 
	 * @see com.elsato.view.util.listener.AbOnListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		mAbPullListView.stopRefresh();
	}

	/**
	 * Loads the next page of the search results or of the hunter list.
	 * 
	 * @see com.elsato.view.util.listener.AbOnListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		// Off while a page loads so the list cannot ask twice; the handler sets it back after
		// a full page or a failed load.
		mAbPullListView.setAbOnListViewListener(null);
		// A non-empty key, set only when a search is submitted, pages the search; an empty key
		// pages the active list.
		if (!TextUtils.isEmpty(searchKey)) {
			searchHunter();
		} else {
			getHuntInveteData();
		}
	}

	public void toContactListActivity(View view){
		startActivity(new Intent(this , ContactListActivity.class));
	}
}
