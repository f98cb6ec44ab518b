/*
 * Keeps one app-wide registry that registers broadcast receivers on the application context by
 * action name, sends broadcasts restricted to this app's package, and unregisters by the same
 * action name, removing only the receiver currently stored for it.
 */
package com.torravel.shanduo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知广播帮助类
 */
public class BroadcastHelper {

    private Context appContext;
    private Map<String, BroadcastReceiver> receivers;

    private static BroadcastHelper instance;


    public static BroadcastHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BroadcastHelper.class) {
                if (instance == null) {
                    instance = new BroadcastHelper(context);
                }
            }
        }
        return instance;
    }


    private BroadcastHelper(Context context) {
        // The application context keeps the singleton from holding an activity or service context.
        appContext = context.getApplicationContext();
        receivers = new HashMap<>();
    }

    /**
     * 注册对应广播通知
     *
     * @param action
     */
    public void register(String action, BroadcastReceiver receiver) {
        try {
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction(action);
            // From TIRAMISU on, runtime receivers get the not-exported flag, so only broadcasts
            // from this app reach them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(receiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(receiver, myIntentFilter);
            }
            // A later register for the same action replaces the stored receiver, and unregister
            // acts on that stored one.
            receivers.put(action, receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void send(String action) {
        send(action, "");
    }

    /**
     * 发送广播通知
     *
     * @param action
     * @param key
     */
    public void send(String action, String key) {
        Intent intent = new Intent();
        intent.setAction(action);
        // The value travels under the extra name "String", and send(action) puts an empty string
        // there.
        intent.putExtra("String", key);
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    /**
     * 解除指定广播接收器。
     *
     * @param action
     */
    public void unregister(String action) {
        if (receivers != null) {
            BroadcastReceiver rc = receivers.remove(action);
            if (rc != null) {
                appContext.unregisterReceiver(rc);
            }
        }
    }
}
