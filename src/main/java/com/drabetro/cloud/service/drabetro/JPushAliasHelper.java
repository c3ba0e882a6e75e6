/*
 * Binds or removes the push alias for the signed-in member. The member id from AccountUtils serves
 * as the alias text and, parsed to int, as the request sequence number.
 */
package com.drabetro.cloud.service.drabetro;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.drabetro.cloud.base.AccountUtils;

//设置和解绑极光推送别名
public class JPushAliasHelper {

    /**
     * Both methods do nothing without a member id; a non-numeric id makes parseInt throw
     * NumberFormatException.
     */
    public static void clearAlias(Context mContext){
        String aliasVal = AccountUtils.getMemberId(mContext);
        if (!TextUtils.isEmpty(aliasVal)) {
                JPushInterface.deleteAlias(mContext, Integer.parseInt(aliasVal));
        }
    }

    public static void bindAlias(Context mContext){
        String aliasVal = AccountUtils.getMemberId(mContext);
        if (!TextUtils.isEmpty(aliasVal)) {
//                别名设置成用户id
            JPushInterface.setAlias(mContext, Integer.parseInt(aliasVal), aliasVal);
        }
    }
}
