/*
 * Shows a list of feed notifications and pages back through older ones. onCreate builds the list
 * with a custom footer button, hides the list and starts FeedNotifyTask. That task and
 * FeedNotifyHistoryTask both report back through the shared handler, whose message code decides
 * whether the list is replaced, extended or an error is shown. The list field is shared by the
 * adapter, the item click handler and loadMoreData, which uses its last item as the paging cursor.
 */
package com.elnetro.hunt.activity.lietouquan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elsato.view.util.AbPullListView;
import com.elsato.view.util.listener.AbOnListViewListener;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.lietouquan.adapter.FeedNofityAdapter;
import com.elnetro.hunt.activity.lietouquan.data.FeedNotify;
import com.elnetro.hunt.activity.lietouquan.task.FeedNotifyHistoryTask;
import com.elnetro.hunt.activity.lietouquan.task.FeedNotifyTask;

import java.util.ArrayList;
import java.util.List;

public class FeedNofifyActivity extends BaseActivity implements
		AbOnListViewListener {

	private List<FeedNotify> list = new ArrayList<FeedNotify>();
	private AbPullListView listView;
	private FeedNofityAdapter adapter;
	private TextView tvEmpty;
	private Button btnMore;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wk_notify_layout);
        initTitleView(true , false ,"新消息");

		listView = (AbPullListView) findViewById(R.id.mListView);
		listView.setHeaderInVisible();
		// Built-in pull-to-load is off, so older messages are fetched through the footer button
		// added below instead.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions run one ahead of list indices, so position 1 maps to list index 0.
				int index = position - 1;
				FeedNotify obj = list.get(index);
				String feedId = obj.getFeed_info().getFeed_id();
				// An empty feed id marks a notification whose post is gone, so only a toast is
				// shown instead of opening the detail screen.
				if (TextUtils.isEmpty(feedId)) {
					showToast("该帖已删除");
				} else {
					Intent intent = new Intent(FeedNofifyActivity.this,
							FeedDetailActivity.class);
					intent.putExtra("feed_id", feedId);
					startActivity(intent);
				}
			}
		});
		adapter = new FeedNofityAdapter(this, list, imageLoader);
		listView.setAdapter(adapter);
		
		// Swaps the pull list's own footer for one holding the end text and the load-more button;
		// adding it as not selectable keeps footer taps out of onItemClick.
		listView.removeFooterView(listView.getFooterView());
		View footView = getLayoutInflater().inflate(R.layout.notify_more_layout, null);
		tvEmpty = (TextView) footView.findViewById(R.id.tv_notify_empty);
		btnMore = (Button) footView.findViewById(R.id.btn_notify_more);
		btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnMore.setText("数据加载中...");
				// Disabling the button stops a second history request while one is running; the
				// handler re-enables it on success (1) or failure (-2).
				btnMore.setEnabled(false);
				
				loadMoreData();
			}
		});
		listView.addFooterView(footView, null, false);
		
		// The list stays hidden until the first load returns at least one item, which also keeps
		// loadMoreData from running on an empty list.
		listView.setVisibility(View.GONE);
		listView.setAbOnListViewListener(this);
		startLoading();
		loadData();
	}

	private void loadData() {
        FeedNotifyTask task = new FeedNotifyTask(getApplicationContext(), handler);
        task.execute();
	}
	
	private void loadMoreData() {
		// Pages by the push id of the last loaded item, so each request continues from the oldest
		// message shown.
		FeedNotifyHistoryTask task = new FeedNotifyHistoryTask(this, handler, list.get(list.size() - 1).getPush_id());
		task.execute();
	}

	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Results that arrive after the activity starts finishing are dropped.
			if (isFinishing())
				return;

			stopLoading();
			switch (msg.what) {
			// 0: the first page arrived, and the received list replaces the field and is handed to
			// the adapter.
			case 0:
				listView.setAbOnListViewListener(FeedNofifyActivity.this);
				list = (List<FeedNotify>) msg.obj;
				// A null or empty result shows the no-data state and leaves the list view hidden.
				if (list == null || list.isEmpty()){
					stopLoading("暂无数据", "", null);
				}
				if (list == null || list.isEmpty()) {
					return;
				}
				listView.setVisibility(View.VISIBLE);
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				break;
			// 1: a history page arrived and is appended to the current list.
			case 1:
				btnMore.setText("查看更早的消息");
				btnMore.setEnabled(true);
				List<FeedNotify> tempList = (List<FeedNotify>) msg.obj;
				// A batch under 20 items is treated as the last page: 12 items hides the button
				// and shows the end text, while exactly 20 keeps the button.
				if (tempList.size() < 20) {
					tvEmpty.setVisibility(View.VISIBLE);
					btnMore.setVisibility(View.GONE);
				}
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
				
				break;
			// -2: the history request failed; the button is restored and the message obj is shown
			// as a toast.
			case -2:
				btnMore.setText("查看更早的消息");
				btnMore.setEnabled(true);
				showToast(msg.obj.toString());
				break;
			// -1: the first load failed; the retry action reruns the first-page load.
			case -1:
				final String error = (String) msg.obj;
				stopLoading(error, "重新加载", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startLoading();
						loadData();
					}
				});
				break;
			}
		}

	};

	@Override
	public void onRefresh() {
		// Pull-to-refresh only closes the indicator and does not reload data.
		listView.stopRefresh();

	}

	@Override
	public void onLoadMore() {

	}

}
