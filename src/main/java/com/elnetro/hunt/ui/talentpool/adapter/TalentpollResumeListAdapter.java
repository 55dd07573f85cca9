/*
 * Shows a list of ResumeData records in a list view, one row per record, each inflated from the
 * resume list item layout. getView reuses recycled rows through a holder stored in the row's tag,
 * then fills the four text views from the record at that position. A blank name, position or
 * company is replaced by placeholder text. The adapter keeps the caller's list instance, so later
 * changes to that list show on screen only after the adapter is notified.
 */
package com.elnetro.hunt.ui.talentpool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.talentpool.data.ResumeData;

import java.util.List;

public class TalentpollResumeListAdapter extends BaseAdapter {

    /**
     * Keeps a row's child views so that a recycled row does not need findViewById again.
     */
    class ViewHorder {
        TextView name;
        TextView company;
        TextView city;
        TextView status;
    }

    private LayoutInflater inflater;
    /**
     * Row count and row contents come straight from this list. It is the caller's own instance,
     * not a copy.
     */
    private List<ResumeData> list;

    public TalentpollResumeListAdapter(Context context, List<ResumeData> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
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
        ViewHorder viewHorder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is attached as the tag. Otherwise the holder set here earlier is read back from
        // the tag.
        if(convertView == null){
            viewHorder = new ViewHorder();
            convertView = inflater.inflate(R.layout.talent_pool_resume_list_item, null);
            viewHorder.name = (TextView) convertView.findViewById(R.id.name);
            viewHorder.company = (TextView) convertView.findViewById(R.id.company);
            viewHorder.city = (TextView) convertView.findViewById(R.id.city);
            viewHorder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(viewHorder);
        }else{
            viewHorder = (ViewHorder) convertView.getTag();
        }
        ResumeData resumeData = list.get(position);
        
        String name = resumeData.getName();
        if(TextUtils.isEmpty(name)){
            name = "姓名未填写";
        }
        String newposition = resumeData.getNowposition();
        if(TextUtils.isEmpty(newposition)){
            newposition = "职位未填写";
        }
        // Name and current position share one view, separated by two spaces. For example, a record
        // with an empty name and a position shows the name placeholder, two spaces, then the
        // position.
        viewHorder.name.setText(name + "  " + newposition);
        
        String company = resumeData.getNowcompany();
        if(TextUtils.isEmpty(company)){
            company = "公司未填写";
        }
        viewHorder.company.setText(company);
        // City and work years are joined with two spaces and get no placeholder.
        viewHorder.city.setText(resumeData.getCityname() + "  " + resumeData.getWorkyear());
        String match = resumeData.getMatch_percent();
        // A null or empty match percentage hides the status view. Both branches set visibility
        // explicitly, so a recycled row never keeps the state of the record it showed before.
        if(TextUtils.isEmpty(match)){
            viewHorder.status.setVisibility(View.GONE);
        }else{
            viewHorder.status.setVisibility(View.VISIBLE);
            viewHorder.status.setText("匹配度：" + match);
        }
        return convertView;
    }
}
