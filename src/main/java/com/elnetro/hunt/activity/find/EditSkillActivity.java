/*
 * Lets the user pick and add skill tags, shown as tappable tiles that wrap across rows. Initial
 * tags come from the INTENT_SKILL extra as a comma-separated string. When an "industry" extra is
 * present, recommended skills cached in HuntApplication are appended; if the cache is empty they
 * are fetched first with SkillRecommendTask, and the handler builds the tiles on reply. Tapping a
 * tile toggles it in selectedSkills, the trailing add tile opens an input dialog, and confirming
 * returns the selection as a comma-separated INTENT_SKILL result.
 */
package com.elnetro.hunt.activity.find;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.my.task.SkillRecommendTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Skill;
import com.elnetro.hunt.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @name EditSkillActivity
 * @description 编辑技能标签
 */
public class EditSkillActivity extends BaseActivity {

	public static final String INTENT_SKILL = "intentSkill";
	private static final String ADD_SKILL_TEXT = "+ 添加";

	/**
	 * Text of every tile in display order; the add tile is kept last, which showAddSkillDialog
	 * relies on when inserting.
	 */
	private List<String> displaySkills = new ArrayList<String>();
	/**
	 * Names currently chosen, in the order they were chosen; this list, not displaySkills, is what
	 * gets returned.
	 */
	private List<String> selectedSkills = new ArrayList<String>();

	private String saveSkillNames;
	private String deleteSkillIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_skill);

		initView();
		initSkillData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared cache makes the next opening fetch recommendations again instead of
		// reusing this industry's list.
		HuntApplication.getInstance().setRecommendSkills(null);
	}

	private void initSkillData() {
		String industry = getIntent().getStringExtra("industry");
		if (TextUtils.isEmpty(industry)) {
			setSkillData();
		} else {
			// A cached list is reused without a request; otherwise tiles are built only once the
			// handler receives the task's reply.
			if (HuntApplication.getInstance().getRecommendSkills() == null) {
				showProgressDialog();
				// Keeps the text after the first hyphen, e.g. "IT-Java" gives "Java"; with no
				// hyphen indexOf is -1, so the whole string is used.
				String hopePositionName = industry.substring(industry.indexOf("-") + 1);
				new SkillRecommendTask(getApplicationContext(), handler, hopePositionName).execute();
			} else {
				setSkillData();
			}
		}
	}

	private void setSkillData() {
		String skill = getIntent().getStringExtra(EditSkillActivity.INTENT_SKILL);
		if (!TextUtils.isEmpty(skill)) {
			// Tags passed in all start selected.
			displaySkills.addAll(Arrays.asList(skill.split(",")));
			selectedSkills.addAll(displaySkills);
		}
		String industry = getIntent().getStringExtra("industry");
		if (!TextUtils.isEmpty(industry)) {
			List<Skill> recommendSkills = HuntApplication.getInstance().getRecommendSkills();
			if (recommendSkills != null) {
				for (Skill recommendSkill : recommendSkills) {
					String name = recommendSkill.getSkill_name();
					// Recommended names already among the passed-in tags are skipped so each shows
					// once; this match is case-sensitive.
					if (!selectedSkills.contains(name)) {
						displaySkills.add(name);
					}
				}
			}
		}
		// Appended after all real skills so the add tile ends the last row.
		displaySkills.add(ADD_SKILL_TEXT);
		createSkills();
	}

	private void initView() {
		initTitleViewByText(Boolean.valueOf(true), Boolean.valueOf(true), "专业技能");
	}

	@Override
	protected void initTitleViewByText(Boolean isShowLeftImageButton, Boolean isShowRightTextView, String titleText) {
		super.initTitleViewByText(isShowLeftImageButton, isShowRightTextView, titleText);
		// The right title text becomes the confirm action handled by onRightTitleTextViewClick.
		tvRightText.setText("确定");
	}

	@Override
	protected void onRightTitleTextViewClick() {
		checkEnter();
	}

	private void checkEnter() {
		saveSkillNames = getSaveSkillNames();
		// An empty selection blocks confirming; the result uses the same comma format setSkillData
		// parses, so it can be passed back in unchanged.
		if (TextUtils.isEmpty(saveSkillNames)) {
			showToast("请添加专业技能");
		} else {
			Intent resultData = new Intent();
			resultData.putExtra(EditSkillActivity.INTENT_SKILL, saveSkillNames);
			setResult(RESULT_OK, resultData);
			finish();
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			closeProgress();

			// The progress dialog is closed first; a reply arriving after finish is dropped
			// together with any queued messages.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}

			switch (msg.what) {
			// Case 3 builds the tiles from the now-filled data; -1 shows the message object as a
			// toast.
			case 3:
				setSkillData();
				break;
			case -1:
				EditSkillActivity.this.showToast(msg.obj.toString());
				break;
			}
		};
	};

	private void createSkills() {

		if (displaySkills == null || displaySkills.isEmpty()) {
			return;
		}

		// Index of the row being filled; rows are rebuilt from scratch on each call, so selection
		// styling comes only from selectedSkills.
		int lineLayoutWrapperIndex = 0;
		LinearLayout labelsLayoutWrapper = (LinearLayout) findViewById(R.id.ll_edit_skill_wrapper);
		labelsLayoutWrapper.removeAllViews();
		View firstLineLayout = createFirstLineLayout();
		labelsLayoutWrapper.addView(firstLineLayout, lineLayoutWrapperIndex);

		for (int i = 0; i < displaySkills.size(); i++) {
			String s = displaySkills.get(i);
			View subitemLayout = createSubItemLayout(s);
			LinearLayout lineLinaerLayout = (LinearLayout) labelsLayoutWrapper.getChildAt(lineLayoutWrapperIndex);
			// Re-measured on every pass because the row's width grows as tiles are added.
			lineLinaerLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int tempW = lineLinaerLayout.getMeasuredWidth();

			// Valid because createSubItemLayout measured the tile before returning it.
			int buttonW = subitemLayout.getMeasuredWidth();

			// Room left on the row: screen width minus 15 dp on each side minus what the row
			// already holds. E.g. a 1080 px screen, 45 px margins and a 900 px row leave 90 px, so
			// a 120 px tile starts a new row.
			int tempWidth = screenWidth - 2 * CommonUtil.dip2px(getApplicationContext(), 15) - tempW;
			if (tempWidth >= buttonW) {
				lineLinaerLayout.addView(subitemLayout);
			} else {
				LinearLayout layout2 = new LinearLayout(this);
				LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layout2.setLayoutParams(layout2Params);
				layout2.setOrientation(LinearLayout.HORIZONTAL);
				layout2.addView(subitemLayout);
				lineLayoutWrapperIndex++;
				// The new row goes right after the previous one and becomes the row later tiles
				// are tried against.
				labelsLayoutWrapper.addView(layout2, lineLayoutWrapperIndex);
			}
		}
	}

	private View createFirstLineLayout() {
		LinearLayout firstLineLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		firstLineLayout.setLayoutParams(params);
		firstLineLayout.setOrientation(LinearLayout.HORIZONTAL);

		return firstLineLayout;
	}

	private View createSubItemLayout(String skill) {
		FrameLayout subitemLayout = new FrameLayout(this);
		FrameLayout.LayoutParams subitemLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		subitemLayout.setLayoutParams(subitemLayoutParams);
		// Right and bottom padding gives the spacing between neighbouring tiles and rows.
		subitemLayout.setPadding(0, 0, (int) getResources().getDimension(R.dimen.margin3), (int) getResources().getDimension(R.dimen.margin3));

		// 已选取区域覆盖图
		ImageView selectedCoverImageView = createSelectedCoverImageView(skill);

		// 标签文字
		TextView labelTextView = createLabelTextView(skill, selectedCoverImageView);

		subitemLayout.addView(labelTextView);
		// Added after the label so the cover is drawn on top of it in the FrameLayout.
		subitemLayout.addView(selectedCoverImageView);

		// Measured now so createSkills can read its width before it is attached.
		subitemLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		// The listener keeps this tile's views so a tap can restyle them without rebuilding all
		// rows.
		subitemLayout.setOnClickListener(new onSubitemClickListener(skill, labelTextView, selectedCoverImageView));

		return subitemLayout;
	}

	private TextView createLabelTextView(String skill, ImageView selectedCoverImageView) {
		TextView labelTextView = new TextView(this);
		FrameLayout.LayoutParams labelTextViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		labelTextView.setLayoutParams(labelTextViewParams);

		// The add tile never shows as selected; other tiles take their cover and colours from
		// selectedSkills.
		if (skill.equals(ADD_SKILL_TEXT)) {
			setLabelTextViewBackgroundResource(labelTextView, R.drawable.resume_subitem_add);
			labelTextView.setTextColor(Color.parseColor("#447cee"));
		} else {
			if (selectedSkills.contains(skill)) {
				selectedCoverImageView.setVisibility(View.VISIBLE);
				setLabelTextViewBackgroundResource(labelTextView, R.drawable.resume_subitem_selected);
				labelTextView.setTextColor(Color.WHITE);
			} else {
				selectedCoverImageView.setVisibility(View.GONE);
				setLabelTextViewBackgroundResource(labelTextView, R.drawable.resume_subitem_add);
				labelTextView.setTextColor(Color.parseColor("#447cee"));
			}
		}
		labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size2));
		labelTextView.setText(skill);
		return labelTextView;
	}

	private void setLabelTextViewBackgroundResource(TextView labelTextView, int drawableId) {
		labelTextView.setBackgroundResource(drawableId);
		labelTextView.setPadding(CommonUtil.dip2px(this, 15), CommonUtil.dip2px(this, 5), CommonUtil.dip2px(this, 15), CommonUtil.dip2px(this, 5));
	}

	private ImageView createSelectedCoverImageView(String skill) {
		ImageView selectedCoverImageView = new ImageView(this);
		FrameLayout.LayoutParams selectedCoverImageViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// For the add tile the image stays empty, so nothing is drawn over it.
		if (!skill.equals(ADD_SKILL_TEXT)) {
			selectedCoverImageViewParams.gravity = Gravity.RIGHT | Gravity.TOP;
			selectedCoverImageView.setLayoutParams(selectedCoverImageViewParams);
			selectedCoverImageView.setImageResource(R.drawable.resume_subitem_selected_cover);
		}
		return selectedCoverImageView;
	}

	private void showAddSkillDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		View contentView = getLayoutInflater().inflate(R.layout.edit_skill_dialog, null);
		final EditText etDialogInput = (EditText) contentView.findViewById(R.id.et_edit_skill_dialog_input);

		builder.setView(contentView).setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				String newSkill = etDialogInput.getText().toString();

				if (TextUtils.isEmpty(newSkill)) {
					Toast.makeText(getApplicationContext(), "请输入技能名称", Toast.LENGTH_SHORT).show();
				} else if (newSkill.length() > 20) {
					Toast.makeText(getApplicationContext(), "技能名称最长20个字", Toast.LENGTH_SHORT).show();
				} else if (isSkillRepeat(newSkill)) {
					Toast.makeText(getApplicationContext(), "该技能名称已存在", Toast.LENGTH_SHORT).show();
				} else {
					selectedSkills.add(newSkill);
					// Inserted just before the add tile and selected, then every row is rebuilt so
					// wrapping accounts for the new tile.
					displaySkills.add(displaySkills.size() - 1, newSkill);
					createSkills();
				}
			}
		}).show();
	}

	private Boolean isSkillRepeat(String skillName) {

		// Checks every displayed tile, including unselected recommendations and the add tile's own
		// text, ignoring case.
		for (String skill : displaySkills) {
			if (skill.equalsIgnoreCase(skillName)) {
				return true;
			}
		}
		return false;
	}

	private class onSubitemClickListener implements View.OnClickListener {
		private String skill;
		private TextView labelTextView;
		private ImageView selectedCoverImageView;

		public onSubitemClickListener(String skill, TextView labelTextView, ImageView selectedCoverImageView) {
			this.skill = skill;
			this.labelTextView = labelTextView;
			this.selectedCoverImageView = selectedCoverImageView;
		}

		@Override
		public void onClick(View arg0) {
			if (skill.equals(ADD_SKILL_TEXT)) { // +添加
				showAddSkillDialog();
			} else {
				// Selection state is read from the cover's visibility, which createLabelTextView
				// set from selectedSkills.
				if (selectedCoverImageView.getVisibility() == View.VISIBLE) {
					selectedCoverImageView.setVisibility(View.GONE);
					setLabelTextViewBackgroundResource(labelTextView, R.drawable.resume_subitem_normal);
					labelTextView.setTextColor(Color.parseColor("#447cee"));
					selectedSkills.remove(skill);

				} else {
					selectedCoverImageView.setVisibility(View.VISIBLE);
					setLabelTextViewBackgroundResource(labelTextView, R.drawable.resume_subitem_selected);
					labelTextView.setTextColor(Color.WHITE);
					// Re-selected skills go to the end, so the returned order follows tap order.
					selectedSkills.add(skill);
				}
			}
		}
	}

	private String getSaveSkillNames() {
		StringBuilder stringBuilder = new StringBuilder("");

		for (String s : selectedSkills) {
			stringBuilder.append(s + ",");
		}
		// Drops the trailing comma, e.g. ["Java", "SQL"] gives "Java,SQL"; with nothing selected
		// the result is the empty string.
		if (stringBuilder.length() > 0) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}

		return stringBuilder.toString();
	}
}
