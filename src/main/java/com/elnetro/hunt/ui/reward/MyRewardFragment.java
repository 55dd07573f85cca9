/*
 * Shows the user's reward balance, income and credit, lets them set a bank card, and submits
 * withdrawal requests. Every server call runs as an async task that reports back to the single
 * handler, which dismisses the shared progress dialog and branches on msg.what. The account load
 * fills the views and stores rewardAccountData, which the withdraw check, the confirmation text
 * and the card-settings launch all read later. The withdraw button and the card-settings button
 * both go through the password dialog first. The isTixianShow flag they set decides whether a
 * successful check leads to the confirmation dialog or to MyRewardCardSetActivity.
 */
package com.elnetro.hunt.ui.reward;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.acount.EmailGetPasswordActivity;
import com.elnetro.hunt.ui.acount.MobileGetPasswordActivity;
import com.elnetro.hunt.ui.acount.task.AuthPasswordAsyncTask;
import com.elnetro.hunt.ui.reward.data.RewardAccount;
import com.elnetro.hunt.ui.reward.data.RewardAccountData;
import com.elnetro.hunt.ui.reward.task.MyRewardAccountInfoAsyncTask;
import com.elnetro.hunt.ui.reward.task.MyRewardAplayDrawAsyncTask;

/**
 * 我的奖金
 */
public class MyRewardFragment extends Fragment {

    /**
     * Shared by all three requests: each do* method and onSubmit replace it with a new dialog, and
     * the handler dismisses whichever one is current when any message arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Private preferences file named hunt; here it only stores the card_show flag read by
     * onShowSetCardDialog.
     */
    private SharedPreferences sharedPreferences;
    private TextView balanceTextView;
    private EditText incomeEditText;
    private EditText creditEditText;
    private EditText cashEditText;
    private EditText account_numberEditText;
    private EditText account_nameEditText;

    /**
     * Set just before the password dialog opens: true from the withdraw button, false from the
     * card-settings button. The handler's what 2 branch reads it and then clears it.
     */
    private boolean isTixianShow = false;

    /**
     * Null until the first what 0 message arrives; replaced on every later reload.
     */
    private RewardAccountData rewardAccountData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences("hunt", android.content.Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_reward_fragment, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("我的奖金");

        View backView = view.findViewById(R.id.backLayout);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area only opens the menu when hosted by HomeActivity; under any other
                // activity the click does nothing.
                if (MyRewardFragment.this.getActivity() instanceof HomeActivity) {
                    HomeActivity home = (HomeActivity) MyRewardFragment.this.getActivity();
                    home.showMenu();
                }
            }
        });
        Button rightButton = (Button) view.findViewById(R.id.rightButton);
        rightButton.setText("卡号设置");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this password check as leading to card settings rather than a withdrawal.
                isTixianShow = false;
                showInputPasswordDialog();
            }
        });
        balanceTextView = (TextView) view.findViewById(R.id.balance);
        incomeEditText = (EditText) view.findViewById(R.id.income);
        creditEditText = (EditText) view.findViewById(R.id.credit);
        cashEditText = (EditText) view.findViewById(R.id.cash);
        account_numberEditText = (EditText) view.findViewById(R.id.account_number);
        account_nameEditText = (EditText) view.findViewById(R.id.account_name);
        Button tixian = (Button) view.findViewById(R.id.tixian);
        tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cash = cashEditText.getText().toString();
                if (TextUtils.isEmpty(cash)) {
                    Toast.makeText(getActivity(), "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else {
                    // Input that is not a number is treated like empty input.
                    double c;
                    try {
                        c = Double.parseDouble(cash);
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), "请输入提现金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Worked case: 99.5 is rejected here and 150 goes on to the balance check; the
                    // minimum is compared against the parsed value, so an entry of 1e2 passes as
                    // 100.
                    if (c < 100) {
                        Toast.makeText(getActivity(), "提现金额不能少于100元", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reads the balance of the last successful account load; if none has
                        // arrived yet, the account is fetched again instead.
                        if (rewardAccountData == null) {
                            doGetAccountInfo();
                            return;
                        }
                        // The balance string is parsed the same way. With a balance of 120.5, an
                        // amount of 150 is refused, while 120.5 itself is allowed because only a
                        // strictly larger amount is blocked.
                        double d = Double.parseDouble(rewardAccountData.getBalance());
                        if (c > d) {
                            Toast.makeText(getActivity(), "提现金额不能超过余额", Toast.LENGTH_SHORT).show();
                        } else {
                            // The flag must be set before the dialog opens, since the handler
                            // reads it only when the password result comes back.
                            isTixianShow = true;
                            showInputPasswordDialog();
                        }
                    }
                }
            }
        });

        Button tixianrecord = (Button) view.findViewById(R.id.tixianrecord);
        tixianrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with startActivity, so the record screen's RESULT_OK is never delivered
                // back here.
                Intent record_intent = new Intent(getActivity(), MyRewardRecordActivity.class);
                startActivity(record_intent);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the first load after onCreateView has bound the views that the handler's what 0
        // branch writes into.
        doGetAccountInfo();
    }

    public void onShowSetCardDialog() {
        // Defaults to true, so the prompt appears after each load without a card until the user
        // taps the skip button, which stores false for good.
        boolean card_show = sharedPreferences.getBoolean("card_show", true);
        if (card_show) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Dialog_Theme));
            builder.setTitle("提示").setMessage("您是否现在添加银行卡信息？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent cardset_intent = new Intent(getActivity(), MyRewardCardSetActivity.class);
                    // Only reached from the handler's what 0 branch, so rewardAccountData is set;
                    // the account itself may still be null, in which case no id is passed.
                    if (rewardAccountData.getAccount() != null) {
                        cardset_intent.putExtra("account_id", rewardAccountData.getAccount().getAccount_id());
                    }
                    // Request code 2 makes onActivityResult reload the account when the card
                    // screen returns RESULT_OK.
                    startActivityForResult(cardset_intent, 2);
                }
            }).setNegativeButton("跳过不再提示", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("card_show", false);
                    editor.commit();
                }
            });
            // Not cancelable, so the user must pick one of the two buttons.
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Asks for the login password; a non-empty entry starts doAuth, whose reply arrives at the
     * handler. The builder's buttons close the dialog on click, so an empty entry only shows a
     * toast and the user has to open the dialog again.
     */
    private void showInputPasswordDialog() {
        final View editextView = getActivity().getLayoutInflater().inflate(R.layout.edittext_ui, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Dialog_Theme));
        builder.setTitle("提示").setView(editextView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText editText = (EditText) editextView.findViewById(R.id.edittext);
                String password = editText.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getActivity(), "请输入人人猎头登录密码", Toast.LENGTH_SHORT).show();
                } else {
                    // 密码认证
                    doAuth(password);
                }
            }
        }).setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The third item matches neither branch below, so choosing it just closes the
                // list.
                String[] items = {"手机号码找回密码", "邮箱地址找回密码", "取消"};
                new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Dialog_Theme)).setTitle("选择").setItems(items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    Intent intent = new Intent(getActivity(), MobileGetPasswordActivity.class);
                                    startActivity(intent);
                                } else if (which == 1) {
                                    Intent intent = new Intent(getActivity(), EmailGetPasswordActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }).show();
            }
        });
        builder.show();
    }

    /**
     * Builds the confirmation text from the current cash field and, when present, the stored bank
     * account; the card lines are left out if the account is null. Only reached with isTixianShow
     * true, which the withdraw button sets only after finding rewardAccountData non-null.
     */
    private void showSureDialog() {
        StringBuffer sb = new StringBuffer();
        sb.append("提现金额：").append(cashEditText.getText().toString()).append("元\n");
        RewardAccount account = rewardAccountData.getAccount();
        if (account != null) {
            sb.append("银行卡号：").append(account.getAccount_number()).append("\n");
            sb.append("发卡银行：").append(account.getBank_brand_name()).append("\n");
            sb.append("发卡地区：").append(account.getBank_province_name() + " " + account.getBank_city_name()).append("\n");
            sb.append("支行名称：").append(account.getBank_branch_name()).append("\n");
            sb.append("持卡人姓名：").append(account.getAccount_name()).append("\n");
            sb.append("联系电话：").append(account.getAccount_mobile()).append("\n");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Dialog_Theme));
        builder.setTitle("提示").setMessage(sb.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onSubmit();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Passes the raw text of the cash field to MyRewardAplayDrawAsyncTask, not the parsed number,
     * so an entry such as 150.00 goes out unchanged.
     */
    public void onSubmit() {
        String money = cashEditText.getText().toString();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.app.Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(cashEditText.getWindowToken(), 0); // 隐藏键盘
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        progressDialog.setMessage("正在提交数据...");
        progressDialog.show();
        MyRewardAplayDrawAsyncTask task = new MyRewardAplayDrawAsyncTask(handler, money);
        task.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. Request codes 1 and 2 both reload the account so the balance
        // and masked card fields reflect any change, and code 0 is ignored.
        switch (resultCode) {
            case android.app.Activity.RESULT_OK: {
                switch (requestCode) {
                    case 0:
                        break;
                    case 1: {
                        doGetAccountInfo();
                        break;
                    }
                    case 2: {
                        doGetAccountInfo();
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped, because the
            // branches below need a live activity for toasts, dialogs and intents.
            if (getActivity() == null) {
                return;
            }
            // Any message ends the current wait, whichever request produced it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 0: {
                    // Stored before the views are filled so that later withdraw checks and dialogs
                    // read this load.
                    rewardAccountData = (RewardAccountData) msg.obj;
                    balanceTextView.setText("￥" + rewardAccountData.getBalance());
                    incomeEditText.setText(rewardAccountData.getIncome() + "");
                    creditEditText.setText(rewardAccountData.getCredit() + "");
                    RewardAccount rewardAccount = rewardAccountData.getAccount();
                    // A missing account or an empty account id counts as having no card.
                    if (rewardAccount == null || TextUtils.isEmpty(rewardAccount.getAccount_id())) {
                        onShowSetCardDialog();
                    } else {
                        try {
                            String number = rewardAccount.getAccount_number();
                            // Shows only the last four digits of the number and the first
                            // character of the holder name plus two stars; for example, 6222001234
                            // is shown with the suffix 1234. A number shorter than four
                            // characters, or a null or empty number or name, throws, and the empty
                            // catch leaves the fields as they were.
                            account_numberEditText.setText("尾号" + number.substring(number.length() - 4));
                            account_nameEditText.setText(rewardAccount.getAccount_name().substring(0, 1) + "**");
                        } catch (Exception e) {

                        }
                    }
                    break;
                }
                case 1: {
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                }
                case 2: {
                    // The flag set before the password dialog picks the next step. It is cleared
                    // afterwards, so a later check defaults to card settings.
                    if (isTixianShow) {
                        showSureDialog();
                    } else {
                        Intent cardset_intent = new Intent(getActivity(), MyRewardCardSetActivity.class);
                        if (rewardAccountData != null && rewardAccountData.getAccount() != null) {
                            cardset_intent.putExtra("account_id", rewardAccountData.getAccount().getAccount_id());
                        }
                        startActivityForResult(cardset_intent, 2);
                    }
                    isTixianShow = false;
                    break;
                }
                case 3: {
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                }
                case 4: {
                    Toast.makeText(getActivity(), "您的申请已提交，请等待审核", Toast.LENGTH_LONG).show();
                    // Clears the amount and reloads so the displayed balance matches the server
                    // after the request.
                    cashEditText.setText(null);
                    doGetAccountInfo();
                    break;
                }
                case 5: {
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    };

    private void doGetAccountInfo() {
        // Not cancelable, so the screen stays blocked until the handler receives a message and
        // dismisses it.
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在获取数据...");
        progressDialog.show();
        MyRewardAccountInfoAsyncTask task = new MyRewardAccountInfoAsyncTask(handler);
        task.execute();
    }

    private void doAuth(String password) {
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在验证密码...");
        progressDialog.show();
        AuthPasswordAsyncTask task = new AuthPasswordAsyncTask(handler, password);
        task.execute();
    }
}
