/*
 * Full-screen preview that pages through Photo objects passed in the intent, starting at a chosen
 * index. When FROM is 1 the images are local files, and a delete button removes the photo on
 * screen. In that case finish returns the remaining list as the result. currentPhoto and the title
 * are kept in step with the visible page by the page-change listener. The adapter shares the
 * activity's list, so removals change the page count.
 */
package com.elnetro.hunt.activity.lietouquan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elsato.chooseimages.bean.Photo;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片预览界面
 *
 */
public class ViewPagerActivity extends BaseActivity {
	/**
	 * 数据
	 */
	public static final String LIST_DATA = "list_data";
	/**
	 * 第一次显示的图片
	 */
	public static final String SELECT_POSITION = "select_position";
	
	public static final String FROM = "from";

	private ViewPager mViewPager;
	/**
	 * 当前图片位置
	 */
	private int selectPosition;
	private int from=1;

	private Photo currentPhoto;
	private ArrayList<Photo> list = new ArrayList<Photo>();

	TextView titleTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);

		// 获取intent的值
		Intent intent = getIntent();
		list = intent.getParcelableArrayListExtra(LIST_DATA);
		selectPosition = intent.getIntExtra(SELECT_POSITION, 0);
		// Without a FROM extra this becomes 0, so the delete button stays hidden, image paths are
		// used unchanged and finish returns no result.
		from=intent.getIntExtra(FROM, 0);

		titleTv=(TextView) findViewById(R.id.tv_title_text);
		titleTv.setText("预览");
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_title_left);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button finishBtn=(Button) findViewById(R.id.ib_title_right);
		if(from==1){
			finishBtn.setVisibility(View.VISIBLE);
			finishBtn.setText("删除");
			finishBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Setting a new adapter makes the pager show page 0, so currentPhoto is reset
					// to the first remaining photo; deleting the last photo closes the screen
					// instead.
					list.remove(currentPhoto);
					if(list.isEmpty())
						finish();
					else {
						mViewPager.setAdapter(new SamplePagerAdapter(ViewPagerActivity.this,imageLoader,list,from));
						currentPhoto=list.get(0);
					}
					
				}
			});
		}

		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new SamplePagerAdapter(this,imageLoader,list,from));

		// The caller must pass a non-empty list. currentPhoto starts at the page shown first,
		// and onPageSelected updates it after each swipe.
		mViewPager.setCurrentItem(selectPosition);
		currentPhoto=list.get(mViewPager.getCurrentItem());
		// The title shows a 1-based position, e.g. selectPosition 2 of five photos reads 预览(3/5).
		titleTv.setText("预览(" +(selectPosition+1)+"/"+list.size()+ ")");

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Keeps currentPhoto and the title in step with the page the user swipes to, so
				// delete removes the visible photo.
				currentPhoto=list.get(arg0);
				selectPosition=arg0;
				titleTv.setText("预览(" +(selectPosition+1)+"/"+list.size()+ ")");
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
	public void finish() {
		// For local previews the possibly shortened list is returned with RESULT_OK under the key
		// list, so the caller sees deletions.
		if(from==1){
			Intent intent = new Intent();
			intent.putExtra("list", list);
			setResult(Activity.RESULT_OK, intent);
		}
		super.finish();
		
	}
	
	@Override
	public void onBackPressed() {
		// Routing back presses through finish makes the back key deliver the result as well.
		finish();
	}

	/**
	 * Builds one page per photo from the shared list; each page's object is its root view, which
	 * isViewFromObject and destroyItem rely on.
	 */
	static class SamplePagerAdapter extends PagerAdapter {

		private ArrayList<Photo> list;
		private Activity activity;
		private ImageLoader imageLoader;
		private int from;

		public SamplePagerAdapter(Activity activity,ImageLoader imageLoader, ArrayList<Photo> list,int from) {
			this.activity = activity;
			this.imageLoader = imageLoader;
			this.list = list;
			this.from=from;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			 View view = activity.getLayoutInflater().inflate(R.layout.activity_view_pager_item, null);
			 final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
			 final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			 String image_url=list.get(position).imgPath;
			 // Local previews hold file paths, which are prefixed with the file scheme so the
			 // image loader reads them from storage.
			 if(from==1)
				 image_url="file:///" + image_url;
			 imageLoader.displayImage(image_url, photoView,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					 // The spinner stands in for the photo until loading completes, when the
					 // bitmap is set and the spinner hidden.
					 photoView.setVisibility(View.GONE);  
	                 progressBar.setVisibility(View.VISIBLE);
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					 photoView.setVisibility(View.VISIBLE);  
	                 progressBar.setVisibility(View.GONE);
	                 photoView.setImageBitmap(loadedImage);
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			 container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
			 ViewGroup.LayoutParams.MATCH_PARENT);
			
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
