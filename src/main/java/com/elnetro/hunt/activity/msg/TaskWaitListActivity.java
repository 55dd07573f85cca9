/*
 * Shows the current user's pending tasks in a pull-to-refresh list and sends each one to the
 * screen where it can be done. TaskWaitListAsyncTask and TaskIgnoreAsyncTask report back through
 * the shared handler, which updates list and the adapter by message code. loadData runs at
 * creation and as the retry action, while onRefresh runs on a pull. A tap starts the matching
 * screen for a result, and RESULT_OK triggers a refresh. A long press stores the item in
 * taskWaitData and offers to ignore it, and the handler removes that item once the ignore
 * succeeds.
 */
package com.elnetro.hunt.activity.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;

import com.elsato.view.util.AbPullListView;
import com.elsato.view.util.listener.AbOnListViewListener;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.find.HunterVerifyActivity;
import com.elnetro.hunt.activity.lietouquan.PostFeedActivity;
import com.elnetro.hunt.activity.msg.adapter.TaskWaitAdapter;
import com.elnetro.hunt.activity.msg.data.TaskWaitData;
import com.elnetro.hunt.activity.msg.task.TaskIgnoreAsyncTask;
import com.elnetro.hunt.activity.msg.task.TaskWaitListAsyncTask;
import com.elnetro.hunt.activity.my.EditEnterpriseActivity;
import com.elnetro.hunt.activity.my.EditLinkedinActivity;
import com.elnetro.hunt.activity.my.EditResumeActivity;
import com.elnetro.hunt.activity.my.MyActivity;
import com.elnetro.hunt.application.HuntApplication;

import java.util.ArrayList;
import java.util.List;

public class TaskWaitListActivity extends BaseActivity implements AbOnListViewListener{
	
	
	/**
	 * Backing list for the adapter; the handler replaces it on each successful load and removes
	 * ignored items from it, so clicks always index this field.
	 */
	private List<TaskWaitData> list = new ArrayList<TaskWaitData>();
	private TaskWaitAdapter adapter;
	private AbPullListView mAbPullListView;
	/**
	 * Item last long-pressed; it is set before the ignore dialog opens and read again when handler
	 * code 4 arrives.
	 */
	private TaskWaitData taskWaitData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list_layout);
		
		initTitleViewByText(true, false, "待完成的任务");
		
		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		// Stays hidden until the first successful load (handler code 0) makes it visible.
		mAbPullListView.setVisibility(View.GONE);
		
		mAbPullListView.setPullLoadEnable(false);

		mAbPullListView.setAbOnListViewListener(this);

		adapter = new TaskWaitAdapter(getApplicationContext(), list, imageLoader);
		mAbPullListView.setAdapter(adapter);
		// Paging is disabled and its footer removed, which is why onLoadMore does nothing.
		mAbPullListView.removeFooterView(mAbPullListView.getFooterView());

		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positin,long arg3) {
				// Click positions are one ahead of list indexes, so position 1 maps to
				// list.get(0).
				TaskWaitData taskWaitData = list.get(positin - 1);
				onStartTask(taskWaitData.getTask_type());
			}

		});
		
		mAbPullListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				taskWaitData = list.get(position-1);
				onShowDialog();
				return true;
			}
			
		});
		
		loadData();
	}
	
	/**
	 * Types 1 and 2 share the resume editor; 5 opens MyActivity in edit mode; 6 and 7 both open
	 * PostFeedActivity with currentType 0 and 1. A type outside 1 to 8 leaves the intent without a
	 * target class.
	 */
	private void onStartTask(int action_type) {
		Intent intent = new Intent();
		switch (action_type) {
		case 1:
		case 2:
			intent.setClass(this, EditResumeActivity.class);
			break;
			
		case 3:
			intent.setClass(this, EditEnterpriseActivity.class);
			break;
			
		case 4:
			intent.setClass(this, EditLinkedinActivity.class);
			break;
			
		case 5:
			intent.setClass(this, MyActivity.class);
			intent.putExtra("intentActionType", "actionTypeEdit");
			break;
		case 6:
			intent.setClass(this, PostFeedActivity.class);
			intent.putExtra("currentType", 0);
			break;
		case 7:
			intent.setClass(this, PostFeedActivity.class);
			intent.putExtra("currentType", 1);
			break;
		case 8:
			intent.setClass(this, HunterVerifyActivity.class);
			break;
		}
		// Type 6 also needs the hunter verify flag to equal "1"; otherwise a prompt offering
		// verification is shown instead.
		if(action_type==6&&!HuntApplication.getInstance().getUser_2().getHuntInfo().getVerify().equals("1")){
			showHunterVerifyDialog();
		}else{
			// Request code 1; only RESULT_OK coming back makes onActivityResult refresh the list.
			startActivityForResult(intent, 1);
		}
	}
	
	private void showHunterVerifyDialog(){
		new AlertDialog.Builder(this, R.style.Dialog_Theme)
		.setTitle("提示").setMessage("亲，你还未通过猎头认证。立刻前往认证玩转猎头圈。")
		.setNegativeButton("取消", null)
		.setPositiveButton("前往认证", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				toHunterVerifyActivity();
			}
		}).show();
	}
	
	private void toHunterVerifyActivity(){
		startActivity(new Intent(TaskWaitListActivity.this, HunterVerifyActivity.class));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			mAbPullListView.updateRefresh();
		}
	}


	/**
	 * Codes: 0 carries a new list, -1 an error text with a retry action, 1 a notice without retry,
	 * 4 confirms an ignore, and 5 carries an ignore failure text. Replies that arrive while the
	 * activity is finishing are dropped.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				stopLoading();
				switch (msg.what) {
				case 0:
					mAbPullListView.stopRefresh();
					mAbPullListView.setAbOnListViewListener(TaskWaitListActivity.this);
					// The adapter is handed the new list, so later clicks and removals act on the
					// same object the rows show.
					list = (ArrayList<TaskWaitData>) msg.obj;
					mAbPullListView.setVisibility(View.VISIBLE);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					
					break;
				case -1:
					
					mAbPullListView.stopRefresh();
					mAbPullListView.setAbOnListViewListener(TaskWaitListActivity.this);
					
					String str = (String)msg.obj;
					stopLoading(str, "刷新", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadData();
						}
					});
					
					break;
				case 1:
					mAbPullListView.stopRefresh();
					mAbPullListView.setAbOnListViewListener(TaskWaitListActivity.this);
					// 显示提示信息
					stopLoading((String)msg.obj, "", null);
					break;
				case 4:
					closeProgress();
					
					// Removes the long-pressed item by identity; if it was the last one, the list
					// is hidden and the empty notice is shown instead.
					list.remove(taskWaitData);
					
					if(list.isEmpty()){
						mAbPullListView.setVisibility(View.GONE);
						stopLoading("没有带完成的任务", "", null);
					}else{
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
					
					break;
				case 5:
					closeProgress();
					showToast((String)msg.obj);
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Choosing index 0 ignores taskWaitData through TaskIgnoreAsyncTask behind a progress dialog;
	 * index 1 only closes the dialog.
	 */
	private void onShowDialog() {
    	String[] items = {"忽略", "取消" };
		// 创建对话框构建器
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		// 设置参数
		builder.setTitle("选择")
		.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==0){
					
					showProgressDialog();

					// 忽略该任务
					TaskIgnoreAsyncTask task = new TaskIgnoreAsyncTask(getApplicationContext(), handler, taskWaitData.getTask_id());
					task.execute();
					
				}
			}
		}).show();
    }

	/**
	 * Full load used at start and for retry: it hides the list and shows the loading state until
	 * the handler answers.
	 */
	private void loadData() {
		
		mAbPullListView.setVisibility(View.GONE);
		startLoading();
		
		TaskWaitListAsyncTask task = new TaskWaitListAsyncTask(getApplicationContext(), handler);
		task.execute();
	}
	
	/*** 刷新操作 */
	@Override
	public void onRefresh() {
		
		// 获取任务列表
		TaskWaitListAsyncTask task = new TaskWaitListAsyncTask(getApplicationContext(), handler);
		// Unlike loadData, this keeps the list on screen and skips startLoading; the handler's
		// stopRefresh ends the pull header.
		task.execute();
	}

	/*** 加载更多操作 */
	@Override
	public void onLoadMore() {

	}

}
