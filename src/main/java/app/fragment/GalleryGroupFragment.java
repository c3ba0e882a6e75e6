/*
 * Lists picture folders in a ListView through PicGalleryAdapter. The host supplies the folders and
 * a click listener, either of which may arrive before or after the view exists.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.PicGalleryAdapter;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.meizhou.R;

import java.util.List;

public class GalleryGroupFragment extends BaseFragment {

    private ListView listView;
    private PicGalleryAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    protected void afterViewInit() {
        // A listener stored by setItemClickListener before the view existed is attached here.
        listView.setAdapter(adapter);
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new PicGalleryAdapter();
    }

    @Override
    protected void initView(View view) {
        listView = findView(R.id.gallerygroup_list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerygroup;
    }

    /**
     * Requires initData to have run, since the adapter is only created there.
     */
    public void setGalleryGroups(List<PicGalleryActivity.FolderInfo> folders) {
        adapter.bindData(currentActivity, folders);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
        // Before initView the listener is only stored, and afterViewInit attaches it later.
        if (listView != null && itemClickListener != null) {
            listView.setOnItemClickListener(listener);
        }
    }
}
