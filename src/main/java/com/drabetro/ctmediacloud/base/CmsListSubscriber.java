/*
 * An RxJava subscriber for list results: each emitted list goes straight to onSuccess, and errors
 * become a readable message for onFailure(String). Before the request runs, onStart checks the
 * context and then connectivity. With a null context, or with no network after a long toast, it
 * calls onCompleted, which is empty here unless a subclass overrides it.
 */
package com.drabetro.ctmediacloud.base;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.drabetro.ctmediacloud.R;
import com.drabetro.ctmediacloud.util.NetworkUtil;

import java.util.List;

import rx.Subscriber;

public abstract class CmsListSubscriber<T> extends Subscriber<List<T>> {

    private Context mContext;

    public CmsListSubscriber(Context context) {
        this.mContext = context;
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    /**
     * Only a CmsException passes on a message, read from the throwable it wraps; JSON parse
     * failures and every other error map to fixed string resources.
     */
    public void onFailure(Throwable e) {
        if (e instanceof JSONException) {
            onFailure(mContext.getString(R.string.parsefail));
        } else if (e instanceof CmsException) {
            onFailure(((CmsException) e).getThrowable().getMessage());
        } else {
            onFailure(mContext.getString(R.string.requestfail));
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (mContext == null) {
            onCompleted();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.nonet, Toast.LENGTH_LONG).show();
            onCompleted();
        }
    }

    @Override
    public void onNext(List<T> array) {
        onSuccess(array);
    }

    public abstract void onSuccess(List<T> array);

    public abstract void onFailure(String msg);

}
