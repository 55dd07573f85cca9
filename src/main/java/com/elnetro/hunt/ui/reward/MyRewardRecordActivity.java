/*
 * Loads the withdrawal records once on creation and shows them in a list below a header row, or
 * shows a message instead. The async task posts to the handler, which hides the loading view and
 * then either builds the list or fills the error text. The content layout stays hidden until
 * records arrive. The list is stretched to the full height of its rows, and both the back area and
 * the back key finish with RESULT_OK.
 */
package com.elnetro.hunt.ui.reward;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.data.MyRewardRecord;
import com.elnetro.hunt.ui.reward.task.MyRewardRecordAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class MyRewardRecordActivity extends BaseActivity {

    private ListView listView;
    private View contentLayout;
    private LinearLayout loadingLayout;
    private TextView errorTextView;
    /**
     * Null until records arrive; the adapter is created only after it is filled, because getCount
     * reads it.
     */
    private List<MyRewardRecord> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_reward_record_ui);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("提现记录");
        View backView = findViewById(R.id.backLayout);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        initLoadingView();
        listView = (ListView) findViewById(R.id.listview);
        contentLayout = findViewById(R.id.contentLayout);
        // Hidden so only the loading layout shows until the handler has a result.
        contentLayout.setVisibility(View.GONE);
        runAsyncTask();
    }

    public void back() {
        MyRewardRecordActivity.this.setResult(android.app.Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Consumes the back key so it goes through back(), which also sets the result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initLoadingView() {
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        errorTextView = (TextView) findViewById(R.id.error_message);
        errorTextView.setVisibility(View.GONE);
    }

    /**
     * Sums each row's height, measured with zero specs (unspecified size), plus the dividers
     * between rows, and fixes the list to that height so all rows are laid out at once. For three
     * rows of 40 px and a 1 px divider the height is 3 × 40 + 1 × 2 = 122. Here it is only called
     * after the header and at least one record are in the list.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    loadingLayout.setVisibility(View.GONE);
                    List<MyRewardRecord> temList = (List<MyRewardRecord>) msg.obj;
                    if (temList != null && temList.size() > 0) {
                        contentLayout.setVisibility(View.VISIBLE);
                        // A placeholder record holding the column titles goes first; the adapter
                        // styles position 0 as the header.
                        list = new ArrayList<MyRewardRecord>();
                        MyRewardRecord record = new MyRewardRecord();
                        record.setDatetime("时间");
                        record.setGold("金额");
                        record.setStatus("状态");
                        list.add(record);
                        list.addAll(temList);
                        MyRewardRecordAdapter adapter = new MyRewardRecordAdapter();
                        listView.setAdapter(adapter);
                        // Called after setAdapter, since it reads the adapter's rows.
                        setListViewHeightBasedOnChildren(listView);
                    } else {
                        // A null or empty list shows the no-records message and leaves the content
                        // layout hidden.
                        errorTextView.setText("您暂时还没任何提现记录");
                        errorTextView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 1:
                // Both codes show the text carried in msg.obj as the error message.
                case -1: {
                    loadingLayout.setVisibility(View.GONE);
                    errorTextView.setText((String) msg.obj);
                    errorTextView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    };

    private void runAsyncTask() {
        MyRewardRecordAsyncTask task = new MyRewardRecordAsyncTask(handler);
        task.execute();
    }

    class MyRewardRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Every row is disabled, so rows do not respond to taps or show a selection highlight.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            // A recycled row reuses the holder stored in its tag; only new rows are inflated and
            // looked up.
            if (convertView == null) {
                holdView = new HoldView();
                convertView = getLayoutInflater().inflate(R.layout.my_reward_record_item_ui, null);
                holdView.layout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
                holdView.text1 = (TextView) convertView.findViewById(R.id.text1);
                holdView.text2 = (TextView) convertView.findViewById(R.id.text2);
                holdView.text3 = (TextView) convertView.findViewById(R.id.text3);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            MyRewardRecord record = list.get(position);
            // Both background colors are set explicitly because a recycled view may still carry
            // the header's color.
            if (position == 0) {
                holdView.layout.setBackgroundColor(0xFFE8E8E8);
            } else {
                holdView.layout.setBackgroundColor(getResources().getColor(R.color.AppBackgroundColor));
            }
            // The header's amount cell holds a column title, so the currency sign is added only to
            // record rows.
            if (position == 0) {
                holdView.text1.setText(record.getGold());
            } else {
                holdView.text1.setText("￥" + record.getGold());
            }
            holdView.text2.setText(record.getDatetime());
            holdView.text3.setText(record.getStatus());
            return convertView;
        }

        class HoldView {
            LinearLayout layout;
            TextView text1;
            TextView text2;
            TextView text3;
        }
    }
}
