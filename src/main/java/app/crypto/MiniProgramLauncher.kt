/*
 * Opens the release build of a WeChat mini program. It takes the WeChat app id from the splash
 * config entry named "WeixiSession" and creates the API with it. If WeChat is not installed it
 * shows a toast and stops; otherwise it sends the launch request, with user name and path set only
 * when they are given.
 */
package app.crypto

import android.content.Context
import android.text.TextUtils
import com.drabetro.cloud.base.AppData
import com.drabetro.cloud.entities.SplashStartEntity
import com.drabetro.meizhou.R
import com.cytero.librarys.utils.ToastUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object MiniProgramLauncher {

    fun openMiniProgram(context: Context, userName: String?, path: String?) {
        var appId: String? = null
        AppData.getInstance().getSplashStartEntity(context)?.let { splash ->
            if (null != splash.config.appkey) {
                // The loop keeps the last matching entry. With no splash data or no match, appId
                // stays null and is passed to createWXAPI as null.
                for (entry in splash.config.appkey) {
                    if ("WeixiSession" == entry.name) {
                        appId = entry.appid
                    }
                }
            }
        }

        val api = WXAPIFactory.createWXAPI(context, appId)
        if (!api.isWXAppInstalled) {
            ToastUtils.show(context, R.string.nowechat_client)
            return
        }

        val req = WXLaunchMiniProgram.Req()
        // Null or empty arguments leave the request's default fields untouched.
        if (!TextUtils.isEmpty(userName)) {
            req.userName = userName
        }
        if (!TextUtils.isEmpty(path)) {
            req.path = path
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }
}
