/*
 * An RxJava subscriber for uploads whose final onError and onNext forward to onFailure and
 * onSuccess, so subclasses cannot change that routing. It runs no connectivity check, and progress
 * comes through the abstract onLoading.
 */
package com.drabetro.ctmediacloud.base;

import rx.Subscriber;

public abstract class UploadSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public final void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Progress callback that reports the bytes sent so far and the total.
     */
    public abstract void onLoading(long current, long total);

    public abstract void onFailure(Throwable e);

    public abstract void onSuccess(T t);
}
