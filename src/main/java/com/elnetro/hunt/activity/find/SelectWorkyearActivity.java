/*
 * Shows the shared work-experience options as a pick list and returns the one the user taps to the
 * caller. When the application has no cached list yet, PublicDataTask is started and handler
 * builds the list after a success message; otherwise the list is built at once. Unlike the salary
 * screen, the list goes to the adapter unfiltered and is the application's own list.
 */
package com.elnetro.hunt.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.task.PublicDataTask;
import com.elnetro.hunt.activity.find.adapter.SelectWorkyearAdapter;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Workyear;

import java.util.List;

public class SelectWorkyearActivity extends BaseActivity {

    /**
     * One key carries both the value the caller sends in to be marked and the value sent back in
     * the result.
     */
    public static final String INTENT_SELECTED_WORKYEAR = "intentSelectedWorkyear";

    private List<Workyear> workyears;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_workyear);

        initView();
        // A null list means the data is not loaded yet, so the list is only built once handler
        // gets the success message.
        if(HuntApplication.getInstance().getWorkyears() == null){
            getPublicData();
        }else{
            workyears = HuntApplication.getInstance().getWorkyears();
            initListView();
        }
    }

    private void initView() {
        initTitleView(true, false, "选择工作经验");
    }

    /** 获取数据 **/
    private void getPublicData() {
        new PublicDataTask(this, handler).execute();
    }

    /**
     * The handler is built during construction on the main thread, so messages from the task run
     * there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() are discarded so no view is touched.
            if (isFinishing()) {
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                // failure
                case -99:
                    // The retry action calls startLoading again before it repeats the request.
                    stopLoading(msg.obj.toString(), "重新加载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startLoading();
                            getPublicData();
                        }
                    });
                    break;
                // success
                case 99:
                    stopLoading();
                    workyears = HuntApplication.getInstance().getWorkyears();
                    initListView();
                    break;
            }
        }
    };

    private void initListView() {
        ListView lvWorkyear = (ListView) findViewById(R.id.lv_select_workyear);
        SelectWorkyearAdapter selectWorkyearAdapter = new SelectWorkyearAdapter(this, workyears);
        // The extra may be absent, and then nothing is marked.
        selectWorkyearAdapter.setSelectedWorkyear((Workyear) getIntent().getSerializableExtra(INTENT_SELECTED_WORKYEAR));
        lvWorkyear.setAdapter(selectWorkyearAdapter);
        lvWorkyear.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The picked item travels back under the same key the caller used to send its own
                // selection.
                data.putExtra(INTENT_SELECTED_WORKYEAR, (Workyear) parent.getItemAtPosition(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
