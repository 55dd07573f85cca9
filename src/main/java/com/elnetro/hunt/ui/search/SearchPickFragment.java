package com.elnetro.hunt.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.db.DBHelper;
import com.elnetro.hunt.ui.resume.data.Educationlevel;
import com.elnetro.hunt.ui.search.adapter.EduItemAdapter;
import com.elnetro.hunt.ui.search.adapter.WorkyearItemAdapter;
import com.elnetro.hunt.ui.search.data.Salary;
import com.elnetro.hunt.ui.search.data.Workyear;

import java.util.List;

/**
 * 搜索结果的筛选栏：工作年限、学历、薪水（SelectSalaryActivity），选中的值交给 SearchPickListener
 */
public class SearchPickFragment extends Fragment {

	public interface SearchPickListener {
		void onWorkyearSelect(int workyearid);

		void onEduSelect(int eduid);

		void onSalarySelect(int salaryid);
	}

	private static final int SALARY = 1;

	private SearchPickListener listener;
	private int salaryid;
	private TextView salaryText;

	public SearchPickFragment() {
	}

	public SearchPickFragment(SearchPickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (listener == null && activity instanceof SearchPickListener) {
			listener = (SearchPickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_pick_ui, null);
		salaryid = getArguments() == null ? 0 : getArguments().getInt("salaryid");

		final List<Workyear> workyears = DBHelper.getInstance().getAllWorkyear();
		final WorkyearItemAdapter workyearAdapter = new WorkyearItemAdapter(inflater, workyears, 0);
		ListView workyearList = (ListView) view.findViewById(R.id.workyear);
		workyearList.setAdapter(workyearAdapter);
		workyearList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				int workyearid = workyears.get(position).getWorkyearid();
				workyearAdapter.setKey(workyearid);
				workyearAdapter.notifyDataSetChanged();
				listener.onWorkyearSelect(workyearid);
			}
		});

		final List<Educationlevel> levels = DBHelper.getInstance().getAllEducationlevel();
		final EduItemAdapter eduAdapter = new EduItemAdapter(inflater, levels, 0);
		ListView eduList = (ListView) view.findViewById(R.id.edulevel);
		eduList.setAdapter(eduAdapter);
		eduList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				int eduid = levels.get(position).getLevelid();
				eduAdapter.setKey(eduid);
				eduAdapter.notifyDataSetChanged();
				listener.onEduSelect(eduid);
			}
		});

		salaryText = (TextView) view.findViewById(R.id.salary);
		salaryText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SelectSalaryActivity.class);
				intent.putExtra("key", salaryid);
				startActivityForResult(intent, SALARY);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SALARY && resultCode == Activity.RESULT_OK) {
			Salary salary = (Salary) data.getSerializableExtra("salary");
			salaryid = salary.getSalaryid();
			salaryText.setText(salary.getSalaryname());
			listener.onSalarySelect(salaryid);
		}
	}
}
