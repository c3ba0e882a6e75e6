package app.crypto;

import android.icu.text.Transliterator;

/**
 * Chinese characters to pinyin through ICU's Han-Latin transliteration, lower case, without tone
 * marks or spaces: "梅州" gives "meizhou". Other characters pass through unchanged.
 */
public class PinyinHelper {

    private static PinyinHelper instance;
    private final Transliterator transliterator;

    private PinyinHelper() {
        // Han-Latin gives pinyin with tone marks, Latin-ASCII strips the marks, and Lower
        // lowercases the result.
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /**
     * Every caller shares one Transliterator, so calls take turns.
     */
    public synchronized String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        // Spaces between syllables are removed, and so are any in the input.
        return transliterator.transliterate(text).replace(" ", "");
    }
}
