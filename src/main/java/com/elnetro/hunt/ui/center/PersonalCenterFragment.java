/*
 * Shows the user's personal center screen and handles changing the avatar. The view is first
 * filled from the "hunt" preferences cache, then refreshed by GetPersonalInfoAsyncTask, whose
 * reply reaches the shared handler. The handler routes messages by their what code: 0 carries a
 * PersonalCenterData to render, 4 carries a new avatar URL to cache, and 5 carries text to toast.
 * An avatar change goes dialog, then camera or gallery, then crop, then a compressed JPEG handed
 * to UpdateAvatarAsyncTask. onActivityResult ties each launched screen back to a refresh, using
 * the request codes below.
 */
package com.elnetro.hunt.ui.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.tools.BitmapHelper;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.acount.BasicInfoActivity;
import com.elnetro.hunt.ui.acount.BindEmailActivity;
import com.elnetro.hunt.ui.acount.BindMobileActivity;
import com.elnetro.hunt.ui.acount.data.UserInfo;
import com.elnetro.hunt.ui.center.data.PersonalCenterData;
import com.elnetro.hunt.ui.center.task.GetPersonalInfoAsyncTask;
import com.elnetro.hunt.ui.platformh.PlatformHActivity;
import com.elnetro.hunt.ui.platformh.PlatformHIntorduceActivity;
import com.elnetro.hunt.ui.resume.task.UpdateAvatarAsyncTask;
import com.mobclick.android.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Each list or info screen is started with a request code that onActivityResult maps to the
 * refresh it needs.
 */
public class PersonalCenterFragment extends Fragment {

    /**
     * Created only in showLoadDialog. The handler dismisses it on any message it handles while it
     * is showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Private "hunt" preferences. initUserInfo and the hunter click read them, and the handler and
     * onActivityResult write avatar and is_hunter back into them.
     */
    private SharedPreferences sharedPreferences;

    private AQuery aq;
    private ProgressBar progressBar;

    /**
     * Last server result, set only by handler case 0. initView does nothing while it is null.
     */
    private PersonalCenterData personalCenterData;

    /**
     * Default avatar bitmap. It is shown when there is no avatar URL and is given to AQuery as the
     * image shown while a URL loads.
     */
    private Bitmap preset;

    /**
     * The scaled avatar that is shown at once and compressed for upload.
     */
    private Bitmap photo;
    /**
     * MediaStore row created before the camera starts. handlePhoto reads it and then resets it to
     * null. A cancelled capture leaves it set until the next capture replaces it.
     */
    private Uri photoUri;

    /**
     * Camera, gallery and crop request codes. The other codes (1, 10, 100) are written as literals
     * in the listeners and in onActivityResult.
     */
    public static final int REQUEST_CODE_PHOTOGRAPH = 3;
    public static final int REQUEST_CODE_PHOTOZOOM = 4;
    public static final int REQUEST_CODE_PHOTORESULT = 5;

    public PersonalCenterFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be loaded here, before onCreateView, because initUserInfo and the click listeners
        // read it.
        sharedPreferences = getActivity().getSharedPreferences("hunt", Activity.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.center_personal_ui, null);
        // Loaded before initUserInfo runs below, because initUserInfo falls back to it when no
        // avatar is cached.
        preset = BitmapHelper.getImage(getActivity(), R.drawable.user_icon);
        aq = new AQuery(view);

        //返回按钮
        View backView = view.findViewById(R.id.backLayout);
        backView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Opens the menu only when the host is HomeActivity. Under any other host the back
                // area does nothing.
                if(getActivity() instanceof HomeActivity) {
                    HomeActivity home = (HomeActivity) getActivity();
                    home.showMenu();
                }
            }
        });

        //标题
        ((TextView) view.findViewById(R.id.title)).setText("个人中心");

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        //设置头像上传
        View usericonView = view.findViewById(R.id.iconLayout);
        usericonView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View arg0) {
                onTakePhoto();
            }
        });

        //个人信息
        View userinfoView = view.findViewById(R.id.userinfoLayout);
        userinfoView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View arg0) {
                MobclickAgent.onEvent(getActivity(), "V3_MyCenter_BaseInfo");
                Intent intent = new Intent(getActivity(), BasicInfoActivity.class);
                // Code 1: a RESULT_OK return sets HomeActivity.needRefresh and redraws from the
                // cache.
                PersonalCenterFragment.this.startActivityForResult(intent, 1);
            }
        });

        //申请成为猎头
        View applyHuntView = view.findViewById(R.id.applyHuntLayout);
        applyHuntView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A cached is_hunter of exactly 1 opens PlatformHActivity without expecting a
                // result. Any other value opens the introduction page with code 100, and an OK
                // result there marks the user as a hunter.
                if(sharedPreferences.getInt("is_hunter", 0) == 1) {
                    Intent intent = new Intent(getActivity(), PlatformHActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    MobclickAgent.onEvent(getActivity(), "V3_MyCenter_ApplyHunt");
                    Intent intent = new Intent(getActivity(), PlatformHIntorduceActivity.class);
                    PersonalCenterFragment.this.startActivityForResult(intent, 100);
                }
            }
        });

        //我的推荐记录
        View applyListView = view.findViewById(R.id.applyListLayout);
        applyListView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View arg0) {
                MobclickAgent.onEvent(getActivity(), "V3_MyCenter_RecommendRecord");
                Intent intent = new Intent(getActivity(), MyRecommendRecordActivity.class);
                // Code 10 is shared by the recommend, collect and follow lists. Any OK return from
                // them shows the progress bar and refetches the counts.
                PersonalCenterFragment.this.startActivityForResult(intent, 10);
            }
        });

        //我的收藏
        View collectListView = view.findViewById(R.id.collectListLayout);
        collectListView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), MyCollectRecordActivity.class);
                PersonalCenterFragment.this.startActivityForResult(intent, 10);
            }
        });

        //我的关注
        View attentionListView = view.findViewById(R.id.attentionListLayout);
        attentionListView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), MyFollowedRecordActivity.class);
                PersonalCenterFragment.this.startActivityForResult(intent, 10);
            }
        });

        // 手机绑定
        View mobileBindView = view.findViewById(R.id.moblieBindLayout);
        mobileBindView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), BindMobileActivity.class);
                // Started without a result code, so the bind status text is not updated here when
                // the user comes back.
                PersonalCenterFragment.this.startActivity(intent);
            }
        });

        // 邮箱绑定
        View emailBindView = view.findViewById(R.id.emailBindLayout);
        emailBindView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), BindEmailActivity.class);
                PersonalCenterFragment.this.startActivity(intent);
            }
        });

        // Draws cached values at once. The network fetch in onActivityCreated replaces them when
        // it replies.
        initUserInfo();

        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches only after the view exists, since the handler writes into progressBar and the
        // AQuery views.
        doGerPersonalInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = PersonalCenterFragment.this.getActivity();
        // Any result other than RESULT_OK is ignored, so a cancelled camera, gallery or crop
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    HomeActivity.needRefresh = true;
                    initUserInfo();
                    break;
                }
                case REQUEST_CODE_PHOTOGRAPH: {
                    // The camera wrote the picture into photoUri, so the returned Intent is not
                    // used.
                    handlePhoto();
                    break;
                }
                case REQUEST_CODE_PHOTOZOOM: {
                    if (data != null) {
                        // The gallery returns the picked image's Uri in data, which is sent on to
                        // the crop screen for a 100x100 result.
                        startPhotoZoom(data.getData(), 100, 100);
                    }
                    break;
                }
                case REQUEST_CODE_PHOTORESULT: {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The crop was started with return-data true, so the cropped bitmap
                            // comes back in the "data" extra.
                            Bitmap temp = extras.getParcelable("data");
                            photo = BitmapHelper.zoomBitmap(temp, 100, 100, false);
                            // The scaled copy is kept in photo, so the crop's own bitmap is
                            // recycled to free its memory.
                            temp.recycle();
                            System.gc();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // Quality 75 JPEG. The preview is set before the upload starts, and
                            // the bytes are what get uploaded.
                            photo.compress(CompressFormat.JPEG, 75, stream);
                            ((AQuery) aq.id(R.id.usericon)).image(photo);
                            // Runs only when the crop returned extras. Without them, nothing is
                            // shown and nothing is uploaded.
                            showLoadDialog("头像上传中...", stream.toByteArray());
                        }
                    }
                    break;
                }
                case 10: {
                    progressBar.setVisibility(View.VISIBLE);
                    doGerPersonalInfo();
                    break;
                }
                case 100: {
                    // Updates both the static field and the preferences, so the next click on the
                    // apply row goes straight to PlatformHActivity.
                    Constants.UserInfo.is_hunter = 1;
                    Editor editor = sharedPreferences.edit();
                    editor.putInt("is_hunter", Constants.UserInfo.is_hunter);
                    editor.commit();

                    ((AQuery) aq.id(R.id.hunter_text)).text("我的猎头信息");
                    ((AQuery) aq.id(R.id.level)).visible();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Renders only from cached preferences, with null and 0 as defaults. A missing name is passed
     * to the view as null. The three list counts are not set here; only initView fills them.
     */
    private void initUserInfo() {
        String avatar = sharedPreferences.getString("avatar", null);
        String name = sharedPreferences.getString("name", null);
        String company = sharedPreferences.getString("company", null);
        String positionname = sharedPreferences.getString("positionname", null);
        int mobile_binded = sharedPreferences.getInt("mobile_binded", 0);
        int email_binded = sharedPreferences.getInt("email_binded", 0);
        int is_hunter = sharedPreferences.getInt("is_hunter", 0);

        //设置头像
        if (TextUtils.isEmpty(avatar)) {
            ((AQuery) aq.id(R.id.usericon)).image(preset);
        } else {
            ((AQuery) aq.id(R.id.usericon)).image(avatar, true, true, 0, R.drawable.user_icon, preset, -2);
        }

        // Only 0 means not a hunter. Any other cached value shows the hunter row.
        if (is_hunter == 0) {
            ((AQuery) aq.id(R.id.level)).gone();
            ((AQuery) aq.id(R.id.hunter_text)).text("申请成为平台猎头");
        } else {
            ((AQuery) aq.id(R.id.level)).visible();
            ((AQuery) aq.id(R.id.hunter_text)).text("我的猎头信息");
        }

        ((AQuery) aq.id(R.id.nameTextView)).text(name);
        if (TextUtils.isEmpty(positionname)) {
            ((AQuery) aq.id(R.id.positionTextView)).text("未填写职位名称");
        } else {
            ((AQuery) aq.id(R.id.positionTextView)).text(positionname);
        }

        if (TextUtils.isEmpty(company)) {
            ((AQuery) aq.id(R.id.companyTextView)).text("未填写公司名称");
        } else {
            ((AQuery) aq.id(R.id.companyTextView)).text(company);
        }
        // 手机邮箱状态
        if (mobile_binded == 1) {
            ((AQuery) aq.id(R.id.mobile_bind_text)).text("已绑定");
        } else {
            ((AQuery) aq.id(R.id.mobile_bind_text)).text("未绑定");
        }
        if (email_binded == 1) {
            ((AQuery) aq.id(R.id.email_bind_text)).text("已绑定");
        } else {
            ((AQuery) aq.id(R.id.email_bind_text)).text("未绑定");
        }
    }

    /**
     * Caches the server user with saveUserInfo, then renders like initUserInfo. It also shows
     * "未填写" for an empty name and fills the three counts. It relies on getUser() being non-null.
     */
    private void initView() {
        if (personalCenterData != null) {
            UserInfo userInfo = personalCenterData.getUser();

            //设置缓存
            Constants.UserInfoStore.saveUserInfo(userInfo, sharedPreferences, null, null);

            //设置头像
            String avatar = userInfo.getAvatar();
            // The URL form uses memory and file caching, shows preset while loading, and shows
            // user_icon if loading fails.
            if (TextUtils.isEmpty(avatar)) {
                ((AQuery) aq.id(R.id.usericon)).image(preset);
            } else {
                ((AQuery) aq.id(R.id.usericon)).image(avatar, true, true, 0, R.drawable.user_icon, preset, -2);
            }
            String name = userInfo.getName();
            if (TextUtils.isEmpty(name)) {
                name = "未填写";
            }
            if (userInfo.getIs_hunter() == 0) {
                ((AQuery) aq.id(R.id.level)).gone();
                ((AQuery) aq.id(R.id.hunter_text)).text("申请成为平台猎头");
            } else {
                ((AQuery) aq.id(R.id.level)).visible();
                ((AQuery) aq.id(R.id.hunter_text)).text("我的猎头信息");
            }
            ((AQuery) aq.id(R.id.nameTextView)).text(name);

            String positioninfo = userInfo.getPositionname();
            if (TextUtils.isEmpty(positioninfo)) {
                ((AQuery) aq.id(R.id.positionTextView)).text("未填写职位名称");
            } else {
                ((AQuery) aq.id(R.id.positionTextView)).text(positioninfo);
            }
            String compnay = userInfo.getCompany();
            if (TextUtils.isEmpty(compnay)) {
                ((AQuery) aq.id(R.id.companyTextView)).text("未填写公司名称");
            } else {
                ((AQuery) aq.id(R.id.companyTextView)).text(compnay);
            }
            //各个列表计数
            ((AQuery) aq.id(R.id.apply_num)).text("" + personalCenterData.getRecommend_count());
            ((AQuery) aq.id(R.id.collect_num)).text("" + personalCenterData.getFavorite_count());
            ((AQuery) aq.id(R.id.attention_num)).text("" + personalCenterData.getFollowed_count());
            // 手机邮箱状态
            if (userInfo.getMobile_binded() == 1) {
                ((AQuery) aq.id(R.id.mobile_bind_text)).text("已绑定");
            } else {
                ((AQuery) aq.id(R.id.mobile_bind_text)).text("未绑定");
            }
            if (userInfo.getEmail_binded() == 1) {
                ((AQuery) aq.id(R.id.email_bind_text)).text("已绑定");
            } else {
                ((AQuery) aq.id(R.id.email_bind_text)).text("未绑定");
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Both async tasks post their
     * results here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the fragment is detached or its activity is finishing.
            // Returning early avoids touching dead views.
            if (null == PersonalCenterFragment.this.getActivity()) {
                return;
            }

            if (PersonalCenterFragment.this.getActivity().isFinishing()) {
                return;
            }

            // Dismissed before the switch, so both success and failure messages end the upload
            // dialog.
            if (PersonalCenterFragment.this.progressDialog != null) {
                if (PersonalCenterFragment.this.progressDialog.isShowing()) {
                    PersonalCenterFragment.this.progressDialog.dismiss();
                }
            }

            switch (msg.what) {
                case 0: {
                    progressBar.setVisibility(View.GONE);
                    // What code 0: store the fetched data and redraw everything from it.
                    personalCenterData = (PersonalCenterData) msg.obj;
                    initView();
                    break;
                }
                // What code 1: only the loading indicator is hidden, and the cached values stay on
                // screen.
                case 1: {
                    progressBar.setVisibility(View.GONE);
                    break;
                }
                // What code 4: saves the new avatar URL to the static field and the preferences.
                // The image view already shows the cropped bitmap from onActivityResult.
                case 4: {
                    String avatarurl = (String) msg.obj;
                    Constants.UserInfo.avatar = avatarurl;
                    Editor editor = sharedPreferences.edit();
                    editor.putString("avatar", Constants.UserInfo.avatar);
                    editor.commit();

                    // Tells HomeActivity to refresh, so the new avatar shows elsewhere too.
                    HomeActivity.needRefresh = true;
                    break;
                }
                case 5: {
                    String mess = (String) msg.obj;
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(getActivity(), mess, 0).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new task on each call, because an AsyncTask instance can run only once.
     */
    private void doGerPersonalInfo() {
        GetPersonalInfoAsyncTask task = new GetPersonalInfoAsyncTask(handler);
        task.execute();
    }

    private void showLoadDialog(String tipInfo, byte[] avatarData) {
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        progressDialog.setMessage(tipInfo);
        // Not cancelable, so the dialog stays until the handler gets a reply and dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A new task per upload. It reports through the same handler, whose cases 4 and 5 take the
        // result.
        UpdateAvatarAsyncTask task = new UpdateAvatarAsyncTask(handler, getActivity(), "", avatarData);
        task.setType(1);
        task.execute();
    }

    /**
     * Reads column 1 of the row the camera wrote as a file path and sends that file to the crop
     * screen. Any failure, such as an empty cursor, returns quietly without cropping. The finally
     * block closes the cursor and clears photoUri, so an old row is never reused.
     */
    private void handlePhoto() {
        Cursor cursor = null;
        try {
            if (photoUri != null) {
                ContentResolver cr = PersonalCenterFragment.this.getActivity().getContentResolver();
                cursor = cr.query(photoUri, null, null, null, null);
                if (cursor != null) {
                    // The return value is not checked. An empty result makes getString throw, and
                    // the catch block handles it.
                    cursor.moveToFirst();
                    String photoPath = cursor.getString(1);

                    File picture = new File(photoPath);
                    startPhotoZoom(Uri.fromFile(picture), 100, 100);
                    cursor.close();
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
            photoUri = null;
        }
    }

    /**
     * Crop request with a 1:1 aspect ratio and a fixed output size. return-data true makes the
     * crop return the bitmap in the "data" extra, which the REQUEST_CODE_PHOTORESULT case reads.
     */
    private void startPhotoZoom(Uri uri, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_PHOTORESULT);
    }

    /**
     * Offers three items. Index 0 takes a photo, index 1 picks from the gallery, and "取消" (index
     * 2) matches no branch, so the dialog just closes.
     */
    private void onTakePhoto() {
        String[] items = new String[]{"拍照", "从手机相册中选择", "取消"};

        AlertDialog.Builder builder = new Builder(new ContextThemeWrapper(PersonalCenterFragment.this.getActivity(), R.style.Dialog_Theme));
        builder.setTitle("选择")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            ContentValues values = new ContentValues();
                            // Inserting empty ContentValues creates a new image row for the camera
                            // to fill through EXTRA_OUTPUT. Its Uri is kept for handlePhoto.
                            photoUri = PersonalCenterFragment.this.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intent, REQUEST_CODE_PHOTOGRAPH);
                        } else if (which == 1) {
                            // The pick result comes back under REQUEST_CODE_PHOTOZOOM, which sends
                            // the chosen image to the crop screen.
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, REQUEST_CODE_PHOTOZOOM);
                        }
                    }
                })
                .show();
    }
}
