/*
 * Shows a paged, pull-to-refresh list of resumes, narrowed by a keyword and four drop-down
 * filters: industry, city, education and work years. onCreate takes the filter option lists from
 * HuntApplication, or runs PublicDataTask if they are not loaded yet, and then builds the filter
 * views. Background tasks report back through one Handler: codes 99 and -99 for the filter data,
 * and 1 and -10 for the resume list. Choosing a filter, returning a keyword from the search
 * screen, or refreshing resets page to 1 and calls getFindPeopleData, which starts a new
 * FindPeopleTask. The handler then appends rows to the shared resumes list or replaces them,
 * depending on isLoadMore.
 */
package com.elnetro.hunt.activity.find;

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
import com.elnetro.hunt.activity.find.adapter.FindPeopleAdapter;
import com.elnetro.hunt.activity.find.adapter.SelectCityAdapter;
import com.elnetro.hunt.activity.find.adapter.SelectEducationalAdapter;
import com.elnetro.hunt.activity.find.adapter.SelectIndustryAdapter;
import com.elnetro.hunt.activity.find.adapter.SelectWorkyearAdapter;
import com.elnetro.hunt.activity.find.task.CheckFriendTask;
import com.elnetro.hunt.activity.find.task.FindPeopleTask;
import com.elnetro.hunt.activity.my.UserDetailActivity;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.City;
import com.elnetro.hunt.entity.Educational;
import com.elnetro.hunt.entity.Industry;
import com.elnetro.hunt.entity.Resume;
import com.elnetro.hunt.entity.Workyear;

import java.util.ArrayList;
import java.util.List;

/**
 * 找人
 * 
 */
public class FindPeopleActivity extends BaseActivity implements AbOnListViewListener {

	/**
	 * Request code matched in onActivityResult; it is separate from the ACTION_* ids, so sharing
	 * the value 1 with ACTION_INDUSTRY is harmless.
	 */
	private static final int REQUEST_POSITION_SEARCH = 1;
	/**
	 * Handler message code for hiding the top hint; it must stay different from the task result
	 * codes 1, -10, 99 and -99 that the handler also switches on.
	 */
	private static final int MESSAGE_HIDEN_TOP_HINT = 10;

	private AbPullListView		abPullListView;
	private List<Resume>		resumes;
	private FindPeopleAdapter	findPeopleAdapter;

	private TextView			tvKeyword;

	private CheckFriendTask		checkFriendTask;
	private FindPeopleTask		findPeopleTask;
	/**
	 * True means the next successful reply is appended to resumes; false means it replaces them.
	 * Only onRefresh sets it to false and only onLoadMore sets it back to true.
	 */
	private Boolean				isLoadMore		= true;
	/**
	 * The page number the next FindPeopleTask asks for. It is reset to 1 for each new query and
	 * increased by one after each non-empty reply.
	 */
	private Integer				page			= 1;

	/************************** 行业方向 **************************/
	private static final int	ACTION_INDUSTRY	= 1;
	private LinearLayout		llIndustryListWrapper;
	private ImageView			ivIndustryJt;
	private TextView			tvIndustry;
	private List<Industry>		industries;
	/**
	 * Tracks whether the industry drop-down is open; filterToogle keeps at most one of the four
	 * flags true.
	 */
	private Boolean				isIndustryListDisplay			= false;
	/**
	 * Starts as an empty object rather than null, so getFindPeopleData can read its name before
	 * the user has picked anything.
	 */
	private Industry			selectedIndustry				= new Industry();

	/************************** 城市 **************************/
	private static final int	ACTION_CITY		= 2;
	private LinearLayout		llCityListWrapper;
	private ImageView			ivCityJt;
	private TextView			tvCity;
	private List<City>			cities;
	private Boolean				isCityListDisplay				= false;
	private City				selectedCity					= new City();

	/************************** 学历 **************************/
	private static final int	ACTION_EDUCATIONAL	= 3;
	private LinearLayout		llEducationalListWrapper;
	private ImageView			ivEducationalJt;
	private TextView			tvEducational;
	private List<Educational>	educationals;
	private Boolean				isEducationalListDisplay		= false;
	private Educational			selectedEducational				= new Educational();

	/************************** 工作年限 **************************/
	private static final int	ACTION_WORKYEAR		= 4;
	private LinearLayout		llWorkyearListWrapper;
	private ImageView			ivWorkyearJt;
	private TextView			tvWorkyear;
	private List<Workyear>		workyears;
	private Boolean				isWorkyearListDisplay			= false;
	private Workyear			selectedWorkyear				= new Workyear();

	/**
	 * Runs on the main thread and receives every task result. Each message first closes the
	 * progress view and reattaches the pull listener that onRefresh and onLoadMore detached, so
	 * only one pull request can be pending at a time.
	 */
	private Handler				handler							= new Handler() {
																		@Override
																		public void handleMessage(Message msg) {
																			// Once the activity is finishing, all queued
																			// messages are dropped, including the delayed
																			// top-hint message, so no view is touched after
																			// teardown.
																			if (isFinishing()) {
																				this.removeCallbacksAndMessages(null);
																				return;
																			}

																			closeProgress();
																			abPullListView.setAbOnListViewListener(FindPeopleActivity.this);

																			switch (msg.what) {
																				// 简历列表加载成功
																				case 1: {
																					stopLoading();

																					@SuppressWarnings("unchecked")
																					List<Resume> list = (List<Resume>) msg.obj;

																					// An empty or null reply either shows the empty
																					// state, when nothing is listed yet, or ends the
																					// current pull gesture.
																					if (list == null || list.isEmpty()) {
																						if (resumes == null || resumes.isEmpty()) {
																							stopLoading("暂无数据",
																											"",
																											null);
																						} else {
																							// An empty page during load-more means the server
																							// has no more rows, so loading more is turned off
																							// and the footer is removed.
																							if (isLoadMore) {
																								abPullListView
																												.setPullLoadEnable(false);
																								abPullListView
																												.removeFooterView(abPullListView
																																.getFooterView());
																								abPullListView
																												.stopLoadMore(true);
																							} else {
																								abPullListView.stopRefresh();
																							}
																						}
																					} else {
																						abPullListView.setVisibility(View.VISIBLE);
																						// Example: with page 2 and a full page of rows, the
																						// rows are appended and page becomes 3. A reply
																						// shorter than BaseTask.PAGE_COUNT is treated as the
																						// last page, and the footer is removed.
																						if (isLoadMore) {
																							resumes.addAll(list);
																							findPeopleAdapter.notifyDataSetChanged();
																							page++;
																							abPullListView.stopLoadMore(true);
																							if (list.size() < BaseTask.PAGE_COUNT) {
																								abPullListView
																												.setPullLoadEnable(false);
																								abPullListView
																												.removeFooterView(abPullListView
																																.getFooterView());
																							}
																						} else {
																							// Refresh path: the old rows are replaced by page 1,
																							// and page moves to 2 so the next load-more asks for
																							// the following page.
																							resumes.clear();
																							page++;
																							resumes.addAll(list);
																							findPeopleAdapter.notifyDataSetChanged();
																							abPullListView.stopRefresh();
																						}
																					}
																					break;
																				}
																				// 简历列表加载失败
																				case -10:
																					// With no rows yet, the error text from msg.obj is
																					// shown full-screen with a retry button that reloads
																					// the current query. Otherwise the rows stay, a
																					// toast shows the error, and the pull gesture is
																					// ended.
																					if (resumes.isEmpty()) {
																						stopLoading(msg.obj.toString(),
																										"重新加载",
																										new View.OnClickListener() {

																											@Override
																											public void onClick(View v) {
																												startLoading();
																												getFindPeopleData();
																											}
																										});
																					} else {
																						showToast(msg.obj.toString());
																						if (isLoadMore) {
																							abPullListView.stopLoadMore(true);
																						} else {
																							abPullListView.stopRefresh();
																						}
																					}
																					break;
																				// 公共数据加载失败
																				case -99:
																					// Without the public data the filters cannot be
																					// built, so the retry button reruns PublicDataTask
																					// rather than the resume query.
																					stopLoading(msg.obj.toString(),
																									"重新加载",
																									new View.OnClickListener() {

																										@Override
																										public void onClick(View v) {
																											startLoading();
																											getPublicData();
																										}
																									});
																					break;
																				case MESSAGE_HIDEN_TOP_HINT:
																					findViewById(R.id.tv_lietouquan_position_top_hint)
																									.setVisibility(View.GONE);
																					break;
																				// 公共数据加载成功
																				case 99:
																					stopLoading();

																					// Same steps as the cached path in onCreate. The
																					// lists must be assigned before the init*Views
																					// calls, because each adapter is built from them.
																					industries = HuntApplication.getInstance().getIndustries();
																					cities = HuntApplication.getInstance().getHotCitys();
																					educationals = HuntApplication.getInstance().getEducationals();
																					workyears = HuntApplication.getInstance().getWorkyears();

																					initIndustryViews();
																					initCityViews();
																					initEducationalViews();
																					initWorkyearViews();

																					getFindPeopleData();

																					// Hides the top hint three seconds after the first
																					// resume query starts.
																					handler.sendEmptyMessageDelayed(MESSAGE_HIDEN_TOP_HINT, 3000);
																					break;
																				default:
																					break;
																			}
																		}
																	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.find_people);

		initView();
		// 开始加载动画
		startLoading();

		// A null industry list means the public data has not been loaded yet; the hot city,
		// education and work year lists are read from the same cache.
		if (HuntApplication.getInstance().getIndustries() == null) {
			getPublicData();
		} else {
			this.industries = HuntApplication.getInstance().getIndustries();
			this.cities = HuntApplication.getInstance().getHotCitys();
			this.educationals = HuntApplication.getInstance().getEducationals();
			this.workyears = HuntApplication.getInstance().getWorkyears();

			initIndustryViews();
			initCityViews();
			initEducationalViews();
			initWorkyearViews();

			getFindPeopleData();

			handler.sendEmptyMessageDelayed(MESSAGE_HIDEN_TOP_HINT, 3000);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels requests still running when the activity is destroyed.
		if (findPeopleTask != null && !findPeopleTask.isCancelled()) {
			findPeopleTask.cancel(true);
		}

		if (checkFriendTask != null && !checkFriendTask.isCancelled()) {
			checkFriendTask.cancel(true);
		}

		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Refresh reloads from the first page and replaces the rows, rather than appending to
		// them.
		page = 1;
		isLoadMore = false;

		// The listener stays detached until the handler receives the next message, so repeated
		// pulls do not start overlapping requests.
		abPullListView.setAbOnListViewListener(null);
		getFindPeopleData();
	}

	@Override
	public void onLoadMore() {
		// page is not changed here; it already points to the next unread page after the last
		// successful reply.
		isLoadMore = true;
		abPullListView.setAbOnListViewListener(null);
		getFindPeopleData();
	}

	private void getPublicData() {
		new PublicDataTask(this, handler).execute();
	}

	/**
	 * Must run before any filter view setup, because resumes, the adapter and abPullListView are
	 * created in initListView, and the handler and filter listeners use them.
	 */
	private void initView() {
		initListView();

		tvKeyword = (TextView) findViewById(R.id.tv_lietouquan_position_keyword);

		// 返回
		findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.ll_lietouquan_position_serarch_warpper).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toPositionSearchActivity();
			}
		});
	}

	/**
	 * Closes all four drop-downs and points every arrow down, then reopens only the requested one,
	 * unless it was already open. Example: with industry open, tapping city leaves industry closed
	 * with its flag cleared and opens city; tapping city again closes everything. Callers need all
	 * four init*Views methods to have run first, or the wrapper fields are still null.
	 */
	private void filterToogle(int actionId) {
		llIndustryListWrapper.setVisibility(View.GONE);
		ivIndustryJt.setImageResource(R.drawable.lietouquan_position_jt_bottom);

		llCityListWrapper.setVisibility(View.GONE);
		ivCityJt.setImageResource(R.drawable.lietouquan_position_jt_bottom);

		llEducationalListWrapper.setVisibility(View.GONE);
		ivEducationalJt.setImageResource(R.drawable.lietouquan_position_jt_bottom);

		llWorkyearListWrapper.setVisibility(View.GONE);
		ivWorkyearJt.setImageResource(R.drawable.lietouquan_position_jt_bottom);

		switch (actionId) {
			case ACTION_INDUSTRY:
				isCityListDisplay = false;
				isEducationalListDisplay = false;
				isWorkyearListDisplay = false;

				if (isIndustryListDisplay) {
					isIndustryListDisplay = false;
				} else {
					llIndustryListWrapper.setVisibility(View.VISIBLE);
					ivIndustryJt.setImageResource(R.drawable.lietouquan_position_jt_top);
					isIndustryListDisplay = true;
				}
				break;
			case ACTION_CITY:
				isIndustryListDisplay = false;
				isEducationalListDisplay = false;
				isWorkyearListDisplay = false;

				if (isCityListDisplay) {
					isCityListDisplay = false;
				} else {
					llCityListWrapper.setVisibility(View.VISIBLE);
					ivCityJt.setImageResource(R.drawable.lietouquan_position_jt_top);
					isCityListDisplay = true;
				}
				break;
			case ACTION_EDUCATIONAL:
				isIndustryListDisplay = false;
				isCityListDisplay = false;
				isWorkyearListDisplay = false;

				if (isEducationalListDisplay) {
					isEducationalListDisplay = false;
				} else {
					llEducationalListWrapper.setVisibility(View.VISIBLE);
					ivEducationalJt.setImageResource(R.drawable.lietouquan_position_jt_top);
					isEducationalListDisplay = true;
				}
				break;
			case ACTION_WORKYEAR:
				isIndustryListDisplay = false;
				isEducationalListDisplay = false;
				isCityListDisplay = false;

				if (isWorkyearListDisplay) {
					isWorkyearListDisplay = false;
				} else {
					llWorkyearListWrapper.setVisibility(View.VISIBLE);
					ivWorkyearJt.setImageResource(R.drawable.lietouquan_position_jt_top);
					isWorkyearListDisplay = true;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The list adapter is set up first, and the wrapper, arrow and label fields are looked up
	 * here. Both the ll_ and v_ views toggle the same drop-down.
	 */
	private void initIndustryViews() {
		initIndustryListView();

		llIndustryListWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_industry_list_wrapper);
		ivIndustryJt = (ImageView) findViewById(R.id.iv_lietouquan_position_industry);
		tvIndustry = (TextView) findViewById(R.id.tv_lietouquan_position_industry);

		findViewById(R.id.ll_lietouquan_position_industry).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterToogle(ACTION_INDUSTRY);
			}
		});

		findViewById(R.id.v_lietouquan_position_industry).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterToogle(ACTION_INDUSTRY);
			}
		});
	}

	/**
	 * Same pattern as initIndustryViews, using the hot city list.
	 */
	private void initCityViews() {
		initCityListView();

		llCityListWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_city_list_wrapper);
		ivCityJt = (ImageView) findViewById(R.id.iv_lietouquan_position_city);
		tvCity = (TextView) findViewById(R.id.tv_lietouquan_position_city);

		findViewById(R.id.ll_lietouquan_position_city).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterToogle(ACTION_CITY);
			}
		});

		findViewById(R.id.v_lietouquan_position_city).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterToogle(ACTION_CITY);
			}
		});
	}

	/**
	 * Same pattern as initIndustryViews, for the education filter.
	 */
	private void initEducationalViews() {
		initEducationalListView();

		llEducationalListWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_educational_list_wrapper);
		ivEducationalJt = (ImageView) findViewById(R.id.iv_lietouquan_position_educational);
		tvEducational = (TextView) findViewById(R.id.tv_lietouquan_position_educational);

		findViewById(R.id.ll_lietouquan_position_educational).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterToogle(ACTION_EDUCATIONAL);
			}
		});

		findViewById(R.id.v_lietouquan_position_educational).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterToogle(ACTION_EDUCATIONAL);
			}
		});
	}

	/**
	 * Same pattern as initIndustryViews, for the work year filter.
	 */
	private void initWorkyearViews() {
		initWorkyearListView();

		llWorkyearListWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_workyear_list_wrapper);
		ivWorkyearJt = (ImageView) findViewById(R.id.iv_lietouquan_position_workyear);
		tvWorkyear = (TextView) findViewById(R.id.tv_lietouquan_position_workyear);

		findViewById(R.id.ll_lietouquan_position_workyear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterToogle(ACTION_WORKYEAR);
			}
		});

		findViewById(R.id.v_lietouquan_position_workyear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				filterToogle(ACTION_WORKYEAR);
			}
		});
	}

	private void initListView() {
		// resumes is created once here and afterwards only cleared or appended to, never
		// reassigned, so the instance passed to the adapter stays the one the handler fills.
		resumes = new ArrayList<Resume>();
		findPeopleAdapter = new FindPeopleAdapter(this, resumes);
		abPullListView = (AbPullListView) findViewById(R.id.aplv_lietouquan_position_list);

		abPullListView.setAdapter(findPeopleAdapter);
		abPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Opens the detail screen for the user who owns the tapped resume.
								Resume resume = (Resume) parent.getItemAtPosition(position);
								toUserDetailActivity(resume.getUserId());
							}
						});
	}

	private void initIndustryListView() {
		ListView lvIndustry = (ListView) findViewById(R.id.lv_lietouquan_position_industry);
		// The adapter gets the current industries list, so this must run after that field is set
		// in onCreate or in the handler's 99 case.
		final SelectIndustryAdapter selectIndustryAdapter = new SelectIndustryAdapter(this, industries);
		selectIndustryAdapter.setSelectedIndustry(selectedIndustry);
		lvIndustry.setAdapter(selectIndustryAdapter);
		lvIndustry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new choice closes the drop-down, clears the rows and reruns the query from
				// page 1. The header then shows the chosen name, or its default label when the
				// '不限' entry is picked.
				selectedIndustry = (Industry) parent.getItemAtPosition(position);

				selectIndustryAdapter.setSelectedIndustry(selectedIndustry);
				selectIndustryAdapter.notifyDataSetChanged();

				// 收起行业列表
				filterToogle(ACTION_INDUSTRY);
				// 开始动画
				startLoading();

				page = 1;
				resumes.clear();

				getFindPeopleData();

				if (selectedIndustry.getName().equals("不限")) {
					tvIndustry.setText("行业/方向");
				} else {
					tvIndustry.setText(selectedIndustry.getName());
				}
			}
		});
	}

	private void initCityListView() {
		ListView lvCity = (ListView) findViewById(R.id.lv_lietouquan_position_city);
		// Same flow as the industry list: select, close the drop-down, reload from page 1, then
		// update the header label.
		final SelectCityAdapter selectCityAdapter = new SelectCityAdapter(this, cities);
		selectCityAdapter.setSelectedCity(selectedCity);
		lvCity.setAdapter(selectCityAdapter);
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedCity = (City) parent.getItemAtPosition(position);

				selectCityAdapter.setSelectedCity(selectedCity);
				selectCityAdapter.notifyDataSetChanged();

				// 收起城市列表
				filterToogle(ACTION_CITY);
				// 开始动画
				startLoading();

				page = 1;
				resumes.clear();

				getFindPeopleData();

				if (selectedCity.getCityName().equals("不限")) {
					tvCity.setText("城市");
				} else {
					tvCity.setText(selectedCity.getCityName());
				}
			}
		});
	}

	private void initEducationalListView() {
		ListView lvSalary = (ListView) findViewById(R.id.lv_lietouquan_position_educational);
		// Same flow as the industry list, applied to the education options.
		final SelectEducationalAdapter selectSalaryAdapter = new SelectEducationalAdapter(this, educationals);
		selectSalaryAdapter.setSelectedEducational(selectedEducational);
		lvSalary.setAdapter(selectSalaryAdapter);
		lvSalary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedEducational = (Educational) parent.getItemAtPosition(position);

				selectSalaryAdapter.setSelectedEducational(selectedEducational);
				selectSalaryAdapter.notifyDataSetChanged();

				// 收起学历列表
				filterToogle(ACTION_EDUCATIONAL);
				// 开始动画
				startLoading();

				page = 1;
				resumes.clear();

				getFindPeopleData();

				if (selectedEducational.getName().equals("不限")) {
					tvEducational.setText("学历");
				} else {
					tvEducational.setText(selectedEducational.getName());
				}
			}
		});
	}

	private void initWorkyearListView() {
		ListView lvWorkyear = (ListView) findViewById(R.id.lv_lietouquan_position_workyear);
		// Same flow as the industry list, applied to the work year options.
		final SelectWorkyearAdapter selectWorkyearAdapter = new SelectWorkyearAdapter(this, workyears);
		selectWorkyearAdapter.setSelectedWorkyear(selectedWorkyear);
		lvWorkyear.setAdapter(selectWorkyearAdapter);
		lvWorkyear.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedWorkyear = (Workyear) parent.getItemAtPosition(position);

				selectWorkyearAdapter.setSelectedWorkyear(selectedWorkyear);
				selectWorkyearAdapter.notifyDataSetChanged();

				// 收起工作年限列表
				filterToogle(ACTION_WORKYEAR);
				// 开始动画
				startLoading();

				page = 1;
				resumes.clear();

				getFindPeopleData();

				if (selectedWorkyear.getName().equals("不限")) {
					tvWorkyear.setText("工作年限");
				} else {
					tvWorkyear.setText(selectedWorkyear.getName());
				}
			}
		});
	}

	/**
	 * 获取简历列表
	 */
	private void getFindPeopleData() {
		// Any earlier request is cancelled first, so that each call starts exactly one new
		// FindPeopleTask for the current page and filters.
		if (findPeopleTask != null && !findPeopleTask.isCancelled()) {
			findPeopleTask.cancel(true);
		}
		// A first page turns load-more back on. The footer is removed before it is added so there
		// is exactly one footer, whether or not an earlier last page already removed it.
		if (page == 1) {
			abPullListView.setPullLoadEnable(true);
			abPullListView.removeFooterView(abPullListView.getFooterView());
			abPullListView.addFooterView(abPullListView.getFooterView());
		}
		// The query is built from the current page, the keyword shown in tvKeyword, and the names
		// of the four current selections, so every filter change must update those fields before
		// calling this method.
		findPeopleTask = new FindPeopleTask(this, handler, page, tvKeyword.getText().toString(),
						selectedIndustry.getName(), selectedCity.getCityName(), selectedEducational.getName(),
						selectedWorkyear.getName());
		findPeopleTask.execute();
	}

	private void toUserDetailActivity(String userId) {
		Intent intent = new Intent(this, UserDetailActivity.class);
		// UserDetailActivity reads the user id from the "intentUserId" extra.
		intent.putExtra("intentUserId", userId);
		startActivity(intent);
	}

	private void toPositionSearchActivity() {
		Intent intent = new Intent(FindPeopleActivity.this, SearchKeywordActivity.class);
		// Passes the current keyword so the search screen can start from it; the result comes back
		// in onActivityResult under REQUEST_POSITION_SEARCH.
		intent.putExtra("intentKeyWord", tvKeyword.getText().toString());
		intent.putExtra("intentActionType", "actionTypeFindPeople");
		startActivityForResult(intent, REQUEST_POSITION_SEARCH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed result from the keyword search is handled. The returned keyword
		// replaces the label text, and the list reloads from page 1 with the old rows cleared.
		if (resultCode == RESULT_OK && requestCode == REQUEST_POSITION_SEARCH) {
			tvKeyword.setText(data.getStringExtra("intentKeyWord"));
			startLoading();
			page = 1;
			resumes.clear();
			getFindPeopleData();
		}
	}

}
