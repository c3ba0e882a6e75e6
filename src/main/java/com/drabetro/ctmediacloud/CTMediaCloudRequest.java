/*
 * Builds and sends HTTP requests to a content backend through Retrofit with RxJava 1, and hands
 * each parsed result to a Subscriber that the caller supplies. getInstance returns a single shared
 * object. init must run before any request, because it stores the configuration and builds the
 * ApiService that every call uses. Most public methods only fill a Params with endpoint fields and
 * a "modules" value, then delegate. GET requests go through getData or getCdnData into getUrlData,
 * where createParams adds the site, device and signature fields; POST requests go through postData
 * and getRequestParams. Every request then passes through schedulersTransformer and a parse
 * transformer and is returned wrapped in an OpenCmsClient, while the upload methods build and sign
 * their parameters by hand.
 */
package com.drabetro.ctmediacloud;

import android.os.Build;
import android.text.TextUtils;

import app.comment.StatusBarUtils2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.base.ApiService;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.config.AppConfig;
import com.drabetro.ctmediacloud.converter.FastJsonConverterFactory;
import com.drabetro.ctmediacloud.listener.ProgressRequestBody;
import com.drabetro.ctmediacloud.parsefunc.ParseEntityFunc;
import com.drabetro.ctmediacloud.parsefunc.ParseListEntityFunc;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.ctmediacloud.util.FileUtils;
import com.drabetro.ctmediacloud.util.LogUtil;
import com.drabetro.ctmediacloud.util.MD5;
import com.drabetro.ctmediacloud.util.NetworkUtil;
import com.drabetro.ctmediacloud.util.SignUtil;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 接口请求入口
 */
public class CTMediaCloudRequest {
    /**
     * Message of the IllegalArgumentException that init throws when it is given a null
     * configuration.
     */
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "CTMediaCloudRequest configuration can not be initialized with null";
    private static final String LOG_INIT_CONFIG = "Initialize CTMediaCloudRequest with configuration";
    /**
     * Lazily created shared instance. getInstance creates it without any configuration, so init
     * must be called first; before that the config field is null, and any method that reads it
     * throws NullPointerException.
     */
    private static CTMediaCloudRequest instance = null;
    /**
     * Service created by Retrofit in instance(). Every network call in this class goes through it,
     * so it stays null until init has run.
     */
    private ApiService mApiService;
    /**
     * Configuration read on each request for the context, site id, signing secret, base and CDN
     * URLs and the log switch. Each init call replaces it as a whole, and setLogEnable and setCdn
     * change it in place.
     */
    private CTMediaCloudConfig ctMediaCloudConfig;
    /**
     * Kept only so that mApiService can be created from it; each init call builds it again.
     */
    private Retrofit mRetrofit;

    /**
     * Stores "0" as the share cache time for the configured site through AppConfig.
     * requestShareMenu and appStartData send whatever share cache time they read back from
     * AppConfig.
     */
    private void clearShareCacheTime() {
        AppConfig.saveShareCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, "0");
    }

    /**
     * Stores "0" as the start-page cache time for the configured site. appStartData sends the
     * value it reads back from AppConfig as its cachetime parameter.
     */
    private void clearStartCacheTime() {
        AppConfig.saveStartCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, "0");
    }

    /**
     * 添加签名，ip等
     *
     * @param params 请求参数
     * @param isCdn  是否走cdn（走cdn时不加签名）
     */
    private Params createParams(Params params, boolean isCdn) {
        // A null argument is replaced by an empty Params, so callers may pass null and still get
        // the common fields below.
        if (params == null) {
            params = new Params();
        }
        // These three fields are put on both CDN and non-CDN requests, after the fields the caller
        // supplied.
        params.put("clientid", "1");
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("type", "android");
        // CDN requests stop here and carry no device_id, ip, app_version, system_name, sign or
        // time. Their query string therefore depends only on the caller's fields plus clientid,
        // siteid and type, for example contentid, modules and those three for a detail page.
        if (isCdn) {
            return params;
        }
        // device_id and ip are added only when DeviceUtils reports the device as available.
        // Otherwise the request is still signed, just without these two fields.
        if (DeviceUtils.isDeviceAvailable(ctMediaCloudConfig.mContext)) {
            params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
            params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        }
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        // One timestamp is read and used both as an input to the signature and as the time
        // parameter, so the two values always agree.
        long nowTime = System.currentTimeMillis();
        params.put("system_name", "android");
        // The signature covers every parameter added so far (the caller's fields plus the common
        // ones), together with the secret and the timestamp. sign and time are added only
        // afterwards, so neither is part of the signed set, and any parameter put after this point
        // would go out unsigned.
        String sign = SignUtil.getSignStr(params.getUrlParams(), ctMediaCloudConfig.secretSign, nowTime + "");
        params.put("sign", sign);
        params.put("time", nowTime + "");
        return params;
    }

    /**
     * Plain GET against the main host, signed by createParams. module is passed to ParseEntityFunc
     * to choose which part of the response is parsed into classEntity.
     */
    private <T> OpenCmsClient getData(String action, String module, Params requestParams, Class<T> classEntity, Subscriber<T> subscriber) {
        return getUrlData(action, module, requestParams, false, classEntity, subscriber);
    }

    /**
     * GET routed through getUrlData with isCdn set. It uses the CDN host when one is configured,
     * and the signature may be skipped according to the comparison made there.
     */
    private <T> OpenCmsClient getCdnData(String action, String module, Params requestParams, Class<T> classEntity, Subscriber<T> subscriber) {
        return getUrlData(action, module, requestParams, true, classEntity, subscriber);
    }

    /**
     * POST path. The signed common fields travel in the URL query string, and the caller's
     * requestParams go to postUrlData as a separate map; the signature from getRequestParams
     * covers both sets. requestParams must not be null, because its map is read for both the log
     * line and the call.
     */
    private <T> OpenCmsClient postData(String action, String module, String face, Params requestParams, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = getRequestParams(requestParams, face);
        // The query string is built only from the output of getRequestParams. The caller's fields
        // are not appended to the real URL, only to the logged one below.
        String url = StringUtils.getUrlWithQueryString(ctMediaCloudConfig.baseUrl + action, params.getUrlParams());
        // The logged URL also appends the caller's fields so the whole request is visible in the
        // log. The request actually sent passes those fields to postUrlData separately.
        LogUtil.d("postData", "request:" + StringUtils.getUrlWithQueryString(url, requestParams.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        // The call is created and subscribed at once. Network work runs on the io scheduler,
        // delivery happens on the main thread, and the body is parsed under module into
        // classEntity. The returned OpenCmsClient wraps the Subscription so the caller can cancel
        // it.
        Subscription subscription = mApiService.postUrlData(url, requestParams.getUrlParams())
                .compose(schedulersTransformer())
                .compose(parseEntityFunc(module, classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * 生成post请求的url参数，签名包含url参数与表单参数
     */
    private Params getRequestParams(Params requestParams, String face) {
        // Starts from an empty Params instead of requestParams, so the caller's fields stay out of
        // the query string.
        Params params = new Params();
        if (DeviceUtils.isDeviceAvailable(ctMediaCloudConfig.mContext)) {
            params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
            params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        }
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid", "1");
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("system_name", "android");
        // For POST requests, face supplies the modules value, for example "bindlogin:1". GET
        // callers put modules into their own params instead.
        params.put("modules", face);
        // Read once and reused for both the signature and the time parameter, as in createParams.
        long nowTime = System.currentTimeMillis();
        params.put("type", "android");
        // signedParams is used only to compute the signature. It starts from the URL parameters
        // and then receives the caller's fields, so the signature spans both the query string and
        // the fields sent to postUrlData.
        Params signedParams = new Params(params.getUrlParams());
        signedParams.putAll(requestParams.getUrlParams());
        String sign = SignUtil.getSignStr(signedParams.getUrlParams(), ctMediaCloudConfig.secretSign, nowTime + "");
        // sign and time are added to the URL parameters only after signing, so neither one is
        // inside the signed set.
        params.put("sign", sign);
        params.put("time", nowTime + "");
        return params;
    }

    private <T> OpenCmsClient getUrlData(String action, String module, Params requestParams, boolean isCdn, Class<T> classEntity, Subscriber<T> subscriber) {
        // The CDN host is used only when isCdn is set and a CDN URL is configured; otherwise the
        // main base URL is used. For example, with an empty cdn and action "article", the request
        // goes to baseUrl + "article".
        String baseUrl = "";
        if (isCdn && !StringUtils.isEmpty(ctMediaCloudConfig.cdn)) {
            baseUrl = ctMediaCloudConfig.cdn + action;
        } else {
            baseUrl = ctMediaCloudConfig.baseUrl + action;
        }
        // The signature is skipped when isCdn is set and cdn differs from baseUrl. If the
        // configured CDN string equals the base URL, the request is signed like a normal one. For
        // example, base X with cdn X gives a signed request, while base X with cdn Y gives an
        // unsigned one.
        Params params = createParams(requestParams, isCdn && !ctMediaCloudConfig.baseUrl.equals(ctMediaCloudConfig.cdn));
        // Logs the full URL with its query string when logging is enabled in the configuration.
        LogUtil.d("getUrlData", "request:" + StringUtils.getUrlWithQueryString(baseUrl, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        // The request is subscribed immediately. The Subscription is wrapped in an OpenCmsClient
        // so the caller can cancel delivery later.
        Subscription subscription = mApiService.getUrlData(baseUrl, params.getUrlParams())
                .compose(schedulersTransformer())
                .compose(parseEntityFunc(module, classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * List variant of getUrlData with the same choice of host. However, isCdn is passed straight
     * to createParams without comparing cdn to baseUrl, and the body is parsed by
     * ParseListEntityFunc into a List of classEntity.
     */
    private <T> OpenCmsClient getUrlListData(String action, String module, Params requestParams, boolean isCdn, Class<T> classEntity, Subscriber<List<T>> subscriber) {
        String baseUrl = "";
        if (isCdn && !StringUtils.isEmpty(ctMediaCloudConfig.cdn)) {
            baseUrl = ctMediaCloudConfig.cdn + action;
        } else {
            baseUrl = ctMediaCloudConfig.baseUrl + action;
        }
        Params params = createParams(requestParams, isCdn);
        LogUtil.d("getListUrlData", "request:" + StringUtils.getUrlWithQueryString(baseUrl, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        Subscription subscription = mApiService.getUrlData(baseUrl, params.getUrlParams())
                .compose(schedulersTransformer())
                .compose(parseListEntityFunc(module, classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * Overload for the main host: the request is signed and the result is parsed as a list.
     */
    private <T> OpenCmsClient getUrlListData(String action, String module, Params requestParams, Class<T> classEntity, Subscriber<List<T>> subscriber) {
        return getUrlListData(action, module, requestParams, false, classEntity, subscriber);
    }

    /**
     * Shared builder for the article, audio, link and video detail pages. Each of them uses the
     * CDN path with modules "common:2" and is parsed under "common". sharesiteid and areas are
     * sent only when they are not empty.
     */
    private <T> OpenCmsClient requestDetailCdnData(String action, String contentId, String shareSiteId, String areas, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("contentid", contentId);
        params.put("modules", "common:2");
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas", areas);
        }
        return getCdnData(action, "common", params, classEntity, subscriber);
    }

    /**
     * The method is itself synchronized, so the inner double check already runs under a lock. The
     * instance is created once and is returned unconfigured until init is called.
     */
    public static synchronized CTMediaCloudRequest getInstance() {
        if (instance == null) {
            synchronized (CTMediaCloudRequest.class) {
                if (instance == null) {
                    instance = new CTMediaCloudRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Builds Retrofit with the fastjson converter and the RxJava 1 call adapter, so ApiService
     * methods can return Observables. Retrofit's builder rejects a null or unparseable base URL,
     * so init fails at this point if the config has no usable baseUrl.
     */
    private void instance() {
        mRetrofit = new Retrofit.Builder()
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(ctMediaCloudConfig.baseUrl)
                .build();

        mApiService = mRetrofit.create(ApiService.class);
    }

    public synchronized void init(CTMediaCloudConfig ctMediaCloudConfig) {
        // A null config throws before any field changes, so a failed call leaves the previous
        // configuration and service in place.
        if (ctMediaCloudConfig == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        LogUtil.d("init", LOG_INIT_CONFIG, ctMediaCloudConfig.isLogEnable);
        // Replacing the config and then rebuilding the service switches every later request to the
        // new settings. Observables that were already subscribed keep running on the service they
        // were created from.
        this.ctMediaCloudConfig = ctMediaCloudConfig;

        instance();
    }

    /**
     * Threading shared by every request: the subscription and the unsubscription run on the io
     * scheduler, and results are delivered on the Android main thread. The transformer uses raw
     * types, so the generic types of the chain are not checked here.
     */
    private Observable.Transformer schedulersTransformer() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                return ((Observable) observable).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Maps each ResponseBody through ParseEntityFunc for the given module and class. Network and
     * parse errors go through HandleError, which emits them again unchanged, so they arrive at the
     * subscriber's onError.
     */
    private <T> Observable.Transformer<ResponseBody, T> parseEntityFunc(final String module, final Class<T> classEntity) {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                return ((Observable) observable)
                        .map(new ParseEntityFunc<T>(module, classEntity))
                        .onErrorResumeNext(new HandleError<T>());
            }
        };
    }

    /**
     * Same as parseEntityFunc, except that ParseListEntityFunc turns the body into a List of
     * classEntity.
     */
    private <T> Observable.Transformer<ResponseBody, T> parseListEntityFunc(final String module, final Class<T> classEntity) {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                return ((Observable) observable)
                        .map(new ParseListEntityFunc<T>(module, classEntity))
                        .onErrorResumeNext(new HandleError<T>());
            }
        };
    }

    /**
     * Fire-and-forget GET. An empty or null URL is ignored, and the parameters are sent as given
     * without going through createParams, so no sign, siteid or device fields are added. The empty
     * subscriber drops both the result and any error, and no Subscription is returned, so the call
     * cannot be cancelled.
     */
    private void tjUrlData(String url, Params requestParams) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (requestParams == null) {
            requestParams = new Params();
        }
        LogUtil.d("tjUrlData", "request:" + StringUtils.getUrlWithQueryString(url, requestParams.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        Subscriber subscriber = new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {

            }
        };

        // Only the scheduling transformer is applied; the ResponseBody is never parsed.
        mApiService.getUrlData(url, requestParams.getUrlParams())
                .compose(CTMediaCloudRequest.this.schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Error fallback for the parse transformers. It returns an Observable that fails at once with
     * the same throwable, so onErrorResumeNext does not change which error the subscriber
     * receives.
     */
    private class HandleError<T> implements Func1<Throwable, Observable<T>> {
        @Override
        public Observable<T> call(Throwable throwable) {
            return Observable.error(throwable);
        }
    }

    /**
     * 设置是否开启log日志
     *
     * @param isLogEnable 是否开启
     */
    public void setLogEnable(boolean isLogEnable) {
        // Changes the shared config in place, so every later request logs according to the new
        // setting.
        ctMediaCloudConfig.setLogEnable(isLogEnable);
    }

    /**
     * 设置cdn接口地址
     *
     * @param cdnUrl cdn接口地址
     */
    public void setCdn(String cdnUrl) {
        // Changes the shared config in place without rebuilding Retrofit. getUrlData reads cdn on
        // every call, so later CDN-routed requests switch host, and their signing follows the
        // comparison of cdn with baseUrl made there.
        ctMediaCloudConfig.setCdn(cdnUrl);
    }

    /**
     * 清除启动页与分享菜单的缓存时间
     */
    public void clearCacheTimePrefs() {
        // Resets both stored cache times to "0", so the next appStartData and requestShareMenu
        // send "0" for them.
        clearStartCacheTime();
        clearShareCacheTime();
    }

    /**
     * 上报推送
     */
    public void requestStartTJ(String url) {
        // Passes null params, which tjUrlData replaces with an empty Params, so the URL is called
        // exactly as given.
        tjUrlData(url, null);
    }

    /**
     * 上报点击推荐位
     *
     * @param cid      相关文章contentId
     * @param appid    appid
     * @param action   操作值
     */
    public void requestTj(String cid, int appid, String action) {
        // Sent to the configured tjUrl without going through createParams, so only these five
        // fields travel, and no signature is added. aid is put as an int; the other values are
        // strings.
        Params requestParams = new Params();
        requestParams.put("sid", ctMediaCloudConfig.siteId);
        requestParams.put("aid", appid);
        requestParams.put("cid", cid + "");
        requestParams.put("action", action);
        requestParams.put("type", "app");
        // If tjUrl is empty or null, tjUrlData returns without sending anything.
        tjUrlData(ctMediaCloudConfig.tjUrl, requestParams);
    }

    /**
     * 下载文件并写入指定路径
     *
     * @param url        下载地址
     * @param filePath   保存路径
     * @param subscriber 订阅者
     * @return Subscription
     */
    public Subscription download(String url, final String filePath, Subscriber subscriber) {
        // The download is not parsed. The raw body is turned into a stream, written to filePath,
        // and the stream is then handed to the subscriber. The Subscription is returned directly
        // rather than wrapped in an OpenCmsClient.
        return mApiService.downloadFile(url)
                .compose(schedulersTransformer())
                .map(new Func1<ResponseBody, InputStream>() {
                    @Override
                    public InputStream call(ResponseBody responseBody) {
                        // This runs on the main thread, because schedulersTransformer has already
                        // moved delivery there. Only the stream handle is taken here;
                        // FileUtils.writeFile reads the bytes in the next step.
                        return responseBody.byteStream();
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<InputStream>() {
                    @Override
                    public void call(InputStream inputStream) {
                        FileUtils.writeFile(inputStream, filePath);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 绑定QQ,微信,微博
     *
     * @param platform    第三方登录平台
     * @param openId      标识
     * @param account     手机号码
     * @param password    密码
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient bindLogin(String platform, String openId, String account, String password, final Class<T> classEntity, Subscriber<T> subscriber) {
        // The four fields go to postUrlData alongside the URL, while getRequestParams puts modules
        // "bindlogin:1" and the signed common fields into the query string. The response is parsed
        // under "bindlogin".
        Params requestParams = new Params();
        requestParams.put("platform", platform);
        requestParams.put("openid", openId);
        requestParams.put("account", account);
        requestParams.put("password", password);
        return postData("member", "bindlogin", "bindlogin:1", requestParams, classEntity, subscriber);
    }

    /**
     * 绑定QQ,微信,微博(未注册账号)
     *
     * @param platform    第三方登录平台
     * @param openId      标识
     * @param mobile      手机号码
     * @param password    密码
     * @param code        短信验证码
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient bindRegist(String platform, String openId, String mobile, String password, String code, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Same POST flow as bindLogin for an account not yet registered. The SMS code is sent as
        // well, and the reply is parsed under "bindregist".
        Params requestParams = new Params();
        requestParams.put("platform", platform);
        requestParams.put("openid", openId);
        requestParams.put("mobile", mobile);
        requestParams.put("password", password);
        requestParams.put("code", code);
        return postData("member", "bindregist", "bindregist:1", requestParams, classEntity, subscriber);
    }

    /**
     * 根据平台和openid或者登录会员ID绑定便捷登录
     *
     * @param platform    第三方登录平台
     * @param openId      标识
     * @param memberId    会员id
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient bindQuick(String platform, String openId, String memberId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Links the platform and openid to an existing member through memberid, using the same
        // POST flow; the reply is parsed under "bindquick".
        Params requestParams = new Params();
        requestParams.put("platform", platform);
        requestParams.put("openid", openId);
        requestParams.put("memberid", memberId);
        return postData("member", "bindquick", "bindquick:1", requestParams, classEntity, subscriber);
    }

    /**
     * 绑定手机号码
     *
     * @param memberId    会员id
     * @param account     手机号码
     * @param code        短信验证码
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient bindMobile(String memberId, String account, String code, final Class<T> classEntity, Subscriber<T> subscriber) {
        // POSTs memberid, account and SMS code with face "bindmobile:1"; the reply is parsed under
        // "bindmobile".
        Params requestParams = new Params();
        requestParams.put("memberid", memberId);
        requestParams.put("account", account);
        requestParams.put("code", code);
        return postData("member", "bindmobile", "bindmobile:1", requestParams, classEntity, subscriber);
    }

    /**
     * 绑定邮箱
     *
     * @param memberId    会员id
     * @param account     邮箱
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient bindEmail(String memberId, String account, final Class<T> classEntity, Subscriber<T> subscriber) {
        // POSTs memberid and the email account with face "bindemail:1"; no verification code is
        // sent by this call.
        Params requestParams = new Params();
        requestParams.put("memberid", memberId);
        requestParams.put("account", account);
        return postData("member", "bindemail", "bindemail:1", requestParams, classEntity, subscriber);
    }

    /**
     * 绑定手机时发送短信
     *
     * @param memberId    会员id
     * @param account     手机号码
     * @param captcha     图形验证码
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient bindSms(String memberId, String account, String captcha, final Class<T> classEntity, Subscriber<T> subscriber) {
        // captcha is sent only when it is not empty, so a first attempt can leave it out; this
        // call uses modules version 2.
        Params requestParams = new Params();
        requestParams.put("memberid", memberId);
        if (!TextUtils.isEmpty(captcha)) {
            requestParams.put("captcha", captcha);
        }
        requestParams.put("account", account);
        return postData("member", "bindsms", "bindsms:2", requestParams, classEntity, subscriber);
    }

    /**
     * 获取会员信息
     *
     * @param memberId    会员id
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient getMember(String memberId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // GET requests put modules into the caller's params, unlike POSTs, which pass it as face.
        // createParams then signs it together with the other fields.
        Params requestParams = new Params();
        requestParams.put("memberid", memberId);
        requestParams.put("modules", "getmember:2");
        return getData("member", "getmember", requestParams, classEntity, subscriber);
    }

    /**
     * 获取是否展示悬浮按钮
     *
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient getIsShowFloatView(final Class<T> classEntity, Subscriber<T> subscriber) {
        // Only modules is set here; clientid, siteid, type, device fields, sign and time all come
        // from createParams.
        Params requestParams = new Params();
        requestParams.put("modules", "suspension:2");
        return getData("service", "suspension", requestParams, classEntity, subscriber);
    }

    /**
     * 请求隐私协议是否同意
     *
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient getIsAgreePrivacy(final Class<T> classEntity, Subscriber<T> subscriber) {
        // Signed GET with only modules "agreement:1"; the reply is parsed under "agreement".
        Params requestParams = new Params();
        requestParams.put("modules", "agreement:1");
        return getData("member", "agreement", requestParams, classEntity, subscriber);
    }

    /**
     * 获取注销账户须知
     *
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient getCancelNotice(final Class<T> classEntity, Subscriber<T> subscriber) {
        // Signed GET with only modules "destroynotice:1"; the reply is parsed under
        // "destroynotice".
        Params requestParams = new Params();
        requestParams.put("modules", "destroynotice:1");
        return getData("member", "destroynotice", requestParams, classEntity, subscriber);
    }

    /**
     * 修改会员信息，如头像，昵称
     *
     * @param memberId    会员id
     * @param key         修改的类型
     * @param value       修改的数据
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient editAccount(String memberId, String key, String value, final Class<T> classEntity, Subscriber<T> subscriber) {
        // key selects which profile field the server updates, and value carries the new content.
        // Both go to postUrlData with memberid.
        Params requestParams = new Params();
        requestParams.put("memberid", memberId);
        requestParams.put("key", key);
        requestParams.put("value", value);
        return postData("member", "editbasic", "editbasic:1", requestParams, classEntity, subscriber);
    }

    /**
     * 修改密码
     *
     * @param memberId    会员id
     * @param orgpass     旧密码
     * @param newpass     新密码
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient editPassword(String memberId, String orgpass, String newpass, final Class<T> classEntity, Subscriber<T> subscriber) {
        // The old and new passwords are sent as given, without any hashing in this method; face is
        // "editpw:1".
        Params requestParams = new Params();
        requestParams.put("memberid", memberId);
        requestParams.put("orgpass", orgpass);
        requestParams.put("newpass", newpass);
        return postData("member", "editpw", "editpw:1", requestParams, classEntity, subscriber);
    }

    /**
     * 查看用户是否有收藏权限
     *
     * @param memberId    会员id
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient getUserCollectInfo(String memberId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Build.MODEL is added as device_model and is signed together with the other fields.
        Params requestParams = new Params();
        requestParams.put("memberid", memberId);
        requestParams.put("modules", "infocollected:1");
        requestParams.put("device_model", Build.MODEL);
        return getData("member", "infocollected", requestParams, classEntity, subscriber);
    }

    /**
     * 查询收藏
     *
     * @param memberId    会员id
     * @param sharesiteid 分享用站点id
     * @param appId       AppId
     * @param contentid   contentid
     * @param url         外链url
     * @param classEntity 解析实体
     * @param subscriber  订阅者
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient isCollected(String memberId, String sharesiteid, int appId, String contentid, String url, final Class<T> classEntity, Subscriber<T> subscriber) {
        // memberid, sharesiteid and url are sent only when they are not empty, while appid and
        // contentid are always sent. appId is turned into text, so 7 becomes "7".
        Params requestParams = new Params();
        requestParams.put("modules", "collected:1");
        if (!StringUtils.isEmpty(memberId)) {
            requestParams.put("memberid", memberId);
        }
        if (!StringUtils.isEmpty(sharesiteid)) {
            requestParams.put("sharesiteid", sharesiteid);
        }
        if (!StringUtils.isEmpty(url)) {
            requestParams.put("url", url);
        }
        requestParams.put("appid", appId + "");
        requestParams.put("contentid", contentid);
        return getData("member", "collected", requestParams, classEntity, subscriber);
    }

    /**
     * 取消收藏
     *
     * @param memberId    会员id
     * @param sharesiteid 站点id
     * @param appId       站点appId
     * @param contentid   文章contentId
     * @param url         外链地址
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public OpenCmsClient cancelCollected(String memberId, String sharesiteid, int appId, String contentid, String url, Subscriber subscriber) {
        // Uses the same optional-field rules as isCollected. The response is parsed as a String
        // for the raw subscriber.
        Params requestParams = new Params();
        requestParams.put("modules", "cancelcollection:1");
        if (!StringUtils.isEmpty(memberId)) {
            requestParams.put("memberid", memberId);
        }
        if (!StringUtils.isEmpty(sharesiteid)) {
            requestParams.put("sharesiteid", sharesiteid);
        }
        if (!StringUtils.isEmpty(url)) {
            requestParams.put("url", url);
        }
        requestParams.put("appid", appId + "");
        requestParams.put("contentid", contentid);
        return getData("member", "cancelcollection", requestParams, String.class, subscriber);
    }

    /**
     * 添加收藏
     *
     * @param collections 收藏集合
     * @param memberId    会员id
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public OpenCmsClient addCollectData(String collections, String memberId, Subscriber subscriber) {
        // collections is passed as a single string field. modules "collection:1" is put into the
        // caller's fields and also reaches the query string through face, so it appears in both.
        Params requestParams = new Params();
        requestParams.put("modules", "collection:1");
        requestParams.put("collections", collections);
        if (!StringUtils.isEmpty(memberId)) {
            requestParams.put("memberid", memberId);
        }
        return postData("member", "collection", "collection:1", requestParams, String.class, subscriber);
    }

    /**
     * 获取收藏的新闻，图集，视频
     *
     * @param memberId    会员id
     * @param page        页码
     * @param pagesize    页大小
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient myCollections(String memberId, int page, int pagesize, final Class<T> classEntity, Subscriber<T> subscriber) {
        // page and pagesize are put as ints; memberid is sent only when it is not empty.
        Params requestParams = new Params();
        requestParams.put("modules", "mycollection:1");
        if (!StringUtils.isEmpty(memberId)) {
            requestParams.put("memberid", memberId);
        }
        requestParams.put("page", page);
        requestParams.put("pagesize", pagesize);
        return getData("member", "mycollection", requestParams, classEntity, subscriber);
    }

    /**
     * 修改密码(验证并设置新密码，手机或邮箱)
     *
     * @param orgpass     原密码
     * @param newpass     新密码
     * @param memberid    会员id
     * @param step        修改接口索引
     * @param code        短信认证码
     * @param account     账号
     * @param check       校验值
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient checkChangePswCode(String orgpass, String newpass, String memberid, int step, String code, String account, String check,
                                                final Class<T> classEntity, Subscriber<T> subscriber) {
        // orgpass, newpass and code are left out when they are empty, so the same call can serve
        // different stages selected by step. memberid, account and check are always sent.
        Params requestParams = new Params();
        if (!StringUtils.isEmpty(orgpass)) {
            requestParams.put("orgpass", orgpass);
        }
        if (!StringUtils.isEmpty(newpass)) {
            requestParams.put("newpass", newpass);
        }
        requestParams.put("memberid", memberid);
        requestParams.put("step", step);
        if (!StringUtils.isEmpty(code)) {
            requestParams.put("code", code);
        }
        requestParams.put("account", account);
        requestParams.put("check", check);
        // device_id is read directly here, without the availability check that getRequestParams
        // applies, so it appears among the caller's fields even when the query string carries
        // none.
        requestParams.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "editpw", "editpw:2", requestParams, classEntity, subscriber);
    }

    /**
     * 注销账号
     *
     * @param password    原密码
     * @param memberid    会员id
     * @param code        短信认证码
     * @param account     手机号
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient checkDestroyCode(String password, String memberid, String code, String account, final Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        // The same id is sent under both memberid and member_id.
        requestParams.put("memberid", memberid);
        requestParams.put("member_id", memberid);
        requestParams.put("code", code);
        requestParams.put("account", account);
        requestParams.put("password", password);
        // device_id is put unconditionally, as in checkChangePswCode.
        requestParams.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "editpw", "destroy:1", requestParams, classEntity, subscriber);
    }

    /**
     * 获取是否需要进行图形验证码校验
     *
     * @param mobile      手机号码
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient needCaptcha(String mobile, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Signed GET that asks, for the given mobile, under modules "needcaptcha:1".
        Params requestParams = new Params();
        requestParams.put("mobile", mobile);
        requestParams.put("modules", "needcaptcha:1");
        return getData("member", "needcaptcha", requestParams, classEntity, subscriber);
    }

    /**
     * 发送短信
     *
     * @param mobile      手机号码
     * @param captcha     图形验证码
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient memberResendSms(String mobile, String captcha, final Class<T> classEntity, Subscriber<T> subscriber) {
        // captcha is sent only when it is not empty; this call uses modules version 2.
        Params requestParams = new Params();
        requestParams.put("mobile", mobile);
        if (!TextUtils.isEmpty(captcha)) {
            requestParams.put("captcha", captcha);
        }
        requestParams.put("modules", "resendsms:2");
        return getData("member", "resendsms", requestParams, classEntity, subscriber);
    }

    /**
     * 验证短信验证码
     *
     * @param mobile 手机号码
     * @param code   验证码
     */
    public <T> OpenCmsClient memberValidSms(String mobile, String code, final Class<T> classEntity, Subscriber<T> subscriber) {
        // mobile and code are both sent unconditionally under modules "validsms:1".
        Params requestParams = new Params();
        requestParams.put("mobile", mobile);
        requestParams.put("code", code);
        requestParams.put("modules", "validsms:1");
        return getData("member", "validsms", requestParams, classEntity, subscriber);
    }

    /**
     * 短信验证码注册新用户
     *
     * @param mobile      手机号码
     * @param password    密码
     * @param code        验证码
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient memberRegist(String mobile, String password, String code, final Class<T> classEntity, Subscriber<T> subscriber) {
        // POSTs mobile, password and code with face "regist:1"; the password is not hashed here.
        Params requestParams = new Params();
        requestParams.put("mobile", mobile);
        requestParams.put("password", password);
        requestParams.put("code", code);
        return postData("member", "regist", "regist:1", requestParams, classEntity, subscriber);
    }

    /**
     * 验证码更改密码(设置新密码)
     *
     * @param mobile      手机号码
     * @param password    密码
     * @param code        验证码
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient memberNewpw(String mobile, String password, String code, final Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("mobile", mobile);
        requestParams.put("password", password);
        requestParams.put("code", code);
        // Each of code, mobile and password, plus the literal "cloud", is hashed with MD5 on its
        // own before the combined hash below is computed.
        String md5Code = MD5.md5(code);
        String md5Mobile = MD5.md5(mobile);
        String md5Password = MD5.md5(password);
        String md5Cloud = MD5.md5("cloud");
        // The outer hash is computed over the four digests joined with no separator, in the order
        // code, mobile, password, "cloud". Changing that order changes check.
        String check = MD5.md5(md5Code + md5Mobile + md5Password + md5Cloud);
        requestParams.put("check", check);
        return postData("member", "newpw", "newpw:2", requestParams, classEntity, subscriber);
    }

    /**
     * 找回密码(验证并设置新密码)
     *
     * @param password    新密码
     * @param mobile      手机号码
     * @param step        修改接口索引
     * @param code        短信认证码
     * @param check       MD5 加密
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient checkNewPswCode(String password, String mobile, int step, String code, String check, final Class<T> classEntity, Subscriber<T> subscriber) {
        // password, mobile, code and check are each sent only when they are not empty. step is
        // always sent and picks the stage, with face "newpw:3".
        Params requestParams = new Params();
        if (!StringUtils.isEmpty(password)) {
            requestParams.put("password", password);
        }
        if (!StringUtils.isEmpty(mobile)) {
            requestParams.put("mobile", mobile);
        }
        requestParams.put("step", step);
        if (!StringUtils.isEmpty(code)) {
            requestParams.put("code", code);
        }
        if (!StringUtils.isEmpty(check)) {
            requestParams.put("check", check);
        }
        // device_id is read directly without the availability check, so it is sent even when
        // getRequestParams leaves it out of the query string.
        requestParams.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "newpw", "newpw:3", requestParams, classEntity, subscriber);
    }

    /**
     * 用户密码登录
     *
     * @param account     手机号码
     * @param password    密码
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient memberLogin(String account, String password, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Password login over POST with face "cloudlogin:1"; the reply is parsed under
        // "cloudlogin".
        Params requestParams = new Params();
        requestParams.put("account", account);
        requestParams.put("password", password);
        return postData("member", "cloudlogin", "cloudlogin:1", requestParams, classEntity, subscriber);
    }

    /**
     * 快捷登录
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient memberQuicklogin(final Class<T> classEntity, Subscriber<T> subscriber) {
        // Only modules is set; the request relies entirely on the common fields added by
        // createParams.
        Params requestParams = new Params();
        requestParams.put("modules", "quicklogin:1");
        return getData("member", "quicklogin", requestParams, classEntity, subscriber);
    }

    /**
     * 校验手机号码
     *
     * @param mobile      手机号码
     * @param code        图形验证码
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestMemberCaptcha2(String mobile, String code, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Differs from requestMemberCaptcha in that it adds device_id directly and uses modules
        // "verifymobile:1". captcha is sent only when it is not empty.
        Params requestParams = new Params();
        requestParams.put("mobile", mobile);
        if (!TextUtils.isEmpty(code)) {
            requestParams.put("captcha", code);
        }
        requestParams.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        requestParams.put("modules", "verifymobile:1");
        return getData("member", "verifymobile", requestParams, classEntity, subscriber);
    }

    /**
     * 图片验证码校验
     *
     * @param mobile      手机号码
     * @param code        图形验证码
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestMemberCaptcha(String mobile, String code, final Class<T> classEntity, Subscriber<T> subscriber) {
        // captcha is sent only when it is not empty, with modules "captcha:2" and no device_id of
        // its own.
        Params requestParams = new Params();
        requestParams.put("mobile", mobile);
        if (!TextUtils.isEmpty(code)) {
            requestParams.put("captcha", code);
        }
        requestParams.put("modules", "captcha:2");
        return getData("member", "captcha", requestParams, classEntity, subscriber);
    }

    /**
     * 获取重置密码的手机号码
     *
     * @param identifier  账号
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestMemberResetpw(String identifier, final Class<T> classEntity, Subscriber<T> subscriber) {
        // identifier is sent under the key account with modules "resetpw:1".
        Params requestParams = new Params();
        requestParams.put("account", identifier);
        requestParams.put("modules", "resetpw:1");
        return getData("member", "resetpw", requestParams, classEntity, subscriber);
    }

    /**
     * 注销账号
     *
     * @param member_id   会员id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestCancelAccount(String member_id, Class<T> classEntity, Subscriber<T> subscriber) {
        // Sends member_id with modules "destroy:1" as a signed GET.
        Params requestParams = new Params();
        requestParams.put("member_id", member_id);
        requestParams.put("modules", "destroy:1");
        return getData("member", "resetpw", requestParams, classEntity, subscriber);
    }

    /**
     * 用户登录退出
     *
     * @param memberId    会员id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient loginOut(String memberId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // memberid with modules "loginout:1" as a signed GET; the reply is parsed under
        // "loginout".
        Params requestParams = new Params();
        requestParams.put("memberid", memberId);
        requestParams.put("modules", "loginout:1");
        return getData("member", "loginout", requestParams, classEntity, subscriber);
    }

    /**
     * 第三方登录
     *
     * @param platform     第三方登录平台
     * @param nickname     昵称
     * @param openId       标识
     * @param accessToken  access_token
     * @param gender       性别
     * @param figureurl    头像地址
     * @param address      地址
     * @param refreshToken refresh_token
     * @param expiresIn    有效期
     * @param classEntity  解析实体
     * @param subscriber   Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient socialLogin(String platform, String nickname, String openId, String accessToken, String gender, String figureurl, String address,
                                         String refreshToken, String expiresIn, final Class<T> classEntity, Subscriber<T> subscriber) {
        // All fields are put as given, except that a null refreshToken is sent as an empty string.
        Params requestParams = new Params();
        requestParams.put("platform", platform);
        requestParams.put("nickname", nickname);
        requestParams.put("openid", openId);
        requestParams.put("access_token", accessToken);
        requestParams.put("gender", gender);
        requestParams.put("figureurl", figureurl);
        requestParams.put("address", address);
        // A null refresh token becomes "" here; the other fields get no such substitution.
        requestParams.put("refresh_token", refreshToken == null ? "" : refreshToken);
        requestParams.put("expires_in", expiresIn);
        return postData("member", "sociallogin", "sociallogin:1", requestParams, classEntity, subscriber);
    }

    /**
     * 补充实名信息
     *
     * @param memberId     会员id
     * @param trueName     真实姓名
     * @param idCardNumber 身份证号
     * @param subscriber   Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public OpenCmsClient addRealNameAndIdentityNum(String memberId, String trueName, String idCardNumber, Subscriber subscriber) {
        // The reply is parsed as a String for the raw subscriber. truename and id_card_number are
        // sent as query parameters of a signed GET.
        Params requestParams = new Params();
        requestParams.put("memberid", memberId);
        requestParams.put("modules", "certappend:1");
        requestParams.put("truename", trueName);
        requestParams.put("id_card_number", idCardNumber);
        return getData("member", "certappend", requestParams, String.class, subscriber);
    }

    /********************************    积分管理端  ********************************/

    /**
     * 用户行为积分增加
     *
     * @param creditType 会员增加积分的行为方式。 例如：SYS_LOGIN
     * @param memberId   用户id
     */
    public OpenCmsClient memberEarnIntegral(String creditType, String memberId) {
        // siteid is put here and then put again by createParams with the same configured value.
        Params requestParams = new Params();
        requestParams.put("modules", "common:1");
        requestParams.put("siteid", ctMediaCloudConfig.siteId);
        requestParams.put("creditType", creditType);
        requestParams.put("memberid", memberId);
        // The id is sent under both memberid and memberId.
        requestParams.put("memberId", memberId);
        // contentId joins the member id and the current time in milliseconds with an underscore.
        // For example, member 42 at 1234 ms gives "42_1234", so repeated calls send different
        // values.
        requestParams.put("contentId", memberId + "_" + System.currentTimeMillis());

        // The result and any error are dropped by an empty subscriber, but the returned
        // OpenCmsClient can still cancel the request.
        return getData("credit", "common", requestParams, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String content) {

            }
        });
    }

    /**
     * 获取会员积分
     *
     * @param memberId    用户id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestMemberIntegral(String memberId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // This endpoint takes the id as memberId, in camel case, rather than memberid.
        Params requestParams = new Params();
        requestParams.put("modules", "detail:1");
        requestParams.put("memberId", memberId);
        return getData("credit", "detail", requestParams, classEntity, subscriber);
    }

    /********************************    稿件管理端  ********************************/

    /**
     * 上传稿件
     *
     * @param contributeId 稿件id
     * @param status       状态
     * @param title        标题
     * @param content      内容
     * @param thumb_ratio  缩略图大小
     * @param thumb        缩略图地址
     * @param memberid     user_id
     * @param classEntity  解析实体
     * @param subscriber   Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient sendContribution(String contributeId, String status, String title, String content, String thumb_ratio, String thumb, String memberid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // op selects the operation on the shared contribute/common endpoint, here "add". The
        // detail, list, stat and delete calls below use the same endpoint with other op values.
        // modules is in the caller's fields and also reaches the query string through face.
        Params requestParams = new Params();
        requestParams.put("modules", "common:1");
        requestParams.put("contributeid", contributeId);
        requestParams.put("status", status);
        requestParams.put("title", title);
        requestParams.put("content", content);
        requestParams.put("thumb_ratio", thumb_ratio);
        requestParams.put("thumb", thumb);
        requestParams.put("memberid", memberid);
        requestParams.put("op", "add");
        return postData("contribute", "common", "common:1", requestParams, classEntity, subscriber);
    }

    /**
     * 获取稿件详情内容
     *
     * @param contributeId 稿件id
     * @param memberId     用户id
     * @param classEntity  解析实体
     * @param subscriber   Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestContributionDeatail(String contributeId, String memberId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // op "content" asks the shared contribute endpoint for one contribution by contributeid.
        Params requestParams = new Params();
        requestParams.put("modules", "common:1");
        requestParams.put("contributeid", contributeId);
        requestParams.put("memberid", memberId);
        requestParams.put("op", "content");
        return getData("contribute", "common", requestParams, classEntity, subscriber);
    }

    /**
     * 获取稿件列表数据
     *
     * @param memberId    用户id
     * @param status      稿件状态
     * @param page        请求页
     * @param pagesize    页大小
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestContributionList(String memberId, String status, int page, int pagesize, final Class<T> classEntity, Subscriber<T> subscriber) {
        // op "list" with status filtering; page and pagesize are put as ints.
        Params requestParams = new Params();
        requestParams.put("modules", "common:1");
        requestParams.put("status", status);
        requestParams.put("memberid", memberId);
        requestParams.put("page", page);
        requestParams.put("pagesize", pagesize);
        requestParams.put("op", "list");
        return getData("contribute", "common", requestParams, classEntity, subscriber);
    }

    /**
     * 获取稿件统计数据
     *
     * @param memberId    用户id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestContributionStatistics(String memberId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // op "stat" needs only memberid.
        Params requestParams = new Params();
        requestParams.put("modules", "common:1");
        requestParams.put("memberid", memberId);
        requestParams.put("op", "stat");
        return getData("contribute", "common", requestParams, classEntity, subscriber);
    }

    /**
     * 删除稿件
     *
     * @param contributeId 稿件id
     * @param memberId     用户id
     * @param classEntity  解析实体
     * @param subscriber   Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestContributionDelete(String contributeId, String memberId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Deletion goes through a signed GET with op "delete", not through postData.
        Params requestParams = new Params();
        requestParams.put("modules", "common:1");
        requestParams.put("contributeid", contributeId);
        requestParams.put("memberid", memberId);
        requestParams.put("op", "delete");
        return getData("contribute", "common", requestParams, classEntity, subscriber);
    }

    /********************************    LBS同城管理端  ********************************/

    /**
     * lbs同城
     *
     * @param lng         longitude 经度
     * @param lat         latitude 纬度
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestLocalCityList(String lng, String lat, Class<T> classEntity, Subscriber<T> subscriber) {
        // lng and lat are sent as given strings under modules "arealist:1" on the share action.
        Params requestParams = new Params();
        requestParams.put("modules", "arealist:1");
        requestParams.put("lng", lng);
        requestParams.put("lat", lat);
        return getData("share", "arealist", requestParams, classEntity, subscriber);
    }

    /********************************    回声管理端  ********************************/

    /**
     * 获取回声数据
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestConsultSettingData(Class<T> classEntity, Subscriber<T> subscriber) {
        // Only modules is sent; the reply is parsed under "setting" from app/politics.
        Params requestParams = new Params();
        requestParams.put("modules", "setting:1");
        return getData("app/politics", "setting", requestParams, classEntity, subscriber);
    }

    /**
     * 获取回声首页列表数据
     *
     * @param pagesize    页大小
     * @param page        请求页
     * @param areaid      标签id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestConsultMainList(int pagesize, int page, int areaid, Class<T> classEntity, Subscriber<T> subscriber) {
        // page and pagesize are sent as text. area_id is left out when areaid is 0, so areaid 0
        // sends no area_id while areaid 5 sends "5". list_type is always "1".
        Params requestParams = new Params();
        requestParams.put("modules", "index:2");
        requestParams.put("list_type", "1");
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("page", page + "");
        if (areaid != 0) {
            requestParams.put("area_id", areaid + "");
        }
        return getData("app/politics", "index", requestParams, classEntity, subscriber);
    }

    /**
     * 获取回声启动页数据
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestConsultStartData(Class<T> classEntity, Subscriber<T> subscriber) {
        // Only modules "start:1" is sent; the reply is parsed under "start".
        Params requestParams = new Params();
        requestParams.put("modules", "start:1");
        return getData("app/politics", "start", requestParams, classEntity, subscriber);
    }

    /**
     * 获取我关注的数据
     *
     * @param memberId    用户 id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestConsultMyAttentionList(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        // memberid with modules "myfollow:1"; the reply is parsed under "myfollow".
        Params requestParams = new Params();
        requestParams.put("modules", "myfollow:1");
        requestParams.put("memberid", memberId);
        return getData("app/politics", "myfollow", requestParams, classEntity, subscriber);
    }

    /**
     * 获取我提问数据
     *
     * @param memberId    用户id
     * @param pagesize    页大小
     * @param page        请求页
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestConsultMyQuestion(String memberId, int pagesize, int page, Class<T> classEntity, Subscriber<T> subscriber) {
        // This call uses modules version 3; page and pagesize are sent as text.
        Params requestParams = new Params();
        requestParams.put("modules", "mylist:3");
        requestParams.put("memberid", memberId);
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("page", page + "");
        return getData("app/politics", "mylist", requestParams, classEntity, subscriber);
    }

    /**
     * 搜索数据
     *
     * @param pagesize    页大小
     * @param page        页码
     * @param keyword     搜素框内容
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestConsultSearchList(int pagesize, int page, String keyword, Class<T> classEntity, Subscriber<T> subscriber) {
        // keyword is sent unconditionally, with page and pagesize as text.
        Params requestParams = new Params();
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("page", page + "");
        requestParams.put("modules", "search:1");
        requestParams.put("keyword", keyword);
        return getData("app/politics", "search", requestParams, classEntity, subscriber);
    }

    /**
     * 获取回声详情数据
     *
     * @param contentid   问题 id
     * @param memberid    用户id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestConsultDetailData(String contentid, String memberid, Class<T> classEntity, Subscriber<T> subscriber) {
        // contentid and memberid are both sent unconditionally under modules "content:3".
        Params requestParams = new Params();
        requestParams.put("modules", "content:3");
        requestParams.put("contentid", contentid);
        requestParams.put("memberid", memberid);
        return getData("app/politics", "content", requestParams, classEntity, subscriber);
    }

    /**
     * 获取政府回复列表
     *
     * @param groupId     回复 id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestConsultGovernmentDetail(String groupId, Class<T> classEntity, Subscriber<T> subscriber) {
        // groupid is sent under modules "group:1".
        Params requestParams = new Params();
        requestParams.put("modules", "group:1");
        requestParams.put("groupid", groupId);
        return getData("app/politics", "group", requestParams, classEntity, subscriber);
    }

    /**
     * 刷新验证码
     *
     * @param mobile      手机号码
     * @param captcha     图形验证码
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestConsultVerificationCode(String mobile, String captcha, Class<T> classEntity, Subscriber<T> subscriber) {
        // captcha is sent unconditionally here, unlike memberResendSms, which leaves out an empty
        // one.
        Params requestParams = new Params();
        requestParams.put("mobile", mobile);
        requestParams.put("captcha", captcha);
        requestParams.put("modules", "mobileverify:2");
        return getData("app/politics", "mobileverify", requestParams, classEntity, subscriber);
    }

    /**
     * 校验图形验证码
     *
     * @param mobile 手机号码
     * @param code   图形验证码
     */
    public OpenCmsClient confirmPictureVerificationCode(String mobile, String code, Subscriber subscriber) {
        // The reply is parsed as a String for the raw subscriber; both mobile and captcha are
        // always sent.
        Params requestParams = new Params();
        requestParams.put("modules", "checkcaptcha:1");
        requestParams.put("mobile", mobile);
        requestParams.put("captcha", code);
        return getData("member", "checkcaptcha", requestParams, String.class, subscriber);
    }

    /**
     * 发表问题
     *
     * @param title     标题
     * @param content   内容
     * @param memberid  用户id
     * @param anonymity 是否匿名
     * @param files     文件内容
     * @param realname  真实姓名
     * @param mobile    手机号码
     */
    public <T> OpenCmsClient sendConsult(String title, String content, String memberid, String anonymity, String files, String realname, String mobile,
                                         final Class<T> classEntity, Subscriber<T> subscriber) {
        // POSTs all seven fields with face "create:2"; anonymity and files are passed as given
        // strings.
        Params requestParams = new Params();
        requestParams.put("title", title);
        requestParams.put("content", content);
        requestParams.put("memberid", memberid);
        requestParams.put("anonymity", anonymity);
        requestParams.put("files", files);
        requestParams.put("realname", realname);
        requestParams.put("mobile", mobile);
        return postData("app/politics", "create", "create:2", requestParams, classEntity, subscriber);
    }

    /**
     * 关注
     *
     * @param contentid 文章id
     * @param memnerid  用户id
     */
    public OpenCmsClient consultFollow(String contentid, String memnerid, Subscriber subscriber) {
        // memberid is sent only when it is not empty; the reply is parsed as a String.
        Params requestParams = new Params();
        requestParams.put("modules", "follow:1");
        requestParams.put("contentid", contentid);
        if (!StringUtils.isEmpty(memnerid)) {
            requestParams.put("memberid", memnerid);
        }
        return getData("app/politics", "follow", requestParams, String.class, subscriber);
    }

    /**
     * 点赞
     *
     * @param contentid 文章id
     */
    public OpenCmsClient consultDigg(String contentid, Subscriber<String> subscriber) {
        // contentid with modules "digg:1"; the reply is parsed as a String.
        Params requestParams = new Params();
        requestParams.put("modules", "digg:1");
        requestParams.put("contentid", contentid);
        return getData("app/politics", "digg", requestParams, String.class, subscriber);
    }

    /**
     * 验证手机
     *
     * @param mobile 手机号码
     * @param code   短信验证码
     */
    public OpenCmsClient requestConfirmMobileverify(String mobile, String code, Subscriber subscriber) {
        // mobile and code are both sent under modules "mobileverifysms:1".
        Params requestParams = new Params();
        requestParams.put("modules", "mobileverifysms:1");
        requestParams.put("mobile", mobile);
        requestParams.put("code", code);
        return getData("app/politics", "mobileverifysms", requestParams, String.class, subscriber);
    }

    /**
     * 发表评分
     *
     * @param rate1      评分1
     * @param rate2      评分2
     * @param rate3      评分3
     * @param replyid    回复id
     * @param subscriber Subscriber
     */
    public OpenCmsClient requestAssetmentConsult(int rate1, int rate2, int rate3, String replyid, Subscriber subscriber) {
        // The three ratings are sent as text, for example 4 becomes "4", together with replyid and
        // modules "score:1".
        Params requestParams = new Params();
        requestParams.put("rate1", rate1 + "");
        requestParams.put("rate2", rate2 + "");
        requestParams.put("rate3", rate3 + "");
        requestParams.put("replyid", replyid + "");
        requestParams.put("modules", "score:1");
        return getData("app/politics", "score", requestParams, String.class, subscriber);
    }

    /**
     * 判断文字里是否包含敏感词
     *
     * @param content     问题内容
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient isContainSensitiveWord(String content, final Class<T> classEntity, Subscriber<T> subscriber) {
        // content goes to postUrlData instead of the query string, with face "sensitive:1".
        Params requestParams = new Params();
        requestParams.put("content", content);
        return postData("app/politics", "sensitive", "sensitive:1", requestParams, classEntity, subscriber);
    }

    /**
     * 获取地区列表
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestConsultMainAreaList(Class<T> classEntity, Subscriber<T> subscriber) {
        // Only modules "area:1"; the reply is parsed under "area".
        Params requestParams = new Params();
        requestParams.put("modules", "area:1");
        return getData("app/politics", "area", requestParams, classEntity, subscriber);
    }

    /**
     * 回声排行榜
     *
     * @param stattype    统计类型
     * @param statcase    统计方式
     * @param stattime    统计时间
     * @param areaid      地区ID，为0时不传
     * @param level       级别，为0时不传
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestConsultRankList(int stattype, int statcase, int stattime, int areaid, int level, Class<T> classEntity, Subscriber<T> subscriber) {
        // stattype, statcase and stattime are always sent as text, while areaid and level are left
        // out when they are 0.
        Params requestParams = new Params();
        requestParams.put("modules", "stat:1");
        requestParams.put("stattype", stattype + "");
        requestParams.put("statcase", statcase + "");
        requestParams.put("stattime", stattime + "");
        if (areaid != 0) {
            requestParams.put("areaid", areaid + "");
        }
        if (level != 0) {
            requestParams.put("level", level + "");
        }
        return getData("app/politics", "stat", requestParams, classEntity, subscriber);
    }

    /********************************    视频管理端  ********************************/

    /**
     * 视频文件上传检索 ID
     *
     * @param hash        文件名
     * @param extention   文件类型
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient getVmsFileId(String hash, String extention, Class<T> classEntity, Subscriber<T> subscriber) {
        // file_type is sent only when extention is not empty; hash is sent as filename.
        Params requestParams = new Params();
        requestParams.put("modules", "vms:1");
        if (!TextUtils.isEmpty(extention)) {
            requestParams.put("file_type", extention);
        }
        requestParams.put("filename", hash);
        return getData("upload", "vms", requestParams, classEntity, subscriber);
    }


    /********************************    专题管理端  ********************************/

    /**
     * 文章内容页-专题
     *
     * @param contentId   相关文章contentId
     * @param shareSiteId 分享来源站点id,可为空
     * @param memberId    用户id
     */
    public <T> OpenCmsClient requestSpecialContentData(String contentId, String shareSiteId, String memberId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Routed through getCdnData, so the CDN host and the signing rule of getUrlData apply.
        // sharesiteid and memberid are optional.
        Params requestParams = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            requestParams.put("sharesiteid", shareSiteId);
        }
        if (!StringUtils.isEmpty(memberId)) {
            requestParams.put("memberid", memberId);
        }
        requestParams.put("contentid", contentId);
        requestParams.put("modules", "common:1");
        return getCdnData("special", "common", requestParams, classEntity, subscriber);
    }

    /**
     * 专题-列表
     *
     * @param contentid   相关文章contentId
     * @param shareSiteId 分享来源站点id,可为空
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestSpecialListData(String contentid, String shareSiteId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Unlike requestSpecialContentData, this call uses the main host and adds thumbrate from
        // the device's image scale.
        Params requestParams = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            requestParams.put("sharesiteid", shareSiteId);
        }
        requestParams.put("contentid", contentid);
        requestParams.put("modules", "newcom:1");
        requestParams.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext) + "");
        return getData("special", "newcom", requestParams, classEntity, subscriber);
    }

    /********************************    网络电台管理端  ********************************/

    /**
     * 电台-电台列表
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     */
    public <T> OpenCmsClient requestTvBroadcast(Class<T> classEntity, Subscriber<T> subscriber) {
        // Only modules "datalist:2" on the streamradio action.
        Params requestParams = new Params();
        requestParams.put("modules", "datalist:2");
        return getData("streamradio", "datalist", requestParams, classEntity, subscriber);
    }

    /**
     * 电台-获取节目单
     *
     * @param streamId      流id
     * @param message_mode  拉取方式
     * @param lastStartTime 请求开始时间戳
     * @param classEntity   解析实体
     * @param subscriber    Subscriber
     */
    public <T> OpenCmsClient requestTvBroadcastProgramList(int streamId, String message_mode, long lastStartTime, Class<T> classEntity, Subscriber<T> subscriber) {
        // pull_mode takes the value of message_mode, and the last start time and stream id are
        // sent as text under modules "content:2".
        Params requestParams = new Params();
        requestParams.put("pull_mode", message_mode);
        requestParams.put("last_starttime", lastStartTime + "");
        requestParams.put("streamid", streamId + "");
        requestParams.put("modules", "content:2");
        return getData("streamradio", "content", requestParams, classEntity, subscriber);
    }

    /**
     * 电台-按时间段获取节目单
     *
     * @param streamId    流id
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     */
    public <T> OpenCmsClient requestTvBroadcastProgramList(int streamId, long startTime, long endTime, Class<T> classEntity, Subscriber<T> subscriber) {
        // Same endpoint as the other overload, but with modules version 3 and a time range;
        // streamid, starttime and endtime are put as numbers, not text.
        Params requestParams = new Params();
        requestParams.put("modules", "content:3");
        requestParams.put("streamid", streamId);
        requestParams.put("starttime", startTime);
        requestParams.put("endtime", endTime);
        return getData("streamradio", "content", requestParams, classEntity, subscriber);
    }

    /**
     * 电台-获取直播地址
     *
     * @param id          电台 id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     */
    public <T> OpenCmsClient requestTvBroadcastControlUrl(int id, Class<T> classEntity, Subscriber<T> subscriber) {
        // id is put as an int under modules "control:1".
        Params requestParams = new Params();
        requestParams.put("id", id);
        requestParams.put("modules", "control:1");
        return getData("streamradio", "control", requestParams, classEntity, subscriber);
    }

    /**
     * 获取评论列表
     *
     * @param memberId  用户id
     * @param contentid 文章id
     * @param page      请求页
     * @param pagesize  页大小
     * @param appId     appId
     */
    public <T> OpenCmsClient requestTopicComments(String memberId, String contentid, int page, int pagesize, int appId, Class<T> classEntity, Subscriber<T> subscriber) {
        // member_id is sent as given, with no empty check; pagesize, page and appid are put as
        // ints.
        Params requestParams = new Params();
        requestParams.put("member_id", memberId);
        requestParams.put("contentid", contentid);
        requestParams.put("pagesize", pagesize);
        requestParams.put("page", page);
        requestParams.put("appid", appId);
        requestParams.put("modules", "common:1");
        return getData("comment", "common", requestParams, classEntity, subscriber);
    }

    /********************************    两微管理端  ********************************/

    /**
     * 两微配置
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestTwoWeiConfig(Class<T> classEntity, Subscriber<T> subscriber) {
        // Only modules "config:1" on the app/twowei action.
        Params requestParams = new Params();
        requestParams.put("modules", "config:1");
        return getData("app/twowei", "config", requestParams, classEntity, subscriber);
    }

    /**
     * 微信列表
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestWeChatRecommendList(Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        // flag chooses the sub-query on the shared "wx" endpoint: "WxList" here, "OfficialContent"
        // for a content list and "ArticleContent" for a detail.
        requestParams.put("flag", "WxList");
        requestParams.put("modules", "wx:1");
        return getData("app/twowei", "wx", requestParams, classEntity, subscriber);
    }

    /**
     * 文章列表
     *
     * @param wechatId    微信列表文章 id
     * @param page        请求页
     * @param pagesize    页大小
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestWeChatContentList(String wechatId, int page, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        // wechatid plus text page values, with flag "OfficialContent" on the same "wx" endpoint.
        Params requestParams = new Params();
        requestParams.put("wechatid", wechatId);
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("flag", "OfficialContent");
        requestParams.put("modules", "wx:1");
        return getData("app/twowei", "wx", requestParams, classEntity, subscriber);
    }

    /**
     * 微信详情页
     *
     * @param contentid   文章 id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestWeChatDetail(int contentid, Class<T> classEntity, Subscriber<T> subscriber) {
        // contentid is turned into text, for example 12 becomes "12"; flag "ArticleContent"
        // selects the detail.
        Params requestParams = new Params();
        requestParams.put("contentid", contentid + "");
        requestParams.put("flag", "ArticleContent");
        requestParams.put("modules", "wx:1");
        return getData("app/twowei", "wx", requestParams, classEntity, subscriber);
    }

    /**
     * 微博列表
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestWeiBoRecommendList(Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        // The "wb" endpoint follows the same flag scheme: "WbList" here, "WbContent" and
        // "wbNewVideo" below.
        requestParams.put("flag", "WbList");
        requestParams.put("modules", "wb:1");
        return getData("app/twowei", "wb", requestParams, classEntity, subscriber);
    }

    /**
     * 微博文章列表
     *
     * @param weiboid     微博 id
     * @param page        请求页
     * @param pagesize    页大小
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestWeiBoContentList(String weiboid, int page, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        // weiboid with text page values and flag "WbContent".
        Params requestParams = new Params();
        requestParams.put("weiboid", weiboid);
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("flag", "WbContent");
        requestParams.put("modules", "wb:1");
        return getData("app/twowei", "wb", requestParams, classEntity, subscriber);
    }

    /**
     * 获取微博视频链接
     *
     * @param contentid   文章 id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestWeiBoVideoUrl(String contentid, Class<T> classEntity, Subscriber<T> subscriber) {
        // contentid with flag "wbNewVideo" on the "wb" endpoint.
        Params requestParams = new Params();
        requestParams.put("modules", "wb:1");
        requestParams.put("flag", "wbNewVideo");
        requestParams.put("contentid", contentid);
        return getData("app/twowei", "wb", requestParams, classEntity, subscriber);
    }

    /********************************    轮播广告悬浮按钮  ********************************/

    /**
     * 获取广告位资源数据
     *
     * @param contentid   banner 文章 id
     * @param appid       appid
     * @param areas       地区
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestADNews(String contentid, int appid, String areas, Class<T> classEntity, Subscriber<T> subscriber) {
        // contentid and appid are always sent; areas only when it is not empty.
        Params requestParams = new Params();
        requestParams.put("modules", "page:1");
        requestParams.put("contentid", contentid);
        requestParams.put("appid", appid + "");
        if (!TextUtils.isEmpty(areas)) {
            requestParams.put("areas", areas);
        }
        return getData("poster", "page", requestParams, classEntity, subscriber);
    }

    /**
     * 获取广告
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestAd(Class<T> classEntity, Subscriber<T> subscriber) {
        // Only modules "setting:1" on the player action.
        Params requestParams = new Params();
        requestParams.put("modules", "setting:1");
        return getData("player", "setting", requestParams, classEntity, subscriber);
    }

    /**
     * 广告点击统计，结果忽略
     *
     * @param posterid    广告id
     * @param stat_type   广告统计
     * @param classEntity 解析实体
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient adClickStatistics(int posterid, String stat_type, Class<T> classEntity) {
        // posterid is sent as text. classEntity still selects the parse target, so a parse failure
        // also ends silently in the empty subscriber below.
        Params requestParams = new Params();
        requestParams.put("modules", "common:1");
        requestParams.put("posterid", posterid + "");
        requestParams.put("stat_type", stat_type);
        // The result and errors are discarded; the returned OpenCmsClient can still cancel the
        // request.
        return getData("poster", "common", requestParams, classEntity, new Subscriber<T>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(T content) {

            }
        });
    }


    /**
     * 推送新闻未读数量
     *
     * @param start_date  上次更新日期
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestImportNewsUpdateCount(long start_date, Class<T> classEntity, Subscriber<T> subscriber) {
        // return_no_view_count is put as a boolean and start_date as a long, and both are signed
        // like the other fields.
        Params requestParams = new Params();
        requestParams.put("modules", "common:2");
        requestParams.put("return_no_view_count", true);
        requestParams.put("start_date", start_date);
        return getData("pushlog", "common", requestParams, classEntity, subscriber);
    }

    /********************************    首页管理端  ********************************/

    /**
     * 栏目页资讯栏目数据 common:2
     *
     * @param menuid      栏目id
     * @param page        请求页
     * @param pagesize    页大小
     * @param listsiteid  快照站点id
     * @param sliderid    轮播id
     * @param contentid   文章id
     * @param memberId    用户ID
     * @param areas       地区
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestNewsListData(String menuid, int page, int pagesize, String listsiteid, String sliderid, String contentid, String memberId,
                                                 String areas, final Class<T> classEntity, Subscriber<T> subscriber) {
        // slide is always "0" and thumbrate always comes from the device's image scale. Each
        // remaining optional field is left out when it is -1 or empty.
        Params requestParams = new Params();
        requestParams.put("menuid", menuid);
        requestParams.put("modules", "common:2");
        requestParams.put("slide", "0");
        requestParams.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext) + "");
        // A page or pagesize of -1 leaves that field out; any other value, including 0, is sent as
        // text.
        if (page != -1) {
            requestParams.put("page", page + "");
        }
        if (pagesize != -1) {
            requestParams.put("pagesize", pagesize + "");
        }
        if (!StringUtils.isEmpty(listsiteid)) {
            requestParams.put("listsiteid", listsiteid);
        }
        if (!StringUtils.isEmpty(sliderid)) {
            requestParams.put("sliderid", sliderid);
        }
        if (!StringUtils.isEmpty(contentid)) {
            requestParams.put("contentid", contentid);
        }
        if (!StringUtils.isEmpty(memberId)) {
            requestParams.put("memberid", memberId);
        }
        if (!TextUtils.isEmpty(areas)) {
            requestParams.put("areas", areas);
        }
        return getData("menudata", "common", requestParams, classEntity, subscriber);
    }

    /**
     * 同城栏目列表数据，按经纬度定位
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuid, int page, int pagesize, String listsiteid, String sliderid, String contentid,
                                                      String lng, String lat, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Coordinate overload: it passes null for areaname, so the full method sends lng and lat.
        return requestNewsLocalListData(menuid, page, pagesize, listsiteid, sliderid, contentid, lng, lat, null, classEntity, subscriber);
    }

    /**
     * 同城栏目列表数据，按地区名定位
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuid, int page, int pagesize, String listsiteid, String sliderid, String contentid,
                                                      String areaname, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Area-name overload: it passes null coordinates, so the full method sends areaname when
        // it is not empty and otherwise puts the null lng and lat.
        return requestNewsLocalListData(menuid, page, pagesize, listsiteid, sliderid, contentid, null, null, areaname, classEntity, subscriber);
    }

    /**
     * 同城栏目列表数据，有地区名时优先使用地区名，否则使用经纬度
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuid, int page, int pagesize, String listsiteid, String sliderid, String contentid,
                                                      String lng, String lat, String areaname, final Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("menuid", menuid);
        requestParams.put("modules", "lbs:1");
        // A non-empty areaname takes priority and no coordinates are sent. For example, areaname
        // "X" together with lng and lat sends only areaname.
        if (!TextUtils.isEmpty(areaname)) {
            requestParams.put("areaname", areaname);
        } else {
            requestParams.put("lng", lng);
            requestParams.put("lat", lat);
        }
        // Same -1 convention as requestNewsListData for leaving page and pagesize out.
        if (page != -1) {
            requestParams.put("page", page + "");
        }
        if (pagesize != -1) {
            requestParams.put("pagesize", pagesize + "");
        }
        if (!StringUtils.isEmpty(listsiteid)) {
            requestParams.put("listsiteid", listsiteid);
        }
        if (!StringUtils.isEmpty(sliderid)) {
            requestParams.put("sliderid", sliderid);
        }
        if (!StringUtils.isEmpty(contentid)) {
            requestParams.put("contentid", contentid);
        }
        // thumbrate is always sent, taken from the device's image scale.
        requestParams.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext) + "");
        return getData("share", "lbs", requestParams, classEntity, subscriber);
    }

    /********************************    文章详情页管理端  ********************************/

    /**
     * 获取文章内容页数据
     *
     * @param contentid   相关文章contentId
     * @param shareSiteId 分享来源站点id,可为空
     * @param areas       标签id用逗号隔开
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestArticleContentData(String contentid, String shareSiteId, String areas, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Delegates with action "article"; host, signing and parse module come from
        // requestDetailCdnData.
        return requestDetailCdnData("article", contentid, shareSiteId, areas, classEntity, subscriber);
    }

    /**
     * 获取音频内容页数据
     */
    public <T> OpenCmsClient requestAudioContentData(String contentid, String shareSiteId, String areas, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Only the action differs from requestArticleContentData: "audio".
        return requestDetailCdnData("audio", contentid, shareSiteId, areas, classEntity, subscriber);
    }

    /**
     * 获取外链内容页数据
     */
    public <T> OpenCmsClient requestLinkContentData(String contentid, String shareSiteId, String areas, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Only the action differs from requestArticleContentData: "link".
        return requestDetailCdnData("link", contentid, shareSiteId, areas, classEntity, subscriber);
    }

    /**
     * 获取该文章可能感兴趣相关推荐数据
     *
     * @param contentid   相关文章contentId
     * @param appId       appId
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestRecommendNews(String contentid, int appId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // appId is turned into text together with contentid under modules "datalist:1".
        Params requestParams = new Params();
        requestParams.put("modules", "datalist:1");
        requestParams.put("contentid", contentid);
        requestParams.put("appid", appId + "");
        return getData("related", "datalist", requestParams, classEntity, subscriber);
    }

    /**
     * 图集内容页数据
     *
     * @param contentid   相关联文章id
     * @param sharesiteid 站点id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestGalleryData(String contentid, String sharesiteid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Uses the CDN path like the detail pages, but with modules "common:1" instead of
        // "common:2"; sharesiteid is optional.
        Params requestParams = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            requestParams.put("sharesiteid", sharesiteid);
        }
        requestParams.put("contentid", contentid);
        requestParams.put("modules", "common:1");
        return getCdnData("gallery", "common", requestParams, classEntity, subscriber);
    }

    /**
     * 点赞，结果忽略
     *
     * @param contentid   文章id
     * @param sharesiteid 站点id
     * @param memberId    用户id
     * @return OpenCmsClient 用于解除注册使用
     */
    public OpenCmsClient requestDigg(String contentid, String sharesiteid, String memberId) {
        // memberid is always put, while member_id is put only when memberId is not empty. The
        // share site id goes in as share_site_id, not sharesiteid.
        Params requestParams = new Params();
        requestParams.put("contentid", contentid);
        requestParams.put("memberid", memberId);
        requestParams.put("modules", "common:1");
        if (!StringUtils.isEmpty(sharesiteid)) {
            requestParams.put("share_site_id", sharesiteid);
        }
        if (!StringUtils.isEmpty(memberId)) {
            requestParams.put("member_id", memberId);
        }
        // The result is discarded by an empty subscriber.
        return getData("digg", "common", requestParams, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String content) {

            }
        });
    }


    /********************************    推送管理端  ********************************/

    /**
     * 推送新闻
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestImportantNews(Class<T> classEntity, Subscriber<T> subscriber) {
        // Defaults to page -1 and pagesize 100, so only pagesize is sent.
        return requestImportantNews(-1, 100, classEntity, subscriber);
    }

    /**
     * 推送新闻
     *
     * @param page        请求页
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestImportantNews(int page, Class<T> classEntity, Subscriber<T> subscriber) {
        // pagesize -1 fails the > 0 check below, so only page is sent, and only when it is
        // positive.
        return requestImportantNews(page, -1, classEntity, subscriber);
    }

    /**
     * 推送新闻
     *
     * @param page        请求页
     * @param pagesize    页大小
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    private <T> OpenCmsClient requestImportantNews(int page, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        // page and pagesize are sent only when positive, so 0 and -1 both leave the field out.
        // They are put as ints.
        Params requestParams = new Params();
        if (page > 0) {
            requestParams.put("page", page);
        }
        if (pagesize > 0) {
            requestParams.put("pagesize", pagesize);
        }
        requestParams.put("modules", "common:3");
        return getData("pushlog", "common", requestParams, classEntity, subscriber);
    }

    /********************************    从文章详情页往下滑动  ********************************/

    /**
     * 文章详情页往下滑动 栏目内容列表
     *
     * @param memberId    会员ID
     * @param content_id  文章 id
     * @param page        请求数据
     * @param pagesize    页大小
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestMoreNewsList(String memberId, String content_id, int page, int pagesize, final Class<T> classEntity, Subscriber<T> subscriber) {
        // menuid is fixed to "1"; content_id uses an underscore, and page and pagesize are put as
        // ints.
        Params requestParams = new Params();
        requestParams.put("modules", "contentlist:1");
        requestParams.put("memberid", memberId);
        requestParams.put("page", page);
        requestParams.put("pagesize", pagesize);
        requestParams.put("menuid", "1");
        requestParams.put("content_id", content_id);
        return getData("menudata", "contentlist", requestParams, classEntity, subscriber);
    }

    /**
     * 直播详情
     *
     * @param contentid   文章id
     * @param sharesiteid 站点id
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestLiveVideoDetail(String contentid, String sharesiteid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Uses the main host, not the CDN, with modules "common:3"; sharesiteid is optional.
        Params requestParams = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            requestParams.put("sharesiteid", sharesiteid);
        }
        requestParams.put("modules", "common:3");
        requestParams.put("contentid", contentid);
        return getData("live", "common", requestParams, classEntity, subscriber);
    }



    /********************************    用户反馈管理端  ********************************/

    /**
     * 用户反馈
     *
     * @param email      邮箱
     * @param content    内容
     * @param subscriber Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public OpenCmsClient requestFeedback(String email, String content, Subscriber subscriber) {
        // device_version is "Android" followed directly by the model name, so model "M1" gives
        // "AndroidM1". system_version is the OS release string.
        Params requestParams = new Params();
        requestParams.put("modules", "common:1");
        requestParams.put("email", email);
        requestParams.put("content", content);
        requestParams.put("device_model", Build.MODEL);
        requestParams.put("device_version", "Android" + Build.MODEL);
        requestParams.put("system_version", Build.VERSION.RELEASE);
        return getData("feedback", "common", requestParams, String.class, subscriber);
    }

    /**
     * Second feedback variant, using modules version 2. mobile, feedback_type, memberid, images
     * and app_version are added without empty checks, and createParams puts app_version again with
     * the same value.
     */
    public OpenCmsClient requestFeedback(String email, String content, String phone, int type, String memberId, String images, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("email", email);
        params.put("content", content);
        params.put("mobile", phone);
        params.put("feedback_type", type);
        params.put("memberid", memberId);
        params.put("images", images);
        params.put("device_model", Build.MODEL);
        params.put("device_version", "Android" + Build.MODEL);
        params.put("system_version", Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        return getData("feedback", "common", params, String.class, subscriber);
    }

    /**
     * 获取我的反馈数据
     *
     * @param memberId    会员id
     * @param page        请求数据页
     * @param pagesize    页大小
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestMyFeedback(String memberId, int page, int pagesize, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Sends the same device fields as requestFeedback plus memberid, with page and pagesize
        // put as ints.
        Params requestParams = new Params();
        requestParams.put("modules", "get:1");
        requestParams.put("device_model", Build.MODEL);
        requestParams.put("memberid", memberId);
        requestParams.put("page", page);
        requestParams.put("pagesize", pagesize);
        requestParams.put("device_version", "Android" + Build.MODEL);
        requestParams.put("system_version", Build.VERSION.RELEASE);
        return getData("feedback", "get", requestParams, classEntity, subscriber);
    }

    /**
     * 获取反馈的问题类型
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestFeedbackProblemType(final Class<T> classEntity, Subscriber<T> subscriber) {
        // Sends only the device fields with modules "type:1".
        Params requestParams = new Params();
        requestParams.put("modules", "type:1");
        requestParams.put("device_model", Build.MODEL);
        requestParams.put("device_version", "Android" + Build.MODEL);
        requestParams.put("system_version", Build.VERSION.RELEASE);
        return getData("feedback", "type", requestParams, classEntity, subscriber);
    }

    /********************************    政务微博管理端  ********************************/

    /**
     * 获取政务微博的分类数据
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestPOAAreaList(final Class<T> classEntity, Subscriber<T> subscriber) {
        // Only modules "arealist:1" on the govmedia action.
        Params requestParams = new Params();
        requestParams.put("modules", "arealist:1");
        return getData("govmedia", "arealist", requestParams, classEntity, subscriber);
    }

    /**
     * 首页
     *
     * @param memberId    会员id
     * @param page        请求数据
     * @param pagesize    页大小
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestPOAHomePage(String memberId, int page, int pagesize, final Class<T> classEntity, Subscriber<T> subscriber) {
        // page and pagesize are sent as text, and memberid is sent unconditionally.
        Params requestParams = new Params();
        requestParams.put("modules", "common:1");
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("memberid", memberId);
        return getData("govmedia", "common", requestParams, classEntity, subscriber);
    }

    /**
     * 已订阅数据
     *
     * @param memberId    会员id
     * @param page        请求数据
     * @param pagesize    页大小
     * @param keyword     搜索输入
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestPOAMySubscribe(String memberId, int page, int pagesize, String keyword, final Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "mysubscribe:1");
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("memberid", memberId);
        // Only a null keyword is left out; an empty one is still sent, unlike the
        // StringUtils.isEmpty checks used in other calls.
        if (keyword != null) {
            requestParams.put("keyword", keyword);
        }
        return getData("govmedia", "mysubscribe", requestParams, classEntity, subscriber);
    }

    /**
     * 文章内容详情
     *
     * @param memberId    会员id
     * @param contentid   文章id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestPOAArticleDetail(String memberId, String contentid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // contentid and memberid are both sent unconditionally under modules "detail:1".
        Params requestParams = new Params();
        requestParams.put("modules", "detail:1");
        requestParams.put("contentid", contentid);
        requestParams.put("memberid", memberId);
        return getData("govmedia", "detail", requestParams, classEntity, subscriber);
    }

    /**
     * 分享
     *
     * @param memberId    会员id
     * @param contentid   文章id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient sharePOA(String memberId, String contentid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // memberid and contentid with modules "share:1" on govmedia.
        Params requestParams = new Params();
        requestParams.put("modules", "share:1");
        requestParams.put("memberid", memberId);
        requestParams.put("contentid", contentid);
        return getData("govmedia", "share", requestParams, classEntity, subscriber);
    }

    /**
     * 对他人发布的动态点赞
     *
     * @param contentid   动态id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient praisePOA(String contentid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Only contentid is sent; no member id is attached to this like.
        Params requestParams = new Params();
        requestParams.put("modules", "praise:1");
        requestParams.put("contentid", contentid);
        return getData("govmedia", "praise", requestParams, classEntity, subscriber);
    }

    /**
     * 订阅
     *
     * @param memberId    会员id
     * @param accountId   accountId
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient subscribePOA(String memberId, int accountId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // accountid is put as an int here, whereas the OA variant takes it as a String.
        Params requestParams = new Params();
        requestParams.put("modules", "subscribe:1");
        requestParams.put("memberid", memberId);
        requestParams.put("accountid", accountId);
        return getData("govmedia", "subscribe", requestParams, classEntity, subscriber);
    }

    /**
     * 取消订阅
     *
     * @param memberId    会员id
     * @param accountId   accountId
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient unsubscribePOA(String memberId, int accountId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Mirror of subscribePOA with modules "unsubscribe:1".
        Params requestParams = new Params();
        requestParams.put("modules", "unsubscribe:1");
        requestParams.put("memberid", memberId);
        requestParams.put("accountid", accountId);
        return getData("govmedia", "unsubscribe", requestParams, classEntity, subscriber);
    }

    /**
     * 获取可订阅列表
     *
     * @param memberId    会员id
     * @param page        请求数据
     * @param pagesize    页大小
     * @param areaid      分类id
     * @param isrecommend 标识区分
     * @param keyword     搜索输入
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestPOASubscribeList(String memberId, int page, int pagesize, String areaid, String isrecommend, String keyword, final Class<T> classEntity, Subscriber<T> subscriber) {
        // areaid and isrecommend are sent unconditionally, and keyword is left out only when it is
        // null.
        Params requestParams = new Params();
        requestParams.put("modules", "subscribelist:1");
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("memberid", memberId);
        requestParams.put("areaid", areaid);
        requestParams.put("isrecommend", isrecommend);
        if (keyword != null) {
            requestParams.put("keyword", keyword);
        }
        return getData("govmedia", "subscribelist", requestParams, classEntity, subscriber);
    }

    /**
     * 政务微博的问答列表
     *
     * @param accountid   分类 id，为0时不传
     * @param memberid    用户id
     * @param userid      用户id
     * @param flag        请求的次序
     * @param page        请求数据
     * @param pagesize    页大小
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestPOAFaqList(int accountid, String memberid, String userid, int flag, int page, int pagesize, final Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "faq:1");
        // accountid 0 is left out, and null memberid or userid are left out; flag, page and
        // pagesize are always sent as text.
        if (accountid != 0) {
            requestParams.put("accountid", accountid);
        }
        if (memberid != null) {
            requestParams.put("memberid", memberid);
        }
        if (userid != null) {
            requestParams.put("userid", userid);
        }
        requestParams.put("flag", flag + "");
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        return getData("govmedia", "faq", requestParams, classEntity, subscriber);
    }

    /**
     * 发布评论
     *
     * @param memberid    会员id
     * @param accountid   分类 id
     * @param question    评论内容
     * @param thumbs      评论上传的缩略图
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient postPOAFaq(String memberid, int accountid, String question, String thumbs, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Posting a question goes through a signed GET, not postData. thumbs is left out only when
        // it is null.
        Params requestParams = new Params();
        requestParams.put("modules", "faqpost:1");
        requestParams.put("memberid", memberid);
        requestParams.put("accountid", accountid);
        requestParams.put("question", question);
        if (thumbs != null) {
            requestParams.put("thumbs", thumbs);
        }
        return getData("govmedia", "faqpost", requestParams, classEntity, subscriber);
    }

    /**
     * 查看评论详情
     *
     * @param faqid       评论 id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestPOAFaqDetail(int faqid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // faqid is put as an int under modules "faqdetail:1".
        Params requestParams = new Params();
        requestParams.put("modules", "faqdetail:1");
        requestParams.put("faqid", faqid);
        return getData("govmedia", "faqdetail", requestParams, classEntity, subscriber);
    }

    /**
     * 删除评论
     *
     * @param memberid    会员id
     * @param faqid       评论 ID
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient deletePOAFaq(String memberid, String faqid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // memberid and faqid are both sent under modules "faqdel:1".
        Params requestParams = new Params();
        requestParams.put("modules", "faqdel:1");
        requestParams.put("memberid", memberid);
        requestParams.put("faqid", faqid);
        return getData("govmedia", "faqdel", requestParams, classEntity, subscriber);
    }

    /**
     * 账号主页
     *
     * @param memberid    会员id
     * @param page        请求数据
     * @param pagesize    页大小
     * @param accountid   账号 id
     * @param categoryid  分类 id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestPOAPersonalPage(String memberid, int page, int pagesize, int accountid, String categoryid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // accountid is put as an int, and categoryid is sent only when it is not null.
        Params requestParams = new Params();
        requestParams.put("modules", "account:1");
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("accountid", accountid);
        requestParams.put("memberid", memberid);
        if (categoryid != null) {
            requestParams.put("categoryid", categoryid);
        }
        return getData("govmedia", "account", requestParams, classEntity, subscriber);
    }

    /********************************    OA微博管理端  ********************************/

    /**
     * 获取OA微博的分类数据
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestOAAreaList(final Class<T> classEntity, Subscriber<T> subscriber) {
        // The ctmedia group mirrors the govmedia requests above with the same modules values, but
        // account ids are taken as Strings.
        Params requestParams = new Params();
        requestParams.put("modules", "arealist:1");
        return getData("ctmedia", "arealist", requestParams, classEntity, subscriber);
    }

    /**
     * 首页
     *
     * @param memberId    会员id
     * @param page        请求数据
     * @param pagesize    页大小
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestOAHomePage(String memberId, int page, int pagesize, final Class<T> classEntity, Subscriber<T> subscriber) {
        // page and pagesize are sent as text, and memberid unconditionally.
        Params requestParams = new Params();
        requestParams.put("modules", "common:1");
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("memberid", memberId);
        return getData("ctmedia", "common", requestParams, classEntity, subscriber);
    }

    /**
     * 已订阅数据
     *
     * @param memberId    会员id
     * @param page        请求数据
     * @param pagesize    页大小
     * @param keyword     搜索输入
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestOAMySubscribe(String memberId, int page, int pagesize, String keyword, final Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "mysubscribe:1");
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("memberid", memberId);
        // Only a null keyword is left out; an empty one is still sent.
        if (keyword != null) {
            requestParams.put("keyword", keyword);
        }
        return getData("ctmedia", "mysubscribe", requestParams, classEntity, subscriber);
    }

    /**
     * 文章内容详情
     *
     * @param memberId    会员id
     * @param contentid   文章id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestOAArticleDetail(String memberId, String contentid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // contentid and memberid under modules "detail:1" on ctmedia.
        Params requestParams = new Params();
        requestParams.put("modules", "detail:1");
        requestParams.put("contentid", contentid);
        requestParams.put("memberid", memberId);
        return getData("ctmedia", "detail", requestParams, classEntity, subscriber);
    }

    /**
     * Shares an OA article by sending memberid and contentid to ctmedia/share with modules
     * "share:1".
     */
    public <T> OpenCmsClient shareOA(String memberId, String contentId, final Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "share:1");
        requestParams.put("memberid", memberId);
        requestParams.put("contentid", contentId);
        return getData("ctmedia", "share", requestParams, classEntity, subscriber);
    }

    /**
     * 对他人发布的动态点赞
     *
     * @param contentid   动态id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient praiseOA(String contentid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Only contentid is sent, as in praisePOA.
        Params requestParams = new Params();
        requestParams.put("modules", "praise:1");
        requestParams.put("contentid", contentid);
        return getData("ctmedia", "praise", requestParams, classEntity, subscriber);
    }

    /**
     * 订阅
     *
     * @param memberId    会员id
     * @param accountId   accountId
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient subscribeOA(String memberId, String accountId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // accountId is a String here and is sent unconditionally.
        Params requestParams = new Params();
        requestParams.put("modules", "subscribe:1");
        requestParams.put("memberid", memberId);
        requestParams.put("accountid", accountId);
        return getData("ctmedia", "subscribe", requestParams, classEntity, subscriber);
    }

    /**
     * 取消订阅
     *
     * @param memberId    会员id
     * @param accountId   accountId
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient unsubscribeOA(String memberId, String accountId, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Mirror of subscribeOA with modules "unsubscribe:1".
        Params requestParams = new Params();
        requestParams.put("modules", "unsubscribe:1");
        requestParams.put("memberid", memberId);
        requestParams.put("accountid", accountId);
        return getData("ctmedia", "unsubscribe", requestParams, classEntity, subscriber);
    }

    /**
     * 获取可订阅列表
     *
     * @param memberId    会员id
     * @param page        请求数据
     * @param pagesize    页大小
     * @param areaid      分类id
     * @param isrecommend 标识区分
     * @param keyword     搜索输入
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestOASubscribeList(String memberId, int page, int pagesize, String areaid, String isrecommend, String keyword, final Class<T> classEntity, Subscriber<T> subscriber) {
        // areaid and isrecommend are sent unconditionally, and keyword only when it is not null.
        Params requestParams = new Params();
        requestParams.put("modules", "subscribelist:1");
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("memberid", memberId);
        requestParams.put("areaid", areaid);
        requestParams.put("isrecommend", isrecommend);
        if (keyword != null) {
            requestParams.put("keyword", keyword);
        }
        return getData("ctmedia", "subscribelist", requestParams, classEntity, subscriber);
    }

    /**
     * OA微博的问答列表
     *
     * @param accountid   分类 id
     * @param memberid    用户id
     * @param userid      用户id
     * @param flag        请求的次序
     * @param page        请求数据
     * @param pagesize    页大小
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestOAFaqList(String accountid, String memberid, String userid, int flag, int page, int pagesize, final Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "faq:1");
        // With a String accountid, only null leaves it out, whereas the POA version leaves out 0.
        if (accountid != null) {
            requestParams.put("accountid", accountid);
        }
        if (memberid != null) {
            requestParams.put("memberid", memberid);
        }
        if (userid != null) {
            requestParams.put("userid", userid);
        }
        requestParams.put("flag", flag + "");
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        return getData("ctmedia", "faq", requestParams, classEntity, subscriber);
    }

    /**
     * 发布评论
     *
     * @param memberid    会员id
     * @param accountid   分类 id
     * @param question    评论内容
     * @param thumbs      评论上传的缩略图
     * @param parentid    父id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient postOAFaq(String memberid, String accountid, String question, String thumbs, String parentid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // thumbs and parentid are each sent only when they are not null; the request is a signed
        // GET.
        Params requestParams = new Params();
        requestParams.put("modules", "faqpost:1");
        requestParams.put("memberid", memberid);
        requestParams.put("accountid", accountid);
        requestParams.put("question", question);
        if (thumbs != null) {
            requestParams.put("thumbs", thumbs);
        }
        if (parentid != null) {
            requestParams.put("parentid", parentid);
        }
        return getData("ctmedia", "faqpost", requestParams, classEntity, subscriber);
    }

    /**
     * 查看评论详情
     *
     * @param faqid       评论 id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestOAFaqDetail(String faqid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // faqid is a String here and is sent under modules "faqdetail:1".
        Params requestParams = new Params();
        requestParams.put("modules", "faqdetail:1");
        requestParams.put("faqid", faqid);
        return getData("ctmedia", "faqdetail", requestParams, classEntity, subscriber);
    }

    /**
     * 删除评论
     *
     * @param memberid    会员id
     * @param faqid       评论 ID
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient deleteOAFaq(String memberid, String faqid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // memberid and faqid are sent under modules "faqdel:1".
        Params requestParams = new Params();
        requestParams.put("modules", "faqdel:1");
        requestParams.put("memberid", memberid);
        requestParams.put("faqid", faqid);
        return getData("ctmedia", "faqdel", requestParams, classEntity, subscriber);
    }

    /**
     * 账号主页
     *
     * @param memberid    会员id
     * @param page        请求数据
     * @param pagesize    页大小
     * @param accountid   账号 id
     * @param categoryid  分类 id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestOAPersonalPage(String memberid, int page, int pagesize, String accountid, String categoryid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // accountid is put unconditionally, and categoryid only when it is not null.
        Params requestParams = new Params();
        requestParams.put("modules", "account:1");
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("accountid", accountid);
        requestParams.put("memberid", memberid);
        if (categoryid != null) {
            requestParams.put("categoryid", categoryid);
        }
        return getData("ctmedia", "account", requestParams, classEntity, subscriber);
    }

    /******************************** 约首页 ********************************/

    /**
     * 首页个性化数据
     *
     * @param menuid      menuid
     * @param memberId    用户id
     * @param areas       地区
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestIndividuationData(String menuid, String memberId, String areas, Class<T> classEntity, Subscriber<T> subscriber) {
        // memberid is sent even when empty, and thumbrate comes from the device's image scale;
        // this call uses modules version 5.
        Params requestParams = new Params();
        requestParams.put("modules", "common:5");
        requestParams.put("memberid", memberId);
        requestParams.put("menuid", menuid);
        requestParams.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext) + "");
        if (!TextUtils.isEmpty(areas)) {
            requestParams.put("areas", areas);
        }
        return getData("menudata", "common", requestParams, classEntity, subscriber);
    }

    /**
     * 首页更多服务
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestIndividuationMoreService(Class<T> classEntity, Subscriber<T> subscriber) {
        // menuid is fixed to "33" for this service list.
        Params requestParams = new Params();
        requestParams.put("modules", "service:2");
        requestParams.put("menuid", "33");
        return getData("menudata", "service", requestParams, classEntity, subscriber);
    }

    /**
     * 栏目数据
     *
     * @param menuId      menuid
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestReadmeList(int menuId, Class<T> classEntity, Subscriber<T> subscriber) {
        // menuId is turned into text under modules "common:2".
        Params requestParams = new Params();
        requestParams.put("modules", "common:2");
        requestParams.put("menuid", menuId + "");
        return getData("menudata", "common", requestParams, classEntity, subscriber);
    }

    /**
     * 栏目内容列表
     *
     * @param menuid      栏目的id
     * @param content_id  文章id
     * @param page        请求的数据
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient
     */
    public <T> OpenCmsClient requestReadmeContentList(String menuid, String content_id, int page, Class<T> classEntity, Subscriber<T> subscriber) {
        // menuid, content_id and page are always sent; no pagesize is sent.
        Params requestParams = new Params();
        requestParams.put("modules", "contentlist:1");
        requestParams.put("menuid", menuid);
        requestParams.put("content_id", content_id);
        requestParams.put("page", page + "");
        return getData("menudata", "contentlist", requestParams, classEntity, subscriber);
    }

    /**
     * 时空链新闻类表数据
     *
     * @param menuid      栏目id
     * @param page        请求的数据
     * @param pagesize    页大小
     * @param date        请求的日期
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient  用于解除订阅
     */
    public <T> OpenCmsClient requestTimeChainNewsListData(String menuid, int page, int pagesize, String date, final Class<T> classEntity, Subscriber<T> subscriber) {
        // date is always sent, and page or pagesize is left out when it is -1.
        Params requestParams = new Params();
        requestParams.put("menuid", menuid);
        requestParams.put("modules", "timelist:1");
        requestParams.put("date", date);
        if (page != -1) {
            requestParams.put("page", page + "");
        }
        if (pagesize != -1) {
            requestParams.put("pagesize", pagesize + "");
        }
        return getData("menudata", "timelist", requestParams, classEntity, subscriber);
    }

    /**
     * 获取服务数据
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient  用于解除订阅
     */
    public <T> OpenCmsClient requestServiceData(final Class<T> classEntity, Subscriber<T> subscriber) {
        // Only modules "common:2" on the service action.
        Params requestParams = new Params();
        requestParams.put("modules", "common:2");
        return getData("service", "common", requestParams, classEntity, subscriber);
    }

    /**
     * 视频内容页数据
     *
     * @param contentid   相关联文章id
     * @param sharesiteid 站点id
     * @param areas       地区
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestVideoContentData(String contentid, String sharesiteid, String areas, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Delegates with action "video" to the shared CDN detail builder.
        return requestDetailCdnData("video", contentid, sharesiteid, areas, classEntity, subscriber);
    }

    /********************************   文件上传  ********************************/

    /**
     * 文件上传
     *
     * @param type        文件类型
     * @param path        路径
     * @param module      modules 版本
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient  用于解除订阅
     */
    public <T> OpenCmsClient uploadFile(String type, String path, int module, Class<T> classEntity, final UploadSubscriber<T> subscriber) {
        // The type "audio" is renamed to "sound", and any other type passes through unchanged.
        // With a null filename and -1 for filesize and offset, the full method sends the whole
        // file.
        return uploadFile("audio".equals(type) ? "sound" : type, path, module, null, -1, -1, null, null, -1, -1, classEntity, subscriber);
    }

    /**
     * 文件上传，传入文件名、大小或偏移量时按分块上传
     *
     * @param type        文件类型
     * @param path        路径
     * @param module      modules 版本
     * @param chunksize   分包上传每包大小
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient  用于解除订阅
     */
    public <T> OpenCmsClient uploadFile(String type, String path, int module, String filename, long filesize, long offset, String originName, String filetype,
                                        int chunksize, int appid, Class<T> classEntity, final UploadSubscriber<T> subscriber) {
        MediaType fileType = MediaType.parse("application/otcet-stream");
        File file = new File(path);
        MultipartBody.Part filePart;
        // The whole file is sent only when filename is empty and both filesize and offset are -1.
        // Any other combination sends one block read by FileUtils.getBlock(offset, file,
        // chunksize); for example, a filename with offset 0 and a positive chunksize takes the
        // block branch.
        if (TextUtils.isEmpty(filename) && filesize == -1 && offset == -1) {
            RequestBody fileBody = RequestBody.create(fileType, file);
            // ProgressRequestBody wraps the file body so the upload progress reaches the
            // UploadSubscriber.
            filePart = MultipartBody.Part.createFormData("file", file.getName(), new ProgressRequestBody(fileBody, subscriber));
        } else {
            RequestBody fileBody = RequestBody.create(fileType, FileUtils.getBlock(offset, file, chunksize));
            filePart = MultipartBody.Part.createFormData("file", file.getName(), new ProgressRequestBody(fileBody, subscriber));
        }
        // Upload parameters are built by hand instead of through createParams, but follow the same
        // pattern: common fields first, then a signature over everything, then sign and time.
        Params params = new Params();
        // device_id and ip are added without the availability check that createParams uses.
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid", "1");
        params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        // The modules version comes from the caller, for example module 2 gives "common:2".
        params.put("modules", "common:" + module);
        params.put("system_name", "android");
        params.put("type", "android");
        // appid starts as "210" and is put again below with the caller's value when appid is
        // positive.
        params.put("appid", "210");
        params.put("file_type", type);
        // file_identifier is the local path exactly as given.
        params.put("file_identifier", path);
        // filename, originName and filetype are put even when null. filesize, offset and chunksize
        // are put only when they pass their checks (> 0, >= 0, > 0), so an offset of 0 is sent but
        // a filesize of 0 is not.
        params.put("filename", filename);
        if (filesize > 0) {
            params.put("filesize", filesize);
        }
        if (offset >= 0) {
            params.put("offset", offset);
        }
        params.put("originName", originName);
        if (chunksize > 0) {
            params.put("chunksize", chunksize);
        }
        if (appid > 0) {
            params.put("appid", appid);
        }
        params.put("filetype", filetype);
        long nowTime = System.currentTimeMillis();
        // The signature covers every upload field put above; sign and time are added after it, as
        // in createParams.
        String sign = SignUtil.getSignStr(params.getUrlParams(), ctMediaCloudConfig.secretSign, nowTime + "");
        params.put("sign", sign);
        params.put("time", nowTime + "");
        // Posted to the relative action "upload". The response is always parsed under "common",
        // whatever modules version was requested.
        Subscription subscription = mApiService.uploadFile("upload",
                params.getUrlParams(), filePart)
                .compose(schedulersTransformer())
                .compose(parseEntityFunc("common", classEntity))
                .subscribe(subscriber);

        return new OpenCmsClient(subscription);
    }

    /**
     * 上传头像
     *
     * @param memberId    用户ID
     * @param path        图片路径
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient uploadAccountThumb(String memberId, String path, Class<T> classEntity, final UploadSubscriber<T> subscriber) {
        // Whole-file upload under the form field "thumb", with no chunking. Progress comes through
        // ProgressRequestBody, as in uploadFile.
        File file = new File(path);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("thumb", file.getName(), new ProgressRequestBody(fileBody, subscriber));
        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid", "1");
        params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        params.put("system_name", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("type", "android");
        params.put("modules", "editthumb:1");
        // memberid is added before signing, so the signature covers it.
        params.put("memberid", memberId);
        long nowTime = System.currentTimeMillis();
        String sign = SignUtil.getSignStr(params.getUrlParams(), ctMediaCloudConfig.secretSign, nowTime + "");
        params.put("sign", sign);
        params.put("time", nowTime + "");
        // Posted to the relative action "member" and parsed under "editthumb".
        Subscription subscription = mApiService.uploadFile("member",
                params.getUrlParams(), filePart)
                .compose(schedulersTransformer())
                .compose(parseEntityFunc("editthumb", classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * 身份证照片上传
     *
     * @param memberId       用户ID
     * @param pathZM         正面图
     * @param pathFM         反面图
     * @param pathSC         手持图
     * @param subscriber     Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public OpenCmsClient uploadIDCardPhoto(String memberId, String pathZM, String pathFM, String pathSC, UploadSubscriber subscriber) {
        // Each photo becomes its own form part (zm, fm, sc) only when its path is not empty.
        // OkHttp's MultipartBody.Builder.build() throws IllegalStateException when no part was
        // added, so at least one path must be given.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (!StringUtils.isEmpty(pathZM)) {
            File frontFile = new File(pathZM);
            RequestBody frontBody = RequestBody.create(MediaType.parse("application/otcet-stream"), frontFile);
            builder.addFormDataPart("zm", frontFile.getName(), frontBody);
        }
        if (!StringUtils.isEmpty(pathFM)) {
            File backFile = new File(pathFM);
            RequestBody backBody = RequestBody.create(MediaType.parse("application/otcet-stream"), backFile);
            builder.addFormDataPart("fm", backFile.getName(), backBody);
        }
        if (!StringUtils.isEmpty(pathSC)) {
            File handheldFile = new File(pathSC);
            RequestBody handheldBody = RequestBody.create(MediaType.parse("application/otcet-stream"), handheldFile);
            builder.addFormDataPart("sc", handheldFile.getName(), handheldBody);
        }
        Params params = new Params();
        // The device id and client id are read into locals and then put like in the other uploads;
        // the signature is computed the same way.
        String deviceId = DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext);
        params.put("device_id", deviceId);
        params.put("siteid", ctMediaCloudConfig.siteId);
        String clientId = "1";
        params.put("clientid", clientId);
        params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        params.put("system_name", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("type", "android");
        params.put("modules", "certappend:1");
        params.put("memberid", memberId);
        long nowTime = System.currentTimeMillis();
        String sign = SignUtil.getSignStr(params.getUrlParams(), ctMediaCloudConfig.secretSign, nowTime + "");
        params.put("sign", sign);
        params.put("time", nowTime + "");
        // Only the built parts are passed on. No ProgressRequestBody wraps them, and the reply is
        // parsed under "certappend" as a String.
        Subscription subscription = mApiService.uploadFile("member",
                params.getUrlParams(), builder.build().parts())
                .compose(schedulersTransformer())
                .compose(parseEntityFunc("certappend", String.class))
                .subscribe(subscriber);

        return new OpenCmsClient(subscription);
    }

    /**
     * 查询上传状态
     *
     * @param vid         视频id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient uploadQuery(String vid, Class<T> classEntity, Subscriber<T> subscriber) {
        // vid with modules "common:1" on uploadquery, as a signed GET.
        Params requestParams = new Params();
        requestParams.put("vid", vid);
        requestParams.put("modules", "common:1");
        return getData("uploadquery", "common", requestParams, classEntity, subscriber);
    }

    /**
     * 直播发送评论
     *
     * @param sharesiteid 站点id
     * @param liveid      直播 id
     * @param memberId    用户id
     * @param content     回复内容
     * @param rtype       回复类型
     * @param rid         被回复 ID，为-1时不传
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient liveCommentPublish(String sharesiteid, int liveid, String memberId, String content, String rtype, int rid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // sharesiteid is sent only when it is not empty, rtype only when it is not null, and rid
        // only when it is not -1, so rid 0 is still sent as "0".
        Params requestParams = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            requestParams.put("sharesiteid", sharesiteid);
        }
        requestParams.put("modules", "publish:2");
        requestParams.put("liveid", liveid + "");
        requestParams.put("memberid", memberId);
        requestParams.put("content", content);
        if (rtype != null) {
            requestParams.put("rtype", rtype);
        }
        if (rid != -1) {
            requestParams.put("rid", rid + "");
        }
        return getData("live", "publish", requestParams, classEntity, subscriber);
    }

    /********************************    直播管理端  ********************************/

    /**
     * 直播间内容
     *
     * @param liveId      直播 id
     * @param lastId      最后一条 id
     * @param backward    取值方向
     * @param sharesiteid 站点id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestLiveRoomContent(int liveId, int lastId, int backward, String sharesiteid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Room content: isChat is false, so modules "post:3" and action "post" are used.
        return requestLiveContent(liveId, lastId, backward, sharesiteid, false, classEntity, subscriber);
    }

    /**
     * 直播相关内容
     *
     * @param liveId      直播 id
     * @param sharesiteid 站点id
     * @param page        页码，大于0时传
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestLiveRelatedContent(int liveId, String sharesiteid, int page, final Class<T> classEntity, Subscriber<T> subscriber) {
        // page is sent only when positive; liveid is always sent as text.
        Params requestParams = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            requestParams.put("sharesiteid", sharesiteid);
        }
        requestParams.put("modules", "related:1");
        requestParams.put("liveid", liveId + "");
        if (page > 0) {
            requestParams.put("page", page + "");
        }
        return getData("live", "related", requestParams, classEntity, subscriber);
    }

    /**
     * 直播聊天内容
     *
     * @param liveId      直播 id
     * @param lastId      最后一条 id
     * @param backward    取值方向
     * @param sharesiteid 站点id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestLiveChatContent(int liveId, int lastId, int backward, String sharesiteid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // Chat content: isChat is true, so modules "comment:2" and action "comment" are used.
        return requestLiveContent(liveId, lastId, backward, sharesiteid, true, classEntity, subscriber);
    }

    /**
     * 获取直播内容
     *
     * @param liveId      直播 id
     * @param lastId      最后一条 id
     * @param backward    取值方向
     * @param sharesiteid 站点id
     * @param isChat      true 评论，false 直播内容
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestLiveContent(int liveId, int lastId, int backward, String sharesiteid, boolean isChat, final Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            requestParams.put("sharesiteid", sharesiteid);
        }
        // isChat picks the modules value; liveid, lastid and backward are then sent as text in
        // both cases.
        if (isChat) {
            requestParams.put("modules", "comment:2");
        } else {
            requestParams.put("modules", "post:3");
        }
        requestParams.put("liveid", liveId + "");
        requestParams.put("lastid", lastId + "");
        requestParams.put("backward", backward + "");
        // The parse module follows isChat as well, so it always matches the modules name chosen
        // above.
        return getData("live", isChat ? "comment" : "post", requestParams, classEntity, subscriber);
    }

    /**
     * 直播分享
     *
     * @param contentId   直播文章 id
     * @param targetId    分享内容 id
     * @param sharesiteid 站点id
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient liveShare(String contentId, String targetId, String sharesiteid, final Class<T> classEntity, Subscriber<T> subscriber) {
        // targetId is sent under the key postid; sharesiteid is optional.
        Params requestParams = new Params();
        requestParams.put("contentid", contentId);
        requestParams.put("postid", targetId);
        if (!StringUtils.isEmpty(sharesiteid)) {
            requestParams.put("sharesiteid", sharesiteid);
        }
        requestParams.put("modules", "share:3");
        return getData("live", "share", requestParams, classEntity, subscriber);
    }

    /**
     * 直播点赞
     *
     * @param sharesiteid 站点id
     * @param contentid   直播文章 id
     * @param liveId      直播 id
     * @param memberId    用户id
     * @param targetId    点赞对象 id
     * @param isPost      true 直播内容，false 评论
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient liveDigg(String sharesiteid, String contentid, int liveId, String memberId, String targetId, boolean isPost, final Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            requestParams.put("sharesiteid", sharesiteid);
        }
        requestParams.put("contentid", contentid);
        requestParams.put("liveid", liveId + "");
        requestParams.put("memberid", memberId);
        // isPost picks both the key and the modules version: postid with "digg:3", or commentid
        // with "digg:4". In both cases the reply is parsed under "digg".
        if (isPost) {
            requestParams.put("postid", targetId);
            requestParams.put("modules", "digg:3");
        } else {
            requestParams.put("commentid", targetId);
            requestParams.put("modules", "digg:4");
        }
        return getData("live", "digg", requestParams, classEntity, subscriber);
    }

    /********************************    启动与统计  ********************************/

    /**
     * 启动页数据，成功时保存服务端返回的缓存时间，解析失败时清除缓存时间
     *
     * @param areas       地区
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient appStartData(String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Sends device and screen details plus the two stored cache times. The reply is first
        // taken as a String, so the start cache time can be read before the reply is parsed again
        // into classEntity.
        Params requestParams = new Params();
        String model = Build.MODEL;
        requestParams.put("device_model", model);
        requestParams.put("device_version", "Android" + model);
        requestParams.put("system_name", "android");
        requestParams.put("system_version", Build.VERSION.RELEASE);
        requestParams.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        // Screen width and height come from DeviceUtils and are sent as text.
        requestParams.put("system_width", "" + DeviceUtils.getScreenWidth(ctMediaCloudConfig.mContext));
        requestParams.put("system_height", "" + DeviceUtils.getScreenHeight(ctMediaCloudConfig.mContext));
        requestParams.put("modules", "common:4");
        // areas is put without an empty check, unlike the other calls that take areas.
        requestParams.put("areas", areas);
        // nav_width is half the screen width reported by DeviceUtils, sent as text.
        requestParams.put("nav_width", "" + DeviceUtils.getScreenWidth(ctMediaCloudConfig.mContext) / 2);
        // nav_height is the status bar height plus the pixel size of R.dimen.DIMEN_44DP.
        // getDimensionPixelOffset truncates, so 44dp at density 2.625 (115.5) counts as 115; with
        // a 63 px status bar that gives 178.
        requestParams.put("nav_height", StatusBarUtils2.getStatusBarHeight(ctMediaCloudConfig.mContext)
                + ctMediaCloudConfig.mContext.getResources().getDimensionPixelOffset(R.dimen.DIMEN_44DP));
        // Both stored cache times are sent back, so the request carries the values saved by
        // earlier calls or "0" after a clear.
        requestParams.put("cachetime", AppConfig.getStartCachetime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId));
        requestParams.put("sharetime", AppConfig.getShareCachetime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId));
        // Parsed under "common" as a String, and an internal subscriber sits between the network
        // and the caller's subscriber.
        return getData("start", "common", requestParams, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // A JSONException clears the stored start cache time, so the next call sends "0".
                // Every error, JSON or not, is then passed on to the caller's subscriber.
                if (e instanceof JSONException) {
                    clearStartCacheTime();
                }
                subscriber.onError(e);
            }

            @Override
            public void onNext(String content) {
                // state is true only when the object exists and its state field is true. The data
                // and common lookups fall back to null at each level, so a missing part skips the
                // save.
                JSONObject object = JSON.parseObject(content);
                boolean state = object != null && object.getBoolean("state").booleanValue();
                JSONObject data = object != null ? object.getJSONObject("data") : null;
                JSONObject common = data != null ? data.getJSONObject("common") : null;
                if (state && common != null) {
                    // When localdata is true, the stored time is left as it is; otherwise the
                    // server's cachetime is saved for the next call. For example, localdata false
                    // with cachetime "300" stores "300".
                    boolean localdata = common.getBoolean("localdata");
                    String cachetime = common.getString("cachetime");
                    if (!localdata) {
                        AppConfig.saveStartCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, cachetime);
                    }
                }
                // The same String is then parsed into classEntity under "common" and passed to the
                // caller. This happens whether or not the cache time was saved.
                subscriber.onNext(new ParseEntityFunc<T>("common", classEntity).call(content));
            }
        });
    }

    /**
     * 分享菜单数据，成功时保存服务端返回的缓存时间，解析失败时清除缓存时间
     *
     * @param classEntity 解析实体
     * @param subscriber  Subscriber
     * @return OpenCmsClient 用于解除注册使用
     */
    public <T> OpenCmsClient requestShareMenu(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Sends the stored share cache time and, like appStartData, reads the reply as a String
        // before parsing it into classEntity under "menu".
        Params requestParams = new Params();
        requestParams.put("modules", "menu:2");
        requestParams.put("cachetime", AppConfig.getShareCachetime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId));
        return getData("share", "menu", requestParams, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // A JSONException clears the stored share cache time before the error is
                // forwarded.
                if (e instanceof JSONException) {
                    clearShareCacheTime();
                }
                subscriber.onError(e);
            }

            @Override
            public void onNext(String content) {
                JSONObject object = JSON.parseObject(content);
                boolean state = object != null && object.getBoolean("state").booleanValue();
                JSONObject data = object != null ? object.getJSONObject("data") : null;
                JSONObject menu = data != null ? data.getJSONObject("menu") : null;
                if (state && menu != null) {
                    // When localdata is false and state holds, menu.cachetime is saved as the
                    // share cache time for the configured site.
                    boolean localdata = menu.getBoolean("localdata");
                    String cachetime = menu.getString("cachetime");
                    if (!localdata) {
                        AppConfig.saveShareCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, cachetime);
                    }
                }
                // The same content is parsed under "menu" and passed on, whether or not the time
                // was saved.
                subscriber.onNext(new ParseEntityFunc<T>("menu", classEntity).call(content));
            }
        });
    }

    /**
     * 安装统计
     */
    public <T> OpenCmsClient appInstallation(String province, String city, String county, String longitude, String latitude, Class<T> classEntity, Subscriber<T> subscriber) {
        // Empty or null location fields are sent as empty strings rather than left out, so all
        // five keys always appear.
        Params requestParams = new Params();
        requestParams.put("modules", "installation:1");
        requestParams.put("province", StringUtils.isEmpty(province) ? "" : province);
        requestParams.put("city", StringUtils.isEmpty(city) ? "" : city);
        requestParams.put("county", StringUtils.isEmpty(county) ? "" : county);
        requestParams.put("longitude", StringUtils.isEmpty(longitude) ? "" : longitude);
        requestParams.put("latitude", StringUtils.isEmpty(latitude) ? "" : latitude);
        return getData("stat", "installation", requestParams, classEntity, subscriber);
    }

    /**
     * 启动统计
     *
     * @param statType 统计类型
     */
    public <T> OpenCmsClient requestAppStartTj(String statType, Class<T> classEntity, Subscriber<T> subscriber) {
        // Sends the device model, Android version and app version with the given stat_type under
        // modules "start:1".
        Params requestParams = new Params();
        requestParams.put("modules", "start:1");
        String model = Build.MODEL;
        requestParams.put("device_model", model);
        requestParams.put("device_version", "Android" + model);
        requestParams.put("system_version", Build.VERSION.RELEASE);
        requestParams.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        requestParams.put("stat_type", statType);
        return getData("stat", "start", requestParams, classEntity, subscriber);
    }

    /********************************    爆料管理端  ********************************/

    public <T> OpenCmsClient requestBrokeBlackListData(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        // member_id with modules "blacklist:2" on the report action.
        Params requestParams = new Params();
        requestParams.put("modules", "blacklist:2");
        requestParams.put("member_id", memberId);
        return getData("report", "blacklist", requestParams, classEntity, subscriber);
    }

    /**
     * Requests the report brands under modules "brand:2" and parses the reply under "brand".
     */
    public <T> OpenCmsClient requestBrokeBrand(Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "brand:2");
        return getData("report", "brand", requestParams, classEntity, subscriber);
    }

    /**
     * 爆料列表
     *
     * @param page     请求页
     * @param pagesize 页大小
     * @param brandId  分类id，非我的爆料时使用
     * @param memberId 用户id，我的爆料时使用
     * @param isMine   是否是我的爆料
     */
    public <T> OpenCmsClient requestBrokeData(int page, int pagesize, String brandId, String memberId, boolean isMine, Class<T> classEntity, Subscriber<T> subscriber) {
        // isMine picks the list: "mylist:2" with memberid, or "datalist:2" with brand_id. The
        // parse module below follows the same choice, and page and pagesize are always sent as
        // text.
        Params requestParams = new Params();
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        if (isMine) {
            requestParams.put("modules", "mylist:2");
            requestParams.put("memberid", memberId);
        } else {
            requestParams.put("modules", "datalist:2");
            requestParams.put("brand_id", brandId);
        }
        return getData("report", isMine ? "mylist" : "datalist", requestParams, classEntity, subscriber);
    }

    /**
     * Loads a single report by reportid under modules "content:2".
     */
    public <T> OpenCmsClient requestBrokeItemDetail(String reportId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "content:2");
        requestParams.put("reportid", reportId);
        return getData("report", "content", requestParams, classEntity, subscriber);
    }

    /**
     * Sends a like for reportid and parses the reply as a String.
     */
    public <T> OpenCmsClient requestBrokeItemDigg(String reportId, Subscriber<String> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "digg:2");
        requestParams.put("reportid", reportId);
        return getData("report", "digg", requestParams, String.class, subscriber);
    }

    /**
     * Public list: passes a null memberId and isMine false, so brand_id is sent and memberid is
     * not.
     */
    public <T> OpenCmsClient requestBrokeListData(int page, int pagesize, String brandId, Class<T> classEntity, Subscriber<T> subscriber) {
        return requestBrokeData(page, pagesize, brandId, null, false, classEntity, subscriber);
    }

    /**
     * Own list: passes a null brandId and isMine true, so memberid is sent and brand_id is not.
     */
    public <T> OpenCmsClient requestMyBrokeListData(int page, int pagesize, String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        return requestBrokeData(page, pagesize, null, memberId, true, classEntity, subscriber);
    }

    /**
     * Only modules "setting:2" on the report action.
     */
    public <T> OpenCmsClient requestBrokeSettingData(Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "setting:2");
        return getData("report", "setting", requestParams, classEntity, subscriber);
    }

    /**
     * 发布爆料
     */
    public <T> OpenCmsClient sendReport(String title, String content, String memberid, String location, String longitude, String latitude, String anonymity,
                                        String brandId, String datainfo, Class<T> classEntity, Subscriber<T> subscriber) {
        // POSTs all nine fields unconditionally with face "publish:2"; the reply is parsed under
        // "publish".
        Params requestParams = new Params();
        requestParams.put("title", title);
        requestParams.put("content", content);
        requestParams.put("memberid", memberid);
        requestParams.put("location", location);
        requestParams.put("longitude", longitude);
        requestParams.put("latitude", latitude);
        requestParams.put("anonymity", anonymity);
        requestParams.put("datainfo", datainfo);
        requestParams.put("brand_id", brandId);
        return postData("report", "publish", "publish:2", requestParams, classEntity, subscriber);
    }

    /********************************    评论管理端  ********************************/

    public <T> OpenCmsClient sendComment(String contentId, int appid, long replyId, String memberId, String content, Class<T> classEntity, Subscriber<T> subscriber) {
        // reply_id is the text of replyId, so 0 becomes "0"; appid is put as an int and content_id
        // uses an underscore.
        Params requestParams = new Params();
        requestParams.put("content_id", contentId);
        requestParams.put("reply_id", "" + replyId);
        requestParams.put("appid", appid);
        requestParams.put("member_id", memberId);
        requestParams.put("content", content);
        requestParams.put("modules", "reply:1");
        return getData("comment", "reply", requestParams, classEntity, subscriber);
    }

    /**
     * This endpoint takes page_size with an underscore, unlike the pagesize used elsewhere; both
     * values are put as ints.
     */
    public <T> OpenCmsClient requestMyComments(String memberId, int page, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("page_size", pagesize);
        requestParams.put("page", page);
        requestParams.put("member_id", memberId);
        requestParams.put("modules", "mycomment:1");
        return getData("comment", "mycomment", requestParams, classEntity, subscriber);
    }

    /**
     * comment_id is the text of commentId, and user_id identifies the reporter.
     */
    public OpenCmsClient requestCommentReport(String userId, long commentId, Subscriber subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "report:1");
        requestParams.put("comment_id", "" + commentId);
        requestParams.put("user_id", userId);
        return getData("comment", "report", requestParams, String.class, subscriber);
    }

    /**
     * member_id and the text of commentId under modules "support:1"; the reply is parsed as a
     * String.
     */
    public OpenCmsClient requestCommentSupport(String memberId, long commentId, Subscriber subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "support:1");
        requestParams.put("member_id", memberId);
        requestParams.put("comment_id", "" + commentId);
        return getData("comment", "support", requestParams, String.class, subscriber);
    }

    /**
     * commentId is already a String here and is sent as given.
     */
    public OpenCmsClient requestDeleteComment(String userId, String commentId, Subscriber subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "delete:1");
        requestParams.put("comment_id", commentId);
        requestParams.put("user_id", userId);
        return getData("comment", "delete", requestParams, String.class, subscriber);
    }

    /********************************    积分商城  ********************************/

    public <T> OpenCmsClient requestIntegarlMall(String bindId, Class<T> classEntity, Subscriber<T> subscriber) {
        // bind_id is sent only when it is not null; the other mall calls send it unconditionally.
        Params requestParams = new Params();
        requestParams.put("modules", "index:1");
        if (bindId != null) {
            requestParams.put("bind_id", bindId);
        }
        return getData("app/mall", "index", requestParams, classEntity, subscriber);
    }

    /**
     * bind_id with modules "sign:1"; the reply is parsed under "sign".
     */
    public <T> OpenCmsClient requestIntegarlMallSign(String bindId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "sign:1");
        requestParams.put("bind_id", bindId);
        return getData("app/mall", "sign", requestParams, classEntity, subscriber);
    }

    /**
     * bind_id with modules "integral:1" on app/mall.
     */
    public <T> OpenCmsClient requestIntegarlRules(String bindId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "integral:1");
        requestParams.put("bind_id", bindId);
        return getData("app/mall", "integral", requestParams, classEntity, subscriber);
    }

    /**
     * flash_id with modules "advdetail:1".
     */
    public <T> OpenCmsClient requestIntegarlAdvDetail(String flashId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "advdetail:1");
        requestParams.put("flash_id", flashId);
        return getData("app/mall", "advdetail", requestParams, classEntity, subscriber);
    }

    /**
     * bind_id with modules "record:1".
     */
    public <T> OpenCmsClient requestIntegarlExchangeRecord(String bindId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "record:1");
        requestParams.put("bind_id", bindId);
        return getData("app/mall", "record", requestParams, classEntity, subscriber);
    }

    /**
     * goods_id with modules "detail:1" on app/mall.
     */
    public <T> OpenCmsClient requestIntegarlGoodsDetail(String goodsId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "detail:1");
        requestParams.put("goods_id", goodsId);
        return getData("app/mall", "detail", requestParams, classEntity, subscriber);
    }

    /**
     * goods_id and bind_id with modules "checkgoods:1".
     */
    public <T> OpenCmsClient integarlGoodsCanExchange(String bindId, String goodsId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "checkgoods:1");
        requestParams.put("goods_id", goodsId);
        requestParams.put("bind_id", bindId);
        return getData("app/mall", "checkgoods", requestParams, classEntity, subscriber);
    }

    /**
     * 兑换商品
     */
    public <T> OpenCmsClient requestGetIntegarlGood(String bindId, String goodsId, String name, String phone, String address, int islimit,
                                                    Class<T> classEntity, Subscriber<T> subscriber) {
        // islimit is sent as text, for example 1 becomes "1". Name, phone and address go out as
        // query parameters of a signed GET, without empty checks.
        Params requestParams = new Params();
        requestParams.put("modules", "addorder:1");
        requestParams.put("bind_id", bindId);
        requestParams.put("goods_id", goodsId);
        requestParams.put("name", name);
        requestParams.put("phone", phone);
        requestParams.put("address", address);
        requestParams.put("islimit", "" + islimit);
        return getData("app/mall", "addorder", requestParams, classEntity, subscriber);
    }

    /********************************    邀请码  ********************************/

    public <T> OpenCmsClient requestInviteSetting(Class<T> classEntity, Subscriber<T> subscriber) {
        // Only modules "setting:1" on app/invited.
        Params requestParams = new Params();
        requestParams.put("modules", "setting:1");
        return getData("app/invited", "setting", requestParams, classEntity, subscriber);
    }

    /**
     * memberid with modules "incheck:2".
     */
    public <T> OpenCmsClient invitedInCheck(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("memberid", memberId);
        requestParams.put("modules", "incheck:2");
        return getData("app/invited", "incheck", requestParams, classEntity, subscriber);
    }

    /**
     * code, memberid and membername are all sent unconditionally under modules "incode:1".
     */
    public <T> OpenCmsClient invitedInCode(String code, String memberId, String memberName, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("code", code);
        requestParams.put("memberid", memberId);
        requestParams.put("membername", memberName);
        requestParams.put("modules", "incode:1");
        return getData("app/invited", "incode", requestParams, classEntity, subscriber);
    }

    /**
     * memberid with modules "mycode:1".
     */
    public <T> OpenCmsClient myInvitedCode(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("memberid", memberId);
        requestParams.put("modules", "mycode:1");
        return getData("app/invited", "mycode", requestParams, classEntity, subscriber);
    }

    /**
     * page and pagesize are put as ints under modules "mylist:1".
     */
    public <T> OpenCmsClient requestMyInviteList(String memberId, int page, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("memberid", memberId);
        requestParams.put("page", page);
        requestParams.put("pagesize", pagesize);
        requestParams.put("modules", "mylist:1");
        return getData("app/invited", "mylist", requestParams, classEntity, subscriber);
    }

    /********************************    栏目与其他  ********************************/

    public <T> OpenCmsClient requestCategoryContent(String menuid, int page, Class<T> classEntity, Subscriber<T> subscriber) {
        // page is put as an int together with menuid.
        Params requestParams = new Params();
        requestParams.put("page", page);
        requestParams.put("menuid", menuid);
        requestParams.put("modules", "categorycontentlist:1");
        return getData("menudata", "categorycontentlist", requestParams, classEntity, subscriber);
    }

    /**
     * thumbrate comes from the device's image scale; areas is sent only when it is not empty.
     */
    public <T> OpenCmsClient requestPersonalData(String menuid, String areas, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "common:2");
        requestParams.put("menuid", menuid);
        requestParams.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext) + "");
        if (!TextUtils.isEmpty(areas)) {
            requestParams.put("areas", areas);
        }
        return getData("menudata", "common", requestParams, classEntity, subscriber);
    }

    /**
     * Like requestPersonalData, but with modules version 5 and memberid sent only when it is not
     * empty.
     */
    public <T> OpenCmsClient requestPersonalData3(String memberId, String menuid, String areas, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "common:5");
        requestParams.put("menuid", menuid);
        if (!TextUtils.isEmpty(memberId)) {
            requestParams.put("memberid", memberId);
        }
        requestParams.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext) + "");
        if (!TextUtils.isEmpty(areas)) {
            requestParams.put("areas", areas);
        }
        return getData("menudata", "common", requestParams, classEntity, subscriber);
    }

    /**
     * political_siteid and contentid are both sent unconditionally.
     */
    public <T> OpenCmsClient requestPoliticianDetail(String contentid, String politicalSiteId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "content:1");
        requestParams.put("political_siteid", politicalSiteId);
        requestParams.put("contentid", contentid);
        return getData("political", "content", requestParams, classEntity, subscriber);
    }

    /**
     * areaid is always put as an int, while page and pagesize are left out when they are -1.
     */
    public <T> OpenCmsClient requestPoliticianList(int areaid, int page, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "home:1");
        requestParams.put("areaid", areaid);
        if (page != -1) {
            requestParams.put("page", page + "");
        }
        if (pagesize != -1) {
            requestParams.put("pagesize", pagesize + "");
        }
        return getData("political", "home", requestParams, classEntity, subscriber);
    }

    /**
     * Only modules "area:1" on the political action.
     */
    public <T> OpenCmsClient requestPoliticianLocationList(Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "area:1");
        return getData("political", "area", requestParams, classEntity, subscriber);
    }

    /**
     * Only modules "common:1" on the weathercity action.
     */
    public <T> OpenCmsClient requestCityList(Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "common:1");
        return getData("weathercity", "common", requestParams, classEntity, subscriber);
    }

    /**
     * 天气，未传定位时使用天气id
     *
     * @param weatherId 天气id
     * @param location  定位
     */
    public <T> OpenCmsClient requestWeather(String weatherId, String location, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "common:1");
        // An empty location falls back to weatherid, with a null weatherId sent as an empty
        // string. A non-empty location is sent instead, and weatherid is then left out.
        if (StringUtils.isEmpty(location)) {
            requestParams.put("weatherid", weatherId == null ? "" : weatherId);
        } else {
            requestParams.put("location", location == null ? "" : location);
        }
        return getData("weather", "common", requestParams, classEntity, subscriber);
    }

    /**
     * infoId is sent in camel case under modules "common:1".
     */
    public <T> OpenCmsClient requestContentId(String infoId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "common:1");
        requestParams.put("infoId", infoId);
        return getData("youliao", "common", requestParams, classEntity, subscriber);
    }

    /**
     * Only modules "recommendwords:1" on the search action.
     */
    public <T> OpenCmsClient requestHotSearchWords(Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("modules", "recommendwords:1");
        return getData("search", "recommendwords", requestParams, classEntity, subscriber);
    }

    /**
     * page and pagesize are sent as text, and keyword is sent unconditionally.
     */
    public <T> OpenCmsClient searchNewsListData(int page, int pagesize, String keyword, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("keyword", keyword);
        requestParams.put("modules", "common:1");
        return getData("search", "common", requestParams, classEntity, subscriber);
    }

    /**
     * Same request as searchNewsListData plus key_type as text, for example 2 becomes "2".
     */
    public <T> OpenCmsClient searchNewsListDataNew(int page, int pagesize, String keyword, int keyType, Class<T> classEntity, Subscriber<T> subscriber) {
        Params requestParams = new Params();
        requestParams.put("page", page + "");
        requestParams.put("pagesize", pagesize + "");
        requestParams.put("keyword", keyword);
        requestParams.put("key_type", keyType + "");
        requestParams.put("modules", "common:1");
        return getData("search", "common", requestParams, classEntity, subscriber);
    }

}
