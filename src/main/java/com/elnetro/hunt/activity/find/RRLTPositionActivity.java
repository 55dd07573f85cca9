/*
 * Shows a paged, pull-to-refresh list of positions filtered by a keyword and by industry, city,
 * reward and work-year, each chosen from a drop-down panel. The option lists come from the
 * application singleton. When they are not cached yet, a public-data task fetches them first, and
 * the handler builds the filter panels once it reports back. Every fetch goes through
 * getRRLTPositionData, which starts an RRLTPositionTask with the current keyword, filter names and
 * page, and the task replies through the shared handler. The fields page, isLoadMore and positions
 * are shared by the fetch paths and the handler, and decide whether a reply appends to the list or
 * replaces it.
 */
package com.elnetro.hunt.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.elnetro.hunt.activity.find.adapter.RRLTPositionAdapter;
import com.elnetro.hunt.activity.find.adapter.SelectCityAdapter;
import com.elnetro.hunt.activity.find.adapter.SelectIndustryAdapter;
import com.elnetro.hunt.activity.find.adapter.SelectRewardAdapter;
import com.elnetro.hunt.activity.find.adapter.SelectWorkyearAdapter;
import com.elnetro.hunt.activity.find.task.RRLTPositionTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.City;
import com.elnetro.hunt.entity.Industry;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.entity.Reward;
import com.elnetro.hunt.entity.Workyear;

import java.util.ArrayList;
import java.util.List;

public class RRLTPositionActivity extends BaseActivity implements AbOnListViewListener {
	/**
	 * Panel ids passed to filterToogle, one for each filter drop-down.
	 */
	private static final int ACTION_INDUSTRY = 1;

	private static final int ACTION_CITY = 2;

	private static final int ACTION_REWARD = 3;

	private static final int ACTION_WORKYEAR = 4;

	/**
	 * Request code that onActivityResult matches to recognise the keyword search screen's result.
	 */
	private static final int REQUEST_POSITION_SEARCH = 1;

	/**
	 * Tells the handler whether a successful reply appends a further page (true) or replaces the
	 * list after a pull-to-refresh (false). It starts as true, so the first load takes the append
	 * path onto the empty list.
	 */
	private Boolean isLoadMore = true;
	/**
	 * The next page to request. It is reset to 1 for a new result set and incremented only after a
	 * non-empty successful reply, so after the first page arrives it is 2.
	 */
	private Integer page = 1;
	/**
	 * Value of page before the last refresh reset it, so a failed refresh can put it back.
	 */
	private Integer pageBeforeRefresh = 1;

	/**
	 * The same list instance is handed to the adapter, so clearing or adding to it and then
	 * calling notifyDataSetChanged is how the visible list changes.
	 */
	private List<Position> positions;

	/**
	 * Open/closed state of the industry panel. filterToogle keeps at most one of the four display
	 * flags true.
	 */
	private Boolean isIndustryListDisplay = false;
	private List<Industry> industries;
	/**
	 * Starts as an empty object so a fetch can read a name before the user picks anything; the
	 * list click listener replaces it with the chosen item.
	 */
	private Industry selectedIndustry = new Industry();
	private LinearLayout llIndustryListWrapper;
	private ImageView ivIndustryJt;
	private TextView tvIndustry;

	private Boolean isCityListDisplay = false;
	private List<City> cities;
	private City selectedCity = new City();
	private LinearLayout llCityListWrapper;
	private ImageView ivCityJt;
	private TextView tvCity;

	private Boolean isRewardListDisplay = false;
	private List<Reward> rewards;
	private Reward selectedReward = new Reward();
	private LinearLayout llRewardListWrapper;
	private ImageView ivRewardJt;
	private TextView tvReward;

	private Boolean isWorkyearListDisplay = false;
	private List<Workyear> workyears;
	private Workyear selectedWorkyear = new Workyear();
	private LinearLayout llWorkyearListWrapper;
	private ImageView ivWorkyearJt;
	private TextView tvWorkyear;

	private TextView tvKeyword;

	private AbPullListView abPullListView;
	private RRLTPositionAdapter rrltPositionAdapter;

	private RRLTPositionTask rrltPositionTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rrlt_position);

		initView();
		startLoading();
		// A null industry list is the sign that public data has not been loaded. Then the filter
		// panels and the first position fetch wait for the handler's public-data reply, because
		// the adapters take the option lists when they are built.
		if (HuntApplication.getInstance().getIndustries() == null) {
			getPublicData();
		} else {
			industries = HuntApplication.getInstance().getIndustries();
			cities = HuntApplication.getInstance().getHotCitys();
			rewards = HuntApplication.getInstance().getRewards();
			workyears = HuntApplication.getInstance().getWorkyears();

			initIndustryViews();
			initCityViews();
			initRewardViews();
			initWorkyearViews();

			getRRLTPositionData();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any position request still running so it does not outlive the screen; the handler
		// also drops messages once the activity is finishing.
		if (rrltPositionTask != null && !rrltPositionTask.isCancelled()) {
			rrltPositionTask.cancel(true);
		}

		super.onDestroy();
	}

	private void getPublicData() {
		new PublicDataTask(this, handler).execute();
	}

	private void initView() {
		initListView();

		tvKeyword = (TextView) findViewById(R.id.tv_lietouquan_position_keyword);

		findViewById(R.id.ib_title_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RRLTPositionActivity.this.finish();
			}
		});

		findViewById(R.id.ll_lietouquan_position_serarch_warpper).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toPositionSearchActivity();
			}
		});
	}

	/**
	 * Collapses all four panels and points every arrow down, then opens only the requested panel
	 * if its flag was false. For example, with industry open, tapping industry again leaves
	 * everything closed, while tapping city closes industry and opens city. These views are looked
	 * up in the init*Views methods, which also attach the listeners that call this.
	 */
	private void filterToogle(int actionId) {
		llIndustryListWrapper.setVisibility(View.GONE);
		ivIndustryJt.setImageResource(R.drawable.lietouquan_position_jt_bottom);

		llCityListWrapper.setVisibility(View.GONE);
		ivCityJt.setImageResource(R.drawable.lietouquan_position_jt_bottom);

		llRewardListWrapper.setVisibility(View.GONE);
		ivRewardJt.setImageResource(R.drawable.lietouquan_position_jt_bottom);

		llWorkyearListWrapper.setVisibility(View.GONE);
		ivWorkyearJt.setImageResource(R.drawable.lietouquan_position_jt_bottom);

		switch (actionId) {
		case ACTION_INDUSTRY:
			isCityListDisplay = false;
			isRewardListDisplay = false;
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
			isRewardListDisplay = false;
			isWorkyearListDisplay = false;

			if (isCityListDisplay) {
				isCityListDisplay = false;
			} else {
				llCityListWrapper.setVisibility(View.VISIBLE);
				ivCityJt.setImageResource(R.drawable.lietouquan_position_jt_top);

				isCityListDisplay = true;
			}
			break;

		case ACTION_REWARD:
			isIndustryListDisplay = false;
			isCityListDisplay = false;
			isWorkyearListDisplay = false;

			if (isRewardListDisplay) {
				isRewardListDisplay = false;
			} else {
				llRewardListWrapper.setVisibility(View.VISIBLE);
				ivRewardJt.setImageResource(R.drawable.lietouquan_position_jt_top);

				isRewardListDisplay = true;
			}
			break;

		case ACTION_WORKYEAR:
			isIndustryListDisplay = false;
			isRewardListDisplay = false;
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
	 * Builds the industry option list and wires both the header row and the extra view to toggle
	 * the industry panel. Each of the four init*Views methods follows the same pattern.
	 */
	private void initIndustryViews() {
		initIndustryListView();

		llIndustryListWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_industry_list_wrapper);

		ivIndustryJt = (ImageView) findViewById(R.id.iv_lietouquan_position_industry);
		tvIndustry = (TextView) findViewById(R.id.tv_lietouquan_position_industry);

		findViewById(R.id.ll_lietouquan_position_industry).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterToogle(ACTION_INDUSTRY);
			}
		});
		findViewById(R.id.v_lietouquan_position_industry).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterToogle(ACTION_INDUSTRY);
			}
		});
	}

	private void initCityViews() {
		initCityListView();

		llCityListWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_city_list_wrapper);

		ivCityJt = (ImageView) findViewById(R.id.iv_lietouquan_position_city);
		tvCity = (TextView) findViewById(R.id.tv_lietouquan_position_city);

		findViewById(R.id.ll_lietouquan_position_city).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterToogle(ACTION_CITY);
			}
		});
		findViewById(R.id.v_lietouquan_position_city).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterToogle(ACTION_CITY);
			}
		});
	}

	private void initRewardViews() {
		initRewardListView();

		llRewardListWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_reward_list_wrapper);

		ivRewardJt = (ImageView) findViewById(R.id.iv_lietouquan_position_reward);
		tvReward = (TextView) findViewById(R.id.tv_lietouquan_position_reward);

		findViewById(R.id.ll_lietouquan_position_reward).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterToogle(ACTION_REWARD);
			}
		});
		findViewById(R.id.v_lietouquan_position_reward).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterToogle(ACTION_REWARD);
			}
		});
	}

	private void initWorkyearViews() {
		initWorkyearListView();

		llWorkyearListWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_workyear_list_wrapper);

		ivWorkyearJt = (ImageView) findViewById(R.id.iv_lietouquan_position_workyear);
		tvWorkyear = (TextView) findViewById(R.id.tv_lietouquan_position_workyear);

		findViewById(R.id.ll_lietouquan_position_workyear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterToogle(ACTION_WORKYEAR);
			}
		});
		findViewById(R.id.v_lietouquan_position_workyear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterToogle(ACTION_WORKYEAR);
			}
		});
	}

	private void initListView() {
		positions = new ArrayList<Position>();

		rrltPositionAdapter = new RRLTPositionAdapter(this, positions);

		abPullListView = (AbPullListView) findViewById(R.id.aplv_lietouquan_position_list);
		abPullListView.setAdapter(rrltPositionAdapter);
		abPullListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// getItemAtPosition goes through the list's own adapter, so any header rows added
				// by the pull list are accounted for when picking the clicked Position.
				toLietouquanPositionDetailActivity(((Position) arg0.getItemAtPosition(arg2)).getId());
			}
		});
	}

	private void initIndustryListView() {
		ListView lvIndustry = (ListView) findViewById(R.id.lv_lietouquan_position_industry);
		// The adapter is handed the current industries, so this must run only after that field has
		// been filled from the application singleton.
		final SelectIndustryAdapter selectIndustryAdapter = new SelectIndustryAdapter(this, industries);
		selectIndustryAdapter.setSelectedIndustry(selectedIndustry);

		lvIndustry.setAdapter(selectIndustryAdapter);
		lvIndustry.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				selectedIndustry = (Industry) arg0.getItemAtPosition(arg2);

				selectIndustryAdapter.setSelectedIndustry(selectedIndustry);
				selectIndustryAdapter.notifyDataSetChanged();

				// The panel for this filter is open at this point, so toggling the same id closes
				// it.
				filterToogle(ACTION_INDUSTRY);
				startLoading();
				// A new filter starts a fresh result set: page 1 and an emptied list. isLoadMore
				// keeps its last value, and either handler branch then fills the emptied list from
				// the reply.
				page = 1;
				positions.clear();
				getRRLTPositionData();

				// The catch-all option restores the header's default caption instead of showing
				// the option's own name. The city, reward and work-year listeners do the same with
				// their own captions.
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
		final SelectCityAdapter selectCityAdapter = new SelectCityAdapter(this, cities);
		selectCityAdapter.setSelectedCity(selectedCity);

		lvCity.setAdapter(selectCityAdapter);
		lvCity.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				selectedCity = (City) arg0.getItemAtPosition(arg2);

				selectCityAdapter.setSelectedCity(selectedCity);
				selectCityAdapter.notifyDataSetChanged();

				filterToogle(ACTION_CITY);
				startLoading();
				page = 1;
				positions.clear();
				getRRLTPositionData();

				if (selectedCity.getCityName().equals("不限")) {
					tvCity.setText("城市");
				} else {
					tvCity.setText(selectedCity.getCityName());
				}
			}
		});
	}

	private void initRewardListView() {
		ListView lvSalary = (ListView) findViewById(R.id.lv_lietouquan_position_reward);
		final SelectRewardAdapter selectRewardAdapter = new SelectRewardAdapter(this, rewards);
		selectRewardAdapter.setSelectedReward(selectedReward);

		lvSalary.setAdapter(selectRewardAdapter);
		lvSalary.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				selectedReward = (Reward) arg0.getItemAtPosition(arg2);

				selectRewardAdapter.setSelectedReward(selectedReward);
				selectRewardAdapter.notifyDataSetChanged();

				filterToogle(ACTION_REWARD);
				startLoading();
				page = 1;
				positions.clear();
				getRRLTPositionData();

				if (selectedReward.getName().equals("不限")) {
					tvReward.setText("职位佣金");
				} else {
					tvReward.setText(selectedReward.getName());
				}
			}
		});
	}

	private void initWorkyearListView() {
		ListView lvWorkyear = (ListView) findViewById(R.id.lv_lietouquan_position_workyear);
		final SelectWorkyearAdapter selectWorkyearAdapter = new SelectWorkyearAdapter(this, workyears);
		selectWorkyearAdapter.setSelectedWorkyear(selectedWorkyear);

		lvWorkyear.setAdapter(selectWorkyearAdapter);
		lvWorkyear.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				selectedWorkyear = (Workyear) arg0.getItemAtPosition(arg2);

				selectWorkyearAdapter.setSelectedWorkyear(selectedWorkyear);
				selectWorkyearAdapter.notifyDataSetChanged();

				filterToogle(ACTION_WORKYEAR);
				startLoading();
				page = 1;
				positions.clear();
				getRRLTPositionData();

				if (selectedWorkyear.getName().equals("不限")) {
					tvWorkyear.setText("工作年限");
				} else {
					tvWorkyear.setText(selectedWorkyear.getName());
				}
			}
		});
	}

	private void getRRLTPositionData() {
		// Cancels the task still running before starting a new one, so a filter change or refresh
		// replaces any earlier request.
		if (rrltPositionTask != null && !rrltPositionTask.isCancelled()) {
			rrltPositionTask.cancel(true);
		}
		// A request for the first page starts a new result set, so load-more is enabled again.
		if (page == 1) {
			abPullListView.setPullLoadEnable(true);
			// Removing the footer before adding it back keeps exactly one footer, whether or not
			// an earlier last page had removed it.
			abPullListView.removeFooterView(abPullListView.getFooterView());
			abPullListView.addFooterView(abPullListView.getFooterView());
		}
		// The request carries the keyword text and the names of the four selected options, read at
		// this moment, plus the current page.
		rrltPositionTask = new RRLTPositionTask(this, handler, tvKeyword.getText().toString(),
				selectedCity.getCityName(), selectedReward.getName(), selectedIndustry.getName(),
				selectedWorkyear.getName(), page);
		rrltPositionTask.execute();
	}

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing, every queued message and callback is discarded
			// instead of touching views that are being torn down.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
			} else {
				// onRefresh and onLoadMore detach the listener while their request runs.
				// Re-attaching it on every reply, success or failure, lets the next pull gesture
				// fire only after an answer has arrived.
				abPullListView.setAbOnListViewListener(RRLTPositionActivity.this);

				switch (msg.what) {
				// public data loaded
				case 99:
					stopLoading();

					// The public-data reply means the singleton now holds the option lists, so the
					// same setup as the cached path in onCreate runs here before the first
					// position fetch.
					industries = HuntApplication.getInstance().getIndustries();
					cities = HuntApplication.getInstance().getHotCitys();
					rewards = HuntApplication.getInstance().getRewards();
					workyears = HuntApplication.getInstance().getWorkyears();

					initIndustryViews();
					initCityViews();
					initRewardViews();
					initWorkyearViews();

					getRRLTPositionData();
					break;

				// public data failed
				case -99:
					// The retry button reloads the public data, which on success leads back to the
					// case above.
					stopLoading(msg.obj.toString(), "重新加载", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							startLoading();
							getPublicData();
						}
					});
					break;

				// position list loaded
				case 1:
					stopLoading();

					List<Position> ps = (List<Position>) msg.obj;
					if (ps != null && !ps.isEmpty()) {
						abPullListView.setVisibility(View.VISIBLE);

						// Load-more branch: the page is appended and page advances. A page shorter
						// than BaseTask.PAGE_COUNT is the last one, so pulling to load more is
						// disabled and the footer removed.
						if (isLoadMore) {
							positions.addAll(ps);
							rrltPositionAdapter.notifyDataSetChanged();

							page++;
							abPullListView.stopLoadMore(true);
							if (ps.size() < BaseTask.PAGE_COUNT) {
								abPullListView.setPullLoadEnable(false);
								abPullListView.removeFooterView(abPullListView.getFooterView());
							}
						} else {
							// Refresh branch: the old rows are replaced by the reply. page was 1,
							// so it becomes 2, ready for the next load-more.
							positions.clear();
							page++;

							positions.addAll(ps);
							rrltPositionAdapter.notifyDataSetChanged();

							abPullListView.stopRefresh();
						}
					} else {
						// An empty reply with nothing shown yet gives the empty-state view. With
						// rows already shown it means no further page, or an empty refresh, and
						// only ends the pull animation.
						if (positions == null || positions.isEmpty()) {
							stopLoading("暂无数据", "", null);
						} else {
							if (isLoadMore) {
								abPullListView.setPullLoadEnable(false);
								abPullListView.removeFooterView(abPullListView.getFooterView());
								abPullListView.stopLoadMore(true);
							} else {
								abPullListView.stopRefresh();
							}
						}
					}

					break;

				// position list failed
				case -10:
					// With nothing on screen, the error replaces the list with a retry button that
					// re-requests the same page. Otherwise the rows stay and the error appears as
					// a toast.
					if (positions.isEmpty()) {
						stopLoading(msg.obj.toString(), "重新加载", new OnClickListener() {
							@Override
							public void onClick(View v) {
								startLoading();
								getRRLTPositionData();
							}
						});
					} else {
						showToast(msg.obj.toString());

						if (isLoadMore) {
							abPullListView.stopLoadMore(true);
						} else {
							// A failed refresh leaves the old rows in place, so page goes back to
							// its pre-refresh value. For example, after pages 1 to 3 page is 4;
							// refresh sets it to 1 and saves 4; on failure it returns to 4, so
							// load-more continues after page 3.
							page = pageBeforeRefresh;
							abPullListView.stopRefresh();
						}
					}

					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		// Saves page for the failure path in the handler, then restarts from page 1. The old rows
		// stay visible until the refresh succeeds.
		pageBeforeRefresh = page;
		page = 1;
		isLoadMore = false;
		abPullListView.setAbOnListViewListener(null);
		getRRLTPositionData();
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		// Detached until the handler's next message, so a second gesture cannot start an
		// overlapping request.
		abPullListView.setAbOnListViewListener(null);
		getRRLTPositionData();
	}

	private void toLietouquanPositionDetailActivity(String positionId) {
		Intent intent = new Intent(this, LietouquanPositionDetailActivity.class);
		// The detail screen receives the position id plus a type marker naming this list as the
		// source.
		intent.putExtra("intentPositionId", positionId);
		intent.putExtra("intentType", "actionTypeRrlt");
		startActivity(intent);
	}

	private void toPositionSearchActivity() {
		Intent intent = new Intent(this, SearchKeywordActivity.class);
		// The current keyword goes along so the search screen can start from it; the result comes
		// back in onActivityResult under the same extra key.
		intent.putExtra("intentKeyWord", tvKeyword.getText().toString());
		intent.putExtra("intentActionType", "actionTypeRrltPosition");
		startActivityForResult(intent, REQUEST_POSITION_SEARCH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled search returns without RESULT_OK and leaves the keyword and list untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_POSITION_SEARCH:
				// The returned keyword replaces the shown one and, like a filter change, restarts
				// the list from page 1 with the new keyword.
				tvKeyword.setText(data.getStringExtra("intentKeyWord"));
				startLoading();
				page = 1;
				positions.clear();
				getRRLTPositionData();
				break;

			default:
				break;
			}
		}
	}

}
