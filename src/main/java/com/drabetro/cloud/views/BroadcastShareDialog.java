/*
 * Pops up a share menu with four platform buttons, inflating a layout picked by screen orientation
 * and showing only the buttons whose platform ShareSDK lists. showMenu builds the view and wires
 * every button, and it must run before showShareMenu, which uses the cancel view it looks up.
 * showShareMenu opens the menu as a bottom sheet in portrait or as a right-side panel at seven
 * twelfths of the screen width otherwise. Tapping a platform button calls a sharing helper of the
 * ShareMenuPopup parent with its context or newsDetail, then dismisses.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

public class BroadcastShareDialog extends ShareMenuPopup implements View.OnClickListener {
    private View dismissView;
    private LinearLayout wechatMomentsLayout, wechatLayout, qqLayout, weiboLayout;
    private TextView cancelView;

    public BroadcastShareDialog(Context context) {
        this(context, 0);
    }

    public BroadcastShareDialog(Context context, int defStyleRes) {
        super(context, defStyleRes);
        this.context = context;
    }

    /**
     * Buttons start hidden in showMenu, so a platform absent from the list stays hidden; names are
     * compared exactly and any other platform name is ignored.
     */
    private void showAvailableShareItems() {
        Platform[] allPlatforms = ShareSDK.getPlatformList();
        for (int i = 0; i < allPlatforms.length; i++) {
            if ("WechatMoments".equals(allPlatforms[i].getName())) {
                wechatMomentsLayout.setVisibility(View.VISIBLE);
            } else if ("SinaWeibo".equals(allPlatforms[i].getName())) {
                weiboLayout.setVisibility(View.VISIBLE);
            } else if ("Wechat".equals(allPlatforms[i].getName())) {
                wechatLayout.setVisibility(View.VISIBLE);
            } else if ("QQ".equals(allPlatforms[i].getName())) {
                qqLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private int getLayoutResId() {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        // Portrait selects dialog_broadcast_share_orientation and every other orientation selects
        // dialog_broadcast_share_vertical.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return R.layout.dialog_broadcast_share_orientation;
        } else {
            return R.layout.dialog_broadcast_share_vertical;
        }
    }

    @Override
    public void showMenu() {
        View view = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        wechatMomentsLayout = (LinearLayout) view.findViewById(R.id.rl_wechat_moments);
        wechatLayout = (LinearLayout) view.findViewById(R.id.rl_wechat);
        qqLayout = (LinearLayout) view.findViewById(R.id.rl_qq);
        weiboLayout = (LinearLayout) view.findViewById(R.id.rl_weibo);
        wechatMomentsLayout.setVisibility(View.GONE);
        wechatLayout.setVisibility(View.GONE);
        qqLayout.setVisibility(View.GONE);
        weiboLayout.setVisibility(View.GONE);
        dismissView = view.findViewById(R.id.dismiss);
        // The dismiss view is null-checked, so a layout without it still works; the cancel view
        // below has no such check and must exist in both layouts.
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        wechatMomentsLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        // Full-size here; showShareMenu narrows the width again for landscape before showing.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setContentView(view);
        // Runs after all four buttons were set to GONE, so only listed platforms reappear.
        showAvailableShareItems();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wechat_moments:
                // Moments and chat use the same helper and differ only in the first argument,
                // false here and true for the chat button.
                shareToWechat(false, context, newsDetail);
                dismiss();
                break;
            case R.id.rl_wechat:
                shareToWechat(true, context, newsDetail);
                dismiss();
                break;
            case R.id.rl_qq:
                shareViaPlatform(ShareSDK.getPlatform(QQ.NAME));
                dismiss();
                break;
            case R.id.rl_weibo:
                shareToSinaWeibo(newsDetail);
                dismiss();
                break;
        }
    }

    public void showShareMenu(View v) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait shows a text label on the cancel view; the landscape branch turns it into a
            // close icon through BgTool.
            cancelView.setText(context.getResources().getString(com.zt.player.R.string.cancel));
            setAnimationStyle(R.style.AnimBottom);
            showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            BgTool.setTextColorAndIcon(context, cancelView, R.string.text_icon_close, com.zt.player.R.color.color_999999, true);
            // For example, a 1920 px wide screen gives 1920 * 7 / 12 = 1120 px, shown at full
            // height against the right edge.
            setWidth(DeviceUtils.getScreenWidth(context) * 7 / 12);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setAnimationStyle(R.style.AnimRight);
            showAtLocation(v, Gravity.RIGHT, 0, 0);
        }
    }
}
