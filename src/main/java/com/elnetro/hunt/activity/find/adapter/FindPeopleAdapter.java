/*
 * Fills the shared info-card layout with one resume per row: the name, a position and company
 * line, and a line of city, education and years of experience. getView inflates a card only when
 * no recycled view is offered. Looked-up child views are kept in a ViewHolder stored as the view's
 * tag, and every field is set again on each call, because a recycled card still shows the last
 * resume. The avatar either loads through the shared ImageLoader or falls back to a placeholder
 * with the name's initial.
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
import com.elnetro.hunt.entity.Resume;
import com.elnetro.hunt.util.MyImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

public class FindPeopleAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Resume> resumes;

    private ImageLoader imageLoader;
    /**
     * Captured once when the adapter is built, so every row's experience is counted against that
     * year for as long as the adapter lives.
     */
    private Integer currentYear;
    private DisplayImageOptions displayImageOptions;

    public FindPeopleAdapter(Context context, List<Resume> resumes) {
        this.layoutInflater = LayoutInflater.from(context);
        this.resumes = resumes;

        imageLoader = ImageLoader.getInstance();
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        displayImageOptions = HuntApplication.getInstance().getDisplayImageOptions();
    }

    @Override
    public int getCount() {
        return resumes.size();
    }

    @Override
    public Object getItem(int position) {
        return resumes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflating and looking up views happens only for a new card; a recycled card gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.common_info_card, null);
            holder = new ViewHolder();

            holder.ivLogo = (ImageView) convertView.findViewById(R.id.common_info_card_avatar);
            holder.tv1 = (TextView) convertView.findViewById(R.id.common_info_card_text1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.common_info_card_text2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.common_info_card_text3);
            holder.tvFirstName = (TextView) convertView.findViewById(R.id.name_first);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Resume resume = resumes.get(position);
        holder.tv1.setText(resume.getName());
        // Position and company give "position@company" when both are set, either one alone when
        // only one is set, and an empty line when neither is.
        String businessCard = "";
        if (TextUtils.isEmpty(resume.getPosition())) {
            if (!TextUtils.isEmpty(resume.getCompany())) {
                businessCard = resume.getCompany();
            }
        } else {
            if (!TextUtils.isEmpty(resume.getCompany())) {
                businessCard = resume.getPosition() + "@" + resume.getCompany();
            } else {
                businessCard = resume.getPosition();
            }
        }
        holder.tv2.setText(businessCard);
        String city = resume.getCity();
        String xueli = "";
        // An empty education name is replaced by a fixed placeholder text.
        if (TextUtils.isEmpty(resume.getEdulevelName())) {
            xueli = "学历未填写";
        } else {
            xueli = resume.getEdulevelName();
        }
        // Declared as Object so it can hold the computed int and still be appended as text. An
        // empty value shows 1 year; otherwise it is read as a start year, so a value three less
        // than currentYear shows 3. A non-numeric value makes parseInt throw.
        Object workyear = "";
        if (TextUtils.isEmpty(resume.getWorkyear())) {
            workyear = 1;
        } else {
            workyear = currentYear - Integer.parseInt(resume.getWorkyear());
        }
        holder.tv3.setText(city + " | " + xueli + " | " + workyear + "年工作经验");
        // Without an avatar, the initial of the name is shown over a placeholder. An empty or
        // missing name leaves the initial blank.
        if (TextUtils.isEmpty(resume.getAvatar())) {
            // Cancelling first stops an image still loading for this card's previous resume from
            // replacing the placeholder later.
            imageLoader.cancelDisplayTask(holder.ivLogo);
            holder.ivLogo.setImageResource(R.drawable.name_bg);
            holder.tvFirstName.setText(TextUtils.isEmpty(resume.getName()) ? "" : resume.getName().substring(0, 1).toUpperCase());
            holder.tvFirstName.setVisibility(View.VISIBLE);
        } else {
            imageLoader.displayImage(resume.getAvatar(), holder.ivLogo, displayImageOptions, new MyImageLoadingListener(
                    R.drawable.default_user_icon));
            // The initial is hidden here because a recycled card may still have it visible from a
            // row without an avatar.
            holder.tvFirstName.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the card's child views so findViewById runs once per inflated card.
     */
    private class ViewHolder {
        ImageView ivLogo;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tvFirstName;
    }
}
