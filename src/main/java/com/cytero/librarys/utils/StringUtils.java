package com.cytero.librarys.utils;

import java.util.regex.Pattern;

/**
 * Text checks for input fields and server values.
 */
public class StringUtils {
    /**
     * Eleven digits: a 1, then 3 to 9, then nine more.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * \w allows underscores. The domain needs at least one dot, so "a@localhost" fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    // Two or more Chinese characters, with the middle dot used in transliterated names.
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]*[\\u4e00-\\u9fa5]$");
    // 15-digit first generation, or 18 characters whose last may be X.
    private static final Pattern IDENTITY = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    /**
     * Null, "" and text of spaces only are empty.
     */
    public static boolean isEmpty(String str) {
        // trim also strips tabs, newlines and other characters up to ' '.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isHttp(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /**
     * An 18-character number must also carry the right check character (GB 11643).
     */
    public static boolean isIdentityNumber(String number) {
        if (number == null || !IDENTITY.matcher(number).matches()) {
            return false;
        }
        if (number.length() == 15) {
            return true;
        }
        // Weight i is 2^(17-i) mod 11. sum % 11 picks the expected last character; e.g. a sum of
        // 100 gives 1, i.e. '0'.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * weights[i];
        }
        // A lowercase x is accepted as X.
        return Character.toUpperCase(number.charAt(17)) == checks.charAt(sum % 11);
    }
}
