/*
 * Fetches the card-issuing banks once at startup through GetBrandAsyncTask and lets the user pick
 * one, returning it as the "brand" extra. The loading view is visible from the start until the
 * handler receives a message. Message 0 carries the list and builds a fresh adapter for it.
 * Message 1 carries error text.
 */
package com.elnetro.hunt.ui.reward;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.reward.adapter.BrandAdapter;
import com.elnetro.hunt.ui.reward.data.Brand;
import com.elnetro.hunt.ui.reward.task.GetBrandAsyncTask;

import java.util.List;

public class BrandListActivity extends BaseActivity
{
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	private ListView listView;
	private BrandAdapter adapter;
	/**
	 * Null until the handler receives message 0. Rows exist only after an adapter is set from a
	 * non-empty list, so the click listener always finds it filled.
	 */
	private List<Brand> list;
	private int brand_id;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		brand_id = intent.getIntExtra("brand_id", 0);

		setContentView(R.layout.my_resume_option_ui);
		((TextView) findViewById(R.id.title)).setText("选择发卡银行");

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		initLoadingView();
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Brand brand = list.get(position);
				// Picking the bank that is already selected finishes without a result.
				if (brand_id != brand.getBrand_id())
				{
					Intent intent = new Intent();
					intent.putExtra("brand", brand);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		load();
	}

	private void load()
	{
		GetBrandAsyncTask task = new GetBrandAsyncTask(handler);
		task.execute();
	}

	private void initLoadingView()
	{
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		// Visible at once because load runs right away in onCreate.
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setText("暂无数据");
		errorTextView.setVisibility(View.GONE);
	}

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what)
			{
				case 0:
					// A null or empty list sets no adapter, so the list view stays empty and the
					// default error text is shown.
					list = (List<Brand>) msg.obj;
					if (list != null && !list.isEmpty())
					{
						adapter = new BrandAdapter(getLayoutInflater(), list, brand_id);
						listView.setAdapter(adapter);
					}
					else
					{
						errorTextView.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					errorTextView.setText((String) msg.obj);
					errorTextView.setVisibility(View.VISIBLE);
					break;
			}
		}
	};
}
