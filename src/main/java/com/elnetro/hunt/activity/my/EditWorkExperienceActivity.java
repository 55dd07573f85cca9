/*
 * Lets the user add a new work-experience entry to their resume, or edit or delete an existing
 * one, and returns the refreshed resume to the caller. onCreate must read the intent extras before
 * building the views, because initView checks the action type and setData fills the form from the
 * passed entry. The date pickers store the start and end year and month as strings in fields,
 * which the save check and the add or update task read. Every task reports to the shared handler:
 * a success code starts a user-detail reload, whose result is sent back with RESULT_OK before the
 * screen finishes.
 */
package com.elnetro.hunt.activity.my;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.my.task.AddWorkExperienceTask;
import com.elnetro.hunt.activity.my.task.DeleteWorkExperienceTask;
import com.elnetro.hunt.activity.my.task.UpdateWorkExperienceTask;
import com.elnetro.hunt.activity.my.task.UserDetailTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.entity.WorkExperience;

import java.util.Calendar;

public class EditWorkExperienceActivity extends BaseActivity {
    /**
     * Value for the INTENT_ACTION_TYPE extra that opens an empty form and hides the delete button;
     * any other value edits and saves the passed entry.
     */
    public final static String ACTION_TYPE_ADD = "actionTypeAdd";

    public final static String ACTION_TYPE_UPDATE = "actionTypeUpdate";

    public final static String INTENT_WORK_EXPERIENCE = "intentWorkExperience";

    public final static String INTENT_ACTION_TYPE = "intentActionType";

    private EditText etCompany;

    private EditText etPosition;

    private TextView tvSdate;

    private TextView tvEdate;

    private TextView etDescription;

    /**
     * Start and end dates are stored as 1-based year and month strings, for example "2019" and
     * "3", filled by setData or the pickers, and sent as they are to the add or update task.
     */
    private String syear;

    private String smonth;

    private String eyear;

    private String emonth;

    private String actionType;

    private UserDetailTask userDetailTask;

    private UpdateWorkExperienceTask updateWorkExperienceTask;

    private AddWorkExperienceTask addWorkExperienceTask;

    private DeleteWorkExperienceTask deleteWorkExperienceTask;

    /**
     * Entry passed in by the caller; null when adding, so setData leaves the form empty.
     */
    private WorkExperience workExperience;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_work_experience);

        initIntentValue();

        initView();

        setData();
    }

    /**
     * Cancels any task still running so none of them keeps working for a closed screen; the
     * handler also drops messages once the activity is finishing.
     */
    @Override
    protected void onDestroy() {
        if (userDetailTask != null && !userDetailTask.isCancelled()) {
            userDetailTask.cancel(true);
        }

        if (addWorkExperienceTask != null && !addWorkExperienceTask.isCancelled()) {
            addWorkExperienceTask.cancel(true);
        }

        if (updateWorkExperienceTask != null && !updateWorkExperienceTask.isCancelled()) {
            updateWorkExperienceTask.cancel(true);
        }

        if (deleteWorkExperienceTask != null && !deleteWorkExperienceTask.isCancelled()) {
            deleteWorkExperienceTask.cancel(true);
        }

        super.onDestroy();
    }

    private void initIntentValue() {
        Intent intent = getIntent();
        workExperience = (WorkExperience) intent.getSerializableExtra(INTENT_WORK_EXPERIENCE);
        actionType = intent.getStringExtra(INTENT_ACTION_TYPE);
    }

    private void initView() {
        initTitleViewByText(true, true, "工作经历");

        etCompany = (EditText) findViewById(R.id.et_edit_work_experience_company);
        etPosition = (EditText) findViewById(R.id.et_edit_work_experience_position);
        tvSdate = (TextView) findViewById(R.id.tv_edit_work_experience_sdate);
        tvEdate = (TextView) findViewById(R.id.tv_edit_work_experience_edate);
        etDescription = (EditText) findViewById(R.id.et_edit_work_experience_description);

        findViewById(R.id.ll_edit_work_experience_sdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWorkSdateDialog();
            }
        });

        findViewById(R.id.ll_edit_work_experience_edate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWorkEdateDialog();
            }
        });

        // The INTENT_ACTION_TYPE extra must be present, since equals is called on it here and
        // again on save.
        if (actionType.equals(ACTION_TYPE_ADD)) {
            findViewById(R.id.btn_edit_work_experience_delete).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_edit_work_experience_delete).setOnClickListener(
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog stays up until the handler gets an error code or the
                    // reloaded user details. The delete request needs both the entry id and the
                    // resume id of the user held by the application.
                    showProgressDialog();
                    deleteWorkExperienceTask = new DeleteWorkExperienceTask(EditWorkExperienceActivity.this,
                            handler, workExperience.getId(),
                            HuntApplication.getInstance().getUser_2().getResume().getId());
                    deleteWorkExperienceTask.execute();
                }
            });
        }
    }

    @Override
    protected void initTitleViewByText(Boolean isShowLeftImageButton, Boolean isShowRightTextView,
                                       String titleText) {
        super.initTitleViewByText(isShowLeftImageButton, isShowRightTextView, titleText);
        // The right-hand title text becomes the save action that onRightTitleTextViewClick
        // handles.
        tvRightText.setText("保存");
    }

    @Override
    protected void onRightTitleTextViewClick() {
        checkEnter();
    }

    private void setData() {
        if (workExperience != null) {
            etCompany.setText(workExperience.getCompany());
            etPosition.setText(workExperience.getPosition());
            syear = workExperience.getSyear();
            smonth = workExperience.getSmonth();
            eyear = workExperience.getEyear();
            emonth = workExperience.getEmonth();
            // The date is shown as year-month with the month unpadded, for example "2018-7".
            tvSdate.setText(syear + "-" + smonth);
            // An untilnow value of "1" shows the until-now text in place of the stored end date;
            // getUntilnow must not be null here.
            if (workExperience.getUntilnow().equals("1")) {
                tvEdate.setText("至今");
            } else {
                tvEdate.setText(eyear + "-" + emonth);
            }
            etDescription.setText(workExperience.getJd());
        }
    }

    private void showWorkSdateDialog() {
        // The picker starts on today's date unless a start date has already been chosen; an empty
        // or "0" year or month counts as not chosen.
        Calendar c = Calendar.getInstance();
        Integer baseYear = c.get(Calendar.YEAR);
        Integer baseMonth = c.get(Calendar.MONTH);
        Integer baseDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                syear = String.valueOf(year);
                // DatePicker months are 0-based, so adding 1 stores a calendar month: picking
                // March stores "3".
                smonth = String.valueOf((monthOfYear + 1));
                tvSdate.setText(syear + "-" + smonth);
            }
        };

        if (!TextUtils.isEmpty(syear) && !syear.equals("0")) {
            baseYear = Integer.valueOf(syear);
        }

        if (!TextUtils.isEmpty(smonth) && !smonth.equals("0")) {
            // Converts back to the picker's 0-based month: a stored "3" opens the picker on March.
            baseMonth = Integer.valueOf(smonth) - 1;
        }

        Dialog dialog = new DatePickerDialog(this, R.style.Dialog_Theme, listener, baseYear,
                baseMonth, baseDay);
        dialog.show();
    }

    private void showWorkEdateDialog() {
        Calendar c = Calendar.getInstance();
        // These are final because the listener compares the picked date with today.
        final Integer baseYear = c.get(Calendar.YEAR);
        final Integer baseMonth = c.get(Calendar.MONTH);
        final Integer baseDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                eyear = String.valueOf(year);
                // eyear and emonth hold the picked date even when the label shows until-now, so
                // saving today's date sends the current year and month.
                emonth = String.valueOf((monthOfYear + 1));
                // Picking today's date is shown as "until now"
                if (year == baseYear.intValue() && baseMonth.intValue() == monthOfYear
                        && baseDay.intValue() == dayOfMonth) {
                    tvEdate.setText("至今");
                } else {
                    tvEdate.setText(eyear + "-" + emonth);
                }
            }
        };

        Integer y = baseYear;
        Integer m = baseMonth;
        if (!TextUtils.isEmpty(eyear) && !eyear.equals("0")) {
            y = Integer.valueOf(eyear);
        }

        if (!TextUtils.isEmpty(emonth) && !emonth.equals("0")) {
            m = Integer.valueOf(emonth) - 1;
        }

        // Opens on the stored end month, or on today when none is set.
        Dialog dialog = new DatePickerDialog(this, R.style.Dialog_Theme, listener, y, m, baseDay);
        dialog.show();
    }

    /**
     * Checks the fields in a fixed order and stops at the first missing one with a toast. Only the
     * years are checked, not the months, and the description may be empty.
     */
    private void checkEnter() {
        String company = etCompany.getText().toString();
        if (TextUtils.isEmpty(company)) {
            showToast("请填写公司名称");
            return;
        }

        String position = etPosition.getText().toString();
        if (TextUtils.isEmpty(position)) {
            showToast("请填写职位名称");
            return;
        }

        if (TextUtils.isEmpty(syear)) {
            showToast("请选择开始时间");
            return;
        }

        if (TextUtils.isEmpty(eyear)) {
            showToast("请选择结束时间");
            return;
        }

        String jd = etDescription.getText().toString();

        showProgressDialog();
        // Adding needs only the resume id; updating also needs the id of the entry passed in the
        // intent.
        if (actionType.equals(ACTION_TYPE_ADD)) {
            addWorkExperienceTask = new AddWorkExperienceTask(this, handler,
                    HuntApplication.getInstance().getUser_2().getResume().getId(),
                    company, position, syear, smonth, eyear, emonth, jd);
            addWorkExperienceTask.execute();
        } else {
            updateWorkExperienceTask = new UpdateWorkExperienceTask(this, handler,
                    workExperience.getId(),
                    HuntApplication.getInstance().getUser_2().getResume().getId(),
                    company, position, syear, smonth, eyear, emonth, jd);
            updateWorkExperienceTask.execute();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clears the queue after finishing so no late task result updates or closes a screen
            // that is going away.
            if (isFinishing()) {
                this.removeCallbacksAndMessages(null);
            } else {
                switch (msg.what) {
                    // Error from any task: the progress dialog closes and msg.obj is shown as a
                    // toast, leaving the form open to try again.
                    case -10:
                        closeProgress();
                        showToast(msg.obj.toString());
                        break;
                    case 1:
                        // Work experience changed: reload the user's details
                        userDetailTask = new UserDetailTask(EditWorkExperienceActivity.this,
                                handler, HuntApplication.getInstance().getUser_2().getId());
                        userDetailTask.execute();
                        break;
                    case 0:
                        // User details loaded: return the updated resume
                        closeProgress();
                        Intent intent = new Intent();
                        intent.putExtra("dataResume",
                                ((User) msg.obj).getResume());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        }
    };
}
