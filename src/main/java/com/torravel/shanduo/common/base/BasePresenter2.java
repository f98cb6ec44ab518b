/*
 * Gives the base presenter a CompositeDisposable that gathers subscriptions and disposes of them
 * when the view is detached.
 */
package com.torravel.shanduo.common.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter whose requests are disposed of when the view goes away.
 */
public class BasePresenter2<V> extends BasePresenter<V> {
    protected CompositeDisposable disposables = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void clearDisposables() {
        // clear disposes of every held subscription but leaves the composite usable, unlike
        // dispose. A presenter attached again can therefore keep adding to it.
        disposables.clear();
    }

    @Override
    public void detachView() {
        clearDisposables();
        super.detachView();
    }
}
