/*
 * Lets the user choose an expected work city from a letter-grouped expandable list, a text search
 * or the detected current city, returning it as the "city" extra with RESULT_OK. load() starts
 * PublicDataAsyncTask, and Handler what 10 stores the cities and calls init(). init() groups them
 * on a worker thread by uppercased first pinyin letter, then posts what 0. On the main thread,
 * case 0 builds the list, adds the location header and starts Baidu location. citys, keys and
 * cityMap are also read by the letter bar, the search watcher and the location callback.
 */
package com.elnetro.hunt.ui.resume;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.task.PublicDataAsyncTask;
import com.elnetro.hunt.tools.BitmapHelper;
import com.elnetro.hunt.ui.resume.adapter.CityAdapter;
import com.elnetro.hunt.ui.resume.adapter.CityExpandableListAdapter;
import com.elnetro.hunt.ui.resume.data.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 期望工作城市列表
 */
public class CityListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, BDLocationListener {

    /**
     * Maps each uppercased first pinyin letter to its cities in input order. keys holds the same
     * letters sorted, and group i of the expandable list is keys.get(i).
     */
    private HashMap<String, List<City>> cityMap;
    private List<City> citys = new ArrayList<City>();
    /**
     * Null until a location fix matches a loaded city; tapping the header does nothing while it is
     * null.
     */
    private City locationCity; // 当前城市

    private EditText editText;
    private ExpandableListView expandableListView;
    private CityExpandableListAdapter adapter;

    private View headView;
    private TextView locationText;
    private ImageView locationImage;
    private LinearLayout searchFocusLayout;
    private TextView zimuFrameLayout;
    private ListView resultListView;

    private LinearLayout loadingLayout;
    private TextView errorTextView;
    private TextView noSearchDataTextView; // 无搜索数据提示

    private List<String> keys = new ArrayList<String>();
    /**
     * Id of the city already chosen, from "hope_cityid" (0 when absent). The adapters and the
     * location header compare against it.
     */
    private int cityid;

    /**
     * Letter-bar entries from top to bottom. Index 0 is the location tag and maps to -1 in
     * getTagIndex; the rest are matched against keys.
     */
    private String[] tagList = { "定", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_resume_citylist_ui);
        cityid = getIntent().getIntExtra("hope_cityid", 0);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择地区");
        View backView = findViewById(R.id.backLayout);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        initLoadingView();

        // Inflated here but attached only in Handler case 0, before setAdapter, which is the order
        // ListView requires for header views.
        headView = getLayoutInflater().inflate(R.layout.my_resume_citylist_headview, null);
        View view = headView.findViewById(R.id.locationView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationCity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("city", locationCity);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        });
        locationText = (TextView) headView.findViewById(R.id.text);
        locationImage = (ImageView) headView.findViewById(R.id.select);

        editText = (EditText) findViewById(R.id.searchEdit);
        editText.addTextChangedListener(textWatcher);
        editText.setOnTouchListener(txtClose_OnTouch);

        expandableListView = (ExpandableListView) findViewById(R.id.expandbleList);
        expandableListView.setOnChildClickListener(this);
        // Returning true consumes group clicks, so the groups expanded in Handler case 0 can never
        // be collapsed.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
                return true;
            }

        });

        // 初始化搜索的布局
        initSearchFrameLayout();

        // 加载数据
        load();
    }

    public LocationClient mLocationClient = null;

    @Override
    public void onDestroy() {
        // Only a client that exists and was started is stopped. If the list never loaded,
        // initLocateManager was never called and the field is still null.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化loading加载视图
     */
    private void initLoadingView() {
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);

        errorTextView = (TextView) findViewById(R.id.error_message);
        errorTextView.setText("暂无数据");
        errorTextView.setVisibility(View.GONE);

    }

    private void initSearchFrameLayout() {
        resultListView = (ListView) findViewById(R.id.listview);
        // The search adapter starts on citys while it is still empty; afterTextChanged replaces
        // its list on every edit.
        cityAdapter = new CityAdapter(getLayoutInflater(), citys, cityid);
        resultListView.setAdapter(cityAdapter);
        resultListView.setVisibility(View.GONE);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int index, long id) {
                List<City> cities = cityAdapter.getList();
                City city = cities.get(index);
                Intent intent = new Intent();
                intent.putExtra("city", city);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        noSearchDataTextView = (TextView) findViewById(R.id.noSearchDataTextView);
        noSearchDataTextView.setVisibility(View.GONE);

        searchFocusLayout = (LinearLayout) findViewById(R.id.searchFocusLayout);
        searchFocusLayout.setVisibility(View.GONE);

        zimuFrameLayout = (TextView) findViewById(R.id.zimuFrameLayout);

        searchFocusLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // ACTION_DOWN条件下，设置当前的字母
                        int down_index = (int) (event.getY() / (searchFocusLayout.getHeight() / tagList.length));
                        down_index = Math.max(0, Math.min(tagList.length - 1, down_index));
                        zimuFrameLayout.setText(tagList[down_index]);
                        zimuFrameLayout.setVisibility(View.VISIBLE);
                        int down_tag_index = getTagIndex(tagList[down_index]);
                        // -2 means no group exists for this letter, or nothing is loaded yet, so
                        // the list is left where it is.
                        if (down_tag_index == -2) {
                            return true;
                        } else {
                            expandableListView.setSelectedGroup(down_tag_index);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // ACTION_UP,隐藏中间frame
                        zimuFrameLayout.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // ACTION_MOVE条件下，设置当前的字母，移动listview
                        int move_index = (int) (event.getY() / (searchFocusLayout.getHeight() / tagList.length));
                        move_index = Math.max(0, Math.min(tagList.length - 1, move_index));
                        zimuFrameLayout.setText(tagList[move_index]);
                        int move_tag_index = getTagIndex(tagList[move_index]);
                        if (move_tag_index == -2) {
                            return true;
                        } else {
                            expandableListView.setSelectedGroup(move_tag_index);
                        }
                        break;
                }
                // Consuming every event keeps the bar receiving the MOVE and UP events of the same
                // gesture.
                return true;
            }
        });
    }

    /**
     * 获取字母所对应的分组下标
     * 
     * @param firstLetter 字母
     * @return 分组下标，定位项为-1，找不到为-2
     */
    private int getTagIndex(String firstLetter) {
        // Scans keys in order, so the index found is also the group position given to the
        // expandable list adapter.
        int tag_index = -2;
        if (keys == null || keys.isEmpty()) {
            return tag_index;
        }

        if (tagList[0].equals(firstLetter)) {
            return -1;
        }

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if (key.equals(firstLetter)) {
                tag_index = i;
                break;
            }
        }
        return tag_index;

    }

    // 获取城市列表完成后，开始初始化列表
    private void init() {
        // 初始化map数据
        new Thread() {
            @Override
            public void run() {
                // With no cities, nothing is posted and case 0 never runs.
                if (citys != null && citys.size() > 0) {
                    keys = new ArrayList<String>();
                    cityMap = new HashMap<String, List<City>>();
                    for (int i = 0; i < citys.size(); i++) {
                        City city = citys.get(i);
                        // The first city with a new tag adds that tag to keys, so keys has no
                        // duplicates. Example: pinyin initials b, s, b give keys [B, S], with B
                        // holding 2 cities and S holding 1.
                        String tag = city.getPinyin_first().toUpperCase();
                        if (cityMap.containsKey(tag)) {
                            List<City> list1 = cityMap.get(tag);
                            list1.add(city);
                            cityMap.put(tag, list1);
                        } else {
                            keys.add(tag);
                            List<City> list1 = new ArrayList<City>();
                            list1.add(city);
                            cityMap.put(tag, list1);
                        }
                    }
                    // Sorting after the loop puts the groups in letter order, while the cities
                    // inside each group keep the order they arrived in.
                    Collections.sort(keys);
                    handler.sendEmptyMessage(0);
                }
            };
        }.start();

    }

    /**
     * 加载数据
     */
    private void load() {
        final int type = 1;
        final String option = "1";
        PublicDataAsyncTask task = new PublicDataAsyncTask(handler, type, option);
        task.execute();
    }

    // 处理消息
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingLayout.setVisibility(View.GONE);
                    searchFocusLayout.setVisibility(View.VISIBLE);
                    if (cityMap != null && cityMap.size() > 0) {
                        // The location row sits above the groups; child clicks still receive plain
                        // group and child positions.
                        expandableListView.addHeaderView(headView);
                        adapter = new CityExpandableListAdapter(getApplicationContext(), keys, cityMap, cityid);
                        expandableListView.setAdapter(adapter);
                        // Every group is expanded once; onGroupClick above prevents them from
                        // collapsing.
                        for (int i = 0; i < keys.size(); i++) {
                            expandableListView.expandGroup(i);
                        }

                        // Location starts only after the list exists, so onReceiveLocation can
                        // match the address against the loaded citys.
                        initLocateManager();
                    }
                    break;
                case 10:
                    // what 10 carries the loaded city list; case 11 below shows the error view and
                    // hides the spinner.
                    citys = (List<City>) msg.obj;
                    init();
                    break;
                case 11:
                    errorTextView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    // 点击城市后返回所选城市
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // groupPosition indexes keys directly, matching the key order the adapter was given.
        String tag = keys.get(groupPosition);
        List<City> cities = cityMap.get(tag);
        City city = cities.get(childPosition);
        Intent intent = new Intent();
        intent.putExtra("city", city);
        setResult(RESULT_OK, intent);
        finish();
        return false;
    }

    private TextWatcher textWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            try {
                String keywords = s.toString();
                List<City> cityList = new ArrayList<City>();
                // Clearing the text empties the search results and brings back the grouped list
                // and the letter bar.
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
                    // Only the typed text is lowercased before the contains test against each
                    // city's search key; for example, "BJ" is searched for as "bj".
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

                    // Shows the close icon at the right end; txtClose_OnTouch treats a release
                    // over that area as a request to clear the text.
                    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.close), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private CityAdapter cityAdapter;

    private View.OnTouchListener txtClose_OnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int curX = (int) event.getX();
                    // A release counts as a tap on the close icon when x lies within the icon's
                    // width of the right edge. Example: a 600 px field with a 40 px icon clears on
                    // x > 560, and only while there is text.
                    if (curX > (v.getWidth() - BitmapHelper.getImage(getApplicationContext(), R.drawable.close).getWidth()) && !TextUtils.isEmpty(editText.getText().toString())) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                        // Setting the text to null fires afterTextChanged with empty input, which
                        // restores the grouped list.
                        editText.setText(null);
                        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    break;
            }
            // Returning false lets the EditText handle the touch as usual, so it still takes focus
            // and places the cursor.
            return false;
        }

    };

    @Override
    public void onReceiveLocation(BDLocation location) {
        try {
            // Stopped on the first callback, so the location is taken once per start.
            mLocationClient.stop();
            if (location == null) {
                handler.sendEmptyMessage(5);
                return;
            }

            int locType = location.getLocType();
            // Only network-based fixes are used; any other result type leaves the header with the
            // no-location text.
            if (locType == BDLocation.TypeNetWorkLocation) {
                // 获取纬度信息
                double latitude = location.getLatitude();
                // 获取经度信息
                double longitude = location.getLongitude();
                // The coordinates are stored in static Constants.UserAgent fields, where other
                // code can read them.
                Constants.UserAgent.latitude = latitude;
                Constants.UserAgent.longitude = longitude;

                String address = location.getAddrStr();
                City city = null;
                if (citys != null && citys.size() > 0 && address != null && address.length() > 0) {
                    for (int i = 0; i < citys.size(); i++) {
                        City candidate = citys.get(i);
                        // The first city in list order whose name appears anywhere in the address
                        // wins, even if later cities also match.
                        if (address.contains(candidate.getCityname())) {
                            city = candidate;
                            break;
                        }
                    }

                    if (city != null) {
                        locationText.setText(city.getCityname());
                        // The check mark shows only when the detected city is the one already
                        // chosen.
                        if (cityid == city.getCityid()) {
                            locationImage.setVisibility(View.VISIBLE);
                        } else {
                            locationImage.setVisibility(View.GONE);
                        }
                        locationCity = city;
                    } else {
                        locationText.setText("未获取到位置信息");
                    }

                } else {
                    locationText.setText("未获取到位置信息");
                }
            } else {
                locationText.setText("未获取到位置信息");
            }
        } catch (Exception e) {
            // Any exception in the callback also falls back to the no-location text.
            locationText.setText("未获取到位置信息");
        }
    }

    @Override
    public void onReceivePoi(BDLocation arg0) {
    }

    private void initLocateManager() {
        // Configured with GPS on, detailed addresses (which getAddrStr reads), bd09ll coordinates
        // and network priority, with this activity as the listener.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setAddrType("detail");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setPriority(LocationClientOption.NetWorkFirst);
        option.setProdName("Hunt");// 设置产品线名称
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

}
