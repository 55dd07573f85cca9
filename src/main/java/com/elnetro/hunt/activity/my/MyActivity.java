/*
 * Shows the signed-in user's own screen: a profile card and contact rows filled from the user
 * cached in HuntApplication, plus rows that open editing and list screens. onCreate reads the
 * action type, wires the rows, then starts a UserInfoTask that reports back through the handler,
 * where a message with what 4 repaints through setData. setData also runs on every onResume and
 * after most sub-screens return, so the card shows whatever the cached user holds at that moment.
 * The action type decides whether a back button shows and how back is handled.
 */
package com.elnetro.hunt.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.Register1Activity;
import com.elnetro.hunt.activity.account.SelectExpertIndustryActivity;
import com.elnetro.hunt.activity.account.task.UserInfoTask;
import com.elnetro.hunt.activity.lietouquan.MyLietouActivity;
import com.elnetro.hunt.activity.lietouquan.MyTucaoActivity;
import com.elnetro.hunt.activity.lietouquan.data.HuntInfo;
import com.elnetro.hunt.activity.set.SetupActivity;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.MyImageLoadingListener;

public class MyActivity extends BaseActivity {

    /**
     * Extra key read in onCreate. Only ACTION_TYPE_EDIT is ever tested, so ACTION_TYPE_NORMAL, any
     * other value or a missing extra all take the non-edit path.
     */
    public static final String INTENT_ACTION_TYPE = "intentActionType";
    public static final String ACTION_TYPE_EDIT = "actionTypeEdit";
    public static final String ACTION_TYPE_NORMAL = "actionTypeNormal";

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; each must stay
     * distinct. REQUEST_USER_DETAIL is the one code handled outside the RESULT_OK test.
     */
    private static final int REQUEST_SELECT_EXPERT_INDUSTRY = 1;
    private static final int REQUEST_EDIT_RESUME = 2;
    private static final int REQUEST_EDIT_WECHAT = 3;
    private static final int REQUEST_EDIT_QQ = 4;
    private static final int REQUEST_EDIT_EMAIL = 5;
    private static final int REQUEST_EDIT_MOBILE = 6;
    private static final int REQUEST_EDIT_LINKEDIN = 7;
    private static final int REQUEST_USER_DETAIL = 8;

    private String actionType;

    /**
     * Kept so onDestroy can cancel the request if it is still running.
     */
    private UserInfoTask userInfoTask;

    /**
     * Created while the activity is constructed, so it binds to that thread's looper and
     * handleMessage runs on the UI thread; it is the handler given to UserInfoTask.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // 如果Activity界面已经消亡，则不再执行Handler
            if (isFinishing()) {
                // A null token removes every pending callback and message, not only the current
                // one.
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                // setData reads the user from HuntApplication, not msg.obj, so this repaint shows
                // new data only once it has been stored there. Other what values are ignored.
                case 4:
                    setData();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my);
        // Null when the extra is absent; the constant-first equals calls below stay null-safe.
        actionType = getIntent().getStringExtra(INTENT_ACTION_TYPE);
        // Row listeners are wired before the request starts, so the screen is usable while it
        // runs.
        initView();
        getUserInfo();
    }

    public void onBackPressed() {
        // Edit mode uses the default back behaviour; any other mode hands off to BaseActivity's
        // exit().
        if (ACTION_TYPE_EDIT.equals(actionType)) {
            super.onBackPressed();
        } else {
            exit();
        }
    }

    protected void onDestroy() {
        // Cancelling a running task keeps it from reporting to a destroyed screen; the handler's
        // isFinishing check covers messages already queued.
        if (userInfoTask != null && !userInfoTask.isCancelled()) {
            userInfoTask.cancel(true);
        }
        super.onDestroy();
    }

    protected void onResume() {
        // Repaints from the cache on every resume, including the first one right after onCreate,
        // before the task has answered.
        setData();
        super.onResume();
    }

    private void initView() {
        if (ACTION_TYPE_EDIT.equals(actionType)) {
            // The first flag shows the left title button only in edit mode; the right text view is
            // always shown because it carries the settings entry.
            initTitleViewByText(true, true, "我");
        }
        else {
            initTitleViewByText(false, true, "我");
        }

        findViewById(R.id.ll_my_profile).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toProfileActivity();
            }
        });

        findViewById(R.id.ll_my_enterprise).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toEditEnterpriseActivity();
            }
        });

        findViewById(R.id.ll_my_position).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toMyPositionAcitivty();
            }
        });

        findViewById(R.id.ll_my_expert_industry).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                toSelectExpertIndustryActivity();
            }
        });
        findViewById(R.id.ll_my_tucao).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toMyTucaoActivity();
            }
        });
        findViewById(R.id.ll_my_gouda).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toMyLietouActivity();
            }
        });

        findViewById(R.id.ll_my_edit_resume).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Editing the resume needs a bound mobile number; a null or empty number shows a
                // toast and stops here.
                if (TextUtils.isEmpty(HuntApplication.getInstance().getUser_2().getMobile())) {
                    showToast("请先绑定手机号");
                    return;
                }
                toEditResumeActivity();
            }
        });
        findViewById(R.id.ll_my_email).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toEditEmailActivity();
            }
        });
        findViewById(R.id.ll_my_wechat).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toEditWechatActivity();
            }
        });
        findViewById(R.id.ll_my_qq).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toEditQQActivity();
            }
        });
        findViewById(R.id.ll_my_phone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toRegister1Activity();
            }
        });
        findViewById(R.id.ll_my_linkedin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toEditLinkedinActivity();
            }
        });

    }

	@Override
	protected void initTitleViewByText(Boolean isShowLeftImageButton,
			Boolean isShowRightTextView, String titleText) {
		super.initTitleViewByText(isShowLeftImageButton, isShowRightTextView,
				titleText);
        // Must follow the super call, which prepares tvRightText; taps on this text reach
        // onRightTitleTextViewClick.
        tvRightText.setText("设置");
	}

    @Override
    protected void onRightTitleTextViewClick() {
        startActivity(new Intent(this, SetupActivity.class));
    }

    /**
     * Fills the card and contact rows from the cached user. Assumes the user is non-null; an empty
     * name leaves the initial blank, and a missing HuntInfo skips the VIP badge and level row.
     */
    private void setData() {
        User user = HuntApplication.getInstance().getUser_2();
        TextView nameFirstTV = (TextView) findViewById(R.id.name_first);
        // With no avatar the placeholder background shows the upper-cased first character of the
        // name, e.g. "zhang" gives "Z".
        if (TextUtils.isEmpty(user.getAvatar())) {
            ((ImageView) findViewById(R.id.common_info_card_avatar)).setImageResource(R.drawable.name_bg);
            //用户无头像：取名字姓的首字母来代替（大写）
            nameFirstTV.setText(TextUtils.isEmpty(user.getName()) ? "" : user.getName().substring(0, 1).toUpperCase());
            nameFirstTV.setVisibility(View.VISIBLE);
        } else {
            // A failed load falls back to default_user_icon through MyImageLoadingListener; the
            // initial is hidden because the image replaces it.
            imageLoader.displayImage(user.getAvatar(), (ImageView) findViewById(R.id.common_info_card_avatar),
                    HuntApplication.getInstance().getDisplayImageOptions(),
                    new MyImageLoadingListener(R.drawable.default_user_icon));
            nameFirstTV.setVisibility(View.GONE);
        }
        TextView nameTextview = ((TextView) findViewById(R.id.common_info_card_text1));
        // The badge appears only when is_vip is exactly the string "1". The else branch clears any
        // badge left by an earlier call, since setData repaints the same views many times.
        if (user.getHuntInfo() != null && "1".equals(user.getHuntInfo().getIs_vip())) {
            nameTextview.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    BitmapHelper.getDrawable(this, R.drawable.hunter_verify), null);
        } else {
            nameTextview.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        nameTextview.setText(user.getName());

        // Position "HR" and company "Acme" give "HR@Acme"; either alone is shown by itself. When
        // both are empty, text2 keeps whatever it held before.
        if (!TextUtils.isEmpty(user.getPosition()) && !TextUtils.isEmpty(user.getCompany())) {
            ((TextView) findViewById(R.id.common_info_card_text2)).setText(new StringBuilder(
                    user.getPosition()).append("@").append(user.getCompany()).toString());
        } else if (!TextUtils.isEmpty(user.getPosition())) {
            ((TextView) findViewById(R.id.common_info_card_text2)).setText(user.getPosition());
        } else if (!TextUtils.isEmpty(user.getCompany())) {
            ((TextView) findViewById(R.id.common_info_card_text2)).setText(user.getCompany());
        }
        // Energy 30 and level name "Lv2" give "能力值：30    等级：Lv2". Without HuntInfo, text3 keeps
        // its previous text.
        if (user.getHuntInfo() != null) {
            ((TextView) findViewById(R.id.common_info_card_text3)).setText("能力值：" + user.getHuntInfo().getEnergy() + "    等级：" + user.getHuntInfo().getLevel_name());
        }

        ((TextView)findViewById(R.id.tv_my_phone)).setText(user.getMobile());
        ((TextView)findViewById(R.id.tv_my_email)).setText(user.getEmail());
        ((TextView)findViewById(R.id.tv_my_wechat)).setText(user.getWechat());
        ((TextView)findViewById(R.id.tv_my_linkedin)).setText(user.getLinkedin());
        ((TextView)findViewById(R.id.tv_my_qq)).setText(user.getQq());
    }

    private void toProfileActivity() {
        // Records a Baidu Mobile Stats event with count 1; the same pattern marks the position,
        // gossip and hunter rows.
        StatService.onEvent(this, "my_profile_5.0", "我_我的档案", 1);
        Intent intent = new Intent(this, UserDetailActivity.class);
        // Started for result so that any return, even a cancelled one, repaints the card.
        startActivityForResult(intent, REQUEST_USER_DETAIL);
    }

    private void toEditEnterpriseActivity() {
        startActivity(new Intent(this, EditEnterpriseActivity.class));
    }

    private void toMyPositionAcitivty() {
        StatService.onEvent(this, "my_position_5.0", "我_发布的职位", 1);
        Intent intent = new Intent(this, MyPositionActivity.class);
        // Passing the user's own id with ACTION_TYPE_DETAIL makes MyPositionActivity set isMe and
        // open position detail on tap instead of returning a result.
        intent.putExtra(MyPositionActivity.INTENT_USER_ID, HuntApplication.getInstance().getUser_2().getId());
        intent.putExtra(MyPositionActivity.INTENT_ACTION_TYPE, MyPositionActivity.ACTION_TYPE_DETAIL);
        startActivity(intent);
    }

    private void toSelectExpertIndustryActivity() {
        Intent intent = new Intent(this, SelectExpertIndustryActivity.class);
        // The current selection is prefilled only when HuntInfo exists; otherwise the picker opens
        // with no extra.
        HuntInfo huntInfo = HuntApplication.getInstance().getUser_2().getHuntInfo();
        if (huntInfo != null) {
            intent.putExtra("INTENT_SELECTED_INDUSTRY",
                    huntInfo.getExpert_industry_names());
        }
        startActivityForResult(intent, REQUEST_SELECT_EXPERT_INDUSTRY);
    }

    private void toMyTucaoActivity() {
        StatService.onEvent(this, "my_gossip_5.0", "我_八卦", 1);
        startActivity(new Intent(this, MyTucaoActivity.class));
    }

    private void toMyLietouActivity() {
        StatService.onEvent(this, "my_hunter_5.0", "我_猎头圈", 1);
        Intent intent = new Intent(this, MyLietouActivity.class);
        intent.putExtra("uid", HuntApplication.getInstance().getUser_2().getId());
        intent.putExtra("view_type", 1);
        startActivity(intent);
    }

    private void toEditResumeActivity() {
        startActivityForResult(new Intent(this, EditResumeActivity.class), REQUEST_EDIT_RESUME);
    }

    private void toEditWechatActivity() {
        startActivityForResult(new Intent(this, EditWechatActivity.class), REQUEST_EDIT_WECHAT);
    }

    private void toEditQQActivity() {
        startActivityForResult(new Intent(this, EditQQActivity.class), REQUEST_EDIT_QQ);
    }

    private void toEditEmailActivity() {
        startActivityForResult(new Intent(this, EditEmailActivity.class), REQUEST_EDIT_EMAIL);
    }

    private void toRegister1Activity() {
        Intent intent = new Intent(this, Register1Activity.class);
        // Reuses the registration screen in rebind mode; a RESULT_OK return repaints the phone row
        // through REQUEST_EDIT_MOBILE.
        intent.putExtra("intentActionType", "actionTypeRebind");
        startActivityForResult(intent, REQUEST_EDIT_MOBILE);
    }

    private void toEditLinkedinActivity() {
        startActivityForResult(new Intent(this, EditLinkedinActivity.class), REQUEST_EDIT_LINKEDIN);
    }

    private void getUserInfo() {
        // The reference is kept for onDestroy; results come back only through the handler.
        userInfoTask = new UserInfoTask(this, handler, true);
        userInfoTask.execute();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed returns leave the card as it is, apart from the profile case below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only a toast: setData shows no expert-industry field, so there is nothing to
                // repaint.
                case REQUEST_SELECT_EXPERT_INDUSTRY:
                    showToast("修改成功");
                    break;
                case REQUEST_EDIT_RESUME:
                    showToast("修改成功");
                    setData();
                    break;
                case REQUEST_EDIT_MOBILE:
                case REQUEST_EDIT_EMAIL:
                case REQUEST_EDIT_WECHAT:
                case REQUEST_EDIT_QQ:
                case REQUEST_EDIT_LINKEDIN:
                    setData();
                    break;
            }
        }

        // 从档案页返回时不论结果都刷新
        if (requestCode == REQUEST_USER_DETAIL) {
            setData();
        }
    }

}
