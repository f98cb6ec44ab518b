/*
 * Base observer that turns each RxJava event from an ApiService call into callbacks for a
 * subclass. onNext passes the value to handleEntity, which picks onSuccess, onCache or onFailure
 * from the BaseEntity flags. onError maps network exceptions to a fixed message and any error
 * whose text contains 304 to onCache. Both paths end with onFinish, while onComplete does nothing
 * by default.
 */
package com.torravel.shanduo.network;

import android.accounts.NetworkErrorException;

import com.torravel.shanduo.data.BaseEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * 统一API响应观察者
 */
public abstract class ApiObserver<T> implements Observer {

    @Override
    public void onSubscribe(Disposable d) {
        onStart(d);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object t) {
        // Unchecked cast: a value that is not a BaseEntity throws ClassCastException here.
        handleEntity((BaseEntity<T>) t);
    }

    @Override
    public void onError(Throwable e) {
        // 网络超时/断开/无法连接服务器
        if (e instanceof ConnectException
                || e instanceof TimeoutException
                || e instanceof NetworkErrorException
                || e instanceof UnknownHostException) {
            onFailure("请检查网络");
        } else if (e.toString().contains("304")) {
            onCache();
        } else {
            onFailure(e.toString());
        }
        onFinish();
    }

    @Override
    public void onComplete() {
        // 子类可覆盖
    }

    protected void onStart(Disposable d) {
    }

    /** 304 缓存命中 */
    protected void onCache() {
    }

    /**
     * 业务失败
     */
    protected abstract void onFailure(String msg);

    /**
     * 业务成功
     */
    protected abstract void onSuccess(T t);

    protected void onFinish() {
    }

    public void handleEntity(BaseEntity<T> entity) {
        // Success is tested first, so an entity flagged as both success and cache goes to
        // onSuccess.
        if (entity.isSuccess()) {
            onSuccess(entity.getValues());
        } else if (entity.isCache()) {
            onCache();
        } else {
            onFailure(entity.getMessage());
        }
        onFinish();
    }
}
