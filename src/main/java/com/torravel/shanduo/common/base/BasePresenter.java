package com.torravel.shanduo.common.base;

/**
 * Holds the view while it is attached; BaseActivity and BaseFragment attach and detach it.
 */
public class BasePresenter<V> {
    /**
     * Null before attachView and after detachView, so check it before calling back.
     */
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
