/*
 * Wraps a web view built by a delegate from WebViewFactory inside a FrameLayout, and forwards
 * loading, navigation, settings, clients, and pause and resume calls to that delegate. When
 * created in a FragmentActivity, it adds a lifecycle observer that releases the delegate when the
 * activity is destroyed. While attached to a window, it is registered on the default EventBus for
 * EBJssdkEntity events. Each event's result is turned into JSON and handed to the handler of a new
 * ArticleJsBridge.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.drabetro.cloud.entities.EBJssdkEntity;
import com.cytero.librarys.utils.FastJsonTools;
import com.zt.player.CTUtils;

import de.greenrobot.event.EventBus;

import app.share.ArticleJsBridge;
import app.crypto.AppLogger;

import java.lang.ref.WeakReference;

public class CmsWebView extends FrameLayout {

    /**
     * Scroll callback passed down to BaseWebView, which reports its own position changes with
     * itself as the view.
     */
    public interface OnScrollChangeListener {
        void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Set once in the constructor and used by every forwarding method, each of which assumes it is
     * non-null.
     */
    WebViewDelegate delegate;

    public CmsWebView(Context context) {
        this(context, null);
    }

    public CmsWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context, attrs, defStyleAttr);
    }

    private void initWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The delegate is given its container before the web view is created; the created view is
        // then added as this layout's child, visible and without a vertical scroll bar.
        delegate = WebViewFactory.getInstance().createDelegate();
        delegate.setContainer(this);
        // without a custom core the system webViewStyle attribute is used
        int realDefStyle = WebViewFactory.getInstance().usesCustomCore() ? defStyleAttr
                : Resources.getSystem().getIdentifier("webViewStyle", "attr", "android");
        ViewGroup webView = delegate.createWebView(context, attrs, realDefStyle);
        webView.setVisibility(VISIBLE);
        webView.setVerticalScrollBarEnabled(false);
        addView(webView);

        AppLogger.log("CmsWebView", "webview init");
        
        // Only a FragmentActivity context gets automatic release on destroy; with any other
        // context nothing here releases the delegate.
        if (context instanceof FragmentActivity) {
            AppLogger.log("CmsWebView", "CmsWebView addObserver");
            FragmentActivity activity = (FragmentActivity) context;
            Lifecycle lifecycle = activity.getLifecycle();
            lifecycle.addObserver(new LifecycleObserverImpl(delegate));
        }
    }

    /**
     * Holds the delegate only weakly, so the activity's lifecycle registry does not keep it
     * reachable; if it has already been collected, ON_DESTROY does nothing.
     */
    static class LifecycleObserverImpl implements LifecycleObserver {
        private WeakReference<WebViewDelegate> delegateRef;

        private LifecycleObserverImpl(WebViewDelegate delegate) {
            this.delegateRef = new WeakReference<WebViewDelegate>(delegate);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            AppLogger.log("CmsWebView", "webview onDestroy event");
            WebViewDelegate delegate = delegateRef.get();
            if (delegate != null) {
                delegate.release();
                AppLogger.log("CmsWebView", "webview real destroy");
            }
        }
    }

    public void addJavascriptInterface(Object androidJavaInterface, String alias) {
        delegate.addJavascriptInterface(androidJavaInterface, alias);
    }

    public boolean canGoBack() {
        return delegate.canGoBack();
    }

    public void goBack() {
        delegate.goBack();
    }

    /**
     * True when the page was opened from an address, false for HTML loaded into the view (whose
     * history address is about:blank) or an empty view.
     */
    public boolean isExternalPage() {
        String url = getUrl();
        return url != null && url.length() > 0 && !"about:blank".equals(url) && !url.startsWith("data:");
    }

    public void setPaused(boolean pauseTimer) {
        delegate.setPaused(pauseTimer);
    }

    public void destroyWebView() {
        delegate.destroyWebView();
    }

    public void pauseWebView() {
        delegate.pauseWebView();
    }

    public void clearWebView() {
        delegate.clearWebView();
    }

    public CmsWebSettings getSettings() {
        return delegate.getSettings();
    }

    public String getTitle() {
        return delegate.getTitle();
    }

    public String getUrl() {
        return delegate.getUrl();
    }

    public View getWebView() {
        return delegate.getWebView();
    }

    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        delegate.loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void loadUrl(String url) {
        delegate.loadUrl(url);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any exception from the delegate's pause is swallowed so callers never see it;
     * resumeWebViewSafely does the same for resume.
     */
    public void pauseWebViewSafely() {
        try {
            delegate.pause();
        } catch (Exception ignored) {
        }
    }

    public void resumeWebViewSafely() {
        try {
            delegate.resume();
        } catch (Exception ignored) {
        }
    }

    public void stopLoading() {
        delegate.stopLoading();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is skipped when already registered, since the view can be attached more
        // than once; the subscriber is found by the method name onJsSdkCallback and the event
        // type.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onJsSdkCallback",
                    EBJssdkEntity.class);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is off screen; the next
        // attach registers it again.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Kept from shrinking because EventBus finds it by this method name, not through a direct
     * call.
     */
    @Keep
    public void onJsSdkCallback(EBJssdkEntity entity) {
        // Events are ignored when no activity is found for this view's context or when it is
        // finishing.
        Activity activity = CTUtils.getActivity(getContext());
        if (activity != null && !activity.isFinishing()) {
            // A new bridge is made for each event, and the result is sent to its handler as
            // MSG_RESULT with a JSON string in obj.
            ArticleJsBridge callback = new ArticleJsBridge(activity, this);
            try {
                // A failure turning the result into JSON or sending the message is printed and
                // dropped, so no result is delivered for that event.
                String result = FastJsonTools.createJsonString(entity.result);
                Message msg = callback.handler.obtainMessage();
                msg.what = ArticleJsBridge.MSG_RESULT;
                msg.obj = result;
                callback.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        delegate.setOnScrollChangeListener(listener);
    }

    public void setWebChromeClient(ArticleWebChromeClient client) {
        delegate.setWebChromeClient(client);
    }

    public void setWebViewClient(CmsWebViewClient client) {
        delegate.setWebViewClient(client);
    }

    public void reserved() {

    }
}
