/*
 * Lists three fixed message categories, each with an unread badge read from DatabaseHelper. A tap
 * marks that category read with updateAbstractMsg(type, 1) and opens MyMsgActivity with a msg_type
 * extra. The first two rows need a login. If is_login is false, LoginActivity starts for a result,
 * and onActivityResult repeats the same mark-and-open steps on RESULT_OK. The adapter is rebuilt
 * in onResume, so badges reflect reads made since the list was last shown.
 */
package com.elnetro.hunt.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.acount.LoginActivity;
import com.elnetro.hunt.ui.message.data.AbstractMsg;

public class MessageFragment extends Fragment {
	/**
	 * The request codes follow the message type, not the row: CALL_LOGIN3 is used by row 0
	 * (type3), and CALL_LOGIN2 by row 1 (type2).
	 */
	private static final int CALL_LOGIN2 = 1;
	private static final int CALL_LOGIN3 = 2;

	private ListView listView;
	/**
	 * items and images are parallel arrays indexed by row position. getCount uses items.length, so
	 * images needs at least as many entries.
	 */
	private String[] items = {"消息动态", "咨询回复", "系统通知"};
	private int[] images = {R.drawable.message_image3, R.drawable.message_image2,
			R.drawable.message_image1};
	private DatabaseHelper db;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		// Created once, because the retained instance skips onCreate on configuration changes.
		db = new DatabaseHelper(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_app_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.title);
		textView.setText("消息");
		View backView = view.findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof HomeActivity) {
					HomeActivity home = (HomeActivity) getActivity();
					home.showMenu();
				}
			}
		});
		
		LinearLayout loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		// The list is static, so the loading indicator from the shared layout is hidden right
		// away.
		loadingLayout.setVisibility(View.GONE);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				switch (position) {
				case 0:
					// Constants.is_login is a global flag; when it is false, the row is opened
					// after login by onActivityResult.
					if (!Constants.is_login) {
						intent = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(intent, CALL_LOGIN3);
					} else {
						db.updateAbstractMsg(MyMsgType.type3, 1);
						Intent intent3 = new Intent(getActivity(), MyMsgActivity.class);
						intent3.putExtra("msg_type", MyMsgType.type3);
						startActivity(intent3);
					}
					break;
				case 1:
					if (!Constants.is_login) {
						intent = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(intent, CALL_LOGIN2);
					} else {
						db.updateAbstractMsg(MyMsgType.type2, 1);
						Intent intent2 = new Intent(getActivity(), MyMsgActivity.class);
						intent2.putExtra("msg_type", MyMsgType.type2);
						startActivity(intent2);
					}
					break;
				// The third row opens without a login check.
				case 2:
					db.updateAbstractMsg(MyMsgType.type1, 1);
					Intent intent1 = new Intent(getActivity(), MyMsgActivity.class);
					intent1.putExtra("msg_type", MyMsgType.type1);
					startActivity(intent1);
					break;
				default:
					break;
				}
			}
		});

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A new adapter makes every row rerun getView, which queries the database again. A
		// category marked read before MyMsgActivity opened has lost its badge on return.
		MessageListAdapter adapter = new MessageListAdapter();
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// A cancelled or failed login, or any other result, does nothing; the user has to tap the
		// row again.
		if (resultCode == Activity.RESULT_OK) {//登录成功
			Intent intent;
			switch (requestCode) {
			case CALL_LOGIN2:
				//登录正常
				db.updateAbstractMsg(MyMsgType.type2, 1);
				intent = new Intent(getActivity(), MyMsgActivity.class); 
				intent.putExtra("msg_type", MyMsgType.type2);
				startActivity(intent);
				break;
			case CALL_LOGIN3:
				db.updateAbstractMsg(MyMsgType.type3, 1);
				intent = new Intent(getActivity(), MyMsgActivity.class); 
				intent.putExtra("msg_type", MyMsgType.type3);
				startActivity(intent);
				break;
			}
		}
	}
	
	class MessageListAdapter extends BaseAdapter {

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
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.message_list_item, null);
			AQuery aq = new AQuery(view);
			aq.id(R.id.icon).image(images[position]);
			aq.id(R.id.title).text(items[position]);
			AbstractMsg msg;
			// Rows map to stored types in reverse order: row 0 reads type 3, row 1 reads type 2,
			// and row 2 reads type 1.
			if (position == 0) {
				msg = db.findAbstractMsgByType(3);
			} else if (position == 1) {
				msg = db.findAbstractMsgByType(2);
			} else {
				msg = db.findAbstractMsgByType(1);
			}
			// The badge shows only when a record exists and its isread value is not 1. For
			// example, isread 0 shows it, while a null record hides it.
			if (msg != null && msg.getIsread() != 1) {
				aq.id(R.id.new_image).visible();
			} else {
				aq.id(R.id.new_image).gone();
			}
			return view;
		}
	}
}
