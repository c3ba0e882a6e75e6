/*
 * Top search bar whose parts follow a menu list from TemplateManager. initView inflates the
 * layout, keeps its views and then runs refreshKitConfiguration, which styles the search entry for
 * menu id 1 and the scan icon for menu id 2. An empty list hides the search bar; a list holding
 * only the scan entry swaps it for a single scan button. When the search bar is still visible, a
 * hot-word request fills its text with one word picked at random. Taps open the scanner screen or
 * the news search screen.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.activities.FiveSearchNewsActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

import java.util.List;

public class TopSearchViewFive extends RelativeLayout implements View.OnClickListener {

    private TextView searchIcon;
    private TextView searchText;
    private TextView scanIcon;
    private View searchLayout;

    public TopSearchViewFive(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopSearchViewFive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected int getLayoutId() {
        return R.layout.search_view_five;
    }

    protected void refreshKitConfiguration() {
        List<MenuEntity> menuList = TemplateManager.getKitConfiguration(getContext());
        // With no entries the bar is hidden and no hot words are requested.
        if (menuList.size() == 0) {
            searchLayout.setVisibility(GONE);
            return;
        }
        for (MenuEntity menuEntity : menuList) {
            // Menu ids other than 1 and 2 are ignored.
            switch (menuEntity.getMenuid()) {
                case 1:// 搜索
                    BgTool.setTextColorAndIcon(getContext(), searchIcon, R.string.text_icon_search, R.color.color_888888, true);
                    searchText.setHint(R.string.search_text);
                    break;
                case 2:// 扫一扫
                    BgTool.setTextColorAndIcon(getContext(), scanIcon, R.string.text_icon_scan, R.color.color_979797, true);
                    break;
            }
        }
        // Only a list of exactly one entry, and that entry the scan one, gets the standalone scan
        // button; any longer list keeps the search bar.
        if (menuList.size() == 1 && menuList.get(0).getMenuid() == 2) {
            searchLayout.setVisibility(GONE);
            TextView singleScan = (TextView) findViewById(R.id.single_scan);
            BgTool.setTextColorAndIcon(getContext(), singleScan, R.string.text_icon_scan, R.color.color_222222, true);
            singleScan.setVisibility(VISIBLE);
            singleScan.setOnClickListener(this);
        }
        // This check runs after both hiding rules above, so hot words are fetched only when the
        // search bar stays visible.
        if (searchLayout.getVisibility() == VISIBLE) {
            requestHotWords();
        }
    }

    protected void initView() {
        // The layout must be inflated and the fields found before refreshKitConfiguration, which
        // uses them.
        RelativeLayout.inflate(getContext(), getLayoutId(), this);
        searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        searchText = (TextView) findViewById(R.id.tv_search);
        scanIcon = (TextView) findViewById(R.id.tv_scan_icon);
        scanIcon.setOnClickListener(this);

        searchLayout = findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(this);

        refreshKitConfiguration();
    }

    @Override
    public void onClick(View v) {
        // The context is cast to Activity on every click, so the view must sit in an Activity.
        Activity activity = (Activity) getContext();
        switch (v.getId()) {
            // The standalone scan button and the scan icon in the bar both open the same scanner.
            case R.id.single_scan:
            case R.id.tv_scan_icon:
                openScanner();
                break;
            case R.id.search_layout:
                activity.startActivity(new Intent(activity, FiveSearchNewsActivity.class));
                break;
        }
    }

    private void openScanner() {
        Intent intent = new Intent(getContext(), FiveScannerActivity.class);
        // The scanner gets picture scanning turned on and a 200dp square frame placed 180dp from
        // the top.
        intent.putExtra("is_enable_scan_from_pic", true);
        intent.putExtra("scan_frame_top_padding", getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP));
        intent.putExtra("scan_frame_width", getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
        intent.putExtra("scan_frame_height", getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
        getContext().startActivity(intent);
    }

    private void requestHotWords() {
        CmsBackgroundSubscriber<HotWordEntity> hotWordSubscriber = new CmsBackgroundSubscriber<HotWordEntity>(getContext()) {
            @Override
            public void onSuccess(HotWordEntity entity) {
                // A null or empty result leaves the hint showing; otherwise Math.random times the
                // size is truncated to an index, e.g. 0.8 with 4 words gives 3.2, so index 3.
                if (entity != null && entity.data != null && entity.data.size() != 0) {
                    searchText.setText(entity.data.get((int) (Math.random() * entity.data.size())));
                }
            }

            @Override
            public void onFailure(String error) {

            }
        };
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class, hotWordSubscriber);
    }

}
