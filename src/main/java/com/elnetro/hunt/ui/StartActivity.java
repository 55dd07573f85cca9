/*
 * Shows a four-page swipeable intro with a row of four indicator images that mark the selected
 * page. The pager adapter inflates one start_item page per drawable. The page-change listener
 * keeps the indicators and the start button in step with the pager. The button appears only on the
 * last page; tapping it stores the current version string in the "hunt" preferences, opens
 * LoveKeyActivity and closes this screen.
 */
package com.elnetro.hunt.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;

public class StartActivity extends BaseActivity{
	
	private SharedPreferences sharedPreferences;
	private Button button;
	/**
	 * One indicator per intro page; its length must match the adapter's images array, because
	 * onPageSelected indexes these by the same page position.
	 */
	private ImageView[] imageViews=new ImageView[4];
	MyGalleryAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_ui);
		sharedPreferences = getSharedPreferences("hunt", MODE_PRIVATE);
		
		button=(Button) findViewById(R.id.startButton);
		// Hidden at first because the pager opens on page 0; onPageSelected shows it once the last
		// page is reached.
		button.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the version is stored before the next activity
				// starts and this one finishes.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("version",Constants.BasicInfo.version);
				editor.commit();
				Intent intent=new Intent(StartActivity.this,LoveKeyActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		imageViews[0]=(ImageView) findViewById(R.id.status_img_1);
		imageViews[1]=(ImageView) findViewById(R.id.status_img_2);
		imageViews[2]=(ImageView) findViewById(R.id.status_img_3);
		imageViews[3]=(ImageView) findViewById(R.id.status_img_4);
		
		// The listener is attached only after the adapter, so nothing sets the indicators for the
		// first page; page 0 is marked focused by hand here.
		imageViews[0].setBackgroundResource(R.drawable.start_focus);
		imageViews[1].setBackgroundResource(R.drawable.start_def);
		imageViews[2].setBackgroundResource(R.drawable.start_def);
		imageViews[3].setBackgroundResource(R.drawable.start_def);
		
		ViewPager viewPager=(ViewPager) findViewById(R.id.viewpagerLayout);
		adapter=new MyGalleryAdapter(getLayoutInflater());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < imageViews.length; i++) {
					if (i == position) {
						imageViews[i]
								.setBackgroundResource(R.drawable.start_focus);
					} else {
						imageViews[i]
								.setBackgroundResource(R.drawable.start_def);
					}
				}
				
				// The start button only appears on the last page
				if (position ==3) {
					button.setVisibility(View.VISIBLE);
					Animation alphaAnimation=new AlphaAnimation(0.1f, 1.0f);
					alphaAnimation.setDuration(1200);
					button.startAnimation(alphaAnimation);
				}else {
					button.setVisibility(View.GONE);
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Supplies one page per drawable in images. Each page is a start_item layout inflated on
	 * demand and added to the pager. The returned view itself serves as the page key, which
	 * isViewFromObject matches by identity.
	 */
	class MyGalleryAdapter extends PagerAdapter{
		public LayoutInflater inflater;
		private int[] images={ R.drawable.start1, R.drawable.start2,R.drawable.start3,R.drawable.start4 };
		public MyGalleryAdapter(LayoutInflater inflater) {
			this.inflater=inflater;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			
		}

		@Override
		public void finishUpdate(View container) {
		
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Inflated with no parent and then attached with addView; the container must be the
			// ViewPager, or the cast fails.
			View convertView=this.inflater.inflate(R.layout.start_item, null);
			ImageView image=(ImageView) convertView.findViewById(R.id.image);
			image.setBackgroundResource(images[position]);
			((ViewPager)container).addView(convertView);
			return convertView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no state across saves and restores.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			
		}
		
	}
	
}
