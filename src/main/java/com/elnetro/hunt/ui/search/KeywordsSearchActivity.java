/*
 * Lets the user pick a search keyword and hands it back to the calling activity as a "searchkey"
 * result extra. Typing fills a suggestion list from DBHelper while hiding the hot-words panel, and
 * clearing the text brings the panel back. Tapping a suggestion or a history entry, pressing the
 * search button or pressing Done all go through search(), which closes the keyboard, sets
 * RESULT_OK and finishes. On create it may also start HotWordsAsyncTask, whose messages reach the
 * handler, which stores the fetch time or shows an error toast.
 */
package com.elnetro.hunt.ui.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.data.Keywords;
import com.elnetro.hunt.db.DBHelper;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.task.HotWordsAsyncTask;
import com.elnetro.hunt.ui.adapter.KeywordsAdapter;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: KeywordsSearchActivity
 * @Description: keywordsSearchActivity
 */
public class KeywordsSearchActivity extends BaseActivity {

  /**
   * Source of the stored search key history shown in the second list.
   */
  private DatabaseHelper db;

  /**
   * Panel shown while the input is empty; the text watcher swaps it with keywordsLayout.
   */
  private LinearLayout hotsLayout;

  private LinearLayout keywordsLayout;

  private KeywordsAdapter adapter;

  /**
   * Current suggestion list; it is replaced on each non-empty text change and handed to the
   * adapter.
   */
  private List<Keywords> list = new ArrayList<Keywords>();

  private List<Keywords> searchKeyList = new ArrayList<Keywords>();

  private EditText searchEditText;

  /**
   * Clear button; it is visible only while the input holds text.
   */
  private View rightView;

  private SharedPreferences sharedPreferences;

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    db = new DatabaseHelper(getApplicationContext());
    sharedPreferences = getSharedPreferences("hunt", MODE_PRIVATE);

    setContentView(R.layout.keywords_search_ui);

    View backView = this.findViewById(R.id.backLayout);
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        KeywordsSearchActivity.this.finish();
      }
    });
    rightView = this.findViewById(R.id.rightLayout);
    rightView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        searchEditText.setText(null);
      }
    });
    rightView.setVisibility(View.INVISIBLE);
    hotsLayout = (LinearLayout) this.findViewById(R.id.hotsLayout);
    keywordsLayout = (LinearLayout) this.findViewById(R.id.keywordsLayout);
    keywordsLayout.setVisibility(View.GONE);

    ListView listView = (ListView) this.findViewById(R.id.listview);
    adapter = new KeywordsAdapter(this.getApplicationContext(), list);
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(getApplicationContext(), "V3_SEARCH_KEYWORLD");
        // Reads from the adapter's current list, so the position matches the suggestions on screen
        // after the watcher has swapped them.
        Keywords keywords = adapter.getKeywords().get(position);
        search(keywords.getName());
      }
    });
    String searchkey = getIntent().getStringExtra("searchkey");
    searchEditText = (EditText) this.findViewById(R.id.searchInput);
    // The key is filled in before the watcher is added, so a passed-in key does not load
    // suggestions or show the clear button until the user edits it.
    if (!TextUtils.isEmpty(searchkey)) {
      searchEditText.setText(searchkey);
    }
    searchEditText.addTextChangedListener(textWatcher);
    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action searches; returning false leaves the event unconsumed, so the
        // editor keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          String searchkey = searchEditText.getText().toString();
          search(searchkey);
        }
        return false;
      }
    });

    // History entries from the database feed a second list; tapping one returns its name just like
    // a suggestion.
    searchKeyList = db.findSearchKeyHistoryByTop10();
    ListView listView2 = (ListView) this.findViewById(R.id.historylistview);
    KeywordsAdapter adapter2 = new KeywordsAdapter(this.getApplicationContext(), searchKeyList);
    listView2.setAdapter(adapter2);

    listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Keywords keywords = searchKeyList.get(position);
        MobclickAgent.onEvent(getApplicationContext(), "V3_SEARCH_HOT");
        search(keywords.getName());
      }
    });

    // 判断当前时间是否在刷新数据的时间范围内容
    long time = System.currentTimeMillis();
    // With no stored time the default is the current time, so buffTime comes out near zero, falls
    // in the under-300 ms window, and hot words are fetched on first launch. Otherwise a fetch
    // runs only once 24 hours (86,400,000 ms) have passed. A time stored 10 hours ago gives
    // 36,000,000 ms and no fetch, and a negative gap after a clock change also skips it.
    long lastTime = sharedPreferences.getLong("keywords_time_v0", time);
    long buffTime = System.currentTimeMillis() - lastTime;
    if (buffTime >= 24 * 3600 * 1000 || buffTime >= 0 && buffTime < 300) {
      HotWordsAsyncTask task = new HotWordsAsyncTask(handler, 2);
      task.execute();
    }
  }

  public void onSearch(View view) {
    search(searchEditText.getText().toString());
  }

  /**
   * Shared exit path: it hides the soft keyboard, returns the key under "searchkey" with RESULT_OK
   * and closes, so the caller's onActivityResult receives it. An empty key is returned as is.
   */
  private void search(String searchKey) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    Intent intent = new Intent();
    intent.putExtra("searchkey", searchKey);
    this.setResult(RESULT_OK, intent);
    this.finish();
  }

  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // what 0 records the current time as the last fetch time, which onCreate compares against.
      // what 1 shows msg.obj as text, and other codes are ignored.
      switch (msg.what) {
        case 0:
          SharedPreferences.Editor editor = sharedPreferences.edit();
          editor.putLong("keywords_time_v0", System.currentTimeMillis());
          editor.commit();
          break;
        case 1:
          Toast.makeText(KeywordsSearchActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
          break;

      }
    }
  };

  private TextWatcher textWatcher = new TextWatcher() {

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      try {
        String keywords = s.toString();
        // Non-empty text queries matching keywords and shows the suggestion panel and the clear
        // button; empty text restores the hot-words panel. Any exception is only printed, which
        // leaves the panels as they were.
        if (!TextUtils.isEmpty(keywords)) {
          list = DBHelper.getInstance().getKeywords(keywords);
          adapter.setKeywords(list);
          adapter.notifyDataSetChanged();
          hotsLayout.setVisibility(View.GONE);
          keywordsLayout.setVisibility(View.VISIBLE);
          rightView.setVisibility(View.VISIBLE);
        } else {
          rightView.setVisibility(View.INVISIBLE);
          hotsLayout.setVisibility(View.VISIBLE);
          keywordsLayout.setVisibility(View.GONE);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

}
