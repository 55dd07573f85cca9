/*
 * Fills the shared info-card layout with one position per row: a title line, a requirements line
 * and a publisher line, plus a logo. A card is inflated only when no recycled view is offered. Its
 * child views are kept in a ViewHolder set as the view's tag, and each call overwrites every text
 * and the logo so a reused card shows only the current position. Logos load through the shared
 * ImageLoader with the application-wide display options.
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

public class LietouquanPositionAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Position> positions;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;

    public LietouquanPositionAdapter(Context context, List<Position> positions) {
        this.layoutInflater = LayoutInflater.from(context);
        this.positions = positions;

        imageLoader = ImageLoader.getInstance();
        // The display options come from the application object, so every list that uses them shows
        // images the same way.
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
        // The row index doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.common_info_card, null);
            holder = new ViewHolder();

            holder.ivLogo = (ImageView) convertView.findViewById(R.id.common_info_card_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.common_info_card_text1);
            holder.tvRequire = (TextView) convertView.findViewById(R.id.common_info_card_text2);
            holder.tvPublish = (TextView) convertView.findViewById(R.id.common_info_card_text3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Position position2 = positions.get(position);
        // The city is appended in full-width parentheses, so a name "A" in city "B" shows as A（B）.
        holder.tvName.setText(position2.getName() + "（" + position2.getCityName() + "）");
        // Three fields are joined with " | " and the experience label is appended straight after
        // the work-year text.
        holder.tvRequire.setText(position2.getSalaryName() + " | " + position2.getEduLevel() + " | "
                + position2.getWorkyear() + "工作经验");
        // The publisher's name and energy value share one line, separated by three spaces.
        holder.tvPublish.setText("发布人：" + position2.getHunterName() + "   能力值：" + position2.getHunterEnergy());
        // With no logo URL the default drawable is set directly; otherwise the listener is given
        // the same drawable to use if loading fails.
        if (TextUtils.isEmpty(position2.getLogo())) {
            holder.ivLogo.setImageResource(R.drawable.default_position_logo);
        } else {
            imageLoader.displayImage(position2.getLogo(), holder.ivLogo, displayImageOptions,
                    new MyImageLoadingListener(R.drawable.default_position_logo));
        }
        return convertView;
    }

    /**
     * Caches the four child views so each card is searched only once.
     */
    private class ViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvRequire;
        TextView tvPublish;
    }
}
