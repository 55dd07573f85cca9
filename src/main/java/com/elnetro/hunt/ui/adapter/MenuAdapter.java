/*
 * Builds a side menu of eight rows: a rotating message banner, a profile row, then six fixed
 * entries with an icon and a title. The banner is inflated once and kept in messageView. A Handler
 * on the creating thread then cycles it through message types 1 to 3 from the DatabaseHelper,
 * changing icon, title, description and the unread mark and replaying a slide-and-fade animation.
 * An attach listener starts the cycle when the banner enters a window and cancels every pending
 * message when it leaves. The profile row reads the shared Constants login state and user info
 * each time it is drawn.
 */
package com.elnetro.hunt.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.ui.message.data.AbstractMsg;
import com.elnetro.hunt.utils.ImageUtils;

public class MenuAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private View messageView;

  /**
   * Placeholder avatar, also shown when the user has no avatar URL or is logged out.
   */
  private Bitmap preset;
  private TranslateAnimation translateAnimation;
  private AlphaAnimation alphaAnimation;

  /**
   * images and items are matched by index and must keep the same length, since row position p uses
   * index p - 2 in both.
   */
  private int[] images = { R.drawable.menu_icon0, R.drawable.menu_icon1, R.drawable.menu_icon2,
      R.drawable.menu_icon3, R.drawable.menu_icon4, R.drawable.menu_icon5 };
  private String[] items = { "扫描职位二维码", "我的奖金", "我的简历", "人才库", "人才拍卖行","企业注册申请"};

  /**
   * Messages 1 to 3 cycle through message types 1, 2, 3 and back to 1. A found message stays up
   * for 5 s before the next; a missing type is skipped after 1 s, so the loop runs while the
   * banner is attached to a window.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      // messageView is assigned in getView before the first message is sent, so it is set whenever
      // a message arrives.
      AQuery aq = new AQuery(messageView);
      
      switch (msg.what) {
      case 1:
        // All three cases do the same layout updates and differ only in the message type read, the
        // icon and the next message number.
        AbstractMsg abstractMsg = db.findAbstractMsgByType(1);
        if (abstractMsg != null) {
          aq.id(R.id.icon).image(R.drawable.message_image1);
          aq.id(R.id.title).text(abstractMsg.getTitle());
          aq.id(R.id.content).text(abstractMsg.getDescription());

          // isread 0 shows the new mark; any other value hides it with invisible, which keeps its
          // space in the layout.
          if (abstractMsg.getIsread() == 0) {
            aq.id(R.id.new_image).visible();
          } else {
            aq.id(R.id.new_image).invisible();
          }
          // A new set is built each time so the two shared 1000 ms animations play together: the
          // banner slides down 100 pixels into place while fading in from 0.1 to full opacity.
          AnimationSet animationSet = new AnimationSet(true);
          animationSet.addAnimation(translateAnimation);
          animationSet.addAnimation(alphaAnimation);
          messageView.startAnimation(animationSet);

          handler.sendEmptyMessageDelayed(2, 5000);
        } else {
          handler.sendEmptyMessageDelayed(2, 1000);
        }
        break;
      case 2:
        AbstractMsg abstractMsg2 = db.findAbstractMsgByType(2);
        if (abstractMsg2 != null) {
          aq.id(R.id.icon).image(R.drawable.message_image2);
          aq.id(R.id.title).text(abstractMsg2.getTitle());
          aq.id(R.id.content).text(abstractMsg2.getDescription());

          if (abstractMsg2.getIsread() == 0) {
            aq.id(R.id.new_image).visible();
          } else {
            aq.id(R.id.new_image).invisible();
          }
          AnimationSet animationSet = new AnimationSet(true);
          animationSet.addAnimation(translateAnimation);
          animationSet.addAnimation(alphaAnimation);
          messageView.startAnimation(animationSet);

          handler.sendEmptyMessageDelayed(3, 5000);
        } else {
          handler.sendEmptyMessageDelayed(3, 1000);
        }
        break;
      case 3:
        AbstractMsg abstractMsg3 = db.findAbstractMsgByType(3);
        if (abstractMsg3 != null) {
          aq.id(R.id.icon).image(R.drawable.message_image3);
          aq.id(R.id.title).text(abstractMsg3.getTitle());
          aq.id(R.id.content).text(abstractMsg3.getDescription());

          if (abstractMsg3.getIsread() == 0) {
            aq.id(R.id.new_image).visible();
          } else {
            aq.id(R.id.new_image).invisible();
          }
          AnimationSet animationSet = new AnimationSet(true);
          animationSet.addAnimation(translateAnimation);
          animationSet.addAnimation(alphaAnimation);
          messageView.startAnimation(animationSet);

          handler.sendEmptyMessageDelayed(1, 5000);
        } else {
          handler.sendEmptyMessageDelayed(1, 1000);
        }
        break;
      }

    }
  };
  /**
   * Created in the constructor; the handler reads it only after getView has started the loop, so
   * it is set by then.
   */
  private DatabaseHelper db;

  public MenuAdapter(LayoutInflater inflater, Context context) {
    this.inflater = inflater;
    preset = ImageUtils.getBitmapByResource(context, R.drawable.icon_image);
    db = new DatabaseHelper(context);

    translateAnimation = new TranslateAnimation(0.1f, 0.1f, -100.0f, 0.1f); // 设置动画起点终点（x起始，x达到,Y起始Y达到）
    translateAnimation.setDuration(1000);
    alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
    alphaAnimation.setDuration(1000);
  }

  public int getCount() {
    // Six menu entries plus the banner and profile rows, giving 8.
    return items.length + 2;
  }

  public Object getItem(int arg0) {
    return null;
  }

  public long getItemId(int arg0) {
    return 0;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    if (position == 0) {
      // The banner view is created once and reused so a single message loop keeps updating the
      // same view while it is attached.
      if (messageView != null) {
        return messageView;
      } else{
        messageView = inflater.inflate(R.layout.menu_list_item1, null);
        AQuery aq = new AQuery(messageView);
        aq.id(R.id.icon).image(R.drawable.msg_image);
        aq.id(R.id.title).text("系统消息");
        aq.id(R.id.content).text("欢迎你的加入！");
        // Starts the loop for the first time; if the view is then attached, the listener below
        // clears this message and schedules its own, so only one loop runs.
        handler.sendEmptyMessageDelayed(1, 1000);
        messageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
          public void onViewAttachedToWindow(View v) {
            // Clearing before resending keeps a reattach from starting a second loop next to the
            // first.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, 1000);
          }

          public void onViewDetachedFromWindow(View v) {
            // Stops the loop, including any pending step, while the banner is off screen; it
            // restarts at type 1 on the next attach.
            handler.removeCallbacksAndMessages(null);
          }
        });
        return messageView;
      }
    } else if (position == 1) {
      // Unlike the banner, this row is inflated anew on each call and ignores convertView, so it
      // shows the current Constants values.
      View view = inflater.inflate(R.layout.menu_list_item2, null);
      AQuery aq = new AQuery(view);

      if (Constants.is_login) {
        if (TextUtils.isEmpty(Constants.UserInfo.avatar)) {
          aq.id(R.id.icon).image(preset);
        } else {
          // Loads the avatar URL with memory and file caching, icon_image as the fallback resource
          // and preset as the placeholder.
          aq.id(R.id.icon).image(Constants.UserInfo.avatar, true, true, 0, R.drawable.icon_image, preset, -3);
        }
        
        if(TextUtils.isEmpty(Constants.UserInfo.name)){
          aq.id(R.id.name).text("个人中心");
        }else{
          aq.id(R.id.name).text(Constants.UserInfo.name);
        }

        if (TextUtils.isEmpty(Constants.UserInfo.positionname)) {
          aq.id(R.id.position).gone();
        } else {
          aq.id(R.id.position).text(Constants.UserInfo.positionname).visible();
        }

        if (TextUtils.isEmpty(Constants.UserInfo.company)) {
          aq.id(R.id.company).gone();
        } else {
          aq.id(R.id.company).text(Constants.UserInfo.company).visible();
        }
      } else {
        aq.id(R.id.icon).image(preset);
        aq.id(R.id.position).gone();
        aq.id(R.id.company).gone();
        aq.id(R.id.name).text("个人中心");
      }

      return view;
    } else{
      // Positions 2 to 7 read images and items at position - 2, e.g. position 4 gives menu_icon2
      // and the third title.
      View view = inflater.inflate(R.layout.menu_list_item, null);
      AQuery aq = new AQuery(view);

      aq.id(R.id.icon).image(images[position - 2]);
      aq.id(R.id.title).text(items[position - 2]);
      aq.id(R.id.new_image).gone();
      return view;
    }
  }
}
