/*
 * Shows a paged list of positions that can be narrowed by a search keyword and by four dropdown
 * filters: industry, city, salary and work years. onCreate builds the list, then either fetches
 * the shared filter data with PublicDataTask or reuses the copies cached in HuntApplication. It
 * then builds the four dropdowns and requests page 1 through LietouquanPositionTask. Both tasks
 * report back through the one Handler: 99 and -99 for the filter data, 1 and -10 for position
 * pages. The fields page, isLoadMore and positions are shared between the request code, the pull
 * listeners and the handler.
 */
package com.elnetro.hunt.activity.find;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elsato.view.util.AbPullListView;
import com.elsato.view.util.listener.AbOnListViewListener;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.activity.account.task.PublicDataTask;
import com.elnetro.hunt.activity.find.adapter.LietouquanPositionAdapter;
import com.elnetro.hunt.activity.find.adapter.SelectCityAdapter;
import com.elnetro.hunt.activity.find.adapter.SelectIndustryAdapter;
import com.elnetro.hunt.activity.find.adapter.SelectSalaryAdapter;
import com.elnetro.hunt.activity.find.adapter.SelectWorkyearAdapter;
import com.elnetro.hunt.activity.find.task.LietouquanPositionTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.City;
import com.elnetro.hunt.entity.Industry;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.entity.Salary;
import com.elnetro.hunt.entity.Workyear;

import java.util.ArrayList;
import java.util.List;

/**
 * 猎头圈-》职位列表
 */
public class LietouquanPositionActivity extends BaseActivity implements
		AbOnListViewListener {
	/* ----------------------------------- 常量start ----------------------------------- */
	/* 筛选 */
	private static final int ACTION_INDUSTRY = 1;
	/**
	 * These ids are passed to filterToogle to name one dropdown; any other value just closes all
	 * four.
	 */
	private static final int ACTION_CITY = 2;
	private static final int ACTION_SALARY = 3;
	private static final int ACTION_WORKYEAR = 4;
	/* ----------------------------------- 常量end ----------------------------------- */

	/* ----------------------------------- 请求常量start ----------------------------------- */
	private final static int REQUEST_POSITION_SEARCH = 1;
	/* ----------------------------------- 请求常量end ----------------------------------- */

	/* ----------------------------------- 消息常量start ----------------------------------- */
	private final static int MESSAGE_HIDEN_TOP_HINT = 10;
	/* ----------------------------------- 消息常量end ----------------------------------- */

	/* ----------------------------------- 属性start ----------------------------------- */
	private LietouquanPositionTask lietouquanPositionTask;
	/* 职位搜索参数 */
	private Boolean isLoadMore = true;
	/**
	 * Next page number to request. The handler increments it after every non-empty result, and
	 * filter changes, searches and refreshes set it back to 1. isLoadMore above decides whether a
	 * result is appended or replaces the list.
	 */
	private Integer page = 1;
	/**
	 * Value of page before the last refresh reset it, so a failed refresh can put it back.
	 */
	private Integer pageBeforeRefresh = 1;

	/* 职位数据 */
	private List<Position> positions;
	/**
	 * Built over positions in initListView. The handler changes positions with clear/addAll and
	 * then calls notifyDataSetChanged on this adapter.
	 */
	private LietouquanPositionAdapter lietouquanPositionAdapter;
	private AbPullListView abPullListView;

	/* 顶部搜索 */
	private TextView tvKeyword;

	/* 筛选 */
	private TextView tvIndustry;
	private ImageView ivIndustryJt;
	private TextView tvCity;
	private ImageView ivCityJt;
	private TextView tvSalary;
	private ImageView ivSalaryJt;
	private TextView tvWorkyear;
	private ImageView ivWorkyearJt;

	/**
	 * These dropdown containers stay null until the matching initXxxViews method has run, so
	 * filterToogle can only be reached after all four are set.
	 */
	private LinearLayout llIndustryListWrapper;
	private LinearLayout llCityListWrapper;
	private LinearLayout llSalaryListWrapper;
	private LinearLayout llWorkyearListWrapper;

	/**
	 * Each flag records whether its dropdown is open. After any filterToogle call at most one of
	 * the four is true.
	 */
	private Boolean isIndustryListDisplay = false;
	/**
	 * Each selection starts as a newly constructed entity until the user picks a row. Its name is
	 * sent with every position request, together with the keyword.
	 */
	private Industry selectedIndustry = new Industry();
	private Boolean isCityListDisplay = false;
	private City selectedCity = new City();
	private Boolean isSalaryListDisplay = false;
	private Salary selectedSalary = new Salary();
	private Boolean isWorkyearListDisplay = false;
	private Workyear selectedWorkyear = new Workyear();

	/* 筛选条件数据 */
	private List<Industry> industries;
	private List<City> cities;
	private List<Salary> salaries;
	private List<Workyear> workyears;
	/* ----------------------------------- 属性end ----------------------------------- */

	/* ----------------------------------- 生命周期start ----------------------------------- */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initView and the init methods look up their views.
		setContentView(R.layout.lietouquan_position);
		initView();
		startLoading();
		// A null industry list is taken as the sign that the shared filter data is not loaded yet;
		// the other three lists are not checked.
		if (HuntApplication.getInstance().getIndustries() == null) {
			getPublicData();
		} else {
			industries = HuntApplication.getInstance().getIndustries();
			cities = HuntApplication.getInstance().getHotCitys();
			salaries = HuntApplication.getInstance().getSalaries();
			workyears = HuntApplication.getInstance().getWorkyears();
			initIndustryViews();
			initCityViews();
			initSalaryViews();
			initWorkyearViews();
			getLietouquanPositionData();
			// Hides the top hint 3000 ms after the first request is sent.
			handler.sendEmptyMessageDelayed(MESSAGE_HIDEN_TOP_HINT, 3000);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops an unfinished page request when the screen is destroyed. The handler also checks
		// isFinishing and drops pending messages.
		if (lietouquanPositionTask != null && !lietouquanPositionTask.isCancelled()) {
			lietouquanPositionTask.cancel(true);
		}
		
		super.onDestroy();
	}
	
	/* ----------------------------------- 生命周期end ----------------------------------- */

	/* ----------------------------------- 请求数据start ----------------------------------- */
	private void getPublicData() {
		// The task reports back through handler with what 99 on success or -99 on failure, and the
		// error text in obj.
		PublicDataTask publicDataTask = new PublicDataTask(
				LietouquanPositionActivity.this, handler);
		publicDataTask.execute();
	}
	/* ----------------------------------- 请求数据end ----------------------------------- */

	/* ----------------------------------- 初始化VIEWstart ----------------------------------- */
	private void initView() {
		// Creates positions and the list adapter first, so they exist before any request can post
		// results.
		initListView();
		/* 顶部搜索 */
		tvKeyword = (TextView) findViewById(R.id.tv_lietouquan_position_keyword);

		/* ------------点击事件start------------ */
		/* 返回 */
		findViewById(R.id.ib_title_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		/* 发单 */
		findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only a verify value of "1" counts as verified; anything else shows the
				// verification prompt instead of opening the publish screen.
				if(HuntApplication.getInstance().getUser_2().getHuntInfo().getVerify().equals("1")) {//已认证，则去发单
					toPublishPositionActivity();
				} else {//未认证，去认证
					showHunterVerifyDialog();
				}
			}
		});

		/* 职位搜索 */
		findViewById(R.id.ll_lietouquan_position_serarch_warpper)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The search screen returns its keyword through onActivityResult with
						// REQUEST_POSITION_SEARCH.
						toPositionSearchAcitivity();
					}
				});
		/* ------------点击事件end------------ */

	}

	/**
	 * 筛选条件切换
	 * 
	 * @param actionId
	 */
	private void filterToogle(int actionId) {
		// Every call first closes all four dropdowns and resets their arrows, then reopens only
		// the chosen one if it was closed. For example, with industry open, tapping industry
		// leaves everything closed and clears its flag, while tapping city closes industry and
		// opens city.
		llIndustryListWrapper.setVisibility(View.GONE);
		ivIndustryJt.setImageResource(R.drawable.lietouquan_position_jt_bottom);

		llCityListWrapper.setVisibility(View.GONE);
		ivCityJt.setImageResource(R.drawable.lietouquan_position_jt_bottom);

		llSalaryListWrapper.setVisibility(View.GONE);
		ivSalaryJt.setImageResource(R.drawable.lietouquan_position_jt_bottom);

		llWorkyearListWrapper.setVisibility(View.GONE);
		ivWorkyearJt.setImageResource(R.drawable.lietouquan_position_jt_bottom);

		// Each case clears the other three flags, so a dropdown closed as a side effect is not
		// treated as open on the next tap.
		switch (actionId) {
		case ACTION_INDUSTRY:
			isCityListDisplay = false;
			isSalaryListDisplay = false;
			isWorkyearListDisplay = false;

			if (isIndustryListDisplay) {
				isIndustryListDisplay = false;
			} else {
				llIndustryListWrapper.setVisibility(View.VISIBLE);
				ivIndustryJt
						.setImageResource(R.drawable.lietouquan_position_jt_top);

				isIndustryListDisplay = true;
			}
			break;
		case ACTION_CITY:
			isIndustryListDisplay = false;
			isSalaryListDisplay = false;
			isWorkyearListDisplay = false;

			if (isCityListDisplay) {
				isCityListDisplay = false;
			} else {
				llCityListWrapper.setVisibility(View.VISIBLE);
				ivCityJt.setImageResource(R.drawable.lietouquan_position_jt_top);

				isCityListDisplay = true;
			}
			break;
		case ACTION_SALARY:
			isIndustryListDisplay = false;
			isCityListDisplay = false;
			isWorkyearListDisplay = false;

			if (isSalaryListDisplay) {
				isSalaryListDisplay = false;
			} else {
				llSalaryListWrapper.setVisibility(View.VISIBLE);
				ivSalaryJt
						.setImageResource(R.drawable.lietouquan_position_jt_top);

				isSalaryListDisplay = true;
			}
			break;
		case ACTION_WORKYEAR:
			isIndustryListDisplay = false;
			isSalaryListDisplay = false;
			isCityListDisplay = false;

			if (isWorkyearListDisplay) {
				isWorkyearListDisplay = false;
			} else {
				llWorkyearListWrapper.setVisibility(View.VISIBLE);
				ivWorkyearJt
						.setImageResource(R.drawable.lietouquan_position_jt_top);

				isWorkyearListDisplay = true;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化行业
	 */
	private void initIndustryViews() {
		// Builds the row list and its adapter before looking up the header views.
		initIndustryListView();
		llIndustryListWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_industry_list_wrapper);
		ivIndustryJt = (ImageView) findViewById(R.id.iv_lietouquan_position_industry);
		tvIndustry = (TextView) findViewById(R.id.tv_lietouquan_position_industry);

		/* 点击事件 */
		findViewById(R.id.ll_lietouquan_position_industry)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						filterToogle(ACTION_INDUSTRY);
					}
				});
		// The header and this second view both toggle the same dropdown, so tapping either one
		// while it is open closes it.
		findViewById(R.id.v_lietouquan_position_industry).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						filterToogle(ACTION_INDUSTRY);
					}
				});
	}

	/**
	 * 初始化城市
	 */
	private void initCityViews() {
		// Same structure as initIndustryViews, for the city dropdown.
		initCityListView();
		llCityListWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_city_list_wrapper);
		ivCityJt = (ImageView) findViewById(R.id.iv_lietouquan_position_city);
		tvCity = (TextView) findViewById(R.id.tv_lietouquan_position_city);

		/* 点击事件 */
		findViewById(R.id.ll_lietouquan_position_city).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						filterToogle(ACTION_CITY);
					}
				});
		findViewById(R.id.v_lietouquan_position_city).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						filterToogle(ACTION_CITY);
					}
				});
	}

	/**
	 * 初始化薪水
	 */
	private void initSalaryViews() {
		// Same structure as initIndustryViews, for the salary dropdown.
		initSalaryListView();
		llSalaryListWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_salary_list_wrapper);
		ivSalaryJt = (ImageView) findViewById(R.id.iv_lietouquan_position_salary);
		tvSalary = (TextView) findViewById(R.id.tv_lietouquan_position_salary);

		/* 点击事件 */
		findViewById(R.id.ll_lietouquan_position_salary).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						filterToogle(ACTION_SALARY);
					}
				});
		findViewById(R.id.v_lietouquan_position_salary).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						filterToogle(ACTION_SALARY);
					}
				});
	}

	/**
	 * 初始化workyear
	 */
	private void initWorkyearViews() {
		// Same structure as initIndustryViews, for the work-year dropdown.
		initWorkyearListView();
		llWorkyearListWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_workyear_list_wrapper);
		ivWorkyearJt = (ImageView) findViewById(R.id.iv_lietouquan_position_workyear);
		tvWorkyear = (TextView) findViewById(R.id.tv_lietouquan_position_workyear);

		/* 点击事件 */
		findViewById(R.id.ll_lietouquan_position_workyear)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						filterToogle(ACTION_WORKYEAR);
					}
				});
		findViewById(R.id.v_lietouquan_position_workyear).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						filterToogle(ACTION_WORKYEAR);
					}
				});
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		/* 职位列表 */
		positions = new ArrayList<Position>();
		lietouquanPositionAdapter = new LietouquanPositionAdapter(this,
				positions);

		abPullListView = (AbPullListView) findViewById(R.id.aplv_lietouquan_position_list);
		abPullListView.setAdapter(lietouquanPositionAdapter);

		/* ------------点击事件start------------ */
		abPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked row's Position is read from the AdapterView, and its id is passed to
				// the detail screen.
				Position position = (Position) arg0.getItemAtPosition(arg2);
				toLietouquanPositionDetailActivity(position.getId());
			}
		});
		/* ------------点击事件end------------ */
	}

	/**
	 * 初始化职位行业
	 */
	private void initIndustryListView() {
		/* 获取ListView */
		ListView lvIndustry = (ListView) findViewById(R.id.lv_lietouquan_position_industry);

		// 初始化Adapter
		final SelectIndustryAdapter selectIndustryAdapter = new SelectIndustryAdapter(
				this, industries);
		// Passing the current selection lets the adapter mark it when the dropdown is rebuilt.
		selectIndustryAdapter.setSelectedIndustry(selectedIndustry);
		lvIndustry.setAdapter(selectIndustryAdapter);

		/* ------------点击事件start------------ */
		lvIndustry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A pick stores the row, re-marks the adapter, and closes the dropdown: its flag
				// is true, so filterToogle closes it. It then restarts from page 1 with an empty
				// list.
				selectedIndustry = (Industry) arg0.getItemAtPosition(arg2);
				selectIndustryAdapter.setSelectedIndustry(selectedIndustry);
				selectIndustryAdapter.notifyDataSetChanged();

				filterToogle(ACTION_INDUSTRY);
				startLoading();
				page = 1;
				positions.clear();
				getLietouquanPositionData();

				// Picking the "不限" row puts back the header's default label instead of showing
				// that name.
				if (selectedIndustry.getName().equals(
						"不限")) {
					tvIndustry.setText("行业/方向");
				} else {
					tvIndustry.setText(selectedIndustry.getName());
				}
			}
		});
		/* ------------点击事件end------------ */
	}

	/**
	 * 初始化目标城市
	 */
	private void initCityListView() {
		/* 获取ListView */
		ListView lvCity = (ListView) findViewById(R.id.lv_lietouquan_position_city);

		// 初始化Adapter
		final SelectCityAdapter selectCityAdapter = new SelectCityAdapter(this,
				cities);
		selectCityAdapter.setSelectedCity(selectedCity);
		lvCity.setAdapter(selectCityAdapter);

		/* ------------点击事件start------------ */
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same flow as the industry dropdown: store, mark, close, reset to page 1, clear
				// and refetch.
				selectedCity = (City) arg0.getItemAtPosition(arg2);
				selectCityAdapter.setSelectedCity(selectedCity);
				selectCityAdapter.notifyDataSetChanged();

				filterToogle(ACTION_CITY);
				startLoading();
				page = 1;
				positions.clear();
				getLietouquanPositionData();

				// The "不限" city shows the default "城市" label.
				if (selectedCity.getCityName()
						.equals("不限")) {
					tvCity.setText("城市");
				} else {
					tvCity.setText(selectedCity.getCityName());
				}
			}
		});
		/* ------------点击事件end------------ */
	}

	/**
	 * 初始化薪水
	 */
	private void initSalaryListView() {
		/* 获取ListView */
		ListView lvSalary = (ListView) findViewById(R.id.lv_lietouquan_position_salary);

		// 初始化Adapter
		final SelectSalaryAdapter selectSalaryAdapter = new SelectSalaryAdapter(
				this, salaries);
		selectSalaryAdapter.setSelectedSalary(selectedSalary);
		lvSalary.setAdapter(selectSalaryAdapter);

		/* ------------点击事件start------------ */
		lvSalary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same flow as the industry dropdown, for salary.
				selectedSalary = (Salary) arg0.getItemAtPosition(arg2);
				selectSalaryAdapter.setSelectedSalary(selectedSalary);
				selectSalaryAdapter.notifyDataSetChanged();

				filterToogle(ACTION_SALARY);
				startLoading();
				page = 1;
				positions.clear();
				getLietouquanPositionData();

				// The "不限" salary shows the default "薪水" label.
				if (selectedSalary.getName()
						.equals("不限")) {
					tvSalary.setText("薪水");
				} else {
					tvSalary.setText(selectedSalary.getName());
				}
			}
		});
		/* ------------点击事件end------------ */
	}

	/**
	 * 初始化workyear
	 */
	private void initWorkyearListView() {
		/* 获取ListView */
		ListView lvWorkyear = (ListView) findViewById(R.id.lv_lietouquan_position_workyear);

		// 初始化Adapter
		final SelectWorkyearAdapter selectWorkyearAdapter = new SelectWorkyearAdapter(
				this, workyears);
		selectWorkyearAdapter.setSelectedWorkyear(selectedWorkyear);
		lvWorkyear.setAdapter(selectWorkyearAdapter);

		/* ------------点击事件start------------ */
		lvWorkyear.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same flow as the industry dropdown, for work years.
				selectedWorkyear = (Workyear) arg0.getItemAtPosition(arg2);
				selectWorkyearAdapter.setSelectedWorkyear(selectedWorkyear);
				selectWorkyearAdapter.notifyDataSetChanged();

				filterToogle(ACTION_WORKYEAR);
				startLoading();
				page = 1;
				positions.clear();
				getLietouquanPositionData();

				// The "不限" work year shows the default "工作年限" label.
				if (selectedWorkyear.getName().equals(
						"不限")) {
					tvWorkyear.setText("工作年限");
				} else {
					tvWorkyear.setText(selectedWorkyear.getName());
				}
			}
		});
		/* ------------点击事件end------------ */
	}
	/* ----------------------------------- 初始化VIEWend ----------------------------------- */

	/* ----------------------------------- 请求数据start ----------------------------------- */
	/**
	 * 获取猎头圈数据
	 */
	private void getLietouquanPositionData() {
		// Any earlier request that is still running is cancelled before the new one is created.
		if (lietouquanPositionTask != null && !lietouquanPositionTask.isCancelled()) {
			lietouquanPositionTask.cancel(true);
		}
		// A first page turns load-more back on; the footer is removed before being re-added so it
		// is present exactly once, even after an earlier last page removed it.
		if (page == 1) {
			abPullListView.setPullLoadEnable(true);
			abPullListView.removeFooterView(abPullListView.getFooterView());
			abPullListView.addFooterView(abPullListView.getFooterView());
		}
		// The request carries the current keyword text, the four selected names and the page
		// number. Its result arrives on the handler as what 1 or -10.
		lietouquanPositionTask = new LietouquanPositionTask(this, handler,
				tvKeyword.getText().toString(), selectedCity.getCityName(),
				selectedSalary.getName(), selectedIndustry.getName(),
				selectedWorkyear.getName(), page);
		lietouquanPositionTask.execute();
	}
	/* ----------------------------------- 请求数据end ----------------------------------- */

	/* ----------------------------------- Handler start ----------------------------------- */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing, every queued message is dropped, including the
			// delayed hint message.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
			} else {
				// onRefresh and onLoadMore detach the pull listener. Any message that arrives, the
				// hint included, attaches it again, so the next pull is accepted only after that.
				abPullListView.setAbOnListViewListener(LietouquanPositionActivity.this);
				switch (msg.what) {

				// 公共数据获取失败
				case -99:
					// Failure to load the filter data shows the error text with a retry that runs
					// PublicDataTask again.
					stopLoading(msg.obj.toString(), "重新加载",
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									startLoading();
									getPublicData();
								}
							});
					break;

				// 公共数据获取成功
				case 99:
					// Same setup as the cached branch of onCreate, now that HuntApplication holds
					// the lists.
					stopLoading();
					industries = HuntApplication.getInstance().getIndustries();
					cities = HuntApplication.getInstance().getHotCitys();
					salaries = HuntApplication.getInstance().getSalaries();
					workyears = HuntApplication.getInstance().getWorkyears();
					initIndustryViews();
					initCityViews();
					initSalaryViews();
					initWorkyearViews();
					getLietouquanPositionData();

					handler.sendEmptyMessageDelayed(MESSAGE_HIDEN_TOP_HINT,
							3 * 1000);
					break;

				// 职位数据返回
				case 1:
					stopLoading();

					// obj is expected to be the page's list of Position, and may be null.
					List<Position> positionsResult = (List<Position>) msg.obj;
					if (null != positionsResult && !positionsResult.isEmpty()) {
						// 显示实际内容
						abPullListView.setVisibility(View.VISIBLE);

						// Load-more appends the page and advances page. A page shorter than
						// BaseTask.PAGE_COUNT is taken as the last one, so pulling for more is
						// turned off and the footer is removed.
						if (isLoadMore) {
							positions.addAll(positionsResult);
							lietouquanPositionAdapter.notifyDataSetChanged();
							page++;
							abPullListView.stopLoadMore(true);

							if (positionsResult.size() < BaseTask.PAGE_COUNT) {
								// 不在加载更多
								abPullListView.setPullLoadEnable(false);
								abPullListView
										.removeFooterView(abPullListView
												.getFooterView());
							}
						} else {
							// Refresh replaces the list. page was reset to 1 by onRefresh, so it
							// becomes 2 here and the next load-more asks for page 2.
							positions.clear();
							page++;
							positions.addAll(positionsResult);
							lietouquanPositionAdapter.notifyDataSetChanged();
							abPullListView.stopRefresh();
						}
					} else {
						// An empty page with items already shown means no more data on load-more;
						// on refresh the old items are kept. With nothing shown at all, the empty
						// state is displayed.
						if (null != positions && !positions.isEmpty()) {
							if (isLoadMore) {
								abPullListView.setPullLoadEnable(false);
								abPullListView.removeFooterView(abPullListView
										.getFooterView());
								abPullListView.stopLoadMore(true);
							} else {
								abPullListView.stopRefresh();
							}
						} else {
							stopLoading("暂无数据", "", null);
						}
					}
					break;

				// 职位数据获取失败
				case -10:
					// With an empty list the error takes over the screen with a retry. Otherwise
					// only a toast is shown and the pull indicator is stopped.
					if (positions.isEmpty()) {
						stopLoading(msg.obj.toString(), "重新加载",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										startLoading();
										getLietouquanPositionData();
									}
								});
					} else {
						showToast(msg.obj.toString());
						if (isLoadMore) {
							abPullListView.stopLoadMore(true);
						} else {
							// Refresh had set page to 1. Restoring it keeps load-more in step with
							// the items still on screen: if page was 4, the next load-more asks
							// for page 4 again, not page 1.
							page = pageBeforeRefresh;
							abPullListView.stopRefresh();
						}
					}
					break;

				case MESSAGE_HIDEN_TOP_HINT:
					// Runs once, 3 seconds after the first request.
					findViewById(R.id.tv_lietouquan_position_top_hint)
							.setVisibility(View.GONE);
					break;
				}
			}
		}
	};

	/* ----------------------------------- Handler end ----------------------------------- */

	/* ----------------------------------- 页面跳转start ----------------------------------- */
	/**
	 * 跳到猎头圈-》职位-》职位详情
	 */
	private void toLietouquanPositionDetailActivity(String positionId) {
		Intent intent = new Intent(LietouquanPositionActivity.this,
				LietouquanPositionDetailActivity.class);
		// The detail screen gets the position id and the "actionTypeLietouquan" type.
		intent.putExtra("intentPositionId", positionId);
		intent.putExtra("intentType", "actionTypeLietouquan");
		startActivity(intent);
	}
	
	/**
	 * 跳到猎头发单
	 */
	private void toPublishPositionActivity() {
		Intent intent = new Intent(LietouquanPositionActivity.this, PublishPositionActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳到职位搜索
	 */
	private void toPositionSearchAcitivity() {
		Intent intent = new Intent(LietouquanPositionActivity.this,
				SearchKeywordActivity.class);
		// The current keyword is passed so the search screen can start from it.
		intent.putExtra("intentKeyWord", tvKeyword.getText().toString());
		intent.putExtra("intentActionType", "actionTypeLietouquanPosition");
		startActivityForResult(intent, REQUEST_POSITION_SEARCH);
	}
	
	/**
	 * 跳到猎头认证
	 */
	private void toHunterVerifyActivity() {
		Intent intent = new Intent(LietouquanPositionActivity.this, HunterVerifyActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 显示猎头认证提示框
	 */
	private void showHunterVerifyDialog() {
		// "取消" just closes the dialog; "前往认证" opens the hunter verification screen.
		new AlertDialog.Builder(this, R.style.Dialog_Theme)
				.setTitle("提示")
				.setMessage(
						"亲，你还未通过猎头认证。立刻前往认证，勾搭同行一起做单。")
				.setNegativeButton("取消", null)
				.setPositiveButton("前往认证", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						toHunterVerifyActivity();
					}
				}).show();
	}
	/* ----------------------------------- 页面跳转end ----------------------------------- */

	/* ---------------------------- 覆写接口方法start ---------------------------- */
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Refresh restarts from page 1, for which the request turns load-more back on.
		pageBeforeRefresh = page;
		page = 1;
		isLoadMore = false;
		// Detached so a second pull cannot start while this request runs; the handler attaches the
		// listener again.
		abPullListView.setAbOnListViewListener(null);
		getLietouquanPositionData();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// page is left unchanged: it already holds the next page number, advanced by the last
		// successful result.
		isLoadMore = true;
		abPullListView.setAbOnListViewListener(null);
		getLietouquanPositionData();
	}

	/* 回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the search screen is handled; a cancelled search leaves the list
		// as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_POSITION_SEARCH:
				// The returned keyword becomes the new search text, and the list restarts from
				// page 1 the same way a filter pick does.
				tvKeyword.setText(data.getStringExtra("intentKeyWord"));
				startLoading();
				page = 1;
				positions.clear();
				getLietouquanPositionData();
				break;

			default:
				break;
			}
		}
	}
	/* ---------------------------- 覆写接口方法end ---------------------------- */
}
