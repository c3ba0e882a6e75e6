/*
 * Handles chrome events for a web view hosted in CmsWebView: progress and title updates, file
 * choosing, geolocation prompts and full-screen video. It copies the activity, fragment, progress
 * bar and CmsWebView from an ArticleWebChromeClient host and reports progress back to it.
 * Full-screen video is shown in a FullScreenDialog while the window is switched to full screen and
 * landscape. It closes on video completion, on an injected script calling BaseWebView's bridge, or
 * when the platform calls onHideCustomView. The owner must route activity results to
 * getActivityResultListener so the picked file reaches the page's callback.
 */
package com.drabetro.cloud.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.drabetro.cloud.fragments.LinkFragment;
import lib.app.base.utils.MimeTypeUtils;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.widget.FullScreenDialog;

import java.util.ArrayList;
import java.util.List;

public class VideoEnabledWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, BaseFragmentActivity.PermissionCallback {

    /**
     * 配置相关信息
     */
    private Context context = null;
    private Activity activity = null;
    private Fragment fragment = null;
    private ArticleWebChromeClient host;
    private ProgressBar progressBar;
    /**
     * True between a handled onShowCustomView and onHideCustomView; it guards onHideCustomView so
     * its steps run once.
     */
    private boolean customViewShown;
    private CustomViewCallback customViewCallback;
    private ChromeClientListener progressListener;
    /**
     * Scroll position saved on entering full screen and restored after leaving it.
     */
    private int savedScrollY;
    /**
     * Progress value at which onProgressChanged treats a page as loaded.
     */
    protected final int maxProgress = 100;
    private Dialog customViewDialog;
    private CmsWebView webView;
    /**
     * Pending file-chooser callbacks: the single-address form used below API 21, and the array
     * form passed to onShowFileChooser; both are cleared after a result.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallbackLollipop;
    /**
     * Recomputed from the page's accepted types on each chooser request; true limits the picker to
     * images.
     */
    private boolean acceptImages;

    private LinkFragment.LinkChangeListener pageLoadListener;

    /**
     * host must be non-null because its fields are read at once; context is the host's activity,
     * so a null activity leaves context null and no full-screen dialog is shown.
     */
    public VideoEnabledWebChromeClient(ArticleWebChromeClient host) {
        this.activity = host.activity;
        this.fragment = host.fragment;
        this.progressBar = host.progressBar;
        this.context = activity;
        this.webView = host.webView;
        customViewShown = false;
        this.host = host;

        if (activity != null && activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setPermissionCallback(this);
        }
    }

    /**
     * Returns true below API 23 or when every listed permission is already granted; otherwise it
     * requests the whole list with request code 100 and returns false at once, without waiting for
     * the answer.
     */
    private boolean ensurePermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        if (deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissions,
                    100);
            return false;
        }

        return true;
    }

    private void startFileChooser() {
        launchFileChooser();
    }

    /**
     * A non-OK result cancels any pending callback with null. An OK result for request 123 with
     * data passes the picked address in the form the running API level expects, then clears both
     * callbacks. It always returns false.
     */
    PreferenceManager.OnActivityResultListener activityResultListener = new PreferenceManager.OnActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent intentData) {
            if (resultCode != Activity.RESULT_OK) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                return false;
            }
            switch (requestCode) {
                case 123:
                    if (intentData == null)
                        break;
                    Uri result = intentData.getData();
                    if (null != result) {
                        // API 21 and up use the array callback from onShowFileChooser; older
                        // versions use uploadMessage.
                        if (Build.VERSION.SDK_INT >= 21) {
                            filePathCallbackLollipop.onReceiveValue(new Uri[]{result});
                        } else {
                            uploadMessage.onReceiveValue(result);
                        }
                    }

                    uploadMessage = null;
                    filePathCallbackLollipop = null;
                    break;
            }
            return false;
        }
    };

    /**
     * 启动浏览器文件选择
     */
    protected void launchFileChooser() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (acceptImages)
            intent.setType("image/*");
        else
            intent.setType("*/*");
        // Started from the fragment when there is one, so the result comes back to that fragment;
        // the result listener matches request code 123.
        if (fragment == null)
            activity.startActivityForResult(intent, 123);
        else
            fragment.startActivityForResult(intent, 123);
    }

    public PreferenceManager.OnActivityResultListener getActivityResultListener() {
        return activityResultListener;
    }

    /**
     * 设置进度条监听器
     */
    public void setProgressListener(ChromeClientListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setFullscreen(boolean enable) {
        if (activity == null)
            return;

        if (enable) {
            // Taken from the host's scroll view when it has one, else from the CmsWebView, before
            // the orientation changes.
            if (host.scrollView != null)
                savedScrollY = host.scrollView.getScrollY();
            else if (webView != null)
                savedScrollY = webView.getScrollY();
            WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();
            // FLAG_FULLSCREEN hides the status bar and FLAG_KEEP_SCREEN_ON stops the screen
            // sleeping during playback; the else branch clears the same two flags.
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            winParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(winParams);
            if (Build.VERSION.SDK_INT >= 14) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(winParams);
            if (Build.VERSION.SDK_INT >= 14) {
                // Leaving full screen lays content under the status bar and uses dark status bar
                // icons.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Restores the position 300 ms after the portrait request, on the same view the save
            // used: the host's scroll view first, else the CmsWebView.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (host.scrollView != null)
                        host.scrollView.scrollTo(0, savedScrollY);
                    else if (webView != null)
                        webView.scrollTo(0, savedScrollY);
                }
            }, 300);
        }
    }

    @Override
    public void noPermission(List<String> nopermission) {
        if (nopermission != null) {
            nopermission.size();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true means this client owns the callback. When permission is not yet granted,
        // the callback gets null at once, so the page sees a cancelled choice and must ask again.
        acceptImages = false;
        acceptImages = MimeTypeUtils.isImageOnly(fileChooserParams.getAcceptTypes());
        this.filePathCallbackLollipop = filePathCallback;

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ensurePermissions(permissions)) {
            startFileChooser();
        } else {
            if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
        }
        return true;
    }

    /**
     * 自定义全屏播放
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only a FrameLayout custom view is handled; any other view is ignored and its callback is
        // not kept.
        if (view instanceof FrameLayout) {
            final FrameLayout frameLayout = (FrameLayout) view;
            View focusedChild = frameLayout.getFocusedChild();

            customViewShown = true;
            customViewCallback = callback;

            if (context == null)
                return;
            customViewDialog = new FullScreenDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            customViewDialog.setContentView(view);
            customViewDialog.show();
            // A VideoView child sends preparing, completion and errors here, and completion closes
            // full screen. A SurfaceView child with JavaScript on instead gets a script that calls
            // the BaseWebView bridge when the first video element ends.
            if (focusedChild instanceof VideoView) {
                ((VideoView) focusedChild).setOnPreparedListener(this);
                ((VideoView) focusedChild).setOnCompletionListener(this);
                ((VideoView) focusedChild).setOnErrorListener(this);
            } else if (null != webView && null != webView.getWebView() && ((BaseWebView) webView.getWebView()).getSettings().getJavaScriptEnabled() && focusedChild instanceof SurfaceView) {
                String js = "javascript:";
                js += "var _ytrp_html5_video_last;";
                js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                js += "function _ytrp_html5_video_ended() {";
                js += "_VideoEnabledWebView.notifyVideoEnd();";// Must match javascript interface name and method of BaseWebView
                js += "}";
                js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                js += "}";

                webView.loadUrl(js);
            }

            setFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customViewShown) {
            if (customViewDialog != null)
                customViewDialog.dismiss();

            // The callback is told the view is hidden only when its class name does not contain
            // .chromium.; either way the state is reset and the window leaves full screen.
            if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }

            customViewShown = false;
            customViewCallback = null;
            setFullscreen(false);
        }
    }

    /**
     * 进度条改变
     */
    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);

        // At 100 the page counts as loaded: network images blocked during loading are allowed, the
        // bar is hidden and the link listener is told; below 100 the bar shows the current value.
        if (progress >= maxProgress) {
            if (view.getSettings().getBlockNetworkImage())
                view.getSettings().setBlockNetworkImage(false);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (null != pageLoadListener) {
                pageLoadListener.onChangeViewByLink();
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }
        // Both listeners receive the CmsWebView field from the host, which may be null, rather
        // than the WebView passed in.
        if (progressListener != null)
            progressListener.onProgressChanged(webView, progress);
        if (null != host) {
            host.onProgressChanged(webView, progress);
        }
    }

    /**
     * 标题变化
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (progressListener != null)
            progressListener.onReceivedTitle(webView, title);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Returning false makes MediaPlayer call onCompletion next, so an error also closes full
        // screen.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Hides the bar once the full-screen video is ready to play.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

    }

    /**
     * logo变化
     */
    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (progressListener != null)
            progressListener.onReceivedIcon(webView, icon);

    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        final String requestOrigin = origin;
        final GeolocationPermissions.Callback permissionCallback = callback;
        // Without a live activity the request is denied at once and not remembered.
        if (activity == null || activity.isFinishing()) {
            permissionCallback.invoke(requestOrigin, false, false);
            return;
        }
        // The dialog can't be cancelled, so one of the two buttons must answer; either answer
        // applies to this request only, with retain false.
        new AlertDialog.Builder(activity)
                .setTitle(requestOrigin)
                .setMessage("请求获取您的位置信息")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionCallback.invoke(requestOrigin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionCallback.invoke(requestOrigin, false, false);
                    }
                })
                .show();
    }

}
