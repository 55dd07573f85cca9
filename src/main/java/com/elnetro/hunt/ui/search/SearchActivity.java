/*
 * Builds a job search from a keyword, city, industry and position, each picked in its own activity
 * that is started for a result. onActivityResult routes each result by request code, saves the id
 * and name in fields, and shows the name through AQuery. The search button saves the keyword and
 * the full combination to DatabaseHelper, then opens SearchResultActivity with the ids. Recently
 * saved combinations are listed, and tapping one runs it again. On create, base data is fetched
 * through PublicDataAsyncTask when no work-year rows exist locally, and the handler closes the
 * progress dialog.
 */
package com.elnetro.hunt.ui.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.zxing.client.android.CaptureActivity;
import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.db.DBHelper;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.task.PublicDataAsyncTask;
import com.elnetro.hunt.ui.resume.PositionListActivity;
import com.elnetro.hunt.ui.resume.data.Positionlevel3;
import com.elnetro.hunt.ui.search.data.RRCity;
import com.elnetro.hunt.ui.search.data.RRIndustry;
import com.elnetro.hunt.ui.search.data.Workyear;
import com.elnetro.hunt.weiget.MyListView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: SearchActivity
 * @Description: 搜索
 */
public class SearchActivity extends BaseActivity {

  private AQuery aq;

  private DatabaseHelper db;

  private ProgressDialog progressDialog;

  private SharedPreferences sharedPreferences;

  /**
   * Request codes for the picker activities; the search button uses 6, which onActivityResult
   * handles in its final branch.
   */
  private static final int SEARCHKEY = 1;

  private static final int CITY = 2;

  private static final int INDUSTRY = 3;

  private static final int POSITION = 4;

  /**
   * An id of 0 means nothing is picked; searchButtonOnClick and the history row text both test for
   * 0.
   */
  private int cityid = 0;
  private int industryid = 0;
  private int positionid = 0;
  private String cityname;
  private String industryname;
  private String positionname;

  /**
   * Starts empty rather than null, so the TextUtils checks and the intent extra work before any
   * keyword is chosen.
   */
  private String searchkey = "";

  /**
   * The history adapter reads this field directly, so it must be reassigned before a new adapter
   * is set.
   */
  private List<SearchHistory> list = new ArrayList<SearchHistory>();

  private MyListView listView;

  private TextView nodatatextview;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.job_search_ui);
    aq = new AQuery(this);
    db = new DatabaseHelper(getApplicationContext());
    sharedPreferences = getSharedPreferences("hunt", MODE_PRIVATE);
    TextView titleView = (TextView) this.findViewById(R.id.title);
    titleView.setText("搜索");
    View backView = this.findViewById(R.id.backLayout);
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SearchActivity.this.finish();
      }
    });

    View rightView = this.findViewById(R.id.rightLayout);
    ImageView rightImage = (ImageView) this.findViewById(R.id.rightImage);
    rightImage.setBackgroundResource(R.drawable.zxing);
    rightView.setVisibility(View.VISIBLE);
    rightView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SearchActivity.this, CaptureActivity.class);
        SearchActivity.this.startActivity(intent);
      }
    });
    nodatatextview = (TextView) this.findViewById(R.id.nodatatextview);
    listView = (MyListView) this.findViewById(R.id.listview);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Runs the stored search again with its saved ids; the row position indexes list, which is
        // what the adapter renders.
        SearchHistory searchHistory = list.get(position);

        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
        intent.putExtra("searchkey", searchHistory.getSearchkey());
        intent.putExtra("cityid", searchHistory.getCityid());
        intent.putExtra("industryid", searchHistory.getIndustryid());
        intent.putExtra("positionid", searchHistory.getPositionid());
        startActivity(intent);
      }
    });
    list = db.findSearchHistoryByTop3();
    // With no history the list is hidden and the no-data text stays visible; otherwise the text is
    // hidden and an adapter over list is set.
    if (list == null || list.isEmpty()) {
      listView.setVisibility(View.GONE);
    } else {
      nodatatextview.setVisibility(View.GONE);
      SearchHistroyAdapter adapter = new SearchHistroyAdapter(getLayoutInflater());
      listView.setAdapter(adapter);
    }
    // Passing true shows a blocking progress dialog if a fetch turns out to be needed.
    runPublicData(true);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results other than RESULT_OK, such as a back press, leave every selection unchanged.
    if (resultCode == RESULT_OK) {
      if (requestCode == SEARCHKEY) {
        // The keyword screen returns its text under "searchkey", and it becomes the key for the
        // next search.
        searchkey = data.getStringExtra("searchkey");
        AQuery ac = aq.id(R.id.searchkey);
        ac.text(searchkey);
      } else if (requestCode == CITY) {
        // Each picker returns a Serializable under its own extra name; the cast must match the
        // type that picker stores there.
        RRCity rrCity = (RRCity) data.getSerializableExtra("rrCity");
        cityid = rrCity.getCityid();
        cityname = rrCity.getCityname();
        AQuery ac = aq.id(R.id.area);
        ac.text(cityname);
      } else if (requestCode == INDUSTRY) {
        RRIndustry rrIndustry = (RRIndustry) data.getSerializableExtra("rrIndustry");
        industryid = rrIndustry.getIndustryid();
        industryname = rrIndustry.getIndustryname();
        AQuery ac = aq.id(R.id.industry);
        ac.text(industryname);
      } else if (requestCode == POSITION) {
        Positionlevel3 positionlevel3 = (Positionlevel3) data.getSerializableExtra("positionlevel3");
        positionid = positionlevel3.getPositionid();
        positionname = positionlevel3.getPositionname();
        AQuery ac = aq.id(R.id.position);
        ac.text(positionname);
      } else {
        // Any other request code, including 6 from the search button, reloads the history so that
        // a search saved just before appears.
        list = db.findSearchHistoryByTop3();
        if (list == null || list.isEmpty()) {
          listView.setVisibility(View.GONE);
        } else {
          nodatatextview.setVisibility(View.GONE);
          SearchHistroyAdapter adapter = new SearchHistroyAdapter(getLayoutInflater());
          listView.setAdapter(adapter);
        }
      }
    }
  }

  public void searchKeyOnClick(View view) {
    MobclickAgent.onEvent(getApplicationContext(), "V3_SEARCH");
    Intent intent = new Intent(this, KeywordsSearchActivity.class);
    // Sends the current key so the keyword screen can prefill its input.
    intent.putExtra("searchkey", searchkey);
    this.startActivityForResult(intent, SEARCHKEY);
  }

  public void cityOnClick(View view) {
    Intent intent = new Intent(this, SelectRRCityActivity.class);
    // Passes the current city id under "key".
    intent.putExtra("key", cityid);
    this.startActivityForResult(intent, CITY);
  }

  public void industryOnClick(View view) {
    Intent intent = new Intent(this, SelectRRIndustryActivity.class);
    intent.putExtra("key", industryid);
    this.startActivityForResult(intent, INDUSTRY);
  }

  public void positionOnClick(View view) {
    Intent positionintent = new Intent(this, PositionListActivity.class);
    positionintent.putExtra("positionid", positionid);
    this.startActivityForResult(positionintent, POSITION);
  }

  public void searchButtonOnClick(View view) {
    // The keyword history is saved only when a keyword exists, while the combined history needs
    // any one of the four parts.
    if (!TextUtils.isEmpty(searchkey)) {
      db.saveSearchHistoryKey(searchkey);
    }
    if (!TextUtils.isEmpty(searchkey) || cityid != 0 || industryid != 0 || positionid != 0) {
      SearchHistory searchHistory = new SearchHistory();
      searchHistory.setSearchkey(searchkey);
      searchHistory.setCityid(cityid);
      searchHistory.setCityname(cityname);
      searchHistory.setIndustryid(industryid);
      searchHistory.setIndustryname(industryname);
      searchHistory.setPositionid(positionid);
      searchHistory.setPositionname(positionname);
      db.saveSearchHistory(searchHistory);
    }
    Intent intent = new Intent(this, SearchResultActivity.class);
    intent.putExtra("searchkey", searchkey);
    intent.putExtra("cityid", cityid);
    intent.putExtra("industryid", industryid);
    intent.putExtra("positionid", positionid);
    // Started for a result with code 6, so a RESULT_OK return reloads the history list.
    this.startActivityForResult(intent, 6);
  }

  /**
   * Row clicks index list directly rather than going through getItem.
   */
  private class SearchHistroyAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    public SearchHistroyAdapter(LayoutInflater inflater) {
      this.inflater = inflater;
    }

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
    public View getView(int position, View view, ViewGroup parent) {
      // Reuses the recycled row view when one is given and inflates a row only otherwise.
      if (null == view) {
        view = inflater.inflate(R.layout.job_search_history_list_item, null);
      }
      // 显示的内容
      SearchHistory searchHistory = list.get(position);
      // Joins the set parts in the order key, city, industry, position, each followed by '+', then
      // cuts at the last '+'. For example, key "java", no city, industry "IT" and no position give
      // "java+IT+" and then "java+IT".
      StringBuffer sb = new StringBuffer();
      String searchkey = searchHistory.getSearchkey();
      if (!TextUtils.isEmpty(searchkey)) {
        sb.append(searchkey).append("+");
      }
      int cityid = searchHistory.getCityid();
      if (cityid != 0) {
        sb.append(searchHistory.getCityname()).append("+");
      }
      int industryid = searchHistory.getIndustryid();
      if (industryid != 0) {
        sb.append(searchHistory.getIndustryname()).append("+");
      }
      int positionid = searchHistory.getPositionid();
      if (positionid != 0) {
        sb.append(searchHistory.getPositionname()).append("+");
      }
      TextView textView = (TextView) view.findViewById(R.id.text);
      String text = sb.toString().substring(0, sb.toString().lastIndexOf("+"));
      textView.setText(text);
      return view;
    }
  }

  /**
   * 获取基础数据
   *
   * @param isShow
   */
  private void runPublicData(boolean isShow) {
    // Fetches only when the local work-year table is empty, so later launches skip the task and
    // the dialog.
    List<Workyear> list = DBHelper.getInstance().getAllWorkyear();
    if (list == null || list.size() <= 0) {
      if (isShow) {
        progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
        progressDialog.setMessage("正在获取数据...");
        progressDialog.setCancelable(false);
        progressDialog.show();
      }
      // The option list and the code 100 are passed to the task unchanged.
      String option = "12,7,9";
      PublicDataAsyncTask task = new PublicDataAsyncTask(handler, 100, option);
      task.execute();
    }
  }

  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Any message closes the dialog before it is handled, so the dialog cannot stay open after
      // the task replies.
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      switch (msg.what) {
        // what 10 stores the current time under "public_data_time_v0", and what 11 shows msg.obj
        // as text.
        case 10:
          SharedPreferences.Editor editor = sharedPreferences.edit();
          editor.putLong("public_data_time_v0", System.currentTimeMillis());
          editor.commit();
          break;
        case 11:
          Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
          break;
      }

    }
  };
}
