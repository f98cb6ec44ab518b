/*
 * Runs real-person verification: the user captures a face photo in FaceVerifyActivity and, when
 * the stored isbind value is "0", must also enter a phone number and a four-character code
 * requested through bindAccount. Stored preferences decide the start screen: the phone section
 * shows only when isbind is "0", and the form shows instead of the success panel only when Isauth
 * is "0" or "3". The header image checks camera and storage permission before launching capture,
 * and the returned image URI is kept in imageUrl. Commit validates the fields, saves that URI to a
 * file and sends it through BindPresenter, which answers through showAuthSubmitted or showMessage.
 */
package com.torravel.shanduo.ui.person;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.ui.person.presenter.BindPresenter;
import com.torravel.shanduo.ui.person.view.ProgressView;
import com.torravel.shanduo.util.BitmapUtils;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.Dialog.LoadingDialog;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.bumptech.glide.Glide;

import io.rong.imkit.utilities.PermissionCheckUtil;

public class RealAuthActivity extends BaseActivity implements View.OnClickListener, ProgressView {

    private ImageView backView;
    private EditText phoneEdit, codeEdit;
    private ImageView clearPhoneView, headerView;
    private TextView getCodeView, commitView;
    private CountdownView countdownView;
    private LinearLayout phoneLayout, successLayout, formLayout;

    /**
     * Device id, or the stored user id when no device id is available; it is sent with both the
     * code request and the bind submission.
     */
    private String udid;
    /**
     * Set only by a capture result with a non-empty Url; while it is empty, both commit paths stop
     * with a toast.
     */
    private String imageUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_auth;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createActivityPresenter();
    }

    @Override
    protected void initData() {
        initViews();

        udid = SystemUtils.getDeviceId(this);
        // Concatenating with an empty string keeps udid a String whatever Prefs returns.
        if (CommonUtils.isEmptyString(udid)) {
            udid = "" + Prefs.getString("userid");
        }
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_real_phone);
        successLayout = (LinearLayout) findViewById(R.id.ll_success);
        formLayout = (LinearLayout) findViewById(R.id.ll_form);
        phoneEdit = (EditText) findViewById(R.id.et_real_phone);
        clearPhoneView = (ImageView) findViewById(R.id.iv_real_clear);
        codeEdit = (EditText) findViewById(R.id.et_real_code);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        countdownView = (CountdownView) findViewById(R.id.countdown);
        headerView = (ImageView) findViewById(R.id.iv_header);
        commitView = (TextView) findViewById(R.id.tv_commit);

        backView.setOnClickListener(this);
        clearPhoneView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        headerView.setOnClickListener(this);
        commitView.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows whenever the field has text; more than 11 characters only
                // triggers a warning and the text is kept.
                String s2 = phoneEdit.getText().toString();
                if (s2.length() > 0) {
                    clearPhoneView.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneView.setVisibility(View.GONE);
                }
                if (s2.length() > 11) {
                    ToastUtil.showToast(RealAuthActivity.this, "请检查手机号");
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s2 = codeEdit.getText().toString();
                // setText runs this watcher again, which then sees 4 characters and stops, so an
                // overflow is cut once; typing "12345" leaves "1234".
                if (s2.length() > 4) {
                    ToastUtil.showToast(RealAuthActivity.this, "请输入正确的验证码");
                    codeEdit.setText(s2.substring(0, 4));
                }
            }
        });
        // When the countdown ends, the get-code button comes back.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView view) {
                getCodeView.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        });

        String isbind = Prefs.getString("isbind");
        if (isbind.equals("0")) {
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }

        // showAuthSubmitted stores "2", which falls into the else branch, so later visits open on
        // the success panel.
        String Isauth = Prefs.getString("Isauth");
        if (Isauth.equals("0") || Isauth.equals("3")) {
            formLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
        } else {
            formLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
        }
    }

    protected BindPresenter createActivityPresenter() {
        return new BindPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_real_clear:
                phoneEdit.setText("");
                break;
            case R.id.iv_header:
                String[] permission = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                // Launches capture at once if both permissions are already granted; otherwise
                // onRequestPermissionsResult launches it after the user answers.
                if (PermissionCheckUtil.checkPermissions(this, permission)) {
                    startActivityForResult(new Intent(this, FaceVerifyActivity.class), 188);
                } else {
                    PermissionCheckUtil.requestPermissions(this, permission, 101);
                }
                break;
            case R.id.tv_get_code:
                String s = phoneEdit.getText().toString().trim();
                // The trimmed input must be exactly 11 characters; a 10-character entry is
                // rejected before the countdown starts.
                if (s.length() != 11) {
                    ToastUtil.showToast(this, "请检查手机号");
                    return;
                }
                // The button is hidden and the 60 000 ms countdown starts before bindAccount is
                // sent, so it runs regardless of how the request turns out.
                getCodeView.setVisibility(View.GONE);
                countdownView.setVisibility(View.VISIBLE);
                countdownView.start(60000L);
                ((BindPresenter) presenter).bindAccount(s, udid);
                break;
            case R.id.tv_commit:
                String isbind = Prefs.getString("isbind");
                if (isbind.equals("0")) { // 没有绑定
                    String phone = phoneEdit.getText().toString().trim();
                    String code = codeEdit.getText().toString().trim();

                    // Checks run in order: empty fields first, then lengths, then the photo, so
                    // only the first failing check's toast is shown.
                    if (CommonUtils.isEmptyString(phone)) {
                        ToastUtil.showToast(this, "请输入手机号");
                        return;
                    }
                    if (CommonUtils.isEmptyString(code)) {
                        ToastUtil.showToast(this, "请输入验证码");
                        return;
                    }
                    if (phone.length() != 11) {
                        ToastUtil.showToast(this, "请输入正确手机号");
                        return;
                    }
                    if (code.length() != 4) {
                        ToastUtil.showToast(this, "请输入正确验证码");
                        return;
                    }
                    if (CommonUtils.isEmptyString(imageUrl)) {
                        ToastUtil.showToast(this, "还没有上传照片哟");
                        return;
                    }
                    // The loading dialog is shown before the save; each exit after this either
                    // dismisses it here or leaves that to showAuthSubmitted or showMessage.
                    LoadingDialog.show(this);
                    String filePath = BitmapUtils.saveUriToFile(imageUrl);
                    // An empty path from the save is reported as missing read and write
                    // permission.
                    if (CommonUtils.isEmptyString(filePath)) {
                        LoadingDialog.dismiss(this);
                        ToastUtil.showToast(this, "请打开手机读写权限");
                        return;
                    }
                    ((BindPresenter) presenter).submitBindInfo(udid, Prefs.getString("login_openid"), phone, code, filePath);
                } else { // 绑定了
                    // An already-bound account needs only the captured photo before uploadAuth.
                    if (CommonUtils.isEmptyString(imageUrl)) {
                        ToastUtil.showToast(this, "还没有上传照片哟");
                        return;
                    }
                    LoadingDialog.show(this);
                    String filePath = BitmapUtils.saveUriToFile(imageUrl);
                    if (CommonUtils.isEmptyString(filePath)) {
                        LoadingDialog.dismiss(this);
                        ToastUtil.showToast(this, "请打开手机读写权限");
                        return;
                    }
                    ((BindPresenter) presenter).uploadAuth(filePath);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, and so is an empty Url extra, which leaves any
        // earlier photo and imageUrl in place.
        if (requestCode == 188 && data != null) {
            String imageUrl = data.getExtras().getString("Url");
            if (CommonUtils.isEmptyString(imageUrl)) {
                return;
            }
            Glide.with(this)
                    .load(imageUrl)
                    .into(headerView);
            this.imageUrl = imageUrl;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Rechecks every requested permission without looking at the request code; if all are
        // granted, capture starts the same way as from the header tap.
        if (PermissionCheckUtil.checkPermissions(this, permissions)) {
            startActivityForResult(new Intent(this, FaceVerifyActivity.class), 188);
        } else {
            PermissionCheckUtil.showRequestPermissionFailedAlter(this, "不开启摄像头权限无法正常使用");
        }
    }

    /**
     * Closes the dialog, stores Isauth "2" and switches to the success panel.
     */
    @Override
    public void showAuthSubmitted() {
        LoadingDialog.dismiss(this);
        Prefs.putString("Isauth", "2");
        formLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        // Closes the loading dialog; concatenating with an empty string turns a null message into
        // the text "null".
        LoadingDialog.dismiss(this);
        ToastUtil.showToast(this, "" + message);
    }

}
