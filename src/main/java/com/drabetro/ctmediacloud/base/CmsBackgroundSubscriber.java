/*
 * Turns stream errors into message strings and reacts to a missing network at start.
 * onFailure(Throwable) picks a message by error type and passes it to onFailure(String).
 */
package com.drabetro.ctmediacloud.base;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.drabetro.ctmediacloud.R;
import com.drabetro.ctmediacloud.util.NetworkUtil;

public abstract class CmsBackgroundSubscriber<T> extends BaseSubscriber<T> {
    private Context mContext;

    public CmsBackgroundSubscriber(Context context) {
        this.mContext = context;
    }

    @Override
    public void onFailure(Throwable e) {
        if (e instanceof JSONException) {
            onFailure(mContext.getString(R.string.parsefail));
        } else if (e instanceof CmsException) {
            // For CmsException, the message of the wrapped throwable is used.
            onFailure(((CmsException) e).getThrowable().getMessage());
        } else {
            onFailure(mContext.getString(R.string.requestfail));
        }
    }

    public abstract void onFailure(String msg);

    @Override
    public abstract void onSuccess(T t);

    @Override
    public void onStart() {
        super.onStart();
        // With no network this calls onCompleted, which BaseSubscriber leaves empty unless a
        // subclass overrides it.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            onCompleted();
        }
    }

}
