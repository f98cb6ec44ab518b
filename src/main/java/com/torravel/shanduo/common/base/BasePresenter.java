package com.torravel.shanduo.common.base;

/**
 * Holds the view while it is attached; BaseActivity and BaseFragment attach and detach it.
 */
public class BasePresenter<V> {
    protected V presenter;

    public void attachView(V view) {
        presenter = view;
    }

    public void detachView() {
        presenter = null;
    }
}
