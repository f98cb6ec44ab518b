/*
 * Fetches the carousel banners on the io scheduler and hands them to DynamicBannerView on the main
 * thread. The subscription is passed to addDisposable as soon as it starts. A null response leaves
 * the view unchanged.
 */
package com.torravel.shanduo.ui.dynamic.presenter;

import com.torravel.shanduo.common.base.BasePresenter2;
import com.torravel.shanduo.data.response.DynamicBannerResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.dynamic.view.DynamicBannerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BannerPresenter extends BasePresenter2<DynamicBannerView> {

    public void loadBanners() {
        ApiClient.getApiService().getCarousel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<DynamicBannerResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(DynamicBannerResponse response) {
                        if (response != null) {
                            view.showBanners(response);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // The error text is not shown; any failure simply hides the banner area.
                        view.hideBanners();
                    }

                    @Override
                    protected void onFinish() {
                    }

                });
    }

}
