package app.crypto;

import java.util.regex.Pattern;

/**
 * The pattern is anchored and uses \S+, so a string with any whitespace never matches.
 */
public class LinkPatterns {

    /**
     * A link with a scheme of its own, such as https://..., cmscloud://... or weixin://...:
     * letters first, then letters, digits, '+', '-' or '.', then "://" and at least one character.
     */
    public static final Pattern schemePattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.\\-]*://\\S+$");
}
