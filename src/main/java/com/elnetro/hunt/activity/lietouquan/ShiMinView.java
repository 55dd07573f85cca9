package com.elnetro.hunt.activity.lietouquan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elsato.view.util.AbPullListView;
import com.elsato.view.util.listener.AbOnListViewListener;
import com.google.gson.Gson;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.adapter.LietouQuanAdapter;
import com.elnetro.hunt.activity.lietouquan.data.FeedInfo;
import com.elnetro.hunt.activity.lietouquan.data.FeedInfoResponse;
import com.elnetro.hunt.activity.lietouquan.task.FeedFollowTask;
import com.elnetro.hunt.activity.lietouquan.task.FeedListTask;
import com.elnetro.hunt.activity.lietouquan.task.FeedNotifyCountTask;
import com.elnetro.hunt.application.HuntApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab view for the feed list, paged by page and also by min_feed_id, the id of the last item
 * shown.
 */
public class ShiMinView implements AbOnListViewListener{
	private LietouQuanTabActivity activity;
	private View view;
	private View msgView;


    private AbPullListView listView;
    private LietouQuanAdapter adapter;

    private int page = 1;
    private int count = 10;
    private String min_feed_id = "0";
    private boolean isLoadMore = true;
    private int currentEnterIndex = -1;
    private TextView msgCountTV;

    private List<FeedInfo> list = new ArrayList<FeedInfo>();

	public ShiMinView(LietouQuanTabActivity activity){
		this.activity = activity;
	}
	
	public void createView(){
		view = activity.getLayoutInflater().inflate(
				R.layout.lietou_quan_shimin_layout, null);
	}

    public void getNofityCount() {
        FeedNotifyCountTask task = new FeedNotifyCountTask(handler);
        task.execute();
    }
	
	public View getView(){
		if(view == null){
			createView();
		}
		initView();
		return view;
	}
	
	private void initView() {
        listView = (AbPullListView) view.findViewById(R.id.mListView);
        adapter = new LietouQuanAdapter(activity, listView, handler,
                list, activity.imageLoader);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);

        msgView = activity.getLayoutInflater().inflate(R.layout.lietou_quan_msg_item, null);
        msgCountTV = (TextView) msgView.findViewById(R.id.text);
        msgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FeedNofifyActivity.class);
                activity.startActivity(intent);
            }
        });

        startLoading();

        // Show the cached feed first if there is one, otherwise load from the network
        final String feed_history_data = HuntApplication.getInstance().sharedPreferences.getString("feed_history_data","");
        if(TextUtils.isEmpty(feed_history_data)){
            loadData(page);
        }else {
            new Thread(){
                @Override
                public void run() {
                    Gson gson = new Gson();
                    FeedInfoResponse response = gson.fromJson(feed_history_data, FeedInfoResponse.class) ;
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = response.getData();
                    handler.sendMessage(msg);

                }
            }.start();
        }
	}

    private void loadData(int page){
        FeedListTask task = new FeedListTask(activity, handler, page,
                count, "", min_feed_id);
        task.execute();
    }

    public void updateRefresh(){
    	listView.updateRefresh();
    }

    public void onActivityResult(Intent data){
        if(data == null){
            listView.updateRefresh();
        }else {
            FeedInfo feedInfo = (FeedInfo) data.getSerializableExtra("feedInfo");
            // Only a row opened through codes 10 or 12 is replaced; a null feedInfo in the result
            // removes that row.
            if(currentEnterIndex>-1) {
                list.remove(currentEnterIndex);
                if(feedInfo != null) {
                    list.add(currentEnterIndex, feedInfo);
                }
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                currentEnterIndex = -1;
            }
        }
    }

    /**
     * Same message codes as the tucao tab, plus 12, which only records the row index for a later
     * result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(activity.isFinishing()){
                this.removeCallbacksAndMessages(null);
                return;
            }
            // The notification count (100) leaves the empty and error notices shown.
            if (msg.what != 100) {
                stopLoading();
            }
            switch (msg.what) {
                case -1:
                    listView.setAbOnListViewListener(ShiMinView.this);
                    String message = (String) msg.obj;
                    if (list == null || list.isEmpty()) {
                        stopLoading(message, "刷新", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startLoading();
                                loadData(page);
                            }
                        });
                    } else {
                        HuntApplication.getInstance().showToast(activity, message);
                        if (isLoadMore) {
                            listView.stopLoadMore(true);
                        } else {
                            listView.stopRefresh();
                        }
                    }
                    break;
                case 0:
                    if (!isLoadMore) {
                        page = 1;
                        list.clear();
                    }
                    listView.setAbOnListViewListener(ShiMinView.this);
                    List<FeedInfo> tempList = (List<FeedInfo>) msg.obj;
                    if (tempList == null || tempList.isEmpty()) {
                        if (list == null || list.isEmpty()) {
                            stopLoading("暂无数据", "刷新", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startLoading();
                                    loadData(page);
                                }
                            });
                        } else {
                            if (isLoadMore) {
                                listView.stopLoadMore(false);
                                // Dropping the footer hides the load more trigger; onRefresh puts
                                // it back.
                                listView.removeFooterView(listView.getFooterView());
                            } else {
                                listView.stopRefresh();
                            }
                        }
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        if (isLoadMore) {
                            list.addAll(tempList);
                            adapter.notifyDataSetChanged();
                            page++;
                            listView.stopLoadMore(true);
                            // A short page means there is nothing more to load
                            if(tempList.size() < count){
                                listView.removeFooterView(listView.getFooterView());
                            }
                        } else {
                            // After a refresh page becomes 2, but loads are also limited by
                            // min_feed_id.
                            page++;
                            list.addAll(tempList);
                            adapter.notifyDataSetChanged();
                            listView.stopRefresh();
                            listView.stopLoadMore(true);
                        }
                    }
                    break;
                case 10:
                    currentEnterIndex = (Integer) msg.obj;
                    FeedInfo feedInfo = list.get(currentEnterIndex);
                    Intent intent = new Intent(activity, FeedDetailActivity.class);
                    intent.putExtra("feedInfo", feedInfo);
                    activity.startActivityForResult(intent, 3);
                    break;
                case 12:
                    currentEnterIndex = (Integer) msg.obj;
                    break;
                case 11:

                    // Toggles thumb-up locally and never lets the count go below 0; the task gets
                    // the new state, 1 set and 0 cleared.
                    currentEnterIndex = (Integer) msg.obj;
                    FeedInfo tempFeed = list.get(currentEnterIndex);

                    int is_tu = tempFeed.getAlready_thumbup();
                    if (is_tu == 1) {
                        int tu_count = tempFeed.getThumbup_count() - 1;
                        if (tu_count < 0) {
                            tu_count = 0;
                        }
                        tempFeed.setThumbup_count(tu_count);
                        tempFeed.setAlready_thumbup(0);
                    } else {
                        int tu_count = tempFeed.getThumbup_count() + 1;
                        tempFeed.setThumbup_count(tu_count);
                        tempFeed.setAlready_thumbup(1);
                    }
                    list.remove(currentEnterIndex);
                    list.add(currentEnterIndex,tempFeed);
                    adapter.notifyDataSetChanged();
                    FeedFollowTask task = new FeedFollowTask(activity.getApplicationContext(), handler, tempFeed.getFeed_id(), tempFeed.getAlready_thumbup());
                    task.execute();

                    break;
                case 100:
                    int nofity_count = (Integer) msg.obj;
                    if(nofity_count > 0) {
                        msgCountTV.setText("您有" + nofity_count + "条新消息");
                        // Remove then add keeps a single header however many counts arrive.
                        listView.removeHeaderView(msgView);
                        listView.addHeaderView(msgView);
                    }else {
                        listView.removeHeaderView(msgView);
                    }
                    break;

            }

        }
    };

    @Override
    public void onRefresh() {
        StatService.onEvent(activity, "home_lietou_more_5.0", "首页_猎头圈_下拉刷新", 1);
        isLoadMore = false;
        // A refresh starts from the top again, so the cursor resets to "0" before the request.
        min_feed_id = "0";
        loadData(1);
        getNofityCount();
        // Removing and adding again makes sure a footer dropped at the end of the list is back,
        // with exactly one copy.
        listView.removeFooterView(listView.getFooterView());
        listView.addFooterView(listView.getFooterView());
        listView.setAbOnListViewListener(null);
        activity.getNetData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Needs at least one row; an empty list throws here. The id of the last item becomes the
        // cursor for the next page.
        min_feed_id = list.get(list.size() - 1).getFeed_id();
        loadData(page);
        // Detached until the reply arrives so requests do not overlap.
        listView.setAbOnListViewListener(null);
    }

    public void startLoading() {
        view.findViewById(R.id.error_layout).setVisibility(View.GONE);
        view.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        View loadingView = view.findViewById(R.id.loadingLayout);
        loadingView.setVisibility(View.GONE);

        View errorView = view.findViewById(R.id.error_layout);
        errorView.setVisibility(View.GONE);
    }


    public void stopLoading(String errorMsg, String buttonStr, View.OnClickListener listener) {
        View errorView = view.findViewById(R.id.error_layout);
        errorView.setVisibility(View.VISIBLE);

        View loadingView = view.findViewById(R.id.loadingLayout);
        loadingView.setVisibility(View.GONE);

        TextView errorTextView = (TextView) view.findViewById(R.id.error_message);
        errorTextView.setText(errorMsg);
        Button button = (Button) view.findViewById(R.id.button);
        if (listener != null) {
            button.setVisibility(View.VISIBLE);
            button.setText(buttonStr);
            button.setOnClickListener(listener);
        } else {
            button.setVisibility(View.GONE);
        }
    }
}
