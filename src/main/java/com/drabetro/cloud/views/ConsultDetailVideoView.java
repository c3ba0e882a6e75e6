/*
 * A tile for one image or video in a consult detail. The constructor inflates the cover layout and
 * wires a tap that opens either the video player with the given url or the picture preview with
 * the stored image list and index. displayCover uses the transcode flag fixed at construction to
 * choose between two states: the cover loads and the tile is tappable, or a transcoding notice
 * shows and taps are disabled. Title, content id, module, image list and position are read only
 * when the tap happens, so the setters can be called any time before it.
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

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ConsultDetailVideoView extends LinearLayout {
    public Activity activity;
    private ImageView videoView;
    private ImageView playButton;
    private View transcodeText;
    private View rootView;
    private String title;
    private String contentId;
    private String module;
    /**
     * Index into imageList at which the preview opens; set by displayCover or setPo.
     */
    private int position;
    boolean isImage = false;
    boolean transcoding = false;
    private ArrayList<String> imageList;


    public ConsultDetailVideoView(Activity activity, boolean isImage, int viewWidth, int imagePadding, boolean transcode, String url) {
        this(activity, null, isImage, viewWidth, imagePadding, transcode, url);
    }

    public ConsultDetailVideoView(Activity activity, AttributeSet attrs, final boolean isImage, int viewWidth, int imagePadding, boolean transcode, final String url) {
        super(activity, attrs);
        this.activity = activity;
        this.isImage = isImage;
        this.transcoding = transcode;
        setOrientation(LinearLayout.VERTICAL);
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_consult_video, null, true);
        videoView = (ImageView) rootView.findViewById(R.id.local_videoview);
        playButton = (ImageView) rootView.findViewById(R.id.local_videoview_btn);
        transcodeText = rootView.findViewById(R.id.videoview_text_transcode);
        // Images start without a play button; displayCover may show it later.
        if (isImage) {
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isImage and url are captured from the constructor arguments, while title,
                // contentId and module are read from the fields at tap time.
                if (!isImage) {
                    Intent intent = new Intent(activity, LiveVideoPalyActivity.class);
                    intent.putExtra("url", url);
                    // Both lines use the "title" key, and the later one replaces the empty string,
                    // so the player receives the title field.
                    intent.putExtra("title", "");
                    intent.putExtra("title", title);
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("module", module);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, PicPreviewActivity.class);
                    intent.putStringArrayListExtra("photoList", getImageList());
                    intent.putExtra("index", getPo());
                    intent.putExtra("title", title);
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("appid", -4);
                    activity.startActivity(intent);
                    AnimationUtil.setActivityAnimation(activity, 0);
                }
            }
        });
        addView(rootView);
    }

    public void displayCover(String url, int transcodingIndex) {
        this.position = transcodingIndex;
        // When the flag is true, the cover loads through the shared ImageLoader with list options
        // and the tile becomes clickable. Otherwise the play button hides, the notice appears, and
        // the non-clickable root ignores taps.
        if (transcoding) {
            transcodeText.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            rootView.setClickable(true);
            ImageLoader.getInstance().displayImage(url, videoView, ImageOptionsUtils.getListOptions(0), imageLoadingListener);

        } else {
            playButton.setVisibility(View.GONE);
            rootView.setClickable(false);
            transcodeText.setVisibility(View.VISIBLE);
        }
    }

    public void setExtras(String contentId, String title, String module) {
        this.contentId = contentId;
        this.title = title;
        this.module = module;
    }

    /**
     * Every callback is empty, so load results do not affect the tile.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    public ArrayList<String> getImageList() {
        return imageList;
    }


    public ConsultDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public int getPo() {
        return position;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public void setPo(int position) {
        this.position = position;
    }
}
