/*
 * Settings screen that opens other settings screens, sets private media prices, clears the cache
 * and confirms logout. findViews looks up each row and makes this activity its click listener, and
 * onClick dispatches by view id. initData builds the two price dialogs once and reuses them, while
 * the exit dialog is rebuilt on every tap. A price pick goes to the ProfilePresenter2 that
 * buildPresenter returns, and its results come back through the DynamicView callbacks such as
 * showMessage. Confirming logout only sends the "SHANDUO_EXIT" broadcast for receivers to act on.
 * onStop dismisses any dialog still showing.
 */
package com.torravel.shanduo.ui.mine.setting;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.ui.person.presenter.ProfilePresenter2;
import com.torravel.shanduo.ui.person.view.DynamicView;
import com.torravel.shanduo.util.Dialog.CommonDialog;
import com.torravel.shanduo.util.Dialog.PostageDialog;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.SwitchButton.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, DynamicView {

    private ImageView backButton; //返回按钮
    private LinearLayout notifyLayout; //通知面板布局
    private LinearLayout invisibleLayout; //隐身设置布局
    private LinearLayout hideLayout; //信息隐藏布局
    private LinearLayout noDisturbLayout; //消息免打扰布局
    private LinearLayout privatePhotoLayout; //私照可见等级布局
    private LinearLayout privateVideoLayout; //私密vip布局
    private View privateVideoLine;
    private LinearLayout blacklistLayout; //黑名单布局
    private LinearLayout beautyLayout; //美颜开关布局
    private SwitchButton beautyToggle; //美颜开关
    private LinearLayout clearCacheLayout; //清除缓存布局
    private TextView cacheSizeText; //缓存大小显示文本
    private LinearLayout aboutUsLayout; //关于我们布局
    private LinearLayout exitLayout; //退出登录布局
    private TextView exitText; //退出登录文本

    /**
     * Created once in initData and shown again on each tap of its row. Its starting selection is
     * read from Prefs only when it is built.
     */
    private PostageDialog privateVideoDialog; //私密视频价格设置对话框
    private PostageDialog privatePhotoDialog; //私密图片价格设置对话框
    /**
     * Null until the first logout tap. Each tap replaces it with a new dialog, which is why onStop
     * checks it for null.
     */
    private CommonDialog exitDialog; //退出登录对话框

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }


    @Override
    protected BasePresenter createPresenter() {
        // Goes through buildPresenter so a subclass can override it to supply a different
        // ProfilePresenter2.
        return buildPresenter();
    }

    @Override
    protected void initData() {
        // findViews must run first, because showCacheSize writes to cacheSizeText, which findViews
        // assigns.
        findViews();
        showCacheSize();
        // The boolean chooses which Prefs key seeds the selection and which argument of
        // updateSecretMedia gets the price: true for photos, false for videos.
        privatePhotoDialog = buildPriceDialog(R.drawable.prompt_icon2, "查看私密照片的资费", true);
        privateVideoDialog = buildPriceDialog(R.drawable.prompt_icon3, "查看私密视频的资费", false);

    }

    private void showCacheSize() {
        try {
            // Any exception from getCacheSize, not just an I/O one, leaves the label at "0K". The
            // + "" turns whatever getCacheSize returns into text.
            cacheSizeText.setText(SystemUtils.getCacheSize(this) + "");
        } catch (Exception e) {
            cacheSizeText.setText("0K");
        }

    }

    /**
     * Empties a directory without deleting the directory itself. A null directory, or one whose
     * listFiles returns null because it is not a readable directory, is skipped. Subdirectories
     * are emptied first because File.delete fails on a non-empty directory. A file that still
     * cannot be deleted is left in place and the loop continues.
     */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        notifyLayout = (LinearLayout) findViewById(R.id.ll_notify);
        invisibleLayout = (LinearLayout) findViewById(R.id.ll_invisible);
        hideLayout = (LinearLayout) findViewById(R.id.ll_hide);
        noDisturbLayout = (LinearLayout) findViewById(R.id.ll_no_disturb);
        privatePhotoLayout = (LinearLayout) findViewById(R.id.ll_private_photo);
        privateVideoLayout = (LinearLayout) findViewById(R.id.ll_private_video);
        privateVideoLine = (View) findViewById(R.id.private_video_line);
        blacklistLayout = (LinearLayout) findViewById(R.id.ll_blacklist);
        beautyLayout = (LinearLayout) findViewById(R.id.ll_beauty);
        beautyToggle = (SwitchButton) findViewById(R.id.toggle_beauty);
        clearCacheLayout = (LinearLayout) findViewById(R.id.ll_clear_cache);
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        aboutUsLayout = (LinearLayout) findViewById(R.id.ll_about_us);
        exitLayout = (LinearLayout) findViewById(R.id.ll_exit);
        exitText = (TextView) findViewById(R.id.tv_exit);

        // Both exitLayout and exitText are registered, and onClick gives each of them the same
        // logout dialog.
        backButton.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
        invisibleLayout.setOnClickListener(this);
        hideLayout.setOnClickListener(this);
        noDisturbLayout.setOnClickListener(this);
        privatePhotoLayout.setOnClickListener(this);
        privateVideoLayout.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        beautyLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        exitText.setOnClickListener(this);
    }


    /**
     * The default supplies a plain ProfilePresenter2. buildPriceDialog casts presenter to that
     * type, so an override must return one as well.
     */
    protected ProfilePresenter2 buildPresenter() {
        return new ProfilePresenter2();
    }

    /**
     * A price picker from 5 to 100 聊币, starting at the stored price; the pick is saved as the
     * private photo or video price.
     */
    private PostageDialog buildPriceDialog(int titleImage, String tips, final boolean photo) {
        // Counting from 5 to 100 in steps of 5 gives 20 entries, stored as strings such as "5",
        // "10" and "100".
        List<String> prices = new ArrayList<>();
        for (int i = 5; i <= 100; i += 5) {
            prices.add(i + "");
        }
        final PostageDialog dialog = new PostageDialog(this, 1f, Gravity.CENTER);
        dialog.setTitleImage(titleImage);
        dialog.setTips(tips);
        // indexOf needs an exact string match. A stored "25" selects index 4, while a missing
        // value or one such as "12" gives -1, which Math.max turns into 0, the "5" entry.
        dialog.setItems(prices, Math.max(prices.indexOf(Prefs.getString(photo ? "Secretphoto" : "Secretvideo")), 0));
        dialog.setListener(new PostageDialog.PickerListener() {
            @Override
            public void ok() {
                // Dismisses before sending the update. The unused slot of updateSecretMedia gets
                // null, so a photo pick of "30" calls updateSecretMedia("30", null) and a video
                // pick calls updateSecretMedia(null, "30").
                dialog.dismiss();
                String price = dialog.getSelectedItem();
                ((ProfilePresenter2) presenter).updateSecretMedia(photo ? price : null, photo ? null : price);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        return dialog;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {//返回按钮
                finish();
                break;
            }
            case R.id.ll_notify: {//启动通知面板配置
                startActivity(new Intent(this, NotifyActivity.class));
                break;
            }
            case R.id.ll_invisible: {//隐身设置
                startActivity(new Intent(this, InvisibleActivity.class));
                break;
            }
            case R.id.ll_hide: {//信息隐藏
                startActivity(new Intent(this, HideActivity.class));
                break;
            }
            case R.id.ll_no_disturb: {//消息免打扰
                startActivity(new Intent(this, NoDisturbActivity.class));
                break;
            }
            case R.id.ll_private_photo: {//私照查阅价格设置
                privatePhotoDialog.show();
                break;
            }
            case R.id.ll_private_video: {//私密查阅价格设置
                privateVideoDialog.show();
                break;
            }
            case R.id.ll_blacklist: {//黑名单
                startActivity(new Intent(this, BlacklistActivity.class));
                break;
            }
            case R.id.ll_clear_cache: {//清除缓存
                // Clearing deletes the contents of the cache directories. The size label is then
                // measured again.
                deleteContents(getCacheDir());
                // getExternalCacheDir can return null when shared storage is unavailable, and
                // deleteContents returns early in that case.
                deleteContents(getExternalCacheDir());
                // Runs after both deletions so that the label shows whatever size remains.
                showCacheSize();
                ToastUtil.showToast(this, "清除成功");
                // Tells receivers of "update_gift_list" to reload, since the gift data may have
                // been among the cleared files.
                BroadcastHelper.getInstance(this).send("update_gift_list");
                break;
            }
            case R.id.ll_about_us: {//关于我们
                startActivity(new Intent(this, AboutActivity.class));
                break;
            }
            case R.id.ll_exit: {//退出登录
                // A new dialog with its own listener is made on each tap, with no title image and
                // with cancel and exit buttons.
                exitDialog = new CommonDialog(SettingActivity.this, 1.0f, Gravity.CENTER);
                exitDialog.setMessage("是否退出登录？");
                exitDialog.setTitleImage(0);
                exitDialog.setCancelText("取消");
                exitDialog.setOkText("退出");
                exitDialog.setListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void cancel() {
                        exitDialog.dismiss();
                    }

                    @Override
                    public void ok() {
                        // Broadcasts before dismissing. The logout itself is done by whichever
                        // receivers listen for "SHANDUO_EXIT", not by this activity.
                        BroadcastHelper.getInstance(SettingActivity.this).send("SHANDUO_EXIT");
                        exitDialog.dismiss();
                    }
                });
                exitDialog.show();
                break;
            }
            case R.id.tv_exit: {//退出登录
                // Same dialog and broadcast as the ll_exit case, so tapping the exit text behaves
                // like tapping its row.
                exitDialog = new CommonDialog(SettingActivity.this, 1.0f, Gravity.CENTER);
                exitDialog.setMessage("是否退出登录？");
                exitDialog.setTitleImage(0);
                exitDialog.setCancelText("取消");
                exitDialog.setOkText("退出");
                exitDialog.setListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void cancel() {
                        exitDialog.dismiss();
                    }

                    @Override
                    public void ok() {
                        BroadcastHelper.getInstance(SettingActivity.this).send("SHANDUO_EXIT");
                        exitDialog.dismiss();
                    }
                });
                exitDialog.show();
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        // Dialogs are dismissed before super.onStop so that none stays on screen once the activity
        // stops. Each is checked for null and for isShowing first.
        if (privatePhotoDialog != null && privatePhotoDialog.isShowing()) {
            privatePhotoDialog.dismiss();
        }
        if (privateVideoDialog != null && privateVideoDialog.isShowing()) {
            privateVideoDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void showMessage(String error) {
        // Shows the given text as a toast. The remaining DynamicView callbacks below do nothing on
        // this screen.
        ToastUtil.showToast(this, error);
    }

    @Override
    public void showParams(Map<String, String> params) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void onUpdateSuccess() {
    }
}
