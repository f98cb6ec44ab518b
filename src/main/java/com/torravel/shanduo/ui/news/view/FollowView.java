package com.torravel.shanduo.ui.news.view;

import com.torravel.shanduo.common.base.View2;
import com.torravel.shanduo.data.response.FollowResponse;

/**
 * 关注/粉丝列表视图接口
 */
public interface FollowView extends View2 {

    /**
     * 首页加载成功(我的关注/粉丝)
     * @param response 首页数据
     */
    void onListLoaded(FollowResponse response);

    /**
     * 加载更多成功(我的关注/粉丝)
     * @param response 后续一页的数据
     */
    void onMoreListLoaded(FollowResponse response);

    /**
     * 显示列表加载错误信息
     * @param error 错误信息
     */
    void showLoadError(String error);

    /**
     * 隐藏进度
     */
    void hideLoading();
}
