package com.drabetro.android.cy;

import com.drabetro.meizhou.R;
import com.drabetro.util.AppUtils;
import com.drabetro.util.MessageUtils;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.exception.CyanException;

/**
 * Once the user is signed in to the comment SDK, the comment being written is sent.
 */
class AccountBindCallback implements CallBack {
    private final DrabeTroCyComment activity;

    AccountBindCallback(DrabeTroCyComment activity) {
        this.activity = activity;
    }

    @Override
    public void success() {
        // Set before message 18, which runs sendComment again now that an account is bound.
        activity.shareState = 1;
        AppUtils.sendMessage(activity.handler, 18);
    }

    @Override
    public void error(CyanException e) {
        // The comment is not sent and the text stays in the input.
        MessageUtils.showToast(activity, R.string.please_login);
    }
}
