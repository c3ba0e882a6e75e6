package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 选择定位地址的地图webview
 */
public class NewsBrokeMapActivity extends BaseActivity{
    private WebView mapWebView;
    private ProgressBar progressBar;

    @Override
    protected void afterViewInit() {
        // Sets the initial zoom to 110 percent.
        mapWebView.setInitialScale(110);
        // Clears the cache on each open so the map page is fetched again rather than served from
        // cache.
        mapWebView.clearCache(true);
        ActivityUtils.setWebViewSetting(mapWebView);
        mapWebView.setWebViewClient(new WebViewClient() {

            //页面加载完成时
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns image loading back on once the page has finished, in case the shared
                // WebView settings had turned it off.
                if (!mapWebView.getSettings().getLoadsImagesAutomatically()) {
                    mapWebView.getSettings().setLoadsImagesAutomatically(true);
                }
                progressBar.setVisibility(View.GONE);
                mapWebView.getSettings().setBlockNetworkImage(false);
            }

            //页面加载开始时
            @Override
            public void onPageStarted(WebView view,
                                      String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An exact match on the bare scheme means the user closed the map without
                // choosing.
                if (url.equals("drabetro://")) {
                    finishActi(NewsBrokeMapActivity.this, 1);
                } else if (url.startsWith("drabetro://?") && url.contains("lat") && url.contains("lng") && url.contains("address")) {
                    url = url.replace("drabetro://?", "");
                    // Values are decoded only after this split, so an & inside the address must
                    // arrive encoded as %26 to stay in one piece. Example:
                    // "lat=23.1&lng=116.1&address=Main%20St" gives address "Main St".
                    String[] urlStr = url.split("\\&");
                    String lat = urlStr[0];
                    lat = lat.replace("lat=", "");
                    String lng = urlStr[1];
                    lng = lng.replace("lng=", "");
                    String address = urlStr[2];
                    address = address.replace("address=", "");
                    Intent intent = new Intent();
                    // UTF-8 is a charset every Java runtime must support, so the catch below is
                    // not reached with this name.
                    try {
                        intent.putExtra("address", URLDecoder.decode(address, "UTF-8"));
                        intent.putExtra("lat", URLDecoder.decode(lat, "UTF-8"));
                        intent.putExtra("lng", URLDecoder.decode(lng, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    setResult(RESULT_OK, intent);
                    finishActi(NewsBrokeMapActivity.this, 1);
                }
                // Returning true for every URL, including links that match neither case, keeps all
                // navigation out of the WebView.
                return true;
            }
        });
        mapWebView.loadUrl(AppConfig.WEBMAPURL + "?title=" + getString(R.string.location) + "&complete=drabetro://");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.choose_gps_location);
        mapWebView = (WebView) findView(R.id.newsbrokemap_webview);
        progressBar = (ProgressBar) findView(R.id.newsbrokemap_progress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsbrokemap;
    }

    @Override
    public void onClick(View v) {

    }
}
