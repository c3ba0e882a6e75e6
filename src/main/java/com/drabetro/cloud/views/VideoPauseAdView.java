/*
 * Shows a pause ad image taken from an AdEntity banner; tapping the image opens the ad URL, and
 * the close control hides the view. bindAd loads the image and stores the entity. setVisible
 * checks that same entity, so the view can appear only while a valid, enabled pause ad is bound.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoPauseAdView extends LinearLayout {
    private ImageView adImage;
    private AdEntity adEntity;

    public VideoPauseAdView(Context context) {
        this(context, null);
    }

    public VideoPauseAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPauseAdView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.video_pause_ad_layout, this);
        initViews(context);
    }

    /**
     * Styles the close control as a 20 dp circle filled with one colour, given twice to the
     * gradient so the fill is flat, and makes a tap on it hide this whole view. The ad tag gets a
     * rectangle drawable in the same colour, built from the 2 dp dimension.
     */
    private void initViews(Context context) {
        TextView closeButton = (TextView) findViewById(R.id.ad_close);
        int dimen = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int color = context.getResources().getColor(R.color.color_99000000);
        GradientDrawable background = ShapeUtils.createCircleGradientDrawable(dimen, dimen, new int[]{color, color}, GradientDrawable.Orientation.LEFT_RIGHT);
        closeButton.setBackground(background);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(View.GONE);
            }
        });
        BgTool.setTextColorAndIcon(context, closeButton, R.string.text_icon_close);

        View adTag = findViewById(R.id.ad_tag);
        GradientDrawable drawable = ShapeUtils.createRectangleGradientDrawable(
                context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP),
                color);
        adTag.setBackground(drawable);
        adImage = (ImageView) findViewById(R.id.ad_image);
    }

    /**
     * Requires, in order, a non-null entity, banner and pause entry, an enable value of 1 and a
     * non-empty resource. The && chain stops at the first failed check, so the later getters are
     * never called on null.
     */
    private boolean hasPauseAd(AdEntity adEntity) {
        return adEntity != null
                && adEntity.getBanner() != null
                && (adEntity.getBanner().getPause() != null)
                && adEntity.getBanner().getPause().getEnable() == 1
                && !TextUtils.isEmpty((adEntity.getBanner().getPause().getRessource()));
    }

    /**
     * Stores the entity even when it has no pause ad, so setVisible checks the same state; without
     * an ad the view is hidden and nothing loads. The image uses the TYPE_FOUR_THREE list options.
     * The click handler re-reads the URL from the entity on every tap and shows an error toast
     * when StringUtils.isHttp rejects it.
     */
    public void bindAd(final AdEntity adEntity) {
        this.adEntity = adEntity;
        if (!hasPauseAd(adEntity)) {
            setVisibility(View.GONE);
            return;
        }
        String ressource = adEntity.getBanner().getPause().getRessource();
        ImageLoader.getInstance().displayImage(ressource, adImage, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_FOUR_THREE));
        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isHttp(adEntity.getBanner().getPause().getUrl())) {
                    Uri uri = Uri.parse(adEntity.getBanner().getPause().getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                } else
                    ToastUtils.show(getContext(), R.string.errorurl);
            }
        });
    }

    /**
     * Shows the view only while hasPauseAd holds for the bound entity. Before bindAd, adEntity is
     * null, so the view stays hidden whatever is passed.
     */
    public void setVisible(boolean isVisible) {
        if (!hasPauseAd(adEntity)) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
