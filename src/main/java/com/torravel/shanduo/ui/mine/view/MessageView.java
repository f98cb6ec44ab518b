package com.torravel.shanduo.ui.mine.view;

/**
 * Result of a submit action; onFailure carries the message to show.
 */
public interface MessageView extends com.torravel.shanduo.common.base.View2 {

    /**
     * 提交成功
     */
    void onSuccess(String msg);

    /**
     * 提交失败
     * @param msg 错误信息
     */
    void onFailure(String msg);
}
