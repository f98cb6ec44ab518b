package com.torravel.shanduo.ui.news.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.GiftBean;
import com.torravel.shanduo.data.response.UserInfoResponse;

/**
 * 个人资料视图接口
 */
public interface ProfileView extends View2 {

    /**
     * 加载用户信息成功
     * @param user 用户信息
     */
    void loadUserinfoSuccess(UserInfoResponse user);

    /**
     * 显示错误信息
     * @param info 错误信息
     */
    void showError(String info);

    /**
     * 关注成功
     */
    void followSuccess();

    /**
     * 取消关注成功
     */
    void cancelfollowSuccess();

    /**
     * 举报成功
     */
    void reportSuccess();

    /**
     * 举报失败
     * @param info 错误信息
     */
    void reportError(String info);

    /**
     * 发送礼物成功
     * @param gift 礼物信息
     * @param number 数量
     */
    void sendGiftSuccess(GiftBean gift, String number);

    /**
     * 发送礼物失败
     * @param info 错误信息
     * @param gift 礼物信息
     * @param number 数量
     */
    void sendGiftError(String info, GiftBean gift, String number);
}
