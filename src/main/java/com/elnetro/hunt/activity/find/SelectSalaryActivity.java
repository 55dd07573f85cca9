/*
 * Shows the shared salary options as a pick list and returns the one the user taps to the calling
 * screen. onCreate uses the list cached on the application object when it is present. Otherwise it
 * starts PublicDataTask, which reports back as a message on handler, and a success message leads
 * to the same list being read from the application and shown. initListView marks the option the
 * caller passed in, and a tap sends the chosen Salary back with RESULT_OK and finishes.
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
import com.elnetro.hunt.activity.find.adapter.SelectSalaryAdapter;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Salary;

import java.util.ArrayList;
import java.util.List;

public class SelectSalaryActivity extends BaseActivity {

    /**
     * One key carries both the salary the caller sends in to be marked and the salary sent back in
     * the result.
     */
    public static final String INTENT_SELECTED_SALARY = "intentSelectedSalary";

    private List<Salary> salaries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_salary);

        initView();
        // A null list means the shared data has not been loaded yet, so it is fetched first and
        // the list is built later from the handler.
        if(HuntApplication.getInstance().getSalaries() == null){
            getPublicData();
        }else{
            salaries = HuntApplication.getInstance().getSalaries();
            initListView();
        }
    }

    private void initView() {
        initTitleView(true, false, "选择薪酬");
    }

    /** 获取数据 **/
    private void getPublicData() {
        new PublicDataTask(this, handler).execute();
    }

    /**
     * The field is created while the activity is constructed on the main thread, so the task's
     * messages are handled on that thread and may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, queued messages are dropped and the views are left
            // alone.
            if (isFinishing()) {
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                // failure
                case -99:
                    // Shows the error text carried in the message with a retry action;
                    // startLoading runs before the new request so the loading state appears again.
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
                    // On success the list is read again from the application, not from the
                    // message.
                    salaries = HuntApplication.getInstance().getSalaries();
                    initListView();
                    break;
            }
        }
    };

    private void initListView() {
        ListView lvSalary = (ListView) findViewById(R.id.lv_select_salary);
        // Removes at most the first entry named "不限" from this screen's copy, so this list never offers it
        // and the shared list keeps it. The loop stops right after remove() because the indices shift.
        salaries = new ArrayList<Salary>(salaries);
        for(int i=0;i<salaries.size();i++){
            if (salaries.get(i).getName().equals("不限")) {
                salaries.remove(i);
                break;
            }
        }
        SelectSalaryAdapter selectSalaryAdapter = new SelectSalaryAdapter(this, salaries);
        // If the caller sent no extra, the adapter gets null.
        selectSalaryAdapter.setSelectedSalary((Salary) getIntent().getSerializableExtra(INTENT_SELECTED_SALARY));
        lvSalary.setAdapter(selectSalaryAdapter);
        lvSalary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The item comes from the filtered copy, so the result can never be the removed
                // entry.
                data.putExtra(INTENT_SELECTED_SALARY, (Salary) parent.getItemAtPosition(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
