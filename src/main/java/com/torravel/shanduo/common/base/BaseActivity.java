/*
 * Base for presenter-driven screens: onCreate sets up layout, state view and presenter in a fixed
 * order before initData, and onDestroy lets the presenter go before the activity is torn down.
 */
package com.torravel.shanduo.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torravel.shanduo.wdiget.StateView.StateView;

/**
 * Sets the layout, creates and attaches the presenter, then lets the screen fill itself in
 * initData.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {
    protected P presenter;
    protected StateView stateView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, so a subclass's initData can find its views.
        setContentView(getLayoutId());
        stateView = StateView.inject(this);
        // createPresenter may return null, so attach and detach are both guarded. The cast to P is
        // unchecked.
        presenter = (P) createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initData();
    }

    public abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Detaching before super.onDestroy makes the presenter drop its reference to this
            // activity.
            presenter.detachView();
        }
        super.onDestroy();
    }
}
