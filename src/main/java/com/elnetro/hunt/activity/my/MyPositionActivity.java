/*
 * Lists the positions a user has published, in pages loaded by MyPositionTask, with
 * pull-to-refresh and load-more on an AbPullListView. Every task result reaches one handler, which
 * merges pages into the shared positions list, moves the page counter and re-attaches the list
 * listener that onRefresh and onLoadMore detach while a request runs. A long press offers editing
 * through PublishPositionActivity or closing through ClosePositionTask, and a successful publish
 * or edit return triggers a page-1 reload. Tapping a row either opens the position's detail or, in
 * any other mode, returns its id to the caller.
 */
package com.elnetro.hunt.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.elsato.view.util.AbPullListView;
import com.elsato.view.util.listener.AbOnListViewListener;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.activity.find.HunterVerifyActivity;
import com.elnetro.hunt.activity.find.LietouquanPositionDetailActivity;
import com.elnetro.hunt.activity.find.PublishPositionActivity;
import com.elnetro.hunt.activity.my.adapter.MyPositionAdapter;
import com.elnetro.hunt.activity.my.task.ClosePositionTask;
import com.elnetro.hunt.activity.my.task.MyPositionTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Position;

import java.util.ArrayList;
import java.util.List;

public class MyPositionActivity extends BaseActivity implements AbOnListViewListener {

    /**
     * INTENT_USER_ID is compared with the current user to set isMe. For INTENT_ACTION_TYPE only
     * ACTION_TYPE_DETAIL is tested; any other value, including a missing one, makes a tap return
     * the position id as the result.
     */
    public static final String INTENT_USER_ID = "intentUserId";
    public static final String INTENT_ACTION_TYPE = "intentActionType";
    public static final String ACTION_TYPE_PUBLISH = "actionTypePublish";
    public static final String ACTION_TYPE_DETAIL = "actionTypeDetail";

    private static final int REQUEST_PUBLISH_POSITION = 1;

    private AbPullListView abPullListView;

    private List<Position> positions;
    private MyPositionAdapter myPositionAdapter;
    private MyPositionTask myPositionTask;
    private ClosePositionTask closePositionTask;

    /**
     * Starts true, so the first load from onCreate goes through the handler's append branch;
     * onRefresh sets it false and onLoadMore sets it true.
     */
    private Boolean isLoadMore = true;
    /**
     * Next page to request. Each non-empty response advances it: the first page loads, page
     * becomes 2, one load-more fetches 2 and leaves 3.
     */
    private Integer page = 1;
    /**
     * Value of page before the last refresh reset it, so a failed refresh can put it back.
     */
    private Integer pageBeforeRefresh = 1;
    /**
     * True only when the intent's user id equals the current user's id; a missing extra gives
     * false.
     */
    private Boolean isMe;

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // 如果Activity界面已经消亡，则不再执行Handler
            if (isFinishing()) {
                removeCallbacksAndMessages(null);
                return;
            }
            closeProgress();
            // onRefresh and onLoadMore detach the listener while a request runs, so a second pull
            // cannot start an overlapping request; every reply re-attaches it here.
            abPullListView.setAbOnListViewListener(MyPositionActivity.this);            
            switch (msg.what) {
                // Reloads from page 1, showing the loading state first.
                case 2:
                    startLoading();
                    onRefresh();
                    break;
                // obj carries the List<Position> of the requested page.
                case 1:
                    stopLoading();
                    List<Position> handlerPositions = (List<Position>) msg.obj;
                    if (handlerPositions == null || handlerPositions.isEmpty()) {
                        // A page of 1 means the first page was requested (first load or refresh),
                        // so old rows are dropped before deciding whether the list is empty.
                        if (page == 1) {
                            positions.clear();
                        }
                        // With no rows at all, the owner gets a publish button gated on the verify
                        // flag being "1", and anyone else gets a plain message. Returning here
                        // skips the refresh and footer handling below.
                        if (positions == null || positions.isEmpty()) {
                            if (isMe) {
                                stopLoading("你还没发布职位", "立刻发布", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (HuntApplication.getInstance().getUser_2().getHuntInfo().getVerify()
                                                .equals("1")) {
                                            toPublishPositionActivity();
                                        } else {
                                            showHunterVerifyDialog();
                                        }
                                    }
                                });
                            } else {
                                stopLoading("暂无数据", null, null);
                            }
                            return;
                        }
                        // Rows exist but this page was empty: after load-more there are no more
                        // pages, so loading is turned off and the footer removed; after a refresh
                        // only the animation ends.
                        if (isLoadMore) {
                            abPullListView.stopLoadMore(true);
                            abPullListView.setPullLoadEnable(false);
                            abPullListView.removeFooterView(abPullListView.getFooterView());
                        } else {
                            abPullListView.stopRefresh();
                        }
                        return;
                    }
                    // 列表数据请求成功，显示列表，清除缺省页
                    abPullListView.setVisibility(View.VISIBLE);
                    // Appends the page. A page shorter than BaseTask.PAGE_COUNT is treated as the
                    // last one, so load-more is turned off and the footer removed.
                    if (isLoadMore) {
                        positions.addAll(handlerPositions);
                        myPositionAdapter.notifyDataSetChanged();
                        page++;
                        abPullListView.stopLoadMore(true);
                        if (handlerPositions.size() < BaseTask.PAGE_COUNT) {
                            abPullListView.setPullLoadEnable(false);
                            abPullListView.removeFooterView(abPullListView.getFooterView());
                        }
                    } else {
                        // A refresh replaces every row, and page goes from 1 to 2 so the next
                        // load-more asks for page 2.
                        positions.clear();
                        page++;
                        positions.addAll(handlerPositions);
                        myPositionAdapter.notifyDataSetChanged();
                        abPullListView.stopRefresh();
                    }
                    break;
                // A load failure whose obj holds the message to show.
                case -10:
                    // With nothing on screen the error fills the page, and its retry button reuses
                    // the current page and isLoadMore values.
                    if (positions.isEmpty()) {
                        stopLoading(msg.obj.toString(), "重新加载", new View.OnClickListener() {

                            public void onClick(View view) {
                                startLoading();
                                getMyPositionData();
                            }
                        });                  
                    }
                    else {
                        showToast(msg.obj.toString());
                        if (isLoadMore) {
                            abPullListView.stopLoadMore(true);
                        } else {
                            // Puts back the page saved by onRefresh: at page 3 a refresh sets 1,
                            // and this failure restores 3 so load-more continues where it stopped.
                            page = pageBeforeRefresh;
                            abPullListView.stopRefresh();
                        }
                    }
                    break;
                // Only shows the text carried in obj.
                case -2:
                    showToast(msg.obj.toString());
                    break;               
                default:

            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_position);
        // Compared once at creation; isMe decides which empty state the handler shows.
        isMe = HuntApplication.getInstance().getUser_2().getId()
                .equals(getIntent().getStringExtra(INTENT_USER_ID));
        initView();
        startLoading();
        getMyPositionData();
    }

    protected void onDestroy() {
        if (myPositionTask != null && !myPositionTask.isCancelled()) {
            myPositionTask.cancel(true);
        }
        if (closePositionTask != null && !closePositionTask.isCancelled()) {
            closePositionTask.cancel(true);
        }
        super.onDestroy();
    }

    private void initView() {
        initTitleView(true, false, "我的职位列表");
        initListView();
    }

    private void initListView() {
        positions = new ArrayList<Position>();
        myPositionAdapter = new MyPositionAdapter(this, positions);
        abPullListView = (AbPullListView) findViewById(R.id.aplv_my_position_list);
        abPullListView.setAdapter(myPositionAdapter);
        abPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The mode is read from the intent at tap time. The detail branch takes the item
                // from the adapter view, while the other branch indexes positions with position -
                // 1.
                if (ACTION_TYPE_DETAIL.equals(getIntent().getStringExtra(INTENT_ACTION_TYPE))) {
                    toLietouquanPositionDetailActivity(
                            ((Position) parent.getItemAtPosition(position)).getId());
                } else {
                    Position data = positions.get(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra("position_id", data.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        abPullListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row opens the edit, delete and cancel menu; returning true consumes the long
                // press so no click follows.
                showDeletePositionDialog((Position) parent.getItemAtPosition(position));
                return true;
            }
        });
    }

    private void getMyPositionData() {
        // The task is handed the page value at call time, so page must be set before this call.
        myPositionTask = new MyPositionTask(this, handler, page);
        myPositionTask.execute();
    }

    private void toLietouquanPositionDetailActivity(String positionId) {
        Intent intent = new Intent(this, LietouquanPositionDetailActivity.class);
        intent.putExtra("intentPositionId", positionId);
        intent.putExtra("intentType",
                "actionTypeLietouquan");
        startActivity(intent);
    }

    private void toPublishPositionActivity() {
        startActivityForResult(new Intent(this, PublishPositionActivity.class),
                REQUEST_PUBLISH_POSITION);
    }

    private void showHunterVerifyDialog() {
        // Only the positive button leads anywhere, to the verification screen; the negative one
        // just dismisses.
        new AlertDialog.Builder(this, R.style.Dialog_Theme).setTitle("提示")
                .setMessage("亲，你还未通过猎头认证。立刻前往认证，勾搭同行一起做单。")
                .setNegativeButton("取消", null)
                .setPositiveButton("前往认证", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toHunterVerifyActivity();
                    }
                }).show();
    }

    private void toHunterVerifyActivity() {
        startActivity(new Intent(this, HunterVerifyActivity.class));
    }

    private void showDeletePositionDialog(final Position position) {
        final String[] items = new String[] { "编辑", "删除", "取消" };
        new AlertDialog.Builder(this, R.style.Dialog_Theme).setTitle("操作")
                .setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes items: 0 edits, 1 closes the position, and 2 does nothing
                        // beyond dismissing the dialog.
                        if (which == 0) {
                            Intent intent = new Intent(MyPositionActivity.this,
                                    PublishPositionActivity.class);
                            // The position itself goes to the publish screen; a RESULT_OK return
                            // comes back under REQUEST_PUBLISH_POSITION and reloads the list.
                            intent.putExtra("position", position);
                            startActivityForResult(intent, REQUEST_PUBLISH_POSITION);
                        } else if (which == 1) {
                            // The progress dialog stays up until the handler's next message, which
                            // calls closeProgress first.
                            showProgressDialog();
                            closePositionTask = new ClosePositionTask(MyPositionActivity.this,
                                    handler, position.getId());
                            closePositionTask.execute();
                        }
                    }
                }).show();
    }

    public void onRefresh() {
        // Saved so that a failed refresh can restore the page.
        pageBeforeRefresh = page;
        page = 1;
        isLoadMore = false;
        // A last page may have removed the footer and turned load-more off. Removing and then
        // adding it again keeps exactly one footer.
        abPullListView.setPullLoadEnable(true);
        abPullListView.removeFooterView(abPullListView.getFooterView());
        abPullListView.addFooterView(abPullListView.getFooterView());
        // Stays detached until the handler re-attaches it on the reply.
        abPullListView.setAbOnListViewListener(null);
        getMyPositionData();
    }

    public void onLoadMore() {
        // page is unchanged, because the handler already moved it past the last loaded page.
        isLoadMore = true;
        abPullListView.setAbOnListViewListener(null);
        getMyPositionData();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PUBLISH_POSITION:
                    // Reloads page 1 after a publish or edit returns OK; other request codes and
                    // results are ignored.
                    startLoading();
                    onRefresh();
                    break;
            }

        }
    }
}
