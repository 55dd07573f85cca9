/*
 * Binds the message rows of one category to a ListView, reading the same list object the activity
 * appends to, so getCount follows each notifyDataSetChanged. Rows are inflated once and their
 * child views cached in HorldView through the view tag, then filled from each MyMsg. The category
 * fixed at construction picks the icon and, for consultation replies, shows an extra block with a
 * highlighted company and position and the question text.
 */
package com.elnetro.hunt.ui.message.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.message.MyMsgType;
import com.elnetro.hunt.ui.message.data.MyMsg;

import java.util.List;

public class MyMsgAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MyMsg> list;
	private Context context;
	private int msg_type;

	public MyMsgAdapter(Context context, List<MyMsg> list, int msg_type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.msg_type = msg_type;
	}

	@Override
	public boolean isEnabled(int position) {

		
		// Every row is reported as disabled, so rows cannot be clicked or selected.
		return false;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		HorldView horldView;
		// A recycled row brings its HorldView in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			horldView = new HorldView();
			convertView = inflater.inflate(R.layout.my_msg_item, null);
			horldView.iconImageView = (ImageView) convertView
					.findViewById(R.id.icon);
			horldView.titleTextView = (TextView) convertView
					.findViewById(R.id.title);
			horldView.contentTextView = (TextView) convertView
					.findViewById(R.id.content);
			horldView.replyView=(LinearLayout) convertView.findViewById(R.id.reply_layout);
			horldView.replayTextView=(TextView) convertView.findViewById(R.id.replay);
			horldView.questionTextView=(TextView) convertView.findViewById(R.id.question);
			horldView.createdTextView=(TextView) convertView.findViewById(R.id.created_at);

			convertView.setTag(horldView);
		} else {
			horldView = (HorldView) convertView.getTag();
		}
		MyMsg msg = list.get(position);

		if(msg_type==MyMsgType.type1){
			horldView.iconImageView.setImageResource(R.drawable.message_image1);
		}else if(msg_type==MyMsgType.type2){
			horldView.iconImageView.setImageResource(R.drawable.message_image2);
		}else if(msg_type==MyMsgType.type3){
			horldView.iconImageView.setImageResource(R.drawable.message_image3);
		}
		
		horldView.titleTextView.setText(msg.getTitle());
		horldView.contentTextView.setText(msg.getContent());
		horldView.createdTextView.setText(msg.getCreated_at());
		if(msg_type==MyMsgType.type2){
			horldView.replyView.setVisibility(View.VISIBLE);
			String company = msg.getPosition_company_name() + " "
					+ msg.getPosition_name();
			String content = "我对"+company+"职位的咨询:";
			SpannableString ss = new SpannableString(content);
			// The color covers only the company text after the two-character prefix: for company
			// "AB CD" (length 5) the span runs from index 2 to 7.
			ss.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.JobColor)), 2, company.length() + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			horldView.replayTextView.setText(ss);
			horldView.questionTextView.setText(msg.getQuestion());
		}else{
			// Other categories hide the reply block.
			horldView.replyView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class HorldView {
		ImageView iconImageView;
		TextView titleTextView;
		TextView contentTextView;
		LinearLayout replyView;
		TextView replayTextView;
		TextView questionTextView;
		TextView createdTextView;
		
	}

}
