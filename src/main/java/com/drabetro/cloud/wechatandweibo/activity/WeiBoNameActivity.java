/*
 * Lists recommended Weibo or WeChat accounts in a grid, taking the platform from the intent's type
 * extra (0 for Weibo, anything else for WeChat). The loading view covers the grid while
 * loadRecommendList runs. The loading flag, shared by the retry listener and both request
 * callbacks, keeps only one request in flight. Results are appended to NameAdapter. Tapping an
 * account's icon opens WeiboPublicIDActivity with that account's id, the type and the name as
 * title.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ItemListAdapter;
import app.crypto.ImageLoaderUtils;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class WeiBoNameActivity extends BaseActivity {

    private LoadingView loadingView;
    private GridView gridView;
    private int type;
    private NameAdapter adapter;
    /**
     * True from the moment a request is sent until its success or failure callback runs; both the
     * retry listener and loadRecommendList check it.
     */
    private boolean loading = false;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to 0, so an intent without the extra shows Weibo accounts.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleText((type == 0 ? getString(R.string.weibo_title) : getString(R.string.wechat_title)) + getString(R.string.platform_recommed));
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Taps are ignored while a request is still pending, so repeated taps on the
                // failure view do not start parallel loads.
                if (!loading) {
                    loadingView.showLoading();
                    loadRecommendList();
                }
            }
        });

        gridView = (GridView) findView(R.id.weibo_name_grid);
        gridView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        // The adapter starts with an empty list and grows only through appendItems in the
        // callbacks.
        adapter = new NameAdapter(activity, new ArrayList<TwoWeiEntity.MetaData>());
        gridView.setAdapter(adapter);
        loadRecommendList();
    }

    public void loadRecommendList() {
        // A second call while a request is pending returns at once; both callbacks clear the flag
        // so that a later retry can run.
        if (loading) return;
        loading = true;
        if (type == 0) {
            CTMediaCloudRequest.getInstance().requestWeiBoRecommendList(TwoWeiEntity.class, new CmsSubscriber<TwoWeiEntity>(activity) {
                @Override
                public void onSuccess(TwoWeiEntity twoWeiEntity) {
                    loading = false;
                    // A null list shows the no-data state. An empty but non-null list hides the
                    // loading view and appends nothing, leaving an empty grid.
                    if (twoWeiEntity.getList() != null) {
                        loadingView.hideLoading();
                        adapter.appendItems(twoWeiEntity.getList());

                    } else {
                        loadingView.showNoData();
                    }

                }

                @Override
                public void onFailure(String error) {
                    loading = false;
                    loadingView.showLoadFailed();

                }
            });
        } else {
            CTMediaCloudRequest.getInstance().requestWeChatRecommendList(TwoWeiEntity.class, new CmsSubscriber<TwoWeiEntity>(activity) {
                @Override
                public void onSuccess(TwoWeiEntity twoWeiEntity) {
                    loading = false;
                    if (twoWeiEntity.getList() != null) {
                        loadingView.hideLoading();
                        adapter.appendItems(twoWeiEntity.getList());

                    } else {
                        loadingView.showNoData();
                    }
                }

                @Override
                public void onFailure(String error) {
                    loading = false;
                    loadingView.showLoadFailed();

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weibo_name_gridview;
    }

    class NameAdapter extends ItemListAdapter<TwoWeiEntity.MetaData> {

        private DisplayImageOptions displayOptions;
        TwoWeiEntity.MetaData current;

        public NameAdapter(Context context, List<TwoWeiEntity.MetaData> lists) {
            bindData(context, lists);
            // Images show the loading drawable while loading or when the URL is empty, and the
            // fail drawable on error. They are cached in memory, decoded as RGB_565 (two bytes per
            // pixel instead of four) and scaled exactly to the view.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading_more_default_bg).showImageForEmptyUri(R.drawable.loading_more_default_bg)
                    .showImageOnFail(R.drawable.loadfail_more_default_bg).cacheInMemory(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
        }

        @Override
        protected View createItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // Cells are recycled through the ViewHolder kept in the view's tag, so findViewById
            // runs only when a new cell is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.adp_gac_item, null);
                holder.icon = (ImageView) view.findViewById(R.id.lgv_menu_image);
                holder.name = (TextView) view.findViewById(R.id.lgv_menu_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // current is a single adapter field overwritten on every bind, so it holds only the
            // row bound most recently.
            current = items.get(position);
            holder.name.setText(current.getName());
            ImageLoaderUtils.displayImage(activity, current.getIcon(), holder.icon, R.drawable.loading_more_default_bg, displayOptions);
            // A new listener is set on each bind, replacing the one left from the row this
            // recycled view showed before.
            holder.icon.setOnClickListener(new ItemClickListener(position));
            return view;
        }

        class ViewHolder {
            private ImageView icon;
            private TextView name;
        }

        class ItemClickListener implements View.OnClickListener {
            private int position;
            private TwoWeiEntity.MetaData item;

            public ItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The item is looked up by position when tapped, so it reflects the list's content
                // at click time, not at bind time.
                item = items.get(position);
                switch (v.getId()) {
                    case R.id.lgv_menu_image:
                        Intent intent = new Intent();
                        intent.setClass(activity, WeiboPublicIDActivity.class);
                        // The id comes from the Weibo or WeChat field according to type;
                        // WeiboPublicIDActivity reads id, type and title back from these extras.
                        intent.putExtra("id", type == 0 ? item.getWeiboid() : item.getWechatid());
                        intent.putExtra("type", type);
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                        break;
                }
            }
        }
    }
}
