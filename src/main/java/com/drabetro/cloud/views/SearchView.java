/*
 * Shows a search entry bar whose search field and scan icon are turned on according to the menu
 * list from TemplateManager. Menu id 1 sets up the search field and id 2 the scan icon. Tapping
 * them opens the news search screen or the code scanner, but only when the context is an Activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.SearchNewsActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.zbar.lib.CaptureActivity;

import java.util.List;

public class SearchView extends RelativeLayout implements View.OnClickListener {
	protected Context context;
	protected RelativeLayout searchLayout;
	protected TextView searchIcon, searchText, scanIcon;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	protected void updateMenuVisibility() {
		// An empty menu list hides both the search field and the scan icon. Otherwise each part
		// stays visible, and only the ones listed get their icon, hint and click listener.
		List<MenuEntity> entities = TemplateManager.getKitConfiguration(context);
		if (entities.size() == 0) {
			searchLayout.setVisibility(GONE);
			scanIcon.setVisibility(GONE);
		} else {
			for (MenuEntity entity : entities) {
				// Ids other than 1 and 2 are ignored.
				switch (entity.getMenuid()) {
					case 1:
						BgTool.setTextColorAndIcon(getContext(), searchIcon, R.string.text_icon_search, R.color.color_aaaaaa, true);
						searchText.setHint(R.string.search_text);
						searchLayout.setOnClickListener(this);
						break;
					case 2:
						scanIcon.setOnClickListener(this);
						BgTool.setTextColorAndIcon(getContext(), scanIcon, R.string.text_icon_scan, R.color.color_aaaaaa, true);
						break;
				}
			}
		}
	}

	/**
	 * Subclasses can override this to inflate another layout, which must provide the same view
	 * ids.
	 */
	protected int getLayoutId() {
		return R.layout.search_view;
	}

	protected void initViews() {
		inflate(getContext(), getLayoutId(), this);
		searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
		searchIcon = (TextView) findViewById(R.id.tv_search_icon);
		searchText = (TextView) findViewById(R.id.tv_search);
		scanIcon = (TextView) findViewById(R.id.tv_scan_icon);
		updateMenuVisibility();
	}

	@Override
	public void onClick(View view) {
		// Launching needs an Activity context; with any other context the click does nothing.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			Intent intent = null;
			switch (view.getId()) {
				case R.id.rl_search:
					intent = new Intent(activity, SearchNewsActivity.class);
					activity.startActivity(intent);
					break;
				case R.id.tv_scan_icon:
					intent = new Intent(activity, CaptureActivity.class);
					activity.startActivity(intent);
					break;
			}
		}
	}
}
