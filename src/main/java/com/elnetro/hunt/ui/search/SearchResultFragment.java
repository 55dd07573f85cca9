/*
 * Shows paged job search results in a list, appending one page at a time as the user scrolls to
 * the bottom. onAttach sizes a page from the screen height, and onCreate reads the search filters
 * and the stored read-position string. onActivityCreated starts the first request. getJobList runs
 * JobSearchAsyncTask behind a fresh per-request Handler, so only the newest request's reply
 * reaches the shared handler, which appends results, manages the load-more footer and shows
 * errors. reload swaps in new filters and restarts from page one.
 */
package com.elnetro.hunt.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.R;
import com.elnetro.hunt.data.PositionInfo;
import com.elnetro.hunt.task.JobSearchAsyncTask;
import com.elnetro.hunt.ui.adapter.JobAdapter;
import com.elnetro.hunt.ui.position.JobDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends Fragment implements
		OnScrollListener {

	/**
	 * One-based page number sent with each request; it is rolled back when a later page fails.
	 */
	private int page = 1;
	private LinearLayout loadingLayout;
	/**
	 * Page size; the default of 10 is replaced in onAttach before any request is made.
	 */
	private int count = 10;
	private ListView jobListView;

	private JobAdapter jobAdapter;

	/**
	 * True while further pages may exist; the footer view is attached only while this holds.
	 */
	private boolean isLoadMore = true;
	private View loadMoreView;

	private int screenWidth;
	private int screenHeight;

	private TextView errorTextView;

	/**
	 * Set by onScroll and compared with totalItemCount to detect that the list bottom is showing.
	 */
	private int visibleLastIndex = 0;
	private int totalItemCount;

	private List<PositionInfo> jobList = new ArrayList<PositionInfo>();

	private SharedPreferences sharedPreferences;
	private int cityid;
	private int industryid;
	private int positionid;
	private String searchKey;

	private int workyearid;
	private int eduid;
	private int salaryid;

	/**
	 * Read-position string from SharedPreferences, handed to the adapter and refreshed in
	 * onActivityResult.
	 */
	private String position_read;

	/**
	 * Set while a request is outstanding, so scrolling cannot start a second overlapping page
	 * request.
	 */
	private boolean isLoading;
	/**
	 * Identifies the current request; replies from older handlers are dropped by comparison with
	 * this field.
	 */
	private Handler requestHandler;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the activity has gone, so they are ignored then.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			switch (msg.what) {
			// A successful page. An empty first page shows a message, and an empty later page just
			// ends paging. Otherwise the page is appended to the shared jobList.
			case 0:
				loadingLayout.setVisibility(View.GONE);
				List<PositionInfo> list = (List<PositionInfo>) msg.obj;
				if (list == null || list.isEmpty()) {
					isLoadMore = false;
					if (page == 1) {
						errorTextView.setVisibility(View.VISIBLE);
						errorTextView.setText("当前搜索条件下没有适合职位，请更改筛选条件");
						return;
					} else {
						jobListView.removeFooterView(loadMoreView);
						return;
					}
				}
				jobList.addAll(list);
				if (page == 1) {
					// A short first page means there is nothing more to load, so no footer is
					// added. For example, with count 18 and 10 rows returned, isLoadMore becomes
					// false.
					if (list.size() < count) {
						isLoadMore = false;
					} else {
						jobListView.addFooterView(loadMoreView);
					}
					// The adapter is built only on the first page; later pages reuse it over the
					// same jobList and only notify.
					jobAdapter = new JobAdapter(getActivity()
							.getLayoutInflater(), jobList);
					jobAdapter.setPosition_read(position_read);
					jobListView.setAdapter(jobAdapter);
				} else {
					if (list.size() < count) {
						isLoadMore = false;
						jobListView.removeFooterView(loadMoreView);
					}
					jobAdapter.notifyDataSetChanged();
				}
				break;
			// A failure. With nothing shown yet, the error replaces the list. Otherwise a toast is
			// shown and page is decremented, so the next scroll retries the same page.
			case 1:
				if (page == 1 && jobList.isEmpty()) {
					isLoadMore = false;
					loadingLayout.setVisibility(View.GONE);
					errorTextView.setText((String) msg.obj);
					errorTextView.setVisibility(View.VISIBLE);
				} else {
					if (page > 1) {
						page--;
					}
					Toast.makeText(getActivity(), (String) msg.obj,
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		// Integer division comes first. A 1920-pixel height gives 12, then 12 × 1.5 = 18 rows per
		// page; an 800-pixel height gives 5, then 7.5, which truncates to 7.
		count = (int) ((screenHeight / 150) * 1.5);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initial filters come from the fragment arguments. workyearid, eduid and salaryid stay 0
		// until reload sets them.
		Bundle bundle = getArguments();
		if (bundle != null) {
			cityid = bundle.getInt("cityid");
			industryid = bundle.getInt("industryid");
			positionid = bundle.getInt("positionid");
			searchKey = bundle.getString("searchkey");
		}

		sharedPreferences = getActivity()
				.getSharedPreferences("hunt", Context.MODE_PRIVATE);
		position_read = sharedPreferences.getString("position_read", "");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.company_job_ui, null);

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("搜索结果");

		View backView = view.findViewById(R.id.backLayout);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() instanceof SearchResultActivity) {
					SearchResultActivity home = (SearchResultActivity) getActivity();
					getActivity().setResult(Activity.RESULT_OK);
					home.finish();
				}

			}
		});

		View rightView = view.findViewById(R.id.rightLayout);
		ImageView rightImageBtn = (ImageView) view
				.findViewById(R.id.rightImage);
		rightImageBtn.setBackgroundResource(R.drawable.search_pick);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() instanceof SearchResultActivity) {
					SearchResultActivity home = (SearchResultActivity) getActivity();
					home.showMenu();
				}
			}
		});

		initLoadingView(view);

		loadMoreView = inflater.inflate(R.layout.load_more, null);
		jobListView = (ListView) view.findViewById(R.id.data_list);
		jobListView.setOnScrollListener(this);
		jobListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Job rows occupy indexes below jobList.size(), and the footer, when present, sits
				// after them.
				if (position < jobList.size() || !isLoadMore) {
					PositionInfo positionInfo = jobList.get(position);
					Intent intent = new Intent(getActivity(),
							JobDetailActivity.class);
					intent.putExtra("positionid", positionInfo.getPositionid());
					// After the detail screen closes, onActivityResult picks up any change to the
					// stored read positions.
					startActivityForResult(intent, 1);
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getJobList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The adapter is refreshed only when the stored value differs, so unchanged returns cost
		// no redraw.
		String read = sharedPreferences.getString("position_read", "");
		if (!read.equals(position_read)) {
			jobAdapter.setPosition_read(read);
			jobAdapter.notifyDataSetChanged();
		}
		position_read = read;
	}

	private void initLoadingView(View view) {
		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) view.findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	public void reload(int cityid, int industryid, int positionid,
			int workyearid, int eduid, int salaryid) {
		this.cityid = cityid;
		this.industryid = industryid;
		this.positionid = positionid;
		this.workyearid = workyearid;
		this.eduid = eduid;
		this.salaryid = salaryid;
		// The footer is attached only while isLoadMore is true, so it is removed only in that case
		// before state is reset.
		if (isLoadMore) {
			jobListView.removeFooterView(loadMoreView);
		}
		isLoadMore = true;
		page = 1;
		jobList.clear();
		if (jobAdapter != null) {
			// Notifying immediately empties the visible list while the first page of the new
			// search loads.
			jobAdapter.notifyDataSetChanged();
		}

		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView.setVisibility(View.GONE);
		// The new request replaces requestHandler, so a still-running request with the old filters
		// is ignored when it replies.
		getJobList();
	}

	private void getJobList() {
		isLoading = true;
		requestHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Only the most recent request's results are applied.
				if (this == requestHandler) {
					isLoading = false;
					handler.handleMessage(msg);
				}
			}
		};
		JobSearchAsyncTask task = new JobSearchAsyncTask(requestHandler, searchKey,
				cityid, industryid, positionid, workyearid, eduid, salaryid,
				page, count);
		task.execute();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtil.logD("Hunt", "isLoadMore=" + isLoadMore
				+ "   visibleLastIndex=" + visibleLastIndex
				+ "     totalItemCount=" + totalItemCount
				+ "    scrollState =" + scrollState);
		// The next page is requested only when the last visible position equals the item count
		// (footer included) and scrolling has stopped. For example, first visible 10 plus 8
		// visible rows equals a total of 18.
		if (isLoadMore && !isLoading && visibleLastIndex == totalItemCount
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			page++;
			getJobList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Exclusive end of the visible rows, stored for the check in onScrollStateChanged.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

}
