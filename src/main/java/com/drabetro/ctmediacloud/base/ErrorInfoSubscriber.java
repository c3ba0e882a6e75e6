/*
 * A BaseSubscriber whose only addition is a check in onStart: with no network it shows a long
 * toast and calls onCompleted. It maps no errors to messages and uses the given context as is,
 * with no null check.
 */
package com.drabetro.ctmediacloud.base;

import android.content.Context;
import android.widget.Toast;

import com.drabetro.ctmediacloud.R;
import com.drabetro.ctmediacloud.util.NetworkUtil;

public abstract class ErrorInfoSubscriber<T> extends BaseSubscriber<T> {
    private Context mContext;

    public ErrorInfoSubscriber(Context context) {
        this.mContext = context;
    }

    @Override
    public abstract void onSuccess(T t);

    @Override
    public void onStart() {
        super.onStart();
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.nonet, Toast.LENGTH_LONG).show();
            onCompleted();
        }
    }
}
