/*
 * Pages through a list of image URLs in a PhotoViewPager, tracks the shown page, reports page
 * changes to a PreviewPageListener, and can save the shown picture through AppImageUtils from an
 * optional button. The setters for URLs, position, edge listener and button visibility store their
 * value and apply it directly once the views exist. afterViewInit then applies whatever was stored
 * before the views existed.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener
{
    private PhotoViewPager viewPager;
    private List<String> urls;
    /**
     * Index into urls of the shown page. It is set by onPageSelected or showPicturesAt and starts
     * at 0.
     */
    private int currentPosition = 0;
    private ImagePagerAdapter adapter;
    private PhotoViewPager.OnEdgeListener directListener;
    private TextView saveButton;
    private boolean showSaveButton;
    private PreviewPageListener pageListener;

    // 保存当前显示的图片
    private void savePicture() {
        // currentPosition can be past the end after a shorter list arrives; for example, position
        // 4 with three URLs saves nothing.
        if (urls != null && currentPosition < urls.size()) {
            String url = urls.get(currentPosition);
            if (!StringUtils.isEmpty(url)) {
                AppImageUtils.loadGalleryPic(currentActivity, urls.get(currentPosition));
            }
        }
    }

    @Override
    protected void afterViewInit() {
        // A null list is replaced with an empty one so the adapter always gets a list.
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        // The adapter receives the same list both in its constructor and through setImageUrls.
        adapter = new ImagePagerAdapter(urls);
        adapter.setImageUrls(urls);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        if (null != directListener) {
            viewPager.setMyDirectListener(directListener);
        }
        // Applies a position stored by showPicturesAt before the pager existed.
        viewPager.setCurrentItem(currentPosition);
        saveButton.setVisibility(showSaveButton ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        viewPager = findView(R.id.gallerypreview_viewpager);
        saveButton = findView(R.id.photo_save_bottom);
        // The fragment is the button's listener, and onClick routes by view id.
        saveButton.setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, saveButton, R.string.txicon_down, R.color.color_666666);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_save_bottom){
            savePicture();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerypre;
    }

    @Override
    public void onPageSelected(int position) {
        // The listener receives the fragment's own copy of the URL list, not the caller's list.
        currentPosition = position;
        if (pageListener != null) {
            pageListener.onPreviewPageChanged(currentPosition, urls);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setUrls(List<String> urls) {
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        // The list is copied, so later changes to the caller's list don't reach the pager. A null
        // argument becomes an empty list.
        this.urls = new ArrayList<String>(urls);
        if (adapter!=null) {
            adapter.setImageUrls(this.urls);
        }
    }

    public void showPicturesAt(List<String> urls, int position) {
        // The position is stored before setUrls so that afterViewInit or setCurrentItem can use
        // it. It is not checked against the list size.
        this.currentPosition = position;
        setUrls(urls);
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public void setDirectListener(PhotoViewPager.OnEdgeListener listener) {
        this.directListener = listener;
        if (viewPager != null) {
            viewPager.setMyDirectListener(directListener);
        }
    }

    /**
     * The listener is only consulted from onPageSelected.
     */
    public void setPageListener(PreviewPageListener listener) {
        this.pageListener = listener;
    }

    /**
     * The value is kept so that afterViewInit applies it if the button doesn't exist yet.
     */
    public void setSaveButtonVisible(boolean visible) {
        this.showSaveButton = visible;
        if (saveButton != null) {
            saveButton.setVisibility(showSaveButton ? View.VISIBLE : View.GONE);
        }
    }

    public interface PreviewPageListener {
        public void onPreviewPageChanged(int position, List<String> urls);
    }
}
