/*
 * Keeps the logged-in account as one JSON string under the ACCOUNT_INFO key in XmlUtils storage.
 * Every reader parses it again through getAccountEntity, so member id, nickname, cert URL and
 * login state reflect the last saved value. setAccountEntity serializes an entity back to that
 * key, and clearAccount removes it. Storage and parse errors are printed and swallowed, so callers
 * get null or empty results instead of exceptions.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.text.TextUtils;

import com.drabetro.cloud.entities.AccountEntity;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.XmlUtils;

/**
 * 账户管理类
 */
public class AccountUtils {

    /**
     * 清理account信息
     */
    public static void clearAccount(Context mContext) {
        try {
            XmlUtils.getInstance(mContext).removeKey(AppConfig.ACCOUNT_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以实体类形式获取用户登录信息
     *
     * @return AccountEntity
     */
    public static AccountEntity getAccountEntity(Context context) {
        // Stays null if reading or parsing throws, so every caller null-checks the result.
        AccountEntity entity = null;
        try {
            entity = FastJsonTools.createJsonBean(
                    XmlUtils.getInstance(context).getKeyStringValue(AppConfig.ACCOUNT_INFO, ""), AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }


    /**
     * 契约数字化 url
     * @param context
     * @return String
     */
    public static String getCertHtml(Context context) {
        AccountEntity accountEntity = getAccountEntity(context);
        if(accountEntity != null){
            return accountEntity.getCert_html();
        }
        return null;
    }
    /**
     * 获取 mid
     *
     * @param context
     * @return String
     */
    public static String getMemberId(Context context) {
        AccountEntity accountEntity = getAccountEntity(context);
        // A null or empty member id is reported as "" rather than null, the same as getNickName
        // does for the nickname.
        if (accountEntity != null && !TextUtils.isEmpty(accountEntity.getMemberid())) {
            return accountEntity.getMemberid();
        }
        return "";
    }

    /**
     * 获取账户昵称
     *
     * @param context
     * @return String
     */
    public static String getNickName(Context context) {
        AccountEntity accountEntity = getAccountEntity(context);
        if (accountEntity != null && !TextUtils.isEmpty(accountEntity.getNickname())) {
            return accountEntity.getNickname();
        }
        return "";
    }

    /**
     * 判断有没有登录
     *
     * @param context
     * @return 如果登录中，则返回<code>true</code>，否则返回<code>false</code>
     */
    public static boolean isLogin(Context context) {
        AccountEntity accountEntity = getAccountEntity(context);
        // Login is judged only by a non-empty member id; a stored entity without one counts as
        // logged out.
        if (accountEntity == null || TextUtils.isEmpty(accountEntity.getMemberid())) {
            return false;
        }
        return true;
    }

    /**
     * 设置账户信息
     *
     * @param context        上下文
     * @param accountEntity  账户实体类
     */
    public static void setAccountEntity(Context context, AccountEntity accountEntity) {
        //如果新旧account的memberId相同 并且新的不包含encodeInfo信息 就从老的拿
        AccountEntity oldEntity = AccountUtils.getAccountEntity(context);
        // The old encodeInfo is carried over only when both entities exist, the new one lacks
        // encodeInfo, the old one has it, and the member ids match. For example, re-saving a
        // refreshed profile for the same member keeps its encodeInfo, while a different member's
        // entity does not inherit it.
        if (oldEntity != null && accountEntity != null
                && accountEntity.getEncodeInfo() == null && oldEntity.getEncodeInfo() != null
                && oldEntity.getMemberid().equals(accountEntity.getMemberid())) {
            accountEntity.setEncodeInfo(oldEntity.getEncodeInfo());
        }
        try {
            // Overwrites the whole stored record with the new JSON; exceptions are printed and not
            // rethrown.
            XmlUtils.getInstance(context).saveKey(AppConfig.ACCOUNT_INFO, FastJsonTools.createJsonString(accountEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
