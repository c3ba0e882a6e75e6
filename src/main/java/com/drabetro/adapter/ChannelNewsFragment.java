/*
 * Builds its view synchronously from the local news database. It reads the category id that
 * newInstance put in the arguments, collects the title of each row that getNewsByCat returns, and
 * shows them in a plain ListView.
 */
package com.drabetro.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.drabetro.db.NewsDBHelper;
import com.drabetro.model.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel page of the newhome screens: the titles of the news stored for its category.
 */
public class ChannelNewsFragment extends Fragment {

    static ChannelNewsFragment newInstance(int catId) {
        ChannelNewsFragment fragment = new ChannelNewsFragment();
        Bundle args = new Bundle();
        // Putting the id in the arguments bundle lets it survive when the system recreates the
        // fragment.
        args.putInt("catId", catId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NewsDBHelper helper = new NewsDBHelper(getActivity());
        List<String> titles = new ArrayList<String>();
        try {
            // getArguments is non-null only when the fragment was created through newInstance.
            for (AppConfig news : helper.getNewsByCat(getArguments().getInt("catId"))) {
                titles.add(news.getTitle());
            }
        } finally {
            helper.close();
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
        return list;
    }
}
