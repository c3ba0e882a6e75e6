/*
 * Loads the list of extra services from requestIndividuationMoreService and shows it in a list,
 * with a loading view that offers a retry after a failure. isLoading stops a second request from
 * starting while one is pending. It is set when the first load begins in afterViewInit and on each
 * accepted retry, and it is cleared in both callbacks. The title's right text opens
 * SubscrberServiceActivity with the current PersonalEntity. That entity starts as the intent's
 * "entity" extra and is replaced by later PersonalEntity events that carry a menu.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.adapter.PersonalMoreAdapter;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalMoreEntity;
import com.drabetro.cloud.views.ListViewForScrollView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;

import de.greenrobot.event.EventBus;

public class PersonalMoreActivity extends BaseFragmentActivity {

    private PersonalEntity personalEntity;
    private LoadingView loadingView;
    private ListViewForScrollView listView;
    /**
     * True while a service request is pending; read only by the retry listener.
     */
    private boolean isLoading = false;

    @Override
    protected void afterViewInit() {
        isLoading = true;
        loadServices();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers this activity with EventBus so that PersonalEntity events are delivered to
        // updateState.
        EventBus.getDefault().register(this, "updateState", PersonalEntity.class);
        personalEntity = (PersonalEntity) getIntent().getSerializableExtra("entity");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        TextView rightTextView = (TextView) titleView.findViewById(R.id.title_right);
        rightTextView.setText(R.string.subscribe);
        // The text size is 17 dip, so it scales with screen density rather than the user's font
        // setting.
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        listView = (ListViewForScrollView) findView(R.id.personal_more_listview);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retries are ignored while a request is already pending, so repeated taps start
                // at most one request.
                if (!isLoading) {
                    loadServices();
                    loadingView.showLoading();
                    isLoading = true;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_more;
    }

    public void loadServices() {
        CTMediaCloudRequest.getInstance().requestIndividuationMoreService(PersonalMoreEntity.class,
                new CmsSubscriber<PersonalMoreEntity>(this) {
                    @Override
                    public void onSuccess(PersonalMoreEntity entity) {
                        isLoading = false;
                        loadingView.hideLoading();
                        listView.setVisibility(View.VISIBLE);
                        // A new adapter is built from the response's service_type list on every
                        // successful load, replacing the old one.
                        PersonalMoreAdapter adapter = new PersonalMoreAdapter(PersonalMoreActivity.this, entity.getService_type());
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onFailure(String msg) {
                        isLoading = false;
                        loadingView.showLoadFailed();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            Intent intent = new Intent(this, SubscrberServiceActivity.class);
            // Passes the latest entity, which may have come from an updateState event rather than
            // the launching intent.
            intent.putExtra("entity", personalEntity);
            startActivity(intent);
        }
    }

    public void updateState(PersonalEntity personalEntity) {
        // Events that are null or have no menu are ignored, keeping the previous entity.
        if (personalEntity != null && personalEntity.getMenu() != null) {
            this.personalEntity = personalEntity;
        }
    }
}
