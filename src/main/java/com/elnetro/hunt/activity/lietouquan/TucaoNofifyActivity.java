/*
 * Shows the user's new notification messages in a pull list, with a footer button that pages back
 * through older ones. The first page comes from TucaoNotifyTask and older pages from
 * TucaoNotifyHistoryTask, and both report through the shared handler, whose message code selects
 * the case. The list field holds what the adapter displays. Tapping a row opens that post's detail
 * screen by its tc_id.
 */
package com.elnetro.hunt.activity.lietouquan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elsato.view.util.AbPullListView;
import com.elsato.view.util.listener.AbOnListViewListener;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.lietouquan.adapter.TucaoNofityAdapter;
import com.elnetro.hunt.activity.lietouquan.data.TucaoNotify;
import com.elnetro.hunt.activity.lietouquan.task.TucaoNotifyHistoryTask;
import com.elnetro.hunt.activity.lietouquan.task.TucaoNotifyTask;

import java.util.ArrayList;
import java.util.List;

public class TucaoNofifyActivity extends BaseActivity implements AbOnListViewListener {
	private List<TucaoNotify> list = new ArrayList<TucaoNotify>();
	private AbPullListView listView;
	private TucaoNofityAdapter adapter;
	private Button btnMore;
	private TextView tvEmpty;
	/**
	 * Receives results from both loading tasks on the main thread; msg.what selects the case and
	 * msg.obj carries either an error message or a list of notifications.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Results that arrive after the screen starts closing are dropped, so no views are
			// touched.
			if (TucaoNofifyActivity.this.isFinishing())
				return;
			stopLoading();
			switch (msg.what) {
			case -2:// 失败
				btnMore.setText("查看更早的消息");
				btnMore.setEnabled(true);
				showToast(msg.obj.toString());
				break;
			case -1:// 返回错误，显示错误信息和重新加载按钮
				String error = (String) msg.obj;
				stopLoading(error, "重新加载", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startLoading();
						loadData();
					}
				});
				break;
			case 1:// 加载更多
				btnMore.setText("查看更早的消息");
				btnMore.setEnabled(true);
				@SuppressWarnings("unchecked")
				List<TucaoNotify> data = (List<TucaoNotify>) msg.obj;
				// Pages hold at most 20 items, so a shorter page means the history is exhausted:
				// for 12 items the end text appears and the more button is hidden.
				if (data.size() < 20) {
					tvEmpty.setVisibility(View.VISIBLE);
					btnMore.setVisibility(View.GONE);
				}
				list.addAll(data);
				adapter.notifyDataSetChanged();
				break;
			case 0:// 成功
				// The first page replaces the list field, and the list view is only made visible
				// when that page has items, so the footer button, and with it loadMoreData, never
				// runs on an empty list.
				listView.setAbOnListViewListener(TucaoNofifyActivity.this);
				list = (List<TucaoNotify>) msg.obj;
				if (list != null && !list.isEmpty()) {
					listView.setVisibility(View.VISIBLE);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
				} else if (list == null || list.isEmpty()) {
					stopLoading("暂无数据", "", null);
					return;
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wk_notify_layout);
		initTitleView(true, false, "新消息");
		listView = (AbPullListView) findViewById(R.id.mListView);
		listView.setHeaderInVisible();
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions are offset by one for the list's header row, so position 1 maps to
				// list index 0.
				position = position - 1;
				TucaoNotify tucaoNotify = list.get(position);
				if (tucaoNotify.getTucao_info() == null) {
					showToast("该帖已删除");
					return;
				}
				Intent intent = new Intent(TucaoNofifyActivity.this, TucaoDetailActivity.class);
				intent.putExtra("tc_id", tucaoNotify.getTucao_info().getTc_id());
				startActivity(intent);
			}
		});
		// 使用自定义的Adapter
		adapter = new TucaoNofityAdapter(this, list, imageLoader);
		listView.setAdapter(adapter);
		listView.removeFooterView(listView.getFooterView());
		View footView = getLayoutInflater().inflate(R.layout.notify_more_layout, null);
		tvEmpty = (TextView) footView.findViewById(R.id.tv_notify_empty);
		btnMore = (Button) footView.findViewById(R.id.btn_notify_more);
		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnMore.setText("数据加载中...");
				btnMore.setEnabled(false);
				loadMoreData();
			}
		});
		listView.addFooterView(footView, null, false);
		listView.setVisibility(View.GONE);
		listView.setAbOnListViewListener(this);
		startLoading();
		loadData();
	}

	private void loadMoreData() {
		// The push_id of the last loaded item is the cursor for the next older page.
		new TucaoNotifyHistoryTask(this, handler, list.get(list.size() - 1).getPush_id()).execute();
	}

	private void loadData() {
		TucaoNotifyTask task = new TucaoNotifyTask(getApplicationContext(), handler);
		task.execute();
	}

	@Override
	public void onRefresh() {
		// Refresh only closes the pull header; no data is reloaded.
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {

	}

}
