/*
 * Lists education levels by name and marks the selected one. The selection is stored through
 * setSelectedEducational and matched by id each time a row is drawn. Rows are inflated only for a
 * new view and reached through a ViewHolder kept in the tag, so a recycled row is fully reset on
 * every call.
 */
package com.elnetro.hunt.activity.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.entity.Educational;

import java.util.List;

public class SelectEducationalAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Educational> educationals;
    /**
     * Stays null until a selection is set; while it is null, no row shows the mark.
     */
    private Educational selectedEducational;

    public SelectEducationalAdapter(Context context, List<Educational> educationals) {
        layoutInflater = LayoutInflater.from(context);
        this.educationals = educationals;
    }

    @Override
    public int getCount() {
        return educationals.size();
    }

    @Override
    public Object getItem(int position) {
        return educationals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row index as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflation and view lookup run only for a new row.
            convertView = layoutInflater.inflate(R.layout.select_list_item2, null);
            holder = new ViewHolder();
            holder.tvText = (TextView) convertView.findViewById(R.id.tv_select_list_text);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_select_list_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Educational edu = educationals.get(position);
        holder.tvText.setText(edu.getName());
        // 添加选中图片
        if (selectedEducational != null) {
            // Matching by id lets an equal level held as a separate object, for example one passed
            // through an intent, still be marked.
            if (edu.getId().equals(selectedEducational.getId())) {
                holder.ivIcon.setVisibility(View.VISIBLE);
            } else {
                // Visibility is set in every case so a reused row does not keep another row's
                // mark.
                holder.ivIcon.setVisibility(View.GONE);
            }
        } else {
            holder.ivIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvText;
        ImageView ivIcon;
    }

    /**
     * Rows already on screen do not change until they are redrawn, because no notifyDataSetChanged
     * call is made here.
     */
    public void setSelectedEducational(Educational selectedEducational) {
        this.selectedEducational = selectedEducational;
    }
}
