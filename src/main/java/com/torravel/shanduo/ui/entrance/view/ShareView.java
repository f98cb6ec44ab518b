/*
 * Callback contract letting a presenter hand a loaded ShareResponse to its view.
 */
package com.torravel.shanduo.ui.entrance.view;

import com.torravel.shanduo.data.response.ShareResponse;

import com.torravel.shanduo.common.base.BaseView;

public interface ShareView extends BaseView {
  void showShare(ShareResponse response);
}
