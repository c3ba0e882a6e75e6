/*
 * Builds a popup with two single-row grids: share targets and setting actions for a news item. The
 * constructor fills both lists: the share list from platforms ShareSDK reports plus Email, and the
 * setting list according to sourceType. prepareShareParams, or one of the setNewsDetail wrappers,
 * stores the item and builds shareParams. showMenu then inflates the layout and binds adapters
 * that report taps back through onGridItemClick. Share taps go to a platform and are then counted
 * and tracked, while setting taps go to the ShareMenuListener. Collect and zan states are kept by
 * swapping an entry's uid between two drawable ids.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.adapter.UserGridAdapter;
import app.track.PageTrackManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.User;
import com.drabetro.cloud.listener.IntPairListener;
import com.drabetro.cloud.listener.ShareMenuListener;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ShareSDKUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * pop window
 */
@SuppressLint("ViewConstructor")
public class ShareMenuPopup extends PopupWindow implements IntPairListener {


    protected Context context;
    protected NewsDetailEntity newsDetail;
    /**
     * A nonzero tjType makes a share earn points, and the value is also sent with the share count
     * request.
     */
    protected int tjType;
    /**
     * Built by prepareShareParams and used as is for QQ, QZone and Email. It is also the image
     * source for the WeChat and Weibo paths, so it must be set before any share tap.
     */
    protected Platform.ShareParams shareParams;
    /**
     * 分享元素容器
     */
    private GridView shareGridView, settingGridView;
    /**
     * 取消按钮
     */
    private Button cancelButton;
    private UserGridAdapter shareAdapter;
    private UserGridAdapter settingAdapter;
    /**
     * Decides which setting entries exist, and is passed on to page tracking.
     */
    private int sourceType;

    private ArrayList<User> shareUsers;
    private ArrayList<User> settingUsers;
    private ShareMenuListener shareListener;

    /**
     * Both entry lists are filled here, so sourceType stays fixed for the popup's life; the window
     * itself is configured later in showMenu.
     */
    public ShareMenuPopup(Context context, int sourceType) {
        this.context = context;
        initUsers(sourceType);
    }

    /**
     * Returns the first setting entry whose uid equals either id, so an entry is found in either
     * of its two states. It returns null when nothing matches, for example when sourceType left
     * out Collect.
     */
    private User findUserByUid(int uid, int otherUid) {
        if (settingUsers != null && settingUsers.size() > 0) {
            for (int i = 0; i < settingUsers.size(); i++) {
                if (settingUsers.get(i).getUid() == uid || (settingUsers.get(i).getUid() == otherUid)) {
                    return settingUsers.get(i);
                }
            }
        }
        return null;
    }

    private void initUsers(int sourceType) {
        this.sourceType = sourceType;

        shareUsers = new ArrayList<User>();
        Platform[] pArray = null;
        // Any exception leaves pArray null, in which case the loop adds nothing and Email is the
        // only share target.
        try {
            pArray = ShareSDK.getPlatformList();
        } catch (Exception e) {

        }

        // Only these five platform names become entries, and any other platform ShareSDK reports
        // is skipped. The trailing numbers give each target a distinct value from 1 to 6.
        for (int i = 0; pArray != null && i < pArray.length; i++) {
            if ("WechatMoments".equals(pArray[i].getName())) {
                User curUser = new User(context.getResources().getString(R.string.wechatmoments),
                        R.drawable.wechatmoments_logo, pArray[i].getName(), 2);
                shareUsers.add(curUser);
            } else if ("SinaWeibo".equals(pArray[i].getName())) {
                User curUser = new User(context.getResources().getString(R.string.sinaweibo),
                        R.drawable.sinaweibo_logo, pArray[i].getName(), 5);
                shareUsers.add(curUser);

            } else if ("Wechat".equals(pArray[i].getName())) {
                User curUser = new User(context.getResources().getString(R.string.wechat), R.drawable.wechat_logo,
                        pArray[i].getName(), 1);
                shareUsers.add(curUser);

            } else if ("QQ".equals(pArray[i].getName())) {
                User curUser = new User(context.getResources().getString(R.string.qq_friend), R.drawable.qq_logo,
                        pArray[i].getName(), 3);
                shareUsers.add(curUser);

            } else if ("QZone".equals(pArray[i].getName())) {
                User curUser = new User(context.getResources().getString(R.string.qzone), R.drawable.qzone_logo,
                        pArray[i].getName(), 4);
                shareUsers.add(curUser);
            }
        }


        // Email is added whatever ShareSDK reports.
        shareUsers.add(new User(context.getString(R.string.email), R.drawable.email_share, "Email", 6));
        // The list is sorted by getPlatorder. shareToPlatform relies on positions in this sorted
        // list matching the grid, since the share adapter is built from this same list.
        Collections.sort(shareUsers, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                return lhs.getPlatorder().compareTo(rhs.getPlatorder());
            }
        });

        settingUsers = new ArrayList<>();

        // Collect is added for every sourceType except these eight, and Copy link for every
        // sourceType except 10016.
        if (sourceType != -4 && sourceType != 210 && sourceType != -6 && sourceType != 308 && sourceType != 700
                && sourceType != 10016 && sourceType != -3 && sourceType != -11) {
            settingUsers.add(new User(R.drawable.oks_collections, context.getString(R.string.collect)));
        }
        if (sourceType != 10016) {
            settingUsers.add(new User(R.drawable.oks_share, context.getString(R.string.copy_link)));
        }
        // Extra entries depend on sourceType and follow Collect and Copy link. For example, 1, 4
        // or 5 give collect, copy link, text size, light and refresh; -8 gives collect, copy link,
        // light, zan, comment and download; 10016 gives light only. Each entry's uid is the
        // drawable id passed first, which handleSettingClick and findUserByUid match on.
        if (sourceType == -11) {
            settingUsers.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
        } else if (sourceType == 210) {
            settingUsers.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingUsers.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
        } else if (sourceType == 308 || sourceType == 700 || sourceType == 10016 || sourceType == 11) {
            settingUsers.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
        } else if (sourceType == -8) {
            settingUsers.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingUsers.add(new User(R.drawable.oks_zan, context.getString(R.string.zan)));
            settingUsers.add(new User(R.drawable.oks_comments, context.getString(R.string.comment)));
            settingUsers.add(new User(R.drawable.oks_download, context.getString(R.string.change_download)));
        } else if (sourceType == -7) {
            settingUsers.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingUsers.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
            settingUsers.add(new User(R.drawable.oks_zan, context.getString(R.string.zan)));
            settingUsers.add(new User(R.drawable.oks_comments, context.getString(R.string.comment)));
        } else if (sourceType == -6 || sourceType == -4 || sourceType == -3) {
            settingUsers.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingUsers.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
        } else if (sourceType == 1 || sourceType == 4 || sourceType == 5) {
            settingUsers.add(new User(R.drawable.oks_txsize, context.getString(R.string.change_textsize)));
            settingUsers.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingUsers.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
        } else {
            settingUsers.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingUsers.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
        }

    }

    /**
     * Maps a setting entry to a listener call by its uid. Both collect ids lead to onCollect, so
     * the toggle works in either state. Nothing happens when no listener is set or the uid has no
     * case.
     */
    private void handleSettingClick(User user) {
        if (shareListener != null) {
            switch (user.getUid()) {
                case R.drawable.oks_txsize:
                    shareListener.onChangeTextSize();
                    break;
                case R.drawable.oks_light:
                    shareListener.onLightSetting();
                    break;
                case R.drawable.oks_download:
                    shareListener.onDownload();
                    break;
                case R.drawable.oks_refresh:
                    shareListener.onRefresh();
                    break;
                case R.drawable.oks_collections:
                case R.drawable.oks_collectioned:
                    shareListener.onCollect();
                    break;
                case R.drawable.oks_share:
                    shareListener.onCopyLink();
                    break;
                case R.drawable.oks_zan:
                    shareListener.onZan();
                    break;
                case R.drawable.oks_comments:
                    shareListener.onComment();
                    break;
            }
        }
    }

    @Override
    public void onGridItemClick(int type, int position) {
        // type is the grid id given to each adapter through setShareType in showMenu, which is how
        // taps on the two grids are told apart. The popup closes after any tap.
        switch (type) {
            case R.id.gv_detail_share:
                shareToPlatform(position);
                break;
            case R.id.gv_detail_setting:
                handleSettingClick(settingAdapter.getItem(position));
                break;
        }
        dismiss();
    }


    public void setNewsDetail(NewsDetailEntity newsDetail) {
        prepareShareParams(newsDetail, false, false);
    }

    public void setNewsDetailWithState(NewsDetailEntity newsDetail, boolean isCollect) {
        prepareShareParams(newsDetail, isCollect, false);
    }

    /**
     * newsDetail must be non-null, because its fields are read right away. The collect and zan
     * states are applied first so the setting list reflects them, and a fresh ShareParams replaces
     * the old one on each call.
     */
    public void prepareShareParams(NewsDetailEntity newsDetail, boolean isCollect, boolean isZan) {
        this.newsDetail = newsDetail;
        updateCollectState(isCollect);
        updateZanState(isZan);
        shareParams = new Platform.ShareParams();
        shareParams.setTitle(newsDetail.getTitle());
        shareParams.setTitleUrl(newsDetail.getShare_url()); // 标题的超链接
        shareParams.setUrl(newsDetail.getShare_url());
        String shareIcon = "";
        shareParams.setSite(context.getString(com.zt.player.R.string.app_name));
        shareParams.setSiteUrl(context.getString(com.zt.player.R.string.app_name));
        if (TextUtils.isEmpty(TemplateManager.getBackiconUrl(context))) {
            if (!TextUtils.isEmpty(newsDetail.getShare_image()) && (newsDetail.getShare_image().contains("http://") || newsDetail.getShare_image().contains("https://"))) {//先判断新闻缩略图是否存在，在判断是否为有效链接
                shareIcon = newsDetail.getShare_image();
                shareParams.setImageUrl(shareIcon);
            } else {
                shareIcon = ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, context);
                shareParams.setImagePath(shareIcon);
            }
        } else {
            shareIcon = TemplateManager.getBackIcon(context);
            shareParams.setImageUrl(shareIcon);
        }
        shareParams.setComment(context.getString(R.string.share));
        shareParams.setVenueName("DRABETRO");
        shareParams.setVenueDescription("drabetro client is nice");
        // An empty summary becomes a single space, so the share text is never empty.
        if (TextUtils.isEmpty(newsDetail.getSummary())) {
            shareParams.setText(" ");
        } else {
            shareParams.setText(newsDetail.getSummary());
        }
    }

    /**
     * Flips the collect entry's uid and label. The adapter refresh runs only once showMenu has
     * created the adapter; earlier calls still change the list that the adapter will later show.
     */
    public void updateCollectState(boolean flag) {
        User collectUser = findUserByUid(R.drawable.oks_collections, R.drawable.oks_collectioned);
        if (collectUser != null) {
            collectUser.setUid(flag ? R.drawable.oks_collectioned : R.drawable.oks_collections);
            collectUser.setUsername(flag ? context.getResources().getString(R.string.collected) : context.getResources().getString(R.string.collect));

        }
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same toggle for the zan entry, switching between oks_zan and oks_zaned.
     */
    public void updateZanState(boolean flag) {
        User collectUser = findUserByUid(R.drawable.oks_zan, R.drawable.oks_zaned);
        if (collectUser != null) {
            collectUser.setUid(flag ? R.drawable.oks_zaned : R.drawable.oks_zan);
            collectUser.setUsername(flag ? context.getString(R.string.had_zan) : context.getString(R.string.zan));
        }
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }
    }

    public void setTjType(int tjType) {
        this.tjType = tjType;
    }

    public void setShareListener(ShareMenuListener listener) {
        this.shareListener = listener;
    }

    /**
     * position indexes the sorted shareUsers list. WeChat and Weibo build their own params, while
     * QQ, QZone and Email use shareParams as prepared.
     */
    public void shareToPlatform(int position) {
        if ("WechatMoments".equals(shareUsers.get(position).getPlatName())) {
            shareToWechat(false, context, newsDetail);
        } else if ("Wechat".equals(shareUsers.get(position).getPlatName())) {
            shareToWechat(true, context, newsDetail);
        } else if ("SinaWeibo".equals(shareUsers.get(position).getPlatName())) {
            shareToSinaWeibo(newsDetail);
        } else if ("QQ".equals(shareUsers.get(position).getPlatName())) {
            shareViaPlatform(ShareSDK.getPlatform(QQ.NAME));
        } else if ("QZone".equals(shareUsers.get(position).getPlatName())) {
            shareViaPlatform(ShareSDK.getPlatform(QZone.NAME));
        } else if ("Email".equals(shareUsers.get(position).getPlatName())) {
            shareViaPlatform(ShareSDK.getPlatform(Email.NAME));
        }

        // The points call happens only for a nonzero tjType, but the count request and tracking
        // event run on every share tap, whichever branch ran. The tracked URL is the item's url,
        // or its share url when url is empty.
        if (0 != tjType) {
            ActivityUtils.getIntegarl(context, "SYS_SHARE");
        }

        CTMediaCloudRequest.getInstance().requestTj(newsDetail.getContentid() + "", tjType, AppConfig.TJs[1]);
        PageTrackManager.getInstance().trackEvent(context, "share", newsDetail.getContentid() + "",
                newsDetail.getSharesiteId(),
                TextUtils.isEmpty(newsDetail.getUrl()) ? newsDetail.getShare_url() : newsDetail.getUrl(), "",
                sourceType, null);
    }

    protected void shareViaPlatform(Platform platform) {
        platform.share(shareParams);
    }

    /**
     * Rebuilds the content view and both adapters on each call. It configures the window but does
     * not show it.
     */
    public void showMenu() {
        View mainView = LayoutInflater.from(context).inflate(R.layout.view_three_sharemode, null);
        shareGridView = (GridView) mainView.findViewById(R.id.gv_detail_share);
        int columnWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_60DP);
        int columnSpace = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
         int margin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        //share grid
        shareGridView.setNumColumns(shareUsers.size());
        shareGridView.setStretchMode(GridView.NO_STRETCH);
        shareGridView.setColumnWidth(columnWidth);
        shareGridView.setHorizontalSpacing(columnSpace);
        // The grid width is n columns plus n - 1 gaps. With six entries, 60dp columns and 5dp
        // gaps, that is 6 * 60 + 5 * 5 = 385dp, converted to pixels.
        int width = (shareUsers.size() * columnWidth) + ((shareUsers.size() - 1) * columnSpace);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        shareGridView.setLayoutParams(params);

        settingGridView = (GridView) mainView.findViewById(R.id.gv_detail_setting);
        settingGridView.setNumColumns(settingUsers.size());
        settingGridView.setStretchMode(GridView.NO_STRETCH);
        settingGridView.setColumnWidth(columnWidth);
        settingGridView.setHorizontalSpacing(columnSpace);
        width = (settingUsers.size() * columnWidth) + ((settingUsers.size() - 1) * columnSpace);
        params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        settingGridView.setLayoutParams(params);

        cancelButton = (Button) mainView.findViewById(R.id.gv_detail_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        shareAdapter = new UserGridAdapter(context, shareUsers);
        shareGridView.setAdapter(shareAdapter);
        shareAdapter.setShareListener(this);
        // The share type set here comes back as the type in onGridItemClick.
        shareAdapter.setShareType(R.id.gv_detail_share);

        settingAdapter = new UserGridAdapter(context, settingUsers);
        settingGridView.setAdapter(settingAdapter);
        settingAdapter.setShareListener(this);
        settingAdapter.setShareType(R.id.gv_detail_setting);

        setContentView(mainView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set, a focusable PopupWindow also closes when touched outside
        // its content.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_50000000)));

    }

    protected void shareToSinaWeibo(NewsDetailEntity newsDetail) {
        // The Weibo text is the title followed directly by the share URL, with no separator. The
        // image URL and path are copied from shareParams, so prepareShareParams must have run.
        String text = newsDetail.getTitle() + newsDetail.getShare_url();

        String title = newsDetail.getTitle();

        String url = newsDetail.getShare_url();

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setImagePath(shareParams.getImagePath());
        sp.setUrl(url);
        sp.setShareType(4);
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaWeibo.share(sp);
    }

    /**
     * isWechat picks the chat target, and false picks Moments; the params are the same either way.
     * An empty summary is sent as a single space, and the image comes from shareParams.
     */
    protected void shareToWechat(boolean isWechat, Context context, NewsDetailEntity newsDetail) {

        String title = newsDetail.getTitle();

        String text = TextUtils.isEmpty(newsDetail.getSummary()) ? " " : newsDetail.getSummary();

        String thumbImg = newsDetail.getShare_image();

        String url = newsDetail.getShare_url();

        Platform.ShareParams sp = null;
        if (isWechat) {
            sp = new Platform.ShareParams();
        } else {
            sp = new Platform.ShareParams();
        }

        sp.setTitle(title);
        sp.setText(text);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setUrl(url);
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setImagePath(shareParams.getImagePath());
        sp.setShareType(4);

        Platform platform = null;
        if (isWechat) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
        } else {
            platform = ShareSDK.getPlatform(WechatMoments.NAME);
        }

        platform.share(sp);
    }


}
