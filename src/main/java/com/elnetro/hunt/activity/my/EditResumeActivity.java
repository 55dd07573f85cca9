/*
 * Runs a screen for editing the signed-in user's basic profile, bio, avatar and the work and
 * education lists, using a copy of the application's current user. onCreate builds the views and
 * starts UserDetailTask, and the shared handler then receives task results by message code, fills
 * the form and chains follow-up tasks. Saving validates the form, starts UpdateUserInfoTask, and
 * the handler moves on to adding or updating the bio, reloading user info and finally closing with
 * RESULT_OK. Editing a work or education entry opens a sub-screen whose returned Resume replaces
 * the local one and rebuilds the form. An avatar goes camera or gallery, then the crop screen,
 * then a JPEG file, then UploadAvatarTask.
 */
package com.elnetro.hunt.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.SelectCityActivity;
import com.elnetro.hunt.activity.account.SelectPositionActivity;
import com.elnetro.hunt.activity.account.task.UpdateUserInfoTask;
import com.elnetro.hunt.activity.account.task.UserInfoTask;
import com.elnetro.hunt.activity.my.task.AddBioTask;
import com.elnetro.hunt.activity.my.task.UpdateBioTask;
import com.elnetro.hunt.activity.my.task.UploadAvatarTask;
import com.elnetro.hunt.activity.my.task.UserDetailTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Education;
import com.elnetro.hunt.entity.Resume;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.entity.WorkExperience;
import com.elnetro.hunt.util.MyImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 编辑简历
 */
public class EditResumeActivity extends BaseActivity {
    /**
     * Request codes for the sub-screens; the photo codes below use a separate range so the two
     * dispatch blocks in onActivityResult never match the same code.
     */
    private static final int REQUEST_EDIT_WORK_EXPERIENCE = 2;
    private static final int REQUEST_EDIT_EDUCATION = 3;
    private static final int REQUEST_SELECT_CITY = 4;
    private static final int REQUEST_SELECT_POSITION = 5;
    /**
     * Camera, gallery and crop results are handled by the second block in onActivityResult, which
     * also runs for results that are not RESULT_OK.
     */
    private static final int PHOTO_REQUEST_CAMERA = 33;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 44;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 55;// 结果
    /**
     * Fixed file name in external storage: toTakePhoto asks the camera to write here, and the
     * camera result branch crops the same path.
     */
    private static final String PHOTO_FILE_NAME = "rrlt_avatar.jpg";

    private ImageView ivAvatar;
    private EditText etName;
    private TextView tvGender;
    private TextView tvAge;
    private TextView tvCity;
    private EditText etCompany;
    private TextView tvPosition;
    private TextView tvWorkyear;
    private EditText etBio;
    private LinearLayout llWorkExprienceWrapper;
    private LinearLayout llEducationWrapper;

    private AddBioTask addBioTask;
    private UpdateBioTask updateBioTask;
    private UpdateUserInfoTask updateUserInfoTask;
    private UserDetailTask userDetailTask;
    private UserInfoTask userInfoTask;
    private UploadAvatarTask uploadAvatarTask;

    /**
     * Taken from the application in onCreate; setData reads all basic fields from it, and the
     * avatar result updates it along with the application's user.
     */
    private User user;
    private Resume resume;
    /**
     * Index of the chosen entry in genders as a string ("0", "1" or "2"); setData maps "0" and "1"
     * back to the first two entries and any other value to the third.
     */
    private String gender;
    /**
     * Four-digit birth year as a string; "0" or empty means unset, which leaves the age label
     * blank and starts the picker at 1990.
     */
    private String birthyear;
    private String workyear;
    /**
     * Set only after a successful avatar upload; back() then reports RESULT_OK so the previous
     * screen can refresh.
     */
    private Boolean isUpdateAvatar = false;
    /**
     * Both lists are filled by setData with addAll, so they must be empty or cleared before
     * setData runs again or entries would repeat.
     */
    private List<WorkExperience> workExperiences = new ArrayList<WorkExperience>();
    private List<Education> educations = new ArrayList<Education>();
    /**
     * Order matters: the dialog stores the clicked index as the gender code, and setData decodes
     * codes with the same order.
     */
    private String[] genders = { "女", "男", "保密" };

    /**
     * Timestamped JPEG written from the cropped bitmap and passed to the upload; cleared once the
     * upload has started.
     */
    private File photoFile;
    /**
     * Points at the camera's output file so it can be deleted after cropping.
     */
    private File tempFile;
    private Bitmap bitmap;

    /**
     * The content is shown only after the first handler message arrives, so startLoading comes
     * before the detail request; the request result fills the form through setData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_resume);
        user = HuntApplication.getInstance().getUser_2();
        initView();
        startLoading();
        getUserData();
    }

    /**
     * Each task may still be running when the screen closes; cancel(true) is applied to any that
     * exist and are not already cancelled, and tasks never created stay null and are skipped.
     */
    @Override
    protected void onDestroy() {
        if (userDetailTask != null && !userDetailTask.isCancelled()) {
            userDetailTask.cancel(true);
        }
        if (addBioTask != null && !addBioTask.isCancelled()) {
            addBioTask.cancel(true);
        }
        if (updateBioTask != null && !updateBioTask.isCancelled()) {
            updateBioTask.cancel(true);
        }
        if (updateUserInfoTask != null && !updateUserInfoTask.isCancelled()) {
            updateUserInfoTask.cancel(true);
        }
        if (userInfoTask != null && !userInfoTask.isCancelled()) {
            userInfoTask.cancel(true);
        }
        if (uploadAvatarTask != null && !uploadAvatarTask.isCancelled()) {
            uploadAvatarTask.cancel(true);
        }

        super.onDestroy();
    }

    /**
     * Finds the form views and wires every row and button; the add rows open the edit screens with
     * no entry and the "actionTypeAdd" action.
     */
    private void initView() {
        initTitleViewByText(true, true, "编辑档案");
        llWorkExprienceWrapper = (LinearLayout) findViewById(R.id.ll_edit_resume_work_exprience_wrapper);
        llEducationWrapper = (LinearLayout) findViewById(R.id.ll_edit_resume_education_wrapper);

        findViewById(R.id.ll_edit_resume_add_work_experience).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toEditWorkExperienceActivity("actionTypeAdd", null);
            }
        });

        findViewById(R.id.ll_edit_resume_add_education).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toEditEducationActivity("actionTypeAdd", null);
            }
        });

        ivAvatar = (ImageView) findViewById(R.id.iv_edit_resume_avatar);
        etName = (EditText) findViewById(R.id.et_edit_resume_name);
        tvGender = (TextView) findViewById(R.id.tv_edit_resume_gender);
        tvAge = (TextView) findViewById(R.id.tv_edit_resume_age);
        tvCity = (TextView) findViewById(R.id.tv_edit_resume_city);
        etCompany = (EditText) findViewById(R.id.et_edit_resume_company);
        tvPosition = (TextView) findViewById(R.id.tv_edit_resume_position);
        tvWorkyear = (TextView) findViewById(R.id.tv_edit_resume_workyear);
        etBio = (EditText) findViewById(R.id.et_edit_resume_bio);
        // The keyboard's Done action on the bio field saves the whole form, the same as the commit
        // button and the title's right text.
        etBio.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkEnter();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.ll_edit_resume_gender).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGenderDialog();
                    }
                });

        findViewById(R.id.ll_edit_resume_age).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAgeDialog();
                    }
                });

        findViewById(R.id.ll_edit_resume_city).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toSelectCityActivity();
                    }
                });

        findViewById(R.id.ll_edit_resume_workyear).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWorkyearDialog();
                    }
                });

        findViewById(R.id.ll_edit_resume_position).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        toSelectPositionActivity();
                    }
                });

        // The commit button, the Done key and the right title text all go through checkEnter, so
        // validation lives in one place.
        findViewById(R.id.btn_edit_basic_info_commit).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        checkEnter();
                    }
                });

        findViewById(R.id.ll_edit_resume_avatar).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        showPictureDialog();
                    }
                });
    }

    /**
     * The base class builds the title bar first; only then is the inherited right text view
     * available to relabel as save.
     */
    @Override
    protected void initTitleViewByText(Boolean isShowLeftImageButton,
            Boolean isShowRightTextView, String titleText) {
        super.initTitleViewByText(isShowLeftImageButton, isShowRightTextView,
                titleText);
        tvRightText.setText("保存");
    }

    @Override
    protected void onRightTitleTextViewClick() {
        checkEnter();
    }

    @Override
    protected void onLeftTitleImageButtonClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * 返回时判断
     */
    private void back() {
        // Without a set result the caller gets the default cancelled result, so only an avatar
        // change is reported; other saves report through the handler's finish path instead.
        if (isUpdateAvatar) {
            // 如果修改了头像就通知上一个页面
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * The dialog shows the three genders entries; choosing one updates the label at once, but the
     * code only reaches the server when the form is saved.
     */
    private void showGenderDialog() {
        new AlertDialog.Builder(EditResumeActivity.this, R.style.Dialog_Theme)
                .setItems(genders, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvGender.setText(genders[which]);
                        // Stores the index as text, e.g. the second entry is stored as "1",
                        // matching what setData expects from the user record.
                        gender = String.valueOf(which);
                    }
                }).show();
    }

    /*
     * 显示选择年龄对话框
     */
    private void showAgeDialog() {
        // 日期控件没有直接显示年龄，这里直接获取当前年份来计算
        final Integer currentYear = Calendar.getInstance().get(
                Calendar.YEAR);

        // The picker starts at the stored birth year, or 1990 when it is empty or "0", always on
        // the first day of January; only the year is kept, and the age is the current year minus
        // it, so a year 30 below the current year shows 30 with the age suffix.
        new DatePickerDialog(EditResumeActivity.this, R.style.Dialog_Theme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        // The current year is read when the dialog opens, not when the date is
                        // set, so both the stored year and the label come from the same pick.
                        birthyear = String.valueOf(year);
                        tvAge.setText(currentYear - year + "岁");
                    }
                }, (TextUtils.isEmpty(birthyear) || birthyear.equals("0")) ? 1990
                        : Integer.valueOf(birthyear), 0, 1).show();
    }

    /**
     * 跳转到SelectCityActivity，用户选择地区
     */
    private void toSelectCityActivity() {
        // The current label goes along so the city screen can mark it; the chosen name comes back
        // under the same extra key in onActivityResult.
        Intent intent = new Intent(this, SelectCityActivity.class);
        intent.putExtra("intentCityName", tvCity.getText().toString());
        startActivityForResult(intent, REQUEST_SELECT_CITY);
    }

    /**
     * 跳转到SelectPositionActivity，用户选择职务
     */
    private void toSelectPositionActivity() {
        // The current position text is sent and read back under the same extra key when the
        // selection screen returns RESULT_OK.
        Intent intent = new Intent(this, SelectPositionActivity.class);
        intent.putExtra("intentSelectedPosition", tvPosition.getText()
                .toString());
        startActivityForResult(intent, REQUEST_SELECT_POSITION);
    }

    /**
     * 显示从业年限对话框
     */
    private void showWorkyearDialog() {
        // 日期控件没有直接显示从业年限，这里直接获取当前年份来计算
        final Integer currentYear = Calendar.getInstance().get(
                Calendar.YEAR);
        // Same scheme as the age dialog: the picker starts at 2010 when unset or "0", the start
        // year is stored, and the label shows the current year minus it as years worked.
        new DatePickerDialog(EditResumeActivity.this, R.style.Dialog_Theme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        workyear = String.valueOf(year);
                        tvWorkyear.setText(currentYear - year + "年");
                    }
                }, (TextUtils.isEmpty(workyear) || workyear.equals("0")) ? 2010
                        : Integer.valueOf(workyear), 0, 1).show();
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast; only when every
     * field passes does it show progress and start UpdateUserInfoTask with this screen's handler.
     */
    private void checkEnter() {
        // 检验输入
        String name = etName.getText().toString();
        // Only the name check trims; the value sent is the untrimmed text, and company and
        // position are checked without trimming.
        if (TextUtils.isEmpty(name.trim())) {
            showToast("请填写姓名");
            return;
        }

        if (TextUtils.isEmpty(gender)) {
            showToast("请选择性别");
            return;
        }

        if (TextUtils.isEmpty(birthyear)) {
            showToast("请选择年龄");
            return;
        }

        String city = tvCity.getText().toString();
        if (TextUtils.isEmpty(city)) {
            showToast("请选择城市");
            return;
        }

        String company = etCompany.getText().toString();
        if (TextUtils.isEmpty(company)) {
            showToast("请填写公司");
            return;
        }

        String position = tvPosition.getText().toString();
        if (TextUtils.isEmpty(position)) {
            showToast("请填写职位");
            return;
        }

        if (TextUtils.isEmpty(workyear)) {
            showToast("请选择从业年限");
            return;
        } else {
            // The progress dialog stays open across the chained bio and user-info tasks until the
            // handler closes it.
            showProgressDialog();
            updateUserInfoTask = new UpdateUserInfoTask(this, handler, name,
                    gender, birthyear, city, company, position, workyear);
            updateUserInfoTask.execute();
        }
    }

    // 设置数据
    private void setData() {
        // 显示数据
        setAvatar();
        // Fills every form field from user and the bio and lists from resume, then rebuilds both
        // list sections; it needs both objects set and is called after the detail load and after a
        // sub-screen returns a new Resume.
        etName.setText(user.getName());

        gender = user.getGender();
        // Decodes the stored gender code with the same order as genders; a code other than "0" or
        // "1" shows the third entry.
        if (gender.equals("0")) {
            tvGender.setText("女");
        } else if (gender.equals("1")) {
            tvGender.setText("男");
        } else {
            tvGender.setText("保密");
        }

        birthyear = user.getBirthYear();
        // The age label is written only for a real year; with an empty or "0" year it keeps
        // whatever text it had.
        if (!TextUtils.isEmpty(birthyear) && !birthyear.equals("0")) {
            tvAge.setText(String.valueOf((Calendar.getInstance()
                    .get(Calendar.YEAR) - Integer.parseInt(birthyear))) + "岁");
        }
        tvCity.setText(user.getCity());

        etCompany.setText(user.getCompany());
        tvPosition.setText(user.getPosition());
        workyear = user.getWorkYear();
        if (!TextUtils.isEmpty(workyear) && !workyear.equals("0")) {
            tvWorkyear.setText((String.valueOf((Calendar.getInstance().get(
                    Calendar.YEAR) - Integer.parseInt(workyear)))) + "年");
        }
        etBio.setText(resume.getBio());

        // Appends rather than replaces, which is why onActivityResult clears both lists before
        // calling setData again.
        workExperiences.addAll(resume.getWorkExperiences());
        educations.addAll(resume.getEducations());
        createWorkExprience();
        createEducation();
    }

    /**
     * Without an avatar URL a background image is shown with the name's first letter over it; with
     * one, the image is loaded and the letter view hidden.
     */
    private void setAvatar() {
        TextView nameFirstTV = (TextView) findViewById(R.id.name_first);
        if (TextUtils.isEmpty(user.getAvatar())) {
            ivAvatar.setImageResource(R.drawable.name_bg);
            // When there is no avatar, the upper-cased first character of the name is shown over a
            // plain background. An empty or missing name leaves the letter blank.
            nameFirstTV.setText(TextUtils.isEmpty(user.getName()) ? "" : user.getName().substring(0, 1).toUpperCase());
            nameFirstTV.setVisibility(View.VISIBLE);
        } else {
            // The listener's drawable is the fallback image shown by the loading listener.
            imageLoader.displayImage(
                    user.getAvatar(),
                    ivAvatar,
                    HuntApplication.getInstance().getDisplayImageOptions(),
                    new MyImageLoadingListener(
                            R.drawable.default_user_icon));
            nameFirstTV.setVisibility(View.GONE);
        }
    }

    /*
     * 创建工作经历列表
     */
    private void createWorkExprience() {
        // The section is rebuilt from scratch on every call, so old rows are removed before the
        // current list is drawn.
        llWorkExprienceWrapper.removeAllViews();

        // One layout params object is shared by every divider: full width, 1 pixel high, indented
        // by margin2 on the left.
        LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineViewParams.leftMargin = (int) getResources().getDimension(
                R.dimen.margin2);
        Integer lineViewBackgroundColor = getResources().getColor(
                R.color.line_color);

        // Each entry gets the company on the first line and a second line of position, start year
        // and month, and either an open-ended marker when untilnow is "1" or the end year and
        // month.
        for (WorkExperience workExperience : workExperiences) {
            View workExperienceView = getLayoutInflater().inflate(
                    R.layout.resume_background_lv_item, null);
            ((TextView) workExperienceView
                    .findViewById(R.id.tv_resume_background_lv_item_text1))
                    .setText(workExperience.getCompany());
            ((TextView) workExperienceView
                    .findViewById(R.id.tv_resume_background_lv_item_text2))
                    .setText(workExperience.getPosition()
                            + "，"
                            + workExperience.getSyear()
                            + "年"
                            + workExperience.getSmonth()
                            + "月-"
                            + (workExperience.getUntilnow().equals("1") ? "至今"
                                    : workExperience.getEyear() + "年"
                                            + workExperience.getEmonth() + "月"));

            // The entry is kept on its own row so the click handler can pass that exact object to
            // the edit screen with the update action.
            workExperienceView.setTag(workExperience);
            workExperienceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    toEditWorkExperienceActivity("actionTypeUpdate",
                            (WorkExperience) arg0.getTag());
                }
            });

            View lineView = new View(this);
            lineView.setLayoutParams(lineViewParams);
            lineView.setBackgroundColor(lineViewBackgroundColor);

            // The divider is added before each row, so the first row also has a line above it.
            llWorkExprienceWrapper.addView(lineView);
            llWorkExprienceWrapper.addView(workExperienceView);
        }
    }

    /*
     * 创建教育背景列表
     */
    private void createEducation() {
        // Same pattern as the work section: cleared, then rebuilt with a divider before each row.
        llEducationWrapper.removeAllViews();

        LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineViewParams.leftMargin = (int) getResources().getDimension(
                R.dimen.margin2);
        Integer lineViewBackgroundColor = getResources().getColor(
                R.color.line_color);

        // The second line joins major, degree name and the start date, then either the open-ended
        // marker when untilnow is "1" or the end year and month.
        for (Education education : educations) {
            View educationView = getLayoutInflater().inflate(
                    R.layout.resume_background_lv_item, null);
            ((TextView) educationView
                    .findViewById(R.id.tv_resume_background_lv_item_text1))
                    .setText(education.getSchool());
            ((TextView) educationView
                    .findViewById(R.id.tv_resume_background_lv_item_text2))
                    .setText(education.getMajor()
                            + "，"
                            + education.getDegreename()
                            + "，"
                            + education.getSyear()
                            + "年"
                            + education.getSmonth()
                            + "月-"
                            + (education.getUntilnow().equals("1") ? "至今"
                                    : education.getEyear() + "年"
                                            + education.getEmonth() + "月"));

            educationView.setTag(education);
            educationView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    toEditEducationActivity("actionTypeUpdate",
                            (Education) arg0.getTag());
                }
            });

            View lineView = new View(this);
            lineView.setLayoutParams(lineViewParams);
            lineView.setBackgroundColor(lineViewBackgroundColor);

            llEducationWrapper.addView(lineView);
            llEducationWrapper.addView(educationView);
        }
    }

    // 获取用户简历数据
    private void getUserData() {
        // Uses the application's current user id rather than the local user field; the result
        // comes back to the handler.
        userDetailTask = new UserDetailTask(this, handler, HuntApplication
                .getInstance().getUser_2().getId());
        userDetailTask.execute();
    }

    /*
     * 跳转到EditWorkExperienceActivity
     */
    private void toEditWorkExperienceActivity(String actionType,
            WorkExperience workExperience) {
        // The action string tells the edit screen whether to add or update; for an add the entry
        // extra is null.
        Intent intent = new Intent(this, EditWorkExperienceActivity.class);
        intent.putExtra("intentActionType", actionType);
        // The cast selects the Serializable overload of putExtra so the entry is passed as a whole
        // object.
        intent.putExtra("intentWorkExperience",
                (Serializable) workExperience);
        startActivityForResult(intent, REQUEST_EDIT_WORK_EXPERIENCE);
    }

    /*
     * 跳转到EditEducationActivity
     */
    private void toEditEducationActivity(String actionType, Education education) {
        Intent intent = new Intent(this, EditEducationActivity.class);
        intent.putExtra("intentActionType", actionType);
        intent.putExtra("intentEducation", (Serializable) education);
        startActivityForResult(intent, REQUEST_EDIT_EDUCATION);
    }

    /**
     * All task results arrive here, keyed by msg.what; cases 1, 2 and 3 start further tasks with
     * this same handler, chaining the save steps.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Once the screen is closing, no result is acted on and any queued messages are
            // dropped.
            if (isFinishing()) {
                removeCallbacksAndMessages(null);
            } else {
                // The content is revealed for every message; the failure case below hides it again
                // to show the retry view.
                findViewById(R.id.sv_edit_resume_content_wrapper)
                        .setVisibility(View.VISIBLE);

                switch (msg.what) {
                // msg.obj holds the new avatar URL as a string; it is saved on both the
                // application's user and the local user so later reads agree.
                case 5:
                    closeProgress();
                    isUpdateAvatar = true;
                    showToast("上传成功");
                    String avatar = msg.obj.toString();
                    HuntApplication.getInstance().getUser_2()
                            .setAvatar(avatar);
                    // 资料刷新后应用的用户可能已换成新对象，本页显示用的 user 也记下新头像
                    user.setAvatar(avatar);
                    imageLoader
                            .displayImage(
                                    user.getAvatar(),
                                    ivAvatar,
                                    new MyImageLoadingListener(
                                            R.drawable.default_user_icon));
                    // setAvatar loads the image again with the display options and hides the
                    // first-letter label now that a URL exists.
                    setAvatar();
                    break;
                case -10:
                    closeProgress();
                    showToast(msg.obj.toString());
                    break;
                case -1:
                    // Replaces the form with an error message and a refresh action that restarts
                    // loading and repeats the detail request.
                    findViewById(R.id.sv_edit_resume_content_wrapper)
                            .setVisibility(View.GONE);
                    closeProgress();
                    stopLoading(msg.obj.toString(), "刷新",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startLoading();
                                    getUserData();
                                }
                            });
                    break;
                case 0:
                    stopLoading();
                    // msg.obj is a User; its resume is shared with the application's user and then
                    // drives setData.
                    resume = ((User) msg.obj).getResume();
                    HuntApplication.getInstance().getUser_2()
                            .setResume(resume);
                    setData();
                    break;

                // Both codes continue the chain by reloading user info.
                case 3:
                case 2:
                    userInfoTask = new UserInfoTask(EditResumeActivity.this,
                            this, true);
                    userInfoTask.execute();
                    break;
                case 1:
                    // 基本信息保存后，再新增或更新个人简介
                    String bioId = resume.getBioId();
                    // If the resume has no bio record yet, one is added only when text was
                    // entered, otherwise the chain skips straight to reloading user info; an
                    // existing bio record is always updated, even with empty text.
                    String bioContent = etBio.getText().toString();

                    if (TextUtils.isEmpty(bioId)) {
                        if (!TextUtils.isEmpty(bioContent)) {
                            addBioTask = new AddBioTask(EditResumeActivity.this,
                                    this, resume.getId(), bioContent);
                            addBioTask.execute();
                        } else {
                            userInfoTask = new UserInfoTask(
                                    EditResumeActivity.this, this, true);
                            userInfoTask.execute();
                        }
                    } else {
                        updateBioTask = new UpdateBioTask(
                                EditResumeActivity.this, this, resume.getId(),
                                bioId, bioContent);
                        updateBioTask.execute();
                    }
                    break;
                // End of the save chain: progress closes and the caller gets RESULT_OK.
                case 4:
                    closeProgress();
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sub-screen results are used only on RESULT_OK; the photo requests are dispatched
        // separately below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_EDIT_WORK_EXPERIENCE:
            case REQUEST_EDIT_EDUCATION:
                // The edit screens return the whole updated Resume, so both lists are rebuilt from
                // it; setData also rewrites the basic fields from user, replacing any unsaved
                // edits in them.
                resume = (Resume) data.getSerializableExtra("dataResume");
                workExperiences.clear();
                educations.clear();
                setData();
                break;
            case REQUEST_SELECT_CITY:
                // The city and position screens return the selection under the same extra key they
                // were given.
                tvCity.setText(data.getStringExtra("intentCityName"));
                break;
            case REQUEST_SELECT_POSITION:
                tvPosition.setText(data
                        .getStringExtra("intentSelectedPosition"));
                break;
            }
        }

        // Gallery and crop requests are handled whatever the result code is, so this part runs even
        // when the result is not RESULT_OK; a camera result is used only on RESULT_OK. Only the
        // gallery branch checks for missing data before use.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的Uri
                Uri uri = data.getData();
                // The chosen image goes to the crop screen, whose result comes back as
                // PHOTO_REQUEST_CUT.
                toCrop(uri);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // A cancelled capture stops here, before any file is touched.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // 从相机返回的数据
            if (hasSdcard()) {
                // The camera wrote to this path because toTakePhoto passed it as EXTRA_OUTPUT;
                // keeping it in tempFile lets the crop branch delete it afterwards.
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        PHOTO_FILE_NAME);
                toCrop(Uri.fromFile(tempFile));
            } else {
                showToast("sd卡挂载异常");
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 从剪切图片返回的数据
            try {
                // The crop was asked for return-data, so the 200 by 200 bitmap arrives in the
                // "data" extra rather than as a file.
                bitmap = (Bitmap) data.getParcelableExtra("data");

                // Removes the camera's temporary photo; for a gallery pick tempFile is usually
                // null and nothing is deleted.
                if (tempFile != null)
                    tempFile.delete();

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Compresses to JPEG at quality 80 in memory, then writes the bytes to a file
                // named with the current milliseconds, so each upload uses a new file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

                // 创建一个以当前时间为名称的文件
                photoFile = new File(Environment.getExternalStorageDirectory(),
                        "/rrlt_" + System.currentTimeMillis() + ".jpg");

                // Any failure in reading, compressing or writing is caught below and only printed,
                // so no upload starts and no message is shown.
                FileOutputStream outs = new FileOutputStream(photoFile);
                outs.write(out.toByteArray());
                outs.flush();
                outs.close();

                out.flush();
                out.close();

                // Only the file path is handed to the upload; the handler receives the new URL
                // when it finishes.
                closeProgress();
                uploadAvatar(photoFile.getAbsolutePath());
                bitmap = null;
                tempFile = null;
                photoFile = null;
                // 垃圾回收
                System.gc();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Item 0 opens the camera; any other item opens the gallery picker.
     */
    private void showPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.Dialog_Theme);
        builder.setItems(new String[] { "拍照", "相册选择" },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            toTakePhoto();
                        } else {
                            toAlbum();
                        }
                    }
                }).show();
    }

    /*
     * 调用相机
     */
    private void toTakePhoto() {
        // When external storage is not mounted, no output path is given and the camera result
        // branch later shows an error toast instead of cropping.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (hasSdcard()) {// 如果有SD卡，指定拍照后照片的储存路径

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    private void toAlbum() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images; the selected item's URI is read in onActivityResult.
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /*
     * 判断是否有SD卡
     */
    private boolean hasSdcard() {
        // True only for the mounted state, so read-only or absent storage counts as missing.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 剪切图片 用于剪切图片来作为用户的头像
     */
    private void toCrop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks for a square crop scaled to 200 by 200 pixels, as JPEG, with face detection turned
        // off.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        // Makes the crop screen return the bitmap in the result intent, which the
        // PHOTO_REQUEST_CUT branch reads.
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 上传头像
     * 
     * @param filePath
     */
    private void uploadAvatar(String filePath) {
        // The task reports to the shared handler, whose success case stores the returned URL and
        // marks the avatar as changed.
        uploadAvatarTask = new UploadAvatarTask(this, handler, filePath);
        uploadAvatarTask.execute();
    }
}
