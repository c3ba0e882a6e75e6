/*
 * Shows one asked question: the asker's avatar, nickname, date and text, a row of square
 * thumbnails sized to fit three across the screen, and an optional image hint. The caller sets the
 * hint and image flags first; bindEntity reads them once while filling the views. Tapping a
 * thumbnail opens the photo previewer at that index with the full thumbnail list. The view
 * registers no view-level click handling of its own.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crypto.ImageLoaderUtils;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class POAQuestionView extends LinearLayout implements View.OnClickListener {

    private Context context;

    private ImageView avatarImage;
    private TextView nameText;
    private TextView dateText;
    private TextView questionText;
    private LinearLayout imagesLayout;
    private TextView imgHintText;

    private POAItemEntity entity;
    /**
     * The screen width, taken once in initView, and the base for the thumbnail size.
     */
    private int imageContainerWidth;
    /**
     * hintEnabled and imagesEnabled are read only in bindEntity, so a change shows only after the
     * next bind.
     */
    private boolean hintEnabled = false;
    private boolean imagesEnabled = true;

    public POAQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POAQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The list must be an ArrayList at runtime, because of the cast for putStringArrayListExtra.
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
     * entity must not be null: its getters are called right away, with no null check.
     */
    public void bindEntity(final POAItemEntity entity) {
        this.entity = entity;
        ImageLoaderUtils.displayImage(entity.getMemberAvatar(), avatarImage, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        nameText.setText(entity.getNickname());
        dateText.setText(entity.getCreatedStr());
        questionText.setText(entity.getQuestion());

        // The screen width minus four 10dp gaps, split three ways. For a width of 1080px with 10dp
        // = 30px: (1080 - 120) / 3 = 320px per side. Each image also gets 5dp side margins on top
        // of this.
        final int photoSize = (imageContainerWidth - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP) * 2 * 2) / 3;
        final List<String> questionThumbs = entity.getQuestion_thumbs();
        // Clears the thumbnails before the visibility choice, so a hidden row holds none left over
        // from an earlier bind.
        imagesLayout.removeAllViews();
        // Images show only when the list is non-null and imagesEnabled is true. An empty list
        // shows an empty but visible row.
        if (questionThumbs != null && imagesEnabled) {
            imagesLayout.setVisibility(VISIBLE);
            for (int i = 0; i < questionThumbs.size(); i++) {
                ImageView imageView = new ImageView(context);
                // A per-iteration copy, so each listener opens its own photo.
                final int index = i;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LayoutParams(photoSize, photoSize);
                params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
                imageView.setLayoutParams(params);
                ImageLoaderUtils.displayImage(questionThumbs.get(i), imageView, ImageOptionsUtils.getListOptions(1));
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoPreview(questionThumbs, index);
                    }
                });
                imagesLayout.addView(imageView);
            }
        } else {
            imagesLayout.setVisibility(GONE);
        }


        // The hint needs both the entity's thumbs flag and hintEnabled to be true.
        if (entity.isHasQuestionThumbs() && hintEnabled) {
            imgHintText.setVisibility(VISIBLE);
        } else {
            imgHintText.setVisibility(GONE);
        }
    }

    protected void initView(final Context context) {
        this.context = context;
        LinearLayout.inflate(context, R.layout.poa_question_view, this);
        imageContainerWidth = ScreenUtils.getScreenWidth(this.context);
        avatarImage = findViewById(R.id.ask_img);
        nameText = findViewById(R.id.ask_name);
        dateText = findViewById(R.id.ask_date);
        questionText = findViewById(R.id.question);
        imagesLayout = findViewById(R.id.question_img_ll);
        imgHintText = findViewById(R.id.question_img_hint);
    }

    /**
     * Call this before bindEntity for the flags to take effect.
     */
    public void setFlags(boolean hintEnabled, boolean imagesEnabled) {
        setHintEnabled(hintEnabled);
        setImagesEnabled(imagesEnabled);
    }

    public void setHintEnabled(boolean hintEnabled) {
        this.hintEnabled = hintEnabled;
    }

    public void setImagesEnabled(boolean imagesEnabled) {
        this.imagesEnabled = imagesEnabled;
    }

    /**
     * No case is handled, so every click falls through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
