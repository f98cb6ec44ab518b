/*
 * Stand-in for the Umeng share SDK's WXCallbackActivity (com.umeng.socialize, served by no
 * registry): the screen WeChat returns to after a share or sign-in. Sharing is a plain stand-in
 * here, so nothing comes back to hand on; the screen closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
