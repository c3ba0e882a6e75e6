package com.drabetro.meizhou;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DrabeTroHome, DrabeTroCyComment and DrabeTroWeatherActivity name resources by the numbers of the
 * first commit; public.xml keeps those numbers on resources of the kind each call needs.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteralResourceIdsTest {

    @Test
    public void literalIdsKeepTheirKinds() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("layout", res.getResourceTypeName(2130903130));   // DrabeTroHome setContentView
        assertEquals("layout", res.getResourceTypeName(2130903095));   // DrabeTroCyComment getLayoutId
        assertEquals("drawable", res.getResourceTypeName(2130837773)); // comment list divider
        assertEquals("style", res.getResourceTypeName(2131230734));    // weather TipUtils.applyStyle
        assertEquals("id", res.getResourceTypeName(2131100087));       // home content pager
        assertEquals("id", res.getResourceTypeName(2131099837));       // comment pull list
    }

    @Test
    public void literalTextIdsReadAsStrings() {
        Context context = RuntimeEnvironment.getApplication();
        // getString on the old 0x7f0b texts returns their text
        assertEquals("新闻", context.getString(2131427344));
        assertEquals("再按一次退出程序", context.getString(2131427756));
        assertEquals("评论内容不能为空", context.getString(2131427667));
        assertEquals("发送", context.getString(2131427918));
    }
}
