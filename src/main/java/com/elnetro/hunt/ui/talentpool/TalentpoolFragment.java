/*
 * Shows a paged, searchable list of resumes from the user's talent pool and opens
 * TalentpoolResumeActivity for a tapped row. onActivityCreated either reattaches a retained
 * adapter or requests page 1. Scrolling to the bottom while idle raises page and requests the next
 * page. Searching or clearing the search box empties the list, resets page and paging state, and
 * requests page 1 again. Every request gets its own Handler, which forwards to the shared handler
 * only while it is still the latest. The shared handler appends results, decides from the page
 * size whether more pages exist, and manages the footer, empty and error views.
 */
package com.elnetro.hunt.ui.talentpool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.talentpool.adapter.TalentpollResumeListAdapter;
import com.elnetro.hunt.ui.talentpool.data.ResumeData;
import com.elnetro.hunt.ui.talentpool.task.ResumeListAsyncTask;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class TalentpoolFragment extends Fragment implements OnScrollListener {

	private ListView listView;
	private EditText editText;
	private ImageButton closeImageButton;
	private TalentpollResumeListAdapter adapter;
	private List<ResumeData> list = new ArrayList<ResumeData>();
	private View nodataView;
	private TextView no_data_tip;
	// 是否允许加载更多
	private boolean isLoadMore = true;
	// 是否有分页请求正在进行
	private boolean isLoading = false;
	private Handler requestHandler;
	// 最后可见索引
	private int visibleLastIndex = 0;
	// 列表总条目数
	private int totalItemCount;
	private View loadMoreView;
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	/**
	 * One-based page index; it is rolled back on a failed later page so that the next scroll
	 * retries it.
	 */
	private int page = 1;
	/**
	 * Page size sent with each request and compared with the size of each reply to detect the last
	 * page.
	 */
	private int count = 10;

	private String searchKey;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps list, adapter, page and flags across configuration changes, so onActivityCreated
		// can reattach the existing adapter instead of reloading.
		setRetainInstance(true);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenHeight = metric.heightPixels; // 屏幕高度（像素）
		// Integer division comes first: a 1920-pixel screen gives 1920/150 = 12, times 1.5 = 18
		// rows per page.
		count = (int) ((screenHeight / 150) * 1.5);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.talent_pool_resume_list_layout, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("我的人才库");
		View backView = view.findViewById(R.id.backLayout);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() instanceof HomeActivity) {
					HomeActivity home = (HomeActivity) getActivity();
					home.showMenu();
				}
			}
		});
		no_data_tip = (TextView) view.findViewById(R.id.no_data_tip);
		nodataView = view.findViewById(R.id.no_info_layout);
		editText = (EditText) view.findViewById(R.id.edittext);
		editText.addTextChangedListener(textWatcher);
		editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchKey = editText.getText().toString();
					if (TextUtils.isEmpty(searchKey)) {
						Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT)
								.show();
					} else {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								editText.getWindowToken(), 0);
						// A null adapter means no page has been shown yet, so there is no list or
						// footer to clear.
						if (adapter != null) {
							list.clear();
							adapter.notifyDataSetChanged();
							if (isLoadMore) {
								listView.removeFooterView(loadMoreView);
							}
						}
						isLoadMore = true;
						page = 1;
						errorTextView.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.VISIBLE);
						getResumeList();
					}
				}

				// Returning false leaves the editor action unconsumed, so default handling still
				// runs.
				return false;
			}
		});
		closeImageButton = (ImageButton) view.findViewById(R.id.close);
		closeImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText(null);
				searchKey = "";
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				if (adapter != null) {
					list.clear();
					adapter.notifyDataSetChanged();
					if (isLoadMore) {
						listView.removeFooterView(loadMoreView);
					}
				}
				isLoadMore = true;
				page = 1;
				errorTextView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				getResumeList();
			}
		});
		initLoadingView(view);
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The footer row sits at position list.size() while more pages exist, and taps on
				// it are ignored here.
				if (position < list.size() || !isLoadMore) {
					ResumeData resumeData = list.get(position);
					Intent intent = new Intent(getActivity(),
							TalentpoolResumeActivity.class);
					intent.putExtra("resumeid", resumeData.getResumeid());
					intent.putExtra("name", resumeData.getName());
					startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Non-hunters get only the notice, and no request is made.
		if (Constants.UserInfo.is_hunter == 0) {
			no_data_tip
					.setText("你目前还不是平台认证的猎头用户，无法使用人才库。如需使用请进入“个人中心”申请成为平台猎头。");
			nodataView.setVisibility(View.VISIBLE);
		} else {
			no_data_tip
					.setText("您的人才库中还没有添加任何简历，现在可以登录人人猎头网站上传简历，还能享受平台海量简历资源。");
			// A retained adapter is reattached to the newly inflated ListView. The footer is added
			// before setAdapter, as on first load, because ListView on older platform versions
			// accepts footers only before an adapter is set.
			if (adapter != null) {
				loadingLayout.setVisibility(View.GONE);
				if (isLoadMore) {
					listView.addFooterView(loadMoreView);
				}
				listView.setAdapter(adapter);
			} else {
				getResumeList();
			}
		}
	}

	private void initLoadingView(View view) {
		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) view.findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtil.logD(
				"Hunt",
				"isLoadMore="
						+ isLoadMore
						+ "   visibleLastIndex="
						+ visibleLastIndex
						+ "     totalItemCount="
						+ totalItemCount
						+ "    scrollState =" + scrollState);
		// Fires when the last visible position reaches the item count (footer included) and
		// scrolling has stopped. For example, first=8 and visible=11 give 19; with 18 rows plus
		// the footer the total is 19, so page 2 is requested.
		if (isLoadMore && !isLoading && visibleLastIndex == totalItemCount
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			page++;
			getResumeList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	private void getResumeList() {
		// Each call replaces requestHandler, so a reply for an older request (for example page 3,
		// still loading when a new search starts) reaches its own stale handler and is dropped.
		// isLoading then stays true until the newest reply arrives.
		isLoading = true;
		requestHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Only the most recent request's results are applied.
				if (this == requestHandler) {
					handler.handleMessage(msg);
				}
			}
		};
		// searchKey is null until a search is made, and "" after clearing; both denote no search.
		ResumeListAsyncTask task = new ResumeListAsyncTask(requestHandler, searchKey,
				page, count);
		task.execute();
	}

	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Replies use what 0 for success, with a List<ResumeData> in obj, and what 1 for
			// failure, with a message String in obj.
			isLoading = false;
			switch (msg.what) {
			case 0:
				loadingLayout.setVisibility(View.GONE);
				List<ResumeData> tempList = (List<ResumeData>) msg.obj;
				if (tempList != null && !tempList.isEmpty()) {
					list.addAll(tempList);
					// Page 1 builds a new adapter over the shared list. A short page, such as 7
					// results when count is 18, means there is nothing more, so no footer is
					// added.
					if (page == 1) {
						if (tempList.size() < count) {
							isLoadMore = false;
						} else {
							listView.addFooterView(loadMoreView);
						}
						adapter = new TalentpollResumeListAdapter(
								getActivity(), list);
						listView.setAdapter(adapter);
					} else {
						// A short later page is the last one, so paging stops and the footer is
						// removed.
						if (tempList.size() < count) {
							isLoadMore = false;
							listView.removeFooterView(loadMoreView);
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty reply ends paging. On page 1 it shows the empty view when there is
					// no search key, or a "no results" message for a search.
					isLoadMore = false;
					if (page == 1) {
						if (TextUtils.isEmpty(searchKey)) {
							nodataView.setVisibility(View.VISIBLE);
						} else {
							errorTextView.setVisibility(View.VISIBLE);
							errorTextView.setText("暂无搜索结果");
						}
					} else {
						listView.removeFooterView(loadMoreView);
					}
				}
				break;
			case 1:
				// A failure with nothing shown becomes an inline error and stops paging. Otherwise
				// it is shown as a toast, and a later page is rolled back so that the next bottom
				// scroll requests it again.
				if (page == 1 && list.isEmpty()) {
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
			default:
				break;
			}
		}

	};

	/**
	 * Shows the clear button only while the search box holds text.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String key = s.toString();
			if (TextUtils.isEmpty(key)) {
				closeImageButton.setVisibility(View.GONE);
			} else {
				closeImageButton.setVisibility(View.VISIBLE);
			}
		}
	};

}
