/*
 * Requests the city list once, in onCreate. On success the groups are flattened into two lists
 * kept in the same order: the city entities and the adapter's names. A row's position therefore
 * identifies its city, and a click sends back that city's name and weather id. The screen then
 * finishes with transition 1.
 */
package com.drabetro.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.util.ActivityTransitionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * City chooser of the weather screen: lists the cities that have weather and answers the picked
 * one with result code 5 and the extras "cityName" and "cityWeatherid".
 */
public class DrabeTroChooseCity extends DrabeTroAbscractActivity implements AdapterView.OnItemClickListener {
    /**
     * Index i here and row i of the adapter always refer to the same city; onItemClick relies on
     * this.
     */
    private final List<CityEntity.CityGroup.City> cities = new ArrayList<CityEntity.CityGroup.City>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.drabetro_choose_city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView cityList = (ListView) findViewById(R.id.choose_city_lv);
        // The list starts empty, and rows appear only when the request succeeds.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(this);
        CTMediaCloudRequest.getInstance().requestCityList(CityEntity.class, new CmsSubscriber<CityEntity>(this) {
            @Override
            public void onSuccess(CityEntity result) {
                // A null result or a null group list leaves the list empty and shows no notice;
                // only onFailure shows a toast.
                if (result == null || result.getList() == null) {
                    return;
                }
                for (CityEntity.CityGroup group : result.getList()) {
                    for (CityEntity.CityGroup.City city : group.getCitys()) {
                        cities.add(city);
                        // ArrayAdapter.add notifies the ListView itself, so no explicit refresh is
                        // needed.
                        adapter.add(city.getName());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(DrabeTroChooseCity.this, R.string.dataisfail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // position indexes cities directly, which works because both lists were filled in the same
        // loop.
        data.putExtra("cityName", cities.get(position).getName());
        data.putExtra("cityWeatherid", cities.get(position).getWeatherid());
        setResult(5, data);
        finish();
        // This runs after finish so that the closing animation uses the given transition.
        ActivityTransitionUtils.overrideTransition(this, 1);
    }
}
