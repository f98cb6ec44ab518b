package com.torravel.shanduo.ui.home.presenter;

import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.DynamicBannerResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.home.view.DynamicBannerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the banner with no parameters. Its disposable is not tracked, unlike the other home
 * presenters.
 */
public class BannerPresenter extends BasePresenter2<DynamicBannerView> {

    public void loadBanner() {
        ApiClient.getApiService()
                .getCarousel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<DynamicBannerResponse>() {
                    @Override
                    protected void onStart(Disposable d) {

                    }

                    @Override
                    protected void onFinish() {

                    }

                    @Override
                    protected void onSuccess(DynamicBannerResponse dynamicBannerResponse) {
                        // The view may already be gone when the reply arrives, so it is checked
                        // for null first. On failure no message reaches the view; it is only told
                        // to hide the banners.
                        if (view != null) view.showBanner(dynamicBannerResponse);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) view.hideBanners();
                    }
                });
    }

}
