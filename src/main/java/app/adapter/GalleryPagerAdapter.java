/*
 * Shows the images of a gallery as ViewPager pages, one page per entry, in one of two forms. An
 * entry without recommended images becomes a zoomable PhotoView, and tapping it toggles bars in
 * the hosting activity. An entry with recommended images becomes an inflated CommendPicsView with
 * its own back button that closes the activity. Pages are created on demand and removed on
 * destroy, and since every page reports POSITION_NONE, setImages makes the pager rebuild all pages
 * from the new list.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.views.CommendPicsView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.photoview.PhotoView;
import com.cytero.librarys.photoview.PhotoViewAttacher;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图集页卡显示适配器
 *
 */
public class GalleryPagerAdapter extends PagerAdapter {
    private List<GalleryDeailEntity.GalleryImages> images;
    private Activity activity;
    /**
     * Set only by the three-argument constructor; otherwise it is null when handed to
     * CommendPicsView.
     */
    private String pageTitle;

    public GalleryPagerAdapter(List<GalleryDeailEntity.GalleryImages> imgs, Activity _activity) {
        super();
        images = imgs;
        activity = _activity;
    }

    public GalleryPagerAdapter(List<GalleryDeailEntity.GalleryImages> imgs, Activity _activity, String pageTitle) {
        super();
        images = imgs;
        activity = _activity;
        this.pageTitle = pageTitle;
    }

    @Override
    public int getCount() {
        // images must not be null here, and neither constructor checks it.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager recreate its existing pages on
        // notifyDataSetChanged, which setImages relies on to show the new list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (images.get(position).getCommendsImgs() == null) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Loads the image URL with the large-image options into the PhotoView, which is
            // attached to the container right after.
            ImageLoader.getInstance().displayImage(
                    images.get(position).getImage(), photoView,
                    ImageOptionsUtils.getBigSizeImageOptions());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            photoView
                    .setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            // The activity must be one of these two classes: any other type
                            // reaches the second cast and throws ClassCastException.
                            if(activity instanceof DetailPicItemActivity) {
                                ((DetailPicItemActivity) activity).toggleBars();
                            } else {
                                ((DetailPicItemFiveActivity) activity).toggleBottomBar();
                            }
                        }
                    });
            return photoView;
        } else {
            CommendPicsView commendsView = (CommendPicsView) LayoutInflater
                    .from(activity).inflate(R.layout.view_commendspics, null);
            TextView back = (TextView) commendsView
                    .findViewById(R.id.commendspics_back);
            // Template levels 5 and above get a white back icon; lower levels get a gray one.
            if (TemplateManager.getTemplates(activity) >= 5) {
                BgTool.setTextColorAndIcon(activity, back, R.string.text_icon_back, R.color.color_ffffff,  true);
            } else {
                BgTool.setTextBgIcon(activity, back,
                        R.string.txicon_top_back_48, R.color.color_666666);
            }
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the activity, then applies exit animation type 1 to the transition.
                    activity.finish();
                    AnimationUtil.setActivityAnimation(activity, 1);
                }
            });
            container.addView(commendsView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The data is bound after the view is already attached to the container.
            commendsView.setData(images.get(position).getCommendsImgs(),
                    activity, pageTitle);
            return commendsView;
        }
    }

    public void setImages(List<GalleryDeailEntity.GalleryImages> images) {
        this.images = images;
        notifyDataSetChanged();
    }
}
