/*
 * Shows one Weibo or WeChat account's feed. The id, type and title extras sent by
 * WeiBoNameActivity pick WeiboFragment for type 0 and WeChatFragment otherwise. The chosen
 * fragment gets the id as its keyword before it is placed in fragment_ly.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.wechatandweibo.fragment.WeChatFragment;
import com.drabetro.cloud.wechatandweibo.fragment.WeiboFragment;

import com.drabetro.cloud.views.TitleView;
import com.drabetro.meizhou.R;

public class WeiboPublicIDActivity extends FragmentActivity implements View.OnClickListener {

    private String id;
    private int type;
    private TitleView titleView;

    @SuppressLint("Recycle")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_public);
        id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);

        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleText(getIntent().getStringExtra("title"));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (type == 0) {
            WeiboFragment mWeiboFragment = new WeiboFragment();
            // The keyword is set before the transaction, so the fragment already holds the id when
            // it is attached.
            mWeiboFragment.setKeyword(id);
            // replace removes whatever fragment fragment_ly already holds, so a recreated activity
            // does not stack a second feed over a restored one.
            ft.replace(R.id.fragment_ly, mWeiboFragment);
        } else {
            WeChatFragment mWeixinFragment = new WeChatFragment();
            mWeixinFragment.setKeyword(id);
            ft.replace(R.id.fragment_ly, mWeixinFragment);
        }
        ft.commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
