/*
 * Renders one media slot of a feed item, with the media index from the styled attributes choosing
 * which media entry to show. bindItem checks the item and index, picks the video thumbnail or the
 * plain image URL, sizes the picture, then loads it through ImageLoader. The picture is sized
 * either as a square grid cell or as a single proportioned image. A centre video icon appears only
 * for video items. A corner badge with the total count is filled only by the third slot when there
 * are three or more entries.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeItemMediaData;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cytero.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabetro.meizhou.R;

/**
 * @describe 中间区域View，图片+中间视频图标/右下图片数量
 */

public class BrokeItemCenterView extends RelativeLayout {

    private ImageView picture;
    private TextView statusCenter;
    private TextView statusRight;//右下图标
    private View statusRightLayout;
    private TextView statusRightNum;//右下个数

    private int mediaIndex;//显示文档内的第几个

    public BrokeItemCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the resource name from the number (50 becomes DIMEN_50DP) and returns its pixel size.
     * When no such resource exists, the lookup throws and 0 is returned.
     */
    private int getDimenSize(int dimen) {
        Context context = getContext();
        Resources resources = context.getResources();
        int value = resources.getIdentifier("DIMEN_" + dimen + "DP", "dimen", context.getPackageName());
        try {
            return resources.getDimensionPixelSize(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public BrokeItemCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // 获取自定义属性值
        TypedArray array = getContext().obtainStyledAttributes(attrs, com.wondertek.cj_yun.R.styleable.BrokeItemCenterView);
        // Attribute index 0 defaults to 0, so a view without it shows the first media entry.
        mediaIndex = array.getInt(0, 0);
        // 回收
        array.recycle();
        LayoutInflater.from(getContext()).inflate(R.layout.broke_view_news_item_style_center, this);

        picture = (ImageView) findViewById(R.id.news_item_pic);
        statusCenter = (TextView) findViewById(R.id.news_item_status_center);
        statusRight = (TextView) findViewById(R.id.news_item_status_right);
        statusRightLayout = findViewById(R.id.news_item_status_right_layout);
        statusRightNum = (TextView) findViewById(R.id.news_item_status_right_num);
    }

    /**
     * Sets the given icon text in white on a 50dp circle filled with one translucent colour.
     */
    private void setCenterIcon(int requsetCode) {
        BgTool.setTextColorAndIcon(getContext(), statusCenter,
                requsetCode, R.color.color_ffffff, true);
        int size = getDimenSize(50);
        int themeColor = getResources().getColor(R.color.color_66000000);
        statusCenter.setBackground(ShapeUtils.createCircleGradientDrawable(size, size,
                new int[]{themeColor, themeColor}, GradientDrawable.Orientation.LEFT_RIGHT));
    }

    public void bindItem(BrokeItem item) {
        //判断是否有视频，视频中是否有图片
        setVisibility(View.VISIBLE);
        if (item == null || item.getDatas() == null || item.getDatas().getMedia() == null || item.getDatas().getMedia().size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        int mediaCount = item.getDatas().getMedia().size();
        // Hides slots whose index lies beyond the item's media; for example, slot 2 of an item
        // with two entries is hidden.
        if (mediaIndex >= mediaCount) {
            setVisibility(View.GONE);
            return;
        }

        boolean isVideo = item.isVideo();
        BrokeItemMediaData data = item.getDatas().getMedia().get(mediaIndex).getData();
        if (data == null) {
            setVisibility(View.GONE);
            return;
        }
        if (isVideo && data.getThumb() == null) {
            setVisibility(View.GONE);
            return;
        }


        // Video entries take the URL from their nested thumb, which the check above ensures
        // exists. Other entries take it from the entry itself.
        String imgUrl = isVideo ? data.getThumb().getThumb_url() : data.getThumb_url();

        statusRightLayout.setVisibility(mediaCount < 3 ? View.GONE : View.VISIBLE);
        statusCenter.setVisibility(isVideo ? View.VISIBLE : View.GONE);

        if (isVideo) {
            setCenterIcon(R.string.text_icon_five_video);
        }
        //缩略图高宽比，宽为0时按1处理
        float w = isVideo ? data.getThumb().getThumb_width() : data.getThumb_width();
        float h = isVideo ? data.getThumb().getThumb_height() : data.getThumb_height();
        float rate = (w == 0 ? 1 : h / w);
        View manyImage = findViewById(R.id.news_item_center_root);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) manyImage.getLayoutParams();
        // With several entries, each cell is a square a third of the screen width once two 15dp
        // margins and two 2dp gaps are removed. For example, 1080 px at 3x density gives (1080 -
        // 90 - 12) / 3 = 326 px.
        if (mediaCount != 1) {
            params.height = params.width = (DeviceUtils.getScreenWidth(getContext()) - 2 * getDimenSize(15) - 2 * getDimenSize(2)) / 3;
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // A single entry fits a 160dp box by its long side. If 160dp is 480 px, a tall image
            // with rate 2 gets width 480 / 2 = 240, and a wide image with rate 0.5 gets height
            // 240. A zero width counts as square.
            if (rate >= 1) {
                params.height = getDimenSize(160);
                params.width = (int) (params.height / rate);
            } else {
                params.width = getDimenSize(160);
                params.height = (int) (params.width * rate);
            }
            picture.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        manyImage.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(imgUrl, picture, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_FOUR_THREE));

        // Only the third slot fills the badge with the gallery icon and the total count, for
        // example "5" for five entries.
        if (mediaCount >= 3 && mediaIndex == 2) {
            BgTool.setTextColorAndIcon(getContext(), statusRight, R.color.color_ffffff,
                    getResources().getString(R.string.text_icon_five_gallery), true);
            statusRightNum.setVisibility(View.VISIBLE);
            statusRightNum.setText("" + mediaCount);

            statusRightLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(getDimenSize(90), getResources().getColor(R.color.color_68000000)));
        }
    }
}
