/*
 * Shows a list of companies passed in the intent under INTENT_COMPANY_LIST, one row each, through
 * EnterpriseListAdapter, with a back button in the title bar and no right-hand action.
 */
package com.elnetro.hunt.activity.my;

import android.os.Bundle;
import android.widget.ListView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.my.adapter.EnterpriseListAdapter;

import java.util.ArrayList;

public class EnterpriseListActivity extends BaseActivity {
    public final static String INTENT_COMPANY_LIST = "intentCompanyList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.enterprise_list);

        initView();
    }

    private void initView() {
        initTitleView(true, false, "成功案例");

        initListView();
    }

    private void initListView() {
        ListView lv = (ListView) findViewById(R.id.lv_enterprise_list);
        // The extra is cast to a raw ArrayList without a check on its element type, so the caller
        // must put a serializable list that the adapter can read.
        lv.setAdapter(new EnterpriseListAdapter(this,
                (ArrayList) getIntent().getSerializableExtra(INTENT_COMPANY_LIST)));
    }
}
