/*
 * Shows a paged list of one message category chosen by the msg_type intent extra, with pages
 * loaded in the background by MyMsgAsyncTask. Each fetch starts in getMessageList and is answered
 * on the main thread through the handler. The handler appends rows to the list shared with
 * MyMsgAdapter and manages the load-more footer and the empty or error text. Scrolling to the
 * bottom while idle asks for the next page, and the isLoading, isLoadMore and page fields keep
 * these fetches one at a time and stop them at the end.
 */
package com.elnetro.hunt.ui.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.message.adapter.MyMsgAdapter;
import com.elnetro.hunt.ui.message.data.MyMsg;
import com.elnetro.hunt.ui.message.task.MyMsgAsyncTask;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyMsgActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private ListView listView;
	private List<MyMsg> list = new ArrayList<MyMsg>();
	private MyMsgAdapter adapter;
	/**
	 * Cleared once a page returns fewer than count rows, returns nothing, or the first page fails
	 * with no rows; after that, scrolling no longer fetches.
	 */
	private boolean isLoadMore = true;
	private boolean isLoading = false;
	private int visibleLastIndex = 0;
	private int totalItemCount;
	private int page = 1;
	/**
	 * Rows requested per page; onCreate replaces this value with one derived from the screen
	 * height.
	 */
	private int count = 10;
	private View loadMoreView;
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	private int msg_type;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared for both outcomes so the next bottom scroll can fetch again.
			isLoading = false;
			switch (msg.what) {
			case 0:
				loadingLayout.setVisibility(View.GONE);
				List<MyMsg> tempList = (List<MyMsg>) msg.obj;
				if (tempList == null || tempList.isEmpty()) {
					isLoadMore = false;
					if (page == 1) {
						errorTextView.setVisibility(View.VISIBLE);
						errorTextView.setText("暂无消息");
					} else {
						listView.removeFooterView(loadMoreView);
					}
				} else {
					list.addAll(tempList);
					if (page == 1) {
						// A short first page means there is nothing more to load; otherwise the
						// footer is added before setAdapter, which older ListView versions
						// require.
						if (tempList.size() < count) {
							isLoadMore = false;
						} else {
							listView.addFooterView(loadMoreView);
						}
						// The adapter keeps a reference to list itself, so later pages only need
						// addAll plus notifyDataSetChanged.
						adapter = new MyMsgAdapter(getApplicationContext(), list, msg_type);
						listView.setAdapter(adapter);
					} else {
						if (tempList.size() < count) {
							isLoadMore = false;
							listView.removeFooterView(loadMoreView);
						}
						adapter.notifyDataSetChanged();
					}
				}

				break;
			case 1:
				// An error on the first page with no rows replaces the spinner with the server
				// text; with rows already shown, page is stepped back so the next bottom scroll
				// asks for the same page again, e.g. a failed page 3 resets page to 2 and the
				// retry raises it to 3.
				if (page == 1 && list.isEmpty()) {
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
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_app_layout);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		// Taller screens request more rows per page: 1500 pixels gives 1500/150 = 10, times 1.5 =
		// 15.
		count = (int) (screenHeight / 150 * 1.5);
		msg_type=getIntent().getIntExtra("msg_type", MyMsgType.type1);
		
		TextView title=(TextView) findViewById(R.id.title);
		if(msg_type==MyMsgType.type1){
			title.setText("系统通知");
			MobclickAgent.onEvent(getApplicationContext(), "V3_Msg_Get1");
		}else if(msg_type==MyMsgType.type2){
			title.setText("咨询回复");
			MobclickAgent.onEvent(getApplicationContext(), "V3_Msg_Get2");
		}else if(msg_type==MyMsgType.type3){
			title.setText("消息动态");
			MobclickAgent.onEvent(getApplicationContext(), "V3_Msg_Get3");
		}
		
		
		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		initLoadingView();
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnScrollListener(this);
		getMessageList();

	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	private void getMessageList() {
		isLoading = true;
		MyMsgAsyncTask task = new MyMsgAsyncTask(handler, page, count, msg_type);
		task.execute();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtil.logD("Hunt", "isLoadMore=" + isLoadMore + "   visibleLastIndex="
				+ visibleLastIndex + "     totalItemCount=" + totalItemCount
				+ "    scrollState =" + scrollState);
		// scrollState 0 is the idle state, and visibleLastIndex equals totalItemCount only when
		// the last item (the footer when present) is on screen.
		if (isLoadMore && !isLoading && visibleLastIndex == totalItemCount
				&& scrollState == 0) {
			
			// page is raised before the fetch; isLoading blocks another request while one is in
			// flight.
			page++;
			getMessageList();

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible position, e.g. first 5 with 6 visible gives 11, which matches
		// a total of 11 items at the bottom.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}
	
}
