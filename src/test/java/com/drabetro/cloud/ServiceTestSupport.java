package com.drabetro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cmsserver.CmsServer;

/**
 * Part 6's tests (consult, politicians, official accounts, WeChat and Weibo): the stand-in server
 * with the sample data, the member who signs in, and the screens opened as the app opens them.
 */
public final class ServiceTestSupport {

    private ServiceTestSupport() {
    }

    public static CmsServer startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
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
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * ServerActivity for a home menu of type "app", as a menu tap opens it.
     */
    public static ServerActivity openMenu(int appid, String name) {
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
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Waits until a shown text view holds text, and returns it.
     */
    public static TextView waitForText(Activity activity, String text) {
        return AppRun.await("text " + text, () -> find(activity.getWindow().getDecorView(), text));
    }

    /**
     * Clicks the shown text (or its nearest clickable parent).
     */
    public static void click(Activity activity, String text) {
        View view = waitForText(activity, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The alert dialog shown last, once it shows.
     */
    public static AlertDialog dialog() {
        return AppRun.await("dialog", () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown instanceof AlertDialog && shown.isShowing() ? (AlertDialog) shown : null;
        });
    }

    public static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Waits until the dialog shown last holds text.
     */
    public static void waitForDialogText(String text) {
        AppRun.await("dialog text " + text, () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() ? find(shown.getWindow().getDecorView(), text) : null;
        });
    }

    public static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent next = AppRun.await("start of " + expected.getSimpleName(), () -> shadowOf(from).getNextStartedActivity());
        assertNotNull(next.getComponent());
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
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
