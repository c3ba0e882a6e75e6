/*
 * Shows one submitted feedback item in read-only form. The item arrives as a serializable intent
 * extra and is stored in initData. The views are looked up in initView. afterViewInit then fills
 * them, so it relies on both earlier steps having run. Attached images appear in a four-column
 * grid through a non-editable FeedbackImageAdapter, and the contact and reply sections are hidden
 * when their data is absent.
 */
package com.drabetro.cloud.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.feedback.MyFeedbackItemEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.StringUtils;

public class FeedbackDetailActivity extends BaseActivity {

    private TextView contentText;//反馈内容文本
    private TextView dateText;//日期文本
    private RecyclerView imagesRecycler;//图像列表控件
    private TextView typeText;//类型文本
    private TextView emailText;//邮箱文本
    private TextView phoneText;//手机文本
    private View replyLine;//回复线
    private RelativeLayout replyLayout;//回复布局
    private TextView replyContentText;//回复文本
    private TextView replyDateText;//回复日期文本
    private MyFeedbackItemEntity feedbackItem;//我的反馈数据项对象

    @Override
    protected int getLayoutId() {
        return R.layout.aty_feedback_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // The key must match the one MyFeedbackActivity.onItemClick uses when it puts the
            // entity into the intent; without an intent the field stays null.
            feedbackItem = (MyFeedbackItemEntity) getIntent().getSerializableExtra("MyFeedbackItemEntity");
        }
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.feedback_detail);
        contentText = (TextView) findView(R.id.content_tv_feedback_detail);
        dateText = (TextView) findView(R.id.content_tv_data_feedback_detail);
        imagesRecycler = (RecyclerView) findView(R.id.images_rv_feedback_detail);
        typeText = (TextView) findView(R.id.type_feedback_detail);
        emailText = (TextView) findView(R.id.email_feedback_detail);
        phoneText = (TextView) findView(R.id.phone_feedback_detail);
        replyLine = findView(R.id.reply_line);
        replyLayout = (RelativeLayout) findView(R.id.reply_rl);
        replyContentText = (TextView) findView(R.id.reply_content_tv_feedback_detail);
        replyDateText = (TextView) findView(R.id.reply_tv_data_feedback_detail);
    }

    @Override
    protected void afterViewInit() {
        contentText.setText(feedbackItem.getContent());
        dateText.setText(feedbackItem.getCreatedDate());
        // Four columns matches the adapter, which sizes each square cell to a quarter of the
        // screen width after three spacing gaps.
        imagesRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        // Passing false makes the adapter show only the item's images, with no add cell or delete
        // buttons. It loads them from their stored addresses rather than as local files.
        imagesRecycler.setAdapter(new FeedbackImageAdapter(this, feedbackItem.getImages(), false));
        // The spacing decoration is shared with FeedBackHomeActivity and takes two spacing
        // dimensions, so the grid matches the one shown there.
        imagesRecycler.addItemDecoration(new FeedBackHomeActivity.GridSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.DIMEN_7DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP)));
        typeText.setText(String.format(getString(R.string.type_colon), feedbackItem.getType_name()));
        // An empty or missing email collapses its row; the text is still set below but stays
        // hidden.
        if (StringUtils.isEmpty(feedbackItem.getEmail())) {
            emailText.setVisibility(View.GONE);
        }
        emailText.setText(String.format(getString(R.string.email_colon), feedbackItem.getEmail()));
        // The phone row follows the same rule as the email row.
        if (StringUtils.isEmpty(feedbackItem.getMobile())) {
            phoneText.setVisibility(View.GONE);
        }
        phoneText.setText(String.format(getString(R.string.phone_colon), feedbackItem.getMobile()));
        // Only a null reply hides the divider, reply layout and reply text; an empty but non-null
        // reply leaves them visible.
        if (feedbackItem.getReply() == null) {
            replyLine.setVisibility(View.GONE);
            replyLayout.setVisibility(View.GONE);
            replyContentText.setVisibility(View.GONE);
        }
        replyContentText.setText(feedbackItem.getReply());
        replyDateText.setText(feedbackItem.getReplyDate());
        replyLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onClick(View v) {
    }
}
