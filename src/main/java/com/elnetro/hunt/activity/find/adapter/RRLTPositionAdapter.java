/*
 * Fills the shared info-card layout with one position per row: the position name, the company name
 * and a reward line, plus a logo. Cards are inflated only when no recycled view is offered, and
 * their child views are reached through a ViewHolder kept in the view's tag. Each getView call
 * sets every text and the logo again. Logos load through the shared ImageLoader, and a separate
 * default drawable is used both when a row has no logo and as the fallback given to the loading
 * listener.
 */
package com.elnetro.hunt.activity.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.util.MyImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RRLTPositionAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Position> positions;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;

    public RRLTPositionAdapter(Context context, List<Position> positions) {
        this.layoutInflater = LayoutInflater.from(context);
        this.positions = positions;

        imageLoader = ImageLoader.getInstance();
        displayImageOptions = HuntApplication.getInstance().getDisplayImageOptions();
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is returned as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a missing convertView causes inflation; otherwise the holder stored in the tag is
        // reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.common_info_card, null);
            holder = new ViewHolder();

            holder.ivLogo = (ImageView) convertView.findViewById(R.id.common_info_card_avatar);
            holder.tv1 = (TextView) convertView.findViewById(R.id.common_info_card_text1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.common_info_card_text2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.common_info_card_text3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Position position2 = positions.get(position);
        holder.tv1.setText(position2.getName());
        holder.tv2.setText(position2.getCompanyName());
        // The reward value is appended after a fixed prefix label, so a reward of 500 shows as the
        // label followed by 500.
        holder.tv3.setText("佣金：" + position2.getReward());
        // An empty logo URL shows the default drawable at once instead of starting a load.
        if (TextUtils.isEmpty(position2.getLogo())) {
            holder.ivLogo.setImageResource(R.drawable.default_position_logo2);
        } else {
            imageLoader.displayImage(position2.getLogo(), holder.ivLogo, displayImageOptions,
                    new MyImageLoadingListener(R.drawable.default_position_logo2));
        }
        return convertView;
    }

    /**
     * Caches the card's child views for reuse across rows.
     */
    private class ViewHolder {
        ImageView ivLogo;
        TextView tv1;
        TextView tv2;
        TextView tv3;
    }
}
