package com.drabetro.ctmediacloud;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CTMediaCloudConfigTest {

    @Test
    public void statisticsUrlComesFromTheApiUrl() {
        Context context = RuntimeEnvironment.getApplication();
        CTMediaCloudConfig dotted = new CTMediaCloudConfig.Builder(context)
                .baseUrl("http://127.0.0.1:8080/m.api/v2/").build();
        CTMediaCloudConfig dashed = new CTMediaCloudConfig.Builder(context)
                .baseUrl("http://127.0.0.1:8080/m-api/v2/").build();
        CTMediaCloudConfig plain = new CTMediaCloudConfig.Builder(context)
                .baseUrl("http://127.0.0.1:8080/api/v2/").build();
        assertEquals("http://127.0.0.1:8080/tj/tj.gif", dotted.tjUrl);
        assertEquals("http://127.0.0.1:8080/tj/tj.gif", dashed.tjUrl);
        assertEquals("", plain.tjUrl);
        assertEquals("1", plain.clientId);
    }

    @Test
    public void handWrittenResourceIdsPointAtTheAppsResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(com.drabetro.meizhou.R.string.app_name),
                context.getString(R.string.app_name));
        assertEquals(context.getString(com.drabetro.meizhou.R.string.parsefail),
                context.getString(R.string.parsefail));
    }
}
