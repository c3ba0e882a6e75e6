package com.drabetro.cloud.base;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：码点转字符、评论内容中转义的表情还原、判断文字中是否含表情
 */
public class EmojiUtils {
    private static final Pattern ESCAPED_CHAR = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * Character.toChars gives one char for a BMP code point and a surrogate pair for higher ones
     * (0x1F600 gives two chars). It throws IllegalArgumentException for a value outside the
     * Unicode range.
     */
    public static String getEmojiStringByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * 把内容中以 \\uXXXX 形式保存的字符（表情为一对代理字符）还原
     */
    public static String unicodeToEmojiString(String content) {
        // Null, and text without any backslash-u, are returned as they are without running the
        // regex.
        if (content == null || content.indexOf("\\u") < 0) {
            return content;
        }
        Matcher matcher = ESCAPED_CHAR.matcher(content);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // Each escape becomes one UTF-16 unit. An emoji saved as two adjacent escapes (high
            // then low surrogate) becomes a valid pair once both are replaced. Parsing cannot
            // fail, because the pattern guarantees four hex digits (at most 0xFFFF).
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement is needed because a decoded backslash or dollar sign would
            // otherwise be read by appendReplacement as an escape or a group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * 是否含表情：辅助平面字符（如 U+1F600）或常用符号区的表情（U+2600–U+27BF）
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        // Steps one code point at a time, so a surrogate pair is tested once. For "a😀": i=0 gives
        // 0x61 (no match), then i=1 gives 0x1F600, which is supplementary, so the result is true.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(codePoint) || (codePoint >= 0x2600 && codePoint <= 0x27BF)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
