/*
 * Links a news detail WebView with native code in both directions. setupArticleWebView pushes
 * native state into the page by running JavaScript functions for text size, collect and like
 * state, and keys. handleSchemeUrl turns custom-scheme URLs from the page into numeric actions for
 * a SchemeActionListener, or starts an external video player. Each function called by name must
 * exist in the loaded page.
 */
package app.comment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.cytero.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

public class NewsUrlHandler
{
    /**
     * Each call runs script inside the document currently loaded, so this is useful only once the
     * article page is in place.
     */
    public static void setupArticleWebView(Context context, NewItem newsItem, CmsWebView webView, OldNewsDetailBottomView bottomView)
    {
        if (webView == null)
        {
            return;
        }

        if (!webView.getSettings().getJavaScriptEnabled())
        {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        // Stored size 0 to 3 maps to smallSize, middleSize, bigSize and biggerSize. An unset value
        // reads as 1, and any other number also falls back to middleSize.
        int fiveSize = XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1);
        switch (fiveSize)
        {
            case 0:
                webView.loadUrl("javascript:smallSize()");
                break;
            case 1:
                webView.loadUrl("javascript:middleSize()");
                break;
            case 2:
                webView.loadUrl("javascript:bigSize()");
                break;
            case 3:
                webView.loadUrl("javascript:biggerSize()");
                break;
            default:
                webView.loadUrl("javascript:middleSize()");
                break;
        }

        // Collect and like state come from the native bottom bar so the page buttons match it. The
        // keys are sent only when there is a news item.
        if(newsItem != null){
            if (bottomView != null)
            {
                if (bottomView.isCollected())
                {
                    webView.loadUrl("javascript:collected()");
                } else
                {
                    webView.loadUrl("javascript:uncollect()");
                }

                if (bottomView.isLiked())
                {
                    webView.loadUrl("javascript:praised()");
                } else
                {
                    webView.loadUrl("javascript:unpraise()");
                }
            }
            webView.loadUrl("javascript:setClientKey('510001')");
            webView.loadUrl("javascript:setTemplateKey(" + TemplateManager.getTemplates(context) + ")");
            webView.loadUrl("javascript:setLayoutNavKey(" + TemplateManager.getNavType(context) + ")");
        }
        // Rewrites every link whose target is _blank to _self, so it opens in this WebView instead
        // of asking for a new window.
        webView.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}");
    }

    public static void handleSchemeUrl(Context context, NewItem newsItem, String url, SchemeActionListener actionListener)
    {
        if(newsItem == null){
            return;
        }
        int appid = newsItem.getAppid();
        if (appid == 1 || appid == 4 || appid == 5) {
            if (!url.contains("cmscloudrelate://")) {

                if (url.contains("cmscloud")) {
                    if (url.contains("cmscloudshare://")) {
                        // 分享点击
                        if (actionListener != null) {
                            actionListener.onSchemeAction(1, null);
                        }
                    } else if (url.contains("cmscloudpraise://")) {
                        // 点赞
                        if (actionListener != null) {
                            actionListener.onSchemeAction(2, null);
                        }
                    } else if (url.contains("cmscloudcollect://")) {
                        // 收藏
                        if (actionListener != null) {
                            actionListener.onSchemeAction(3, null);
                        }
                    } else if (url.contains("cmscloudcomments://")) {
                        // 评论
                        if (actionListener != null) {
                            actionListener.onSchemeAction(4, null);
                        }
                    } else if (url.contains("cmscloudvideo://")) {
                        // 播放视频
                        String[] array = url.split("\\//");
                        if (array.length > 1) {
                            String href = array[1];
                            if (!StringUtils.isEmpty(href)) {
                                // Before a video or audio hand-off, a SERVICE_RELEASE audio event
                                // is posted on EventBus; an empty href sends nothing at all.
                                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                                if (actionListener != null) {
                                    actionListener.onSchemeAction(5, href);
                                }
                            }
                        } else {
                            ToastUtils.show(context, context.getString(R.string.sourceiserror));
                        }
                    } else if (url.contains("cmscloudaudio://")) {
                        // 播放音频
                        String[] array = url.split("\\//");
                        // Unlike the video branch, a missing href here is dropped without a toast.
                        if (array.length > 1) {
                            String href = array[1];
                            if (!StringUtils.isEmpty(href)) {
                                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                                if (actionListener != null) {
                                    actionListener.onSchemeAction(6, href);
                                }
                            }
                        }
                    } else if (url.contains("cmscloudaudioplay://")) {
                        // 音频播放
                        if (actionListener != null) {
                            actionListener.onSchemeAction(12, null);
                        }
                    } else if (url.contains("cmscloudaudiopause://")) {
                        // 音频暂停
                        if (actionListener != null) {
                            actionListener.onSchemeAction(13, null);
                        }
                    }

                } else if (url.contains("cloudcmstopvideo://")) { // 播放点播的视频
                    EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                    // The prefix is removed and the rest is opened with ACTION_VIEW. A URL
                    // containing ".mp4" gets the video/mp4 type; other URLs set data only. If no
                    // app can handle it, the source error toast is shown.
                    url = url.replace("cloudcmstopvideo://", "");
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    if (url.contains(".mp4")) {
                        it.setDataAndType(uri, "video/mp4");
                    } else {
                        it.setData(uri);
                    }
                    try {
                        context.startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show(context, context.getString(R.string.sourceiserror));
                    }
                }
            }
        }
    }

    public interface SchemeActionListener
    {
        /**
         * value carries the href for actions 5 and 6 and is null for the others.
         */
        void onSchemeAction(int action, String value);
    }
}
