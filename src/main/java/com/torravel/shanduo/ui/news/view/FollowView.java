package com.torravel.shanduo.ui.news.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.FollowResponse;

/**
 * 关注/取消关注视图接口
 */
public interface FollowView extends View2 {

    /**
     * 关注成功
     * @param response 关注成功回调
     */
    void onFollowSuccess(FollowResponse response);

    /**
     * 取消关注成功
     * @param response 取消关注成功回调
     */
    void onCancelFollowSuccess(FollowResponse response);

    /**
     * 显示关注错误信息
     * @param error 错误信息
     */
    void showFollowError(String error);

    /**
     * 隐藏进度
     */
    void hideLoading();
}
