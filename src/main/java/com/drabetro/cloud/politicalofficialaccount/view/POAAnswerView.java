/*
 * Shows one answer in a Q&A thread: the answering account's avatar and name, the answer text, a
 * row of clickable thumbnails, the time, an optional image hint and an optional "detail" link. The
 * caller sets the two flags with setFlags, then calls bindEntity, which reads them once while
 * filling the views. bindEntity keeps the entity so that onClick can build intents from it later.
 * Tapping the answer block opens the account's department screen, tapping the detail link opens
 * the question detail, and tapping a thumbnail opens the photo previewer at that index.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.crypto.ImageLoaderUtils;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.consult.activity.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class POAAnswerView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private LinearLayout qaLayout;
    private ImageView avatarImage;
    private ImageView authenticateImage;
    private TextView nameText;
    private TextView answerText;
    private LinearLayout answerImagesLayout;
    private TextView answerTimeText;
    private TextView answerImgHintText;
    private TextView answerDetailText;

    /**
     * The last bound entity, read by onClick to fill intent extras.
     */
    private POAAnswerEntity entity;
    /**
     * Both flags matter only inside bindEntity, so a change shows only after the next bind.
     */
    private boolean imgHintEnabled = false;
    private boolean detailVisible = false;

    /**
     * The screen width in pixels, used as both the width and the height of every answer thumbnail.
     */
    private int imageSize;


    public POAAnswerView(Context context) {
        super(context);
        initView(context);
    }

    public POAAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POAAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The list must be an ArrayList at runtime, because it is cast for putStringArrayListExtra.
     * index selects the photo the previewer opens on.
     */
    private void openPhotoPreview(List<String> photoList, int index) {
        Intent intent = new Intent(context, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", (ArrayList<String>) photoList);
        intent.putExtra("index", index);
        intent.putExtra("appid", 700);
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }

    /**
     * A null entity hides the whole view and skips everything else. Each non-null bind makes the
     * view visible again.
     */
    public void bindEntity(final POAAnswerEntity entity) {
        this.entity = entity;
        if (entity == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ImageLoaderUtils.displayImage(entity.getAvatar(), avatarImage, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        // The authentication badge is given its image but always left GONE here.
        authenticateImage.setImageResource(R.drawable.organization_authenticate);
        authenticateImage.setVisibility(GONE);
        nameText.setTextColor(ContextCompat.getColor(context, R.color.color_3577c7));
        nameText.setText(entity.getAccountName());
        answerText.setText(entity.getAnswer());
        // A null list hides the row. An empty list leaves the row visible with no images in it.
        final List<String> answerThumbs = entity.getAnswer_thumbs();
        if (answerThumbs != null) {
            answerImagesLayout.setVisibility(VISIBLE);
            // Clears the thumbnails of an earlier bind, so rebinding a recycled view does not add
            // them twice.
            answerImagesLayout.removeAllViews();
            for (int i = 0; i < answerThumbs.size(); i++) {
                ImageView imageView = new ImageView(context);
                // A per-iteration copy, so each click listener opens the photo it was built for.
                final int index = i;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LayoutParams(imageSize, imageSize);
                params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
                imageView.setLayoutParams(params);
                ImageLoaderUtils.displayImage(answerThumbs.get(i), imageView, ImageOptionsUtils.getListOptions(1));
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoPreview(answerThumbs, index);
                    }
                });
                answerImagesLayout.addView(imageView);
            }
        } else {
            answerImagesLayout.setVisibility(GONE);
        }

        answerTimeText.setText(entity.getCreatedStr());
        // The hint shows only when the entity reports answer images and the caller has turned
        // hints on; either one false hides it.
        if (entity.isHasAnswernThumbs() && imgHintEnabled) {
            answerImgHintText.setVisibility(VISIBLE);
        } else {
            answerImgHintText.setVisibility(GONE);
        }

        answerDetailText.setVisibility(detailVisible ? VISIBLE : GONE);
    }

    protected void initView(final Context context) {
        this.context = context;
        LinearLayout.inflate(context, R.layout.poa_answer_view, this);
        imageSize =  ScreenUtils.getScreenWidth(this.context);

        qaLayout = findViewById(R.id.qa_ll);
        qaLayout.setOnClickListener(this);

        avatarImage = findViewById(R.id.img);
        authenticateImage = findViewById(R.id.authenticate_img);
        nameText = findViewById(R.id.name);
        answerText = findViewById(R.id.answer);
        answerImagesLayout = findViewById(R.id.answer_img_ll);
        answerTimeText = findViewById(R.id.answer_time);
        answerImgHintText = findViewById(R.id.answer_img_hint);
        answerDetailText = findViewById(R.id.answer_detail);
        answerDetailText.setOnClickListener(this);
    }

    public void setFlags(boolean imgHintEnabled, boolean detailVisible) {
        setImgHintEnabled(imgHintEnabled);
        setDetailVisible(detailVisible);
    }

    public void setDetailVisible(boolean detailVisible) {
        this.detailVisible = detailVisible;
    }

    public void setImgHintEnabled(boolean imgHintEnabled) {
        this.imgHintEnabled = imgHintEnabled;
    }

    /**
     * groupid is sent as a String, built by concatenating with "". faqid is sent in whatever type
     * getFaq_id returns.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qa_ll:
                Intent intent = new Intent(context, ConsultTwoDepartmentActivity.class);
                intent.putExtra("groupid", "" + entity.getAnswer_account_id());
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
                break;
            case R.id.answer_detail:
                Intent detailIntent = new Intent(context, POAQaDetailActivity.class);
                detailIntent.putExtra("faqid", entity.getFaq_id());
                context.startActivity(detailIntent);
                AnimationUtil.setActivityAnimation(context, 0);
                break;
        }
    }
}
