/*
 * Shows a single instruction image, decoded from a drawable and scaled to the screen width, under
 * a titled bar whose back area finishes the activity. Both the decoded bitmap and its scaled copy
 * are kept in fields so that onDestroy can recycle them.
 */
package com.elnetro.hunt.ui.jobapply;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.utils.ImageUtils;

public class PublishingProcessActivity extends BaseActivity {
	private Bitmap orgBitmap;
	private Bitmap bitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishing_process_ui);
		
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("操作说明");
		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		orgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.liuchengtu);
		// screenWidth is inherited from BaseActivity; the 0 is passed unchanged to
		// ImageUtils.scaleBitmap.
		bitmap = ImageUtils.scaleBitmap(orgBitmap, screenWidth, 0);
		
		ImageView imageView = (ImageView) findViewById(R.id.image);
		imageView.setImageBitmap(bitmap);
	}
	
	@Override
	protected void onDestroy() {
		// Each bitmap is checked with isRecycled before recycle and then set to null.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		
		if (orgBitmap != null && !orgBitmap.isRecycled()) {
			orgBitmap.recycle();
		}
		orgBitmap = null;
		super.onDestroy();
	}
}
