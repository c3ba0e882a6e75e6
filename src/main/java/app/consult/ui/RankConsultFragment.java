/*
 * Shows a ranked consultation list whose query is set by three selectors: a main category (left,
 * center or right tab, 0 to 2), a local category (question or attention tab) and a rank period
 * picked from a spinner. initData reads the starting selectors from the fragment arguments and
 * builds the adapter, initView finds the views, and afterViewInit labels the tabs by level, wires
 * the listeners and starts the first load. Tab clicks run refreshMainTabs, then refreshLocalTabs,
 * then loadRankList; a spinner pick or a retry calls loadRankList directly. Every load replaces
 * the shared request field, which a pause of the fragment or its tab cancels.
 */
package app.consult.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.RankConsultAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.consult.activity.ConsultRankActivity;
import com.drabetro.cloud.consult.activity.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.ConsultRankSpinner;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cytero.librarys.utils.FastJsonTools;
import com.zt.player.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RankConsultFragment extends BaseFragment implements AdapterView.OnItemClickListener {



    /**
     * Handle of the latest rank request. It is replaced on every loadRankList and passed to
     * cancelApiRequest on pause, on tab pause, or when a new load starts while the loading view
     * still shows.
     */
    private OpenCmsClient request;

    /**
     * From the "areaid" argument, default 0. It is sent with every request, and only a value above
     * 0 (with rankLevel 2) lets an attention row open a deeper rank screen.
     */
    private int areaId;
    private ConsultStartDataEntity startData;
    /**
     * Spinner position, used as an index into titles (0 year, 1 month, 2 week, 3 day). It defaults
     * to 1 unless the "category" argument is given, and is sent unchanged with each request.
     */
    private int rankCategory = 1;
    /**
     * 0, 1 and 2 map to the left, center and right tabs; any other value highlights no main tab.
     * The adapter is kept on the same value through its constructor and setCategory.
     */
    private int mainCategory = 0;
    /**
     * Any value other than 0 is treated as the attention case, both in refreshLocalTabs and in
     * onItemClick.
     */
    private int localCategory = 0; //0我的提问，1我的关注
    /**
     * A nonzero value from the "startDataLevel" argument overrides startData.getLevel() when the
     * tabs are labelled.
     */
    private int startDataLevel = 0;

    // -----------------view--------------
    private LoadingView loadingView;
    private TextView rankTimeView;
    private ListView rankList;
    private RankConsultAdapter adapter;
    private LinearLayout leftLayout, centerLayout, rightLayout;
    private ImageView leftIcon, centerIcon, rightIcon;
    private TextView questionTab, attentionTab, leftLabel, centerLabel, rightLabel, pointBadge;
    private View questionUnderline, attentionUnderline;
    private ConsultRankSpinner rankSpinner;
    /**
     * Filled in initData in year, month, week, day order; the spinner position becomes
     * rankCategory, so this order must match the ranges the request expects.
     */
    private List<String> titles;
    /**
     * From the "level" argument. It is sent with each request, is the fallback when labelling
     * tabs, and gates the drill-down from attention rows.
     */
    private int rankLevel;

    /**
     * Greys out every tab and hides both underlines, so exactly one of each group can be
     * highlighted afterwards. It also sets the spinner to the current rankCategory on every refresh.
     * rankCategory itself is changed only by the spinner's click listener.
     */
    private void resetTabColors() {
        // 主分类
        ActivityUtils.setViewPictureColor(currentActivity, leftIcon, getResources().getColor(R.color.color_999999));
        ActivityUtils.setViewPictureColor(currentActivity, centerIcon, getResources().getColor(R.color.color_999999));
        ActivityUtils.setViewPictureColor(currentActivity, rightIcon, getResources().getColor(R.color.color_999999));

        leftLabel.setTextColor(getResources().getColor(R.color.color_999999));
        centerLabel.setTextColor(getResources().getColor(R.color.color_999999));
        rightLabel.setTextColor(getResources().getColor(R.color.color_999999));

        // 底部提问
        questionUnderline.setVisibility(View.INVISIBLE);
        attentionUnderline.setVisibility(View.INVISIBLE);
        questionTab.setTextColor(getResources().getColor(R.color.color_999999));
        attentionTab.setTextColor(getResources().getColor(R.color.color_999999));

        // 时间
        rankSpinner.setSelection(rankCategory);
    }

    /**
     * resetTabColors also greys the local tabs, so refreshLocalTabs must run after it to restore
     * the local highlight; that is why this method always ends by calling it.
     */
    private void refreshMainTabs() {
        resetTabColors();

        if (mainCategory == 0) {
            ActivityUtils.setViewPictureColor(currentActivity, leftIcon, ActivityUtils.getThemeColor(currentActivity));
            leftLabel.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        } else if (mainCategory == 1) {
            ActivityUtils.setViewPictureColor(currentActivity, centerIcon, ActivityUtils.getThemeColor(currentActivity));
            centerLabel.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        } else if (mainCategory == 2) {
            ActivityUtils.setViewPictureColor(currentActivity, rightIcon, ActivityUtils.getThemeColor(currentActivity));
            rightLabel.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        }

        refreshLocalTabs();
    }

    private void refreshLocalTabs() {
        // Only 0 selects the question tab; every other value highlights the attention tab instead.
        if (localCategory == 0) {
            questionTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            questionUnderline.setVisibility(View.VISIBLE);
        } else {
            attentionTab.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            attentionUnderline.setVisibility(View.VISIBLE);
        }

        // Loading from here means each tab change, main or local, triggers exactly one reload
        // after the recolouring.
        loadRankList();
    }

    private void loadRankList() {
        // While the loading view is showing, the earlier request is cancelled so the list follows
        // the latest selection.
        if (loadingView.isLoading()) {
            cancelApiRequest(request);
        }
        loadingView.showLoading();
        // All five selectors go into the request, and the body comes back as a raw String that is
        // parsed by hand in onSuccess.
        request = CTMediaCloudRequest.getInstance().requestConsultRankList(mainCategory, localCategory, rankCategory, areaId, rankLevel, String.class, new CmsSubscriber<String>(currentActivity) {
            @Override
            public void onSuccess(String object) {
                BaseResultEntity baseResultEntity = null;
                List<NewBrokeItem> result = null;
                try {
                    // The list is parsed only when the state flag is true and data.stat is
                    // non-null; otherwise result stays null. For example, state true with a null
                    // stat ends in showNoData, and the adapter keeps its previous items because
                    // clearItems is never reached.
                    baseResultEntity = FastJsonTools.createJsonBean(object, BaseResultEntity.class);
                    if (baseResultEntity.isState() && baseResultEntity.getData() != null && baseResultEntity.getData().getStat() != null) {
                        result = FastJsonTools.createJsonToListBean(baseResultEntity.getData().getStat(), NewBrokeItem.class);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingView.showNoData();
                }

                if (result != null) {
                    // Clearing before appending replaces the whole list. A non-null but empty
                    // result still takes this branch and hides the loading view with zero rows.
                    adapter.clearItems();
                    adapter.appendItems(result);
                    loadingView.hideLoading();
                } else {
                    loadingView.showNoData();
                }

            }

            @Override
            public void onFailure(String error) {
                // The failed state's retry listener, set in initView, calls loadRankList again
                // with the current selectors.
                loadingView.showLoadFailed();
            }
        });
    }


    @Override
    protected void afterViewInit() {
        // When there is no startData the whole block is skipped, so the tab texts stay as the
        // layout defines them and rankLevel is not consulted here.
        if (startData != null) {
            // Example: argument 0 and startData level 2 gives 2; argument 3 keeps 3 whatever
            // startData holds.
            startDataLevel = startDataLevel != 0 ? startDataLevel : startData.getLevel();
            if (startDataLevel == 1) {
                attentionTab.setVisibility(View.VISIBLE);
                pointBadge.setVisibility(View.VISIBLE);
                questionTab.setText(getResources().getString(com.drabetro.meizhou.R.string.bureau));//市局
                attentionTab.setText(getResources().getString(com.drabetro.meizhou.R.string.city_and_state));//市县
            } else if (startDataLevel == 2 || rankLevel == 2) {
                attentionTab.setVisibility(View.VISIBLE);
                pointBadge.setVisibility(View.VISIBLE);
                questionTab.setText(getResources().getString(com.drabetro.meizhou.R.string.unit));//市直
                attentionTab.setText(getResources().getString(com.drabetro.meizhou.R.string.county_and_district));//市县
            } else if (startDataLevel == 3 || rankLevel == 3) {
                // At level 3 only the question tab remains, and its text is left as the layout
                // sets it.
                attentionTab.setVisibility(View.GONE);
                pointBadge.setVisibility(View.GONE);
            }
        }
        String format = "yyyy-MM-dd";
        // Shows today's date in the device's default locale, formatted like 2000-01-31, not a time
        // taken from the response.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String date = sdf.format(new Date());
        rankTimeView.setText(String.format(getResources().getString(com.drabetro.meizhou.R.string.update_time), date));
        questionUnderline.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        attentionUnderline.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        rankSpinner.setList(titles);
        // A spinner pick only changes rankCategory and reloads; it does not run the tab
        // recolouring.
        rankSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rankCategory = position;
                loadRankList();
            }
        });
        rankList.setAdapter(adapter);
        // These clicks are routed to this fragment's onClick below, which updates the selectors.
        leftLayout.setOnClickListener(RankConsultFragment.this);
        centerLayout.setOnClickListener(RankConsultFragment.this);
        rightLayout.setOnClickListener(RankConsultFragment.this);
        questionTab.setOnClickListener(RankConsultFragment.this);
        attentionTab.setOnClickListener(RankConsultFragment.this);
        // First load: highlights the tabs from the initial selectors and fires the first request.
        refreshMainTabs();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments() must be non-null here. "main_category" and "local_category" default to 0
        // when absent.
        startData = (ConsultStartDataEntity) getArguments().get("startData");
        areaId = getArguments().getInt("areaid", 0);
        rankLevel = getArguments().getInt("level", 0);
        rankCategory = getArguments().getInt("category", 1);
        startDataLevel = getArguments().getInt("startDataLevel", 0);
        mainCategory = getArguments().getInt("main_category");
        localCategory = getArguments().getInt("local_category");
        titles = new ArrayList<>();
        titles.add(getResources().getString(com.drabetro.meizhou.R.string.year_rank));//年排行
        titles.add(getResources().getString(com.drabetro.meizhou.R.string.month_rank));//月排行
        titles.add(getResources().getString(com.drabetro.meizhou.R.string.week_rank));//周排行
        titles.add(getResources().getString(com.drabetro.meizhou.R.string.day_rank));//日排行
        // The adapter starts with an empty list so afterViewInit can attach it before any response
        // arrives.
        adapter = new RankConsultAdapter(mainCategory);
        adapter.bindData(currentActivity, new ArrayList<NewBrokeItem>());
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(com.drabetro.meizhou.R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadRankList();
            }
        });
        leftLayout = (LinearLayout) findView(com.drabetro.meizhou.R.id.ll_left);
        leftIcon = (ImageView) findView(com.drabetro.meizhou.R.id.iv_left);
        leftLabel = (TextView) findView(com.drabetro.meizhou.R.id.tv_left);
        centerLayout = (LinearLayout) findView(com.drabetro.meizhou.R.id.ll_center);
        centerIcon = (ImageView) findView(com.drabetro.meizhou.R.id.iv_center);
        centerLabel = (TextView) findView(com.drabetro.meizhou.R.id.tv_center);
        rightLayout = (LinearLayout) findView(com.drabetro.meizhou.R.id.ll_right);
        rightIcon = (ImageView) findView(com.drabetro.meizhou.R.id.iv_right);
        rightLabel = (TextView) findView(com.drabetro.meizhou.R.id.tv_right);
        questionTab = (TextView) findView(com.drabetro.meizhou.R.id.my_question_consult);
        questionUnderline = findView(com.drabetro.meizhou.R.id.line_bottom);
        pointBadge = (TextView) findView(com.drabetro.meizhou.R.id.point);
        attentionTab = (TextView) findView(com.drabetro.meizhou.R.id.my_attention_consult);
        attentionUnderline = findView(com.drabetro.meizhou.R.id.line_bottom_2);
        rankSpinner = (ConsultRankSpinner) findView(com.drabetro.meizhou.R.id.sp_consult);
        rankTimeView = (TextView) findView(com.drabetro.meizhou.R.id.rank_time);
        rankList = (ListView) findView(com.drabetro.meizhou.R.id.rank_list);
        // Row taps go to this fragment's onItemClick, which opens the next screen.
        rankList.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each main tab sets the same index on both mainCategory and the adapter before
        // refreshing, so the adapter's category always matches the request.
        switch (v.getId()) {
            case com.drabetro.meizhou.R.id.ll_left:
                mainCategory = 0;
                if (adapter != null) {
                    adapter.setCategory(0);
                }
                refreshMainTabs();
                break;
            case com.drabetro.meizhou.R.id.ll_center:
                mainCategory = 1;
                if (adapter != null) {
                    adapter.setCategory(1);
                }
                refreshMainTabs();
                break;
            case com.drabetro.meizhou.R.id.ll_right:
                mainCategory = 2;
                if (adapter != null) {
                    adapter.setCategory(2);
                }
                refreshMainTabs();
                break;
            case com.drabetro.meizhou.R.id.my_question_consult:
                // The local tabs also go through refreshMainTabs, so resetTabColors clears the
                // other tab's highlight and underline first.
                localCategory = 0;
                refreshMainTabs();
                break;
            case com.drabetro.meizhou.R.id.my_attention_consult:
                localCategory = 1;
                refreshMainTabs();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Cancelling here means no rank request is left running while the fragment is paused.
        cancelApiRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as a direct index into getItems(), so taps are handled only while the
        // adapter holds rows.
        if (adapter != null && adapter.getItems() != null) {
            if (adapter.getCount() > 0) {//判断列表是否为空
                if (localCategory == 0) {//我的提问的排行
                    // In question rankings a tap opens the department screen for the row's
                    // groupid.
                    String groupid = adapter.getItems().get(position).getGroupid();

                    Intent intent = new Intent(currentActivity, ConsultTwoDepartmentActivity.class);
                    intent.putExtra("groupid", groupid);
                    startActivity(intent);

                } else {//我的关注
                    // Attention rows drill down only at rankLevel 2 with a positive areaId;
                    // otherwise the tap does nothing.
                    if (rankLevel == 2 && areaId > 0) {
                        Intent intent = new Intent(currentActivity, ConsultRankActivity.class);
                        intent.putExtra("areaid", adapter.getItems().get(position).getAreaid());
                        intent.putExtra("level", adapter.getItems().get(position).getLevel());
                        // The current period and tabs are passed on, so the next screen opens on
                        // the same selection.
                        intent.putExtra("category", rankCategory);
                        intent.putExtra("main_category", mainCategory);
                        intent.putExtra("local_category", localCategory);
                        intent.putExtra("startData", startData);
                        // Raises the level by one. For example, startData level 1 sends 2, and the
                        // new screen's afterViewInit then takes the level-2 labelling branch.
                        intent.putExtra("startDataLevel", startData.getLevel() + 1);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Switching away from the tab cancels the request in the same way as onFragmentPause.
        cancelApiRequest(request);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id looked up in initView and the listed tabs.
        return com.drabetro.meizhou.R.layout.rank_consult_two_fragment;
    }
}
