/*
 * Callbacks for the recharge screen: a fresh product list, a fallback to the cached list,
 * messages, and the two payment responses.
 */
package com.torravel.shanduo.ui.mine.view;

import com.torravel.shanduo.data.response.AliResponse;
import com.torravel.shanduo.data.response.RechargeListResponse;
import com.torravel.shanduo.data.response.WechatResponse;

public interface RechargeView extends com.torravel.shanduo.common.base.View2 {
    /**
     * 充值列表数据加载成功
     */
    void onProductsLoaded(RechargeListResponse response);
    /**
     * 显示提示信息
     */
    void showMessage(String message);
    /**
     * 加载缓存中的充值列表
     */
    void loadCachedProducts();


    /**
     * RechargeActivity implements this method and onAliResponse with empty bodies.
     */
    void onWechatResponse(WechatResponse response);

    void onAliResponse(AliResponse response);

}
