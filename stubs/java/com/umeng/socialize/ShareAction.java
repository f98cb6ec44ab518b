/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, served by no registry). There is no share
 * service here: share() hands the link to the platform's app with Android's ACTION_SEND when that
 * app is installed, and does nothing otherwise.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        text = image.toUrl();
        return this;
    }

    /**
     * Description and thumbnail are dropped here; the Umeng SDK sends them too.
     */
    public ShareAction withMedia(UMWeb web) {
        text = web.getTitle() == null ? web.toUrl() : web.getTitle() + " " + web.toUrl();
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).setPackage(platform.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
