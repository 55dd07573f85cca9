/*
 * Shows a paged list of positions in one of three or four modes picked from a title dialog. Each
 * page is fetched by a HomeJobAsyncTask that reports back to a Handler on the fragment's thread.
 * Scroll callbacks request the next page once the footer is reached while idle. The nearby mode
 * first gets a network location fix from the Baidu LocationClient, which posts to the same
 * Handler. The first successful page is written to the database cache on a background thread, and
 * network failures fall back to that cache while the list is empty. The mode and coordinates are
 * static, so they outlive any one instance.
 */
package com.elnetro.hunt.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.R;
import com.elnetro.hunt.data.PositionInfo;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.task.HomeJobAsyncTask;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.adapter.JobAdapter;
import com.elnetro.hunt.ui.position.JobDetailActivity;
import com.elnetro.hunt.ui.search.SearchActivity;
import com.elnetro.hunt.utils.ImageUtils;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新
 * 
 */
public class LatestFragment extends Fragment implements
		AbsListView.OnScrollListener, BDLocationListener {
	/**
	 * These values double as row positions in the mode dialog and as indexes into items/items2, so
	 * their order must match those arrays.
	 */
	public static final int LASTEST_VIEW = 0;
	public static final int NEARBY_VIEW = 1;
	public static final int RANKING_VIEW = 2;
	/**
	 * Static, so the chosen mode survives recreation of the fragment; it also picks the title, the
	 * adapter type, the analytics event and the cache rows.
	 */
	public static int currentType = LASTEST_VIEW;// 默认为显示最新数据
	private static final String[] items = { "猜你喜欢", "附近悬赏", "悬赏排行" };
	/**
	 * The fourth label, mode value 3, is offered only when the "is_hunter" preference is nonzero.
	 */
	private static final String[] items2 = { "猜你喜欢", "附近悬赏", "悬赏排行", "擅长职位" };
	private Dialog typeDialog;
	private SharedPreferences sharedPreferences;

	private TextView titleTextView;

	private TextView errorTextView;

	private LinearLayout loadingLayout;

	private ListView jobListView;

	private View loadMoreView;

	private View view;

	/**
	 * Starts at 1 and is raised before each load-more request, then lowered again if that request
	 * fails.
	 */
	private int page = 1;
	/**
	 * Overwritten in onAttach from the screen height.
	 */
	private int count = 10;
	/**
	 * Becomes false once an empty or short page arrives, and from then on scrolling no longer
	 * requests pages.
	 */
	private boolean isLoadMore = true;
	/**
	 * Set when a scroll triggers a request and cleared by Handler cases 0, 1 and -1, so a second
	 * request cannot start while one is pending.
	 */
	private boolean isLoading = false;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int totalItemCount;
	
	private int screenWidth;
	private int screenHeight;

	private DatabaseHelper db;

	private JobAdapter jobAdapter;
	private List<PositionInfo> jobList = new ArrayList<PositionInfo>();

	/**
	 * Snapshot of the "position_read" preference, compared on return from the detail screen to
	 * decide whether the rows need redrawing.
	 */
	private String position_read;

	/**
	 * Zero in either coordinate is taken as no fix yet, which makes the nearby mode start location
	 * lookup first.
	 */
	public static double latitude = 0;
	public static double longitude = 0;// 全局变量
	private ImageView tipImageView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps jobList, page and the flags across configuration changes, which lets
		// onActivityCreated reuse loaded rows instead of fetching again.
		setRetainInstance(true);
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）
		// Integer division runs first. For example, height 1280 gives 1280/150 = 8, then 8*1.5 =
		// 12.0, so 12 rows per page; a height under 150 gives 0.
		count = (int) (screenHeight/150*1.5);//加载更多时每次请求的个数,是一屏的1.5倍
		db = new DatabaseHelper(activity);
		db.getReadableDatabase();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved "type" replaces the static mode; getInt yields 0 (LASTEST_VIEW) when the key is
		// missing.
		if (savedInstanceState != null) {
			currentType = savedInstanceState.getInt("type");
		}
		sharedPreferences = getActivity().getSharedPreferences("hunt", Context.MODE_PRIVATE);
		position_read = sharedPreferences.getString("position_read", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_list_fragment, null);
		// 菜单
		View backView = view.findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof HomeActivity) {
					HomeActivity home = (HomeActivity) getActivity();
					home.showMenu();
				}
			}
		});
		// 标题
		titleTextView = (TextView) view.findViewById(R.id.title);
		// Zero picks the three-label array and any other value the four-label one.
		int is_hunter =sharedPreferences.getInt("is_hunter", 0);
		if(is_hunter==0){
			titleTextView.setText(items[currentType]);
		}else{
			titleTextView.setText(items2[currentType]);
		}
		View titleView = view.findViewById(R.id.titleMenu);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title toggles the dialog: it cancels one that is showing, or else
				// builds and shows a fresh one.
				if (typeDialog != null && typeDialog.isShowing()) {
					typeDialog.cancel();
				} else {
					typeDialog = showTypeDialog(getActivity());
					typeDialog.show();
				}
			}
		});
		// 搜索按钮
		View searchView = view.findViewById(R.id.rightLayout);
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});

		// 加载中...布局
		initLoadingView(view);

		{//初始化该页面空白提示
		tipImageView = (ImageView) view.findViewById(R.id.tip_image);
		Bitmap bitmap = ImageUtils.getBitmapByResource(getActivity(), R.drawable.tip_image);
		// Scaled to the screen width, with 0 passed as the height argument.
		bitmap = ImageUtils.scaleBitmap(bitmap, screenWidth, 0);
		tipImageView.setImageBitmap(bitmap);
		}
		

		// 加载更多布局
		loadMoreView = inflater.inflate(R.layout.load_more, null);

		// 职位列表
		jobListView = (ListView) view.findViewById(R.id.data_list);
		// The footer is added before setAdapter, because older Android versions reject footers
		// added after an adapter is set.
		jobListView.addFooterView(loadMoreView);
		jobAdapter = new JobAdapter(inflater, jobList);
		jobAdapter.setPosition_read(position_read);
		jobAdapter.setType(currentType);
		jobListView.setAdapter(jobAdapter);
		// Kept hidden until the Handler gets a result or a cache fallback.
		jobListView.setVisibility(View.GONE);
		jobListView.setOnScrollListener(this);
		jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						// Skips the footer row, whose position equals jobList.size().
						if(position<jobList.size()) {
							PositionInfo positionInfo = jobList.get(position);
							Intent intent = new Intent(getActivity(), JobDetailActivity.class);
							intent.putExtra("positionid", positionInfo.getPositionid());
							// onActivityResult ignores the request code and result code and always
							// rereads the read-state preference.
							startActivityForResult(intent, 1);
						}
					}
		});

		return view;
	}
	
	/**
	 * Shows the first hint overlay unless it was dismissed earlier. Dismissing it saves that flag
	 * and chains to the second hint, so the second hint appears only after the first has been
	 * dismissed once.
	 */
	private void showTishi1(final View parentView) {
	    if(parentView != null) {
            boolean tishi_1 = sharedPreferences.getBoolean("show_tishi_1", true);
            if(tishi_1) {
              final View view = parentView.findViewById(R.id.tishilayout1);
              view.setVisibility(View.VISIBLE);
              view.setOnClickListener(new View.OnClickListener() {
            
                @Override
                public void onClick(View v) {
                  view.setVisibility(View.GONE);
                  SharedPreferences.Editor editor = sharedPreferences.edit();
                  editor.putBoolean("show_tishi_1", false);
                  editor.commit();
                  showTishi2(parentView);
                }
              });
            }else {
              showTishi2(parentView);
            }
          
    }
  }
	private void showTishi2(final View parentView) {
	  boolean tishi_2 = sharedPreferences.getBoolean("show_tishi_2", true);
	  if(tishi_2) {
	    final View view = parentView.findViewById(R.id.tishilayout2);
	    view.setVisibility(View.VISIBLE);
	    view.setOnClickListener(new View.OnClickListener() {
	  
	      @Override
	      public void onClick(View v) {
	        view.setVisibility(View.GONE);
	        SharedPreferences.Editor editor = sharedPreferences.edit();
	        editor.putBoolean("show_tishi_2", false);
	        editor.commit();
	      }
	    });
	  }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A retained instance may already hold rows when the view is rebuilt. In that case they
		// are shown again without a request, and the footer is removed if paging has ended.
		if (!jobList.isEmpty()) {
			loadingLayout.setVisibility(View.GONE);
			if (!isLoadMore) {
				jobListView.removeFooterView(loadMoreView);
			}
			jobListView.setVisibility(View.VISIBLE);
			return;
		}
		// The nearby mode needs coordinates. With none, location lookup starts, and a fix later
		// posts message 4 to trigger the fetch.
		if (currentType == NEARBY_VIEW) {
			if (latitude != 0 && longitude != 0) {
				getJobList(currentType);
			} else {
				initLocateManager();
			}
		} else {
			getJobList(currentType);
		}
	}

	/**
	 * 职位详细信息返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String read = sharedPreferences.getString("position_read", "");
		// The detail screen may change this preference, and the rows are redrawn only when the
		// stored string differs from the snapshot.
		if (!read.equals(position_read)) {
			jobAdapter.setPosition_read(read);
			jobAdapter.notifyDataSetChanged();
		}
		position_read = read;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 对话框属于随视图离开的界面：在这里关掉，之后点标题不会去关一个已脱离窗口的对话框
		if (typeDialog != null && typeDialog.isShowing()) {
			typeDialog.cancel();
		}
	}

	@Override
	public void onDestroy() {
		// true则表示已经开启
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	/***
	 * 显示类型对话框
	 */
	public Dialog showTypeDialog(Context context) {
		// 新建自定义的对话框
		final Dialog dlg = new Dialog(context, R.style.HomeDialog);
		// 从自定义布局文件转换布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.home_dialog_ui, null);
		// 设置布局
		LinearLayout frameLayout = (LinearLayout) layout.findViewById(R.id.frameLayout);
		// The menu panel is half the screen width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (screenWidth * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT);
		frameLayout.setLayoutParams(params);
		frameLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// Cancels through the typeDialog field, which the title click sets to
							// this dialog after this method returns.
							typeDialog.cancel();
					}
		});

		// 列表
		ListView listView = (ListView) layout.findViewById(R.id.listview);
		int is_hunter =sharedPreferences.getInt("is_hunter", 0);
		HomeMenuAdapter adapter = new HomeMenuAdapter(inflater,is_hunter);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dlg.cancel();
				// The row position becomes the mode directly, so choosing the current mode only
				// closes the dialog.
				if (currentType != position) {
                    currentType = position;
                    reloadData();
                }
			}
		});

		// 对话框显示在左上角
		Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Anchors the dialog window at the top-left corner, with the title menu.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        dlg.onWindowAttributesChanged(lp);
		
		// 将布局设置给Dialog
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		return dlg;
	}

	/**
	 * 类型切换之后，重新加载数据
	 */
	private void reloadData() {
		int is_hunter =sharedPreferences.getInt("is_hunter", 0);
		if(is_hunter==0){
			titleTextView.setText(items[currentType]);
		}else{
			titleTextView.setText(items2[currentType]);
		}
		// Resets paging. Removing and re-adding the footer leaves exactly one, and setting the
		// adapter again after adding it keeps older Android versions from rejecting the footer.
		isLoadMore = true;
		page = 1;
		jobListView.removeFooterView(loadMoreView);
		jobListView.addFooterView(loadMoreView);
		jobList.clear();
		jobAdapter.setType(currentType);
		jobListView.setAdapter(jobAdapter);
		jobListView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView.setVisibility(View.GONE);
        if (currentType == NEARBY_VIEW) {
            if (latitude != 0 && longitude != 0) {
                getJobList(currentType);
            } else {
                initLocateManager();
            }
        } else {
            getJobList(currentType);
        }
	}

	/**
	 * 初始化等待数据加载view
	 */
	private void initLoadingView(View view) {
		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) view.findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	/**
	 * 请求数据
	 */
	private void getJobList(int searchType) {
		// The analytics event follows currentType, while the searchType argument is what the task
		// queries, so the two can differ (Handler case 2 passes 0).
		if(currentType==LASTEST_VIEW){
		  MobclickAgent.onEvent(getActivity(), "V3_PositionList_0");
		}else if(currentType==NEARBY_VIEW){
			MobclickAgent.onEvent(getActivity(), "V3_PositionList_1");
		}else if(currentType==RANKING_VIEW){
			MobclickAgent.onEvent(getActivity(), "V3_PositionList_2");
		}else if(currentType== 3){
			MobclickAgent.onEvent(getActivity(), "V3_PositionList_3");
		}
		// Each call builds a new task from the current page, count and coordinates; the task posts
		// its outcome to the handler below.
		HomeJobAsyncTask task = new HomeJobAsyncTask(handler, db, searchType,
				latitude, longitude, page, count);
		task.execute();
	}

	/**
	 * Runs on the looper of the thread that creates the fragment. Case 0 receives a page as a
	 * list, case 1 an error string, case -1 signals a network failure, cases 2 and 4 start a
	 * fetch, case 3 hides the tip, and case 5 reports a location failure.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
		    case 3:
		      tipImageView.setVisibility(View.GONE);
            // Posted 2 s after the first page arrives; the tip slides up by its bottom coordinate
            // over 800 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,-tipImageView.getBottom());
            translateAnimation.setDuration(800);
            tipImageView.startAnimation(translateAnimation);
            break;
		    
			case 0:
				isLoading = false;
				loadingLayout.setVisibility(View.GONE);
                errorTextView.setVisibility(View.GONE);
                jobListView.setVisibility(View.VISIBLE);
				@SuppressWarnings("unchecked")
				List<PositionInfo> morelist = (List<PositionInfo>) message.obj;
				if (morelist != null && !morelist.isEmpty()) {
					jobList.addAll(morelist);
					// A short page marks the end. For example, with count 12 and 7 rows returned,
					// loading stops and the footer is removed.
					if (morelist.size() < count) {
						isLoadMore = false;
						jobListView.removeFooterView(loadMoreView);
					}
					jobAdapter.notifyDataSetChanged();
                } else {
					isLoadMore = false;
					jobListView.removeFooterView(loadMoreView);
				}
				
				// Only a non-empty first page shows the hints and tip and rewrites the cache, so
				// the cache holds the latest first page for each type.
				if(page == 1 && morelist != null && morelist.size() >0){//网络读取成功，更新缓存
				  showTishi1(view);
				  
				  tipImageView.setVisibility(View.VISIBLE);
				  handler.sendEmptyMessageDelayed(3, 2000);  
				  updateCacheData(currentType,morelist);
				  
				}
				break;
			case 1:
				isLoading = false;
				// Rolls back the page number so the next scroll asks for the same page again: a
				// failed page 3 returns to 2, and the next trigger raises it to 3.
				if (page > 1) {
					page--;
				}
				// The error text replaces the list only when nothing is shown yet; otherwise a
				// toast appears and the loaded rows stay.
				if (jobList.isEmpty()) {
					loadingLayout.setVisibility(View.GONE);
					errorTextView.setText((String) message.obj);
					errorTextView.setVisibility(View.VISIBLE);
				} else {
                    Toast.makeText(getActivity(), "服务器异常，请重试", Toast.LENGTH_LONG).show();
                }
				break;
			case -1:
				isLoading = false;
				if (page > 1) {
					page--;
				}
				// When the list is empty, a network failure falls back to cached rows for the
				// current mode. Paging is disabled because the cache holds a single page.
				if (jobList.isEmpty()) {
					loadingLayout.setVisibility(View.GONE);
					List<PositionInfo> cacheList = db
							.getAllPositionByType(currentType);
					if (cacheList != null && cacheList.size() > 0) {
						isLoadMore = false;
						jobListView.removeFooterView(loadMoreView);
						jobListView.setVisibility(View.VISIBLE);
						errorTextView.setVisibility(View.GONE);
						for (PositionInfo position : cacheList) {
                            jobList.add(position);
                        }
						jobAdapter.notifyDataSetChanged();
					} else {
						jobListView.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.GONE);
						errorTextView.setText("网络连接异常");
						errorTextView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 2:
				getJobList(0);
				break;
			case 4:
				getJobList(currentType);
				break;
			case 5:
				loadingLayout.setVisibility(View.GONE);
                errorTextView.setText("地理位置获取失败");
                errorTextView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	private void updateCacheData(final int type,final List<PositionInfo> morelist) {
		synchronized (db) {
		  new Thread(){
		    @Override
		    public void run() {
		      try {
            // Replaces the cached rows for this type with the new page. Any exception ends the
            // write silently and keeps the rows saved so far.
            db.deletePositionByType(type);
            for(PositionInfo position : morelist) {
              db.savePosition(position, type);
            }
          } catch (Exception e) {
          }
		    }
		  }.start();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtil.logD("Hunt", "isLoadMore=" + isLoadMore
                + "   visibleLastIndex=" + visibleLastIndex
                + "     totalItemCount=" + totalItemCount + "    scrollState ="
                + scrollState);
		// Fires only while idle at the very bottom, with more pages available and no request
		// pending. isLoading is set before the request so later scroll events cannot repeat it.
		if (isLoadMore && !isLoading && visibleLastIndex == totalItemCount
				&& scrollState == SCROLL_STATE_IDLE) {
			isLoading = true;
			page++;
			getJobList(currentType);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible row: for example, first 5 plus 8 visible gives 13, which
		// equals a total of 13 at the bottom.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		try {
			// Stopping on the first callback makes each lookup a single fix.
			mLocationClient.stop();
			if (location == null) {
				handler.sendEmptyMessage(5);
			} else {
				// Only a network-based fix is accepted; every other result type is reported as
				// failure (message 5).
				if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// Both values are copied to the shared Constants.UserAgent fields.
					Constants.UserAgent.latitude = latitude;
					Constants.UserAgent.longitude = longitude;
					// Posting 4 moves the fetch onto the handler's thread.
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(5);
				}
			}
		} catch (Exception e) {
			// Any exception while reading the fix is also reported as a location failure.
			handler.sendEmptyMessage(5);
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	public LocationClient mLocationClient = null;

	/**
	 * Creates a new client on every call and registers this fragment as listener; start() leads to
	 * onReceiveLocation.
	 */
	private void initLocateManager() {
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("detail");
		option.setCoorType("bd09ll");
		// GPS is enabled, but network positioning is preferred, consistent with the network-only
		// check in onReceiveLocation.
		option.setPriority(LocationClientOption.NetWorkFirst); 
		option.setProdName("Hunt");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Rows come from items or items2 depending on is_hunter, and each row position equals the mode
	 * value it selects.
	 */
	private class HomeMenuAdapter extends BaseAdapter {
		private LayoutInflater inflater; 
		private int is_hunter = 0;
		
		public HomeMenuAdapter(LayoutInflater inflater,int is_hunter) {
			this.inflater = inflater;
			this.is_hunter = is_hunter;
		}

		@Override
		public int getCount() {
			return is_hunter==0?items.length:items2.length;
		}

		@Override
		public Object getItem(int position) {
			return is_hunter==0?items[position]:items2[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Inflates a row only when there is no recycled view to reuse.
			if (view == null) {
                view = inflater.inflate(R.layout.home_dialog_list_item, null);
            }
			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setText((String) getItem(position));
			return view;
		}
	}

}
