/*
 * Adapts an Rx Subscriber to two callbacks: each onNext goes to onSuccess and onError to
 * onFailure, both final, so subclasses implement only the callbacks.
 */
package com.drabetro.ctmediacloud.base;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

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
}
