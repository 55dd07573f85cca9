/*
 * Builds a chat input bar with an edit box, a send button, a toggle for a three-page expression
 * pager, and a toggle for a panel of photo, picture and position buttons. Only the two-argument
 * constructor inflates and wires the views; the one-argument constructor leaves every field unset.
 * Sent text and taps on the panel buttons go to the SendMessageListener, so setSendMessageListener
 * must run first. Hiding the keyboard and the picture pickers need the Activity given to
 * setContainerActivity. Each panel toggle hides the other panel and the keyboard.
 */
package com.elnetro.hunt.activity.lietouquan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elsato.view.util.ExpandGridView;
import com.elnetro.hunt.R;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.SdcardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExpressionRelativeLayout extends RelativeLayout {
	private SendMessageListener sendMessage;
	private LayoutInflater inflater;
	private Button sendBtn;
	private ImageView expressionBtn, moreBtn,takePhotoBtn,takePictureBtn,takePositionBtn;
	private View ll_face_container, ll_btn_container;
	private EditText editText;
	private ViewPager expressionViewpager;
	private ImageView expression_gv_index;
	private List<String> reslist;
	private Context context;
	private InputMethodManager manager;
	private Activity activity;
	private ClipboardManager clipboard;
	private boolean suportImage=false;

	public ExpressionRelativeLayout(Context context) {
		super(context);
	}

	public ExpressionRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.expression_massage_relativelayout, this);
		initViews();
		clipboard=(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}	
	
	/**
	 * Image mode shows the more button in place of the send button. From then on, MyTextWatcher
	 * swaps the two buttons as text appears and disappears.
	 */
	public void setSuportImage(boolean suportImage) {
		this.suportImage = suportImage;
		sendBtn.setVisibility(View.GONE);
		moreBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Besides storing the Activity, it sets the window's soft input to always hidden, so the
	 * keyboard stays closed when the window gains focus.
	 */
	public void setContainerActivity(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.activity = activity;
	}

	/**
	 * Does nothing before setContainerActivity has run, when the window's soft input mode equals
	 * SOFT_INPUT_STATE_HIDDEN, or when no view has focus. Otherwise it hides the keyboard from the
	 * focused view's window.
	 */
	public void hideKeyboard() {
		if (activity != null) {
			
			if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				if (activity.getCurrentFocus() != null)
					manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void hideKeyboardAndExpression() {
		hideKeyboard();
		ll_face_container.setVisibility(View.GONE);
		ll_btn_container.setVisibility(View.GONE);
		expressionBtn.setImageResource(R.drawable.post_icon2);
	}

	/**
	 * Closes both panels and restores the expression icon. Unlike hideKeyboardAndExpression, it
	 * leaves the keyboard as it is.
	 */
	public void setModeKeyboard() {
		ll_face_container.setVisibility(View.GONE);
		ll_btn_container.setVisibility(View.GONE);
		expressionBtn.setImageResource(R.drawable.post_icon2);
	}

	public void setSendMessageListener(SendMessageListener sendMessage) {
		this.sendMessage = sendMessage;
	}

	public EditText getEditText() {
		return editText;
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		ll_face_container = findViewById(R.id.ll_face_container);
		ll_face_container.setVisibility(View.GONE);
		ll_btn_container = findViewById(R.id.ll_btn_container);
		ll_btn_container.setVisibility(View.GONE);
		expression_gv_index = (ImageView) findViewById(R.id.expression_gv_index);
		expression_gv_index.setImageResource(R.drawable.f_index1);

		expressionViewpager = (ViewPager) findViewById(R.id.view_pager);

		editText = (EditText) findViewById(R.id.et_sendmessage);
		sendBtn = (Button) findViewById(R.id.btn_send);
		expressionBtn = (ImageView) findViewById(R.id.add_expression);
		moreBtn = (ImageView) findViewById(R.id.add_more);
		// The more button starts hidden so the send button shows; setSuportImage reverses this.
		moreBtn.setVisibility(View.GONE);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setBackgroundColor(Color.GRAY);

		MyOnClickListener myOnClickListener = new MyOnClickListener();
		expressionBtn.setOnClickListener(myOnClickListener);
		sendBtn.setOnClickListener(myOnClickListener);
		moreBtn.setOnClickListener(myOnClickListener);
		editText.addTextChangedListener(new MyTextWatcher());
		// Tapping the box closes both panels so they don't stay open beneath the keyboard.
		editText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setModeKeyboard();
			}
		});
		
		takePhotoBtn=(ImageView)findViewById(R.id.btn_take_photo);
		takePhotoBtn.setOnClickListener(myOnClickListener);
		
		takePictureBtn=(ImageView)findViewById(R.id.btn_take_picture);
		takePictureBtn.setOnClickListener(myOnClickListener);
		
		takePositionBtn=(ImageView)findViewById(R.id.btn_position);
		takePositionBtn.setOnClickListener(myOnClickListener);
		initGridView();

	}

	/**
	 * Builds page i (1 to 3) of the pager. With 55 names, page 1 takes indices 0–19, page 2 takes
	 * 20–39 and page 3 takes 40–54, so the pages hold 20, 20 and 15 expressions, each followed by
	 * a delete_expression entry. reslist needs at least 40 names or subList throws. Any other i
	 * gives a page holding only the delete entry.
	 */
	private View getGridChildView(int i) {
		View view = inflater.inflate(R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view
				.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			list.addAll(reslist.subList(0, 20));
		} else if (i == 2) {
			list.addAll(reslist.subList(20, 40));
		} else if (i == 3) {
			list.addAll(reslist.subList(40, reslist.size()));
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getContext(), 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String filename = expressionAdapter.getItem(position);
				// An expression tap looks up the drawable by its name and wraps it in an ImageSpan
				// covering the mapped text from HuntApplication.emojMapValue. The result is
				// appended at the end of the box, so the box shows the image while its text holds
				// the mapped string.
				if (filename != "delete_expression") {
					int resId =
							getContext()
									.getResources()
									.getIdentifier(
											filename,
											"drawable",
											getContext()
													.getPackageName());
					
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							resId);
					ImageSpan imageSpan = new ImageSpan(context, bitmap);

					String emojiStr = HuntApplication.emojMapValue.get(filename);
					SpannableString spannableString = new SpannableString(emojiStr);
					spannableString.setSpan(imageSpan, 0, emojiStr.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					editText.append(spannableString);
				} else {
					// Delete removes one token before the cursor. If the text from the last "[" up
					// to the cursor is a value in emojMapValue, that whole text goes; otherwise
					// only one character goes. For example, with "ok[a]" and the cursor at 5, "["
					// is at 2: if "[a]" is a mapped value, characters 2–4 are deleted, otherwise
					// only the "]". With the box empty or the cursor at 0, nothing happens.
					if (!TextUtils.isEmpty(editText.getText())) {

						int selectionStart = editText.getSelectionStart();
						if (selectionStart > 0) {
							String body = editText.getText().toString()
									.substring(0, selectionStart);
							int lastIndex = body.lastIndexOf("[");
							if (lastIndex != -1) {
								CharSequence cs = body.substring(lastIndex,
										selectionStart);
								if (HuntApplication.emojMapValue.containsValue(cs
										.toString())) {
									editText.getEditableText().delete(
											lastIndex, selectionStart);
								} else {
									editText.getEditableText().delete(
											selectionStart - 1, selectionStart);
								}
							} else {
								editText.getEditableText().delete(
										selectionStart - 1, selectionStart);
							}
						}
					}
				}

			}
		});
		return view;
	}
	
	/**
	 * Gives getSum names, each "f" followed by the index padded to three digits: 7 gives "f007",
	 * 42 gives "f042", and 123 gives "f123".
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for(int x=0;x<getSum;x++){
			 String filename="";
			if(x<10){
				 filename = "f00"+x;
			}else if(x<100){
				 filename = "f0"+x;
			}else{
				 filename = "f"+x;
			}
			reslist.add(filename);
		}
		return reslist;
	}


	private void initGridView() {
		reslist = getExpressionRes(55);
		List<View> views = new ArrayList<View>();

		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		View gv3 = getGridChildView(3);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(
				views));
		expressionViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Sets the indicator image for pages 0–2; any other position leaves it unchanged.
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

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	private void selectFileFromLocal() {
	    Intent intent = null;
	    if (Build.VERSION.SDK_INT < 19) {
	        intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.setType("*/*");
	        intent.addCategory(Intent.CATEGORY_OPENABLE);
	    } else {
	        intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    }
	    activity.startActivityForResult(intent, 1);
	}  
	
	public void selectPicFromLocal(int REQUEST_CODE_PICTURE) {
	    Intent intent;
	    if (Build.VERSION.SDK_INT < 19) {
	        intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.setType("image/*");

	    } else {
	        intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    }
	    activity.startActivityForResult(intent, REQUEST_CODE_PICTURE);
	}
	
	/**
	 * Without an SD card it shows a long toast and starts nothing. Otherwise the camera app writes
	 * the photo to file, and the result comes back under REQUEST_CODE_CAMERA.
	 */
	public void selectPicFromCamera(File file,int REQUEST_CODE_CAMERA) {
	    if (!SdcardManager.isExitsSdcard()) {
	        Toast.makeText(activity, "SD卡不存在，不能拍照", Toast.LENGTH_LONG).show();
	        return;
	    }
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // 指定调用相机拍照后照片的储存路径
	    intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
	    activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String text=editText.getText().toString();
			if(suportImage){
				if(TextUtils.isEmpty(text)){
					sendBtn.setVisibility(View.GONE);
					moreBtn.setVisibility(View.VISIBLE);
				}else{
					sendBtn.setVisibility(View.VISIBLE);
					moreBtn.setVisibility(View.GONE);
				}
			}else{
				if(TextUtils.isEmpty(text)){
					sendBtn.setEnabled(false);
				}else{
					sendBtn.setEnabled(true);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	private class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Hides the keyboard and the other panel, then toggles the expression panel. The icon
			// shows a keyboard while the panel is open and the expression icon once it closes.
			if (id == expressionBtn.getId()) {
				hideKeyboard();
				ll_btn_container.setVisibility(View.GONE);
				if (ll_face_container.getVisibility() == View.GONE) {
					ll_face_container.setVisibility(View.VISIBLE);
					expressionBtn
							.setImageResource(R.drawable.keyboard_btn_normal);
				} else {
					ll_face_container.setVisibility(View.GONE);
					expressionBtn.setImageResource(R.drawable.post_icon2);
				}
			} else if (id == sendBtn.getId()) {
				// Text is passed on only when the box is non-empty; the keyboard and expression
				// panel are then hidden and the box cleared. An empty box only closes the
				// expression panel.
				if (editText.getText().toString().length() != 0) {
					sendMessage.getAndSendMessage(editText.getText().toString());
					hideKeyboard();
					if(ll_face_container.getVisibility() == View.VISIBLE){
						ll_face_container.setVisibility(View.GONE);
					}
					editText.setText(null);
				} else {
					if(ll_face_container.getVisibility() == View.VISIBLE){
						ll_face_container.setVisibility(View.GONE);
					}
				}
			} else if (id == moreBtn.getId()) {
				// Closes the expression panel and toggles the photo, picture and position panel.
				hideKeyboard();
				ll_face_container.setVisibility(View.GONE);
				if (ll_btn_container.getVisibility() == View.GONE) {
					ll_btn_container.setVisibility(View.VISIBLE);
				} else {
					ll_btn_container.setVisibility(View.GONE);
				}
			} else if(id == takePhotoBtn.getId()){
				// The three panel buttons only notify the listener.
				sendMessage.onClickTakePhoto();
			} else if(id == takePictureBtn.getId()){
				sendMessage.onClickTakePicture();
			}else if(id == takePositionBtn.getId()){
				sendMessage.onClickTakePosition();
			}

		}

	}
	
}
