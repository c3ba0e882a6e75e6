/*
 * Shows a vertical list of hot search words fetched from the server and reports the tapped word to
 * an OnSearchItemClickListener. The request starts from the constructor, so each instance fetches
 * once; an empty result or a failure hides the view, while a non-empty result is handed to the
 * adapter. Callers toggle visibility through setHotWordsViewVisible, which checks the adapter's
 * count.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapter.HotSearchAdapter;

import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;

/**
 * 搜索标签
 */
public class HotWordsView extends LinearLayout implements AdapterView.OnItemClickListener {
    private OnSearchItemClickListener listener;
    private HotSearchAdapter adapter;
    private ListView hotWordList;

    public HotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotWordsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LinearLayout.inflate(getContext(), R.layout.hot_word_search_view, this);
        hotWordList = (ListView) findViewById(R.id.hot_search_list);
        hotWordList.setOnItemClickListener(this);
        adapter = new HotSearchAdapter();
        hotWordList.setAdapter(adapter);
        loadHotWords();
    }

    private void loadHotWords() {
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class, new CmsSubscriber<HotWordEntity>(getContext()) {
            @Override
            public void onSuccess(HotWordEntity data) {
                // Null data, a null list or an empty list all hide the view; a non-empty result
                // binds the words but does not itself make the view visible.
                if (data == null || data.data == null || data.data.size() == 0) {
                    setVisibility(GONE);
                    return;
                }
                adapter.bindData(HotWordsView.this.getContext(), data.data);
            }

            @Override
            public void onFailure(String error) {
                setVisibility(GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The position goes straight to the adapter, which returns the word as the String
            // handed to the listener.
            listener.onWordClick(adapter.getItem(position));
        }
    }

    /**
     * 仅在要求可见且有热词时显示
     */
    public void setHotWordsViewVisible(int visibility) {
        // Any value other than VISIBLE, including INVISIBLE, results in GONE.
        if (visibility == View.VISIBLE && adapter != null && adapter.getCount() > 0) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }


    public interface OnSearchItemClickListener {
        public void onWordClick(String text);
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
        this.listener = listener;
    }
}
