/*
 * Shows a grid of videos to pick from. It feeds a VideoPickAdapter with the full video list and
 * the list of selected videos, and passes each tap's grid position to a
 * GalleryItemFragment.ItemActionListener. Data can arrive before or after the adapter exists:
 * setGalleryData keeps it in fields until initView hands it over, or passes it straight through
 * once the adapter is there. The lifecycle order is initData to create the adapter, initView to
 * bind data, then afterViewInit to attach the adapter to the grid.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.adapter.VideoPickAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryItemFragment2 extends BaseFragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private List<VideoEntity> videoList = new ArrayList<>();
    private VideoPickAdapter galleryAdapter;
    private GalleryItemFragment.ItemActionListener itemClickListener;
    private ArrayList<VideoEntity> videos;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_galleryitem;
    }

    @Override
    protected void afterViewInit() {
        gridView.setAdapter(galleryAdapter);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        galleryAdapter = new VideoPickAdapter();
    }

    @Override
    protected void initView(View view) {
        gridView = (GridView) findView(R.id.galleryitem_grid);
        // initData must have run first, because galleryAdapter is created there and used here
        // without a null check.
        galleryAdapter.setData(currentActivity, videoList, videos);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is optional; with none set, taps are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClicked(position);
        }
    }

    /**
     * The selected list is always kept. The full list is kept only while no adapter exists, so
     * that initView can hand it over later.
     */
    public void setGalleryData(List<VideoEntity> list, ArrayList<VideoEntity> selectedPositions) {
        this.videos = selectedPositions;
        if (galleryAdapter != null) {
            galleryAdapter.setData(currentActivity, list, selectedPositions);
        } else {
            this.videoList = list;
        }
    }

    public void setItemClickListener(GalleryItemFragment.ItemActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void refreshGalleryData(ArrayList<VideoEntity> selectedPositions) {
        videos = selectedPositions;
        // galleryAdapter is dereferenced without a check, so this may only be called after
        // initData.
        galleryAdapter.setSelected(selectedPositions);
    }
}
