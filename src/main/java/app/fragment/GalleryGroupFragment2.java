/*
 * Lists gallery folders for video upload in a ListView through an UploadGalleryAdapter. The
 * row-click listener can be set before or after the view exists. If it is set early, it is stored
 * and applied in afterViewInit. If it is set later, it is applied at once.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.UploadGalleryAdapter;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.meizhou.R;

import java.util.List;

public class GalleryGroupFragment2 extends BaseFragment {

    private ListView listView;

    private UploadGalleryAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerygroup;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void afterViewInit() {
        listView.setAdapter(adapter);
        if (itemClickListener != null)
            listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new UploadGalleryAdapter();
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) findView(R.id.gallerygroup_list);
    }

    /**
     * The adapter is created in initData, so this works only after that step has run.
     */
    public void showGroups(List<VideoUploadActivity.GalleryFolder> folders) {
        adapter.bindData(currentActivity, folders);
    }

    /**
     * The listener is stored so that afterViewInit can apply it if the ListView has not been found
     * yet.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (listView != null && itemClickListener != null)
            listView.setOnItemClickListener(itemClickListener);
    }
}
