/*
 * Shows the comment thread of one topic as a pull-to-refresh list split into hot and new sections,
 * and opens a reply screen to write a comment. The topic source id, app id and site id come from
 * the launching intent. A pull-down or retry calls loadFirstPage, which resets paging, learns the
 * numeric topicId and total count, and rebuilds the list; a pull-up calls loadMoreComments and
 * appends the next page. A shared loading flag blocks overlapping requests, and finishRefresh
 * clears it on every outcome. After each first page, support and oppose states arrive through the
 * handler and are pushed into the adapter.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.CommentAdapter;
import app.comment.CommentHelper;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentFloorListFourActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {

    /**
     * Protected so a subclass can restyle these views after calling super.initView.
     */
    protected TextView backView;
    protected View titleLayout;
    protected TextView writeView, emojiView, descView;
    private PullToRefreshListView listView;
    /**
     * totalPages is derived from cmt_sum in onLoadSuccess. appId defaults to 0 when the intent has
     * no app_id.
     */
    private int totalPages, appId;
    private CommentAdapter commentAdapter;
    /**
     * Starts at 0 and is replaced by the id returned with each first page. Later page loads and
     * the reply intent send whatever value it holds at that moment.
     */
    private long topicId;
    private String topicSourceId, shareSiteId;
    private ArrayList<CommentEntity> entities;
    /**
     * canComment is read once in initData. loading is true from the moment a request is sent until
     * finishRefresh, and it guards pull-down, pull-up and retry.
     */
    private boolean canComment, loading;
    private LoadingView loadingView;
    /**
     * currentPage is the next page to fetch, which is 2 after a first load. pendingPage keeps that
     * value so a failed later page can restore it.
     */
    private int currentPage = 1, pendingPage = 1;
    private HashMap<Long, Boolean> supportMap, opposeMap;
    private int pageSize = 20;
    /**
     * Static, so the draft is shared by every instance. initData resets it to empty on each
     * launch, and applyDraft sets it to null if the result has no draft extra.
     */
    public static String draftText;

    @Override
    protected void initData(Bundle savedInstanceState) {
        topicSourceId = getIntent().getStringExtra("topicSourceId");
        appId = getIntent().getIntExtra("app_id", 0);
        shareSiteId = getIntent().getStringExtra("share_site_id");
        canComment = ActivityUtils.isCanComment(this);
        draftText = "";
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        backView = findView(R.id.title_left);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_B6B6B6);
        TextView titleTop = findView(R.id.title_middle);
        titleTop.setText(R.string.all_comments);
        titleTop.setTextColor(getResources().getColor(R.color.color_3A3A3A));
        findView(R.id.comment_floor_write_layout).setOnClickListener(this);
        listView = findView(R.id.comment_floor_listview);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        writeView = findView(R.id.comment_floor_write);
        BgTool.setTextColorAndIcon(this, writeView, R.string.text_icon_comment_microphone, com.zt.player.R.color.color_999999, true);
        emojiView = findView(R.id.comment_floor_emoji);
        BgTool.setTextColorAndIcon(this, emojiView, R.string.text_icon_comment_emoji, com.zt.player.R.color.color_999999, true);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // A retry is ignored while a request is in flight, so repeated taps cannot start
                // parallel first-page loads.
                if (!loading) {
                    loadingView.showLoading();
                    loadFirstPage();
                }
            }
        });

        // INVISIBLE rather than GONE keeps the emoji button's space, so the bar's layout does not
        // shift.
        if (ActivityUtils.isOpenSysComment(this)) {
            emojiView.setVisibility(View.VISIBLE);
        } else {
            emojiView.setVisibility(View.INVISIBLE);
        }
        descView = findView(R.id.comment_desc);
    }

    @Override
    protected void afterViewInit() {
        commentAdapter = new CommentAdapter(this, topicSourceId, appId, shareSiteId);
        entities = new ArrayList<>();
        // Two header rows are listed before any data arrives. onLoadSuccess clears them and
        // re-adds a header only for a section that has comments.
        entities.add(createHeaderEntity(0, getResources().getString(R.string.hot_comments)));
        entities.add(createHeaderEntity(0, getResources().getString(R.string.new_comments)));
        commentAdapter.setList(entities);
        currentPage = 1;
        pendingPage = 1;
        // The list stays hidden behind the loading view until the first page decides between
        // showing it and showing the empty state.
        listView.setVisibility(View.INVISIBLE);
        loadingView.showLoading();
        listView.getRefreshableView().setAdapter(commentAdapter);
        // Starts the pull-down refresh from code. Because this activity is the registered refresh
        // listener, this is how the first page load begins.
        listView.doPullRefreshing(true, 50L);
        // An empty drawable as the selector, so tapped rows show no highlight.
        listView.getRefreshableView().setSelector(new BitmapDrawable());
    }

    /**
     * msg.obj must be a HashMap<Long, Boolean>, or the unchecked cast fails.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 101: support states loaded, 102: oppose states loaded
            switch (msg.what) {
                case 101:
                    supportMap = (HashMap<Long, Boolean>) msg.obj;
                    // The adapter is null only before afterViewInit. In that case the map is still
                    // kept in the field.
                    if (commentAdapter != null) {
                        commentAdapter.setSupportMap(supportMap);
                    }
                    break;

                case 102:
                    opposeMap = (HashMap<Long, Boolean>) msg.obj;
                    if (commentAdapter != null) {
                        commentAdapter.setOpposeMap(opposeMap);
                    }
                    break;


            }
        }
    };

    /**
     * Requests currentPage without changing it. Only onLoadSuccess advances it, so after a failed
     * request the next pull-up asks for the same page again.
     */
    private void loadMoreComments() {
        loading = true;

        CommentHelper.loadTopicComments(this, false, topicId, topicSourceId, currentPage, pageSize
                , appId, new CommentHelper.TopicLoadCallback() {
                    @Override
                    public void onTopicLoadFailed(String error) {
                        finishRefresh();
                    }

                    @Override
                    public void onTopicLoaded(boolean firstPage, TopicLoadResp topicResp) {
                        if (topicResp == null) {
                            onLoadFailed(false);
                        } else {
                            onLoadSuccess(false, topicResp);
                        }
                    }
                });
    }

    private void updateLoadMoreState() {
        // currentPage is the next page to fetch, so once it passes totalPages nothing is left. For
        // example, with 3 pages, reaching currentPage 4 turns off load-more.
        if (currentPage > totalPages) {
            listView.setHasMoreData(false);
        } else {
            listView.setHasMoreData(true);
        }
    }

    private void finishRefresh() {
        loading = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

    /**
     * Stores the returned draft in draftText and shows it in descView. An empty or missing draft
     * gives the write_comment placeholder. Otherwise a red draft label is followed by the draft in
     * grey, HTML-escaped so that its own angle brackets or ampersands are not read as markup.
     */
    private void applyDraft(Intent data) {
        if (data == null) {
            return;
        }
        CharSequence text;
        String content = data.getStringExtra("draft");
        draftText = content;
        if (TextUtils.isEmpty(content)) {
            text = getString(R.string.write_comment);
        } else {
            content = "<font color='#e84827'>" + getString(R.string.comment_draft) + "</font><font color='#999999'>" + TextUtils.htmlEncode(content) + "</font>";
            text = Html.fromHtml(content);
        }
        descView.setText(text);
    }

    private ArrayList<CommentEntity> convertComments(ArrayList<Comment> comments) {
        // Null input gives null. Otherwise each SDK Comment is copied field by field into a new
        // CommentEntity, in the same order.
        if (comments == null) {
            return null;
        }

        ArrayList<CommentEntity> newComments = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            CommentEntity comment = new CommentEntity();
            comment.setCreate_time(comments.get(i).create_time);
            comment.comment_id = comments.get(i).comment_id;
            comment.content = comments.get(i).content;
            comment.support_count = comments.get(i).support_count;
            comment.oppose_count = comments.get(i).oppose_count;
            comment.reply_count = comments.get(i).reply_count;
            comment.top = comments.get(i).top;
            comment.ip = comments.get(i).ip;
            comment.ip_location = comments.get(i).ip_location;
            comment.from = comments.get(i).from;
            comment.passport = comments.get(i).passport;
            comment.score = comments.get(i).score;
            comment.metadata = comments.get(i).metadata;
            comment.childComment = comments.get(i).childComment;
            comment.comments = comments.get(i).comments;
            comment.attachments = comments.get(i).attachments;
            comment.reply_id = comments.get(i).reply_id;
            newComments.add(comment);
        }

        return newComments;
    }

    /**
     * Section header rows reuse CommentEntity, with the header text as content and the given id,
     * which is 0 at every call site here.
     */
    private CommentEntity createHeaderEntity(int id, String header) {
        CommentEntity entity = new CommentEntity();
        entity.content = header;
        entity.comment_id = id;
        return entity;
    }

    @Override
    protected void finishActi(Activity acti, int type) {
        // Sets the result to OK before finishing, so the caller gets RESULT_OK whenever this
        // screen closes through finishActi.
        setResult(Activity.RESULT_OK);
        super.finishActi(acti, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 500 is the request code onClick uses for the reply screen. On its OK result the thread
        // reloads from page one and the draft label is updated.
        if (resultCode == RESULT_OK && requestCode == 500) {
            loadFirstPage();
            applyDraft(data);
        }
    }

    private CharSequence getDraftText() {
        return draftText;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            finishActi(this, 1);
        } else if (id == R.id.comment_floor_write_layout) {
            // Both canComment and a non-blank topicSourceId are required. The current draft goes
            // along so the reply screen can show it.
            if (canComment) {
                if (topicSourceId == null || topicSourceId.trim().equals("")) {
                    showToast(R.string.article_parameter_wrong);
                    return;
                }
                Intent intent = new Intent(this, ReplyCommentActivity.class);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("content_id", topicSourceId);
                intent.putExtra("app_id", appId);
                intent.putExtra("share_site_id", shareSiteId);
                intent.putExtra("draft", getDraftText());
                startActivityForResult(intent, 500);
            } else {
                showToast(getString(R.string.notcomment));
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Ignored while a request is running; that request's callbacks complete the refresh.
        if (loading) {
            return;
        }
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (loading) {
            return;
        }
        // currentPage - 1 is the number of pages already shown. Example: 45 comments at 20 per
        // page give totalPages 3. After pages 1 and 2, currentPage is 3, and 2 < 3 loads page 3.
        // After that, currentPage is 4, 3 < 3 fails, and the no-more-data toast is shown.
        if (currentPage - 1 < totalPages) {
            loadMoreComments();
        } else {
            finishRefresh();
            listView.setHasMoreData(false);
            showToast(R.string.dataisover);
        }
    }

    public void loadFirstPage() {
        // Without a source id nothing is requested, but finishRefresh still runs so the refresh
        // indicator is released.
        if (topicSourceId == null || topicSourceId.trim().equals("")) {
            showToast(R.string.article_parameter_wrong);
            finishRefresh();
            return;
        }
        loading = true;
        // Reset to 1 before the request; onLoadSuccess then moves it to 2.
        currentPage = 1;
        CommentHelper.loadTopicComments(this, true, topicId, topicSourceId, 1, pageSize
                , appId, new CommentHelper.TopicLoadCallback() {
                    @Override
                    public void onTopicLoadFailed(String error) {
                        finishRefresh();
                        // Only a failed first page switches the loading view to its failure
                        // layout, whose retry listener was set in initView.
                        loadingView.showLoadFailed();
                    }

                    @Override
                    public void onTopicLoaded(boolean firstPage, TopicLoadResp topicResp) {
                        if (topicResp == null) {
                            onLoadFailed(true);
                        } else {
                            onLoadSuccess(true, topicResp);
                        }
                    }
                });
    }

    private void onLoadFailed(boolean firstPage) {
        finishRefresh();
        // A null first-page response shows no_comments in the fail layout. A null later page
        // restores currentPage from pendingPage.
        if (firstPage) {
            loadingView.setFailLayout(R.string.no_comments);
        } else {
            currentPage = pendingPage;
        }
    }

    private void onLoadSuccess(boolean firstPage, TopicLoadResp topicResp) {
        if (firstPage) {
            loading = false;
            finishRefresh();
            String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
            listView.setLastUpdatedLabel(label);
            // The numeric topic id comes from the first-page response. It is given to the adapter
            // and used by every later load.
            topicId = topicResp.topic_id;
            commentAdapter.setTopicId(topicId);

            entities.clear();
            // Each section header is added only when that section has comments, so an empty topic
            // leaves entities empty.
            if (topicResp.hots != null && !topicResp.hots.isEmpty() && topicResp.hots.size() != 0) {
                entities.add(createHeaderEntity(0, getResources().getString(R.string.hot_comments)));
                entities.addAll(convertComments(topicResp.hots));
            }
            if (topicResp.comments != null && !topicResp.comments.isEmpty() && topicResp.comments.size() != 0) {
                entities.add(createHeaderEntity(0, getResources().getString(R.string.new_comments)));
                entities.addAll(convertComments(topicResp.comments));
            }

            int sum = topicResp.cmt_sum;
            // Pages are cmt_sum divided by pageSize, rounded up. For 45 comments, 45/20 is 2 with
            // remainder 5, giving 3 pages. For 40 comments it is exactly 2, and for 0 it is 0.
            totalPages = sum % pageSize == 0 ? sum / pageSize : (sum / pageSize) + 1;
            // Page 1 is now shown, so the next fetch is page 2.
            currentPage = 2;
            pendingPage = 2;
            commentAdapter.setList(entities);
            // Both cache loads are handed the handler, whose 101 and 102 cases feed the support
            // and oppose maps to the adapter.
            CommentHelper.loadLikesCache(activity, appId, topicId, topicSourceId, handler);
            CommentHelper.loadReportsCache(activity, appId, topicId, topicSourceId, handler);

            if (entities.isEmpty() || entities.size() == 0) {
                listView.setVisibility(View.INVISIBLE);
                // For an empty topic, the list stays hidden and the loading view shows the empty
                // image, which subclasses choose through getEmptyImageRes.
                loadingView.showState(getEmptyImageRes(), R.string.no_comments);
            } else {
                loadingView.hideLoading();
                listView.setVisibility(View.VISIBLE);
            }

            updateLoadMoreState();
        } else {
            // For a later page, currentPage and pendingPage advance together before the new rows
            // are appended.
            pendingPage = ++currentPage;
            ArrayList<CommentEntity> newComments = convertComments(topicResp.comments);
            commentAdapter.appendList(newComments);
            finishRefresh();
            updateLoadMoreState();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_comments_floor_four;
    }

    /**
     * Hook for the empty-state image; CommentFloorListFiveActivity overrides it.
     */
    protected int getEmptyImageRes() {
        return R.drawable.loading_sofa;
    }
}
