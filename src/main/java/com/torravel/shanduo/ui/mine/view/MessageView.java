package com.torravel.shanduo.ui.mine.view;

/**
 * Result of a submit action; onFailure carries the message to show.
 */
public interface MessageView extends com.torravel.shanduo.common.base.View2 {

    /**
     * 提交成功
     * @param account 提现的支付宝账号
     */
    void onSuccess(String account);

    /**
     * 提交失败
     * @param msg 错误信息
     */
    void onFailure(String msg);
}
