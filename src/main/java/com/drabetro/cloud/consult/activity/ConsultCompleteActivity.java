/*
 * Shows the end screen after a consultation is sent: a five-second countdown that closes the
 * screen on its own, and links back to the consult home, to write another consultation, or to the
 * ranking. A Timer started in afterViewInit drives the countdown from a background thread and
 * posts each new value to the UI thread. onDestroy cancels the timer.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.consult.ConsultPageHelper;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.AnimationUtil;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class ConsultCompleteActivity extends BaseActivity {

	private TextView countDownView,consultHomeView;
	private LinearLayout continueLayout,rankingLayout;
	private Button backButton;
	/**
	 * Seconds still shown in the countdown view; only the timer task changes it, from 5 down to 0.
	 */
	private int remainingSeconds = 5;

	Timer timer = new Timer();
	/**
	 * Each tick lowers the count by one and pushes the new value to the UI thread, because the
	 * timer runs on its own thread. Starting at 5, the view reads 4, 3, 2, 1, 0 over five ticks;
	 * once the count is 0, each further tick calls finishActi.
	 */
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if (remainingSeconds > 0) {
				--remainingSeconds;
				ConsultCompleteActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						countDownView.setText("" + remainingSeconds);
					}
				});
			} else {
				finishActi(activity, 1);
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.consult_complete_activity;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void afterViewInit() {
		consultHomeView.setOnClickListener(this);
		continueLayout.setOnClickListener(this);
		rankingLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// The first tick comes one second after the views are wired, then one every second.
		timer.schedule(timerTask, 1000, 1000);
	}

	@Override
	protected void initView() {
		countDownView = (TextView) findView(R.id.count_down);
		consultHomeView = (TextView) findView(R.id.to_consult_home);
		consultHomeView.setText(ConsultPageHelper.getConsultTitle(this)+ getString(R.string.main));
		continueLayout = (LinearLayout) findView(R.id.continue_consult);
		rankingLayout = (LinearLayout) findView(R.id.look_ranking);
		backButton = (Button) findView(R.id.back_consult_complete);
		TitleView titleView = (TitleView) findView(R.id.title_view);
		titleView.setTitleText(ConsultPageHelper.getConsultTitle(this));
		findView(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_consult_home:
			finishActi(this, 1);
			break;
		case R.id.continue_consult:
			Intent intent = new Intent(this, ConsultEditActivityTwo.class);
			intent.putExtra("consult_title",ConsultPageHelper.getConsultTitle(activity));
			this.startActivity(intent);
			AnimationUtil.setActivityAnimation(this, 0);
			break;
		case R.id.look_ranking:
			// Posts the "toRank" string on the default EventBus, then closes this screen like the
			// other exits.
			EventBus.getDefault().post("toRank");
			finishActi(this, 1);
			break;
		case R.id.back_consult_complete:
			finishActi(this, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no tick runs after the screen is gone.
		timer.cancel();
		timerTask.cancel();
	}
}
