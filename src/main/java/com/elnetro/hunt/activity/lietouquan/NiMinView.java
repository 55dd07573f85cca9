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
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.adapter.TucaoAdapter;
import com.elnetro.hunt.activity.lietouquan.data.PicInfo;
import com.elnetro.hunt.activity.lietouquan.data.Tucao;
import com.elnetro.hunt.activity.lietouquan.task.TucaoFollowTask;
import com.elnetro.hunt.activity.lietouquan.task.TucaoListTask;
import com.elnetro.hunt.activity.lietouquan.task.TucaoNotifyCountTask;
import com.elnetro.hunt.application.HuntApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab view for the tucao list: owns the page counter, the shared list the adapter renders, and the
 * handler that every task and the adapter report back to.
 */
public class NiMinView implements AbOnListViewListener{
	private LietouQuanTabActivity activity;
	private View view;
	private View msgView;
	private TextView msgCountTV;


    private AbPullListView listView;
    private TucaoAdapter adapter;

    private int page = 1;
    private boolean isLoadMore = true;
    private int currentEnterIndex = -1;

    private int count = 10;


    private List<Tucao> list = new ArrayList<Tucao>();

	public NiMinView(LietouQuanTabActivity activity){
		this.activity = activity;
	}

    public void getNofityCount() {
        TucaoNotifyCountTask task = new TucaoNotifyCountTask(handler);
        task.execute();
    }
	
	public void createView(){
        StatService.onEvent(activity, "home_goss_5.0", "首页_聊八卦", 1);
		view = activity.getLayoutInflater().inflate(
				R.layout.lietou_quan_shimin_layout, null);
	}
	
	public View getView(){
		if(view == null){
			createView();
		}
		initView();
		return view;
	}

    public void updateRefresh() {
        listView.updateRefresh();
    }
	
	private void initView() {
        listView = (AbPullListView) view.findViewById(R.id.mListView);
        adapter = new TucaoAdapter(activity, listView,handler,list,activity.imageLoader);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);


        msgView = activity.getLayoutInflater().inflate(R.layout.lietou_quan_msg_item, null);
        msgCountTV = (TextView) msgView.findViewById(R.id.text);
        msgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TucaoNofifyActivity.class);
                activity.startActivity(intent);
            }
        });


        startLoading();



        // Show the cached list first if there is one, otherwise load from the network
        final String tucao_history_data = HuntApplication.getInstance().sharedPreferences.getString("tucao_history_data","");
        if(TextUtils.isEmpty(tucao_history_data)){
            loadData(page);
        }else {
            new Thread(){
                @Override
                public void run() {
                    List<Tucao> list = new ArrayList<Tucao>();
                    try {
                        JSONObject jsonObject = new JSONObject(tucao_history_data);
                        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("tucao_list");
                        if(array != null && array.length() > 0){
                            for (int i = 0; i<array.length();i++){
                                Tucao tucao = new Tucao();
                                JSONObject tempJsonObject = array.getJSONObject(i);
                                tucao.setAlready_thumbup(tempJsonObject.optInt("already_thumbup"));
                                tucao.setAt(tempJsonObject.optString("at"));
                                tucao.setColor_key(tempJsonObject.optInt("color_key"));
                                tucao.setComment_count(tempJsonObject.optInt("comment_count"));
                                tucao.setContent(tempJsonObject.optString("content"));
                                tucao.setCreated_at(tempJsonObject.optString("created_at"));
                                tucao.setTc_id(tempJsonObject.optString("tc_id"));
                                tucao.setThumbup_count(tempJsonObject.optInt("thumbup_count"));
                                tucao.setUser_id(tempJsonObject.optString("user_id"));
                                List<PicInfo> pics = new ArrayList<PicInfo>();
                                JSONArray imageArray = tempJsonObject.optJSONArray("pics");
                                if(imageArray != null){
                                    for (int j = 0 ; j< imageArray.length();j++){
                                        PicInfo picInfo = new PicInfo();
                                        picInfo.setPic_url(imageArray.getJSONObject(j).optString("pic_url"));
                                        pics.add(picInfo);
                                    }
                                }
                                tucao.setPics(pics);
                                list.add(tucao);
                            }


                        }

                    }catch (Exception e){

                    }
                    // Parsing runs off the main thread; the result reaches the list only through
                    // the handler, so list is only changed on the main thread.
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = list;
                    handler.sendMessage(msg);
                }
            }.start();
        }



	}

    private void loadData(int page) {
        TucaoListTask task = new TucaoListTask(activity, handler, page, count);
        task.execute();
    }

    /**
     * A null result means nothing came back, so the list refreshes; otherwise the stored row is
     * swapped for the returned item, or removed when that item is null.
     */
    public void onActivityResult(Intent data){
        if(data == null){
            listView.updateRefresh();
        }else {
            Tucao tucao = (Tucao) data.getSerializableExtra("tucao");
            // -1 means no row was opened from here, and then the result is ignored.
            if(currentEnterIndex>-1) {
                list.remove(currentEnterIndex);
                if(tucao != null) {
                    list.add(currentEnterIndex, tucao);
                }
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                currentEnterIndex = -1;
            }
        }
    }

    /**
     * Message codes: -1 load failed (obj is the error text), 0 a page of Tucao arrived, 10 open
     * detail for the index in obj, 11 toggle thumb-up for the index in obj, 100 notification count
     * in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Tasks and the cache thread can answer after the activity is closing; dropping queued
            // messages keeps them from touching views that are going away.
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
                    String message = (String) msg.obj;
                    // With nothing on screen the failure takes over the view and offers a retry of
                    // the same page; with rows showing it becomes a toast.
                    if (list == null || list.isEmpty()) {
                        stopLoading(message, "重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startLoading();
                                loadData(page);
                            }
                        });
                    } else {
                        listView.setAbOnListViewListener(NiMinView.this);
                        HuntApplication.getInstance().showToast(activity, message);
                        if (isLoadMore) {
                            listView.stopLoadMore(true);
                        } else {
                            listView.stopRefresh();
                        }
                    }
                    break;
                case 0:
                    // A refresh replaces the list, so it is cleared only once the first page has
                    // arrived; until then the old rows stay on screen.
                    if (!isLoadMore) {
                        list.clear();
                        page = 1;
                    }
                    // The listener was detached when the request started so a second pull cannot
                    // start while one is running; it is put back on every outcome.
                    listView.setAbOnListViewListener(NiMinView.this);
                    List<Tucao> tempList = (List<Tucao>) msg.obj;
                    // An empty page on a non-empty list only ends the spinner; stopLoadMore(false)
                    // is passed for the empty page and true for a full one.
                    if (tempList == null || tempList.isEmpty()) {
                        if (list == null || list.isEmpty()) {
                            stopLoading("暂无数据", "", null);
                        } else {
                            if (isLoadMore) {
                                listView.stopLoadMore(false);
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

                        } else {
                            // After a refresh page is 1, so this makes it 2, the next page for
                            // load more to ask for.
                            page++;
                            list.addAll(tempList);
                            adapter.notifyDataSetChanged();
                            listView.stopRefresh();
                            listView.stopLoadMore(true);
                        }
                    }
                    break;
                case 10:
                    // The index is kept so onActivityResult can swap the edited item back into the
                    // same row.
                    currentEnterIndex = (Integer) msg.obj;
                    Intent intent = new Intent(activity, TucaoDetailActivity.class);
                    intent.putExtra("tc_id",list.get(currentEnterIndex).getTc_id());
                    activity.startActivityForResult(intent,4);
                    break;

                case 11:
                    currentEnterIndex = (Integer) msg.obj;
                    Tucao tempTucao = list.get(currentEnterIndex);

                    // Flips the thumb-up locally first; the count never goes below 0, and the task
                    // is sent the new state, 1 to set and 0 to clear.
                    int is_tu = tempTucao.getAlready_thumbup();
                    if (is_tu == 1) {
                        int tu_count = tempTucao.getThumbup_count() - 1;
                        if (tu_count < 0) {
                            tu_count = 0;
                        }
                        tempTucao.setThumbup_count(tu_count);
                        tempTucao.setAlready_thumbup(0);
                    } else {
                        int tu_count = tempTucao.getThumbup_count() + 1;
                        tempTucao.setThumbup_count(tu_count);
                        tempTucao.setAlready_thumbup(1);
                    }
                    // Removing and re-adding the same object leaves the list unchanged; the notify
                    // call is what redraws the row.
                    list.remove(currentEnterIndex);
                    list.add(currentEnterIndex,tempTucao);
                    adapter.notifyDataSetChanged();
                    TucaoFollowTask task = new TucaoFollowTask(activity.getApplicationContext(), handler, tempTucao.getTc_id(), tempTucao.getAlready_thumbup());
                    task.execute();
                    break;
                case 100:
                    int nofity_count = (Integer) msg.obj;
                    if(nofity_count > 0) {
                        msgCountTV.setText("您有" + nofity_count + "条新消息");
                        // Removing before adding keeps the header from being added twice when
                        // several counts arrive.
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
        StatService.onEvent(activity, "home_goss_more_5.0", "首页_聊八卦_下拉刷新", 1);
        // isLoadMore decides whether the handler clears the list; it is set before the request so
        // the reply is read as a refresh.
        isLoadMore = false;
        loadData(1);
        getNofityCount();

        // Detached until the handler answers, which blocks overlapping refresh and load more
        // requests.
        listView.setAbOnListViewListener(null);
        activity.getNetData();

    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        loadData(page);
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
