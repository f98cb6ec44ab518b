/*
 * Callbacks for loading a user's profile, with a separate error path.
 */
package com.torravel.shanduo.ui.mine.view;

import com.torravel.shanduo.data.response.UserInfoResponse;

public interface UserInfoView  extends com.torravel.shanduo.common.base.View2 {

    void onUserInfoLoaded(UserInfoResponse response);

    void onError(String message);
}
