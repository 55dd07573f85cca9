/*
 * Shows the current user's own anonymous posts as a paged pull-to-refresh list, using
 * TucaoListTask restricted by setOnlyMine and one Handler for every result. Refresh and load-more
 * detach the list listener until handleMessage runs; message 0 appends to or replaces the rows and
 * advances page, and -1 reports a failure. Messages 10 and 11 carry a row index in obj, either to
 * open the detail screen or to toggle a thumb-up on screen before TucaoFollowTask is sent.
 * onActivityResult reloads after posting and patches the returned row after the detail screen.
 */
package com.elnetro.hunt.activity.lietouquan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elsato.view.util.AbPullListView;
import com.elsato.view.util.listener.AbOnListViewListener;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.lietouquan.adapter.TucaoAdapter;
import com.elnetro.hunt.activity.lietouquan.data.Tucao;
import com.elnetro.hunt.activity.lietouquan.task.TucaoFollowTask;
import com.elnetro.hunt.activity.lietouquan.task.TucaoListTask;

import java.util.ArrayList;
import java.util.List;

public class MyTucaoActivity extends BaseActivity implements AbOnListViewListener {
    private AbPullListView listView;
    private TucaoAdapter adapter;

    /**
     * Next page to request, advanced after each non-empty result; no cursor is sent, so paging
     * rests on this number alone.
     */
    private int page = 1;
    /**
     * Page size per request; a shorter page is treated as the last and turns off pull-to-load.
     */
    private int count = 30;

    /**
     * Chooses append or replace in handleMessage; it starts true, so the first load appends to the
     * empty list.
     */
    private boolean isLoadMore = true;
    /**
     * Row index last opened or thumbed; -1 means no row is pending for onActivityResult.
     */
    private int currentEnterIndex = -1;
    private List<Tucao> list = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lietou_quan_my_list_layout);
        // Both branches set the same title, so view_type does not change this screen.
        int view_type = getIntent().getIntExtra("view_type", 0);
        if (view_type == 1) {
            initTitleView(true, false, "我的匿名八卦");
        } else {
            initTitleView(true, false, "我的匿名八卦");
        }
        initView();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After finishing starts, pending messages are cleared and results ignored, so views
            // are not touched during teardown.
            if (isFinishing()) {
                this.removeCallbacksAndMessages(null);
                return;
            }
            // Puts back the listener removed by onRefresh and onLoadMore, on every message.
            listView.setAbOnListViewListener(MyTucaoActivity.this);
            stopLoading();
            switch (msg.what) {
                // load failed
                case -1:
                    String message = (String) msg.obj;
                    // With no rows the error takes the whole screen with a retry of the current
                    // page; with rows, only the indicator stops and a toast shows.
                    if (list == null || list.isEmpty()) {
                        stopLoading(message, "重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startLoading();
                                loadData(page);
                            }
                        });
                    } else {
                        listView.setAbOnListViewListener(MyTucaoActivity.this);
                        if (isLoadMore) {
                            listView.stopLoadMore(true);
                        } else {
                            listView.stopRefresh();
                        }
                        showToast(message);
                    }
                    break;
                // page loaded
                case 0:
                    // A refresh clears the rows first, so an empty refresh result shows the post
                    // prompt below.
                    if (!isLoadMore) {
                        page = 1;
                        list.clear();
                    }
                    List<Tucao> tempList = (List<Tucao>) msg.obj;
                    if (tempList == null || tempList.isEmpty()) {
                        if (list == null || list.isEmpty()) {
                            // The empty state always offers posting, with currentType 1 and
                            // request code 1 so onActivityResult reloads afterwards.
                            stopLoading("你还没发布吐槽", "立即发布", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyTucaoActivity.this, PostFeedActivity.class);
                                    intent.putExtra("currentType", 1);
                                    startActivityForResult(intent, 1);
                                }
                            });
                        } else {
                            // An empty load-more page after existing rows means no more pages, so
                            // pull-to-load and the footer are removed.
                            if (isLoadMore) {
                                listView.setPullLoadEnable(false);
                                listView.removeFooterView(listView.getFooterView());
                            } else {
                                listView.stopRefresh();
                            }
                        }
                        return;
                    }
                    listView.setVisibility(View.VISIBLE);
                    if (isLoadMore) {
                        list.addAll(tempList);
                        adapter.notifyDataSetChanged();
                        page++;
                    } else {
                        list.clear();
                        // Refresh path: page goes from 1 to 2 because page 1 is now shown.
                        page++;
                        list.addAll(tempList);
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                    }
                    listView.stopLoadMore(true);
                    // Removing before adding keeps a single footer across repeated loads.
                    listView.removeFooterView(listView.getFooterView());
                    listView.addFooterView(listView.getFooterView());
                    // Example: with count 30, 7 rows end paging and drop the footer, and 30 rows
                    // keep load-more on.
                    if (tempList.size() < count) {
                        listView.setPullLoadEnable(false);
                        listView.removeFooterView(listView.getFooterView());
                    }
                    break;
                // open the tucao detail
                case 10:
                    currentEnterIndex = (Integer) msg.obj;
                    Intent intent = new Intent(MyTucaoActivity.this, TucaoDetailActivity.class);
                    // Only the tc_id is passed; the detail screen's result returns under request
                    // code 4 with a "tucao" extra.
                    intent.putExtra("tc_id", list.get(currentEnterIndex).getTc_id());
                    startActivityForResult(intent, 4);
                    break;
                // toggle thumb-up
                case 11:
                    currentEnterIndex = (Integer) msg.obj;
                    Tucao tucao = list.get(currentEnterIndex);
                    int is_tu = tucao.getAlready_thumbup();
                    // Toggles the flag and count together, clamped at 0; for example flag 0 with
                    // count 5 becomes flag 1 with count 6.
                    if (is_tu == 1) {
                        int tu_count = tucao.getThumbup_count();
                        tu_count--;
                        if (tu_count < 0) {
                            tu_count = 0;
                        }
                        tucao.setThumbup_count(tu_count);
                        tucao.setAlready_thumbup(0);
                    } else {
                        int tu_count = tucao.getThumbup_count();
                        tu_count += 1;
                        tucao.setThumbup_count(tu_count);
                        tucao.setAlready_thumbup(1);
                    }
                    list.remove(currentEnterIndex);
                    list.add(currentEnterIndex, tucao);
                    adapter.notifyDataSetChanged();
                    // The request carries the already-flipped flag, matching what the row now
                    // shows.
                    TucaoFollowTask thumbupTask = new TucaoFollowTask(getApplicationContext(), handler, tucao.getTc_id(), tucao.getAlready_thumbup());
                    thumbupTask.execute();
                    break;
            }
        }
    };


    private void initView() {
        listView = (AbPullListView) findViewById(R.id.mListView);
        adapter = new TucaoAdapter(this, listView, handler, list, imageLoader);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        startLoading();
        loadData(page);

    }

    /**
     * Always sends page and count with the only-mine restriction; onRefresh passes 1, while the
     * other callers pass page.
     */
    private void loadData(int page) {
        TucaoListTask task = new TucaoListTask(this, handler, page, count);
        task.setOnlyMine();
        task.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // After a successful post (request 1), the current page is reloaded behind the
            // full-screen spinner.
            if (requestCode == 1) {
                startLoading();
                loadData(page);
            } else {
                // Without data the list is refreshed; with data the row at currentEnterIndex is
                // replaced by the returned tucao, or removed when it is missing.
                if (data == null) {
                    listView.updateRefresh();
                } else {
                    Tucao tucao = (Tucao) data.getSerializableExtra("tucao");
                    if (currentEnterIndex > -1) {
                        list.remove(currentEnterIndex);
                        if (tucao != null) {
                            list.add(currentEnterIndex, tucao);
                        }
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                        currentEnterIndex = -1;
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // No cursor is kept here; the refresh just asks for page 1, and page is reset when the
        // result arrives.
        isLoadMore = false;
        loadData(1);
        // The listener stays off until handleMessage runs, so pulls cannot overlap a pending load.
        listView.setAbOnListViewListener(null);
    }

    @Override
    public void onLoadMore() {
        // Load-more runs only when rows exist and asks for page, which already points past the
        // last loaded page.
        if (list != null && list.size() > 0) {
            isLoadMore = true;
            loadData(page);
            listView.setAbOnListViewListener(null);
        }
    }
}
