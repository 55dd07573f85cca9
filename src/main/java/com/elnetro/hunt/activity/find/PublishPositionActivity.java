/*
 * Lets the user fill in and submit a job posting, either a new one or, when a Position arrives in
 * the launch intent under "position", an edit of that one with its company locked. Each selectable
 * field opens a picker activity for result with its own request code, and onActivityResult copies
 * the returned value into both a field and its TextView. checkEnter, reached from the submit
 * button, the title-bar text or the description's Done key, checks the fields in a fixed order,
 * fills the Position and starts PublishPositionTask with the handler. The handler then closes the
 * progress dialog and either finishes with RESULT_OK or shows the error text it was sent.
 */
package com.elnetro.hunt.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.SelectCityActivity;
import com.elnetro.hunt.activity.account.SelectExpertIndustryActivity;
import com.elnetro.hunt.activity.find.task.PublishPositionTask;
import com.elnetro.hunt.entity.Educational;
import com.elnetro.hunt.entity.Level;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.entity.Salary;
import com.elnetro.hunt.entity.Workyear;

/**
 * 发布职位
 */
public class PublishPositionActivity extends BaseActivity {

    /**
     * Request codes 1 to 7 are sent with startActivityForResult and matched in onActivityResult,
     * so each must stay distinct; two equal values would send one picker's result into the other's
     * case.
     */
    public static final int REQUEST_SELECT_CITY = 1;
    /** 选择行业 */
    public static final int REQUEST_SELECT_INDUSTRY = 2;
    /** 选择级别 */
    public static final int REQUEST_SELECT_LEVEL = 3;
    /** 选择薪酬 */
    public static final int REQUEST_SELECT_SALARY = 4;
    /** 选择工作经验 */
    public static final int REQUEST_SELECT_WORKYEAR = 5;
    /** 选择学历 */
    public static final int REQUEST_SELECT_EDUCATIONAL = 6;

    public static final int REQUEST_SELECT_SKILL = 7;

    /**
     * Held so onDestroy can cancel it; each submit replaces it, so only the latest task is ever
     * cancelled.
     */
    private PublishPositionTask publishPositionTask;

    /**
     * Non-null only in edit mode at first; checkEnter creates one for a new posting and then
     * reuses it, so a second submit after a failure updates the same object.
     */
    private Position position;

    private TextView tvCity, tvIndustry, tvLevel, tvSalary, tvWorkyear, tvEducational, tvSkill;
    private EditText etCompany, etPosition, etDescription;

    /**
     * Current choices, passed back to each picker as its preselected value. level, workyear and
     * educational are set only from picker results, so when editing they stay null even though
     * their TextViews show the old values.
     */
    private String cityName, industry;
    private Level level;
    private Salary salary;
    private Workyear workyear;
    private Educational educational;
    private String skill;

    /**
     * Receives the task's outcome on the main thread: what 1 means success, what -10 carries a
     * message in obj, and any other code only closes the progress dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Once the activity is finishing, all pending messages are dropped and no dialog or
            // toast is touched.
            if (isFinishing()) {
                this.removeCallbacksAndMessages(null);
            } else {
                // Runs for every message code, so the dialog opened in checkEnter is closed on any
                // outcome.
                closeProgress();

                switch (msg.what) {
                    case 1:
                        // 统计
                        StatService.onEvent(PublishPositionActivity.this, "dic_postjd_send_5.0", "发现_发布成功", 1);

                        showToast("发布成功");
                        // RESULT_OK tells the calling screen that a posting was published before
                        // this one closes.
                        PublishPositionActivity.this.setResult(RESULT_OK);
                        PublishPositionActivity.this.finish();
                        break;

                    case -10:
                        // Assumes obj is non-null for this code; a null obj would throw here.
                        showToast(msg.obj.toString());
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_position);

        // A missing extra leaves position null, which selects create mode for the rest of the
        // class.
        position = (Position) getIntent().getSerializableExtra("position");

        // 统计
        StatService.onEvent(this, "dic_postjd_5.0", "发现_发布职位", 1);

        initView();

        // Edit mode: fields and views are prefilled from the existing posting. salary and skill
        // are copied into fields because checkEnter tests the salary field and the skill picker
        // starts from the skill field.
        if (position != null) {
            cityName = position.getCityName();
            tvCity.setText(cityName);
            etCompany.setText(position.getCompanyName());
            // The company is locked when editing; onClickCompany explains this with a toast.
            etCompany.setEnabled(false);
            etPosition.setText(position.getName());
            industry = position.getIndustryName();
            tvIndustry.setText(industry);
            tvLevel.setText(position.getLevel());
            salary = position.getSalary();
            tvSalary.setText(position.getSalaryName());
            tvWorkyear.setText(position.getWorkyear());
            tvEducational.setText(position.getEduLevel());
            skill = position.getSkill();
            tvSkill.setText(position.getSkill());
            etDescription.setText(position.getDescription());
        }
    }

    /**
     * Shows a toast only in edit mode, where the company field is disabled; in create mode it does
     * nothing.
     */
    public void onClickCompany(View view) {
        if (position != null) {
            showToast("公司不能修改");
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels a task still running so it does not outlive the activity; the handler also
        // ignores messages once the activity is finishing.
        if (publishPositionTask != null && !publishPositionTask.isCancelled()) {
            publishPositionTask.cancel(true);
        }
        super.onDestroy();
    }

    private void initView() {
        initTitleViewByText(true, true, "发布职位");

        tvCity = (TextView) findViewById(R.id.tv_publish_position_city);
        tvIndustry = (TextView) findViewById(R.id.tv_publish_position_industry);
        tvLevel = (TextView) findViewById(R.id.tv_publish_position_level);
        tvSalary = (TextView) findViewById(R.id.tv_publish_position_salary);
        tvWorkyear = (TextView) findViewById(R.id.tv_publish_position_workyear);
        tvEducational = (TextView) findViewById(R.id.tv_publish_position_educational);
        tvSkill = (TextView) findViewById(R.id.tv_publish_position_skill);
        etCompany = (EditText) findViewById(R.id.et_publish_position_company);
        etPosition = (EditText) findViewById(R.id.et_publish_position_position);
        etDescription = (EditText) findViewById(R.id.et_publish_position_description);

        // The Done key on the description submits the form just as the button does; returning true
        // consumes the action, and other actions fall through to default handling.
        etDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkEnter();
                    return true;
                }
                return false;
            }
        });

        // Every row below opens its picker; the submit button and the title-bar text both lead to
        // checkEnter.
        findViewById(R.id.ll_publish_position_city).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toSelectCityActivity();
            }
        });
        findViewById(R.id.ll_publish_position_industry).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toSelectIndustryActivity();
            }
        });
        findViewById(R.id.ll_publish_position_level).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toSelectLevelActivity();
            }
        });
        findViewById(R.id.ll_publish_position_salary).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toSelectSalaryActivity();
            }
        });
        findViewById(R.id.ll_publish_position_workyear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSelectWorkyearActivity();
            }
        });
        findViewById(R.id.ll_publish_position_educational).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSelectEducationalActivity();
            }
        });
        findViewById(R.id.ll_publish_position_skill).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toSelectSkillActivity();
            }
        });
        findViewById(R.id.btn_publish_position_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkEnter();
            }
        });
    }

    @Override
    protected void initTitleViewByText(Boolean isShowLeftImageButton, Boolean isShowRightTextView, String titleText) {
        // The base class must run first so that tvRightText exists before its label is set.
        super.initTitleViewByText(isShowLeftImageButton, isShowRightTextView, titleText);
        tvRightText.setText("发布");
    }

    @Override
    protected void onRightTitleTextViewClick() {
        checkEnter();
    }

    private void toSelectCityActivity() {
        Intent intent = new Intent(this, SelectCityActivity.class);
        // The current city is passed so the picker can show it; the picker is expected to return
        // the new one under the same key.
        intent.putExtra("intentCityName", cityName);
        startActivityForResult(intent, REQUEST_SELECT_CITY);
    }

    private void toSelectIndustryActivity() {
        Intent intent = new Intent(this, SelectExpertIndustryActivity.class);
        intent.putExtra("INTENT_SELECTED_INDUSTRY", industry);
        // Asks the industry picker for single selection, since a posting holds one industry
        // string.
        intent.putExtra("intentActionType", "ACTION_TYPE_SINGLE");
        startActivityForResult(intent, REQUEST_SELECT_INDUSTRY);
    }

    private void toSelectLevelActivity() {
        Intent intent = new Intent(this, SelectLevelActivity.class);
        intent.putExtra("intentSelectedLevel", level);
        startActivityForResult(intent, REQUEST_SELECT_LEVEL);
    }

    private void toSelectSalaryActivity() {
        Intent intent = new Intent(this, SelectSalaryActivity.class);
        intent.putExtra("intentSelectedSalary", salary);
        startActivityForResult(intent, REQUEST_SELECT_SALARY);
    }

    private void toSelectWorkyearActivity() {
        Intent intent = new Intent(this, SelectWorkyearActivity.class);
        intent.putExtra("intentSelectedWorkyear", workyear);
        startActivityForResult(intent, REQUEST_SELECT_WORKYEAR);
    }

    private void toSelectEducationalActivity() {
        Intent intent = new Intent(this, SelectEducationalActivity.class);
        intent.putExtra("intentSelectedEducational", educational);
        // An extra flag for the education picker; it is passed only here and not to the other
        // pickers.
        intent.putExtra("intentIsDisplayBuxian", true);
        startActivityForResult(intent, REQUEST_SELECT_EDUCATIONAL);
    }

    private void toSelectSkillActivity() {
        Intent intent = new Intent(this, EditSkillActivity.class);
        intent.putExtra("intentSkill", skill);
        // The chosen industry goes to the skill editor together with the current skills.
        intent.putExtra("industry", industry);
        startActivityForResult(intent, REQUEST_SELECT_SKILL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers are ignored, so the previous choice and label stay as they
        // were. On RESULT_OK, data is assumed non-null with the expected extra, since getName is
        // called directly on the result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_CITY:
                    cityName = data.getStringExtra("intentCityName");
                    tvCity.setText(cityName);
                    break;
                case REQUEST_SELECT_INDUSTRY:
                    industry = data.getStringExtra("INTENT_SELECTED_INDUSTRY");
                    tvIndustry.setText(industry);
                    break;
                case REQUEST_SELECT_LEVEL:
                    level = (Level) data.getSerializableExtra("intentSelectedLevel");
                    tvLevel.setText(level.getName());
                    break;
                case REQUEST_SELECT_SALARY:
                    salary = (Salary) data.getSerializableExtra("intentSelectedSalary");
                    tvSalary.setText(salary.getName());
                    break;
                case REQUEST_SELECT_WORKYEAR:
                    workyear = (Workyear) data.getSerializableExtra("intentSelectedWorkyear");
                    tvWorkyear.setText(workyear.getName());
                    break;
                case REQUEST_SELECT_EDUCATIONAL:
                    educational = (Educational) data.getSerializableExtra("intentSelectedEducational");
                    tvEducational.setText(educational.getName());
                    break;
                case REQUEST_SELECT_SKILL:
                    skill = data.getStringExtra("intentSkill");
                    tvSkill.setText(skill);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks fields in screen order and stops at the first empty one, showing its toast; for
     * example, with a city chosen but no company, only "请填写公司" appears. Most checks read the
     * TextView text rather than the fields, so values prefilled in edit mode pass even when a
     * field is null; salary is the one check made on the object.
     */
    private void checkEnter() {
        // These locals shadow the fields of the same names and hold the displayed text, which is
        // what gets stored in the Position.
        String cityName = tvCity.getText().toString();
        if (TextUtils.isEmpty(cityName)) {
            showToast("请选择城市");
        } else {
            String company = etCompany.getText().toString();
            if (TextUtils.isEmpty(company)) {
                showToast("请填写公司");
            } else {
                String positionStr = etPosition.getText().toString();
                if (TextUtils.isEmpty(positionStr)) {
                    showToast("请选择职位");
                } else {
                    String industry = tvIndustry.getText().toString();
                    if (TextUtils.isEmpty(industry)) {
                        showToast("请选择行业/职能");
                    } else {
                        String level = tvLevel.getText().toString();
                        if (TextUtils.isEmpty(level)) {
                            showToast("请选择级别");
                        } else {

                            // Salary is checked as the object because setSalary takes a Salary,
                            // not its display name.
                            if (salary == null) {
                                showToast("请选择薪酬");
                            } else {

                                String workyear = tvWorkyear.getText().toString();
                                if (TextUtils.isEmpty(workyear)) {
                                    showToast("请选择工作经验");
                                } else {

                                    String educational = tvEducational.getText().toString();
                                    if (TextUtils.isEmpty(educational)) {
                                        showToast("请选择学历");
                                    } else {

                                        String skill = tvSkill.getText().toString();
                                        if (TextUtils.isEmpty(skill)) {
                                            showToast("请选择技能");
                                        } else {
                                            String description = etDescription.getText().toString();
                                            if (TextUtils.isEmpty(description)) {
                                                showToast("请填写职位描述");
                                            } else {
                                                // The dialog opens before the task starts and is
                                                // closed only by the handler, so a task that never
                                                // posts a message leaves it open.
                                                showProgressDialog();

                                                // In edit mode the existing object is updated in
                                                // place, so any state it carries besides the ten
                                                // fields set below is sent unchanged.
                                                if (position == null) {
                                                    position = new Position();
                                                }
                                                position.setCityName(cityName);
                                                position.setCompanyName(company);
                                                position.setName(positionStr);
                                                position.setIndustryName(industry);
                                                position.setLevel(level);
                                                position.setSalary(salary);
                                                position.setWorkyear(workyear);
                                                position.setEduLevel(educational);
                                                position.setSkill(skill);
                                                position.setDescription(description);

                                                // A new task is made for each submit because an
                                                // AsyncTask-style execute can run only once per
                                                // instance; the handler is how the result comes
                                                // back.
                                                publishPositionTask = new PublishPositionTask(this, handler, position);
                                                publishPositionTask.execute();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
