/*
 * Receives WeChat SDK callbacks, which are typically payment results. It builds an API object for
 * the configured app id and lets it parse the launching or new intent. It then forwards requests
 * and responses to one static handler that callers register beforehand.
 */
package com.torravel.shanduo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torravel.shanduo.util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static String appId = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;

    /**
     * Static, so one handler serves every instance; it must be set before the SDK callback
     * arrives, or the event is dropped.
     */
    private static IWXAPIEventHandler eventHandler;

    public static void setEventHandler(IWXAPIEventHandler handler) {
        eventHandler = handler;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, appId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// The stored intent is replaced so that later getIntent calls see the newest one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
        if(eventHandler!=null){
            eventHandler.onReq(req);
        }
	}

	@Override
	public void onResp(BaseResp resp) {
		// The activity closes on every response, whether or not a handler is registered to receive
		// it.
		finish();
		LogUtil.log("onPayFinish, errCode = " + resp.errCode);
        if(eventHandler!=null){
            eventHandler.onResp(resp);
        }
	}
}
