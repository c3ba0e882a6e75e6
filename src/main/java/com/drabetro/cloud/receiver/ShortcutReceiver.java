/*
 * Shows the add_desk_success message as a toast for every broadcast it receives, without reading
 * the intent's action or extras.
 */
package com.drabetro.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ToastUtils;

public class ShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.show(context, context.getString(R.string.add_desk_success));
    }
}
