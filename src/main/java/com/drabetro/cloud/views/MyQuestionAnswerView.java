/*
 * Renders one reply to a user's question inside an inflated item layout, with an optional
 * attachment that can be downloaded and then opened as a PDF, plus either a three-part rating bar
 * or a score badge. There are two binding paths. setReplyData fills the text, resolves the
 * attachment's local file under a public external-storage folder, and sets up the rating bar.
 * bindScoredReply fills the same text but hides the download and rating areas and shows the score
 * badge instead. The fields downloadUrl and localFilePath, written by setReplyData, are used later
 * by onClick, downloadFile and openFile. The download button's label decides whether a tap
 * downloads or opens the file. Taps on the rating areas are reported through
 * OnAssetmentViewClickListener, so a bind call must come before those taps.
 */
package com.drabetro.cloud.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.FileUtlis;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.xutils.common.Callback;
import com.xutils.http.RequestParams;
import com.xutils.x;

import app.track.PageTrackManager;

import java.io.File;

/**
 * 我的提问 -- 回复
 */
public class MyQuestionAnswerView extends LinearLayout implements View.OnClickListener {


    private RelativeLayout downloadLayout;
    private TextView downloadFileView;
    private TextView timeView;
    private TextView contentView;
    private TextView titleView;
    private RelativeLayout expansionLayout;
    private TextView expansionTextView;
    private TextView expansionIconView;
    private Context context;
    private String downloadUrl;
    private ConsultDetailEntity.ConsultReply consultReply;
    private ConsultDetailEntity consultDetail;
    private ProgressBar downloadProgressBar;
    /**
     * Folder name under the public external storage root where attachments are saved and looked
     * up.
     */
    private String downloadDirName = "Kestrel";
    private String localFilePath;
    private RelativeLayout bottomLayout;
    private TextView leftRateView;
    private TextView centerRateView;
    private TextView rightRateView;
    private OnAssetmentViewClickListener assetmentClickListener;
    private String consultId;
    private String sourceType;
    private LinearLayout statusLayout;
    private TextView scoreStatusView;
    private LinearLayout attentionLayout;
    private TextView commentTimeView;

    public MyQuestionAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The layout is inflated without a parent, so full-size layout params are set explicitly
     * before it is added. INVISIBLE keeps the space of the browse/digg row while hiding it. Only
     * the download label registers this view as a click listener here; the expansion and bottom
     * areas are registered during binding.
     */
    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.my_question_child_item, null);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.ll_browse_digg).setVisibility(View.INVISIBLE);
        TextView replyTag = (TextView) view.findViewById(R.id.tv_ask);
        expansionLayout = (RelativeLayout) view.findViewById(R.id.expansion_rl);
        statusLayout = (LinearLayout) view.findViewById(R.id.ll_status);
        titleView = (TextView) view.findViewById(R.id.consultdetail_title);
        timeView = (TextView) view.findViewById(R.id.consultdetail_time);
        contentView = (TextView) view.findViewById(R.id.consultdetail_content);
        expansionIconView = (TextView) view.findViewById(R.id.expansion_icon_tv);
        expansionTextView = (TextView) view.findViewById(R.id.expansion_tv);
        scoreStatusView = (TextView) view.findViewById(R.id.scoreStatus);
        TextView evaluationStatusView = (TextView) view.findViewById(R.id.consultdetail_suggest_state);
        commentTimeView = (TextView) view.findViewById(R.id.comment_time_consult);
        evaluationStatusView.setVisibility(View.GONE);

        replyTag.setText(context.getString(R.string.answer));
        replyTag.setTextColor(getResources().getColor(R.color.color_2589ff));
        expansionTextView.setText(context.getString(R.string.pack_up));
        downloadFileView = (TextView) view.findViewById(R.id.down_file_tv);
        downloadLayout = (RelativeLayout) view.findViewById(R.id.down_file);
        downloadProgressBar = (ProgressBar) view.findViewById(R.id.down_file_pb);
        downloadFileView.setOnClickListener(this);

        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_rl);
        attentionLayout = (LinearLayout) view.findViewById(R.id.ll_attention);
        leftRateView = (TextView) view.findViewById(R.id.tv_left);
        centerRateView = (TextView) view.findViewById(R.id.tv_center);
        rightRateView = (TextView) view.findViewById(R.id.tv_right);
        this.addView(view);
    }

    /**
     * Hands the downloaded file to another app as a PDF through a content URI from the
     * file-provider helper. The read-grant flag lets the receiving app read that URI. If no app
     * handles the intent, a toast is shown instead of a crash.
     */
    private void openFile() {
        File file = new File(localFilePath);
        String mimeType = "application/pdf";
        Intent intent = new Intent(Intent.ACTION_VIEW).setType(mimeType);
        Intent openIntent = new Intent();
        openIntent.setAction(Intent.ACTION_VIEW); // 设置intent的Action属性
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileUtlis.getSupportFileUri(context, "com.drabetro.meizhou.fileprovider", file);
        openIntent.setDataAndType(uri, "application/pdf"); // 设置intent的data和Type属性。
        try {
            context.startActivity(openIntent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, context.getString(R.string.open_failed));
        }
    }

    /**
     * If any of the three rates is 0, the reply counts as not yet rated: the bottom bar becomes
     * clickable and shows placeholder labels. Otherwise the attention hint is hidden and each chip
     * shows its rated text.
     */
    private void setRateViews(int rate1, int rate2, int rate3) {
        if (rate1 == 0 || rate2 == 0 || rate3 == 0) {
            bottomLayout.setOnClickListener(this);
            leftRateView.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            leftRateView.setText(context.getString(R.string.worker_attitude));
            centerRateView.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            centerRateView.setText(context.getString(R.string.issure_solve_or_not));
            rightRateView.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            rightRateView.setText(context.getString(R.string.satisfy_degree_of_result));
        } else {
            attentionLayout.setVisibility(View.GONE);
            leftRateView.setBackgroundResource(R.drawable.consult_assetment_1);
            centerRateView.setBackgroundResource(R.drawable.consult_assetment_2);
            rightRateView.setBackgroundResource(R.drawable.consult_assetment_3);
            // Rates are passed in reverse order, rate3 to the left chip and rate1 to the right.
            // Only the centre chip (index 2) uses the solved scale.
            setRateText(leftRateView, rate3, 1);
            setRateText(centerRateView, rate2, 2);
            setRateText(rightRateView, rate1, 3);
        }
    }

    /**
     * Index 2 selects the solved/part-solved/not-solved strings, and any other index selects the
     * satisfaction strings. For example, type 2 at index 2 gives part_solve. A type outside 1 to 3
     * keeps the first string of that scale.
     */
    private void setRateText(TextView textView, int type, int index) {
        String text = context.getString(R.string.solve);
        if (index == 2) {
            switch (type) {
                case 1:
                    text = context.getString(R.string.solve);
                    break;
                case 2:
                    text = context.getString(R.string.part_solve);
                    break;
                case 3:
                    text = context.getString(R.string.solve_not);
                    break;
            }
        } else {
            text = context.getString(R.string.satisfied);
            switch (type) {
                case 1:
                    text = context.getString(R.string.satisfied);
                    break;
                case 2:
                    text = context.getString(R.string.basic_satisfied);
                    break;
                case 3:
                    text = context.getString(R.string.satisfied_not);
                    break;
            }
        }
        textView.setText(text);
    }

    /**
     * The float is truncated before the switch, so 2.7 maps to case 2 and basic_satisfied. Any
     * value outside 1 to 3, such as 0 or 4.5, hides the status row, but the default text is still
     * written to the hidden badge.
     */
    private void setScore(float score) {
        statusLayout.setVisibility(VISIBLE);
        String text = context.getString(R.string.satisfied);
        switch ((int) score) {
            case 1:
                text = context.getString(R.string.satisfied);
                break;
            case 2:
                text = context.getString(R.string.basic_satisfied);
                break;
            case 3:
                text = context.getString(R.string.satisfied_not);
                break;
            default:
                statusLayout.setVisibility(GONE);
                break;
        }
        BgTool.setTextBgIcon(context, scoreStatusView, text, R.color.color_2589ff);

    }

    /**
     * Resets the status row to hidden, because this path never shows a score. The bottom rating
     * bar is shown only when replyStatus is exactly 1.
     */
    public void setReplyData(ConsultDetailEntity.ConsultReply reply, int replyStatus, int statusNumber) {
        this.consultReply = reply;
        titleView.setText(reply.getGroup().getName());
        timeView.setText(reply.getCreated());
        contentView.setText(reply.getMessage());
        statusLayout.setVisibility(GONE);

        if (replyStatus == 1) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        expansionLayout.setOnClickListener(this);
        // downloadUrl is assigned only in this branch, so a later reply with no URL leaves the
        // earlier value in the field.
        if (!StringUtils.isEmpty(reply.getUrl())) {
            downloadLayout.setVisibility(VISIBLE);
            downloadProgressBar.setProgress(0);
            downloadUrl = reply.getUrl();
        } else {
            downloadLayout.setVisibility(GONE);
        }

        if (!StringUtils.isEmpty(downloadUrl)) {
            // The file name is the last path segment of the URL. For example, a URL ending in
            // /files/a.pdf resolves to downloadDirName/a.pdf under the public external storage
            // directory. An existing file marks the progress full and sets the label to the open
            // string, which makes the next tap open the file instead of downloading it.
            String[] urlParts = downloadUrl.split("/");
            File file = Environment.getExternalStoragePublicDirectory(downloadDirName + "/" + urlParts[urlParts.length - 1]);
            if (file.exists()) {
                downloadProgressBar.setProgress(100);
                downloadFileView.setText(context.getString(R.string.open));
            }
            localFilePath = file.getAbsolutePath();
        }
        // A zero statusNumber leaves the comment-time text as it already was.
        if (statusNumber != 0) {
            commentTimeView.setText(String.format(context.getString(R.string.evaluation_expired_alert), statusNumber));
        }
        setRateViews(reply.getRate1(), reply.getRate2(), reply.getRate3());
    }

    /**
     * Stores the detail, consultId and sourceType for later use by the download tracking call.
     * Hiding the bottom bar and the download row means neither of their click paths is shown on
     * this path.
     */
    public void bindScoredReply(ConsultDetailEntity detail, ConsultDetailEntity.ConsultReply reply, float serviceScore, String consultId, String sourceType) {
        this.consultDetail = detail;
        this.consultId = consultId;
        this.sourceType = sourceType;

        this.consultReply = reply;
        titleView.setText(reply.getGroup().getName());
        timeView.setText(reply.getCreated());
        contentView.setText(reply.getMessage());
        bottomLayout.setVisibility(View.GONE);
        downloadLayout.setVisibility(GONE);
        setScore(serviceScore);
    }

    /**
     * Does nothing without a network connection or a resolved localFilePath. The xUtils request
     * writes the response straight to localFilePath.
     */
    public void downloadFile() {
        if (AppUtil.isNetworkAvailable(context) && !StringUtils.isEmpty(localFilePath)) {
            RequestParams params = new RequestParams(downloadUrl);
            params.setSaveFilePath(localFilePath);
            x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    ToastUtils.show(context, context.getString(R.string.download_success));
                    downloadFileView.setText(context.getString(R.string.open));
                    PageTrackManager.getInstance().trackDownload(context, consultId, downloadUrl, "consult",
                            consultDetail != null ? consultDetail.getTitle() : null);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The label is left unchanged on failure, so tapping again retries the
                    // download.
                    ToastUtils.show(context, context.getString(R.string.download_fail));
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    ToastUtils.show(context, context.getString(R.string.download_fail));
                }

                @Override
                public void onFinished() {

                }

                // total and current are cast to int for the ProgressBar, so its max becomes the
                // byte count.
                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    downloadProgressBar.setMax((int) total);
                    downloadProgressBar.setProgress((int) current);
                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The download label's current text picks the action: the open string opens the local
        // file, and anything else starts a download if a URL is known.
        switch (v.getId()) {
            case R.id.down_file_tv:
                if (downloadFileView.getText().equals(context.getString(R.string.open))) {
                    openFile();
                } else if (!StringUtils.isEmpty(downloadUrl)) {
                    downloadFile();
                }
                break;
            // Sends a fixed string literal to the listener rather than the reply's id.
            case R.id.expansion_rl:
                if (assetmentClickListener != null) {
                    assetmentClickListener.onAssetmentClick("2131296859");
                }
                break;
            // Passes the bound reply's id, so consultReply must already be set by one of the bind
            // methods.
            case R.id.bottom_rl:
                if (assetmentClickListener != null) {
                    assetmentClickListener.onAssetmentClick(consultReply.getReplyid());
                }
                break;
            // Any other registered view hides this whole reply view.
            default:
                setVisibility(View.GONE);
        }
    }

    public void setOnAssetmentViewClickListener(OnAssetmentViewClickListener listener) {
        this.assetmentClickListener = listener;
    }

    /**
     * Each constructor calls initView, so the inflated child layout and the view fields are always
     * set up.
     */
    public MyQuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyQuestionAnswerView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Receives a reply identifier when one of the rating areas is tapped.
     */
    public interface OnAssetmentViewClickListener {
        void onAssetmentClick(String replyId);
    }
}
