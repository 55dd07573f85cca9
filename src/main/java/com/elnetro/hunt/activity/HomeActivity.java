package com.elnetro.hunt.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.find.FindActivity;
import com.elnetro.hunt.activity.find.task.HasNewTask;
import com.elnetro.hunt.activity.lietouquan.LietouQuanTabActivity;
import com.elnetro.hunt.activity.msg.MsgListActivity;
import com.elnetro.hunt.activity.my.MyActivity;
import com.elnetro.hunt.entity.TabItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页：发现、消息、猎头圈、我 四个标签
 */
public class HomeActivity extends TabActivity {

	// 标签序号，通知栏消息用 currentTap=1 打开消息标签
	private static final int TAB_FIND = 0;
	private static final int TAB_MSG = 1;
	private static final int TAB_LIETOUQUAN = 2;

	private static final String TAG_FIND = "发现";

	private TabHost tabHost;
	private List<TabItem> tabItems = new ArrayList<TabItem>();
	private List<View> newPoints = new ArrayList<View>();

	/**
	 * 发现页猎头职位、悬赏职位入口的 new 标记
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			FindActivity findActivity = (FindActivity) getLocalActivityManager().getActivity(TAG_FIND);
			if (msg.what == BaseTask.RESPONSE_OK && findActivity != null) {
				Map<String, String> hasNewMap = (Map<String, String>) msg.obj;
				findActivity.setLietouquanPositionNew("1".equals(hasNewMap.get(HasNewTask.TYPE_LIETOUQUAN_POSITION))
						? View.VISIBLE : View.GONE);
				findActivity.setRrltPositionNew("1".equals(hasNewMap.get(HasNewTask.TYPE_RRLT_POSITION))
						? View.VISIBLE : View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		addTab(TAG_FIND, R.drawable.home_tab_find_select, R.drawable.home_tab_find_normal, FindActivity.class);
		addTab("消息", R.drawable.home_tab_message_select, R.drawable.home_tab_message_normal, MsgListActivity.class);
		addTab("猎头圈", R.drawable.home_tab_lietouquan_select, R.drawable.home_tab_lietouquan_normal,
				LietouQuanTabActivity.class);
		addTab("我", R.drawable.home_tab_my_select, R.drawable.home_tab_my_normal, MyActivity.class);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				selectTab(tabHost.getCurrentTab());
			}
		});
		tabHost.setCurrentTab(getIntent().getIntExtra("currentTap", TAB_FIND));
		selectTab(tabHost.getCurrentTab());
	}

	@Override
	protected void onResume() {
		super.onResume();
		new HasNewTask(this, handler, HasNewTask.TYPE_LIETOUQUAN_POSITION, HasNewTask.TYPE_RRLT_POSITION).execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		tabHost.setCurrentTab(intent.getIntExtra("currentTap", tabHost.getCurrentTab()));
	}

	private void addTab(String text, int selectDrawableId, int normalDrawableId, Class<?> activityClass) {
		View view = getLayoutInflater().inflate(R.layout.tab_item, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_tab_item_text);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_tab_item_icon);
		textView.setText(text);
		tabItems.add(new TabItem(textView, imageView, selectDrawableId, normalDrawableId));
		newPoints.add(view.findViewById(R.id.iv_tab_item_new));
		tabHost.addTab(tabHost.newTabSpec(text).setIndicator(view)
				.setContent(new Intent(this, activityClass)));
	}

	/**
	 * 切换选中标签的图标和文字颜色
	 */
	private void selectTab(int index) {
		for (int i = 0; i < tabItems.size(); i++) {
			TabItem item = tabItems.get(i);
			item.getImageView().setImageResource(i == index ? item.getSelectDrawableId() : item.getNormalDrawableId());
			item.getTextView().setSelected(i == index);
		}
	}

	/**
	 * 猎头圈标签的新动态提示点
	 */
	public void setLietouquanNewPoint(int visibility) {
		newPoints.get(TAB_LIETOUQUAN).setVisibility(visibility);
	}

	/**
	 * 消息标签的未读提示点
	 */
	public void setMsgCount(int count) {
		newPoints.get(TAB_MSG).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
