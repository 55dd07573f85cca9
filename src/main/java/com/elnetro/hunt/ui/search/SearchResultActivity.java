/*
 * Shows search results in the main frame and a filter panel in a sliding menu on the right, and
 * both fragments are built from the same bundle of intent values. The filter panel reports
 * work-year, education and salary picks through the listener methods, which only record them. When
 * the menu closes, the result fragment is reloaded if any pick differs from its value at the
 * previous close.
 */
package com.elnetro.hunt.ui.search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elnetro.hunt.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 *
 * @ClassName: SearchResultActivity
 * @Description: 搜索结果
 */
public class SearchResultActivity extends SlidingFragmentActivity implements SearchPickFragment.SearchPickListener {

  private SearchResultFragment mContent;

  private int cityid;
  private int industryid;
  private int positionid;
  private int workyearid;
  private int eduid;
  private int salaryid;

  /**
   * These are taken from the fields at construction, so all start at 0; afterwards they hold the
   * values as of the last menu close.
   */
  private int originalworkyearid = workyearid;
  private int originaleduid = eduid;
  private int originalsalaryid = salaryid;

  private String searchKey = "java";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Replaces the default key; getStringExtra returns null when the extra is missing.
    searchKey = getIntent().getStringExtra("searchkey");
    cityid = getIntent().getIntExtra("cityid", 0);
    industryid = getIntent().getIntExtra("industryid", 0);
    positionid = getIntent().getIntExtra("positionid", 0);
    // set the Above View
    setContentView(R.layout.home_content_frame);

    // set the Behind View
    setBehindContentView(R.layout.menu_frame);

    SlidingMenu slidingMenu = getSlidingMenu();
    slidingMenu.setSlidingEnabled(true);
    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    slidingMenu.clearFocus();
    slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

      @Override
      public void onClosed() {
        System.out.println("onClosed");
        // For example, picking work year 3 with the menu open gives 0 != 3 on close, so the
        // results reload and the stored original becomes 3. Closing again without changes skips
        // the reload.
        if (originalworkyearid != workyearid || originaleduid != eduid
            || originalsalaryid != salaryid) {
          mContent.reload(cityid, industryid, positionid, workyearid, eduid, salaryid);
        }
        originalworkyearid = workyearid;
        originaleduid = eduid;
        originalsalaryid = salaryid;
      }
    });

    FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
    mContent = new SearchResultFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("cityid", cityid);
    bundle.putInt("industryid", industryid);
    bundle.putInt("positionid", positionid);
    bundle.putInt("salaryid", salaryid);
    bundle.putString("searchkey", searchKey);
    mContent.setArguments(bundle);
    t.replace(R.id.content_frame, mContent);
    t.commit();

    // Gets the same bundle as the results fragment, so both start from one set of filter values.
    SearchPickFragment searchPickFragment = new SearchPickFragment(this);
    searchPickFragment.setArguments(bundle);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.menu_frame, searchPickFragment).commit();

    // customize the SlidingMenu
    slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
    slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
    slidingMenu.setMode(SlidingMenu.RIGHT);
    slidingMenu.setShadowDrawable(R.drawable.shadowright);
    slidingMenu.setBehindScrollScale(0.25f);
    slidingMenu.setFadeDegree(0.25f);
  }


  @Override
  public void onWorkyearSelect(int workyearid) {
    this.workyearid = workyearid;
  }


  @Override
  public void onEduSelect(int eduid) {
    this.eduid = eduid;
  }


  @Override
  public void onSalarySelect(int salaryid) {
    this.salaryid = salaryid;
  }
}
