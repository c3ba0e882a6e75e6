/*
 * Shows the details of one points-exchange record passed in the good extra. initView looks up the
 * views, then afterViewInit fills them through initInfo. Tapping the main layout opens
 * IntegarlGoodDetailActivity for that record's goods_id and forwards the statement string.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;

/**
 * 兑换记录详情
 */
public class MyExchangeGoodDetailActivity extends BaseActivity {

	/**
	 * Read in initData from the serialized good extra. initInfo and onClick both dereference it,
	 * so the extra must be present.
	 */
	private ExchangeRecordGood good;
	private TextView nextView, nameView, integralView, stateView, codeView, consigneeView;
	private TextView phoneView, addressView, orderSnView, timeView, numView,codeIconView;
    private ImageView iconView;
    private LinearLayout mainLayout;
    /**
     * Not shown here; it is only forwarded to the goods detail screen.
     */
    private String statement;
	
    /**
     * 初始化数据
     */
	private void initInfo() {
		// Runs from afterViewInit, so every view field has already been set by initView.
		nameView.setText(good.getGoods_name());
		// An islimit of 1 shows the limit_integral price; any other value shows consume_integral.
		if (good.getIslimit() == 1) {
			integralView.setText(getString(R.string.integral)
					+ good.getLimit_integral());
		} else {
			integralView.setText(getString(R.string.integral)
					+ good.getConsume_integral());
		}

		// The same state value picks both the label here and the code icon at the end of this
		// method.
		int isUse = good.getState();
		if (isUse == 1) {
			stateView.setText(getString(R.string.has_been_used));
		} else {
			stateView.setText(getString(R.string.used_not));
		}

		codeView.setText(good.getSn());
		consigneeView.setText(getString(R.string.consignee) + good.getMember_name());
		phoneView.setText(good.getPhone());
		addressView.setText(getString(R.string.shipping_address) + good.getAddress());
		orderSnView.setText(good.getOrdersn());
		numView.setText(getString(R.string.number));
		timeView.setText(good.getOrder_time());

		// loadfail_default_bg is passed as the fallback image for the thumbnail.
		AppImageUtils.setNewsItemImage(MyExchangeGoodDetailActivity.this, good.getGoods_thumb(), iconView,
				ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
		if (isUse == 1) {
			codeIconView.setBackgroundResource(R.drawable.duihuanyouhuiquan);
		} else {
			codeIconView.setBackgroundResource(R.drawable.duihuanyouhuiquan_used);
		}
	}

    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the main layout registers this listener, in initView.
		case R.id.ll_main:
			Intent intent = new Intent(MyExchangeGoodDetailActivity.this, IntegarlGoodDetailActivity.class);
			intent.putExtra("goods_id", good.getGoods_id());
			intent.putExtra("statement", statement);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
        good = (ExchangeRecordGood) getIntent().getSerializableExtra("good");
        statement = getIntent().getStringExtra("statement");
	}

	@Override
	protected void initView() {
	    TitleView titleView = (TitleView) this.findView(R.id.title_view);
	    titleView.setTitle(R.string.for_the_details);

		mainLayout = (LinearLayout) findView(R.id.ll_main);
		mainLayout.setOnClickListener(this);
		
		nameView = (TextView) findView(R.id.exchange_goods_tv_name);
		numView = (TextView) findView(R.id.tv_good_num);
		integralView = (TextView) findView(R.id.tv_integarl);
		stateView = (TextView) findView(R.id.exchangecode_tv_isuse);
		codeView = (TextView) findView(R.id.exchangecode_tv_code);
		consigneeView = (TextView) findView(R.id.tv_name_people);
		phoneView = (TextView) findView(R.id.tv_phone_people);
		addressView = (TextView) findView(R.id.tv_place);
		orderSnView = (TextView) findView(R.id.tv_num);
		timeView = (TextView) findView(R.id.exchange_tv_time);
		iconView = (ImageView) findView(R.id.exchange_goods_tv_icon);
		codeIconView = (TextView) findView(R.id.exchangecode_tv_icon);
		
		nextView = (TextView) findView(R.id.tv_next);
		BgTool.setTextBgIcon(this, nextView, R.string.txicon_next_dark, R.color.color_cccccc);
	}

	@Override
	protected void afterViewInit() {
		initInfo();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.exchangedetails_fragment;
	}
}
