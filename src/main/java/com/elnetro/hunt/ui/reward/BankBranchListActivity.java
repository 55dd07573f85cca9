/*
 * Lets the user search bank branches by keyword within the brand, province and city passed in the
 * launching intent, and hands the chosen branch back as the activity result. Each search empties
 * the shared list, shows the loading view and starts a GetBankBranchAsyncTask that reports through
 * the handler: message 0 carries rows appended to the list the adapter shows, message 1 carries
 * error text. The search field shows a close icon while it holds text. Releasing a touch over that
 * icon's width at the field's right edge clears the text and hides the keyboard.
 */
package com.elnetro.hunt.ui.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.tools.BitmapHelper;
import com.elnetro.hunt.ui.reward.adapter.BankBranchAdapter;
import com.elnetro.hunt.ui.reward.data.BankBranch;
import com.elnetro.hunt.ui.reward.task.GetBankBranchAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class BankBranchListActivity extends BaseActivity
{
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	private ListView listView;
	private BankBranchAdapter adapter;
	/**
	 * The adapter gets this same instance, so results must be changed in place with clear and
	 * addAll; reassigning the field would leave the adapter showing the old rows.
	 */
	private List<BankBranch> list = new ArrayList<BankBranch>();
	private int brand_id, province_id, city_id, branch_id;
	private String key;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		brand_id = intent.getIntExtra("brand_id", 0);
		province_id = intent.getIntExtra("province_id", 0);
		city_id = intent.getIntExtra("city_id", 0);
		// Absent extras default to 0. branch_id marks the current selection both in the adapter
		// and in the row click check.
		branch_id = intent.getIntExtra("branch_id", 0);

		setContentView(R.layout.reward_bank_branch_ui);
		((TextView) findViewById(R.id.title)).setText("选择支行名称");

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
		adapter = new BankBranchAdapter(getLayoutInflater(), list, branch_id);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				BankBranch bankBranch = list.get(position);
				// Tapping the branch that is already selected finishes without setResult, so the
				// caller gets the default cancelled result and no extra.
				if (branch_id != bankBranch.getBranch_id())
				{
					Intent intent = new Intent();
					intent.putExtra("bankBranch", bankBranch);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		editText = (EditText) findViewById(R.id.searchEdit);
		editText.setOnTouchListener(txtClose_OnTouch);
		editText.addTextChangedListener(textWatcher);
	}

	public void search(View view)
	{
		key = editText.getText().toString();
		if (TextUtils.isEmpty(key))
		{
			Toast.makeText(getApplicationContext(), "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Clearing before the task starts drops the previous search's rows, because the
			// handler only appends.
			list.clear();
			adapter.notifyDataSetChanged();

			errorTextView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);

			GetBankBranchAsyncTask task = new GetBankBranchAsyncTask(handler, brand_id, province_id, city_id, key);
			task.execute();
		}
	}

	private void initLoadingView()
	{
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.GONE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setText("暂无数据");
		errorTextView.setVisibility(View.GONE);
	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may touch
	 * views. Message 0 is a result list, which may be null or empty; message 1 is an error string.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Hidden first, so the spinner goes away whichever outcome arrives.
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what)
			{
				case 0:
					List<BankBranch> templist = (List<BankBranch>) msg.obj;
					if (templist != null && !templist.isEmpty())
					{
						list.addAll(templist);
						adapter.notifyDataSetChanged();
					}
					else
					{
						// Shown for both a null and an empty list, replacing the initial
						// placeholder text.
						errorTextView.setText("无结果");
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

	private TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		// Only the end state matters here: the close icon is shown for any non-empty text and
		// removed when the field is empty.
		@Override
		public void afterTextChanged(Editable s)
		{
			try
			{
				String keywords = s.toString();
				if (!TextUtils.isEmpty(keywords))
				{
					editText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.close), null);
				}
				else
				{
					editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	private View.OnTouchListener txtClose_OnTouch = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_UP:
					int curX = (int) event.getX();
					// Hit test on the icon's bitmap width from the right edge. For example, a 600
					// px wide field and a 40 px icon treat a release at x greater than 560 as a
					// tap on the close icon.
					if (curX > (v.getWidth() - BitmapHelper.getImage(getApplicationContext(), R.drawable.close).getWidth()))
					{
						// An empty field has no icon drawn, so a tap in that zone does nothing.
						if (!TextUtils.isEmpty(editText.getText().toString()))
						{
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

							editText.setText(null);
							editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}
					}
					break;
				default:
					break;
			}
			// Returning false leaves the event to the EditText, so focus and cursor placement
			// still work.
			return false;
		}
	};
}
