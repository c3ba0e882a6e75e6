/*
 * Hosts one rank list fragment for the consult section. initData reads the start data, area id,
 * level and category values from the launching intent, and afterViewInit passes them on under the
 * same keys to a RankConsultFragment placed in the fl_rank container. The activity itself only
 * sets the title, and the list lives in the fragment.
 */
package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

import app.consult.ui.RankConsultFragment;

public class ConsultRankActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener {
    private TitleView titleView;

    private int areaId;
    private int level;
    /**
     * Starts at 1, the same fallback initData uses, so the fragment receives 1 when the intent
     * carries no category.
     */
    private int category = 1;
    private int mainCategory = 0;
    private int localCategory = 0;
    private int startDataLevel = 0;
    private ConsultStartDataEntity startData;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rank_consult_activity;
    }

    @Override
    protected void afterViewInit() {
        // This method copies the fields that initData fills, so it needs initData to have run
        // first or the fragment gets the defaults. The argument keys match the intent keys, so an
        // intent with areaid 5 reaches the fragment as areaid 5.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment rankConsultFragment = new RankConsultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("startData", startData);
        bundle.putInt("areaid", areaId);
        bundle.putInt("level", level);
        bundle.putInt("category", category);
        //主体分类
        bundle.putInt("main_category", mainCategory);
        bundle.putInt("local_category", localCategory);
        bundle.putInt("startDataLevel", startDataLevel);
        rankConsultFragment.setArguments(bundle);
        // replace swaps out whatever fragment fl_rank already holds, so a repeated call does not
        // stack a second fragment on top.
        transaction.replace(R.id.fl_rank, rankConsultFragment);
        transaction.commit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra leaves startData null, which is passed to the fragment as null. Missing
        // int extras become 0, except category, which becomes 1.
        startData = (ConsultStartDataEntity) getIntent().getSerializableExtra("startData");
        level = getIntent().getIntExtra("level", 0);
        areaId = getIntent().getIntExtra("areaid", 0);
        category = getIntent().getIntExtra("category", 1);
        mainCategory = getIntent().getIntExtra("main_category", 0);
        localCategory = getIntent().getIntExtra("local_category", 0);
        startDataLevel = getIntent().getIntExtra("startDataLevel", 0);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.consult);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
