package com.drabetro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import cmsserver.CmsServer;

/**
 * For the service tests (consult, politicians, official accounts, WeChat and Weibo): the stand-in server
 * with the sample data, the member who signs in, and the screens opened as the app opens them.
 */
public final class ServiceTestSupport {

    /**
     * Rows made by find for lists not laid out: the list and the row's position.
     */
    private static final Map<View, Object[]> ROWS = new WeakHashMap<>();

    /**
     * Static helpers only; never instantiated.
     */
    private ServiceTestSupport() {
    }

    public static CmsServer startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Initialised once per process; later calls keep the first configuration.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        // LocalBroadcastManager is a singleton: receivers of earlier tests' screens stay in it.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The singleton is held in the private field mInstance. Clearing it makes the next
        // getInstance build an empty manager. If the field is renamed, getDeclaredField throws and
        // every setup fails.
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Port 0: the server picks a free port.
        return AppRun.startServer(0, AppRun.SAMPLE_DATA);
    }

    /**
     * Signs in the sample data's member 1, as the login screen stores it.
     */
    public static void login() {
        AccountEntity account = new AccountEntity();
        account.setMemberid("1");
        account.setNickname("读者");
        account.setMobile("13800000001");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
    }

    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        // setClass overwrites any component in the caller's intent, and it changes that intent
        // object, so callers only need to supply the extras.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * ServerActivity for a home menu of type "app", as a menu tap opens it.
     */
    public static ServerActivity openMenu(int appid, String name) {
        // Only the fields a menu tap fills are set; the name serves as both name and title.
        MenuEntity menu = new MenuEntity();
        menu.setType("app");
        menu.setAppid(appid);
        menu.setName(name);
        menu.setTitle(name);
        return start(ServerActivity.class, new Intent().putExtra("MenuEntity", menu));
    }

    /**
     * A fragment that a home page adapter builds, shown in an activity of its own.
     */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Runs the main looper, its clock moving on (delayed posts such as pull-to-refresh starts
     * run), until done answers non-null and not false; answers arrive from network threads.
     */
    public static <T> T await(String what, Callable<T> done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock on by 50 ms and runs what is due, then polls done.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                T value = done.call();
                // Any non-null answer except FALSE counts, so both Callable<Boolean> and
                // Callable<View> work, and the answer is returned as is.
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                // An exception from done, or an interrupt during the sleep, fails the test at once
                // instead of being retried.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Waits until a shown text view holds text, and returns it.
     */
    public static TextView waitForText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        try {
            return await("text " + text, () -> find(root, text));
        } catch (AssertionError e) {
            // On timeout the message lists the texts that are on screen, to show what appeared
            // instead.
            throw new AssertionError(e.getMessage() + "; shown: " + AppRun.texts(root));
        }
    }

    /**
     * Clicks the shown text: its nearest parent with a click listener, or the list row it is in.
     */
    public static void click(Activity activity, String text) {
        // Walks from the found text view up through its parents. The text view itself is tried
        // first.
        for (View view = waitForText(activity, text); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            // A row with no listener is clicked as an item. Its list and position come either from
            // the AdapterView parent or, for rows made by find (which have no parent), from ROWS.
            if (view.getParent() instanceof AdapterView || ROWS.containsKey(view)) {
                AdapterView<?> list = view.getParent() instanceof AdapterView ? (AdapterView<?>) view.getParent() : (AdapterView<?>) ROWS.get(view)[0];
                int position = view.getParent() instanceof AdapterView ? list.getPositionForView(view) : (Integer) ROWS.get(view)[1];
                // performItemClick calls the list's item-click listener with the adapter's id, as
                // a tap would.
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reached only when no ancestor listens for clicks and none is a known row.
        throw new AssertionError("nothing to click at " + text);
    }

    /**
     * The alert dialog (not a progress one) shown last, once it shows.
     */
    public static AlertDialog dialog() {
        return await("dialog", () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            // ProgressDialog extends AlertDialog, so it is excluded by name; otherwise a loading
            // spinner shown last would be returned.
            return shown instanceof AlertDialog && !(shown instanceof ProgressDialog) && shown.isShowing() ? (AlertDialog) shown : null;
        });
    }

    public static void confirm() {
        // Waits for the dialog first, so this works when the dialog appears only after a network
        // answer.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Waits until the dialog shown last holds text.
     */
    public static void waitForDialogText(String text) {
        await("dialog text " + text, () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            // Only the latest dialog is searched. An earlier dialog that is still open is not.
            return shown != null && shown.isShowing() ? find(shown.getWindow().getDecorView(), text) : null;
        });
    }

    /**
     * Clicks the view with the id that listens for clicks (a list row may hold the same id).
     */
    public static void clickId(Activity activity, int id) {
        View view = clickable(activity.getWindow().getDecorView(), id);
        if (view == null) {
            // The resource entry name puts the id's name in the message.
            throw new AssertionError("no clickable view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
    }

    private static View clickable(View root, int id) {
        // An id match without a listener is passed over, and its children are still searched, so
        // the first view depth-first that has both wins.
        if (root.getId() == id && root.hasOnClickListeners()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = clickable(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static Intent started(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent from the queue and answers null until
        // something starts. A second call for the same start finds nothing.
        Intent next = await("start of " + expected.getSimpleName(), () -> shadowOf(from).getNextStartedActivity());
        assertNotNull(next.getComponent());
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The shown text view under root that holds text, or null. A list not laid out yet shows the
     * rows its adapter makes (the row found is kept for click).
     */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        // Only a list that has an adapter but no children yet, because it is not laid out. Such a
        // list falls back to building rows. A laid-out list is searched through its children
        // below.
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null && ((AdapterView<?>) root).getChildCount() == 0) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // A new, unattached row is built for every position on every poll. Only the
                // matching row is kept.
                View row = list.getAdapter().getView(i, null, list);
                TextView found = find(row, text);
                if (found != null) {
                    // The key is the row, not the text view; click walks up from the text to reach
                    // it.
                    ROWS.put(row, new Object[]{list, i});
                    return found;
                }
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
