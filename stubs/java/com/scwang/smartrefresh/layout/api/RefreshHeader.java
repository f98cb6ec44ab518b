/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh, not served by any registry): the
 * header a refresh layout reports while it is pulled.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
