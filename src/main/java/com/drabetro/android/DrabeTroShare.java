/*
 * Sets up ShareSDK and picks QQ when "shareType" is "qq", or Sina Weibo otherwise. It splits
 * "defaultContent" into pieces and prefills the editable text from them. Send builds the share
 * parameters from those pieces and the edited text. Success shows a toast and closes the screen;
 * an error shows a toast and keeps it open for another try; cancel does nothing.
 */
package com.drabetro.android;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.meizhou.R;
import com.drabetro.util.MessageUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

/**
 * Shares a content on one platform ("shareType": "sina" or "qq") with a text the user may edit.
 * "defaultContent" is the content's title, URL and description joined with "###"; the text starts
 * as the title and the URL.
 */
public class DrabeTroShare extends DrabeTroAbscractActivity implements View.OnClickListener, PlatformActionListener {
    private Platform platform;
    private EditText textView;
    /**
     * The pieces of defaultContent: [0] is the title, [1] the URL and [2] the description, where
     * present.
     */
    private String[] parts;

    @Override
    protected int getLayoutId() {
        return R.layout.drabetro_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        // Any other value, including a missing extra, picks Sina Weibo.
        platform = ShareSDK.getPlatform("qq".equals(getIntent().getStringExtra("shareType")) ? QQ.NAME : SinaWeibo.NAME);
        String content = getIntent().getStringExtra("defaultContent");
        // A limit of -1 keeps trailing empty pieces: "T###U###" gives ["T","U",""]. Null content
        // becomes [""], so parts[0] always exists.
        parts = (content == null ? "" : content).split("###", -1);
        ((TextView) findViewById(R.id.share_platform)).setText(getString(
                getResources().getIdentifier(platform.getName(), "string", getPackageName())));
        textView = (EditText) findViewById(R.id.share_text);
        // "T###U###D" prefills "T U"; content without "###" shows only itself.
        textView.setText(parts.length > 1 ? parts[0] + " " + parts[1] : parts[0]);
        findViewById(R.id.share_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(parts[0]);
        params.setText(textView.getText().toString());
        // The URL fields are set only when the content had a second piece.
        if (parts.length > 1) {
            params.setUrl(parts[1]);
            params.setTitleUrl(parts[1]);
        }
        // The listener is set before share so that the result callbacks reach this screen.
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        MessageUtils.showShortToast(this, R.string.share_success);
        // The screen closes only on success; onError leaves it open so the user can send again.
        finish();
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        MessageUtils.showShortToast(this, R.string.share_fail);
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
