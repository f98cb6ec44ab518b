/*
 * Callback contract letting a presenter hand a loaded HelloResponse to its view.
 */
package com.torravel.shanduo.ui.entrance.view;

import com.torravel.shanduo.data.response.HelloResponse;

import com.torravel.shanduo.common.base.BaseView;

public interface HelloView extends BaseView {
  void showHello(HelloResponse response);
}
