/*
 * Checks the account page and each of its editors against a content server holding member 1 as the
 * signed-in user. Each test opens one editor from the page, drives it, and checks both the
 * server's member record and what the account page then shows. Editors started for a result are
 * built from the page's started intent, and their result intent is handed back through
 * receiveResult, as the system would do. setUp waits for the page's own loads first, and tearDown
 * stops the server and the EventBus listener.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.AppRun;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.utils.wheelview.WheelView;
import com.drabetro.meizhou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;
import de.greenrobot.event.EventBus;

/**
 * The account page and its editors (nickname, phone, address, gender, region, password).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountEditTest {

    private CmsServer server;
    /**
     * Member 1's record as the server's store holds it; the tests read it after each edit and
     * expect the server's changes to show there.
     */
    private JSONObject member;
    private EditAccountActivity account;
    /**
     * Counted up by onAccount for each LoginAccountEntity posted on EventBus.
     */
    private int accountAnswers;

    @Before
    public void setUp() throws Exception {
        server = MemberTestSupport.startServer();
        MemberTestSupport.signIn(server, "1");
        member = server.getStore().find("members", "memberid", "1");
        // Registers onAccount by name for LoginAccountEntity events, before the page is built, so
        // that no answer of its load is missed.
        EventBus.getDefault().register(this, "onAccount", LoginAccountEntity.class);
        account = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        // The page loads the member at creation and again on resume; both answers are in (each is
        // saved and announced), so no late one overwrites what a test's edit shows.
        MemberTestSupport.await(() -> accountAnswers >= 2);
        assertEquals("读者", ((TextView) account.findViewById(R.id.editaccount_nickname_name)).getText().toString());
    }

    public void onAccount(LoginAccountEntity saved) {
        accountAnswers++;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * Clicks a row of the account page and returns the activity that the click started for a
     * result.
     */
    private ShadowActivity.IntentForResult open(int row) {
        account.findViewById(row).performClick();
        return shadowOf(account).getNextStartedActivityForResult();
    }

    @Test
    public void nicknameEditorReturnsTheNewName() throws Exception {
        ShadowActivity.IntentForResult started = open(R.id.editaccount_nickname);
        final EditNickNameActivity editor = Robolectric.buildActivity(EditNickNameActivity.class, started.intent).setup().get();
        EditText input = editor.findViewById(R.id.editnickname_nickname);
        // Nine characters already get the too-long toast right on the click, with no waiting.
        input.setText("一二三四五六七八九");
        editor.findViewById(R.id.editnickname_edit).performClick();
        assertEquals(editor.getString(R.string.nickname_gt_sixteen_char), ShadowToast.getTextOfLatestToast());
        // A name the server refuses brings up an appcompat AlertDialog and leaves the stored
        // nickname as it was.
        input.setText("含违禁词的名字");
        editor.findViewById(R.id.editnickname_edit).performClick();
        MemberTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("读者", member.getString("nickname"));
        input.setText("新读者");
        editor.findViewById(R.id.editnickname_edit).performClick();
        MemberTestSupport.await(() -> editor.isFinishing());
        assertEquals("新读者", member.getString("nickname"));

        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Handing the editor's result back updates both the shown nickname and the one
        // AccountUtils keeps.
        shadowOf(account).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("新读者", ((TextView) account.findViewById(R.id.editaccount_nickname_name)).getText().toString());
        assertEquals("新读者", AccountUtils.getNickName(account));
    }

    @Test
    public void boundPhoneIsStoredWholeAndShownMasked() throws Exception {
        ShadowActivity.IntentForResult started = open(R.id.editaccount_boundmobile);
        final BoundMobileActivity bind = Robolectric.buildActivity(BoundMobileActivity.class, started.intent).setup().get();
        // The phone field is the form's first child; the code field is the first child of its
        // second child.
        ViewGroup form = (ViewGroup) ((ViewGroup) bind.findViewById(R.id.setting_frame)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("13600002222");
        AppRun.click(bind, "获取验证码");
        MemberTestSupport.await(() -> MemberTestSupport.lastSms(server, "13600002222") != null);
        ((EditText) ((ViewGroup) form.getChildAt(1)).getChildAt(0)).setText(MemberTestSupport.lastSms(server, "13600002222"));
        AppRun.click(bind, "确定");
        MemberTestSupport.await(() -> bind.isFinishing());
        assertEquals("13600002222", member.getString("mobile"));

        shadowOf(account).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        // The stored and kept number is whole, while the page masks it: first three digits, four
        // stars, last four.
        assertEquals("136****2222", ((TextView) account.findViewById(R.id.editaccount_boundmobile_name)).getText().toString());
        assertEquals("13600002222", AccountUtils.getAccountEntity(account).getMobile());
    }

    @Test
    public void addressEditorSavesTheAddress() throws Exception {
        final EditAddressActivity editor = Robolectric.buildActivity(EditAddressActivity.class, open(R.id.editaccount_address).intent).setup().get();
        ((EditText) editor.findViewById(R.id.editaddress_address)).setText("新区大道1号");
        editor.findViewById(R.id.editaddress_edit).performClick();
        MemberTestSupport.await(() -> editor.isFinishing());
        assertEquals("新区大道1号", shadowOf(editor).getResultIntent().getStringExtra("address"));
        assertEquals("新区大道1号", member.getString("address"));
    }

    @Test
    public void genderSheetSavesTheChoice() throws Exception {
        account.findViewById(R.id.editaccount_sex).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.female_text).performClick();
        final TextView sex = account.findViewById(R.id.editaccount_sex_name);
        MemberTestSupport.await(() -> account.getString(R.string.woman).contentEquals(sex.getText()));
        assertEquals(account.getString(R.string.woman), member.getString("gender"));
    }

    @Test
    public void areaPickerSavesTheChosenRegion() throws Exception {
        AppRun.click(account, "地区");
        Dialog picker = ShadowDialog.getLatestDialog();
        // The page shows the three names joined by dashes, while the store keeps them in three
        // fields.
        turnTo(picker.findViewById(R.id.province), "广东省");
        turnTo(picker.findViewById(R.id.city), "梅州市");
        turnTo(picker.findViewById(R.id.county), "梅江区");
        picker.findViewById(R.id.alertdialog_addresspicker_confirm).performClick();
        final TextView area = account.findViewById(R.id.editaccount_area_name);
        MemberTestSupport.await(() -> "广东省-梅州市-梅江区".contentEquals(area.getText()));
        assertEquals("广东省 梅州市 梅江区", member.getString("province") + " " + member.getString("city") + " " + member.getString("area"));
        assertFalse(picker.isShowing());
        // Opened again, the page shows the region the server keeps.
        EditAccountActivity again = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        final TextView shown = again.findViewById(R.id.editaccount_area_name);
        MemberTestSupport.await(() -> "广东省-梅州市-梅江区".contentEquals(shown.getText()));
    }

    @Test
    public void areaPickerOpensOnTheMembersRegion() throws Exception {
        // Setting the region in the store before the page opens lets the page load it; the picker
        // then opens with those names in its middle rows (child 2).
        member.put("province", "广东省");
        member.put("city", "梅州市");
        member.put("area", "梅江区");
        EditAccountActivity page = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        final TextView shown = page.findViewById(R.id.editaccount_area_name);
        MemberTestSupport.await(() -> "广东省-梅州市-梅江区".contentEquals(shown.getText()));
        AppRun.click(page, "地区");
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("梅州市", ((TextView) ((WheelView) picker.findViewById(R.id.city)).getChildAt(2)).getText().toString());
        assertEquals("梅江区", ((TextView) ((WheelView) picker.findViewById(R.id.county)).getChildAt(2)).getText().toString());
    }

    /** Drags the wheel up a row at a time until its middle row shows the name. */
    private static void turnTo(WheelView wheel, String name) {
        // One row is a fifth of the wheel's height, at least 1 so that a wheel not yet measured
        // still moves; with height 250 each drag goes from y 50 to 0, one row up. After 50 drags
        // without a match the assertion fails.
        int row = Math.max(1, wheel.getHeight() / 5);
        for (int i = 0; i < 50 && !name.contentEquals(((TextView) wheel.getChildAt(2)).getText()); i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, row, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        assertEquals(name, ((TextView) wheel.getChildAt(2)).getText().toString());
    }

    @Test
    public void passwordEditorChecksTheOldPassword() throws Exception {
        account.findViewById(R.id.editaccount_password).performClick();
        Intent started = shadowOf(account).getNextStartedActivity();
        final EditPasswordActivity editor = Robolectric.buildActivity(EditPasswordActivity.class, started).setup().get();
        ((EditText) editor.findViewById(R.id.editpassword_old)).setText("wrong123");
        ((EditText) editor.findViewById(R.id.editpassword_new)).setText("newpass9");
        // With both fields filled the complete button is enabled.
        assertTrue(editor.findViewById(R.id.editpassword_complete).isEnabled());
        editor.findViewById(R.id.editpassword_complete).performClick();
        // A wrong old password is refused with a toast; the right one then finishes the editor and
        // stores the new password.
        MemberTestSupport.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) editor.findViewById(R.id.editpassword_old)).setText("reader123");
        editor.findViewById(R.id.editpassword_complete).performClick();
        MemberTestSupport.await(() -> editor.isFinishing());
        assertEquals("newpass9", member.getString("password"));
    }
}
