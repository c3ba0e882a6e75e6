/*
 * Shows one tile that is either a picture or a video thumbnail with a play icon, as wide as the
 * screen minus the DIMEN_16PX dimension on each side. Tapping opens a picture preview at this
 * tile's index in imageList, or a video player for the given URL. The tile starts at a 3:4 height
 * and is resized when an image finishes loading; for pictures, the given image size sets the
 * ratio. A video that cannot play shows the transcode text instead of a thumbnail and does not
 * respond to taps.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import app.crypto.ScreenUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class BrokeDetailVideoView extends LinearLayout {


    private ImageView videoImage;
    private View transcodeText;
    private ImageView playButton;
    private View rootView;
    private ArrayList<String> imageList;
    private int position;
    private int picWidth, picHeight, viewWidth;
    public Activity activity;
    boolean isPic = false;
    boolean canPlay = false;
    /**
     * Only this constructor and the one that delegates to it inflate content. The
     * AttributeSet-only constructor leaves the view empty.
     */
    public BrokeDetailVideoView(Activity context, AttributeSet attrs,boolean isPic, int imageWidth, int imageHeight, boolean canPlay,
                                final String playUrl) {
        super(context, attrs);
        this.activity = context;
        this.isPic = isPic;
        this.canPlay = canPlay;
        setOrientation(VERTICAL);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_broke_video, null, true);
        videoImage = (ImageView) rootView.findViewById(R.id.local_videoview);
        playButton = (ImageView) rootView.findViewById(R.id.local_videoview_btn);
        transcodeText = rootView.findViewById(R.id.videoview_text_transcode);
        picWidth = imageWidth;
        picHeight = imageHeight;
        // Usable width: the screen width minus the dimension on each side. For example, if the
        // dimension resolves to 32 px, a 1080 screen gives 1016.
        viewWidth = (int) (ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.DIMEN_16PX) * 2);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoImage.getLayoutParams();
        // Default 3:4 height, so a width of 1016 gives 762. The transcode text receives the same
        // LayoutParams object, so heights set on it later in onLoadingComplete also apply to the
        // text.
        lp.height = viewWidth * 3 / 4;
        videoImage.setLayoutParams(lp);
        transcodeText.setLayoutParams(lp);
        if(isPic){
            playButton.setVisibility(View.GONE);
        }else {
            playButton.setVisibility(View.VISIBLE);
        }
        // The preview reads imageList and the position at tap time, so displayImages or
        // setImageList must have run before a picture tile is tapped.
        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isPic) {
                    Intent intent= new Intent(context,LiveVideoPalyActivity.class);
                    intent.putExtra("url",playUrl);
                    intent.putExtra("title","");
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, PicPreviewActivity.class);
                    intent.putStringArrayListExtra("photoList", getImageList());
                    intent.putExtra("index", getPo());
                    context.startActivity(intent);
                    AnimationUtil.setAcitiityAnimation(context,0);
                }


            }
        });

        addView(rootView);

    }

    public BrokeDetailVideoView(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public BrokeDetailVideoView(Activity context,boolean isPic, int imageWidth, int imageHeight, boolean canPlay,
                                final String playUrl) {
        this(context, null, isPic, imageWidth, imageHeight, canPlay, playUrl);
    }
    /**
     * position must be a valid index into a non-null imageList. The same index is later passed to the
     * preview.
     */
    public void displayImages(ArrayList<String> imageList, int position) {

        this.imageList = imageList;
        this.position = position;
        // imageLoadingListener corrects the tile height after the image loads.
        ImageLoader.getInstance().displayImage(imageList.get(position), videoImage, ImageOptionsUtils.getListOptions(0),
                imageLoadingListener);

    }

    /**
     * canPlay from the constructor decides the result. If true, it shows the thumbnail and play
     * icon and enables clicks. If false, it disables clicks and shows the transcode text, and
     * thumb is never loaded.
     */
    public void showVideoThumb(String thumb,int position) {

        this.position = position;
        if(canPlay){
            transcodeText.setVisibility(GONE);
            playButton.setVisibility(VISIBLE);
            rootView.setClickable(true);
            ImageLoader.getInstance().displayImage(thumb, videoImage, ImageOptionsUtils.getListOptions(0),
                    imageLoadingListener);
        }else {
            playButton.setVisibility(GONE);
            rootView.setClickable(false);
            transcodeText.setVisibility(VISIBLE);
        }

    }

    /**
     * Only onLoadingComplete acts. For pictures, height = viewWidth * picHeight / picWidth in
     * integer maths, so 1016*600/800 gives 762. A zero width or height keeps the current height.
     * Videos are set back to the 3:4 height.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (isPic) {
                if (picWidth != 0 && picHeight != 0) {
                    lp.height = viewWidth * picHeight / picWidth;
                }
            } else {
                lp.height = viewWidth * 3 / 4;
            }
            view.setLayoutParams(lp);

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * This position is passed to the preview as its starting index.
     */
    public int getPo() {
        return position;
    }

    public void setPo(int position) {
        this.position = position;
    }
}
