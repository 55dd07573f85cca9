package com.elnetro.hunt.ui.auction;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.auction.data.AuctionInfo;
import com.elnetro.hunt.ui.auction.task.CompanyAuctionAsyncTask;
import com.elnetro.hunt.ui.auction.task.GetAuctionAsyncTask;

/**
 * 人才拍卖行：拍卖会的信息（GetAuctionAsyncTask），企业报名（CompanyAuctionAsyncTask）
 */
public class AuctionFragment extends Fragment {
	private View view;

	// 拍卖会信息：what 0 AuctionInfo，what 1 错误信息
	private Handler auctionHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (view == null) {
				return;
			}
			if (msg.what == 0) {
				AuctionInfo info = (AuctionInfo) msg.obj;
				((TextView) view.findViewById(R.id.auction_title)).setText(info.getTitle());
				((TextView) view.findViewById(R.id.auction_time)).setText(info.getTime());
				((TextView) view.findViewById(R.id.auction_description)).setText(info.getDescription());
			} else {
				((TextView) view.findViewById(R.id.auction_description)).setText((String) msg.obj);
			}
		}
	};

	// 企业报名：what 0 成功，what 1、2 错误信息
	private Handler signUpHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			Toast.makeText(getActivity(), msg.what == 0 ? "报名成功" : (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.auction_ui, null);
		((TextView) view.findViewById(R.id.title)).setText("人才拍卖行");
		view.findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getActivity() instanceof HomeActivity) {
					((HomeActivity) getActivity()).showMenu();
				}
			}
		});
		view.findViewById(R.id.post_job_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String username = text(R.id.username), password = text(R.id.password), company = text(R.id.company);
				String name = text(R.id.name), email = text(R.id.email), mobile = text(R.id.mobile);
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(company)
						|| TextUtils.isEmpty(name) || TextUtils.isEmpty(email) || TextUtils.isEmpty(mobile)) {
					Toast.makeText(getActivity(), "请填写完整的报名信息", Toast.LENGTH_SHORT).show();
					return;
				}
				new CompanyAuctionAsyncTask(signUpHandler, username, password, company, name, email, mobile).execute();
			}
		});
		new GetAuctionAsyncTask(auctionHandler).execute();
		return view;
	}

	private String text(int id) {
		return ((EditText) view.findViewById(id)).getText().toString();
	}
}
