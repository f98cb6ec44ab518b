/*
 * Screen for resetting a password by phone. The user enters an 11-digit number, requests an SMS
 * code, types the 4-digit code and a new password of 6 to 16 characters, then submits. Text
 * watchers give live hints while typing, and the click handler runs the final checks before
 * calling the LoginPresenter held in the inherited presenter field. The presenter reports back
 * through the LoginView methods, which here only show toasts and a loading dialog. A 60-second
 * countdown replaces the get-code button after each request and brings it back when it ends.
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
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.ui.login.presenter.LoginPresenter;
import com.torravel.shanduo.ui.login.view.LoginView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.Dialog.LoadingDialog;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener, LoginView {

    private ImageView ivBack;
    private EditText etPhone;
    private ImageView ivClearPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private CountdownView countdown;
    private EditText etPassword;
    private ImageView ivSeePassword;
    private Button btFind;
    /**
     * Starts false to match the masked state, so the first tap on the eye icon reveals the
     * password.
     */
    private boolean passwordVisible = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initData() {
        // All views must be found before the listeners below are attached to them.
        ivBack = findViewById(R.id.iv_back);
        etPhone = findViewById(R.id.et_find_phone);
        ivClearPhone = findViewById(R.id.iv_find_clear);
        etCode = findViewById(R.id.et_find_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        countdown = findViewById(R.id.countdown);
        etPassword = findViewById(R.id.et_find_password);
        ivSeePassword = findViewById(R.id.iv_find_see);
        btFind = findViewById(R.id.bt_find);

        ivBack.setOnClickListener(this);
        ivClearPhone.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivSeePassword.setOnClickListener(this);
        btFind.setOnClickListener(this);

        // The clear icon shows whenever the field has text. The get-code label turns
        // accent-coloured at exactly 11 characters, and turns grey with a toast once the text goes
        // past 11.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = etPhone.getText().toString();
                if (phone.length() > 0) {
                    ivClearPhone.setVisibility(View.VISIBLE);
                } else {
                    ivClearPhone.setVisibility(View.GONE);
                }
                if (phone.length() == 11) {
                    tvGetCode.setTextColor(getResources().getColor(R.color.colorAccent));
                }
                if (phone.length() > 11) {
                    tvGetCode.setTextColor(getResources().getColor(R.color.text_h2));
                    ToastUtil.showToast(FindPasswordActivity.this, "请检查手机号");
                }
            }
        });
        // Cuts the code back to 4 characters. The setText call fires this watcher again, but the
        // second pass sees 4 characters and stops, so it does not loop.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = etCode.getText().toString();
                if (code.length() > 4) {
                    ToastUtil.showToast(FindPasswordActivity.this, "请输入正确的验证码");
                    etCode.setText(code.substring(0, 4));
                }
            }
        });
        // Only warns when the password passes 16 characters and does not trim it. The length is
        // enforced in the submit checks.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = etPassword.getText().toString();
                if (password.length() > 16) {
                    ToastUtil.showToast(FindPasswordActivity.this, "密码过长");
                }
            }
        });

        // Brings the get-code label back once the countdown finishes, so another code can be
        // requested.
        countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                tvGetCode.setVisibility(View.VISIBLE);
                countdown.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createForgetPasswordPresenter. Its LoginPresenter return type guarantees
        // that the casts in onClick succeed, even for an override.
        return createForgetPasswordPresenter();
    }

    protected LoginPresenter createForgetPasswordPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_find_clear:
                etPhone.setText("");
                break;
            // The number is trimmed before the 11-character check. On success the label is hidden
            // and a 60000 ms (60 s) countdown starts before the request is sent, so the label
            // cannot be tapped again while the request runs.
            case R.id.tv_get_code:
                String phone = etPhone.getText().toString().trim();
                if (phone.length() != 11) {
                    ToastUtil.showToast(FindPasswordActivity.this, "请检查手机号");
                    return;
                }
                tvGetCode.setVisibility(View.GONE);
                countdown.setVisibility(View.VISIBLE);
                countdown.start(60000L);

                ((LoginPresenter) presenter).requestSmsCode(1, phone, SystemUtils.getDeviceId(this));
                break;
            // Each tap flips both the icon and the input type, then the flag, so the icon always
            // reflects the state the field was just put in.
            case R.id.iv_find_see:
                //显示->不显示通过EditText.setInputType设置为InputType.TYPE_TEXT_VARIATION_PASSWORD
                if (passwordVisible) {
                    ivSeePassword.setImageResource(R.drawable.login_close);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //不显示->显示通过EditText.setInputType设置为InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                else {
                    ivSeePassword.setImageResource(R.drawable.login_open);
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                passwordVisible = !passwordVisible;
                break;
            // Empty checks run before length checks, and each failure returns after one toast. For
            // example, the 10-character phone "1380013800" passes the empty check and then fails
            // the 11-character check. The password must be 6 to 16 characters after trimming, both
            // ends included.
            case R.id.bt_find:
                String findPhone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (CommonUtils.isEmptyString(findPhone)) {
                    ToastUtil.showToast(FindPasswordActivity.this, "请输入手机号");
                    return;
                }
                if (CommonUtils.isEmptyString(code)) {
                    ToastUtil.showToast(FindPasswordActivity.this, "请输入验证码");
                    return;
                }
                if (CommonUtils.isEmptyString(password)) {
                    ToastUtil.showToast(FindPasswordActivity.this, "请输入密码");
                    return;
                }
                if (findPhone.length() != 11) {
                    ToastUtil.showToast(FindPasswordActivity.this, "请输入正确手机号");
                    return;
                }
                if (code.length() != 4) {
                    ToastUtil.showToast(FindPasswordActivity.this, "请输入正确验证码");
                    return;
                }
                if (password.length() < 6 || password.length() > 16) {
                    ToastUtil.showToast(FindPasswordActivity.this, "请输入正确密码");
                    return;
                }
                // resetPassword takes the phone, then the password, then the code, which is not
                // the order the fields were read in.
                String deviceId = SystemUtils.getDeviceId(this);
                ((LoginPresenter) presenter).resetPassword(findPhone, password, code, deviceId);
                break;
        }
    }

    /**
     * The isfull argument is ignored, and the activity stays open after the success toast.
     */
    @Override
    public void onLoginSuccess(String isfull) {
        // Shows a success message ("set, please go log in").
        ToastUtil.showToast(FindPasswordActivity.this, "设置成功，请前往登录");
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(FindPasswordActivity.this, message);
    }

    /**
     * LoadingDialog is keyed by this activity in both show and dismiss.
     */
    @Override
    public void showLoading() {
        LoadingDialog.show(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(this);
    }
}
