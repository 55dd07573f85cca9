/*
 * Shows a paged list of the user's applied-for positions and opens a detail screen for a tapped
 * row unless it is marked out of date. RecommendRecordAsyncTask fetches each page and reports
 * through the handler, which appends rows, manages the load-more footer and shows empty or error
 * text. Scroll callbacks track the list's end and request the next page when scrolling stops at
 * the bottom. isLoading and isLoadMore allow only one request at a time and stop paging after a
 * short page.
 */
package com.elnetro.hunt.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.center.adapter.MyRecommendRecordAdapter;
import com.elnetro.hunt.ui.center.data.RecommendJobData;
import com.elnetro.hunt.ui.center.task.RecommendRecordAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class MyRecommendRecordActivity extends BaseActivity implements OnScrollListener {

    //我申请并被推荐的职位
    private List<RecommendJobData> jobList = new ArrayList<RecommendJobData>();

    //申请记录Adapter
    private MyRecommendRecordAdapter adapter;

    //我申请的职位
    private ListView jobListView;

    //加载更多的view
    private View loadMoreView;

    //正在加载的View
    private LinearLayout loadingLayout;

    //加载失败时提示的的Text
    private TextView errorTextView;

    //是否要加载更多
    private boolean isLoadMore = true;

    //listView的尾部
    private int visibleLastIndex = 0;

    //listView的元素总数
    private int totalItemCount;

    //分页查询开始页
    private int page = 1;

    //是否有分页请求正在进行
    private boolean isLoading = false;

    //分页查询每页加载个数
    private int count = 10;

    /**
     * Runs on the main thread: what 0 delivers the page list in obj, and what 1 delivers an error
     * message string.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Cleared first so another page can be requested after either outcome.
            isLoading = false;
            switch (msg.what) {
                case 0:
                    loadingLayout.setVisibility(View.GONE);
                    List<RecommendJobData> list = (List<RecommendJobData>) msg.obj;
                    if (list != null && !list.isEmpty()) {
                        jobList.addAll(list);
                        // On the first page the footer is added before setAdapter, as older
                        // Android versions require. A first page shorter than count means every
                        // row has arrived, so no footer is added.
                        if (page == 1) {
                            if (list.size() < count) {
                                isLoadMore = false;
                            } else {
                                //满一页时显示加载更多
                                jobListView.addFooterView(loadMoreView);
                            }
                            // The adapter wraps jobList itself, so later pages just append and
                            // notify.
                            adapter = new MyRecommendRecordAdapter(getApplicationContext(), jobList);
                            jobListView.setAdapter(adapter);
                        } else {
                            // A later page shorter than count is the last one, so the footer is
                            // removed and paging stops.
                            if (list.size() < count) {
                                isLoadMore = false;
                                jobListView.removeFooterView(loadMoreView);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null or empty page ends paging. On page 1 it means nothing was applied
                        // for; on later pages the footer is taken away.
                        isLoadMore = false;
                        if (page == 1) {
                            errorTextView.setVisibility(View.VISIBLE);
                            errorTextView.setText("没有申请的职位");
                        } else {
                            jobListView.removeFooterView(loadMoreView);
                        }
                    }
                    break;
                case 1:
                    // A failure before any rows are shown replaces the loading view with the
                    // message and disables scroll loading.
                    if (page == 1 && jobList.isEmpty()) {
                        isLoadMore = false;
                        loadingLayout.setVisibility(View.GONE);
                        errorTextView.setText((String) msg.obj);
                        errorTextView.setVisibility(View.VISIBLE);
                    } else {
                        // Rolling page back makes the next bottom scroll retry the failed page
                        // rather than skip it. For example, a failed page 4 leaves page at 3.
                        page--;
                        Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG)
                            .show();
                    }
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
        screenHeight = metric.heightPixels; // 屏幕高度（像素）
        // For a 1500-pixel-high screen, 1500 / 150 = 10 and 10 * 1.5 = 15 rows per request. The
        // handler compares page sizes against the same value.
        count = (int) ((screenHeight / 150) * 1.5);
        ((TextView) findViewById(R.id.title)).setText("我的申请记录");
        View backView = findViewById(R.id.backLayout);
        backView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Finishes without setting a result for the caller.
                finish();
            }
        });
        initLoadingView();
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
        jobListView = (ListView) findViewById(R.id.data_list);
        jobListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the footer at position jobList.size() are ignored while more pages may
                // load. Once isLoadMore is false, the footer is gone.
                if (position < jobList.size() || !isLoadMore) {
                    RecommendJobData recommendJobData = jobList.get(position);
                    // Entries with outofdate 1 only show a toast and never open the detail screen.
                    if(recommendJobData.getOutofdate()==1){
                        Toast.makeText(getApplicationContext(), "该职位已过期！", Toast.LENGTH_LONG).show();
                    }else{
                        Intent intent = new Intent(MyRecommendRecordActivity.this,
                                RecommendDetailActivity.class);
                        // The whole item is passed as an extra, so RecommendJobData travels as a
                        // Serializable or Parcelable value.
                        intent.putExtra("recommendJobData", recommendJobData);
                        // Started without a request code, so returning from the detail screen does
                        // not change this list.
                        startActivity(intent);
                    }
                }
            }
        });
        jobListView.setOnScrollListener(this);
        getJobList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initLoadingView() {
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        errorTextView = (TextView) findViewById(R.id.error_message);
        errorTextView.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back falls through to the default handling, so no result is set.
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    private void getJobList() {
        // Set before the task starts so scroll events cannot start an overlapping request until
        // the handler clears it.
        isLoading = true;
        RecommendRecordAsyncTask task = new RecommendRecordAsyncTask(handler, page, count);
        task.execute();
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogUtil.logD("Hunt", "isLoadMore=" + isLoadMore + "   visibleLastIndex=" + visibleLastIndex
                + "     totalItemCount=" + totalItemCount + "    scrollState =" + scrollState);
        // Fetches the next page only when more may exist, nothing is loading, the last row (footer
        // included) is visible and scrolling is idle. For example, firstVisibleItem 8 plus 12
        // visible rows give 20, which equals 20 total items, so the next page is requested.
        if (isLoadMore && !isLoading && visibleLastIndex == totalItemCount
                && scrollState == SCROLL_STATE_IDLE) {
            page++;
            getJobList();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Only stores positions; loading waits for onScrollStateChanged so it fires once when
        // scrolling stops.
        visibleLastIndex = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

}
