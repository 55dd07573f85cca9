/*
 * Lets the user pick an arrival-time option from a list loaded through PublicDataAsyncTask, and
 * hands the choice back to the calling screen. onCreate reads the current selection id, wires the
 * back button and the list, then starts the load. The Handler hides the loading view and either
 * fills the list or shows the error text. A tapped row is returned as the "arrivedinrange" extra
 * with RESULT_OK.
 */
package com.elnetro.hunt.ui.resume;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.task.PublicDataAsyncTask;
import com.elnetro.hunt.ui.resume.adapter.ArrivedinAdapter;
import com.elnetro.hunt.ui.resume.data.Arrivedinrange;

import java.util.List;

/**
 * 到岗时间
 */
public class ArrivedinListActivity extends BaseActivity {
    private ListView listView;
    private LinearLayout loadingLayout;
    private TextView errorTextView;

    private ArrivedinAdapter adapter;

    private List<Arrivedinrange> list;
    private int arrivedinid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 when the caller passes no "arrivedinid"; the value is only handed to the adapter
        // together with the loaded list.
        arrivedinid = getIntent().getIntExtra("arrivedinid", -1);
        setContentView(R.layout.my_resume_option_ui);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择到岗时间");
        View backView = findViewById(R.id.backLayout);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        initLoadingView();
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int index, long id) {
                // list is the same object the adapter was built from, so the row index maps
                // straight to an item.
                Arrivedinrange arrivedinrange = list.get(index);
                Intent intent = new Intent();
                intent.putExtra("arrivedinrange", arrivedinrange);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        load();
    }

    /**
     * 加载数据
     */
    private void load() {
        // This type and option pair is what the task is given; the Handler below treats what 10 as
        // the list result and what 11 as an error text.
        final int type = 10;
        final String option = "10";
        PublicDataAsyncTask task = new PublicDataAsyncTask(handler, type, option);
        task.execute();
    }

    /**
     * 初始化loading加载视图
     */
    private void initLoadingView() {
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);

        errorTextView = (TextView) findViewById(R.id.error_message);
        // Default text for the empty case; case 11 in the Handler overwrites it with the message
        // it receives.
        errorTextView.setText("暂无数据");
        errorTextView.setVisibility(View.GONE);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Hidden for every message, so the spinner stops whether the load succeeded or failed.
            loadingLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case 10:
                    list = (List<Arrivedinrange>) msg.obj;
                    // A null or empty result shows the no-data text and returns before any adapter
                    // is created, leaving the list blank.
                    if (list == null || list.isEmpty()) {
                        errorTextView.setVisibility(View.VISIBLE);
                        return;
                    }

                    adapter = new ArrivedinAdapter(getLayoutInflater(), list, arrivedinid);
                    listView.setAdapter(adapter);

                    break;
                case 11:
                    errorTextView.setText((String) msg.obj);
                    errorTextView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
