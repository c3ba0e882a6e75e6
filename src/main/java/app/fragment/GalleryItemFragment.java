/*
 * Shows a grid of pictures labelled with titles and subtitles through PictureListAdapter, and
 * passes taps to an ItemActionListener. Lists given before the adapter exists are held in fields
 * and handed over in initView.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.adapter.PictureListAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.meizhou.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private PictureListAdapter adapter;
	private ItemActionListener itemListener;
	private List<String> titles = new ArrayList<String>();
	private List<String> subtitles = new ArrayList<String>();

	@Override
	protected void afterViewInit() {
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		adapter = new PictureListAdapter();
	}

	@Override
	protected void initView(View view) {
		gridView = findView(R.id.galleryitem_grid);
		// Passes the buffered lists, or the empty defaults, with whatever listener is set at this
		// moment. A listener set later through setItemListener reaches the adapter only on the
		// next setTitles call.
		adapter.setData(currentActivity, titles,subtitles, itemListener);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_galleryitem;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each destroy clears the shared image loader's memory cache, not only this grid's images.
		imageLoader.clearMemoryCache();
	}

	public void setTitles(List<String> titles,List<String> subtitles) {
		// Once the adapter exists the lists go straight to it, and the buffered fields keep their
		// old values.
		if (adapter != null) {
			adapter.setData(currentActivity, titles,subtitles, itemListener);
		} else {
			this.titles = titles;
			this.subtitles = subtitles;
		}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemListener != null) {
            itemListener.onItemClicked(position);
        }
        // The grid is redrawn after every tap, even when no listener is set.
        adapter.notifyDataSetChanged();
    }

    /**
     * This fragment itself only calls onItemClicked. The listener is also handed to the adapter in
     * setData.
     */
    public interface ItemActionListener {
		public void onItemClicked(int position);
		public void onItemRemoved(int position);
	}
	
	public void setItemListener(ItemActionListener listener) {
		this.itemListener = listener;
	}
}
