/*
 * Shows a paged, pull-to-refresh list of feed entries for the user id passed under USER_ID,
 * loading pages through FeedListTask and handling every result on one Handler. onRefresh and
 * onLoadMore detach the list listener and start a load, and handleMessage reattaches it on each
 * message, so a second pull cannot start while a load is pending. Message 0 appends to or replaces
 * the rows and advances page, -1 reports a failure, and 10, 11 and 12 act on the row index carried
 * in obj. Results from the detail and post screens return through onActivityResult, which patches
 * or reloads the list.
 */
package com.elnetro.hunt.activity.lietouquan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elsato.view.util.AbPullListView;
import com.elsato.view.util.listener.AbOnListViewListener;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.find.HunterVerifyActivity;
import com.elnetro.hunt.activity.lietouquan.adapter.LietouQuanAdapter;
import com.elnetro.hunt.activity.lietouquan.data.FeedInfo;
import com.elnetro.hunt.activity.lietouquan.task.FeedFollowTask;
import com.elnetro.hunt.activity.lietouquan.task.FeedListTask;
import com.elnetro.hunt.application.HuntApplication;

import java.util.ArrayList;
import java.util.List;

public class MyLietouActivity extends BaseActivity implements AbOnListViewListener {
    /**
     * Intent extra key whose string value loadData reads on every load and passes to FeedListTask.
     */
    public static final String USER_ID="uid";

    private AbPullListView listView;
    private LietouQuanAdapter adapter;

    /**
     * Next page to request; it advances only after a non-empty page arrives, so once the first
     * page is shown it is 2.
     */
    private int page=1;
    /**
     * Page size sent with each request; a page shorter than this is taken as the last one and
     * turns off pull-to-load.
     */
    private int count=30;

    /**
     * Decides in handleMessage whether results are appended or replace the list; it starts true,
     * so the first load from initView appends to the empty list.
     */
    private boolean isLoadMore=true;
    /**
     * Index of the row last acted on; onActivityResult replaces that row and resets this to -1,
     * which means no row is pending.
     */
    private int currentEnterIndex=-1;
    private List<FeedInfo> list=new ArrayList();
    /**
     * Last feed id seen, sent with each load as a cursor; onLoadMore sets it and refresh resets it
     * to "0".
     */
    private String min_feed_id="0";

    /**
     * Read from the intent in onCreate; 1 selects the own-list title and an empty state that
     * offers to post, and any other value gives a plain empty state.
     */
    private int view_type=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lietou_quan_my_list_layout);
        view_type=getIntent().getIntExtra("view_type",0);
        if (view_type==1){
            initTitleView(true,false,"我的实名勾搭");
        }else{
            initTitleView(true,false,"他的实名勾搭");
        }
        initView();
    }

    private void toHunterVerifyActivity(){
        Intent intent=new Intent(this, HunterVerifyActivity.class);
        startActivity(intent);
    }

    /**
     * Offers to open HunterVerifyActivity; the negative button has no listener and only closes the
     * dialog.
     */
    private void showHunterVerifyDialog(){
        new AlertDialog.Builder(this, R.style.Dialog_Theme).setTitle("提示")
                .setMessage("亲，你还未通过猎头认证。立刻前往认证玩转猎头圈。")
                .setNegativeButton("取消",null)
                .setPositiveButton("前往认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toHunterVerifyActivity();
                    }
                }).show();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, queued messages are dropped and the result ignored,
            // so no view is touched during teardown.
            if (isFinishing()) {
                this.removeCallbacksAndMessages(null);
                return;
            }
            // Restores the listener that onRefresh and onLoadMore removed; this runs for every
            // message, not only for load results.
            listView.setAbOnListViewListener(MyLietouActivity.this);
            stopLoading();
            switch (msg.what) {
                // load failed
                case -1:
                    String message=(String)msg.obj;
                    // With no rows yet, the error fills the screen with a retry that reloads the
                    // current page; otherwise the rows stay, only the pull indicator stops, and a
                    // toast shows.
                    if (list==null||list.isEmpty()){
                        stopLoading(message, "重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startLoading();
                                loadData(page);
                            }
                        });
                    }else{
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
                    // A refresh empties the list before the result is checked, so a refresh that
                    // returns no rows ends in the empty state below.
                    if (!isLoadMore) {
                        page = 1;
                        list.clear();
                    }
                    List<FeedInfo> tempList=(List)msg.obj;
                    if (tempList == null || tempList.isEmpty()) {
                        if (list==null||list.isEmpty()){
                            if (view_type==1){
                                stopLoading("你还没发布实名勾搭", "立即发布", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Posting requires the user's verify flag to equal "1";
                                        // otherwise the verification dialog is shown instead of
                                        // PostFeedActivity.
                                        if (HuntApplication.getInstance().getUser_2().getHuntInfo().getVerify().equals("1")){
                                            Intent intent=new Intent(MyLietouActivity.this, PostFeedActivity.class);
                                            intent.putExtra("currentType", 0);
                                            // Request code 1 makes onActivityResult reload the
                                            // list after a successful post.
                                            startActivityForResult(intent, 1);
                                        }else{
                                            showHunterVerifyDialog();
                                        }
                                    }
                                });
                            }else{
                                stopLoading("暂无数据", "", null);
                            }
                        }else{
                            // Rows already exist, so an empty load-more page means the end:
                            // pull-to-load is turned off and the footer removed.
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
                        // Refresh path: page was reset to 1 above and now advances to 2, because
                        // page 1 is what is on screen.
                        page++;
                        list.addAll(tempList);
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                    }
                    listView.stopLoadMore(true);
                    // Removing before adding keeps the footer from being added a second time as
                    // more pages load.
                    listView.removeFooterView(listView.getFooterView());
                    listView.addFooterView(listView.getFooterView());
                    // Example: with count 30, a page of 12 rows turns off pull-to-load and drops
                    // the footer, while a full page of 30 leaves it on.
                    if (tempList.size() < count) {
                        listView.setPullLoadEnable(false);
                        listView.removeFooterView(listView.getFooterView());
                    }
                    break;
                // open the feed detail
                case 10:
                    // obj carries the clicked row's index; it is kept so the result from
                    // FeedDetailActivity (request 3) can replace that row.
                    currentEnterIndex = (Integer) msg.obj;
                    FeedInfo enterFeedInfo = list.get(currentEnterIndex);
                    Intent detailIntent = new Intent(MyLietouActivity.this, FeedDetailActivity.class);
                    detailIntent.putExtra("feedInfo", enterFeedInfo);
                    startActivityForResult(detailIntent, 3);
                    break;
                // toggle thumb-up
                case 11:
                    currentEnterIndex = (Integer) msg.obj;
                    FeedInfo tempFeed = list.get(currentEnterIndex);
                    // Flips the thumb-up flag between 1 and 0 and moves the count by one, never
                    // below 0; for example flag 1 with count 0 becomes flag 0 with count 0.
                    int is_tu = tempFeed.getAlready_thumbup();
                    if (is_tu == 1) {
                        int tu_count = tempFeed.getThumbup_count();
                        tu_count--;
                        if (tu_count < 0) {
                            tu_count = 0;
                        }
                        tempFeed.setThumbup_count(tu_count);
                        tempFeed.setAlready_thumbup(0);
                    } else {
                        int tu_count = tempFeed.getThumbup_count();
                        tu_count += 1;
                        tempFeed.setThumbup_count(tu_count);
                        tempFeed.setAlready_thumbup(1);
                    }
                    list.remove(currentEnterIndex);
                    list.add(currentEnterIndex, tempFeed);
                    adapter.notifyDataSetChanged();
                    // The row is updated before the request is sent, and the task gets the new
                    // flag, so the server call asks for the state now on screen.
                    FeedFollowTask thumbupTask = new FeedFollowTask(getApplicationContext(), handler, tempFeed.getFeed_id(), tempFeed.getAlready_thumbup());
                    thumbupTask.execute();
                    break;
                // remember the selected item
                case 12:
                    // Only records the index, so a later onActivityResult knows which row to
                    // replace.
                    currentEnterIndex = (Integer) msg.obj;
                    break;
            }
        }
    };



    private void initView() {
        listView = (AbPullListView) findViewById(R.id.mListView);
        adapter = new LietouQuanAdapter(this, listView, handler, list,imageLoader);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        startLoading();
        loadData(page);

    }

    /**
     * Requests the given page for the intent's uid, with min_feed_id as cursor; the task is given
     * handler, whose cases 0 and -1 deal with load results.
     */
    private void loadData(int page) {
        String uid=getIntent().getStringExtra(USER_ID);
        FeedListTask task = new FeedListTask(this, handler, page, count,uid,min_feed_id);
        task.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 1 is the post screen, so the current page is reloaded behind the full-screen
            // spinner.
            if (requestCode == 1) {
                startLoading();
                loadData(page);
            } else {
                // Any other request: without data the list is refreshed; with data the row at
                // currentEnterIndex is replaced by the returned feedInfo, or removed when that
                // extra is missing.
                if (data==null){
                    listView.updateRefresh();
                }else{
                    FeedInfo feedInfo=(FeedInfo)data.getSerializableExtra("feedInfo");
                    if (currentEnterIndex>-1){
                        list.remove(currentEnterIndex);
                        if (feedInfo!=null){
                            list.add(currentEnterIndex, feedInfo);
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
        // Pull-down refresh resets the cursor and asks for page 1; page itself is reset only when
        // the result arrives.
        isLoadMore = false;
        min_feed_id="0";
        loadData(1);
        // The listener stays removed until handleMessage puts it back, which blocks overlapping
        // loads.
        listView.setAbOnListViewListener(null);
    }

    @Override
    public void onLoadMore() {
        // Load-more needs at least one row, because the cursor is the last row's feed id.
        if (list != null && list.size() > 0) {
            isLoadMore = true;
            min_feed_id=list.get(list.size()-1).getFeed_id();
            loadData(page);
            listView.setAbOnListViewListener(null);
        }
    }
}
