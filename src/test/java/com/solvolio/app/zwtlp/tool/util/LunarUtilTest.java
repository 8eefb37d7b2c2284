/*
 * Tests LunarUtil in both directions. fillLunar turns a yyyyMMdd solar date into the lunar fields
 * of a CalendarBirthdayEntry. toSolar turns a lunar yyyyMMdd back into a solar date on a given
 * Calendar, with its boolean choosing the leap month. The table helpers for leap months, month and
 * day names and two-hour periods are checked on the same years.
 */
package com.solvolio.app.zwtlp.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.solvolio.app.zwtlp.entry.CalendarBirthdayEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The lunar calendar behind the birthday picker, at dates whose lunar form is known: the 2023
 * new year (22 January) and its leap second month (22 March to 19 April).
 */
@RunWith(RobolectricTestRunner.class)
public class LunarUtilTest {

    @Test
    public void aSolarDateIsReadAsItsLunarDate() throws Exception {
        CalendarBirthdayEntry entry = new CalendarBirthdayEntry();
        LunarUtil.fillLunar("20230122", entry);
        assertEquals(2023, entry.getmIndexYear());
        assertEquals(1, entry.getmIndexMonth());
        assertEquals(1, entry.getmIndexDay());
        // getmRunMonth gives the lunar year's leap month, 2 for 2023.
        assertEquals(2, entry.getmRunMonth());
        LunarUtil.fillLunar("20230322", entry);
        // The first day of the leap second month is reported as month 22, not 2, and that month
        // has 29 days.
        assertEquals(22, entry.getmIndexMonth());
        assertEquals(1, entry.getmIndexDay());
        assertEquals(29, entry.getmMonthDays());
        // One day before the lunar new year falls in the previous lunar year, on the 30th of its
        // twelfth month.
        LunarUtil.fillLunar("20230121", entry);
        assertEquals(2022, entry.getmIndexYear());
        assertEquals(12, entry.getmIndexMonth());
        assertEquals(30, entry.getmIndexDay());
    }

    @Test
    public void aLunarDateIsTurnedBackIntoTheSolarOneKeepingTheHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        // With the leap flag, lunar 2023-02-01 is the leap second month's first day, 22 March;
        // without it, it is the ordinary second month's first day, 20 February. In both cases only
        // the date changes, and the 9 o'clock hour set above is kept.
        LunarUtil.toSolar("20230201", true, calendar);
        assertEquals(2023, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
        assertEquals(22, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, calendar.get(Calendar.HOUR_OF_DAY));
        LunarUtil.toSolar("20230201", false, calendar);
        assertEquals(Calendar.FEBRUARY, calendar.get(Calendar.MONTH));
        assertEquals(20, calendar.get(Calendar.DAY_OF_MONTH));
        // Both calls throw IllegalArgumentException: asking for a leap third month in a year whose
        // leap month is the second, and asking for a year as early as 1899.
        assertThrows(IllegalArgumentException.class, () -> LunarUtil.toSolar("20230301", true, calendar));
        assertThrows(IllegalArgumentException.class, () -> LunarUtil.toSolar("18990101", false, calendar));
    }

    @Test
    public void leapMonthsAndMonthLengthsFollowTheYear() {
        // runMonthOf gives 0 for a year without a leap month, and leapMonthDays likewise gives 0
        // for such a year.
        assertEquals(2, LunarUtil.runMonthOf(2023));
        assertEquals(4, LunarUtil.runMonthOf(2020));
        assertEquals(0, LunarUtil.runMonthOf(2022));
        assertEquals(29, LunarUtil.leapMonthDays(2023));
        assertEquals(0, LunarUtil.leapMonthDays(2022));
        // For leap month 2 the list has 13 names, with the leap one placed right after the second
        // month, so every later month moves up one index.
        String[] names = LunarUtil.monthNames(2);
        assertEquals(13, names.length);
        assertEquals("闰二月", names[2]);
        assertEquals("三月", names[3]);
        // dayNames(n) has n entries, so day 30 sits at index 29.
        assertEquals("三十", LunarUtil.dayNames(30)[29]);
        // Hours 23 and 0 share period 0, so the first period spans midnight; noon is period 6, and
        // hourValue gives an hour that maps back to the same index.
        assertEquals(0, LunarUtil.hourIndex(23));
        assertEquals(0, LunarUtil.hourIndex(0));
        assertEquals(6, LunarUtil.hourIndex(12));
        assertEquals(6, LunarUtil.hourIndex(LunarUtil.hourValue(6)));
    }
}
