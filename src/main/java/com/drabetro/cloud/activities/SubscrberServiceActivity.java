/*
 * Lets the user arrange personal services into a shown grid and a hidden grid, then saves the
 * result. initData reads the PersonalEntity extra and derives the recommended count, the slot
 * limit and the total count. loadServices then fills shownServices with the recommended items
 * first and the saved non-recommended ones after them, and fills hiddenServices. Tapping a hidden
 * item moves it into the shown grid, swapping out the last shown item once the limit is reached.
 * The complete button writes the non-recommended shown items and the hidden list back into the
 * entity, posts it on the EventBus and closes.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.ManageServiceAdapter;
import app.adapter.PersonalServiceAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.listener.PersonalServiceListener;
import com.drabetro.cloud.views.PersonalMoreGridView;
import com.drabetro.cloud.views.PersonalServiceView;
import com.drabetro.meizhou.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SubscrberServiceActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, PersonalServiceListener {
    private List<PersonalServiceItemEntity> hiddenServices = new ArrayList<>();
    /**
     * Recommended items are loaded first in this list; saveServices skips that many leading
     * entries.
     */
    private List<PersonalServiceItemEntity> shownServices = new ArrayList<>();
    private ManageServiceAdapter serviceAdapter;
    private PersonalServiceAdapter moreAdapter;
    private PersonalMoreGridView gridView;
    private List<PersonalServiceItemEntity> notRecommendShowServices;
    private List<PersonalServiceItemEntity> recommendServices;
    private int recommendSize;
    private int maxCount;
    private PersonalEntity personalEntity;
    private int totalCount;


    /**
     * Null-safe chain check; the two helpers below extend the same chain by one more level.
     */
    private boolean isMenuEmpty(PersonalEntity personalEntity) {
        return personalEntity == null
                || personalEntity.getMenu() == null
                || personalEntity.getMenu().getService() == null
                || personalEntity.getMenu().getService().getServices() == null;
    }

    private boolean isRecommendEmpty(PersonalEntity personalEntity) {
        return personalEntity == null
                || personalEntity.getMenu() == null
                || personalEntity.getMenu().getService() == null
                || personalEntity.getMenu().getService().getServices() == null
                || personalEntity.getMenu().getService().getServices()
                .getRecommends() == null;
    }

    private boolean isServiceEmpty(PersonalEntity personalEntity) {
        return personalEntity == null
                || personalEntity.getMenu() == null
                || personalEntity.getMenu().getService() == null
                || personalEntity.getMenu().getService().getServices() == null
                || personalEntity.getMenu().getService().getServices()
                .getService() == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subservice;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        personalEntity = (PersonalEntity) getIntent().getSerializableExtra("entity");
        if (isMenuEmpty(personalEntity)) {
            return;
        }
        if (!isRecommendEmpty(personalEntity)) {
            recommendSize = personalEntity.getMenu().getService().getServices()
                    .getRecommends().size();
            totalCount += recommendSize;
        }
        if (!isMenuEmpty(personalEntity)) {
            // Slots are the menu's number times 8, e.g. number 2 gives 16; totalCount sums
            // recommended and regular services, e.g. 3 plus 10 gives 13.
            maxCount = personalEntity.getMenu().getService().getNumber() * 8;
        }
        if (!isServiceEmpty(personalEntity)) {
            totalCount += personalEntity.getMenu().getService().getServices()
                    .getService().size();
        }


    }

    private void saveServices() {
        if (isMenuEmpty(personalEntity)) {
            return;
        }
        if (notRecommendShowServices == null) {
            notRecommendShowServices = new ArrayList<>();
        }
        notRecommendShowServices.clear();
        // Starts after the recommended count, so with 3 recommended and 7 shown, entries 3 to 6
        // are saved as the four non-recommended shown items.
        for (int i = recommendServices == null ? 0 : recommendServices.size(); i < shownServices.size(); i++) {
            notRecommendShowServices.add(shownServices.get(i));
        }
        personalEntity.getMenu().getService().getServices()
                .setNotRecommendShowServices(notRecommendShowServices);
        personalEntity.getMenu().getService().getServices()
                .setNotRecommendHideServices(hiddenServices);
        // Subscribers receive the same entity object, now carrying the edited lists.
        EventBus.getDefault().post(personalEntity);
    }

    private void loadServices() {
        if (isMenuEmpty(personalEntity)) {
            return;
        }
        // Uses both adapters, so it runs from afterViewInit, once initView has created them.
        notRecommendShowServices = personalEntity.getMenu().getService().getServices().getNotRecommendShowServices();
        recommendServices = personalEntity.getMenu().getService().getServices()
                .getRecommends();
        hiddenServices = personalEntity.getMenu().getService().getServices().getNotRecommendHideServices();
        shownServices.clear();
        if (recommendServices != null) {
            shownServices.addAll(recommendServices);
        }
        if (notRecommendShowServices != null) {
            shownServices.addAll(notRecommendShowServices);
        }
        serviceAdapter.setItems(shownServices);
        moreAdapter.setServices(hiddenServices);
    }

    @Override
    protected void initView() {
        TextView titleRight = (TextView) findViewById(R.id.title_right);
        titleRight.setText(R.string.complete);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        titleRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        findViewById(R.id.LL_view).setBackgroundColor(ActivityUtils.getThemeColor(this));
        findViewById(R.id.LL_j).setBackgroundColor(ActivityUtils.getThemeColor(this));
        PersonalServiceView serviceGridView = (PersonalServiceView) findViewById(R.id.indi_seclect);
        // recommendSize comes from initData, which must have run before this.
        serviceGridView.setRecommendSize(recommendSize);
        serviceGridView.setOnItemClickListener(this);
        serviceAdapter = new ManageServiceAdapter(this, shownServices);
        serviceGridView.setAdapter(serviceAdapter);
        serviceAdapter.setListener(this);
        gridView = (PersonalMoreGridView) findView(R.id.gv_add);
        moreAdapter = new PersonalServiceAdapter(this, hiddenServices);
        gridView.setAdapter(moreAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // When there are at least as many services as slots, the shown grid takes up to
                // maxCount - 1 items; otherwise up to maxCount.
                int count = serviceAdapter.getCount();
                if (maxCount <= totalCount) {
                    if (count < maxCount - 1) {
                        shownServices.add(hiddenServices.get(position));
                        hiddenServices.remove(hiddenServices.get(position));
                        serviceAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    } else {
                        // Swap when full: the last shown item is appended to the hidden list
                        // first, so position still points at the tapped item, which then takes the
                        // freed last slot. Example: maxCount 16, totalCount 20, 15 shown; tapping
                        // hidden item 2 moves shown item 14 to the end of the hidden list and
                        // hidden item 2 to index 14.
                        hiddenServices.add(shownServices.get(count - 1));
                        shownServices.remove(count - 1);
                        shownServices.add(count - 1, hiddenServices.get(position));
                        // Removing by object drops the first equal entry from the hidden list.
                        hiddenServices.remove(hiddenServices.get(position));
                        serviceAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (count < maxCount) {
                        shownServices.add(hiddenServices.get(position));
                        hiddenServices.remove(hiddenServices.get(position));
                        serviceAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    } else {
                        hiddenServices.add(shownServices.get(count - 1));
                        shownServices.remove(count - 1);
                        shownServices.add(count - 1, hiddenServices.get(position));
                        hiddenServices.remove(hiddenServices.get(position));
                        serviceAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadServices();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_right) {
            saveServices();
            finish();
        }
    }

    @Override
    public void addHiddenService(PersonalServiceItemEntity itemEntity) {
        hiddenServices.add(itemEntity);
        moreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEditStateChanged(boolean isEditState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
