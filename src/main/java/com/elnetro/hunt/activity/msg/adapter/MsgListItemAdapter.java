package com.elnetro.hunt.activity.msg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.msg.data.MsgData;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * List adapter for the message list; each row shows the other party of a conversation, an unread
 * badge, an avatar or initial letter, position/company, content and time.
 */
public class MsgListItemAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<MsgData> list;

    private DisplayImageOptions options;

    private Bitmap bitmap;

    private ImageLoader imageLoader;

    private String uid;

    public MsgListItemAdapter(Context context, List<MsgData> list,
            ImageLoader imageLoader) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.imageLoader = imageLoader;
        intDisplayImageOptions();
        bitmap = BitmapHelper.getImage(context, R.drawable.name_bg);
        // The current user's id is read once here; a row whose sender is this id shows the
        // recipient's name, so a user switch needs a new adapter.
        uid=HuntApplication.getInstance().getUser_2().getId();
    }

    /**
     * Every avatar shows the default user icon while loading, for an empty URI and on failure;
     * RGB_565 halves memory per pixel against ARGB_8888 and fades in over 300 ms.
     */
    private void intDisplayImageOptions() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_user_icon)
                .showImageForEmptyUri(R.drawable.default_user_icon)
                .showImageOnFail(R.drawable.default_user_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null and id 0 for every row, so callers cannot look up rows through the adapter
        // and must index the list themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHorlder viewHorlder = null;
        if (convertView == null) {
            viewHorlder = new ViewHorlder();
            convertView = inflater.inflate(R.layout.msg_list_item, null);
            viewHorlder.msgCountTV = (TextView) convertView
                    .findViewById(R.id.msg_count);
            viewHorlder.iconImageView = (ImageView) convertView
                    .findViewById(R.id.icon);
            viewHorlder.nameFirstTV = (TextView) convertView
                    .findViewById(R.id.name_first);
            viewHorlder.nameTV = (TextView) convertView.findViewById(R.id.name);
            viewHorlder.timeTV = (TextView) convertView.findViewById(R.id.time);
            viewHorlder.descTV = (TextView) convertView.findViewById(R.id.desc);
            viewHorlder.positionTV = (TextView) convertView.findViewById(R.id.position);
            convertView.setTag(viewHorlder);
        } else {
            viewHorlder = (ViewHorlder) convertView.getTag();
        }
        MsgData msgData = list.get(position);
        int count = msgData.getUnread();
        if (count > 0) {
            viewHorlder.msgCountTV.setText("" + count);
            viewHorlder.msgCountTV.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so names line up whether or not
            // a row has unread messages.
            viewHorlder.msgCountTV.setVisibility(View.INVISIBLE);
        }
        String name=null;
        // If the current user sent the message, the row names the recipient; otherwise it names
        // the sender.
        if(uid.equals(msgData.getFromuid())){
        	name=msgData.getTouname();
        }else{
        	name=msgData.getFromuname();
        }
        viewHorlder.nameTV.setText(name);
        String url = msgData.getAvatar();
        if(TextUtils.isEmpty(url)){
            imageLoader.cancelDisplayTask(viewHorlder.iconImageView);
            viewHorlder.iconImageView.setImageBitmap(bitmap);
            // A null or empty name leaves the first-letter text empty when there is no avatar.
            viewHorlder.nameFirstTV.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase());
            viewHorlder.nameFirstTV.setVisibility(View.VISIBLE);
        }else{
            viewHorlder.nameFirstTV.setVisibility(View.GONE);
            imageLoader.displayImage(url, viewHorlder.iconImageView,options);
        }
        // Builds "position@company", or whichever of the two is present, or an empty string; for
        // example "Engineer" and "Acme" give "Engineer@Acme".
        String positionName="";
        if(TextUtils.isEmpty(msgData.getPosition())){
        	if(!TextUtils.isEmpty(msgData.getCompany())){
        		positionName=msgData.getCompany();
        	}
        }else{
        	if(!TextUtils.isEmpty(msgData.getCompany())){
        		positionName=msgData.getPosition()+"@"+msgData.getCompany();
        	}else{
        		positionName=msgData.getPosition();
        	}
        }
        viewHorlder.positionTV.setText(positionName);
        viewHorlder.descTV.setText(msgData.getContent());
        viewHorlder.timeTV.setText(DateUtil.getTimeString3(msgData.getTime()));
        return convertView;
    }

    class ViewHorlder {

        TextView msgCountTV;

        TextView nameTV;

        TextView timeTV;

        TextView descTV;

        ImageView iconImageView;

        TextView nameFirstTV;
        
        TextView positionTV;
    }

}
