/*
 * Base for presenter-driven tabs. onCreateView wraps the subclass view together with a state view,
 * attaches a new presenter and runs initData. onDestroyView gives the subclass its hook, then
 * detaches the presenter.
 */
package com.torravel.shanduo.common.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torravel.shanduo.wdiget.StateView.StateView;

/**
 * Creates the view and the presenter, attaches it, then lets the tab fill itself in initData.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    protected P presenter;
    protected StateView stateView;

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // The root is a FrameLayout, and the state view is added after the content, so it draws on
        // top of the subclass's view.
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(view);
        stateView = new StateView(inflater.getContext());
        root.addView(stateView);
        // A new presenter is made each time the view is created and detached each time it is
        // destroyed, so its lifetime follows the view, not the fragment.
        presenter = (P) createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        // Runs before root is returned, so getView() is still null inside initData. Subclasses
        // must use the view that createView made.
        initData();
        return root;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract BasePresenter createPresenter();

    protected abstract void initData();

    protected abstract void onViewDestroyed();

    public boolean isVisibleToUser() {
        // True only when the user-visible hint is set and the fragment is also added, not hidden
        // and attached to a window.
        return getUserVisibleHint() && isVisible();
    }

    @Override
    public void onDestroyView() {
        // Called while the presenter is still attached, so subclasses can still reach it here.
        onViewDestroyed();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }
}
