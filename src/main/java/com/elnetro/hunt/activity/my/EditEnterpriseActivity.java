/*
 * Shows the current user's company list and lets the user delete entries or add new ones. onCreate
 * shows the loading state and starts EnterpriseListTask for the user's id; the reply replaces the
 * companies field and createEnterprises rebuilds the rows. Tapping a row asks for confirmation and
 * runs DeleteEnterpriseTask, whose reply removes that company locally. The add button opens
 * AddEnterpriseActivity, and a company returned from it is appended. Every path shares the
 * companies list and ends in a full redraw.
 */
package com.elnetro.hunt.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.my.task.DeleteEnterpriseTask;
import com.elnetro.hunt.activity.my.task.EnterpriseListTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Company;

import java.util.ArrayList;

public class EditEnterpriseActivity extends BaseActivity implements View.OnClickListener {

	private DeleteEnterpriseTask deleteEnterpriseTask;
	private EnterpriseListTask enterpriseListTask;
	/**
	 * This list is replaced by the list task's msg.obj. Because of that, createEnterprises and
	 * onActivityResult both check it for null before use.
	 */
	private ArrayList<Company> companies = new ArrayList<Company>();
	private final static int REQUEST_ADD_ENTERPRISE = 1;
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
			} else {
				// The progress dialog is closed for every code, including the delete reply. Code
				// -2 only shows a toast, and -1 ends the loading state with the message text.
				closeProgress();
				switch (msg.what) {
				case -2:
					showToast(msg.obj.toString());
					break;
				case -1:
					stopLoading(msg.obj.toString(), null, null);
					break;
				case 2:
					// company list loaded
					stopLoading();
					companies = (ArrayList<Company>)msg.obj;
					createEnterprises();
					break;
				case 3:
					// company deleted
					companies.remove((Company)msg.obj);
					createEnterprises();
					break;
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_enterprise);
		initView();
		startLoading();
		getEnterpriseData();
	}
	
	@Override
	protected void onDestroy() {
		if (enterpriseListTask != null && !enterpriseListTask.isCancelled()) {
			enterpriseListTask.cancel(true);
		}
		if (deleteEnterpriseTask != null && !deleteEnterpriseTask.isCancelled()) {
			deleteEnterpriseTask.cancel(true);
		}
		super.onDestroy();
	}
	
	private void initView() {
		initTitleView(true, false, "成功案例");
		findViewById(R.id.ll_edit_enterprise_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toAddEnterpriseActivity();
			}
		});
	}
	
	private void getEnterpriseData() {
		enterpriseListTask = new EnterpriseListTask(this, handler, HuntApplication.getInstance().getUser_2().getId());
		enterpriseListTask.execute();
	}
	
	private void deleteEnterprise(Company company) {
		deleteEnterpriseTask = new DeleteEnterpriseTask(this, handler, company);
		deleteEnterpriseTask.execute();
	}
	
	/**
	 * Each call rebuilds the rows from scratch: old views are cleared and all rows are
	 * re-inflated, so rows always match the list after any change. A null or empty list hides the
	 * whole block instead.
	 */
	private void createEnterprises() {
		View view = findViewById(R.id.ll_edit_enterprise_big_wrapper);
		if (companies == null || companies.isEmpty()) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			LinearLayout llEnterpriseWrapper = (LinearLayout) findViewById(R.id.ll_edit_enterprise_wrapper);
			llEnterpriseWrapper.removeAllViews();
			// Each divider is 1 pixel high and full width, inset on the left by the margin2
			// dimension.
			LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lineViewParams.leftMargin = (int) getResources().getDimension(R.dimen.margin2);
			View enterpriseView;
			Company company;
			for (int i = 0, j = companies.size(); i < j; i++) {
				company = companies.get(i);
				enterpriseView = getLayoutInflater().inflate(R.layout.edit_enterprise_lv_item, null);
				((TextView)enterpriseView.findViewById(R.id.tv_edit_enterprise_lv_item_name)).setText(company.getName());
				((TextView)enterpriseView.findViewById(R.id.tv_edit_enterprise_lv_item_position_name)).setText(company.getPositionName());
				if (TextUtils.isEmpty(company.getPositionName())) {
					enterpriseView.findViewById(R.id.tv_edit_enterprise_lv_item_position_name).setVisibility(View.GONE);
				}
				enterpriseView.setOnClickListener(this);
				// The tag carries the company so onClick can recover it without an index.
				enterpriseView.setTag(company);
				llEnterpriseWrapper.addView(enterpriseView);
				// A divider follows every row except the last. With 3 companies, j - i is 3, 2, 1,
				// which gives dividers after rows 0 and 1 only.
				if (j - i > 1) {
					View lineView = new View(this);
					lineView.setLayoutParams(lineViewParams);
					lineView.setBackgroundColor(getResources().getColor(R.color.line_color));
					llEnterpriseWrapper.addView(lineView);
				}
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		// Only company rows register this activity as their listener, so every click here is a
		// delete request.
		showDeleteConfirmDialog((Company) v.getTag());
	}
	
	private void showDeleteConfirmDialog(final Company company) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
	    builder.setMessage("确定删除" + company.getName() + "？")
	    	.setNegativeButton("取消", null)
	           .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	            	   showProgressDialog();
	            	   deleteEnterprise(company);
	               }
	           }).show();
	}
	
	private void toAddEnterpriseActivity() {
		Intent intent = new Intent(this, AddEnterpriseActivity.class);
		// The current list is passed along as a Serializable extra.
		startActivityForResult(intent.putExtra("intentCompanyList",companies), REQUEST_ADD_ENTERPRISE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_ADD_ENTERPRISE) {
				// The list is recreated if it is null, so the returned company can always be
				// appended.
				if (companies == null) {
					companies = new ArrayList<Company>();
				}
				companies.add((Company)data.getSerializableExtra("intentCompany"));
				createEnterprises();
			}
		}
	}
	

}
