/*
 * Lets the user pick between two languages and restarts the app. Tapping a row shows its check
 * mark, hides the other one and writes 0 (chinese row) or 1 (korean row) under the "language" key
 * in XmlUtils right away. The save button only restarts the app. afterViewInit reads the same key
 * to show the current choice.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.XmlUtils;

/**
 * <p/>
 * <p/>
 * Title: LanguageActivity  多语言 <br/>
 */
public class LanguageActivity extends BaseActivity {

    private TextView backButton, titleText, chineseChecked, koreanChecked, saveText;
    private RelativeLayout titleLayout, chineseLayout, koreanLayout;


    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this,backButton, R.string.txicon_top_back_48);
        titleText = findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.language_select);
        chineseLayout = findView(R.id.chinese_layout);
        koreanLayout = findView(R.id.korean_layout);
        chineseLayout.setOnClickListener(this);
        koreanLayout.setOnClickListener(this);
        chineseChecked = findView(R.id.chinese_checked);
        koreanChecked = findView(R.id.korean_checked);
        saveText = findView(R.id.tv_language_save);
        saveText.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    //重启应用
    private void restartApp(){
        // getLaunchIntentForPackage gives the app's launcher activity; it is started with NEW_TASK
        // and CLEAR_TOP before finishAllActi() closes the screens that are open.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        finishAllActi();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_language_switch;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright://返回
                finishActi(this, 1);
                break;
            case R.id.chinese_layout:
                // Tapping the row that is already checked does nothing, so the stored value is not
                // rewritten.
                if(chineseChecked.getVisibility() == View.VISIBLE)
                    break;
                chineseChecked.setVisibility(View.VISIBLE);
                koreanChecked.setVisibility(View.GONE);
                // The value is stored on tap, not on save, so leaving with the back button keeps
                // the new choice without a restart.
                XmlUtils.getInstance(this).saveKey("language",0);
                break;
            case R.id.korean_layout:
                if(koreanChecked.getVisibility() == View.VISIBLE)
                    break;
                chineseChecked.setVisibility(View.GONE);
                koreanChecked.setVisibility(View.VISIBLE);
                XmlUtils.getInstance(this).saveKey("language",1);
                break;
            case R.id.tv_language_save:
                restartApp();
            default:
                break;
        }
    }

    @Override
    protected void afterViewInit() {
        // Any value other than 0, including the -1 default when nothing was ever saved, shows the
        // korean row as checked.
        int currentLanguage = XmlUtils.getInstance(this).getKeyIntValue("language",-1);
        if(currentLanguage == 0){
            chineseChecked.setVisibility(View.VISIBLE);
            koreanChecked.setVisibility(View.GONE);
        }else{
            chineseChecked.setVisibility(View.GONE);
            koreanChecked.setVisibility(View.VISIBLE);
        }
    }
}
