/*
 * Lets the user pick expert fields as industry-position pairs from two linked lists: the left list
 * shows industries and the right list shows the positions of the selected industry. The industry
 * data comes from the HuntApplication cache, or from PublicDataTask when the cache is empty; in
 * either case it is then loaded into the same shared lists. In multiple mode, selections build a
 * chip row, and the "完成" title action either returns them to the caller or submits them through
 * AddIndustryTask and then UserInfoTask. Async results arrive on the handler as message codes.
 */
package com.elnetro.hunt.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.find.adapter.SelectIndustryAdapter;
import com.elnetro.hunt.activity.account.adapter.SelectPositionAdapter;
import com.elnetro.hunt.activity.account.task.AddIndustryTask;
import com.elnetro.hunt.activity.account.task.PublicDataTask;
import com.elnetro.hunt.activity.account.task.UserInfoTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Industry;
import com.elnetro.hunt.entity.Position;

import java.util.ArrayList;
import java.util.List;

public class SelectExpertIndustryActivity extends BaseActivity {

	/**
	 * 选择行业的Intent key
	 */
	public static final String INTENT_INDUSTRY = "INTENT_SELECTED_INDUSTRY";

	/**
	 * Extra key whose value, ACTION_TYPE_SINGLE or ACTION_TYPE_MULTIPLE, decides whether one tap
	 * returns at once or toggles a multi-selection.
	 */
	public static final String INTENT_ACTION_TYPE = "intentActionType";

	public static final String ACTION_TYPE_SINGLE = "ACTION_TYPE_SINGLE";
	public static final String ACTION_TYPE_MULTIPLE = "ACTION_TYPE_MULTIPLE";

	/**
	 * Comma-separated "Industry-Position" labels passed in by the caller; initSelectedPosition
	 * uses them to preselect entries.
	 */
	private String industryNames;
	private String actionType;

	/**
	 * Backing lists shared with the adapters, which are refreshed with notifyDataSetChanged after
	 * each change; they are only cleared or refilled in place, never replaced.
	 */
	private List<Industry> industries;
	private List<Position> positions;
	/**
	 * Positions chosen in multiple mode, at most six; the order of this list is the order in which
	 * chips are drawn and labels are joined.
	 */
	private List<Position> selectedPositions;

	private SelectIndustryAdapter selectIndustryAdapter;
	private SelectPositionAdapter selectPositionAdapter;

	private Industry selectedIndustry;

	private PublicDataTask publicDataTask;
	private AddIndustryTask addIndustryTask;
	private UserInfoTask userInfoTask;

	/**
	 * Ignores messages once the activity is finishing, so a late task result cannot touch views or
	 * lists that are being torn down.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				// Code 2 starts the user-info refresh; code 4 then reports RESULT_OK and closes,
				// so a submission finishes only after both tasks have run.
				case 2:
					getUserInfo();
					break;
				case 4:
					closeProgress();
					stopLoading();
					setResult(RESULT_OK);
					finish();
					break;
				// Repeats the cached-data branch of onCreate after a fresh load; the first
				// remaining industry becomes the default, so at least one industry besides the
				// removed one must be present.
				case 99:
					closeProgress();
					stopLoading();
					industries.addAll(HuntApplication.getInstance().getIndustries());
					removeInvalidIndustry();
					selectedIndustry = industries.get(0);
					selectIndustryAdapter.setSelectedIndustry(selectedIndustry);
					selectIndustryAdapter.notifyDataSetChanged();
					positions.addAll(selectedIndustry.getPositions());
					selectPositionAdapter.notifyDataSetChanged();
					initSelectedPosition();
					break;
				case -10:
					closeProgress();
					showToast(msg.obj.toString());
					break;
				// On a load failure, shows the message with a retry action ("重新加载") that restarts
				// the loading view and fetches the data again.
				case -99:
					closeProgress();
					stopLoading(msg.obj.toString(), "重新加载", new View.OnClickListener() {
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
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_expert_industry);
		initIntentValue();
		initView();

		// A null cache means the data has not been fetched yet; the fetch then fills the lists
		// through message 99 on the handler.
		if (HuntApplication.getInstance().getIndustries() == null) {
			startLoading();
			getPublicData();
		} else {
			industries.addAll(HuntApplication.getInstance().getIndustries());
			removeInvalidIndustry();
			selectedIndustry = industries.get(0);
			selectIndustryAdapter.setSelectedIndustry(selectedIndustry);
			selectIndustryAdapter.notifyDataSetChanged();
			positions.addAll(selectedIndustry.getPositions());
			selectPositionAdapter.notifyDataSetChanged();
			initSelectedPosition();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any running task so it stops work for this closed screen; the isFinishing check
		// in the handler covers messages that were already posted.
		if (publicDataTask != null && !publicDataTask.isCancelled()) {
			publicDataTask.cancel(true);
		}
		if (addIndustryTask != null && !addIndustryTask.isCancelled()) {
			addIndustryTask.cancel(true);
		}
		if (userInfoTask != null && !userInfoTask.isCancelled()) {
			userInfoTask.cancel(true);
		}
		super.onDestroy();
	}

	private void initIntentValue() {
		Intent intent = getIntent();
		industryNames = intent.getStringExtra(INTENT_INDUSTRY);
		actionType = intent.getStringExtra(INTENT_ACTION_TYPE);
	}

	/**
	 * Matches every position of every industry, not just the one shown, against the passed labels,
	 * and compares each on the full "Industry-Position" text. For example, "IT-Java" matches the
	 * position "Java" only under the industry "IT". It must run after industries is filled, or
	 * nothing matches.
	 */
	private void initSelectedPosition() {
		if (!TextUtils.isEmpty(industryNames)) {
			String[] expertIndustryArrays = industryNames.split(",");
			for (Industry industry : industries) {
				for (Position position : industry.getPositions()) {
					for (int i = 0; i < expertIndustryArrays.length; i++) {
						if ((industry.getName() + "-" + position.getName()).equals(expertIndustryArrays[i])) {
							selectedPositions.add(position);
						}
					}
				}
			}
			selectPositionAdapter.setSelectedPositions(selectedPositions);
			selectPositionAdapter.notifyDataSetChanged();
			createSelectedPositions();
		}
	}

	private void initView() {
		initTitleViewByText(true, true, "擅长领域");
		initIndustryListView();
		initPositionListView();
	}

	private void initIndustryListView() {
		ListView lvIndustry = (ListView) findViewById(R.id.lv_select_expert_industry_industry);
		industries = new ArrayList<Industry>();
		selectIndustryAdapter = new SelectIndustryAdapter(this, industries);
		lvIndustry.setAdapter(selectIndustryAdapter);
		lvIndustry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedIndustry = (Industry) parent.getItemAtPosition(position);
				selectIndustryAdapter.setSelectedIndustry(selectedIndustry);
				selectIndustryAdapter.notifyDataSetChanged();

				// Clears the list before refilling it, so the right-hand list shows only the
				// positions of the newly tapped industry.
				positions.clear();
				positions.addAll(selectedIndustry.getPositions());
				selectPositionAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initPositionListView() {
		ListView lvPosition = (ListView) findViewById(R.id.lv_select_expert_industry_position);
		positions = new ArrayList<Position>();
		selectedPositions = new ArrayList<Position>();
		selectPositionAdapter = new SelectPositionAdapter(this, positions);
		lvPosition.setAdapter(selectPositionAdapter);
		lvPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Position currentPosition = (Position) parent.getItemAtPosition(position);
				// Single mode returns the tapped label straight away and skips the selection list
				// and its limit.
				if (ACTION_TYPE_SINGLE.equals(actionType)) {
					Intent data = new Intent();
					data.putExtra(INTENT_INDUSTRY, currentPosition.getIndustry().getName() + "-" + currentPosition.getName());
					setResult(RESULT_OK, data);
					finish();
				} else {
					// A tap on a position that is not selected adds it unless six are already
					// chosen; a tap on a selected one removes it. The chip row is redrawn after
					// each change.
					if (selectedPositions.indexOf(currentPosition) == -1) {
						if (selectedPositions.size() < 6) {
							selectedPositions.add(currentPosition);
							selectPositionAdapter.setSelectedPositions(selectedPositions);
							selectPositionAdapter.notifyDataSetChanged();
							createSelectedPositions();
						} else {
							showToast("最多只可选择6项");
						}
					} else {
						selectedPositions.remove(currentPosition);
						selectPositionAdapter.setSelectedPositions(selectedPositions);
						selectPositionAdapter.notifyDataSetChanged();
						createSelectedPositions();
					}
				}
			}
		});
	}

	private void getPublicData() {
		publicDataTask = new PublicDataTask(this, handler);
		publicDataTask.execute();
	}

	private void getUserInfo() {
		userInfoTask = new UserInfoTask(this, handler, true);
		userInfoTask.execute();
	}

	@Override
	protected void initTitleViewByText(Boolean isShowLeftImageButton,
			Boolean isShowRightTextView, String titleText) {
		super.initTitleViewByText(isShowLeftImageButton, isShowRightTextView, titleText);
		tvRightText.setText("完成");
	}

	@Override
	protected void onRightTitleTextViewClick() {
		checkEnter();
	}

	private void checkEnter() {
		// Joins the selections as "Industry-Position," and then removes the trailing comma. For
		// example, two picks give "IT-Java,IT-Android".
		if (!selectedPositions.isEmpty()) {
			StringBuilder expertIndustrys = new StringBuilder();
			for (Position position : selectedPositions) {
				expertIndustrys.append(position.getIndustry().getName()
						+ "-" + position.getName() + ",");
			}
			expertIndustrys.deleteCharAt(expertIndustrys.length() - 1);

			// With needBack set, the joined string goes back to the caller unsaved; otherwise
			// AddIndustryTask submits it, and the result arrives on the handler.
			boolean needBack = getIntent().getBooleanExtra("needBack", false);
			if (needBack) {
				Intent data = new Intent();
				data.putExtra(INTENT_INDUSTRY, expertIndustrys.toString());
				setResult(RESULT_OK, data);
				finish();
			} else {
				showProgressDialog();
				addIndustryTask = new AddIndustryTask(this, handler, expertIndustrys.toString());
				addIndustryTask.execute();
			}
		} else {
			showToast("请选择擅长行业职能");
		}
	}

	/**
	 * Rebuilds the whole chip area from selectedPositions, three chips per row. Tapping a chip
	 * removes its position and redraws the area through this same method.
	 */
	private void createSelectedPositions() {
		int margin3 = (int) getResources().getDimension(R.dimen.margin3);
		int margin4 = (int) getResources().getDimension(R.dimen.margin4);
		int contentColor = getResources().getColor(R.color.content_color);
		int fontSize = 15;

		// Four margin3 gaps (one before each chip and one after the last) share the screen width
		// with three chips. For example, a width of 1080 with margin3 at 12 gives (1080 - 48) / 3
		// = 344.
		int itemLayoutWidth = (int) ((screenWidth - margin3 * 4) / 3);

		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ll_select_expert_industry_selected_position_wrapper);
		rootLayout.removeAllViews();
		LinearLayout lineLayout = null;

		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(itemLayoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.setMargins(margin3, 0, 0, margin3);

		LinearLayout.LayoutParams itemTextViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemTextViewParams.weight = 1;

		LinearLayout.LayoutParams itemImageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		int index = 0;
		int count = selectedPositions.size();
		for (; index < count; index++) {
			Position selectedPosition = selectedPositions.get(index);

			// three items per row
			if (index % 3 == 0) {
				lineLayout = new LinearLayout(this);
				lineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				rootLayout.addView(lineLayout);
			}

			LinearLayout itemLayout = new LinearLayout(this);
			itemLayout.setGravity(Gravity.CENTER_VERTICAL);
			itemLayout.setLayoutParams(itemLayoutParams);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemLayout.setBackgroundResource(R.drawable.common_gray_btn);
			itemLayout.setPadding(margin3, margin3, margin3, margin3);

			TextView itemTextView = new TextView(this);
			itemTextView.setLayoutParams(itemTextViewParams);
			itemTextView.setPadding(0, 0, margin4, 0);
			itemTextView.setSingleLine(true);
			itemTextView.setEllipsize(TextUtils.TruncateAt.END);
			itemTextView.setTextColor(contentColor);
			itemTextView.setTextSize(fontSize);
			itemTextView.setText(selectedPosition.getIndustry().getName() + "-" + selectedPosition.getName());
			itemLayout.addView(itemTextView);

			ImageView itemImageView = new ImageView(this);
			itemImageView.setLayoutParams(itemImageViewParams);
			itemImageView.setImageResource(R.drawable.common_del2);
			itemLayout.addView(itemImageView);

			lineLayout.addView(itemLayout);

			// The tag holds the position itself, so the shared click listener knows which entry to
			// remove.
			itemLayout.setTag(selectedPosition);
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectedPositions.remove(view.getTag());
					selectPositionAdapter.setSelectedPositions(selectedPositions);
					selectPositionAdapter.notifyDataSetChanged();
					createSelectedPositions();
				}
			});
		}

		// Removes the top padding when there are no chips, so the empty area takes no extra space.
		if (rootLayout.getChildCount() == 0) {
			rootLayout.setPadding(0, 0, 0, 0);
		} else {
			rootLayout.setPadding(0, margin3, 0, 0);
		}
	}

	/**
	 * Removes only the first industry named "不限"; the removal changes this activity's own copy and
	 * leaves the cached list as it was.
	 */
	private void removeInvalidIndustry() {
		for (int i = 0; i < industries.size(); i++) {
			if (industries.get(i).getName().equals("不限")) {
				industries.remove(i);
				break;
			}
		}
	}

}
