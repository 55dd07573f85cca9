/*
 * Lets the user pick a city and returns its name to the caller as the INTENT_CITY_NAME result
 * extra; the same extra carries in the currently chosen city. onCreate either takes the city list
 * already held by HuntApplication or runs PublicDataTask, whose messages reach the handler (99 on
 * success, -99 on failure). init() groups the cities by pinyin initial on a worker thread into
 * keys and cityMap, then posts message 0 so the handler builds the grouped list, shows the letter
 * sidebar and starts location lookup. Typing in the search box hides the grouped list and shows
 * matching cities instead.
 */
package com.elnetro.hunt.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.adapter.SelectCityAdapter;
import com.elnetro.hunt.activity.account.adapter.SelectCityExpandableListAdapter;
import com.elnetro.hunt.activity.account.task.PublicDataTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.City;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseActivity implements OnChildClickListener {

	/**
	 * Used in both directions: read from the launching intent as the current city, and written
	 * into the result intent by every selection path.
	 */
	public static final String INTENT_CITY_NAME = "intentCityName";

	private EditText editText;
	private LinearLayout searchFocusLayout;
	private TextView noSearchDataTextView;
	private SelectCityAdapter cityAdapter;
	private ListView resultListView;
	private TextView zimuFrameLayout; // 提示字母
	private ExpandableListView expandableListView;
	private SelectCityExpandableListAdapter adapter;
	private HashMap<String, List<City>> cityMap;
	private View headView;
	private TextView locationText;
	private ImageView locationImage;
	/**
	 * Sidebar entries in touch order: index 0 stands for the location header, then A to Z, 27
	 * entries in all; the sidebar touch math divides the strip height by this length.
	 */
	private String[] tagList = new String[] { "定", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	// 当前城市
	private String selectedCityName;
	// 自动定位的城市
	private City locationCity;
	/**
	 * Replaced by the application's list before init() runs; the search filter and the location
	 * matcher both scan it.
	 */
	private List<City> citys = new ArrayList<City>();
	/**
	 * Sorted group letters; position i here is group i of the expandable list, which getTagIndex
	 * and onChildClick rely on.
	 */
	private List<String> keys = new ArrayList<String>();

	/**
	 * Runs on the main thread, so the list work that init() does on its worker thread reaches the
	 * views only through message 0 here.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:// 初始化
				searchFocusLayout.setVisibility(View.VISIBLE);
				if (cityMap != null && cityMap.size() > 0) {
					// 添加定位城市列表头
					expandableListView.addHeaderView(headView);
					adapter = new SelectCityExpandableListAdapter(getApplicationContext(), keys, cityMap, selectedCityName);
					expandableListView.setAdapter(adapter);
					// Every group is expanded, and the group click listener in onCreate consumes
					// clicks, so groups stay open and only children are selectable.
					for (int i = 0; i < keys.size(); i++) {
						expandableListView.expandGroup(i);
					}
				}
				// Location starts only after the list is ready, because the listener matches
				// against citys and writes into the header view.
				initLocateManager();
				break;
			case 99: // 获取数据成功
				stopLoading();
				// Reads the list back from the application rather than from the message.
				citys = HuntApplication.getInstance().getAllCitys();
				init();
				break;
			case -99:// 获取数据失败
				// The retry button repeats the same start-loading and fetch sequence used by
				// onCreate.
				stopLoading(msg.obj.toString(), "重新加载", new OnClickListener() {

					@Override
					public void onClick(View v) {
						startLoading();
						getPublicData();
					}
				});
				break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				String keywords = s.toString();
				List<City> cityList = new ArrayList<City>();
				// An empty box clears the results and restores the grouped list and sidebar; the
				// right-hand close icon is removed by the touch listener, not here.
				if (TextUtils.isEmpty(keywords)) {
					cityAdapter.setList(cityList);
					cityAdapter.notifyDataSetChanged();
					noSearchDataTextView.setVisibility(View.GONE);
					resultListView.setVisibility(View.GONE);

					searchFocusLayout.setVisibility(View.VISIBLE);
					expandableListView.setVisibility(View.VISIBLE);
				} else {
					expandableListView.setVisibility(View.GONE);
					searchFocusLayout.setVisibility(View.GONE);
					// Only the typed text is lowercased; searchKey is matched as stored. For
					// example, typing "BJ" becomes "bj" and keeps every city whose searchKey
					// contains "bj" anywhere.
					keywords = keywords.toLowerCase();
					if (citys != null && citys.size() > 0) {
						for (City city : citys) {
							String searchKey = city.getSearchKey();
							if (!TextUtils.isEmpty(searchKey) && searchKey.contains(keywords)) {
								cityList.add(city);
							}
						}
					}
					if (cityList != null && cityList.size() > 0) {
						cityAdapter.setList(cityList);
						cityAdapter.notifyDataSetChanged();
						noSearchDataTextView.setVisibility(View.GONE);
						resultListView.setVisibility(View.VISIBLE);
					} else {
						noSearchDataTextView.setVisibility(View.VISIBLE);
						resultListView.setVisibility(View.GONE);
					}
					// Puts the close icon at the right edge; txtClose_OnTouch uses the icon's
					// width to detect taps on it.
					editText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.close), null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);

		selectedCityName = getIntent().getStringExtra(INTENT_CITY_NAME);
		// 初始化顶部
		initTitleView(true, false, "选择城市");
		// 初始化列表头
		headView = getLayoutInflater().inflate(R.layout.select_city_lv_header, null);
		// 定位城市
		View view = headView.findViewById(R.id.rl_select_city_lv_header_location_wrapper);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (locationCity != null) {
					Intent intent = new Intent();
					intent.putExtra(INTENT_CITY_NAME, locationCity.getCityName());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		// 定位城市
		locationText = (TextView) headView.findViewById(R.id.tv_select_city_lv_item_text);
		locationImage = (ImageView) headView.findViewById(R.id.iv_select_city_lv_item_selected);
		// 搜索条件
		editText = (EditText) findViewById(R.id.searchEdit);
		editText.addTextChangedListener(textWatcher);
		editText.setOnTouchListener(txtClose_OnTouch);
		// 城市列表
		expandableListView = (ExpandableListView) findViewById(R.id.elv_select_city);
		expandableListView.setOnChildClickListener(this);
		// Returning true consumes group clicks, so the expanded groups cannot be collapsed.
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		// 初始化搜索界面
		initSearchFrameLayout();
		// 获取城市列表
		if (HuntApplication.getInstance().getAllCitys() == null) {
			startLoading();
			getPublicData();
		} else {
			citys = HuntApplication.getInstance().getAllCitys();
			init();
		}
	}

	public LocationClient locationClient;
	public BDLocationListener locationListener;

	/**
	 * Receives repeated fixes every scan span until one matches a known city, then stops the
	 * client.
	 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				try {
					LogUtil.logD("BDLocation:" + location.getCity() + ":" + location.getAddrStr() + ":" + location.getLatitude() + ":" + location.getLongitude());
					String currentCity = location.getCity();
					City city = null;
					if (citys != null && citys.size() > 0 && currentCity != null && currentCity.length() > 0) {
						for (int i = 0; i < citys.size(); i++) {
							// The first list city whose name appears inside the reported city
							// string wins; a report such as "Hangzhou City" matches the entry
							// "Hangzhou".
							if (currentCity.contains(citys.get(i).getCityName())) {
								city = citys.get(i);
								break;
							}
						}
						if (city != null) {
							locationText.setText(city.getCityName());
							// The check mark in the header shows only when the located city is
							// also the one passed in.
							if (city.getCityName().equals(selectedCityName)) {
								locationImage.setVisibility(View.VISIBLE);
							} else {
								locationImage.setVisibility(View.GONE);
							}
							locationCity = city;
							// The client is stopped only on a match; on failure it keeps reporting
							// every 5000 ms and the header keeps the failure text.
							locationClient.stop();
						} else {
							locationText.setText("未获取到位置信息");
						}
					} else {
						locationText.setText("未获取到位置信息");
					}
				} catch (Exception e) {
					locationText.setText("未获取到位置信息");
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poi) {

		}
	}

	/**
	 * 初始化定位系统
	 */
	private void initLocateManager() {
		locationListener = new MyLocationListener();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);// 是否打开gps进行定位
		option.setAddrType("all");// 返回的定位结果包含地址描述
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.disableCache(true);// 不使用缓存的定位结果
		option.setPoiNumber(0);// 所需Poi的个数
		option.setPoiExtraInfo(false); // 是否需要POI的电话和地址等详细信息

		locationClient.setLocOption(option);
		locationClient.start();
		// A location request is sent only if the client reports it has started.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.requestLocation();
		}
	}

	/**
	 * 获取列表数据
	 */
	private void getPublicData() {
		// 获取区域基本数据
		new PublicDataTask(this, handler).execute();
	}

	/**
	 * 搜索框清除事件
	 */
	private OnTouchListener txtClose_OnTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				int curX = (int) event.getX();
				// A tap counts as hitting the close icon when its x lies within the icon's width
				// of the right edge: with a 600 px box and a 48 px icon, x above 552 clears the
				// text.
				if (curX > (v.getWidth() - BitmapHelper.getImage(getApplicationContext(), R.drawable.close).getWidth()) && !TextUtils.isEmpty(editText.getText().toString())) {
					// 关闭键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					// 清空搜索条件
					editText.setText(null);
					editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				break;
			}
			// Returning false leaves the touch to the EditText, so focus and cursor handling still
			// happen.
			return false;
		}
	};

	/**
	 * 初始化搜索选择列表
	 */
	private void initSearchFrameLayout() {
		// 结果列表框
		resultListView = (ListView) findViewById(R.id.lv_select_city);
		cityAdapter = new SelectCityAdapter(getLayoutInflater(), citys, selectedCityName);
		resultListView.setAdapter(cityAdapter);
		resultListView.setVisibility(View.GONE);
		resultListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the adapter's current list, so position refers to the filtered results
				// shown, not to citys.
				List<City> cities = cityAdapter.getList();
				City city = cities.get(position);
				// 返回选择结果
				Intent intent = new Intent();
				intent.putExtra(INTENT_CITY_NAME, city.getCityName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// 无搜索结果提示
		noSearchDataTextView = (TextView) findViewById(R.id.tv_select_city_result_empty);
		noSearchDataTextView.setVisibility(View.GONE);

		// 侧边栏
		searchFocusLayout = (LinearLayout) findViewById(R.id.ll_select_city_zimu_nav_wrapper);
		// Hidden until message 0 arrives, so the sidebar cannot be used before keys exists.
		searchFocusLayout.setVisibility(View.GONE);
		zimuFrameLayout = (TextView) findViewById(R.id.zimuFrameLayout);
		searchFocusLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The strip's height is split evenly over the 27 entries of tagList, so a
					// touch at y maps to index y / (height / 27). As in the MOVE branch, an index
					// outside tagList is ignored.
					int down_index = (int) (event.getY() / (searchFocusLayout.getHeight() / tagList.length));
					if (down_index < 0 || down_index >= tagList.length) {
						break;
					}
					zimuFrameLayout.setText(tagList[down_index]);
					zimuFrameLayout.setVisibility(View.VISIBLE);
					int down_tag_index = getTagIndex(tagList[down_index]);
					if (down_tag_index != -2) {
						expandableListView.setSelectedGroup(down_tag_index);
					}
					break;
				case MotionEvent.ACTION_UP:
					// Only the letter popup is hidden on release; the list keeps the position it
					// jumped to.
					zimuFrameLayout.setVisibility(View.GONE);
					break;
				case MotionEvent.ACTION_MOVE:
					int move_index = (int) (event.getY() / (searchFocusLayout.getHeight() / tagList.length));
					// 手指滑出侧边栏范围时忽略
					if (move_index < 0 || move_index >= tagList.length) {
						break;
					}
					zimuFrameLayout.setText(tagList[move_index]);
					int move_tag_index = getTagIndex(tagList[move_index]);
					if (move_tag_index != -2) {
						expandableListView.setSelectedGroup(move_tag_index);
					}
					break;
				}
				// Consuming every event keeps the MOVE and UP events coming to this strip.
				return true;
			}
		});
	}

	/**
	 * 根据首字母获取下标
	 */
	private int getTagIndex(String tag) {
		// Returns -1 for the location entry, the group position for a letter present in keys, and
		// -2 when keys is empty or no city starts with that letter, in which case the callers do
		// nothing.
		if (keys != null && !keys.isEmpty()) {
			if (tagList[0].equals(tag)) {
				return -1;
			}

			for (int i = 0; i < keys.size(); i++) {
				if (keys.get(i).equals(tag)) {
					return i;
				}
			}
		}
		return -2;
	}

	/**
	 * 初始化
	 */
	private void init() {

		// 按首字母分组城市列表
		new Thread() {
			@Override
			public void run() {
				// With an empty or null list nothing is posted, so the sidebar stays hidden and
				// location lookup never starts.
				if (citys != null && citys.size() > 0) {
					keys = new ArrayList<String>();
					cityMap = new HashMap<String, List<City>>();
					City city;
					String tag;
					for (int i = 0; i < citys.size(); i++) {
						city = citys.get(i);
						// Cities with no pinyin initial are left out of the grouped list, though
						// search can still find them.
						if (city.getPinyinFirst() != null) {

							// Upper-casing merges "b" and "B" into one group; a new letter is
							// appended to keys on first sight, and later cities keep their input
							// order inside the group.
							tag = city.getPinyinFirst().toUpperCase();
							List<City> list;
							if (cityMap.containsKey(tag)) {
								list = cityMap.get(tag);
								list.add(city);
								cityMap.put(tag, list);
							} else {
								keys.add(tag);
								list = new ArrayList<City>();
								list.add(city);
								cityMap.put(tag, list);
							}
						}
					}
					// Sorting makes the groups alphabetical, matching the adapter's group order
					// and the positions getTagIndex returns.
					Collections.sort(keys);
					// Posts to the main-thread handler rather than touching views from this worker
					// thread.
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * 列表子项点击事件
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The group position indexes keys because the adapter was built from that same list.
		String tag = keys.get(groupPosition);
		List<City> cities = cityMap.get(tag);
		City city = cities.get(childPosition);

		Intent intent = new Intent();
		intent.putExtra(INTENT_CITY_NAME, city.getCityName());
		setResult(RESULT_OK, intent);
		finish();

		return false;
	}

	@Override
	public void onDestroy() {
		// Stops the location client so it does not keep delivering fixes to the finished activity.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			locationClient = null;
		}
		super.onDestroy();
	}
}
