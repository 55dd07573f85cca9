/*
 * Shows the user's favorited positions in a paged ListView. getJobList starts
 * FavoriteRecordAsyncTask for the current page and count. The Handler appends each page, adds or
 * removes the load-more footer and shows an empty or error text. Scrolling to the end while idle
 * advances page and requests the next one. A long press offers view or delete: delete runs
 * FavoriteAsyncTask and, on message 10, removes the row and writes 0 for it in the local database.
 * backRefresh records any removal so that back() returns RESULT_OK to the opening screen.
 */
package com.elnetro.hunt.ui.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.R;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.task.FavoriteAsyncTask;
import com.elnetro.hunt.ui.center.adapter.MyCollectRecordAdapter;
import com.elnetro.hunt.ui.center.data.FavoriteJob;
import com.elnetro.hunt.ui.center.task.FavoriteRecordAsyncTask;
import com.elnetro.hunt.ui.position.JobDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCollectRecordActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	/**
	 * The adapter is built once over this same list, so later pages are added to it in place and
	 * shown with notifyDataSetChanged.
	 */
	private List<FavoriteJob> jobList = new ArrayList<FavoriteJob>();

	private ListView jobListView;
	private MyCollectRecordAdapter adapter;

	private LinearLayout loadingLayout;
	private TextView errorTextView;

	/**
	 * Turned off once a page comes back empty or shorter than count; after that, scrolling never
	 * triggers another request.
	 */
	private boolean isLoadMore = true;
	private boolean isLoading = false;

	private View loadMoreView;

	private int visibleLastIndex = 0; // 最后可见条目的索引
	private int totalItemCount; // 总数量

	/**
	 * One-based page number. It is incremented before a scroll-triggered request and decremented
	 * again if that request fails.
	 */
	private int page = 1;
	private int count = 10;

	/**
	 * Set whenever a row is removed, whether by local delete or by the detail screen's result.
	 */
	private boolean backRefresh = false;

	private ProgressDialog progressDialog;

	/**
	 * The row last clicked or long-pressed. The delete result and onActivityResult both act on it,
	 * so it must still refer to that row when they arrive.
	 */
	private FavoriteJob curpositionInfo;

	private DatabaseHelper db;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after finish() are dropped so no views or toasts are touched on a
			// closing screen.
			if (isFinishing()) {
				return;
			}

			// Only doCollectAction shows this dialog, but it is dismissed for every message,
			// including page results.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case 0:
				isLoading = false;

				loadingLayout.setVisibility(View.GONE);
				List<FavoriteJob> list = (List<FavoriteJob>) msg.obj;

				// An empty first page shows the empty text. An empty later page just removes the
				// footer, since there is nothing more to load.
				if (list == null || list.isEmpty()) {
					isLoadMore = false;
					if (page == 1) {
						errorTextView.setVisibility(View.VISIBLE);
						errorTextView.setText("没有收藏的职位");
					} else {
						jobListView.removeFooterView(loadMoreView);
					}
				} else {
					jobList.addAll(list);
					// On the first page the footer is added before setAdapter, which older
					// ListView versions require.
					if (page == 1) {
						// A short page is treated as the last one; for example, with count 18 and
						// 7 rows returned, no footer is added and loading stops.
						if (list.size() < count) {
							isLoadMore = false;
						} else {
							jobListView.addFooterView(loadMoreView);
						}

						adapter = new MyCollectRecordAdapter(
								getApplicationContext(), jobList);
						jobListView.setAdapter(adapter);

					} else {
						if (list.size() < count) {
							isLoadMore = false;
							jobListView.removeFooterView(loadMoreView);
						}
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 1:
				isLoading = false;
				// A failed first load with nothing on screen replaces the spinner with the error
				// text. A failed later page undoes the page increment, so the next scroll to the
				// end requests the same page again.
				if (page == 1 && jobList.isEmpty()) {
					isLoadMore = false;
					loadingLayout.setVisibility(View.GONE);
					errorTextView.setText((String) msg.obj);
					errorTextView.setVisibility(View.VISIBLE);
				} else {
					page--;
					Toast.makeText(getApplicationContext(), (String) msg.obj,
							Toast.LENGTH_LONG).show();
				}
				break;
			// Messages 10 and 11 are handled as the outcome of the delete started from the dialog:
			// success on 10, and the error text shown as a toast on 11.
			case 10:
				backRefresh = true;
				Toast.makeText(getApplicationContext(), "删除成功",
						Toast.LENGTH_SHORT).show();
				db.updatePositionDetail(curpositionInfo.getPositionid(), 0);
				// Removes curpositionInfo from the list by equals, so it must be the same row that
				// was chosen when the delete started.
				jobList.remove(curpositionInfo);
				adapter.notifyDataSetChanged();
				if (jobList.isEmpty()) {
					errorTextView.setVisibility(View.VISIBLE);
					errorTextView.setText("没有收藏的职位");
				}
				break;
			case 11:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.company_job_ui);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels;

		// If screenHeight is an int, 1920 pixels gives 1920 / 150 = 12 and 12 * 1.5 = 18 rows per
		// page. The result also serves as the threshold that marks a short, final page.
		count = (int) ((screenHeight / 150) * 1.5);

		db = new DatabaseHelper(this);

		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("我收藏的职位");

		View backView = this.findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		initLoadingView();

		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);

		jobListView = (ListView) findViewById(R.id.data_list);
		jobListView.setOnScrollListener(this);
		jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// An index at or past jobList.size() is the footer row while it is present, so the
				// click is ignored.
				if (position >= jobList.size() && isLoadMore) {

				} else {

					curpositionInfo = jobList.get(position);

					// Expired positions (outofdate 1) show a toast instead of opening the detail
					// screen.
					if (curpositionInfo.getOutofdate() == 1) {
						showOutOfDataTip();
					} else {
						Intent intent = new Intent(MyCollectRecordActivity.this,
								JobDetailActivity.class);
						intent.putExtra("positionid",
								curpositionInfo.getPositionid());

						// Request code 1 is the value onActivityResult checks before removing the
						// row.
						startActivityForResult(intent, 1);
					}
				}
			}
		});

		jobListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Same footer check as the click listener; returning true keeps the normal click
				// from also firing after a long press.
				if (position >= jobList.size() && isLoadMore) {

				} else {
					curpositionInfo = jobList.get(position);
					showDeleteDialog();
				}
				return true;
			}
		});

		getJobList();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the detail screen is taken to mean this position should leave the list,
		// so the row is removed without a new request.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			backRefresh = true;
			jobList.remove(curpositionInfo);
			adapter.notifyDataSetChanged();
			if (jobList.isEmpty()) {
				errorTextView.setVisibility(View.VISIBLE);
				errorTextView.setText("没有收藏的职位");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		// The back key goes through back() so that the RESULT_OK for a changed list is set before
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void back() {
		if (backRefresh) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	private void getJobList() {
		isLoading = true;
		FavoriteRecordAsyncTask task = new FavoriteRecordAsyncTask(handler,
				page, count);
		task.execute();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtil.logD("Hunt", "isLoadMore=" + isLoadMore
				+ "   visibleLastIndex=" + visibleLastIndex
				+ "     totalItemCount=" + totalItemCount + "    scrollState ="
				+ scrollState);

		// visibleLastIndex equals totalItemCount only when the last row, usually the footer, is on
		// screen. Checking for the idle state starts at most one request per scroll gesture.
		if (isLoadMore && !isLoading && visibleLastIndex == totalItemCount
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// page is advanced before the request; isLoading blocks a second request while one is
			// in progress.
			page++;
			getJobList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Both values are saved only for onScrollStateChanged, which receives no positions of its
		// own.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	private void doCollectAction() {
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setMessage("请稍等...");
		progressDialog.show();

		FavoriteAsyncTask task = new FavoriteAsyncTask(handler,
				curpositionInfo.getPositionid(), 1);
		task.execute();
	}

	private void showDeleteDialog() {

		// The dialog's which index follows this array: 0 opens details, 1 deletes, and 2 (cancel)
		// matches no branch and only closes the dialog.
		String[] items = { "查看", "删除", "取消" };
		new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Dialog_Theme))
				.setTitle("选择")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							if (curpositionInfo.getOutofdate() == 1) {
								showOutOfDataTip();
							} else {
								Intent intent = new Intent(MyCollectRecordActivity.this,
										JobDetailActivity.class);
								intent.putExtra("positionid", curpositionInfo.getPositionid());

								startActivityForResult(intent, 1);
							}

						} else if (which == 1) {
							doCollectAction();
						}

					}

				}).show();

	}
	
	private void showOutOfDataTip() {
		Toast.makeText(this.getApplicationContext(), "该职位已过期！",
				Toast.LENGTH_LONG).show();
	}
}
