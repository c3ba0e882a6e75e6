/*
 * Opens the report-category banner screen with a menu item built the way a banner tap builds it.
 * It checks that the category's name and description are shown, and that the call button leads
 * through a confirm dialog to a phone-call intent. A category whose phone is an empty string gets
 * a toast instead of a dialog.
 */
package com.drabetro.cloud.broken;

import static com.drabetro.cloud.ReportsTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.broken.activities.BrokeBannerDetailActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.meizhou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrokeBannerDetailTest {

    /** What a tap on a category's banner sends. */
    private BrokeBannerDetailActivity open(String phone) {
        // BrokeMenuItem is an inner class, so constructing it needs an enclosing BrokeMenuEntity
        // instance.
        BrokeMenuEntity.BrokeMenuItem item = new BrokeMenuEntity().new BrokeMenuItem();
        item.setId("1");
        item.setName("城建");
        item.setDesc("道路、路灯与市政设施的问题");
        item.setPhone(phone);
        // The item goes into the intent as an extra under "menuItem", the same key the report tab
        // uses for its title button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrokeBannerDetailActivity.class).putExtra("menuItem", item);
        return Robolectric.buildActivity(BrokeBannerDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theBannerShowsItsCategoryAndCallsItsNumberAfterConfirming() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before opening the screen because the intent checked below is
        // ACTION_CALL, which the platform guards with CALL_PHONE.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        BrokeBannerDetailActivity activity = open("12345");
        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, "城建"));
        assertNotNull(findText(root, "道路、路灯与市政设施的问题"));
        activity.findViewById(R.id.broke_banner_call).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_certain);
        // The dialog message shows the bare number, with no "tel:" prefix.
        assertEquals("12345", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_message)).getText().toString());
        dialog.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call's data is "tel:" followed by the item's phone, so "12345" becomes "tel:12345".
        assertEquals("tel:12345", call.getDataString());
    }

    @Test
    public void aCategoryWithoutANumberSaysSo() {
        // An empty string, not null, stands for a category with no number.
        BrokeBannerDetailActivity activity = open("");
        activity.findViewById(R.id.broke_banner_call).performClick();
        assertEquals(activity.getString(R.string.no_phone_number), ShadowToast.getTextOfLatestToast());
    }
}
