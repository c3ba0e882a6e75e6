/*
 * Checks XmlUtils stored settings across value types, removal and clearing. Also checks the
 * StringUtils tests of identity numbers, mobile numbers, names and blank text.
 */
package com.cytero.librarys.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stored settings, which consent, text size and refresh times rest on, and the input checks of
 * registration and real-name verification.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryUtilsTest {

    @Test
    public void settingsKeepTheirValueUntilRemovedOrCleared() {
        Context context = RuntimeEnvironment.getApplication();
        XmlUtils settings = XmlUtils.getInstance(context);
        // An unset key yields the default passed in.
        assertTrue(settings.getKeyBooleanValue("USER_AGREEMENT_PRIVACY", true));
        settings.saveKey("USER_AGREEMENT_PRIVACY", false);
        settings.saveKey("FIVE_TEXT_SIZE", 3);
        settings.saveKey("broke_refresh_time", 1700000000000L);
        settings.saveKey("citycode", "101280401");
        // A fresh getInstance call reads the value just saved.
        assertFalse(XmlUtils.getInstance(context).getKeyBooleanValue("USER_AGREEMENT_PRIVACY", true));
        assertEquals(3, settings.getKeyIntValue("FIVE_TEXT_SIZE", 1));
        assertEquals(1700000000000L, settings.getKeyLongValue("broke_refresh_time", 0));
        assertEquals("101280401", settings.getKeyStringValue("citycode", null));

        settings.removeKey("FIVE_TEXT_SIZE");
        // After removeKey, the default comes back.
        assertEquals(1, settings.getKeyIntValue("FIVE_TEXT_SIZE", 1));
        settings.clearALlData();
        // clearALlData empties every key, so both reads fall back to their defaults.
        assertEquals(0, settings.getKeyLongValue("broke_refresh_time", 0));
        assertEquals(null, settings.getKeyStringValue("citycode", null));
    }

    @Test
    public void identityNumbersNeedTheirCheckCharacter() {
        assertTrue(StringUtils.isIdentityNumber("11010519491231002X"));
        assertTrue(StringUtils.isIdentityNumber("11010519491231002x"));
        // Eighteen-digit numbers need a matching last check character, with X accepted in either
        // case. This one differs only in that character and fails.
        assertFalse(StringUtils.isIdentityNumber("110105194912310021"));
        // A fifteen-digit number passes without any check character, while sixteen digits fail.
        assertTrue(StringUtils.isIdentityNumber("110105491231002"));
        assertFalse(StringUtils.isIdentityNumber("1101051949123100"));
        assertTrue(StringUtils.isMobileNO("13800138000"));
        // Mobile numbers need eleven digits, and one starting with 12 is refused.
        assertFalse(StringUtils.isMobileNO("12800138000"));
        assertFalse(StringUtils.isMobileNO("1380013800"));
        assertTrue(StringUtils.isName("张三"));
        // A one-character name is refused, while two characters pass.
        assertFalse(StringUtils.isName("张"));
        assertTrue(StringUtils.isEmpty("  "));
    }
}
