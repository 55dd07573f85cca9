/*
 * Lets the user compose a post from text, up to three photos and inline emoticons, and publishes
 * it as one of two kinds chosen by the "currentType" extra. Tapping the title's right text checks
 * the length and then either posts at once or fetches an upload token. tokenHandler receives the
 * token, and uploadImageFile uploads each photo in turn through chained callbacks, building a
 * comma-joined key string that is passed to the post task. The post task reports to handler, which
 * finishes the screen on success. imageList is shared state and may end with a blank-path "add"
 * tile that setImageData appends and several callers strip.
 */
package com.elnetro.hunt.activity.lietouquan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elsato.chooseimages.ImageDirActivity;
import com.elsato.chooseimages.bean.Photo;
import com.elsato.view.util.ExpandGridView;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.lietouquan.adapter.ExpressionAdapter;
import com.elnetro.hunt.activity.lietouquan.adapter.ExpressionPagerAdapter;
import com.elnetro.hunt.activity.lietouquan.adapter.PostImagesAdapter;
import com.elnetro.hunt.activity.lietouquan.task.PostFeedTask;
import com.elnetro.hunt.activity.lietouquan.task.PostTucaoTask;
import com.elnetro.hunt.activity.lietouquan.task.QiniuGetTokenTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.PictureUtil;
import com.elnetro.hunt.util.SdcardManager;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on members inherited from BaseActivity, such as showToast, closeProgress,
 * showProgressDialog, tvRightText, screenWidth and the image size limits.
 */
public class PostFeedActivity extends BaseActivity {

    private ImageButton btn_take_expression, btn_take_pic, btn_at;

    private View ll_face_container, ll_btn_container;

    private ImageView expression_gv_index, takePhotoBtn, takePictureBtn;

    /**
     * Emoticon drawable names built by getExpressionRes; getGridChildView slices this list into
     * pager pages.
     */
    private List<String> reslist;

    private EditText editText;
    private ViewPager expressionViewpager;

    /**
     * Text of the @ target typed in showAddAtDialog; it is sent only with PostTucaoTask, and its
     * button is hidden when currentType is 0.
     */
    private String at;
    private GridView mGridView;
    private TextView atTextView;
    /**
     * Photos chosen so far; when it holds fewer than three photos, setImageData appends one entry
     * with an empty imgPath that the grid shows as the "add" cell.
     */
    private ArrayList<Photo> imageList = new ArrayList<Photo>();
    private InputMethodManager manager;
    private ClipboardManager clipboard;
    /**
     * Request codes for camera, gallery and crop; the photo picker and the photo viewer use the
     * literal codes 100 and 101 instead.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * File the camera app is told to write into; it is kept in the saved state so a result
     * delivered to a recreated screen can still be found.
     */
    private File cameraFile;
    /**
     * 0 selects PostFeedTask, the rr_feed_pics token and the first set of stat events; any other
     * value selects PostTucaoTask with the @ target and the second set.
     */
    private int currentType = 0;

    private Handler handler = new Handler() {
        // Handles the post task's outcome: what 0 means published and -1 carries an error string.
        // Because closeProgress runs before the switch, the progress dialog closes for every
        // message, and a finishing screen ignores all of them.
        public void handleMessage(android.os.Message msg) {
            if (isFinishing()) {
                return;
            }
            closeProgress();
            switch (msg.what) {
                case 0:
                    if (currentType == 0) {
                        // Records a publish-success stat event whose id depends on the kind being
                        // posted.
                        StatService.onEvent(PostFeedActivity.this, "home_lietou_send_5.0",
                                "\u9996\u9875_\u730e\u5934\u5708_\u53d1\u5e03\u6210\u529f", 1);
                    } else {
                        StatService.onEvent(PostFeedActivity.this, "home_goss_send_5.0",
                                "\u9996\u9875_\u804a\u516b\u5366_\u53d1\u5e03\u6210\u529f", 1);
                    }
                    // RESULT_OK tells the caller that a post was published before this screen
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case -1:
                    showToast((String) msg.obj);
                    break;

                default:
                    break;
            }
        };
    };
    /**
     * 获取token成功后的返回
     */
    private Handler tokenHandler = new Handler() {
        // Steps through the upload flow: what 0 carries the token and starts uploading at index 0,
        // 1 carries the joined photo keys and starts the post task, and -1 carries an error.
        // Created on the main thread, this handler runs the upload callbacks' messages there,
        // where views and tasks may be used.
        public void handleMessage(android.os.Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    String uptoken = (String) msg.obj;
                    uploadImageFile(uptoken, 0);
                    break;
                case 1:
                    String qiniu_key = (String) msg.obj;
                    if (currentType == 0) {
                        // The text is read from the field again here, after all uploads have
                        // finished, not taken from the value checked when publishing began.
                        PostFeedTask task = new PostFeedTask(PostFeedActivity.this.getApplicationContext(),
                                handler, editText.getText().toString(), qiniu_key);
                        task.execute();
                    } else {
                        PostTucaoTask task = new PostTucaoTask(PostFeedActivity.this.getApplicationContext(),
                                handler, editText.getText().toString(), qiniu_key, at);
                        task.execute();
                    }
                    break;
                case -1:
                    // Only this failure path closes the dialog here; on cases 0 and 1 it stays up
                    // until handler receives the post task's result.
                    closeProgress();
                    showToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered on editText in initViews; none of its callbacks does anything.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * currentType must be read before initViews, because initViews uses it to hide the @ button
     * for the first kind.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lietou_quan_post_layout);
        // 得到输入法管理器
        clipboard = (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Input method manager used by hideKeyboard and, through the base class, closeKeyBoard.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // A missing extra defaults to 0, the first kind.
        currentType = getIntent().getIntExtra("currentType", 0);

        initViews();
        if (currentType == 0) {
            // Title, hint and an "opened" stat event differ by kind.
            initTitleViewByText(true, true, "发布勾搭");
            editText.setHint("\u4f60\u53ef\u4ee5\u6c42\u5408\u4f5c\u3001\u6c42\u4eba\u624d\uff0c\u4e5f\u53ef\u4ee5\u6652\u8138\u3001\u6652\u7f8e\u817f\uff0c\u8fd8\u53ef\u4ee5\u641e\u57fa\u3001\u641e\u857e\u4e1d\uff0c\u603b\u6709\u4e00\u6b3e\u723d\u7ffb\u4f60G\u70b9");
            StatService.onEvent(PostFeedActivity.this, "home_lietou_add_5.0",
                    "\u9996\u9875_\u730e\u5934\u5708_\u53d1\u5e03\u52a8\u6001", 1);
        } else {
            initTitleViewByText(true, true, "发布八卦");
            editText.setHint("\u533f\u540d\u7206\u6599\uff0c\u90a3\u4e9b\u516c\u53f8\u90a3\u4e9b\u4e8b...");
            StatService.onEvent(PostFeedActivity.this, "home_goss_add_5.0",
                    "\u9996\u9875_\u804a\u516b\u5366_\u53d1\u5e03\u9875\u9762", 1);
        }
        // The title's right text becomes the publish button; its clicks arrive in
        // onRightTitleTextViewClick.
        tvRightText.setText("发布");

        // Restores the photo list and the pending camera file kept by onSaveInstanceState, and
        // shows the list again. The saved list may end with its "add" tile, which setImageData
        // adds back.
        if (savedInstanceState != null) {
            imageList = savedInstanceState.getParcelableArrayList("imageList");
            if (!imageList.isEmpty() && TextUtils.isEmpty(imageList.get(imageList.size() - 1).imgPath)) {
                imageList.remove(imageList.size() - 1);
            }
            setImageData(imageList);
            // Restores the camera target so a camera result delivered after recreation still finds
            // its file.
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
    }

    /**
     * Saves imageList with any trailing "add" tile; onCreate strips that tile before showing the
     * list again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("imageList", imageList);
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void onResume() {
        // Each time the screen comes to the front, both panels close and the text field takes
        // focus.
        super.onResume();
        setModeKeyboard();
    }

    @Override
    public void onBackPressed() {
        // The first Back closes an open emoticon or photo-source panel; only when neither is open
        // does Back leave the screen.
        if (ll_face_container.getVisibility() == View.VISIBLE
                || ll_btn_container.getVisibility() == View.VISIBLE) {
            ll_face_container.setVisibility(View.GONE);
            ll_btn_container.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Publishes the post after two checks: empty text shows a toast, and text longer than 560
     * bytes in GBK is refused. GBK uses two bytes per Chinese character and one per ASCII
     * character, so 280 Chinese characters (560 bytes) pass, 281 fail, and 560 ASCII letters pass.
     */
    protected void onRightTitleTextViewClick() {

        super.onRightTitleTextViewClick();
        String content = editText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容");
        } else {
            try {
                byte[] b = content.getBytes("GBK");
                if (b.length > 560) {
                    showToast("话题内容不能超过280个字");
                    return;
                }

            } catch (UnsupportedEncodingException e) {
                // If GBK is not supported, the length check is skipped and publishing goes on.
                e.printStackTrace();
            }
            closeKeyBoard();
            // The progress dialog shown here is closed by handler when the post ends, or by
            // tokenHandler if an upload fails.
            showProgressDialog();
            if (imageList != null && imageList.size() > 0) {
                // 每次发布重新收集上传后的图片key
                qiniu_key = "";
                // The token kind passed to QiniuGetTokenTask depends on the post kind, and the
                // token arrives as what 0 on tokenHandler.
                if (currentType == 0) {
                    QiniuGetTokenTask task = new QiniuGetTokenTask(tokenHandler, getApplicationContext(),
                            QiniuGetTokenTask.rr_feed_pics);
                    task.execute();
                } else {
                    QiniuGetTokenTask task = new QiniuGetTokenTask(tokenHandler, getApplicationContext(),
                            QiniuGetTokenTask.rr_tucao_pics);
                    task.execute();
                }
            } else {
                // With no photos, no upload happens and the post task runs at once with an empty
                // key string.
                if (currentType == 0) {
                    PostFeedTask task = new PostFeedTask(PostFeedActivity.this.getApplicationContext(),
                            handler, content,
                            "");
                    task.execute();
                } else {
                    PostTucaoTask task = new PostTucaoTask(PostFeedActivity.this.getApplicationContext(),
                            handler, content,
                            "", at);
                    task.execute();
                }
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Skips hiding when the window's soft input mode equals the hidden-state constant;
        // otherwise it hides the keyboard through the focused view's window token, and does
        // nothing if no view has focus.
        if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if(getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 打开摄像头
     */
    private void onClickTakePhoto() {
        // Creates an empty file named after the current time in milliseconds inside the photo
        // directory and passes its Uri as EXTRA_OUTPUT, so the camera app writes the shot there.
        // On IOException the camera is not started.
        try {
            cameraFile = new File(SdcardManager.getPhotoFilePath(), System.currentTimeMillis()
                    + ".jpg");
            if (cameraFile.exists()) {
                cameraFile.delete();
            }
            cameraFile.createNewFile();

            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(cameraFile);

            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system image picker; its result arrives under PHOTO_REQUEST_GALLERY.
     */
    private void onClickTakePicture() {
        Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getImage, PHOTO_REQUEST_GALLERY);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Once the screen is left, clears the whole photo directory, which removes camera shots
        // and the resized upload copies made by this screen. A screen that is only recreated
        // keeps them for its restored list.
        if (isFinishing()) {
            destoryBimap();
        }
    }

    /**
     * Deletes everything under the photo directory returned by SdcardManager.getPhotoFilePath.
     */
    private void destoryBimap() {
        File file = new File(SdcardManager.getPhotoFilePath());
        deleteAllFiles(file);
    }

    /**
     * 删除root目录下的所有文件
     */
    private void deleteAllFiles(File root) {
        // listFiles returns null for a missing path or a plain file, so such a call deletes
        // nothing. Subdirectories are emptied by recursion before their own delete, since
        // File.delete does not remove a non-empty directory. All failures are ignored.
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) { // 判断是否存在
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled camera, picker or viewer leaves
        // imageList unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO: // 当选择拍照时调用
                    // Replaces the trailing "add" tile with the new shot, and setImageData adds
                    // the tile back while there are fewer than three entries. For example, [A,
                    // tile] becomes [A], then [A, C], then [A, C, tile]; [A, B, tile] becomes [A,
                    // B, C] with no tile.
                    if (cameraFile != null && cameraFile.exists()) {
                        if (imageList != null && !imageList.isEmpty()) {
                            Photo photo = imageList.get(imageList.size() - 1);
                            if (TextUtils.isEmpty(photo.imgPath)) {
                                imageList.remove(photo);
                            }
                        }

                        Photo photo = new Photo();
                        photo.imgPath = cameraFile.getAbsolutePath();
                        imageList.add(photo);
                        setImageData(imageList);
                    }
                    break;
                case PHOTO_REQUEST_GALLERY: // 当选择从本地获取图片时
                    if (data != null) {
                        Uri selectedImageUri = data.getData();
                        if (selectedImageUri != null) {
                            String[] proj = { MediaStore.Images.Media.DATA };
                            Cursor cursor = managedQuery(selectedImageUri, proj, null, null, null);
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            cursor.getString(column_index);
                        }
                    }
                    break;
                // The picker returns the full new selection, which replaces imageList; it was sent
                // without the tile, and setImageData adds the tile again.
                case 100:
                    imageList = data.getParcelableArrayListExtra(ImageDirActivity.RES_PHOTO_LIST);
                    setImageData(imageList);
                    break;
                // The photo viewer returns its list under "list", which replaces imageList.
                case 101:
                    imageList = data.getParcelableArrayListExtra("list");
                    setImageData(imageList);
                    break;

            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the grid only for a non-empty list and appends the blank "add" entry when it holds
     * fewer than three entries. The passed list itself is changed; in every call shown it is
     * imageList. Two photos give three cells, the last being "add", while three photos give three
     * cells and no "add" cell. A new adapter, sized from screenWidth, is built on each call.
     */
    private void setImageData(List<Photo> list) {
        if (list != null && !list.isEmpty()) {
            mGridView.setVisibility(View.VISIBLE);
            if (list.size() < 3) {
                Photo photo = new Photo();
                photo.imgPath = "";
                list.add(photo);
            }
            PostImagesAdapter mAdapter = new PostImagesAdapter(getApplicationContext(), list);
            mAdapter.setParams(screenWidth);
            mGridView.setAdapter(mAdapter);
        } else {
            mGridView.setVisibility(View.GONE);
        }
    }

    /**
     * 裁剪相册
     */
    private void startPhotoZoom(Uri uri) {
        // Requests a square 1:1 crop of the given image, scaled to 480 by 480 and saved as JPEG
        // into cameraFile; the result code is PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Collects ",key" for each photo uploaded; substring(1) later drops the leading comma, so keys
     * k1 and k2 give ",k1,k2" and then "k1,k2".
     */
    String qiniu_key = "";

    /**
     * 上传所有图片获取返回关键字
     */
    public void uploadImageFile(String uptoken, int index) {
        // Uploads photos one at a time: each success calls this method again with index + 1, and
        // the chain ends at the end of the list or at the first blank-path entry, then sends what
        // 1 with the keys. For [A, B, tile], A uploads at index 0, B at index 1, and index 2 is
        // the tile, so the keys are sent. A failure sends -1 and stops the chain.
        if (index >= imageList.size()) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = qiniu_key.substring(1);
            tokenHandler.sendMessage(msg);
        } else {
            Photo photo = imageList.get(index);
            if (TextUtils.isEmpty(photo.imgPath)) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = qiniu_key.substring(1);
                tokenHandler.sendMessage(msg);
            } else {
                final Authorizer auth = new Authorizer();
                auth.setUploadToken(uptoken);
                PutExtra extra = new PutExtra();
                extra.params = new HashMap<String, String>();
                extra.params.put("x:a", "背景");
                // Each photo is shrunk into a new temp_<millis>.jpg in the photo directory, within
                // the inherited maximum size, and that copy is uploaded under the key returned by
                // PictureUtil.getSmallBitmap2; onDestroy removes these copies when the screen
                // finishes.
                String savePath = SdcardManager.getPhotoFilePath() + "/temp_" + +System.currentTimeMillis()
                        + ".jpg";
                String uploadKey = PictureUtil.getSmallBitmap2(photo.imgPath, imageMaxWidth,
                        imageMaxHeight, savePath);
                IO.putFile(auth, uploadKey, new File(savePath), extra, new CallBack() {

                    @Override
                    public void onProcess(long current, long total) {
                    }

                    @Override
                    public void onSuccess(UploadCallRet ret) {
                        qiniu_key = qiniu_key + "," + ret.getKey();
                        // Moves on to the next photo with the same token only after the upload
                        // library reports this photo as stored.
                        uploadImageFile(uptoken, index + 1);
                    }

                    @Override
                    public void onFailure(CallRet ret) {
                        Message msg = new Message();
                        msg.what = -1;
                        msg.obj = ret.getResponse();
                        tokenHandler.sendMessage(msg);
                    }
                });
            }
        }
    }

    /**
     * 设置键盘
     *
     */
    public void setModeKeyboard() {
        // 隐藏表情选择框
        ll_face_container.setVisibility(View.GONE);
        // Closes both panels and focuses the text field; it is called from onResume and from a tap
        // on the text field.
        ll_btn_container.setVisibility(View.GONE);
        editText.requestFocus();
    }

    /**
     * Finds the views, attaches listeners and builds the emoticon pager; it reads currentType, so
     * it must run after that field is set.
     */
    @SuppressWarnings("deprecation")
    private void initViews() {
        atTextView = (TextView) findViewById(R.id.at);
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A photo cell opens ViewPagerActivity with only the real photos; the blank "add"
                // cell opens the photo-source panel instead.
                Photo photo = (Photo) parent.getItemAtPosition(position);
                if (!TextUtils.isEmpty(photo.imgPath)) {
                    Intent intent = new Intent(PostFeedActivity.this, ViewPagerActivity.class);
                    intent.putExtra("from", 1);
                    // Because the blank tile is always last, the tapped position is also the
                    // photo's index in the filtered list sent to the viewer.
                    intent.putExtra("select_position", position);
                    ArrayList<Photo> list = new ArrayList<Photo>();
                    for (int i = 0; i < imageList.size(); i++) {
                        Photo photo2 = imageList.get(i);
                        if (!TextUtils.isEmpty(photo2.imgPath)) {
                            list.add(photo2);
                        }
                    }
                    if (list.size() > 0) {
                        intent.putExtra("list_data", list);
                        startActivityForResult(intent, 101);
                    }
                } else {
                    pressAddImage();
                }

            }
        });

        ll_face_container = findViewById(R.id.ll_face_container);
        ll_face_container.setVisibility(View.GONE);
        ll_btn_container = findViewById(R.id.ll_btn_container);
        ll_btn_container.setVisibility(View.GONE);
        expression_gv_index = (ImageView) findViewById(R.id.expression_gv_index);
        expression_gv_index.setImageResource(R.drawable.f_index1);

        expressionViewpager = (ViewPager) findViewById(R.id.view_pager);
        editText = (EditText) findViewById(R.id.editText);
        editText.requestFocus();

        btn_take_expression = (ImageButton) findViewById(R.id.btn_take_expression);
        btn_take_pic = (ImageButton) findViewById(R.id.btn_take_pic);
        btn_at = (ImageButton) findViewById(R.id.btn_at);
        LinearLayout ll_seek_conter = new LinearLayout(getApplicationContext());
        ll_seek_conter.setBackgroundColor(Color.GRAY);

        MyOnClickListener myOnClickListener = new MyOnClickListener();
        btn_take_expression.setOnClickListener(myOnClickListener);
        btn_take_pic.setOnClickListener(myOnClickListener);
        btn_at.setOnClickListener(myOnClickListener);
        editText.addTextChangedListener(textWatcher);
        // Tapping the text closes any open panel so the keyboard and panels do not both show.
        editText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                setModeKeyboard();

            }
        });

        takePhotoBtn = (ImageView) findViewById(R.id.btn_take_photo);
        takePhotoBtn.setOnClickListener(myOnClickListener);
        takePictureBtn = (ImageView) findViewById(R.id.btn_take_picture);
        takePictureBtn.setOnClickListener(myOnClickListener);

        // Must run after expressionViewpager and expression_gv_index are found, since initGridView
        // uses both.
        initGridView();

        // The first kind sends no @ target, so its button is hidden.
        if (currentType == 0) {// 发表勾搭
            btn_at.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one emoticon page from reslist: page 1 takes indices 0 to 19, page 2 takes 20 to 39,
     * and page 3 takes 40 to the end. With the 55 names from initGridView, page 3 holds 15, and
     * the "delete_expression" entry added last gives 21, 21 and 16 cells.
     */
    private View getGridChildView(int page) {
        View view = getLayoutInflater().inflate(R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (page == 1) {
            list.addAll(reslist.subList(0, 20));
        } else if (page == 2) {
            list.addAll(reslist.subList(20, 40));
        } else if (page == 3) {
            list.addAll(reslist.subList(40, reslist.size()));
        } else if (page == 4) {
            list.addAll(reslist.subList(60, reslist.size()));
        }

        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getApplicationContext(), 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = (String) expressionAdapter.getItem(position);

                if (filename != "delete_expression") { // 不是删除键，显示表情
                    // Loads the drawable named by the cell and wraps the text from
                    // HuntApplication.emojMapValue in an ImageSpan, so the field stores the text
                    // code but shows the picture; the code is appended at the end, not at the
                    // cursor.
                    int resId = getApplicationContext().getResources().getIdentifier(filename,
                            "drawable", getApplicationContext().getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                    ImageSpan imageSpan = new ImageSpan(getApplicationContext(), bitmap);
                    String value = HuntApplication.emojMapValue.get(filename);
                    SpannableString spannableString = new SpannableString(value);
                    spannableString.setSpan(imageSpan, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editText.append(spannableString);
                } else { // 删除文字或者表情
                    if (!TextUtils.isEmpty(editText.getText())) {

                        // Deleting looks at the text before the cursor: if the part from the last
                        // "[" up to the cursor is a value of emojMapValue, the whole code is
                        // removed at once; otherwise only one character goes. A cursor at position
                        // 0 deletes nothing.
                        int selectionStart = editText.getSelectionStart();// 获取光标的位置
                        if (selectionStart > 0) {
                            String tempStr = editText.getText().toString().substring(0, selectionStart);
                            int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                            if (i != -1) {
                                CharSequence cs = tempStr.substring(i, selectionStart);
                                if (HuntApplication.emojMapValue.containsValue(cs.toString())) {
                                    editText.getEditableText().delete(i, selectionStart);
                                } else {
                                    editText.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            } else {
                                editText.getEditableText().delete(selectionStart - 1, selectionStart);
                            }
                        }
                    }

                }
            }
        });
        return view;
    }

    /**
     * Builds names of the form "f" plus a three-digit, zero-padded index: 0 gives "f000", 9 gives
     * "f009", 10 gives "f010", 54 gives "f054" and 100 gives "f100".
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 0; x < getSum; x++) {
            String filename = "";
            if (x < 10) {
                filename = "f00" + x;
            } else if (x < 100) {
                filename = "f0" + x;
            } else {
                filename = "f" + x;
            }
            reslist.add(filename);
        }
        return reslist;
    }

    private void initGridView() {
        // The 55 names fill three pages, and page changes swap the index drawable f_index1 to
        // f_index3 to match pages 0 to 2.
        reslist = getExpressionRes(55);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        View gv3 = getGridChildView(3);
        views.add(gv1);
        views.add(gv2);
        views.add(gv3);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        expressionViewpager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        expression_gv_index.setImageResource(R.drawable.f_index1);
                        break;
                    case 1:
                        expression_gv_index.setImageResource(R.drawable.f_index2);
                        break;
                    case 2:
                        expression_gv_index.setImageResource(R.drawable.f_index3);
                        break;
                }
            }
        });
    }

    /**
     * 添加@对象对话框
     */
    private void showAddAtDialog() {
        // The input starts with the current @ target; confirming stores the new text and shows "@"
        // plus it, or hides the label when it is empty. Cancel leaves the old value in place.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
        View dialogView = getLayoutInflater().inflate(R.layout.add_enterprise_dialog, null);
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setText("请输入@对象");
        final EditText etDialogInput = (EditText) dialogView.findViewById(R.id.et_add_enterprise_dialog_input);
        etDialogInput.setText(at);
        builder.setView(dialogView).setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        at = etDialogInput.getText().toString();
                        atTextView.setText("@" + at);
                        if (TextUtils.isEmpty(at)) {
                            atTextView.setVisibility(View.GONE);
                        } else {
                            atTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }).show();
    }

    private void pressAddImage() {
        // Three entries with a real path in the last one means three photos and no "add" tile,
        // which is the limit; [A, B, tile] also has three entries but is still allowed.
        if (imageList.size() >= 3 && !TextUtils.isEmpty(imageList.get(imageList.size() - 1).imgPath)) {
            Toast.makeText(getApplicationContext(), "最多选取3张图片", Toast.LENGTH_SHORT).show();
        } else {
            // Otherwise the keyboard and the emoticon panel close, and the photo-source panel
            // toggles.
            hideKeyboard();
            ll_face_container.setVisibility(View.GONE);
            if (ll_btn_container.getVisibility() == View.GONE) {
                ll_btn_container.setVisibility(View.VISIBLE);
            } else {
                ll_btn_container.setVisibility(View.GONE);
            }
        }
    }

    /*************************** 界面的所有按钮点击事件 ***************************/
    private class MyOnClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Dispatches clicks by view id; opening either panel closes the other, so both are
            // never open together through these buttons.
            int id = view.getId();
            if (id == btn_take_expression.getId()) {
                hideKeyboard();
                ll_btn_container.setVisibility(View.GONE);
                if (ll_face_container.getVisibility() == View.GONE) {
                    ll_face_container.setVisibility(View.VISIBLE);
                } else {
                    ll_face_container.setVisibility(View.GONE);
                }
            } else if (id == btn_take_pic.getId()) {
                pressAddImage();
            } else if (id == takePhotoBtn.getId()) {
                onClickTakePhoto();
            } else if (id == takePictureBtn.getId()) {
                // The trailing "add" tile is removed before the list goes to ImageDirActivity, so
                // the picker receives only real photos; its result returns under request code 100.
                Intent intent = new Intent(PostFeedActivity.this, ImageDirActivity.class);
                if (imageList != null && !imageList.isEmpty()) {
                    Photo photo = imageList.get(imageList.size() - 1);
                    if (TextUtils.isEmpty(photo.imgPath)) {
                        imageList.remove(photo);
                    }
                }
                intent.putExtra(ImageDirActivity.RES_PHOTO_LIST, imageList);
                startActivityForResult(intent, 100);
            } else if (id == btn_at.getId()) {
                showAddAtDialog();
            }
        }
    }
}
