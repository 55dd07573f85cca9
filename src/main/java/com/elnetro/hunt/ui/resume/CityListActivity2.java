/*
 * Lets the user pick up to three target cities from a server-loaded list grouped by initial
 * letter, with a detected-location shortcut row, and returns their ids and names joined by commas.
 * load() starts a PublicDataAsyncTask whose message 10 hands the city list to init(). init()
 * groups the cities on a background thread and posts message 0, which builds the adapter. Only
 * after that does it start Baidu location, so onReceiveLocation can match the address against
 * citys and ask the adapter for selection state. The letter bar on the side jumps the list to the
 * group whose key matches the touched letter.
 */
package com.elnetro.hunt.ui.resume;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.task.PublicDataAsyncTask;
import com.elnetro.hunt.ui.resume.adapter.CityExpandableListAdapter;
import com.elnetro.hunt.ui.resume.data.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CityListActivity2 extends BaseActivity implements ExpandableListView.OnChildClickListener, BDLocationListener{

	private ExpandableListView expandableListView;
	private CityExpandableListAdapter adapter;
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	
	private LinearLayout searchFocusLayout;
	/**
	 * Index 0 is the slot for the location header row and has no group; the other entries are
	 * matched against the keys produced by init().
	 */
	private String[] tagList = { "定", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	private TextView zimuFrameLayout;
	
	private String cityid;
	private String cityname;
	private View headView;
	private View rightView;
	private TextView locationText;
	private City locationCity;
	private ImageView locationImage;

	private List<City> citys = new ArrayList<City>();
	/**
	 * Filled by init() on a worker thread and replaced wholesale each run; the handler and click
	 * listeners read it only after message 0 has been posted.
	 */
	private HashMap<String, List<City>> cityMap;
	private List<String> keys = new ArrayList<String>();
 
	public LocationClient mLocationClient = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_citylist_ui2);
		// These extras are the current selection, handed to the adapter so those cities start out
		// checked; they may be null when the caller sends none.
		this.cityid = this.getIntent().getStringExtra("cityid");
		this.cityname = this.getIntent().getStringExtra("cityname");
		((TextView)findViewById(R.id.title)).setText("选择地区");
		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rightView = findViewById(R.id.rightLayout);
		((ImageView) findViewById(R.id.rightImage)).setBackgroundResource(R.drawable.ok);
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ids and names are paired by index, so both adapter lists must be the same length
				// and order. For ids ["3","7"] the loop builds "3,7," and the trim below gives
				// "3,7". With nothing selected, both extras come back as empty strings.
				List<String> list = adapter.getSelectIds();
				List<String> valueList = adapter.getSelectObjs();
				cityid = "";
				cityname = "";
				for (int i = 0; i < list.size(); i++) {
					String id = list.get(i);
					String value = valueList.get(i);
					cityid += (id + ",");
					cityname += (value + ",");
				}
				if (cityid.length() > 1) {
					cityid = cityid.substring(0, cityid.length() - 1);
					cityname = cityname
							.substring(0, cityname.length() - 1);
				}
				Intent intent = new Intent();	    		    	
				intent.putExtra("cityid", cityid);
				intent.putExtra("cityname", cityname);
	    		
				setResult(RESULT_OK,intent);
		    	finish();
			}
		});
		
		initLoadingView();
		
		//设置默认定位地址
		headView = this.getLayoutInflater().inflate(R.layout.my_resume_citylist_headview, null);
		View view = headView.findViewById(R.id.locationView);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before a location has been matched do nothing. A false return from
				// isCanSelect is treated as the three-city limit being hit.
				if (locationCity != null) {
					if (adapter.isHave(locationCity)) {
						locationImage.setVisibility(View.INVISIBLE);
						adapter.isCanSelect(locationCity);
					} else {
						if (adapter.isCanSelect(locationCity)) {
							locationImage.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(getApplicationContext(), "不能超过3个", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		
		locationText = (TextView)headView.findViewById(R.id.text);
		locationImage = (ImageView)headView.findViewById(R.id.select);
		
		expandableListView = (ExpandableListView)findViewById(R.id.expandbleList);
		expandableListView.setOnChildClickListener(this);
		// Returning true consumes group clicks, so the groups expanded in the handler cannot be
		// collapsed.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		
		
		initSearchFrameLayout();
		load();
	}

	@Override
	public void onDestroy() {
		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
			mLocationClient = null;
		}		
		super.onDestroy();
	}
	

	private void initLoadingView(){
		loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView)findViewById(R.id.error_message);
		errorTextView.setText("暂无数据");
		errorTextView.setVisibility(View.GONE);
	}
	

	private void initSearchFrameLayout(){
		searchFocusLayout = (LinearLayout)findViewById(R.id.searchFocusLayout);
		searchFocusLayout.setVisibility(View.GONE);
		zimuFrameLayout = (TextView)findViewById(R.id.zimuFrameLayout);
		searchFocusLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// The bar is split into equal slots, one per tag, using integer division. For
					// a 540 px bar, 540/27 = 20 px per slot, so a touch at y=45 gives 2 and
					// selects "B". The clamp keeps touches above or below the bar on the first or
					// last tag.
					int down_index = (int) (event.getY() / (searchFocusLayout
							.getHeight() / tagList.length));
					// 触点可能超出字母栏范围
					down_index = Math.max(0, Math.min(down_index, tagList.length - 1));
					zimuFrameLayout.setText(tagList[down_index]);
					zimuFrameLayout.setVisibility(View.VISIBLE);
					int down_tag_index = getTagIndex(tagList[down_index]);
					// Only -2 (no data yet, or a letter with no cities) is skipped. The location
					// tag's -1 is passed on like any other index.
					if (down_tag_index != -2) {
						expandableListView.setSelectedGroup(down_tag_index);
					}
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					int move_index = (int) (event.getY() / (searchFocusLayout
							.getHeight() / tagList.length));
					move_index = Math.max(0, Math.min(move_index, tagList.length - 1));
					zimuFrameLayout.setText(tagList[move_index]);
					int move_tag_index = getTagIndex(tagList[move_index]);
					if (move_tag_index != -2) {
						expandableListView.setSelectedGroup(move_tag_index);
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					zimuFrameLayout.setVisibility(View.GONE);
					break;
				}
				default:
					break;
				}
				return true;
			}
		});
	}
	
	// 判断tag在keys中的位置
	private int getTagIndex(String tag) {
		// Returns -2 when keys is empty or the letter has no group, -1 for the location tag, and
		// otherwise the group position in the sorted keys.
		int index = -2;
		if (keys == null || keys.isEmpty()) {
			return index;
		}
		// 定位不能移动
		if (tagList[0].equals(tag)) {
			return -1;
		} else {
			for (int i = 0; i < keys.size(); i++) {
				if (keys.get(i).equals(tag)) {
					index = i;
					break;
				}
			}
		}

		return index;
	}
	
	
	private void init() {
		new Thread() {
			@Override
			public void run() {
				// Nothing is posted when the list is empty, so the loading view stays up. For
				// first letters "b", "a", "B", keys becomes [B, A], then [A, B] after sorting, and
				// B maps to two cities.
				if (citys != null && citys.size() > 0) {
					keys = new ArrayList<String>();
					cityMap = new HashMap<String, List<City>>();
					for (int i=0; i< citys.size(); i++) {
						City city = citys.get(i);
						//首字母必须要大写
						String tag = city.getPinyin_first().toUpperCase();
						if (cityMap.containsKey(tag)) {
							List<City> list = cityMap.get(tag);
							list.add(city);
							cityMap.put(tag, list);
						} else {
							keys.add(tag);
							List<City> list = new ArrayList<City>();
							list.add(city);
							cityMap.put(tag, list);
						}
					}
					// Sorting gives the group order that getTagIndex and onChildClick index into,
					// and that order must match the adapter's.
					Collections.sort(keys);
					handler.sendEmptyMessage(0);
				}
			}

		}.start();
	}
	
	/**
	 * 载入数据
	 */
	private void load() {
		int type = 1;   // 任务类型
	    String option = "1"; //意向城市
		PublicDataAsyncTask task = new PublicDataAsyncTask(handler,type,option);
		task.execute();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 10 carries the city list from the task; message 11 signals that loading
			// failed.
			case 10: {
				citys = (List<City>)msg.obj;
				init();
				break;
			}
			case 11: {
				errorTextView.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				break;
			}	
			//获取到城市数据
			case 0 : {
				loadingLayout.setVisibility(View.GONE);
				searchFocusLayout.setVisibility(View.VISIBLE);
				
				if (cityMap != null && cityMap.size() > 0) {
					rightView.setVisibility(View.VISIBLE);
					// The header is added before setAdapter, which older platform versions require
					// for list headers.
					expandableListView.addHeaderView(headView);
					adapter = new CityExpandableListAdapter(getApplicationContext(),keys,cityMap,cityid,cityname,1);
					expandableListView.setAdapter(adapter);
					
					for (int i = 0; i < keys.size(); i++) {
						expandableListView.expandGroup(i);
					}
					// Location starts only once the adapter exists, because onReceiveLocation
					// calls adapter.isHave.
					initLocateManager();
				}
				
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The group and child positions resolve through keys and cityMap, the same structures the
		// adapter was built from.
		String tag = keys.get(groupPosition);
		List<City> cities = cityMap.get(tag);
		City city = cities.get(childPosition);
			
		boolean remove = adapter.isCanSelect(city);
		if (!remove) {
			Toast.makeText(getApplicationContext(), "不能超过3个", Toast.LENGTH_SHORT).show();
		} else {
			// When the tapped city is also the located one, the header check mark is synced to the
			// adapter's new state.
			if (locationCity != null && city.getCityid() == locationCity.getCityid()) {
				if (adapter.isHave(city)) {
					locationImage.setVisibility(View.VISIBLE);
				} else {
					locationImage.setVisibility(View.INVISIBLE);
				}
			}
		}
		return false;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		String address = "";
		
		try {
			
			// The client is stopped on the first callback, so only one fix is used per screen.
			mLocationClient.stop();
			
			if (location == null) {
				handler.sendEmptyMessage(5);
			} else if (location.getLocType() != 161) {
				locationText.setText("未获取到位置信息");
			} else {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				// The coordinates are written to the shared Constants.UserAgent fields for use
				// elsewhere in the app.
				Constants.UserAgent.latitude = latitude;
				Constants.UserAgent.longitude = longitude;
				address = location.getAddrStr();
				
				City city = null;
				if (citys != null && citys.size() > 0 && address != null && address.length() > 0) {
					for (int i = 0; i < citys.size(); i++) {
						// The first city, in load order, whose name appears anywhere in the
						// address string wins.
						if (address.contains(citys.get(i).getCityname())) {
							city = citys.get(i);
							break;
						}
					}
					if (city != null) {
						locationText.setText(city.getCityname());
						if (adapter.isHave(city)) {
							locationImage.setVisibility(View.VISIBLE);
						} else {
							locationImage.setVisibility(View.INVISIBLE);
						}
						locationCity = city;
					} else {
						locationText.setText("未获取到位置信息");
					}
				} else {
					locationText.setText("未获取到位置信息");
				}
			}
		} catch (Exception e) {
			locationText.setText("未获取到位置信息");
		}
		
	}

	@Override
	public void onReceivePoi(BDLocation location) {
		
	}
	

	// 百度地图定位参数设置
	private void initLocateManager() {
		mLocationClient = new LocationClient( this );     
		mLocationClient.registerLocationListener( this );
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// A detailed address type is what makes getAddrStr return the text that is matched against
		// city names.
		option.setAddrType("detail");
		option.setCoorType("bd09ll");
		option.setPriority(2);
		option.setProdName("Hunt");
		mLocationClient.setLocOption( option );
		mLocationClient.start();
	}
}
