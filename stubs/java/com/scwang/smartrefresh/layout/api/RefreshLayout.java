/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh, not served by any registry): the
 * calls the app makes on a refresh layout.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);
}
