/*
 * Sets up process-wide state when the app process starts. It reads the CHANNEL value from the
 * manifest meta-data, builds the two image display options, registers custom message types and
 * their display templates with RongIM, and hands user-info lookups to ChatManager. Static getters
 * then give the rest of the app the context, the instance, the image options and a lazily built
 * ObjectBox store. onCreate must run before those getters are used: until then they return null,
 * and getBoxStore needs instance to build the store.
 */
package com.torravel.shanduo;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torravel.shanduo.db.Entity.MyObjectBox;
import com.torravel.shanduo.message.CallTipsMessage;
import com.torravel.shanduo.message.EarnMessage;
import com.torravel.shanduo.message.FreeChatNoticeMessage;
import com.torravel.shanduo.message.GiftMessage;
import com.torravel.shanduo.message.NoticeMessage;
import com.torravel.shanduo.message.TestMessage;
import com.torravel.shanduo.message.provider.CallTipsProvider;
import com.torravel.shanduo.message.provider.EarnMessageProvider;
import com.torravel.shanduo.message.provider.FreeChatNoticeMessageProvider;
import com.torravel.shanduo.message.provider.GiftMessageProvider;
import com.torravel.shanduo.message.provider.ImageMessageProvider;
import com.torravel.shanduo.message.provider.NoticeMessageProvider;
import com.torravel.shanduo.message.provider.SightMessageProvider;
import com.torravel.shanduo.message.provider.TextMessageProvider;
import com.torravel.shanduo.util.LogUtil;

import io.objectbox.BoxStore;
import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imkit.RongIM;

public class MyApplication extends Application {
    public static Context appContext;
    /**
     * Empty rather than null before onCreate reads the manifest, and still empty if the package
     * lookup fails.
     */
    public static String channel = "";
    /**
     * Always holds the same text as channel.
     */
    public static String channelId = "";
    private static MyApplication instance;
    private static BoxStore boxStore;
    private static DisplayImageOptions avatarOptions;
    private static DisplayImageOptions displayOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getBoxStore, which builds its store from instance, works for anything that
        // runs later in onCreate.
        instance = this;
        appContext = getApplicationContext();
        try {
            // GET_META_DATA makes the returned ApplicationInfo carry its metaData bundle.
            // getString falls back to "" when the CHANNEL key is absent.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = info.metaData.getString("CHANNEL", "");
            channelId = channel;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.toString());
        }
        // Avatars show the default user picture both while they load and when loading fails.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default)
                .showImageOnFail(R.drawable.user_default)
                .build();
        // Plain options with no placeholder pictures, for images other than avatars.
        displayOptions = new DisplayImageOptions.Builder().build();

        // Init comes before every registration, so the types and templates below go into an SDK
        // that is already initialised.
        RongIM.init(this);
        RongIM.registerMessageType(CallTipsMessage.class);
        RongIM.registerMessageType(EarnMessage.class);
        RongIM.registerMessageType(FreeChatNoticeMessage.class);
        RongIM.registerMessageType(GiftMessage.class);
        RongIM.registerMessageType(NoticeMessage.class);
        RongIM.registerMessageType(TestMessage.class);
        // Eight templates are registered but only six types. ImageMessageProvider,
        // SightMessageProvider and TextMessageProvider have no matching registerMessageType call
        // here.
        RongIM.registerMessageTemplate(new CallTipsProvider());
        RongIM.registerMessageTemplate(new EarnMessageProvider());
        RongIM.registerMessageTemplate(new FreeChatNoticeMessageProvider());
        RongIM.registerMessageTemplate(new GiftMessageProvider());
        RongIM.registerMessageTemplate(new ImageMessageProvider());
        RongIM.registerMessageTemplate(new NoticeMessageProvider());
        RongIM.registerMessageTemplate(new SightMessageProvider());
        RongIM.registerMessageTemplate(new TextMessageProvider());
        // ChatManager.init runs before getInstance, so an instance exists to act as the user-info
        // provider. The true flag asks RongIM to cache the user info it gets.
        ChatManager.init(this);
        RongIM.setUserInfoProvider(ChatManager.getInstance(), true);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static DisplayImageOptions getAvatarOptions() {
        return avatarOptions;
    }

    public static DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    /**
     * The local user cache; null where ObjectBox's native library cannot load on this machine.
     */
    public static synchronized BoxStore getBoxStore() {
        // The method is synchronized, so two threads cannot build two stores. If a build fails,
        // boxStore stays null and the next call tries again.
        if (boxStore == null) {
            try {
                // Uses instance as the Android context, so it only works after onCreate has set
                // instance.
                boxStore = MyObjectBox.builder().androidContext(instance).build();
            } catch (Throwable e) {
                // Catching Throwable means errors, not only exceptions, leave the store null
                // instead of crashing the caller.
                LogUtil.e("BoxStore unavailable: " + e);
            }
        }
        return boxStore;
    }
}
