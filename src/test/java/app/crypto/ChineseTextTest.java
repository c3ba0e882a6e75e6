/*
 * Checks the lunar date text LunarCalendar gives for a Gregorian day and the pinyin PinyinHelper
 * gives for Chinese city names.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The lunar date over the time-chain list and the pinyin the city search matches against.
 */
@RunWith(RobolectricTestRunner.class)
public class ChineseTextTest {

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months count from zero, hence month - 1; clear() first drops the current time,
        // so only this date at noon is set.
        calendar.set(year, month - 1, dayOfMonth, 12, 0);
        return calendar;
    }

    @Test
    public void lunarDateNamesMonthAndDay() {
        assertEquals("正月初一", new LunarCalendar(day(2024, 2, 10)).toString());
        assertEquals("腊月廿三", new LunarCalendar(day(2024, 2, 2)).toString());
        assertEquals("闰六月初一", new LunarCalendar(day(2025, 7, 25)).toString());
    }

    @Test
    public void pinyinIsLowerCaseWithoutSpaces() {
        assertEquals("meizhou", PinyinHelper.getInstance().toPinyin("梅州"));
        assertEquals("guangzhoushi", PinyinHelper.getInstance().toPinyin("广州市"));
        // A null name gives an empty string, not null.
        assertEquals("", PinyinHelper.getInstance().toPinyin(null));
    }
}
