/*
 * Loads one consultation item by the "contentId" intent extra and fills a scrolling page with its
 * title, text, image thumbnails, video and audio clips, replies, transfer history, view and like
 * counts, and a related-items list. The views are found in initView, afterViewInit configures the
 * list and starts loadDetail, and each successful response flows through setupShare,
 * updateStatusIcon and bindDetailViews, which calls showContent and addReplies. Follow and like
 * taps go through sendAction, which flips local flags and icons after the server answers. Audio
 * players and audio views are kept in maps on the shared AppData; they are paused in onPause and
 * cleared when the page finishes, is destroyed, or reloads its content.
 */
package com.drabetro.cloud.consult.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.adapter.NewsListAdapter;
import app.comment.NewsCache;
import app.crypto.ScreenUtils;
import app.crypto.ImageLoaderUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.views.BrokeAudioPlayerView;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.ConsultAudioView;
import com.drabetro.cloud.views.ConsultDetailVideoView;
import com.drabetro.cloud.views.ListViewForScrollView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.MyQuestionAnswerView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.DialogUtils.OnAlertDialogListener;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询详情页面
 */

public class ConsultTwoDetailActivity extends BaseActivity implements OnItemClickListener
{
    /**
     * Read from the launching intent in initData and sent with every detail, follow and like
     * request; it stays null if the extra is absent.
     */
    private String contentId;

    private LinearLayout suggestContentLayout;

    private LoadingView loadingView;

    private TextView titleRightText;
    private ScrollView contentScrollView;
    private TextView titleText;
    private TextView timeText;
    private TextView contentText;
    private LinearLayout fileLayout;
    private ImageView suggestStateIcon;
    /**
     * Full list of image URLs from the last loaded content; it is rebuilt on each showContent call
     * and handed whole to the picture preview, even when fewer thumbnails are shown.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private TextView browseNumText;
    private RelativeLayout diggLayout;
    private TextView diggTagText;
    private TextView diggNumText;
    private LinearLayout attentionLayout;
    /**
     * Set from the server's is_follow value on each load and flipped after each successful follow
     * call; it decides which icon and toast the next follow response produces.
     */
    private boolean followed;
    /**
     * Local only: it is reset to false in afterViewInit and never read from the response, so each
     * page visit starts in the not-liked state.
     */
    private boolean digged = false;
    private TextView attentionIconText;
    private TextView attentionText;
    private TextView diggIconText;
    private TextView diggBottomText;
    private TextView diggNumDetailText;
    private TextView realNameText;
    private View themeLine;
    private ListViewForScrollView relatedListView;
    private TextView recommendTitleText;
    private LinearLayout recommendLayout;
    private TextView groupNameText;
    private LinearLayout groupNameLayout;
    /**
     * Text shown in the group-name row, built from the last transfer entry; it is only assigned
     * when there are transfers and the item's status is not 0, otherwise it keeps its previous
     * value.
     */
    private String groupStatus;
    private Dialog progressDialog;
    private OldNewsDetailBottomView bottomView;

    private AccountEntity accountEntity;
    private AppData appData;
    /**
     * The most recent successful response; click handlers and sendAction callbacks read it, so
     * they expect a load to have finished first.
     */
    private ConsultDetailEntity detailEntity;
    private OpenCmsClient detailRequest;
    private OpenCmsClient actionRequest;
    private ImageView supervisionIcon;
    private String pageSource;
    private NewsListAdapter relatedAdapter;
    /**
     * Tracks whether the transfer history text under the group-name row is showing; toggled by
     * each tap on that row.
     */
    private boolean groupNameExpanded;
    /**
     * Screen width in pixels, used by showContent to size the image thumbnails.
     */
    private int screenWidth;
    private NewsDetailEntity shareEntity;
    private TitleView titleView;
    private TextView askText;

    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_consult_two_detail;
    }

    @Override
    protected void afterViewInit()
    {
        // Relies on initView having already assigned groupNameLayout and the other views used
        // here.
        groupNameLayout.setOnClickListener(this);

        // The adapter starts empty; loadDetail replaces its items with the related list from each
        // response.
        relatedAdapter = new NewsListAdapter(this, new ArrayList<NewItem>(), relatedListView);
        recommendTitleText.setText(getString(R.string.reports));
        diggBottomText.setText(getString(R.string.up_top));
        attentionText.setText(getString(R.string.attention_label));
        relatedListView.setOnItemClickListener(this);
        // An empty BitmapDrawable as selector means list rows show no pressed highlight.
        relatedListView.setSelector(new BitmapDrawable());
        relatedListView.setAdapter(relatedAdapter);
        diggNumText.setVisibility(View.GONE);
        diggTagText.setVisibility(View.GONE);
        // Starts in the not-liked state with the outline like icon, since the like state is not
        // restored from the server.
        digged = false;
        BgTool.setTextBgIcon(this, diggIconText, R.string.txicon_zan, R.color.color_2589ff);
        // Starts the first request; later loads come from the failed-state retry and the bottom
        // bar's listener.
        loadDetail();
    }

    @Override
    protected void finishActi(Activity activity, int requestCode)
    {
        // Pauses and drops the shared audio players before the base class finishes the activity.
        releaseMedia();
        super.finishActi(activity, requestCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // The progress dialog is created once and reused by every follow and like action; it can
        // be cancelled by back or an outside tap.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        appData = AppData.getInstance();
        // Both extras are read once; pageSource is later copied onto a related item before it is
        // opened.
        contentId = getIntent().getStringExtra("contentId");
        pageSource = getIntent().getStringExtra("pageSource");
        accountEntity = AccountUtils.getAccountEntity(this);
        screenWidth = ScreenUtils.getScreenWidth(this);
    }

    @Override
    protected void initView()
    {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.consult_detail);
        titleView.showBack();
        titleRightText = (TextView) findView(R.id.title_right);
        titleRightText.setOnClickListener(this);

        // The right title button is shown here and its tap opens the bottom bar's share action.
        titleRightText.setVisibility(View.VISIBLE);

        loadingView = (LoadingView) findView(R.id.loading_view);
        // Tapping the failed state retries the same request; loadDetail ignores the tap while a
        // load is running.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener()
        {
            @Override
            public void onFailedClick()
            {
                loadDetail();
            }
        });

        contentScrollView = (ScrollView) findView(R.id.consultdetail_layout);
        titleText = (TextView) findView(R.id.consultdetail_title);

        groupNameText = (TextView) findView(R.id.group_name);
        timeText = (TextView) findView(R.id.consultdetail_time);
        contentText = (TextView) findView(R.id.consultdetail_content);
        fileLayout = (LinearLayout) findView(R.id.consultdetail_file);
        suggestContentLayout = (LinearLayout) findView(R.id.consultdetail_suggest_content);
        askText = (TextView) findView(R.id.tv_ask);
        suggestStateIcon = (ImageView) findView(R.id.consultdetail_suggest_state);
        browseNumText = (TextView) findView(R.id.browse_num);
        diggTagText = (TextView) findView(R.id.digg_tv);
        diggNumText = (TextView) findView(R.id.digg_num);
        supervisionIcon = (ImageView) findView(R.id.supervision_consult);

        RelativeLayout bottomLayout = (RelativeLayout) findView(R.id.bottom_rl);

        attentionLayout = (LinearLayout) findView(R.id.ll_attention);
        diggLayout = (RelativeLayout) findView(R.id.rl_digg);

        attentionLayout.setOnClickListener(this);
        diggLayout.setOnClickListener(this);

        attentionIconText = (TextView) findView(R.id.attention_icon_tv);
        attentionText = (TextView) findView(R.id.attention_tv);

        diggIconText = (TextView) findView(R.id.digg_icon_tv);
        diggBottomText = (TextView) findView(R.id.digg_tv_bottom);

        diggNumDetailText = (TextView) findView(R.id.digg_num_detail);
        realNameText = (TextView) findView(R.id.realname);

        themeLine = findView(R.id.line_theme);
        // The divider line takes the app's theme color rather than a fixed color.
        themeLine.setBackgroundColor(ActivityUtils.getThemeColor(this));
        relatedListView = (ListViewForScrollView) findView(R.id.government_detail_consult_lv);
        // Keeps the list inside the scroll view from taking focus.
        relatedListView.setFocusable(false);
        recommendTitleText = (TextView) findView(R.id.title_recommend);
        recommendLayout = (LinearLayout) findView(R.id.recommend_ll);
        groupNameLayout = (LinearLayout) findView(R.id.ll_group_name);
        processText = (TextView) findView(R.id.process_government);
        bottomView = (OldNewsDetailBottomView) findView(R.id.view_newsdetail_bottom);
        bottomView.setAppId(-4);
        // Must run after bottomView is assigned just above, since it registers the listener on
        // that view.
        setupBottomView();

    }

    /**
     * The share, like, follow and group-name taps all land here; the like tap needs no login,
     * while follow goes through checkLogin.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_right:
                bottomView.share();
                break;
            case R.id.rl_digg:
                // Only an unliked page sends a like request; once digged is true, further taps do
                // nothing.
                if (!digged)
                {
                    sendAction(actionRequest, "digg", R.string.zan_success);
                }
                break;
            case R.id.ll_attention:
                if (checkLogin())
                {
                    sendAction(actionRequest, "follow", R.string.attention_success);
                }

                break;
            case R.id.ll_group_name:
                // Toggles the transfer history text open and closed; loadDetail turns the row's
                // clicks off when there is no history.
                if (!groupNameExpanded)
                {
                    groupNameExpanded = true;
                    processText.setVisibility(View.VISIBLE);
                } else
                {
                    groupNameExpanded = false;
                    processText.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        releaseMedia();
        // Outstanding requests are cancelled before the base class tears down, together with the
        // audio players.
        cancelApiRequest(detailRequest);
        cancelApiRequest(actionRequest);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // With no network the tap only shows a toast and nothing opens.
        if (AppUtil.isNetworkAvailable(this))
        {
            // Position indexes straight into the response's related list, which is the same list
            // given to the adapter.
            NewItem item = detailEntity.getRelated().get(position);
            NewsItemEntity newsItemEntity = new NewsItemEntity();
            List<NewItem> lists = new ArrayList<>();
            lists.add(item);
            // The opened item is wrapped as a one-item list at position 0 and stored in NewsCache
            // before the detail page starts.
            newsItemEntity.setPosition(0);
            newsItemEntity.setLists(lists);
            NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
            item.setPageSource(pageSource);
            ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), item, true);
        } else
        {
            ToastUtils.show(this, getResources().getString(R.string.nonet));
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Any audio that is playing stops when the page leaves the foreground.
        pauseAllMedia();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes the account each time the page returns, so a login done elsewhere is used by
        // the next request.
        accountEntity = AccountUtils.getAccountEntity(this);

    }

    /**
     * Requests the detail for contentId and shows the loading, no-data, failed or content state;
     * every successful load rebinds the whole page.
     */
    private void loadDetail()
    {
        // Skips a new request while one is already showing as loading, for example when retry is
        // tapped twice.
        if (loadingView.isLoading())
        {
            return;
        }
        loadingView.showLoading();
        contentScrollView.setVisibility(View.GONE);
        // A logged-out user sends an empty member id instead of null.
        detailRequest = CTMediaCloudRequest.getInstance().requestConsultDetailData(contentId, accountEntity == null ? "" : accountEntity.getMemberid(), ConsultDetailEntity.class,
                new CmsSubscriber<ConsultDetailEntity>(this)
                {
                    @Override
                    public void onSuccess(ConsultDetailEntity entity)
                    {
                        // A null body is treated as no data, and the content stays hidden.
                        if (entity == null)
                        {
                            loadingView.showNoData();
                            contentScrollView.setVisibility(View.GONE);
                            return;
                        }
                        loadingView.hideLoading();
                        contentScrollView.setVisibility(View.VISIBLE);
                        detailEntity = entity;
                        // Share data is built first so the bottom bar has it as soon as the
                        // content shows.
                        setupShare();
                        // 设置数据
                        browseNumText.setText(entity.getPv() + "");
                        // An is_follow value of 1 means followed; any other value shows the
                        // not-followed icon.
                        if (detailEntity.getIs_follow() == 1)
                        {
                            followed = true;
                            BgTool.setTextBgIcon(activity, attentionIconText, R
                                    .string.txicon_collect_had, R.color.color_2589ff);
                        } else
                        {
                            followed = false;
                            BgTool.setTextBgIcon(activity, attentionIconText, R
                                    .string.txicon_un_collect_48, R.color.color_2589ff);
                        }


                        diggNumDetailText.setText(entity.getDigg() + "");
                        // A null or empty related list hides the recommendation block; otherwise
                        // the adapter's items are cleared and replaced so reloads do not add
                        // duplicates.
                        if (detailEntity.getRelated() == null || detailEntity.getRelated().size() == 0)
                        {
                            recommendLayout.setVisibility(View.GONE);
                        } else
                        {
                            recommendLayout.setVisibility(View.VISIBLE);
                            relatedAdapter.clearItems();
                            relatedAdapter.appendItems(detailEntity.getRelated());
                        }
                        // Each transfer adds a line that starts with a newline, so the history
                        // text begins with a line break; for two transfers it reads
                        // "\n<status>·<group> <time>\n<status>·<group> <time>".
                        StringBuffer sb = new StringBuffer();
                        List<ConsultDetailEntity.Transfer> transferList = entity.getTransfer();
                        if (transferList != null && transferList.size() > 0)
                        {
                            for (ConsultDetailEntity.Transfer transferEntity : transferList)
                            {
                                sb.append("\n" + getStatusText(transferEntity.getStatus()) + "·" + transferEntity
                                        .getGroupname() + " " + transferEntity.getCreatedstr());
                            }
                            // Only the last transfer feeds groupStatus: with status 3 and group
                            // name "G" it becomes the replied text + " · G", and with an empty
                            // group name it is just the status text.
                            if (detailEntity.getStatus() != 0)
                            {
                                groupStatus = StringUtils.isEmpty(detailEntity.getTransfer().get(detailEntity.getTransfer().size() - 1).getGroupname()) ? getStatusText(detailEntity.getTransfer().get(detailEntity.getTransfer().size() - 1).getStatus()) : getStatusText(detailEntity.getTransfer().get(detailEntity.getTransfer().size() - 1).getStatus()) + " · " + detailEntity.getTransfer().get(detailEntity.getTransfer().size() - 1).getGroupname();
                            }
                        }
                        processText.setText(sb);
                        // With no transfers the history is empty and the group-name row stops
                        // reacting to taps.
                        if (sb.length() == 0)
                        {
                            groupNameLayout.setClickable(false);
                        }
                        // Both steps run after groupStatus is set, because bindDetailViews reads
                        // it to show or hide the group-name row.
                        updateStatusIcon();
                        bindDetailViews();
                        // Reports a "SYS_READ" event after every successful load, including
                        // reloads.
                        ActivityUtils.getIntegarl(activity, "SYS_READ");
                    }

                    @Override
                    public void onFailure(String message)
                    {
                        // A failed request shows the failed state, whose tap runs loadDetail
                        // again.
                        loadingView.showLoadFailed();
                        contentScrollView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Connects the bottom bar to this page so its callback reloads the detail.
     */
    private void setupBottomView()
    {
        OldNewsDetailBottomView.NewsDetailBottomListener listener = bottomView.new NewsDetailBottomListener()
        {
            // The bar's refresh action reaches the listener as onHidden.
            @Override
            public void onHidden()
            {
                loadDetail();
            }
        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    /**
     * Writes the loaded entity into the title, content, reply, group and author views; it needs
     * detailEntity and groupStatus already set.
     */
    private void bindDetailViews()
    {
        titleText.setText("" + detailEntity.getTitle());
        if (detailEntity.getContents() != null)
        {
            showContent(detailEntity.getContents());
        }
        // Replies are rebuilt from scratch; a null or empty reply list hides the whole reply
        // block.
        if (detailEntity.getReply() == null || detailEntity.getReply().isEmpty())
        {
            suggestContentLayout.setVisibility(View.GONE);
        } else
        {
            suggestContentLayout.setVisibility(View.VISIBLE);
            addReplies(detailEntity.getReply());
        }

        // An empty groupStatus hides the group-name row; its text is still set either way.
        if (StringUtils.isEmpty(groupStatus))
        {
            groupNameLayout.setVisibility(View.GONE);
        } else
        {
            groupNameLayout.setVisibility(View.VISIBLE);
        }
        groupNameText.setText(groupStatus);

        timeText.setText(detailEntity.getCreated());
        // An anonymity value of 0 shows the anonymous label instead of the author's real name.
        if (detailEntity.getAnonymity() == 0)
        {
            realNameText.setText(R.string.type_anonymity_publish);
        } else
        {
            realNameText.setText(detailEntity.getRealname() + "");
        }

    }

    /**
     * Builds the share entity from the title and the server's share URL and thumbnail, and hands
     * it to the bottom bar; without share data nothing is attached.
     */
    private void setupShare()
    {
        if (detailEntity == null || detailEntity.getShares() == null)
        {
            return;
        }

        // A null title becomes an empty string and is used as both title and summary.
        String title = detailEntity.getTitle() == null ? "" : detailEntity
                .getTitle();
        shareEntity = new NewsDetailEntity();
        shareEntity.setTitle(title);
        shareEntity.setShare_url(detailEntity.getShares().getUrl());
        shareEntity.setSummary(title);
        shareEntity.setShare_image(detailEntity.getShares().getThumb());
        bottomView.attach(null, shareEntity, (View) contentScrollView.getParent());
    }

    /**
     * Returns true for an account with a member id; otherwise it shows a dialog offering login and
     * returns false, so the caller does not continue.
     */
    private boolean checkLogin()
    {
        // Reads the account again instead of using the cached field, so a login made since
        // onResume still counts.
        AccountEntity account = AccountUtils.getAccountEntity(this);

        if (account == null
                || StringUtils.isEmpty(account.getMemberid()))
        {
            DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new OnAlertDialogListener()
            {

                @Override
                public void onPositiveClick(Dialog dialog, View view)
                {
                    dialog.dismiss();
                    // The login page is told it was opened from the consult detail.
                    ActivityUtils.startLoginActivity(activity, LoginType.CONSULTDETAIL);
                }

                @Override
                public void onNegativeClick(Dialog dialog, View view)
                {
                    dialog.dismiss();
                }
            }).show();
        } else
        {
            return true;
        }
        return false;
    }

    /**
     * Maps the server status code to a label: -1, 0, 1, 2 and 3 each have their own text, and any
     * other value falls back to the same text as 0.
     */
    protected String getStatusText(int status)
    {
        switch (status)
        {
            case -1:
                return getString(R.string.have_audit);
            case 0:
                return getString(R.string.passed_on_to);
            case 1:
                return getString(R.string.accpect_to);
            case 2:
                return getString(R.string.back_to);
            case 3:
                return getString(R.string.have_reply);
            default:
                return getString(R.string.passed_on_to);
        }
    }

    /**
     * Pauses every shared player and audio view, then clears both maps in AppData.
     */
    public void releaseMedia()
    {
        // MediaPlayer.pause throws IllegalStateException in states where pausing is not allowed;
        // it is caught here, and the maps are then left uncleared.
        try
        {
            pauseAllMedia();
            appData.clearBrokeDetailAudioViewMap();
            appData.clearPlayerMap();
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the status tag icon for the loaded item and the supervision icon when isflag is 1;
     * before any load it does nothing.
     */
    protected void updateStatusIcon()
    {
        if (detailEntity != null)
        {
            // The numeric status is passed as a string to the icon lookup.
            suggestStateIcon.setImageResource(ActivityUtils.getConsultTwoTagIcon(detailEntity.getStatus() + ""));
            suggestStateIcon.setVisibility(View.VISIBLE);
            if (detailEntity.getIsflag() == 1)
            {
                supervisionIcon.setVisibility(View.VISIBLE);
            } else
            {
                // INVISIBLE keeps the icon's space in the layout, so the row does not shift.
                supervisionIcon.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Pauses every entry in AppData's player map and its detail audio view map; each key is
     * expected to have a non-null value.
     */
    public void pauseAllMedia()
    {
        for (String key : appData.getPlayerMap().keySet())
        {
            appData.getPlayerMap().get(key).pause();
        }
        for (String key : appData.getBrokeDetailAudioViewMap().keySet())
        {
            appData.getBrokeDetailAudioViewMap().get(key).pause();
        }
    }

    /**
     * Sends a follow or like request and, on success, flips the matching flag, icon and cached
     * entity value; only the "follow" and "digg" strings are handled.
     */
    private void sendAction(final OpenCmsClient client, String action, final int messageID)
    {
        // The dialog is shown before the request, and both outcomes dismiss it only if it is still
        // showing, since the user may have cancelled it.
        progressDialog.show();
        if ("follow".equals(action))
        {
            // The same follow call serves both follow and unfollow; the local followed flag
            // decides which state the page moves to once the server answers.
            CTMediaCloudRequest.getInstance().consultFollow(contentId, accountEntity == null ? "" : accountEntity.getMemberid(), new CmsSubscriber(this)
            {
                @Override
                public void onSuccess(Object o)
                {
                    // The messageID toast is always shown, and a second toast for the follow or
                    // cancel state follows it.
                    ToastUtils.show(activity, getString(messageID));
                    if (progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    if (!followed)
                    {
                        followed = true;

                        BgTool.setTextBgIcon(activity, attentionIconText, R
                                .string.txicon_collect_had, R.color.color_2589ff);
                        ToastUtils.show(activity, getResources().getString(R.string.attention_success));
                        // Keeps the cached entity in step with the flag, so data read later
                        // matches the icon.
                        detailEntity.setIs_follow(1);
                    } else
                    {
                        followed = false;
                        BgTool.setTextBgIcon(activity, attentionIconText, R
                                .string.txicon_un_collect_48, R.color.color_2589ff);
                        ToastUtils.show(activity, getResources().getString(R.string.attention_cancel));
                        detailEntity.setIs_follow(0);
                    }
                }

                @Override
                public void onFailure(String message)
                {
                    ToastUtils.show(activity, message);
                    if (progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
            });
        } else if ("digg".equals(action))
        {
            // The like request sends only the content id, with no member id.
            CTMediaCloudRequest.getInstance().consultDigg(contentId
                    , new CmsSubscriber<String>(this)
                    {
                        @Override
                        public void onSuccess(String s2)
                        {
                            ToastUtils.show(activity, getString(messageID));
                            if (progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }

                            // After a like the count goes up by one, so a count of 12 shows 13;
                            // the else branch lowers it by one.
                            if (!digged)
                            {
                                digged = true;
                                BgTool.setTextBgIcon(activity, diggIconText, R
                                        .string.txicon_yizan, R.color.color_2589ff);
                                detailEntity.setDigg(detailEntity.getDigg() + 1);
                            } else
                            {
                                digged = false;
                                BgTool.setTextBgIcon(activity, diggIconText, R
                                        .string.txicon_zan, R.color.color_2589ff);
                                detailEntity.setDigg(detailEntity.getDigg() - 1);
                            }
                            diggNumDetailText.setText(detailEntity.getDigg() + "");
                            // Reports a "SYS_LIKE" event after each successful like response.
                            ActivityUtils.getIntegarl(activity, "SYS_LIKE");
                        }

                        @Override
                        public void onFailure(String message)
                        {
                            ToastUtils.show(activity, message);
                            if (progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }
                        }
                    });
        }

    }

    /**
     * Rebuilds the reply list as one answer view per reply; tapping a reply opens the department
     * page for that reply's group.
     */
    private void addReplies(List<ConsultDetailEntity.ConsultReply> replies)
    {
        // Clearing first stops a reload from adding a second copy of every reply.
        suggestContentLayout.removeAllViews();
        for (int i = 0; i < replies.size(); i++)
        {
            MyQuestionAnswerView view = new MyQuestionAnswerView(this);
            final ConsultDetailEntity.ConsultReply reply = replies.get(i);
            // Unlike the requests, a logged-out user is passed here as a null member id rather
            // than an empty string.
            view.bindScoredReply(this.detailEntity, reply, reply.getRate1(), contentId, accountEntity == null ? null : accountEntity.getMemberid());
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(activity, ConsultTwoDepartmentActivity.class);
                    // Reads the group id from the reply at tap time, so each listener keeps its
                    // own reply.
                    intent.putExtra("groupid", reply.getGroup().getGroupid());
                    startActivity(intent);

                }
            });
            suggestContentLayout.addView(view);
        }

    }


    /**
     * Fills the attachment area with up to three image thumbnails, then one view per video and per
     * audio clip, after clearing what a previous load added.
     */
    private void showContent(ConsultDetailEntity.ConsultContentEntity content)
    {
        fileLayout.removeAllViews();
        // Empty text hides the text view instead of showing a blank line.
        if (StringUtils.isEmpty(content.getText()))
        {
            contentText.setVisibility(View.GONE);
        } else
        {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content.getText() + "");
        }

        // Thumbnail width is the screen width minus the measured "ask" label and 70dp; on a 1080px
        // screen with a 60px label and 70dp at 210px, imageWidth is 810 and each image is 270px
        // square.
        int width = (int) askText.getPaint().measureText(getString(R.string.ask));
        int fileLayoutWidth = (int) (width + getResources().getDimension(R.dimen.DIMEN_70DP));
        int imageWidth = screenWidth - fileLayoutWidth;
        if (content.getImage() != null && !content.getImage().isEmpty())
        {
            // The URL list is cleared before refilling, so repeated loads do not build up old
            // images.
            imageUrls.clear();

            for (ConsultDetailEntity.ConsultContentEntity.ConsultContent imageItem : content.getImage())
            {
                imageUrls.add(imageItem.getContent());
            }
            if (imageUrls != null && imageUrls.size() > 0)
            {
                LinearLayout rowLayout = new LinearLayout(this);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // Only the first three images appear: with five images, three thumbnails are
                // shown, but the preview still gets all five URLs.
                int imageCount = imageUrls.size() > 3 ? 3 : imageUrls.size();
                for (int i = 0; i < imageCount; i++)
                {
                    // The loop index is copied to a final so each click listener opens the preview
                    // at its own image.
                    final int index = i;
                    ImageView imageView = new ImageView(this);
                    ImageLoaderUtils.displayImage(activity, imageUrls.get(i), imageView, R.drawable.loading_default_bg_1v1, ImageOptionsUtils.getListOptions(9));
                    imageView.setScaleType(ScaleType.FIT_XY);
                    LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(imageWidth / 3, imageWidth / 3);
                    // The 5px margins on every side add 10px per image, so three 270px images take
                    // 840px.
                    imageViewParams.setMargins(5, 5, 5, 5);
                    imageView.setLayoutParams(imageViewParams);
                    rowLayout.addView(imageView);
                    imageView.setOnClickListener(new OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            Intent picPreviewIntent = new Intent(activity, PicPreviewActivity.class);
                            picPreviewIntent.putStringArrayListExtra("photoList", imageUrls);
                            picPreviewIntent.putExtra("index", index);
                            activity.startActivity(picPreviewIntent);
                            // The preview starts with the shared activity animation.
                            AnimationUtil.setActivityAnimation(activity, 0);
                        }
                    });
                }
                fileLayout.setVisibility(View.VISIBLE);
                fileLayout.addView(rowLayout);
            }
        }

        // 视频
        if (content.getVideo() != null && !content.getVideo().isEmpty())
        {
            int consultContentSize = content.getVideo().size();
            for (int i = 0; i < consultContentSize; i++)
            {
                ConsultDetailEntity.ConsultContentEntity.ConsultVideoContent consultVideoContent = content.getVideo().get(i);
                String videoUrl = consultVideoContent.getContent().getSd();
                String newItemImage = consultVideoContent.getThumb();
                ConsultDetailVideoView consultDetailVideoView;
                // A video whose state is "success" passes true to the view; any other state passes
                // false with the same URL.
                if ("success".equals(consultVideoContent.getState()))
                {
                    consultDetailVideoView = new ConsultDetailVideoView(this, false, 0, 0, true, videoUrl);
                } else
                {
                    consultDetailVideoView = new ConsultDetailVideoView(this, false, 0, 0, false, videoUrl);
                }
                consultDetailVideoView.setBackgroundColor(Color.WHITE);
                // Each video view takes the full width and a fixed 150dp height; its cover gets
                // the video's index.
                consultDetailVideoView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.DIMEN_150DP)));
                consultDetailVideoView.displayCover(newItemImage, i);
                // Gives the video view the content id, title and the "consult" type.
                consultDetailVideoView.setExtras(contentId, detailEntity.getTitle(), "consult");
                fileLayout.setVisibility(View.VISIBLE);
                fileLayout.addView(consultDetailVideoView);
            }
        }
        // 音频
        releaseMedia();
        // Old players and audio views are released before new ones are made, so a reload does not
        // leave earlier clips in the shared maps.
        if (content.getAudio() != null && !content.getAudio().isEmpty())
        {
            int consultContentSize = content.getAudio().size();
            for (int i = 0; i < consultContentSize; i++)
            {
                // Each clip gets its own new MediaPlayer, which the audio view then controls.
                ConsultDetailEntity.ConsultContentEntity.ConsultContent consultAudioContent = content.getAudio().get(i);
                String audioUrl = consultAudioContent.getContent();
                final MediaPlayer mediaPlayer = new MediaPlayer();
                ConsultAudioView consultAudioView;
                if ("success".equals(consultAudioContent.getState()))
                {
                    // Only a "success" clip passes its play time; other clips get 0.
                    consultAudioView = new ConsultAudioView(this, true, i, consultAudioContent.getPlaytime());
                } else
                {
                    consultAudioView = new ConsultAudioView(this, false, i, 0);
                }
                // Map keys join the URL and index, so the same URL at two positions, such as
                // "a.mp3" at 0 and 1, gives two separate keys, "a.mp30" and "a.mp31".
                appData.addPlayerMap(audioUrl + i, mediaPlayer);
                consultAudioView.bindPlayer(mediaPlayer, audioUrl);
                appData.addConsultTwoDetailAudioViewMap(audioUrl + i, consultAudioView);
                fileLayout.setVisibility(View.VISIBLE);
                fileLayout.addView(consultAudioView);
            }
        }
    }

    /**
     * Holds the transfer history text; it is shown and hidden by taps on the group-name row.
     */
    private TextView processText;

}
