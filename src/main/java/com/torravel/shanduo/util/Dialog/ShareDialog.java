/*
 * A share sheet with six entries: five social targets handled by the Umeng ShareAction API and one
 * copy-link entry. Each social entry first checks that the matching client app is installed and
 * shows a toast if it is not. It then ignores the tap if shareUrl is empty, and otherwise shares
 * shareUrl wrapped as a UMImage. Copy-link skips the install check and puts shareUrl on the system
 * clipboard. No entry closes the dialog. The share paths cast the stored context to Activity, so
 * the dialog must be built with an Activity.
 */
package com.torravel.shanduo.util.Dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torravel.shanduo.R;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private View rootView;
    private LinearLayout weChatLayout;
    private LinearLayout friendsLayout;
    private LinearLayout weiboLayout;
    private LinearLayout qqLayout;
    private LinearLayout qqZoneLayout;
    private LinearLayout linkLayout;
    private String shareUrl;
    /**
     * Kept because onClick needs a context for the install checks, the toasts, the Activity casts
     * and the clipboard service.
     */
    private Context context;

    public ShareDialog(Context context, float ratio, int gravity) {
        super(context, ratio, gravity);
        initView(context);
    }

    private void initView(Context context) {

        this.context=context;

        rootView= LayoutInflater.from(context).inflate(R.layout.dialog_share,null);
        setContentView(rootView);

        weChatLayout=(LinearLayout)rootView.findViewById(R.id.ll_wechat);
        friendsLayout=(LinearLayout)rootView.findViewById(R.id.ll_friends);
        weiboLayout=(LinearLayout)rootView.findViewById(R.id.ll_weibo);
        qqLayout=(LinearLayout)rootView.findViewById(R.id.ll_qq);
        qqZoneLayout=(LinearLayout)rootView.findViewById(R.id.ll_qqzone);
        linkLayout=(LinearLayout)rootView.findViewById(R.id.ll_link);

        weChatLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qqZoneLayout.setOnClickListener(this);
        linkLayout.setOnClickListener(this);


    }

    /**
     * shareUrl is read only at click time, so it can be set or changed after construction, even
     * while the dialog is showing.
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * android.content.ClipboardManager and ClipData first appeared at API 11 (HONEYCOMB), which is
     * the level this annotation declares for lint.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_friends:
                // The install check comes before the URL check. A missing app therefore always
                // produces a toast, while a missing URL just returns without feedback.
                if(SystemUtils.isPackageInstalled(context, "com.tencent.mm")){
                    if(CommonUtils.isEmptyString(shareUrl)){
                        return;
                    }

                    // The cast throws ClassCastException if the dialog was built with a
                    // non-Activity context. UMImage wraps the URL, so the image at that address is
                    // what gets shared to WEIXIN_CIRCLE.
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(new UMImage(context,shareUrl)).share();
                }else{
                    ToastUtil.showToast(context,"您还没有安装微信");
                }
                break;
            case R.id.ll_link:
                // Copy-link needs no installed app, so the empty-URL check is its only guard.
                if(CommonUtils.isEmptyString(shareUrl)){
                    return;
                }

                // setPrimaryClip replaces whatever was on the clipboard. The "shareurl" label is
                // only a description, and the copied content is shareUrl as plain text.
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("shareurl", shareUrl));
                ToastUtil.showToast(context,"复制成功");

                break;
            case R.id.ll_qq:
                // QQ and QZone check the same package, so both entries fail together and show the
                // same toast.
                if(SystemUtils.isPackageInstalled(context, "com.tencent.mobileqq")){
                    if(CommonUtils.isEmptyString(shareUrl)){
                        return;
                    }

                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).withMedia(new UMImage(context,shareUrl)).share();
                }else{
                    ToastUtil.showToast(context,"您还没有安装QQ");
                }
                break;
            case R.id.ll_qqzone:
                if(SystemUtils.isPackageInstalled(context, "com.tencent.mobileqq")){
                    if(CommonUtils.isEmptyString(shareUrl)){
                        return;
                    }

                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).withMedia(new UMImage(context,shareUrl)).share();
                }else{
                    ToastUtil.showToast(context,"您还没有安装QQ");
                }
                break;
            case R.id.ll_wechat:
                // Follows the same steps as the friends entry but targets SHARE_MEDIA.WEIXIN.
                if(SystemUtils.isPackageInstalled(context, "com.tencent.mm")){
                    if(CommonUtils.isEmptyString(shareUrl)){
                        return;
                    }

                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(new UMImage(context,shareUrl)).share();
                }else{
                    ToastUtil.showToast(context,"您还没有安装微信");
                }
                break;
            case R.id.ll_weibo:
                // Weibo is reached through SHARE_MEDIA.SINA after checking for its own package.
                if(SystemUtils.isPackageInstalled(context, "com.sina.weibo")){
                    if(CommonUtils.isEmptyString(shareUrl)){
                        return;
                    }
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SINA).withMedia(new UMImage(context,shareUrl)).share();
                }else{
                    ToastUtil.showToast(context,"您还没有安装新浪微博");
                }
                break;
        }
    }
}
