package com.torravel.shanduo.ui.person.view;

import com.torravel.shanduo.common.base.View2;

import java.util.Map;

/**
 * View callbacks for editing the signed-in user's profile (ProfilePresenter2): the edit-info,
 * complete-profile and settings screens implement it.
 */
public interface DynamicView extends View2{

    void showMessage(String msg);

    void showParams(Map<String, String> params);

    void showLoading();

    void hideLoading();

    void showEmpty();

    void onUpdateSuccess();
}
