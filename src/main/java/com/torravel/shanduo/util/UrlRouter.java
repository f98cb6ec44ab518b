package com.torravel.shanduo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.ui.entrance.MainActivity;
import com.torravel.shanduo.ui.entrance.WebActivity;
import com.torravel.shanduo.ui.mine.TaskActivity;
import com.torravel.shanduo.ui.mine.pay.ExchangeActivity;
import com.torravel.shanduo.ui.mine.pay.RechargeActivity;
import com.torravel.shanduo.ui.mine.pay.RecordActivity;
import com.torravel.shanduo.ui.mine.pay.VipActivity;
import com.torravel.shanduo.ui.person.EditInfoActivity;
import com.torravel.shanduo.ui.person.MyPhotoActivity;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.ui.person.RealAuthActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.net.URLDecoder;

public class UrlRouter {

    /**
     * url must not be null, since its methods are called at once; title is used only when a plain
     * web url has no "$title" suffix.
     */
    public static void route(Context context, String url, String title){
        LogUtil.debug("url: "+url);
        // 非内部跳转、属于接口域名且未带token的链接，补上token和sid
        String fullUrl = url;
        // Internal "heihei" links are never changed, so inside the switch fullUrl equals url for
        // every heihei case.
        if(!url.startsWith("heihei") && !url.contains("?token") && isApiHost(url)) {
            // The sid is userId, device id, "Android", version name, channel id and a fixed tag
            // joined by "#", encrypted with the stored token as key; several cases below rebuild
            // it the same way.
            String sid = CryptoUtils.aesEncryptString(UserSession.getInstance().getUserId()+"#"+
                    SystemUtils.getDeviceId(MyApplication.appContext)+"#Android#"
                    + AppUtils.getAppVersionName(context) + "#" +
                    MyApplication.channelId + "#shanduo", Prefs.getString("Token"));
            // token and sid go into the query before any "$title=" / "$new" suffix, joined with
            // "&" when the url already has a query.
            int end = url.contains("$") ? url.indexOf("$") : url.length();
            fullUrl = url.substring(0, end) + (url.substring(0, end).contains("?") ? "&" : "?")
                    + "token=" + Prefs.getString("Token") + "&sid=" + sid + url.substring(end);
        }
        // String switch cases match by equals, so a heihei url with any other query, such as an
        // unlisted vip mode, falls to default and goes to WebActivity as is.
        switch (fullUrl){
            case "heihei://ui_boyearn":
                String sid = CryptoUtils.aesEncryptString(UserSession.getInstance().getUserId()+"#"+
                        SystemUtils.getDeviceId(MyApplication.appContext)+"#Android#"
                        + AppUtils.getAppVersionName(context) + "#" +
                        MyApplication.channelId + "#shanduo", Prefs.getString("Token"));
                // A fresh sid is built per route and added by hand, because heihei urls skip the
                // token step above.
                WebActivity.start(context, ApiClient.BASE_URL+"liaomei/?token="+Prefs.getString("Token")
                        +"&sid="+sid,"撩妹攻略");
                break;
            case "heihei://ui_girlearn":
                String sid2 = CryptoUtils.aesEncryptString(UserSession.getInstance().getUserId()+"#"+
                        SystemUtils.getDeviceId(MyApplication.appContext)+"#Android#"
                        + AppUtils.getAppVersionName(context) + "#" +
                        MyApplication.channelId + "#shanduo", Prefs.getString("Token"));
                WebActivity.start(context, ApiClient.BASE_URL+"zhuanqian/?token="+Prefs.getString("Token")
                        +"&sid="+sid2,"赚钱攻略");
                break;
            case "heihei://ui_edit":
                context.startActivity(new Intent(context, EditInfoActivity.class));
                break;
            case "heihei://ui_exchang":
                Intent intent = new Intent(context, ExchangeActivity.class);
                // ExchangeActivity reads the balance as a float, as ui_pay passes it.
                intent.putExtra("money", Float.parseFloat(UserSession.getInstance().getMoney()));
                context.startActivity(intent);
                break;
            case "heihei://ui_feedback":
                // Opens a customer-service conversation with target id "heihei2"; ui_system below
                // opens a system conversation with "heihei1".
                RongIM.getInstance().startConversation(context,
                        Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", "在线客服");
                break;
            case "heihei://ui_getmoney":
                String sid3 = CryptoUtils.aesEncryptString(UserSession.getInstance().getUserId()+"#"+
                        SystemUtils.getDeviceId(MyApplication.appContext)+"#Android#"
                        + AppUtils.getAppVersionName(context) + "#" +
                        MyApplication.channelId + "#shanduo", Prefs.getString("Token"));
                // ui_getmoney and ui_invite load the same "yaoqing/" page and differ only in the
                // title.
                WebActivity.start(context, ApiClient.BASE_URL+"yaoqing/?token="+Prefs.getString("Token")
                        +"&sid="+sid3,"推广赚钱");
                break;
            case "heihei://ui_help":
                // This sid ends with "#heihei" instead of "#shanduo", the only case that does.
                String sid4 = CryptoUtils.aesEncryptString(UserSession.getInstance().getUserId()+"#"+
                        SystemUtils.getDeviceId(MyApplication.appContext)+"#Android#"
                        + AppUtils.getAppVersionName(context) + "#" +
                        MyApplication.channelId + "#heihei", Prefs.getString("Token"));
                WebActivity.start(context, ApiClient.BASE_URL+"setting/?token="+Prefs.getString("Token")
                        +"&sid="+sid4,"用户帮助");
                break;
            case "heihei://ui_income":
                context.startActivity(new Intent(context, RecordActivity.class));
                break;
            case "heihei://ui_invite":
                String sid5 = CryptoUtils.aesEncryptString(UserSession.getInstance().getUserId()+"#"+
                        SystemUtils.getDeviceId(MyApplication.appContext)+"#Android#"
                        + AppUtils.getAppVersionName(context) + "#" +
                        MyApplication.channelId + "#shanduo", Prefs.getString("Token"));
                WebActivity.start(context, ApiClient.BASE_URL+"yaoqing/?token="+Prefs.getString("Token")
                        +"&sid="+sid5,"邀请有奖");
                break;
            case "heihei://ui_myself":
                context.startActivity(new Intent(context, MainActivity.class));
                // MainActivity is started first and then the "myself" name is broadcast through
                // BroadcastHelper; ui_news does the same with "dynamic".
                BroadcastHelper.getInstance(context).send("myself");
                break;
            case "heihei://ui_news":
                context.startActivity(new Intent(context, MainActivity.class));
                BroadcastHelper.getInstance(context).send("dynamic");
                break;
            case "heihei://ui_pay":
                Intent intent3 = new Intent(context, RechargeActivity.class);
                // Float.parseFloat throws if the balance is null or not numeric.
                intent3.putExtra("money", Float.parseFloat(UserSession.getInstance().getMoney()));
                context.startActivity(intent3);
                break;
            case "heihei://ui_person":
                // The profile id comes from the "userid" key in Prefs, not from UserSession.
                PersonActivity.start(context, Prefs.getString("userid"));
                break;
            case "heihei://ui_photo":
                context.startActivity(new Intent(context, MyPhotoActivity.class));
                break;
            case "heihei://ui_system":
                RongIM.getInstance().startConversation(context,
                        Conversation.ConversationType.SYSTEM, "heihei1", "系统消息");
                break;
            case "heihei://ui_authe":
                // "Isauth" equal to "1" shows a toast instead of opening the verification screen.
                if (Prefs.getString("Isauth").equals("1")) {
                    ToastUtil.showToast(context, "已经认证了");
                } else {
                    context.startActivity(new Intent(context, RealAuthActivity.class));
                }
                break;
            case "heihei://ui_task":
                context.startActivity(new Intent(context, TaskActivity.class));
                break;
            case "heihei://ui_vip?mode=blue":
                context.startActivity(new Intent(context, VipActivity.class));
                break;
            case "heihei://ui_vip?mode=violet":
                Intent intent1 = new Intent(context, VipActivity.class);
                // VipActivity gets index 1 for violet and 2 for golden; blue passes no index.
                intent1.putExtra("index", 1);
                context.startActivity(intent1);
                break;
            case "heihei://ui_vip?mode=golden":
                Intent intent2 = new Intent(context, VipActivity.class);
                intent2.putExtra("index", 2);
                context.startActivity(intent2);
                break;
            case "heihei://ui_power?mode=auto":
            case "heihei://ui_power?mode=record":
            case "heihei://ui_power?mode=camera":
            case "heihei://ui_power?mode=window":
                // All four power modes open the same settings screen; the mode itself is not
                // passed on.
                AppSettingsOpener settingsOpener = new AppSettingsOpener(context);
                settingsOpener.open();
                break;
            case "heihei://ui_power?mode=notice":
                openNotificationSettings(context);
                break;
            default:
                // The title comes from the raw url; the page is fullUrl up to its first "$".
                if (url.contains("$title")) {
                    // Everything after "$title=" becomes the title, e.g. "$title=My%20Page"
                    // decodes to "My Page" as UTF-8.
                    String title1 = url.substring(url.indexOf("$title="));
                    title1 = title1.replace("$title=","");

                    try{
                        title1 = URLDecoder.decode(title1,"utf-8");
                    } catch (Exception e) {
                        // 解码失败时使用原始标题
                    }

                    // The page is cut at the first "$" of fullUrl; because token and sid were put
                    // before "$", they stay in the loaded url.
                    WebActivity.start(context,fullUrl.substring(0,fullUrl.indexOf("$")),title1);
                } else if (fullUrl.contains("$new")) {
                    // A "$new" suffix hands the part before "$" to whatever app handles
                    // ACTION_VIEW, outside WebActivity.
                    Uri uri = Uri.parse(fullUrl.substring(0,fullUrl.indexOf("$")));
                    Intent intentNet = new Intent(Intent.ACTION_VIEW);
                    intentNet.setData(uri);
                    context.startActivity(intentNet);
                } else {
                    // An empty url opens nothing.
                    if (!CommonUtils.isEmptyString(fullUrl)) {
                        WebActivity.start(context, fullUrl, title);
                    }
                }
                break;
        }
    }

    /**
     * Compares only hosts, ignoring case; a url with no parsable host gives false, and scheme and
     * port are not checked.
     */
    private static boolean isApiHost(String url) {
        String host = Uri.parse(url).getHost();
        String apiHost = Uri.parse(ApiClient.BASE_URL).getHost();
        return host != null && apiHost != null && host.equalsIgnoreCase(apiHost);
    }

    private static void openNotificationSettings(Context context) {
        // API 21 to 25 use the app notification screen with the package name and uid as the
        // "app_package" and "app_uid" extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Android 5.0 - 7.1
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // Android 4.4
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } else {
            // Every other level, including 26 and above, 20 and below 19, opens app details with
            // FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can start it.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }
}
