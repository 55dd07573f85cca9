package com.elnetro.hunt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.account.WelcomeActivity;
import com.elnetro.hunt.application.HuntApplication;

/**
 * 启动页：首次打开（或新版本）显示引导页，之后按登录状态进入首页或欢迎页
 */
public class MainActivity extends Activity {

	// 启动页停留时间
	private static final int SPLASH_TIME = 1500;

	private static final int[] GUIDE_IMAGES = { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3, R.drawable.guide4 };
	private static final int[] GUIDE_INDEXES = { R.drawable.guide_index1, R.drawable.guide_index2,
			R.drawable.guide_index3, R.drawable.guide_index4 };

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HuntApplication application = HuntApplication.getInstance();
		// 引导页只在每个版本第一次打开时显示
		if (application.sharedPreferences.getInt("guide_version", 0) != application.getVersionCode()) {
			initGuide();
		} else {
			setContentView(R.layout.main);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					toNextActivity();
				}
			}, SPLASH_TIME);
		}
	}

	private void initGuide() {
		setContentView(R.layout.guide);
		final ImageView guideIndex = (ImageView) findViewById(R.id.guide_index);
		final View btnGuide = findViewById(R.id.btn_guide);
		guideIndex.setImageResource(GUIDE_INDEXES[0]);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return GUIDE_IMAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.guide_item, container, false);
				imageView.setImageResource(GUIDE_IMAGES[position]);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				guideIndex.setImageResource(GUIDE_INDEXES[position]);
				// 最后一页显示进入按钮
				btnGuide.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btnGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HuntApplication application = HuntApplication.getInstance();
				application.sharedPreferences.edit().putInt("guide_version", application.getVersionCode()).commit();
				toNextActivity();
			}
		});
	}

	/**
	 * 已登录进入首页，否则进入欢迎页
	 */
	private void toNextActivity() {
		if (HuntApplication.getInstance().isLogin()) {
			startActivity(new Intent(this, HomeActivity.class));
		} else {
			startActivity(new Intent(this, WelcomeActivity.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
