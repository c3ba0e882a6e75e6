package com.drabetro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.meizhou.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import cmsserver.CmsServer;

/**
 * Starts the stand-in content server and the app the way the program starts: SplashActivity,
 * the privacy dialog agreed by clicking it, the start ad and guide pages, then the home screen.
 */
public final class AppRun {

    /**
     * Relative to the working directory, which is the project root when Maven runs the tests.
     */
    public static final String SAMPLE_DATA = "stubs/cmsserver/sample-data.json";

    private AppRun() {
    }

    /**
     * A server on port (0: a free one) with the seed file's data; the request layer is pointed at
     * it unless it is the port the app's settings name.
     */
    public static CmsServer startServer(int port, String seed) throws Exception {
        CmsServer server = CmsServer.start(port, new File(seed));
        // On DEFAULT_PORT the app's settings already reach the server. Any other port needs the
        // request layer re-initialised, or requests go to the default port.
        if (port != CmsServer.DEFAULT_PORT) {
            Application app = RuntimeEnvironment.getApplication();
            CTMediaCloudRequest.getInstance().init(new CTMediaCloudConfig.Builder(app).baseUrl(server.getBaseUrl())
                    .cdn(server.getServerUrl() + CmsServer.CDN_PATH).siteId(app.getString(R.string.cms_site_id))
                    .secretSign(app.getString(R.string.cms_secret_sign)).build());
        }
        return server;
    }

    /**
     * A copy of the sample data changed by change, as a seed file for startServer.
     */
    public static String seed(Consumer<JSONObject> change) throws IOException {
        // UTF-8 on read and on write, so the Chinese texts in the data survive the copy.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SAMPLE_DATA)), StandardCharsets.UTF_8));
        change.accept(data);
        // A new temp file for each call, so tests never share a seed. It is deleted when the JVM
        // exits.
        File file = File.createTempFile("cms", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * Sample data whose start data picks home template key and has no start ad.
     */
    public static String template(int key) throws IOException {
        return seed(data -> {
            // The edits follow the path start.start.display.style.templates.key, and
            // start.start.launch for the poster.
            JSONObject start = data.getJSONObject("start").getJSONObject("start");
            start.getJSONObject("display").getJSONObject("style").getJSONObject("templates").put("key", key);
            // Without the poster there is no start ad, so launch goes on without waiting for it.
            start.getJSONObject("launch").remove("poster");
        });
    }

    /**
     * Runs the main looper, its clock going with the real one, until done answers non-null or
     * true (answers arrive from network threads; pull-to-refresh and timers post delayed).
     */
    public static <T> T await(String what, Callable<T> done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 20 ms and runs what has come due. Delayed posts
            // therefore fire as real time passes, and no further.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                T value = done.call();
                // null and Boolean.FALSE mean "not yet". Any other value, an empty list included,
                // ends the wait and is returned.
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(10);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Waits until the activity shows text, and returns all it shows.
     */
    public static List<String> awaitText(Activity activity, String text) {
        // Keeps every snapshot, newest at index 0, so a timeout can report what the screen last
        // showed.
        List<List<String>> last = new ArrayList<>();
        try {
            return await(text, () -> {
                last.add(0, texts(activity.getWindow().getDecorView()));
                return last.get(0).contains(text) ? last.get(0) : null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(activity.getClass().getSimpleName() + " shows " + last.get(0) + ", not " + text, e);
        }
    }

    /**
     * Clicks the shown text as a finger would: the nearest clickable view holding it.
     */
    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches any part of the text and ignores case. Only views whose
        // whole text equals the given one are kept.
        found.removeIf(shown -> !text.equals(((TextView) shown).getText().toString()));
        // With no exact match, this throws IndexOutOfBoundsException.
        View view = found.get(0);
        // Climbs the parents until one is clickable, as a touch on a label reaches the row or
        // button holding it.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The privacy dialog the launch shows, agreed by clicking its continue button.
     */
    public static void agreePrivacy() {
        Dialog dialog = await("privacy dialog", () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            // The latest dialog may be another one, so the wait goes on until a showing dialog has
            // the continue button.
            return shown != null && shown.isShowing() && shown.findViewById(R.id.btn_continue) != null ? shown : null;
        });
        dialog.findViewById(R.id.btn_continue).performClick();
    }

    /**
     * Launches SplashActivity, agrees to the privacy dialog, lets the start ad run out, leaves the
     * guide pages by their enter button (first run) and returns the started home screen.
     */
    public static Activity launchHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        agreePrivacy();
        Intent home = await("home screen", () -> {
            ViewPager guide = splash.findViewById(R.id.vp_startslide);
            // The guide pager only shows, with an adapter, on a first run. Jumping to the last
            // page puts the enter button in reach.
            if (guide.getVisibility() == View.VISIBLE && guide.getAdapter() != null) {
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                splash.findViewById(R.id.btn_enterapp).performClick();
            }
            // Polls until the splash has started the next activity, after the ad has run out or
            // the guide was left.
            return shadowOf(splash).getNextStartedActivity();
        });
        assertTrue(splash.isFinishing());
        return start(home);
    }

    /**
     * Creates and shows the activity the intent names, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A start(Intent intent) {
        assertNotNull(intent.getComponent());
        try {
            // Unchecked cast: the caller's type must match the class the intent names.
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The texts of the shown text views under root, in layout order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // GONE and INVISIBLE views are skipped with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // A list view shows the rows its adapter makes (a recycler view, the rows laid out).
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // getView with no convertView builds a fresh row for every item, so rows scrolled
                // out of sight are listed too.
                collect(adapter.getView(i, null, (ViewGroup) view), texts);
            }
            // The adapter view's attached children are not walked as well, so shown rows are not
            // counted twice.
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void assertStarted(Activity from, Class<? extends Activity> expected) {
        // Takes the next started intent off the shadow's queue, so a second call looks at the one
        // after.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }
}
