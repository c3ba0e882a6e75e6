package com.drabetro.cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cmsserver.CmsServer;

/**
 * For the report tests: the stand-in content server on a free port with the sample data, the app's
 * request layer and map page address pointed at it, and a wait for answers that come back on Rx
 * threads.
 */
public class ReportsTestSupport {

    public static CmsServer startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so every run presents the same device to the request layer and the
        // server.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-5");
        // Port 0 lets the server take any free port, so the URLs below must always be read back
        // from the server. The data file path is relative to the test run's working directory.
        CmsServer server = CmsServer.start(0, new File("stubs/cmsserver/sample-data.json"));
        CTMediaCloudRequest.getInstance().init(new CTMediaCloudConfig.Builder(context).baseUrl(server.getBaseUrl())
                .cdn(server.getServerUrl() + CmsServer.CDN_PATH).siteId("10001").secretSign("cms-local-secret").build());
        // A static field, so it keeps this server's address for later tests in the same process
        // until startServer runs again.
        AppConfig.WEBMAPURL = server.getServerUrl() + CmsServer.MAP_PATH;
        // The image loader is a process-wide singleton; it is set up only once, and the first
        // configuration is kept for the whole run.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        return server;
    }

    /** Signs in the sample data's member 1 the way the login screen stores it. */
    public static void login() {
        AccountEntity account = new AccountEntity();
        account.setMemberid("1");
        account.setNickname("读者");
        account.setMobile("13800000001");
        // Stored the same way as ServiceTestSupport.login, so both helpers sign in the same
        // member.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds; fails after twenty seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20000 ms of real time. The condition is checked after each idle, so a
        // condition that turns true in the last round still passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Moves the looper clock on by 20 ms and runs what is due, so delayed posts fire. The
            // sleep below gives the Rx threads real time to deliver.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Clicks a button (AlertDialog.BUTTON_POSITIVE...) of the dialog shown last. */
    public static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs what the click posted, such as dismissal and listeners, before the caller checks
        // anything.
        ShadowLooper.idleMainLooper();
    }

    /** Shows the fragment in a plain host activity, as the home pages host it. */
    public static FragmentActivity show(Fragment fragment) {
        // setup() takes the host through create, start and resume. commitNow adds the fragment
        // synchronously, so its views exist on return.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The shown text view under root whose text contains text, or null. */
    public static TextView findText(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree. The search is depth-first in child
        // order, the first match wins, and the text only has to be contained, not equal.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
