/*
 * Lets the user pick or type a search keyword and hands it back to the caller as the
 * INTENT_KEYWORD result extra. Up to three recent keywords are kept as one semicolon-joined string
 * under the searchHistory preference and show in listView1, with a clear row at the end. While the
 * field holds text, listView2 instead shows the keywordItems entries that contain it. keywordItems
 * comes from the searchKeyword preference, which KeywordAsyncTask refreshes when it is empty or
 * older than AVAILABLE_TIME; initKeywordsData parses it either directly or when the handler gets
 * message 0. Each way of choosing a keyword sets RESULT_OK and finishes, and every path except a
 * history tap prepends the keyword to the history unless the stored string already contains it.
 */
package com.elnetro.hunt.activity.find;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.find.task.KeywordAsyncTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索关键词
 * */
public class SearchKeywordActivity extends BaseActivity {

	/**
	 * Extra holding one of the ACTION_TYPE_ values; onCreate and initKeywordsData call equals on
	 * it directly, so callers must supply it.
	 */
	public static final String INTENT_ACTION_TYPE = "intentActionType";
	public static final String ACTION_TYPE_LIETOUQUAN_POSITION = "actionTypeLietouquanPosition";
	public static final String ACTION_TYPE_RRLT_POSITION = "actionTypeRrltPosition";
	/**
	 * 寻找简历 （人才找人）
	 */
	public static final String ACTION_TYPE_FIND_PEOPLE = "actionTypeFindPeople";

	/**
	 * Used both ways: read in onCreate to prefill the field, and written into the result Intent
	 * with the chosen keyword.
	 */
	public static final String INTENT_KEYWORD = "intentKeyWord";

	private EditText editText;

	private ListView listView1, listView2;
	private ImageButton closeButton;
	private TextView tvHint;

	/**
	 * Rows of listView1: at most three history entries followed by the clear entry, which is
	 * always last, so position items.length - 1 means clear.
	 */
	private String[] items;

	/**
	 * Suggestions currently shown in listView2, rebuilt by textWatcher on each non-empty edit.
	 */
	private List<String> list = new ArrayList<String>();

	private SharedPreferences sharedPreferences;

	/**
	 * In-memory copy of the searchHistory preference, newest entry first, entries separated by
	 * ';'.
	 */
	private String search_history_str;

	/**
	 * Candidate keywords from the cached searchKeyword JSON; stays null until initKeywordsData
	 * parses it successfully.
	 */
	private String[] keywordItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_keyword);

		tvHint = (TextView) findViewById(R.id.tv_position_serach_hint);
		tvHint.setText("最近搜索");

		sharedPreferences = HuntApplication.getInstance().sharedPreferences;

		closeButton = (ImageButton) findViewById(R.id.closeButton);
		// Hidden until the field has text; textWatcher toggles it together with the two lists.
		closeButton.setVisibility(View.GONE);

		editText = (EditText) findViewById(R.id.edit);
		// 监听键盘搜索按钮
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						/* 判断是否是搜索键 */
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							onSearch(null);
						}
						// Returning false does not consume the action, so the default editor
						// handling still runs.
						return false;
					}
				});
		// 职位搜索，才有即时搜索
		if (!getIntent().getStringExtra(INTENT_ACTION_TYPE).equals(ACTION_TYPE_FIND_PEOPLE)) {
			editText.addTextChangedListener(textWatcher);
		}

		listView1 = (ListView) findViewById(R.id.mListView1);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Other rows return the stored keyword as it is, without touching or reordering
				// the history.
				if (position == items.length - 1) {
					// 点击了清空
					showClearDialog();
				} else {
					Intent data = new Intent();
					data.putExtra(INTENT_KEYWORD, items[position]);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});

		listView2 = (ListView) findViewById(R.id.mListView2);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击候选项
				String text = list.get(position);

				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The check on the joined history string is a substring test, so text already
				// appearing inside any saved entry (for example 'java' when 'javascript' is saved)
				// is not added again; new text goes to the front.
				if (TextUtils.isEmpty(search_history_str)) {
					editor.putString("searchHistory", text);
					editor.commit();
				} else {
					if (!search_history_str.contains(text)) {
						search_history_str = text + ";" + search_history_str;
						editor.putString("searchHistory", search_history_str);
						editor.commit();
					}
				}

				// 返回数据
				Intent data = new Intent();
				data.putExtra(INTENT_KEYWORD, text);
				setResult(RESULT_OK, data);

				finish();
			}
		});
		// Suggestions stay hidden until textWatcher sees non-empty text.
		listView2.setVisibility(View.GONE);

		// Order matters: getKeywordsData fills keywordItems synchronously when the cache is fresh,
		// so the setText that follows, which fires textWatcher when it is attached, can already
		// filter a prefilled keyword; after a network refresh the suggestions appear only on the
		// next edit.
		initSearchHistory();
		getKeywordsData();
		editText.setText(getIntent().getStringExtra(INTENT_KEYWORD));
	}

	/**
	 * 初始化本地保存的搜索历史,默认最多显示3条记录
	 */
	private void initSearchHistory() {
		// Reads null when nothing is saved or after showClearDialog wrote null.
		search_history_str = sharedPreferences.getString("searchHistory", null);

		if (!TextUtils.isEmpty(search_history_str)) {

			String[] array = search_history_str.split(";");
			int len = array.length;
			// Only the three newest entries show; for example 'a;b;c;d' gives items {a, b, c,
			// clear}, while older entries stay in the stored string.
			if (len > 3) {
				len = 3;
			}
			items = new String[len + 1];
			for (int i = 0; i < len; i++) {
				items[i] = array[i];
			}
			items[items.length - 1] = "清空搜索记录";
		} else {
			items = new String[] { "清空搜索记录" };
		}

		// A lone clear row means there is no history, so the list is hidden rather than showing
		// only the clear entry.
		if (items.length == 1) {
			listView1.setVisibility(View.GONE);
			return;
		}
		listView1.setVisibility(View.VISIBLE);
		MyAdapter adapter = new MyAdapter();
		listView1.setAdapter(adapter);
		CommonUtil.setListViewHeightBasedOnChildren(listView1);

	}

	private void showClearDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("提示").setMessage("确定要清除搜索记录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Writing null and rereading through initSearchHistory also resets
				// search_history_str to null and hides listView1.
				editor.putString("searchHistory", null);
				editor.commit();

				initSearchHistory();
			}
		}).setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Adapter over items; builds a fresh row on every call without reusing convertView, and the
	 * click listener reads items directly instead of getItem.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String text = items[position];
			LinearLayout layout = new LinearLayout(getApplicationContext());
			int p = CommonUtil.dip2px(getApplicationContext(), 15);
			layout.setPadding(p, p, p, p);

			// The last row is the clear entry: smaller gray text, laid out full width so
			// Gravity.CENTER centers it.
			if (position == items.length - 1) {
				TextView textView = new TextView(getApplicationContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textView.setTextSize(14);
				textView.setTextColor(getResources().getColor(R.color.gray_color));
				textView.setSingleLine();
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setText(text);
				textView.setGravity(Gravity.CENTER);
				layout.addView(textView, params);

			} else {
				TextView textView = new TextView(getApplicationContext());
				textView.setTextSize(16);
				textView.setTextColor(getResources().getColor(R.color.content_color));
				textView.setSingleLine();
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setText(text);
				layout.addView(textView);
			}
			return layout;
		}
	}

	/**
	 * Same row style as the history rows of MyAdapter, but backed by list.
	 */
	class MyAdapter2 extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String text = list.get(position);
			LinearLayout layout = new LinearLayout(getApplicationContext());
			int p = CommonUtil.dip2px(getApplicationContext(), 15);
			layout.setPadding(p, p, p, p);
			TextView textView = new TextView(getApplicationContext());
			textView.setTextSize(16);
			textView.setTextColor(getResources().getColor(R.color.content_color));
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setText(text);
			layout.addView(textView);
			return layout;
		}
	}

	/**
	 * Created with the activity, so it runs on the main thread. Every message closes the progress
	 * dialog first; only what == 0 then parses the searchKeyword preference, and other values just
	 * end the progress.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgress();
			// After finish, queued messages are dropped so nothing updates the closing activity.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}
			switch (msg.what) {
			case 0:
				initKeywordsData();
				break;
			}
		}
	};

	/**
	 * 搜索提示
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String key = s.toString();
			if (!TextUtils.isEmpty(key)) {

				list.clear();
				// Matching is case-insensitive: both the typed key and each candidate are
				// lowercased, so 'JA' matches 'Java'.
				String keyword = key.toLowerCase();
				String str;
				// 关键词数据可能尚未加载
				if (keywordItems != null) {
					for (int i = 0; i < keywordItems.length; i++) {
						str = keywordItems[i];
						if (str.toLowerCase().contains(keyword)) {
							list.add(str);
						}
					}
				}
				// Sorts by where the key first occurs, earliest first; for key 'ja', 'Java' (index
				// 0) comes before 'Ajax' (index 1). Collections.sort is stable, so equal positions
				// keep keywordItems order.
				if (list.size() > 1) {
					Collections.sort(list, new Comparator() {

						@Override
						public int compare(Object lhs, Object rhs) {
							String str1 = (String) lhs;
							str1 = str1.toLowerCase();
							String str2 = (String) rhs;
							str2 = str2.toLowerCase();
							int one = str1.indexOf(keyword);
							int two = str2.indexOf(keyword);
							return one - two;
						}
					});
				}
				// A new adapter is set on each edit, replacing the previous one instead of
				// notifying it of changes.
				MyAdapter2 adapter2 = new MyAdapter2();
				listView2.setAdapter(adapter2);
				CommonUtil.setListViewHeightBasedOnChildren(listView2);
				
				tvHint.setText("相似搜索");
				closeButton.setVisibility(View.VISIBLE);
				listView1.setVisibility(View.GONE);
				listView2.setVisibility(View.VISIBLE);
			} else {
				// Empty text swaps back to the history list and its label.
				tvHint.setText("最近搜索");
				closeButton.setVisibility(View.GONE);
				listView1.setVisibility(View.VISIBLE);
				listView2.setVisibility(View.GONE);
			}
		}
	};

	public void onClearEdit(View view) {
		// Clearing the field runs the empty branch of textWatcher when the watcher is attached,
		// restoring the history view.
		editText.setText(null);
	}

	/**
	 * 执行搜索
	 * */
	public void onSearch(View view) {
		// Also called with a null view from the keyboard search action; the view argument is not
		// used.
		String searchKey = editText.getText().toString();

		if (TextUtils.isEmpty(searchKey)) {
			showToast("请输入搜索条件");
		} else {
			closeKeyBoard();

			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Same history rule as a suggestion click: prepend unless the stored string already
			// contains the key.
			if (TextUtils.isEmpty(search_history_str)) {
				editor.putString("searchHistory", searchKey);
				editor.commit();
			} else {
				if (!search_history_str.contains(searchKey)) {
					search_history_str = searchKey + ";" + search_history_str;
					editor.putString("searchHistory", search_history_str);
					editor.commit();
				}
			}

			// 返回数据
			Intent data = new Intent();
			data.putExtra(INTENT_KEYWORD, searchKey);
			setResult(RESULT_OK, data);

			finish();
		}
	}

	/**
	 * Twelve hours in milliseconds: 12*60*60*1000 = 43,200,000.
	 */
	private static final long AVAILABLE_TIME = 12 * 60 * 60 * 1000;

	private void getKeywordsData() {
		String data = sharedPreferences.getString("searchKeyword", null);
		long currentTime = System.currentTimeMillis();
		// Defaulting to currentTime makes a missing timestamp count as fresh (buffTime 0), so then
		// only empty data triggers a fetch.
		long lastTime = sharedPreferences.getLong("searchKeywordRefreshTime", currentTime);
		long buffTime = currentTime - lastTime;

		// For example, data saved 13 hours ago gives 46,800,000 ms > AVAILABLE_TIME, so the task
		// runs; handler closes the progress dialog when a message arrives.
		if (TextUtils.isEmpty(data) || buffTime > AVAILABLE_TIME) {
			showProgressDialog();
			KeywordAsyncTask task = new KeywordAsyncTask(this, handler);
			task.execute();
		} else {
			initKeywordsData();
		}
	}

	private void initKeywordsData() {
		// Both 'position' and 'company' arrays must exist even when only positions are used, since
		// getJSONArray throws on a missing key; any failure, including no cached data, is
		// swallowed and keywordItems keeps its previous value.
		String data = sharedPreferences.getString("searchKeyword", null);
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray position_array = jsonObject.getJSONArray("position");
			JSONArray company_array = jsonObject.getJSONArray("company");

			// For ACTION_TYPE_RRLT_POSITION companies follow positions: with 3 positions and 2
			// companies, positions fill indexes 0..2 and companies 3..4.
			if (getIntent().getStringExtra(INTENT_ACTION_TYPE).equals(ACTION_TYPE_RRLT_POSITION)) {
				keywordItems = new String[position_array.length() + company_array.length()];
				for (int i = 0; i < position_array.length(); i++) {
					keywordItems[i] = position_array.getString(i);
				}
				for (int i = 0; i < company_array.length(); i++) {
					keywordItems[position_array.length() + i] = company_array.getString(i);
				}
			} else {
				keywordItems = new String[position_array.length()];
				for (int i = 0; i < position_array.length(); i++) {
					keywordItems[i] = position_array.getString(i);
				}
			}
		} catch (Exception e) {
		}
	}
}
