/*
 * Handles sign-up with a phone number, a four-digit SMS code and a password, reporting back
 * through the same LoginView callbacks and LoginPresenter as the login screen. Tapping the
 * get-code text swaps it for a 60-second countdown and asks the presenter for a code; when the
 * countdown ends, the text comes back. The register button checks all three fields locally before
 * calling registerAccount, and after success the isfull value decides between CompleteActivity and
 * MainActivity. Both the back arrow and the system back key relaunch LoginActivity, because that
 * screen finishes itself when it opens this one.
 */
package com.torravel.shanduo.ui.login;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.ui.entrance.CompleteActivity;
import com.torravel.shanduo.ui.entrance.MainActivity;
import com.torravel.shanduo.ui.entrance.WebActivity;
import com.torravel.shanduo.ui.login.presenter.LoginPresenter;
import com.torravel.shanduo.ui.login.view.LoginView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.Dialog.LoadingDialog;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener, LoginView {

    private ImageView       backButton;
    private EditText        phoneEdit;
    private ImageView       clearPhoneButton;
    private EditText        codeEdit;
    private TextView        getCodeView;
    private CountdownView   countdownView;
    private EditText        passwordEdit;
    private ImageView       seePasswordButton;
    private Button          registerButton;
    private TextView        tipView;

    /**
     * Whether the password field shows plain text; it starts hidden and flips on each tap of the
     * eye icon.
     */
    private boolean         passwordVisible = false;
    /**
     * Read once in initData and sent with both the SMS code request and the registration.
     */
    private String          deviceId;

    @Override
    protected BasePresenter createPresenter() {
        return createRegisterPresenter();
    }

    @Override
    protected void initData() {
        deviceId = SystemUtils.getDeviceId(this);
        backButton = findViewById(R.id.iv_back);
        phoneEdit = findViewById(R.id.et_rigster_phone);
        clearPhoneButton = findViewById(R.id.iv_rigster_clear);
        codeEdit = findViewById(R.id.et_rigster_code);
        getCodeView = findViewById(R.id.tv_get_code);
        countdownView = findViewById(R.id.countdown);
        passwordEdit = findViewById(R.id.et_rigster_password);
        seePasswordButton = findViewById(R.id.iv_rigster_see);
        registerButton = findViewById(R.id.bt_rigster);
        tipView = findViewById(R.id.tv_rigster_tip);

        backButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        seePasswordButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        tipView.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = phoneEdit.getText().toString();
                if (s.length() >0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                // The get-code text turns the primary colour when the number reaches exactly 11
                // characters, and grey with a toast past 11. The colour changes only at those
                // lengths, and nothing is truncated.
                if(s.length() == 11){
                    getCodeView.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                if(s.length() > 11){
                    getCodeView.setTextColor(getResources().getColor(R.color.text_h3));
                    ToastUtil.showToast((RegisterActivity.this),"请检查手机号");
                }

            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = codeEdit.getText().toString();
                // Codes longer than four characters are cut to the first four, so "12345" becomes
                // "1234". setText runs this watcher again, but at length 4 it does nothing, so
                // there is no loop.
                if(s.length()>4){
                    ToastUtil.showToast(RegisterActivity.this,"请输入正确的验证码");
                    codeEdit.setText(s.substring(0, 4));
                }

            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = passwordEdit.getText().toString();
                if(s.length()>16){
                    ToastUtil.showToast(RegisterActivity.this,"密码过长");
                }
            }
        });

        // Brings the get-code text back once the countdown finishes, so another code can be
        // requested.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                getCodeView.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    protected LoginPresenter createRegisterPresenter() {
        return new LoginPresenter();
    }

    /**
     * Same routing as LoginActivity: an isfull of "0" opens CompleteActivity and keeps this
     * screen, and anything else opens MainActivity and finishes it. isfull must be non-null.
     */
    @Override
    public void onLoginSuccess(String isfull) {
        if(isfull.equals("0")){
            CompleteActivity.start(this);
        }else {
            MainActivity.launch(this);
            finish();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(this, "" + message);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checking stops at the first failure: empty phone, empty code, empty password, phone
            // not 11 characters, password outside 6 to 16. The code is only checked for being
            // non-empty; its four-character limit comes from the watcher. All fields are trimmed
            // first.
            case R.id.bt_rigster:
                String userphone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                String pwd = passwordEdit.getText().toString().trim();
                if (CommonUtils.isEmptyString(userphone)) {
                    ToastUtil.showToast(this, "请输入手机号");
                    return;
                }
                if (CommonUtils.isEmptyString(code)) {
                    ToastUtil.showToast(this, "请输入验证码");
                    return;
                }
                if (CommonUtils.isEmptyString(pwd)) {
                    ToastUtil.showToast(this, "请输入密码");
                    return;
                }
                if (userphone.length() != 11) {
                    ToastUtil.showToast(this, "请输入正确手机号");
                    return;
                }
                if (pwd.length() < 6 || pwd.length() > 16) {
                    ToastUtil.showToast(this, "请输入正确密码");
                    return;
                }
                ((LoginPresenter) presenter).registerAccount(deviceId, userphone, pwd, code);
                break;
            // LoginActivity finished when it opened this screen, so it is relaunched here; its
            // CLEAR_TOP and SINGLE_TOP flags reuse an existing instance if there is one.
            case R.id.iv_back:
                LoginActivity.launch(this);
                finish();
                break;
            // Only an 11-character number gets a code. The text is hidden and a 60,000 ms
            // countdown starts before the request is made, so the get-code text stays unavailable
            // for the full minute whether or not the request succeeds.
            case R.id.tv_get_code:
                String phone = phoneEdit.getText().toString().trim();
                if(phone.length()!=11){
                    ToastUtil.showToast(this,"请检查手机号");
                    return;
                }
                getCodeView.setVisibility(View.GONE);
                countdownView.setVisibility(View.VISIBLE);
                countdownView.start(1000*60);
                ((LoginPresenter) presenter).requestSmsCode(0, phone, deviceId);
            break;
            case R.id.iv_rigster_clear:
                phoneEdit.setText("");
                break;
            // Same switch as on the login screen: the icon matches the state being entered, and
            // passwordVisible flips after the input type is set.
            case R.id.iv_rigster_see:
                if (passwordVisible) {
                    seePasswordButton.setImageResource(R.drawable.login_close);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    seePasswordButton.setImageResource(R.drawable.login_open);
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                passwordVisible = !passwordVisible;
                break;
            // Opens the registration agreement page in WebActivity.
            case R.id.tv_rigster_tip:
                WebActivity.start(this,"https://app.sample-host.example/protocol/","注册协议");
                break;
        }
    }

    /**
     * Replaces the default back behaviour with the same relaunch as the back arrow, so leaving
     * this screen always returns to login.
     */
    @Override
    public void onBackPressed() {
        LoginActivity.launch(this);
        finish();
    }
}
