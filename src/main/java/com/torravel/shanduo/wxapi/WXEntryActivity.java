/*
 * Declares an activity whose behavior is entirely inherited from the social SDK's WeChat callback
 * activity.
 */
package com.torravel.shanduo.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
