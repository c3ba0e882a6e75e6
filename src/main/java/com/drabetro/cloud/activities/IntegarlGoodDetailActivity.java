/*
 * Shows one points-mall product and starts its exchange. The goods_id extra drives a detail
 * request, whose result fills the image, name, stock, points price, market price, rules and note;
 * the statement extra is shown as-is and passed on. The loaded entity is kept in goodsDetail,
 * which the confirm button reads later. A logged-out user is sent to login. Otherwise the server
 * is asked whether the member can exchange the item, and only a success opens the address screen
 * with the member id, the goods id and the limit flag. Load failures show toasts and the retry
 * state, and onDestroy cancels the detail request.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.GoodsDetailEntityData;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ResultEntity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.ToastUtils;

/**
 * 积分商城-商品详情
 */
public class IntegarlGoodDetailActivity extends BaseActivity {

    /**
     * Product id from the goods_id intent extra, sent to the detail request.
     */
    private String goodsId;
    /**
     * Text from the statement intent extra; it is displayed unchanged and forwarded to the address
     * screen.
     */
    private String statement;
    private ImageView iconView;
    private TextView nameView;
    private TextView soldNumView;
    private TextView priceView;
    private TextView originalPriceView;
    private TextView placeView;
    private TextView ruleView;
    private TextView statementView;
    private TextView confirmView;
    private LoadingView loadingView;
    /**
     * Only the detail request is stored here for cancellation; the exchange check's handle is not
     * kept.
     */
    private OpenCmsClient request;
    /**
     * Set only by a non-null detail response; checkExchange and its callback read the goods id and
     * limit flag from it.
     */
    private GoodsDetailEntityData goodsDetail;
    private View themeLine;
    private LinearLayout mainLayout;
    private View themeLine1;

    @Override
    protected int getLayoutId() {
        return R.layout.goodsdetails_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        goodsId = getIntent().getStringExtra("goods_id");
        statement = getIntent().getStringExtra("statement");
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry shows the spinner again and reissues the detail request, replacing
                // request.
                loadingView.showLoading();
                loadGoodsDetail();
            }
        });
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.goods_detail_info);
        iconView = (ImageView) findView(androidx.core.R.id.icon);
        nameView = (TextView) findView(R.id.tv_name);
        soldNumView = (TextView) findView(R.id.tv_num_onsold);
        priceView = (TextView) findView(R.id.tv_price);
        originalPriceView = (TextView) findView(R.id.tv_price_origin);
        placeView = (TextView) findView(R.id.gooddetail_tv_place);
        ruleView = (TextView) findView(R.id.gooddetail_tv_rule);
        statementView = (TextView) findView(R.id.gooddetail_tv);
        confirmView = (TextView) findView(R.id.gooddetail_tv_confirm);
        int margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int color = getResources().getColor(R.color.color_f6a623);
        // The confirm button gets a rectangle background built from a 2dp pixel size and the
        // orange colour.
        confirmView.setBackground(ShapeUtils.createRectangleGradientDrawable(margin, color));

        themeLine1 = findView(R.id.line_theme1);
        themeLine = findView(R.id.line_theme);
        mainLayout = (LinearLayout) findView(R.id.main);
    }

    @Override
    protected void afterViewInit() {
        // Both divider lines take the theme colour. The following statement recolours the confirm
        // background set in initView, and its cast requires that background to be a
        // GradientDrawable.
        themeLine.setBackgroundColor(ActivityUtils.getThemeColor(this));
        themeLine1.setBackgroundColor(ActivityUtils.getThemeColor(this));
        ((GradientDrawable) confirmView.getBackground()).setColor(getResources().getColor(R.color.color_f5a623));
        confirmView.setOnClickListener(this);
        loadGoodsDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gooddetail_tv_confirm:
                checkExchange();
                break;
        }
    }

    /**
     * 判断是否能够兑换
     */
    private void checkExchange() {
        // When not logged in, login opens tagged GOODDETAIL and no server check is made.
        if (!AccountUtils.isLogin(this)) {
            ActivityUtils.startLoginActivity(activity, LoginType.GOODDETAIL);
        } else {
            // Asks the server whether this member may exchange this goods id; the response body is
            // not inspected, because reaching onSuccess is enough.
            CTMediaCloudRequest.getInstance().integarlGoodsCanExchange(AccountUtils.getMemberId(this),
                    goodsDetail.getGoods_detail().getGoods_id(),
                    ResultEntity.class, new CmsSubscriber<ResultEntity>(activity) {
                        @Override
                        public void onSuccess(ResultEntity entity) {
                            // Passes the same member id and goods id as the check, plus the limit
                            // flag from the loaded detail.
                            openAddressActivity(AccountUtils.getMemberId(IntegarlGoodDetailActivity.this),
                                    goodsDetail.getGoods_detail().getGoods_id(),
                                    goodsDetail.getGoods_detail().getIslimit());
                        }

                        @Override
                        public void onFailure(String msg) {
                            // The server's message is shown as-is and the user stays on this
                            // screen.
                            ToastUtils.show(activity, msg);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    private void loadGoodsDetail() {
        request = CTMediaCloudRequest.getInstance().requestIntegarlGoodsDetail(goodsId,
                GoodsDetailEntityData.class, new CmsSubscriber<GoodsDetailEntityData>(this) {
                    @Override
                    public void onSuccess(GoodsDetailEntityData entity) {
                        // A null entity or a null goods detail both show the no-data state, and
                        // mainLayout stays as it was.
                        if (entity != null) {
                            goodsDetail = entity;
                            if (goodsDetail.getGoods_detail() != null) {
                                AppImageUtils.setNewsItemImage(activity,
                                        goodsDetail.getGoods_detail().getThumb_url(), iconView,
                                        ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
                                nameView.setText(goodsDetail.getGoods_detail().getName());
                                // Stock is shown as the inventory label followed directly by the
                                // value.
                                soldNumView.setText(getString(R.string.inventory) + goodsDetail.getGoods_detail().getInventory());
                                // An islimit of 1 shows the limited points price and 0 shows the
                                // regular points price; any other value leaves priceView's text
                                // unchanged.
                                if (goodsDetail.getGoods_detail().getIslimit() == 1) {
                                    priceView.setText(goodsDetail.getGoods_detail().getLimit_integral());
                                } else if (goodsDetail.getGoods_detail().getIslimit() == 0) {
                                    priceView.setText(goodsDetail.getGoods_detail().getIntegral());
                                }
                                // The market price is prefixed with the ¥ sign.
                                originalPriceView.setText("\u00A5" + goodsDetail.getGoods_detail().getMarket_price());
                                ruleView.setText(goodsDetail.getGoods_detail().getRules());
                                placeView.setText(goodsDetail.getGoods_detail().getNote());
                                statementView.setText(statement);
                                // The main layout is revealed only after every field has been
                                // filled.
                                mainLayout.setVisibility(View.VISIBLE);
                                loadingView.hideLoading();
                            } else {
                                loadingView.showNoData();
                            }
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failure gives two toasts, the generic dataisfail text and then the
                        // server message, and switches the loading view to its retry state.
                        showDataError(R.string.dataisfail);
                        ToastUtils.show(activity, msg);
                    }
                });
    }

    private void showDataError(int strId) {
        ToastUtils.show(activity, activity.getString(strId));
        loadingView.showLoadFailed();
    }

    /**
     * bindId carries the member id, and all four values travel under the keys bind_id, good_id,
     * islimit and statement.
     */
    private void openAddressActivity(String bindId, String goodId, int islimit) {
        Intent intent = new Intent(this, GoodDetailAdressActivity.class);
        intent.putExtra("bind_id", bindId);
        intent.putExtra("good_id", goodId);
        intent.putExtra("islimit", islimit);
        intent.putExtra("statement", statement);
        startActivity(intent);
    }
}
