/*
 * Collects an avatar, a gender and a nickname to complete a profile, and submits them through
 * ProfilePresenter2. The avatar comes from HeaderUploadDialog: its listener stores the chosen Uri
 * and previews it with Glide, and onActivityResult hands picker results back to that dialog. On
 * submit the inputs are first checked locally. ContentChecker then checks the nickname, and only
 * after that the Base64 avatar. Only when both pass is uploadAvatar posted to the UI thread.
 */
package com.torravel.shanduo.ui.entrance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.ui.person.presenter.ProfilePresenter2;
import com.torravel.shanduo.ui.person.view.DynamicView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.BitmapUtils;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.util.Dialog.HeaderUploadDialog;
import com.torravel.shanduo.util.Dialog.LoadingDialog;
import com.torravel.shanduo.util.check.ContentChecker;
import com.torravel.shanduo.wdiget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 完善个人信息界面
 */

public class CompleteActivity extends BaseActivity implements View.OnClickListener,DynamicView {

    private CircleImageView avatarView;
    private RadioButton menRadio;
    private RadioButton womenRadio;
    private EditText nicknameEdit;
    private TextView submitText;
    /**
     * 0 means no gender chosen yet. The men radio sets 2 and the women radio sets 1, and the value
     * is sent as a string.
     */
    private int gender;
    /**
     * Null until the dialog delivers a picture. Its path is used for both the preview and the
     * Base64 conversion.
     */
    private Uri imageUri;
    private HeaderUploadDialog photoDialog;



    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from the overridable newPresenter. Its return type is
        // ProfilePresenter2, which keeps the cast in onClick valid.
        return newPresenter();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, CompleteActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_complete;
    }

    @Override
    protected void initData() {
        initViews();
    }

    private void initViews(){
        avatarView = (CircleImageView) findViewById(R.id.iv_header);
        menRadio = (RadioButton) findViewById(R.id.rb_men);
        womenRadio = (RadioButton) findViewById(R.id.rb_women);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        submitText = (TextView) findViewById(R.id.tv_ok);
        photoDialog = new HeaderUploadDialog(this,1F,Gravity.BOTTOM);

        avatarView.setOnClickListener(this);
        menRadio.setOnClickListener(this);
        womenRadio.setOnClickListener(this);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String nickname = nicknameEdit.getText().toString();

                // Anything over 8 characters empties the whole field instead of trimming it:
                // typing a ninth character clears everything. The toast appears only on API 23 and
                // above.
                if(nickname.length() > 8){
                    if (Build.VERSION.SDK_INT >= 23) {
                        ToastUtil.showToast(CompleteActivity.this, "昵称过长");
                    }
                    nicknameEdit.setText("");
                }
            }
        });
        submitText.setOnClickListener(this);

        photoDialog.setOnUriSelectedListener(new HeaderUploadDialog.OnUriSelectedListener() {
            @Override
            public void onUriSelected(Uri uri) {
                // A null Uri is ignored, so the previous choice and its preview stay.
                if(uri != null){
                    LogUtil.log("selecturi",uri.toString());
                    imageUri = uri;
                    RequestOptions mRequestOption=new RequestOptions();
                    mRequestOption.placeholder(R.drawable.user_default);
                    Glide.with(CompleteActivity.this)
                            .load(imageUri.getPath())
                            .apply(mRequestOption)
                            .into(avatarView);
                }
            }
        });
    }
    protected ProfilePresenter2 newPresenter() {
        return new ProfilePresenter2();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_header:
                // A dialog that is already showing is dismissed first, so show() always starts it
                // fresh.
                if (photoDialog != null) {
                    if(photoDialog.isShowing()){
                        photoDialog.dismiss();
                    }

                }
                photoDialog.show();
                break;
            case R.id.rb_men:
                // The two radios are set by hand so that only one stays checked.
                menRadio.setChecked(true);
                womenRadio.setChecked(false);
                gender = 2;
                break;
            case R.id.rb_women:
                menRadio.setChecked(false);
                womenRadio.setChecked(true);
                gender = 1;
                break;
            case R.id.tv_ok:

                // Declared final so the nested callbacks can use it, and trimmed so a nickname of
                // only spaces counts as empty.
                final String nickname = nicknameEdit.getText().toString().trim();
                // Checks run in order: photo, then gender, then nickname. The first one that fails
                // shows its toast and stops the submit.
                if(imageUri == null || CommonUtils.isEmptyString(imageUri.toString())){
                    ToastUtil.showToast(CompleteActivity.this,"你还没有上传照片哟");
                    return;
                }
                if(gender == 0){
                    ToastUtil.showToast(CompleteActivity.this,"你还没有选择性别哟");
                    return;
                }
                if(CommonUtils.isEmptyString(nickname)){
                    ToastUtil.showToast(CompleteActivity.this,"你还没有设置昵称哟");
                    return;
                }


                //检查内容合法性（通过后，再检查上传的图片）
                ContentChecker.checkText("login_"+System.currentTimeMillis(), nickname, new ContentChecker.CheckCallback() {
                    @Override
                    public void onPass() {
                        //通过后再检查图片
                        String avatarImage = BitmapUtils.fileToBase64(imageUri.getPath());
                        if(avatarImage == null){
                            //重新选择
                            submitText.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(CompleteActivity.this,"请重新选择图片");
                                }
                            });
                            return;
                        }
                        // The limit applies to the Base64 length, 5 × 1024 × 1024 = 5,242,880
                        // characters. Base64 is about 4/3 of the raw size, so the largest file
                        // that passes is about 3.9 million bytes.
                        if(avatarImage.length() > 1024*1024*5){
                            submitText.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(CompleteActivity.this,"图片过大，请重新选择");
                                }
                            });
                            return;
                        }
                        List<String> images = new ArrayList<>();
                        images.add(avatarImage);

                        // The image check starts only from inside the text check's onPass, so the
                        // two checks run one after the other.
                        ContentChecker.checkImages("login_"+System.currentTimeMillis(), images, new ContentChecker.CheckCallback() {
                            @Override
                            public void onPass() {
                                submitText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ProfilePresenter2) presenter).uploadAvatar(imageUri,gender+"",nickname);
                                    }
                                });

                            }

                            @Override
                            public void onReject() {
                                submitText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(CompleteActivity.this,"图片审核不通过");
                                    }
                                });



                            }
                        });
                    }

                    @Override
                    public void onReject() {
                        submitText.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(CompleteActivity.this,"包含敏感信息，请检查后重发");
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if (photoDialog != null) {
            if(photoDialog.isShowing()){
                photoDialog.dismiss();
            }

        }
        photoDialog = null;
        // Also closes a loading dialog that is still open, for example if the screen closes during
        // an upload.
        LoadingDialog.dismiss(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no Intent is dropped before it reaches the dialog.
        if(data == null){
            return;
        }
        // Request codes 2 to 4 go to the dialog's imageUploader and 188 goes to handlePickResult.
        // Any other code is ignored.
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
                photoDialog.imageUploader.handleActivityResult(this, requestCode, resultCode, data);
                break;
            case 188:
                photoDialog.handlePickResult(data);
                break;

        }


    }

    @Override
    public void showParams(Map<String, String> params) {

    }

    /**
     * The presenter's success signal. It marks the profile complete through the "isfull" flag,
     * opens MainActivity and closes this screen.
     */
    @Override
    public void onUpdateSuccess() {
        Prefs.putString("isfull","1");
        MainActivity.launch(this);
        this.finish();
    }

    @Override
    public void showMessage(String error) {
        // Error text from the presenter is shown as a toast.
        ToastUtil.showToast(CompleteActivity.this,error);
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
    public void showEmpty() {
    }
}
