/*
 * Shows the detail page of one second-level department, chosen by the groupid intent extra. The
 * page has a header image scaled to a 16:9 band, the department name, satisfaction, completion and
 * question count, and a list of answered questions. initData builds the adapter over the answers
 * list and reads the screen width, and initView binds the views. afterViewInit then wires the
 * list, sizes the image and starts the single detail request. The request callback fills the
 * header and replaces the list rows. Tapping a row marks it read and opens
 * ConsultTwoDetailActivity for that item.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ConsultAdapter;
import app.crypto.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.entities.ConsultTwoDepartmentDetailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.ListViewForScrollView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.cytero.librarys.utils.ToastUtils;

import app.dao.ReadedItemDao;

import java.util.ArrayList;
import java.util.List;

public class ConsultTwoDepartmentActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private TextView backView;
    private ImageView departmentImage;

    private String groupId;
    private TextView groupName;
    private TextView satisficingProgress;
    private TextView reversionRate;
    private TextView numQuestion;
    private TextView recommendTitle;
    private View themeLine;
    private ListViewForScrollView detailListView;

    private ConsultAdapter adapter;
    /**
     * Backing list handed to the adapter in initData. The request callback changes the rows
     * through adapter.clearItems and appendItems, not by editing this list here.
     */
    private List<NewBrokeItem> answers = new ArrayList<>();
    private int screenWidth;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_two_department_activity;
    }

    @Override
    protected void afterViewInit() {
        recommendTitle.setText(R.string.reply_question);
        detailListView.setOnItemClickListener(this);
        // An empty BitmapDrawable as the selector draws nothing, so pressed rows get no default
        // highlight.
        detailListView.setSelector(new BitmapDrawable());
        detailListView.setAdapter(adapter);
        ViewGroup.LayoutParams layoutParams = departmentImage.getLayoutParams();

        // The image takes the full screen width, and its height is 9/16 of that width in integer
        // math. For example, 1080 px wide gives 1080 * 9 / 16 = 607 px, with 607.5 truncated.
        // Multiplying before dividing keeps the loss to that final truncation.
        layoutParams.width = screenWidth;
        layoutParams.height = layoutParams.width * 9 / 16;
        departmentImage.setLayoutParams(layoutParams);
        // Runs last because its callback writes to the views from initView and to the adapter and
        // groupId from initData.
        loadDepartmentDetail();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Null when the extra is missing, and passed to the request as is.
        groupId = getIntent().getStringExtra("groupid");
        adapter = new ConsultAdapter(this, answers, true);
        adapter.bindData(ConsultTwoDepartmentActivity.this, new ArrayList<>());
        screenWidth = ScreenUtils.getScreenWidth(this);
    }

    @Override
    protected void initView() {
        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, ActivityUtils.getThemeColor(activity), true);
        departmentImage = (ImageView) findView(R.id.consult_department_iv);
        groupName = (TextView) findView(R.id.group_name);
        satisficingProgress = (TextView) findView(R.id.satisficing_tv_progress);
        reversionRate = (TextView) findView(R.id.reversion_rate_tv);
        numQuestion = (TextView) findView(R.id.num_question_tv);
        themeLine = findView(R.id.line_theme);
        themeLine.setBackgroundColor(ActivityUtils.getThemeColor(this));
        detailListView = (ListViewForScrollView) findView(R.id.government_detail_consult_lv);
        detailListView.setFocusable(false);
        recommendTitle = (TextView) findView(R.id.title_recommend);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(activity, 1);
                break;
        }
    }

    /**
     * 获取二级部门详情信息
     */
    private void loadDepartmentDetail() {
        CTMediaCloudRequest.getInstance().requestConsultGovernmentDetail(groupId, ConsultTwoDepartmentDetailEntity.class, new CmsSubscriber<ConsultTwoDepartmentDetailEntity>(ConsultTwoDepartmentActivity.this) {
            @Override
            public void onSuccess(ConsultTwoDepartmentDetailEntity departmentDetailEntity) {
                // A null body leaves the header and the list as they were.
                if (departmentDetailEntity == null) {
                    return;
                }
                // Old rows are cleared before new ones are appended, so a repeated load replaces
                // the list rather than growing it.
                adapter.clearItems();
                groupName.setText(departmentDetailEntity.getName());
                satisficingProgress.setText(departmentDetailEntity.getSatisfaction());
                reversionRate.setText(departmentDetailEntity.getFinish());
                // Appending an empty string turns the total into a String, so setText shows the
                // number. A plain int passed to setText would be read as a string resource id.
                numQuestion.setText(departmentDetailEntity.getTotal() + "");
                String departmentImg = departmentDetailEntity.getThumb();

                // With no thumb url, the bundled department picture is used as the background.
                // Otherwise the image is loaded from the url through AppImageUtils with the list
                // image options.
                if (StringUtils.isEmpty(departmentImg)) {
                    departmentImage.setBackgroundResource(R.drawable.consult_department_detail);
                } else {
                    AppImageUtils.setNewsItemImage(activity, departmentImg, departmentImage,
                            ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_big_default_bg);
                }
                List<NewBrokeItem> newItems = departmentDetailEntity.getAnswer();
                adapter.appendItems(newItems);
            }

            // On failure the page keeps whatever it already showed.
            @Override
            public void onFailure(String error) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position is used directly as the adapter index here, while the search screen first
        // subtracts the list's header views.
        final NewBrokeItem item = adapter.getItem(position);
        // Only with a network connection is the row marked read (under its reportid) and the
        // detail page opened (by its cid), two different ids from the same item. Without a network
        // only a toast is shown and nothing is marked.
        if (AppUtil.isNetworkAvailable(this)) {
            NewItem newItem = new NewItem();
            newItem.setContentid(item.getReportid());
            ReadedItemDao.markReaded(this, view, newItem);
            Intent intent = new Intent(ConsultTwoDepartmentActivity.this, ConsultTwoDetailActivity.class);
            intent.putExtra("contentId", item.getCid());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);

        } else {
            ToastUtils.show(this, getString(R.string.nonet));
        }

    }

}
