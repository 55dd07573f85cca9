/*
 * Shows a paged list of followed companies and opens a company's detail screen when a row is
 * tapped. FollowedRecordAsyncTask fetches each page and reports back through the handler, which
 * appends rows, manages the load-more footer and shows empty or error text. Scroll callbacks
 * record where the list ends and request the next page once scrolling stops at the bottom.
 * isLoading and isLoadMore keep requests to one at a time and stop them after a short page. When
 * the detail screen returns RESULT_OK, that company is dropped from the list, and leaving this
 * screen then passes RESULT_OK back to the caller.
 */
package com.elnetro.hunt.ui.center;

import android.app.Activity;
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
import com.elnetro.hunt.ui.center.adapter.MyFollowedRecordAdapter;
import com.elnetro.hunt.ui.center.data.FollowedCompany;
import com.elnetro.hunt.ui.center.task.FollowedRecordAsyncTask;
import com.elnetro.hunt.ui.position.CompanyDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MyFollowedRecordActivity extends BaseActivity implements OnScrollListener {
    //关注的公司
    private List<FollowedCompany> jobList = new ArrayList<FollowedCompany>();

    //公司Adapter
    private MyFollowedRecordAdapter adapter;

    //关注的公司
    private ListView jobListView;

    //加载更多的view
    private View loadMoreView;

    //正在加载的View
    private LinearLayout loadingLayout;

    //加载失败时提示的的Text
    private TextView errorTextView;

    //是否要加载更多
    private boolean isLoadMore = true;

    //是否有分页请求正在进行
    private boolean isLoading = false;

    //listView的尾部
    private int visibleLastIndex = 0;

    //listView的元素总数
    private int totalItemCount;

    //分页查询开始页
    private int page = 1;

    //分页查询每页加载个数
    private int count = 10;

    //是否需要回退刷新
    private boolean backRefresh = false;

    //当前关注的公司
    private FollowedCompany curFollowedCompany;

    /**
     * Runs on the main thread: what 0 carries the page's list in obj, and what 1 carries an error
     * message string.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Cleared before either branch runs, so a later scroll can start another request
            // whether this one succeeded or failed.
            isLoading = false;
            switch (msg.what) {
                case 0:
                    loadingLayout.setVisibility(View.GONE);
                    List<FollowedCompany> list = (List<FollowedCompany>) msg.obj;
                    if (list != null && !list.isEmpty()) {
                        jobList.addAll(list);
                        // On the first page the footer is added before setAdapter, because older
                        // Android versions only accept a footer added before the adapter is set.
                        if (page == 1) {
                            // A page shorter than count is taken as the last one. For example,
                            // with count 15, a first page of 9 rows turns off further loading and
                            // no footer is shown.
                            if (list.size() < count) {
                                isLoadMore = false;
                            } else {
                                //满一页时显示加载更多
                                jobListView.addFooterView(loadMoreView);
                            }
                            // The adapter wraps jobList itself, so later pages only need addAll
                            // plus notifyDataSetChanged.
                            adapter = new MyFollowedRecordAdapter(getApplicationContext(), jobList);
                            jobListView.setAdapter(adapter);
                        } else {
                            if (list.size() < count) {
                                isLoadMore = false;
                                jobListView.removeFooterView(loadMoreView);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null or empty page ends paging. On page 1 it means nothing is
                        // followed; on later pages the footer is simply removed.
                        isLoadMore = false;
                        if (page == 1) {
                            errorTextView.setVisibility(View.VISIBLE);
                            errorTextView.setText("没有关注的公司");
                        } else {
                            jobListView.removeFooterView(loadMoreView);
                        }
                    }
                    break;
                case 1:
                    // A failure with nothing shown yet swaps the loading view for the message and
                    // stops scroll loading.
                    if (page == 1 && jobList.isEmpty()) {
                        isLoadMore = false;
                        loadingLayout.setVisibility(View.GONE);
                        errorTextView.setText((String) msg.obj);
                        errorTextView.setVisibility(View.VISIBLE);
                    } else {
                        // For a later page the number is rolled back so the next bottom scroll
                        // retries it. For example, a failed page 3 leaves page at 2, and the retry
                        // raises it to 3 again.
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
        setContentView(R.layout.more_app_layout);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        screenHeight = metric.heightPixels; // 屏幕高度（像素）
        // For a 1500-pixel-high screen, 1500 / 150 = 10 and 10 * 1.5 = 15 rows per request. The
        // handler uses the same count to detect the last page.
        count = (int) ((screenHeight / 150) * 1.5);
        ((TextView) findViewById(R.id.title)).setText("我关注的公司");
        View backView = findViewById(R.id.backLayout);
        backView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Goes through back() so a pending RESULT_OK reaches the caller.
                back();
            }
        });
        initLoadingView();
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
        jobListView = (ListView) findViewById(R.id.listview);
        jobListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at position jobList.size(), so taps on it are ignored while more
                // pages may come. Whenever isLoadMore is false, the footer has been removed or was
                // never added.
                if (position < jobList.size() || !isLoadMore) {
                    // Kept so onActivityResult knows which entry to remove.
                    curFollowedCompany = jobList.get(position);
                    Intent intent = new Intent(MyFollowedRecordActivity.this,
                            CompanyDetailActivity.class);
                    intent.putExtra("companyid", curFollowedCompany.getCompanyid());
                    startActivityForResult(intent, 1);
                }
            }
        });
        jobListView.setOnScrollListener(this);
        getJobList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK removes the company last opened. If it was the last
        // row, the empty-list text is shown.
        if (resultCode == Activity.RESULT_OK && 1 == requestCode) {
            backRefresh = true;
            jobList.remove(curFollowedCompany);
            adapter.notifyDataSetChanged();
            if (jobList.isEmpty()) {
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText("没有关注的公司");
            }
        }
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
        switch (keyCode) {
            // Back is consumed and routed through back() so the result is set before finishing.
            case KeyEvent.KEYCODE_BACK:
                back();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void back() {
        // RESULT_OK is set only if a company was removed while this screen was open.
        if (backRefresh) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    private void getJobList() {
        // Set before the task starts so scroll events cannot launch a second request until the
        // handler clears it.
        isLoading = true;
        FollowedRecordAsyncTask task = new FollowedRecordAsyncTask(handler, page, count);
        task.execute();
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogUtil.logD("Hunt", "isLoadMore=" + isLoadMore + "   visibleLastIndex=" + visibleLastIndex
                + "     totalItemCount=" + totalItemCount + "    scrollState =" + scrollState);
        // Loads only when more may exist, nothing is in flight, the last row (footer included) is
        // visible and scrolling has stopped. For example, firstVisibleItem 5 and 10 visible rows
        // give visibleLastIndex 15; with 15 total items, page 2 is fetched.
        if (isLoadMore && !isLoading && visibleLastIndex == totalItemCount
                && scrollState == SCROLL_STATE_IDLE) {
            page++;
            getJobList();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Only records positions, so the load decision waits for onScrollStateChanged and fires
        // once when scrolling settles.
        visibleLastIndex = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

}
