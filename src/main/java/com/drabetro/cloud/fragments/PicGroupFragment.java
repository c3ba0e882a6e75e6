/*
 * Shows a list of picture gallery groups: the adapter is created in initData, attached in
 * afterViewInit and filled through setGroupData. An item click listener may be set before or after
 * the view exists; it is applied at once if the list is ready, otherwise in afterViewInit.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.adapters.PicGroupAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.meizhou.R;

import java.util.List;

public class PicGroupFragment extends BaseFragment {

    private ListView groupListView;
    private PicGroupAdapter groupAdapter;
    private AdapterView.OnItemClickListener itemClickListener;

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (null != groupListView && null != this.itemClickListener) {
            groupListView.setOnItemClickListener(this.itemClickListener);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerygroup;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupAdapter = new PicGroupAdapter();
    }

    @Override
    protected void initView(View rootView) {
        groupListView = (ListView) findView(R.id.gallerygroup_list);
    }

    @Override
    protected void afterViewInit() {
        groupListView.setAdapter(groupAdapter);
        if (null != itemClickListener) {
            groupListView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Passes the current activity with the data; needs initData to have run, since groupAdapter is
     * created there.
     */
    public void setGroupData(List<PicGalleryActivity.GalleryGroup> data) {
        groupAdapter.setList(currentActivity, data);
    }
}
