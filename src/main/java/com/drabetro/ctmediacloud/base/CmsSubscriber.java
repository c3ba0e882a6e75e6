/*
 * A BaseSubscriber for single results that keeps the application context of the context it is
 * given and uses it for error strings and toasts. Errors reaching onFailure(Throwable) become a
 * message for the abstract onFailure(String). onStart calls onCompleted on a null context, or
 * after a no-network toast when there is no connection.
 */
package com.drabetro.ctmediacloud.base;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.drabetro.ctmediacloud.R;
import com.drabetro.ctmediacloud.util.NetworkUtil;

public abstract class CmsSubscriber<T> extends BaseSubscriber<T> {

    protected Context mApplicationContext;


    public CmsSubscriber(Context context) {
        // The constructor calls getApplicationContext, so a null context throws here, before the
        // null check in onStart can apply.
        this.mApplicationContext = context.getApplicationContext();
    }

    @Override
    public abstract void onSuccess(T t);

    @Override
    public void onFailure(Throwable e) {
        if (e instanceof JSONException) {
            onFailure(mApplicationContext.getString(R.string.parsefail));
        } else if (e instanceof CmsException) {
            onFailure(((CmsException) e).getThrowable().getMessage());
        } else {
            onFailure(mApplicationContext.getString(R.string.requestfail));
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (mApplicationContext == null) {
            onCompleted();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(mApplicationContext)) {
            Toast.makeText(mApplicationContext, R.string.nonet, Toast.LENGTH_LONG).show();
            onCompleted();
        }
    }


    public abstract void onFailure(String msg);
}
