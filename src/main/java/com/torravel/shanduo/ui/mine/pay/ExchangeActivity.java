/*
 * Lets the user turn an available balance into a withdrawal to an Alipay account. On start it
 * reads the balance from the launching intent, splits it into whole multiples of a stored rate,
 * and offers those multiples as selectable amounts; if none fits, the form is disabled. Tapping
 * submit first checks a stored verification flag, then validates amount, account, name and phone,
 * and passes them to WithdrawPresenter. The presenter answers through MessageView: onSuccess swaps
 * the form for a confirmation panel, and onFailure shows a toast.
 */
package com.torravel.shanduo.ui.mine.pay;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.ui.entrance.WebActivity;
import com.torravel.shanduo.ui.mine.account.WithdrawPresenter;
import com.torravel.shanduo.ui.mine.adapter.ExchangeAdapter;
import com.torravel.shanduo.ui.mine.view.MessageView;
import com.torravel.shanduo.ui.person.RealAuthActivity;
import com.torravel.shanduo.util.Dialog.CommonDialog;
import com.torravel.shanduo.util.AppUtils;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.DinProBoldTextView;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener, MessageView {

    private ImageView ivBack;
    private TextView tvRecord;
    private DinProBoldTextView tvMoney;
    private ImageView ivQuestion;
    private TextView tvTips;
    private RecyclerView recyclerView;

    private EditText etAliAccount;
    private EditText etAliUsername;
    private EditText etPhone;
    private Button btnExchange;

    /**
     * Set only when an amount is tapped in the list; it is the value sent to the presenter and
     * shown again on the confirmation panel.
     */
    private String selectedAmount; // 选择的提现金额
    /**
     * Read from the "money" intent extra, and 0 when that extra is absent.
     */
    private float money = 0f; // 可提现金额
    private CommonDialog authDialog;
    /**
     * Whole multiples of the withdrawal rate, from one rate up to the largest multiple that fits
     * in money.
     */
    private List<String> amounts; // 提现金额列表

    // 提现信息框
    private TextView tvBar;
    private LinearLayout formLayout;
    private LinearLayout successLayout;
    private TextView tvSuccessMoney;
    private TextView tvSuccessChannel;
    private TextView tvSuccessAccount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange;
    }

    @Override
    protected BasePresenter createPresenter() {
        // onClick casts presenter to WithdrawPresenter, so an override of newPresenter still has
        // to return that type.
        return newPresenter();
    }

    @Override
    protected void initData() {
        // Views must be bound first because loadAmounts writes to tvMoney, tvTips, recyclerView
        // and the form fields.
        bindViews();
        loadAmounts();
    }

    private void loadAmounts() {
        Intent intent = getIntent();
        money = intent.getFloatExtra("money", 0f);
        tvMoney.setText(money + "");
        amounts = new ArrayList<String>();
        // 提现倍率
        int moneyrate= Integer.parseInt(Prefs.getString("moneyrate", "50"));
        // The cast applies to money before the integer division, so fractions are dropped: money
        // 175.5 with rate 50 gives 175 / 50 = 3.
        int size = (int) money / moneyrate;
        // 计算可用提现金额
        for (int i = 1; i <= size; i++) {
            amounts.add(i * moneyrate + "");
        }
        // With no amount available, every field and the submit button are disabled, so the submit
        // branch of onClick can't be reached from this screen.
        if(amounts.size() > 0) {
            tvTips.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ExchangeAdapter adapter = new ExchangeAdapter(amounts);
            recyclerView.setAdapter(adapter);
            adapter.SetOnItemClickListener(new ExchangeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The last tap wins, and nothing clears the selection afterwards.
                    selectedAmount = ""+amounts.get(position);
                }
            });
        } else {
            tvTips.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            etAliAccount.setEnabled(false);
            etAliUsername.setEnabled(false);
            etPhone.setEnabled(false);
            btnExchange.setEnabled(false);
        }

    }

    private void bindViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        tvMoney = (DinProBoldTextView) findViewById(R.id.tv_money);
        ivQuestion = (ImageView) findViewById(R.id.iv_question);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        etAliAccount = (EditText) findViewById(R.id.et_ali_account);
        etAliUsername = (EditText) findViewById(R.id.et_ali_username);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnExchange = (Button) findViewById(R.id.btn_exchange);

        // 提现信息框
        tvBar = (TextView) findViewById(R.id.tv_bar);
        formLayout = (LinearLayout) findViewById(R.id.form);
        successLayout = (LinearLayout) findViewById(R.id.ll_success);
        tvSuccessMoney = (TextView) findViewById(R.id.tv_success_money); // 提现金额
        tvSuccessChannel = (TextView) findViewById(R.id.tv_success_channel); // 提现方式
        tvSuccessAccount = (TextView) findViewById(R.id.tv_success_account); // 提现账号

        // The amount choices scroll horizontally.
        LinearLayoutManager manager = new LinearLayoutManager(ExchangeActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        ivBack.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        ivQuestion.setOnClickListener(this);
        etAliAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etAliUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is only a warning: the toast fires on each edit while the text is longer
                // than 11 characters, but the input is not cut. The hard length check happens on
                // submit.
                String phone = etPhone.getText().toString();
                if (phone.length() > 11) {
                    ToastUtil.showToast(ExchangeActivity.this, "请检查手机号");
                }
            }
        });
        btnExchange.setOnClickListener(this);

        // The form starts visible and the confirmation panel hidden, until onSuccess swaps them.
        formLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
    }

    protected WithdrawPresenter newPresenter() {
        return new WithdrawPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_record:
                Intent intent = new Intent(this, RecordActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_question:
                // The sid parameter joins the user id, device id, platform, app version, channel
                // id and a fixed tag with '#'. CryptoUtils AES-encrypts that string with the
                // stored token as the key, and the token is also sent in plain text beside it.
                String strEncode = CryptoUtils.aesEncryptString(UserSession.getInstance().getUserId()
                        +"#"+SystemUtils.getDeviceId(MyApplication.appContext)+"#Android#"+ AppUtils.getAppVersionName(this)+"#" + MyApplication.channelId + "#shanduo",Prefs.getString("Token"));
                String surl= ApiClient.BASE_URL+"shuoming/?mode=exchange&token="+Prefs.getString("Token")+"&sid="+strEncode;
                WebActivity.start(this, surl, "提现说明");
                break;
            case R.id.btn_exchange:
                // Only a stored value of exactly "1" counts as verified. Any other value opens a
                // dialog that offers RealAuthActivity instead of submitting.
                if (!Prefs.getString("Isauth").equals("1")) {
                    authDialog = new CommonDialog(this, 1.0f, Gravity.CENTER);
                    authDialog.setMessage("您还未认证，请优先认证！");
                    authDialog.setOkText("马上认证");
                    authDialog.setCancelText("取消");
                    authDialog.setListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void cancel() {
                            authDialog.dismiss();
                        }

                        @Override
                        public void ok() {
                            authDialog.dismiss();
                            Intent intent = new Intent(ExchangeActivity.this, RealAuthActivity.class);
                            startActivity(intent);
                        }
                    });
                    authDialog.show();
                } else {

                    // Inputs are trimmed, so a field holding only spaces counts as empty, and
                    // surrounding spaces are not sent.
                    String account = etAliAccount.getText().toString().trim();
                    String username = etAliUsername.getText().toString().trim();
                    String phone = etPhone.getText().toString().trim();

                    // The checks run in order (amount, account, name, phone) and stop at the first
                    // failure with a toast.
                    if (CommonUtils.isEmptyString(selectedAmount)) {
                        ToastUtil.showToast(ExchangeActivity.this, "提现金额不能为空");
                        return;
                    }

                    if (CommonUtils.isEmptyString(account)) {
                        ToastUtil.showToast(ExchangeActivity.this, "支付宝账号不能为空");
                        return;
                    }

                    if (CommonUtils.isEmptyString(username)) {
                        ToastUtil.showToast(ExchangeActivity.this, "支付宝名字不能为空");
                        return;
                    }

                    if (CommonUtils.isEmptyString(phone)) {
                        ToastUtil.showToast(ExchangeActivity.this, "手机号不能为空");
                        return;
                    } else {
                        // Only the length of the trimmed text is checked: 10 characters fail, and
                        // any 11 characters pass, whether or not they are digits.
                        if (phone.length() != 11) {
                            ToastUtil.showToast(ExchangeActivity.this, "无效手机号");
                            return;
                        }
                    }
                    ((WithdrawPresenter) presenter).withdrawCash(selectedAmount, account, username, phone);
                    break;
                }
        }
    }

    @Override
    public void onSuccess(String account) {
        // Hiding the form stops a second submission from this screen while the confirmation is
        // shown.
        formLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);

        // The presenter passes back the Alipay account that was entered.
        tvSuccessAccount.setText(account);
        tvSuccessChannel.setText("支付宝");
        // The amount comes from this activity's own selection, because the presenter returns only
        // the account.
        tvSuccessMoney.setText(selectedAmount);

        // The title and record link change together with the panel, so the screen stays in its
        // success state until it is closed.
        tvBar.setText("提现成功");
        tvRecord.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(String msg) {
        // The form stays as it was, so the user can correct a field and submit again.
        ToastUtil.showToast(this, msg);

    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first and the reference is dropped.
        if (authDialog != null && authDialog.isShowing()) authDialog.dismiss();
        authDialog = null;
        super.onDestroy();
    }
}
