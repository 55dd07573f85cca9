/*
 * Hosts the resume editing screen: it takes a ResumeInfo from the launching intent, shows
 * completeness markers for each section, and opens a separate activity per section, replacing its
 * ResumeInfo with whatever copy comes back. The avatar is changed through a camera capture or
 * gallery pick followed by a square crop, after which the cropped bitmap is compressed and handed
 * to UpdateAvatarAsyncTask. Privacy changes go through PrivacyListActivity and
 * PrivacyUpdateAsyncTask. Both tasks are given the shared handler, whose messages update the held
 * ResumeInfo. A needResult flag, raised by successful sub-results or handler updates, decides
 * whether leaving hands the edited ResumeInfo back to the caller.
 */
package com.elnetro.hunt.ui.resume;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.tools.BitmapHelper;
import com.elnetro.hunt.ui.resume.data.Education;
import com.elnetro.hunt.ui.resume.data.Hope;
import com.elnetro.hunt.ui.resume.data.Project;
import com.elnetro.hunt.ui.resume.data.ResumeInfo;
import com.elnetro.hunt.ui.resume.data.Work;
import com.elnetro.hunt.ui.resume.task.PrivacyUpdateAsyncTask;
import com.elnetro.hunt.ui.resume.task.UpdateAvatarAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class EditResumeActivity extends BaseActivity {

    /**
     * Request codes for the avatar flow; codes 1, 2 and 10 are used as literals elsewhere in this
     * class, so any new code must avoid those values too.
     */
    public static final int REQUEST_CODE_PHOTOGRAPH = 3;
    public static final int REQUEST_CODE_PHOTOZOOM = 4;
    public static final int REQUEST_CODE_PHOTORESULT = 5;

    private AQuery aq;
    private ResumeInfo resumeInfo;
    /**
     * Default avatar bitmap, shown when there is no avatar URL and used as the placeholder while a
     * remote avatar loads.
     */
    private Bitmap preset;

    /**
     * Last cropped avatar, already scaled to 100 by 100 for display and upload.
     */
    private Bitmap photo;
    /**
     * MediaStore row created before launching the camera; handlePhoto reads it and resets it to
     * null in its finally block.
     */
    private Uri photoUri;
    /**
     * Shown during the avatar upload and dismissed by the handler on any incoming message.
     */
    private ProgressDialog progressDialog;

    /**
     * Set once a child screen returns RESULT_OK or the handler applies an update; onBack returns
     * the ResumeInfo to the caller only when it is true, so a visit with no changes ends without a
     * result.
     */
    private boolean needResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_resume_edit_ui);

        preset = BitmapHelper.getImage(getApplicationContext(), R.drawable.user_icon);
        // The resume arrives serialized, so this activity edits its own copy and must hand it back
        // through onBack for the caller to see any changes.
        resumeInfo = (ResumeInfo) getIntent().getSerializableExtra("resumeInfo");
        aq = new AQuery(this);
        ((TextView) findViewById(R.id.title)).setText("编辑");

        View backView = findViewById(R.id.backLayout);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        Button rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setText("隐私设置");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditResumeActivity.this, PrivacyListActivity.class);
                intent.putExtra("privacy", resumeInfo.getPrivacy());
                startActivityForResult(intent, 10);
            }
        });

        // With an empty URL the preset bitmap is shown directly; otherwise AQuery loads the URL
        // with memory and file caching, showing the preset until the image arrives.
        if (resumeInfo != null) {
            String avatar = resumeInfo.getAvatarurl();
            if (TextUtils.isEmpty(avatar)) {
                aq.id(R.id.usericon).image(preset);
            } else {
                aq.id(R.id.usericon).image(avatar, true, true, 0, R.drawable.user_icon, preset, -2);
            }
        }

        // Type 1 sends the user straight into MyInformationActivity under request code 2;
        // refreshView is skipped here because onActivityResult refreshes once that screen returns.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            Intent intent = new Intent(this, MyInformationActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 2);
        } else {
            refreshView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, so a cancelled camera, crop or editor leaves
        // all state unchanged.
        if (resultCode == RESULT_OK) {
            needResult = true;
            switch (requestCode) {
                // Code 1 is shared by all five section editors, each returning the whole updated
                // ResumeInfo, so one branch serves them all.
                case 1:
                    if (data != null) {
                        resumeInfo = (ResumeInfo) data.getSerializableExtra("resumeInfo");
                        refreshView();
                    }
                    break;
                // Code 2 is the forced basic-info step started from onCreate; returning OK without
                // data closes this screen as well.
                case 2:
                    if (data == null) {
                        finish();
                    } else {
                        resumeInfo = (ResumeInfo) data.getSerializableExtra("resumeInfo");
                        refreshView();
                    }
                    break;
                // The crop intent asked for return-data, so the bitmap comes back inline under the
                // data extra. It is rescaled to 100 by 100, the source is recycled, and the copy
                // is compressed as JPEG at quality 75 before it is shown and uploaded.
                case REQUEST_CODE_PHOTORESULT:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap temp = extras.getParcelable("data");
                            photo = BitmapHelper.zoomBitmap(temp, 100, 100, false);
                            temp.recycle();
                            System.gc();

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

                            aq.id(R.id.usericon).image(photo);
                            showLoadDialog("头像上传中...", stream.toByteArray());
                        }
                    }
                    break;
                // The camera has already written the image to photoUri, so handlePhoto looks up
                // its file and starts the crop.
                case REQUEST_CODE_PHOTOGRAPH:
                    handlePhoto();
                    break;
                // The picked gallery URI goes straight to the crop, which then reports under
                // REQUEST_CODE_PHOTORESULT.
                case REQUEST_CODE_PHOTOZOOM:
                    if (data != null) {
                        startPhotoZoom(data.getData(), 100, 100);
                    }
                    break;
                // The chosen value, 1 if the extra is absent, is sent as a string; the handler's
                // case 0 later applies it to resumeInfo.
                case 10:
                    int privacy = data.getIntExtra("privacy", 1);
                    PrivacyUpdateAsyncTask task = new PrivacyUpdateAsyncTask(handler, resumeInfo.getResumeid(), String.valueOf(privacy));
                    task.execute();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routing the hardware back key through onBack means it returns the edited resume just as
        // the on-screen back view does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBack() {
        if (needResult) {
            Intent intent = new Intent();
            intent.putExtra("resumeInfo", resumeInfo);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * The dialog is not cancelable, so the screen stays blocked until the handler receives a
     * message and dismisses it.
     */
    private void showLoadDialog(String info, byte[] data) {
        progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
        progressDialog.setMessage(info);
        progressDialog.setCancelable(false);
        progressDialog.show();
        UpdateAvatarAsyncTask task = new UpdateAvatarAsyncTask(handler, this, resumeInfo.getResumeid(), data);
        task.execute();
    }

    /**
     * Redraws the header and five section markers from resumeInfo; each marker shows the complete
     * text in blue or the incomplete text in red. Basic info counts as complete when a name is
     * set, hope when it has a non-empty hope id, and work, project and education when their lists
     * are non-empty.
     */
    private void refreshView() {
        String name = resumeInfo.getName();
        if (TextUtils.isEmpty(name)) {
            aq.id(R.id.nameTextView).text("姓名");
        } else {
            aq.id(R.id.nameTextView).text(name);
        }

        // Any gender value other than 1, including an unset default, gets the second label.
        if (resumeInfo.getGender() == 1) {
            aq.id(R.id.genderTextView).text("性别：男");
        } else {
            aq.id(R.id.genderTextView).text("性别：女");
        }

        aq.id(R.id.completenessTextView).text(resumeInfo.getCompleteness());

        if (TextUtils.isEmpty(name)) {
            aq.id(R.id.basicText).textColor(getResources().getColor(R.color.red_color)).text("未完整");
        } else {
            aq.id(R.id.basicText).textColor(getResources().getColor(R.color.BlueColor)).text("完整");
        }

        Hope hope = resumeInfo.getHopes();
        if (hope != null && !TextUtils.isEmpty(hope.getHope_id())) {
            aq.id(R.id.hopeText).textColor(getResources().getColor(R.color.BlueColor)).text("完整");
        } else {
            aq.id(R.id.hopeText).textColor(getResources().getColor(R.color.red_color)).text("未完整");
        }

        List<Work> works = resumeInfo.getWorks();
        if (works != null && !works.isEmpty()) {
            aq.id(R.id.workText).textColor(getResources().getColor(R.color.BlueColor)).text("完整");
        } else {
            aq.id(R.id.workText).textColor(getResources().getColor(R.color.red_color)).text("未完整");
        }

        List<Project> projects = resumeInfo.getProjects();
        if (projects != null && !projects.isEmpty()) {
            aq.id(R.id.projectText).textColor(getResources().getColor(R.color.BlueColor)).text("完整");
        } else {
            aq.id(R.id.projectText).textColor(getResources().getColor(R.color.red_color)).text("未完整");
        }

        List<Education> educations = resumeInfo.getEducations();
        if (educations != null && !educations.isEmpty()) {
            aq.id(R.id.educationText).textColor(getResources().getColor(R.color.BlueColor)).text("完整");
        } else {
            aq.id(R.id.educationText).textColor(getResources().getColor(R.color.red_color)).text("未完整");
        }
    }

    /**
     * Section click handlers all use request code 1 and pass the current ResumeInfo, so their
     * results share one branch in onActivityResult.
     */
    public void onBasicInfoClick(final View view) {
        Intent intent = new Intent(this, MyInformationActivity.class);
        intent.putExtra("resumeInfo", resumeInfo);
        startActivityForResult(intent, 1);
    }

    public void onHopeClick(View view) {
        Intent intent = new Intent(this, HopeActivity.class);
        intent.putExtra("resumeInfo", resumeInfo);
        startActivityForResult(intent, 1);
    }

    public void onWorkClick(final View view) {
        Intent intent = new Intent(this, WorkListActivity.class);
        intent.putExtra("resumeInfo", resumeInfo);
        startActivityForResult(intent, 1);
    }

    public void onProjectClick(final View view) {
        Intent intent = new Intent(this, ProjectListActivity.class);
        intent.putExtra("resumeInfo", resumeInfo);
        startActivityForResult(intent, 1);
    }

    public void onEducationClick(final View view) {
        Intent intent = new Intent(this, EducationListActivity.class);
        intent.putExtra("resumeInfo", resumeInfo);
        startActivityForResult(intent, 1);
    }

    /**
     * Resolves the camera's MediaStore row to a file path by reading column index 1 of the query,
     * then starts the crop on that file. Any exception is swallowed, and the finally block closes
     * the cursor again and clears photoUri, so a later camera result without a new capture does
     * nothing.
     */
    private void handlePhoto() {
        Cursor cursor = null;
        try {
            if (photoUri != null) {
                ContentResolver resolver = getContentResolver();
                cursor = resolver.query(photoUri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    String photoPath = cursor.getString(1);
                    File picture = new File(photoPath);
                    startPhotoZoom(Uri.fromFile(picture), 100, 100);
                    cursor.close();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ee) {
                }
            }
            photoUri = null;
        }
    }

    /**
     * Launches the system crop action with a 1:1 aspect and an x by y output, asking for the
     * bitmap inline so the REQUEST_CODE_PHOTORESULT branch can read it from the data extra;
     * callers here always pass 100 by 100.
     */
    private void startPhotoZoom(Uri uri, int x, int y) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", x);
        intent.putExtra("outputY", y);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_PHOTORESULT);
    }

    public void onTakePhoto(View view) {
        // Choices are handled by index: 0 captures with the camera, 1 picks from the gallery, and
        // 2 only closes the dialog because neither branch matches it.
        String[] items = new String[]{"拍照", "从手机相册中选择", "取消"};
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme)).setTitle("选择")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // An empty row is inserted first so the camera writes its full-size
                            // image to a known URI, which handlePhoto reads later.
                            ContentValues values = new ContentValues();
                            photoUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intent, EditResumeActivity.REQUEST_CODE_PHOTOGRAPH);
                        } else if (which == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            EditResumeActivity.this.startActivityForResult(intent, EditResumeActivity.REQUEST_CODE_PHOTOZOOM);
                        }
                    }
                }).show();
    }

    /**
     * Shared with both async tasks. Any message first dismisses the upload dialog. Code 4 carries
     * the new avatar URL and code 0 the privacy value as a decimal string; both update resumeInfo
     * and set needResult so onBack returns the change. Codes 5 and 1 carry text shown as a long
     * toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 4:
                    needResult = true;
                    String avatarurl = (String) msg.obj;
                    resumeInfo.setAvatarurl(avatarurl);
                    break;
                case 5:
                    Toast.makeText(EditResumeActivity.this.getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    needResult = true;
                    String privacy = (String) msg.obj;
                    // The value went out as String.valueOf of an int in the privacy branch, so for
                    // example 2 travels as "2" and parses back to 2.
                    resumeInfo.setPrivacy(Integer.parseInt(privacy));
                    break;
                case 1:
                    Toast.makeText(EditResumeActivity.this.getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
