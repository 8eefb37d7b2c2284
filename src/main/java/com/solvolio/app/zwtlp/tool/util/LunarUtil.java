package com.solvolio.app.zwtlp.tool.util;

import android.icu.util.ChineseCalendar;

import com.solvolio.app.zwtlp.entry.CalendarBirthdayEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 农历工具：阳历与农历互换、闰月、月天数、时辰。
 * Lunar years are numbered like the solar year in which they begin; months are 1..12, and a
 * CalendarBirthdayEntry month of 20 plus n stands for the leap month after month n. Dates are
 * taken in China's time zone, through the platform's Chinese calendar.
 */
public class LunarUtil {
    /**
     * 时辰, two hours each; 子时 runs from 23:00 to 01:00.
     */
    public static final String[] HOUR_NAMES = {"子时", "丑时", "寅时", "卯时", "辰时", "巳时", "午时", "未时", "申时", "酉时", "戌时", "亥时"};
    public static final String[] HOUR_LABELS = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_NAMES = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2100;
    /**
     * Lunar year y is year (y + 2637 - 1) % 60 + 1 of the 60-year cycle (ERA) (y + 2637 - 1) / 60 + 1.
     */
    private static final int EPOCH_OFFSET = 2637;
    /**
     * Fixed offset with no daylight saving, so day boundaries never move.
     */
    private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+8");

    /**
     * Sets today's lunar date on the entry (today's year also fills its year list) and selects it.
     * A null today means now.
     */
    public static void initEntry(CalendarBirthdayEntry entry, Calendar today) {
        // Only today's year, month and day fields are used, not its instant or zone.
        ChineseCalendar lunar = toLunar(today == null ? Calendar.getInstance() : today);
        int year = lunarYear(lunar);
        entry.setmTodayYear(year);
        entry.setmTodayMonth(encodedMonth(lunar));
        entry.setmTodayDay(lunar.get(Calendar.DAY_OF_MONTH));
        entry.setIndexForToday();
        entry.setmRunMonth(runMonthOf(year));
        entry.setmMonthDays(lunar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Selects on the entry the lunar date of a solar date given as yyyyMMdd, with its year's leap
     * month and its month's length.
     */
    public static void fillLunar(String solarDate, CalendarBirthdayEntry entry) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient, so "20230230" throws instead of rolling into March.
        format.setLenient(false);
        format.setTimeZone(CHINA);
        Calendar solar = new GregorianCalendar(CHINA);
        solar.setTime(format.parse(solarDate));
        // The range check uses the solar year. A date before the lunar new year falls in the
        // previous lunar year, for example 19010101 in lunar 1900.
        checkYear(solar.get(Calendar.YEAR));
        ChineseCalendar lunar = toLunar(solar);
        int year = lunarYear(lunar);
        entry.setmIndexYear(year);
        entry.setmIndexMonth(encodedMonth(lunar));
        entry.setmIndexDay(lunar.get(Calendar.DAY_OF_MONTH));
        entry.setmRunMonth(runMonthOf(year));
        entry.setmMonthDays(lunar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Moves calendar, keeping its time of day, to the solar date of the lunar date yyyyMMdd (MM
     * the month number, leap telling the leap month). Throws for a date the lunar year lacks.
     */
    public static void toSolar(String lunarDate, boolean leap, Calendar calendar) {
        // Needs at least 8 digits. Shorter text throws StringIndexOutOfBoundsException and
        // non-digits throw NumberFormatException.
        int year = Integer.parseInt(lunarDate.substring(0, 4));
        int month = Integer.parseInt(lunarDate.substring(4, 6));
        int day = Integer.parseInt(lunarDate.substring(6, 8));
        checkYear(year);
        if (leap && runMonthOf(year) != month) {
            throw new IllegalArgumentException(year + " has no leap month " + month);
        }
        // Starts at day 1 so the month length is known before day is set. Setting day 30 in a
        // 29-day month would roll into the next month.
        ChineseCalendar lunar = lunar(year, month, leap, 1);
        if (day < 1 || day > lunar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            throw new IllegalArgumentException("no day " + day + " in " + lunarDate);
        }
        lunar.set(Calendar.DAY_OF_MONTH, day);
        Calendar solar = new GregorianCalendar(CHINA);
        solar.setTimeInMillis(lunar.getTimeInMillis());
        // Only year, month and day change. calendar keeps its other fields and its own zone.
        calendar.set(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH), solar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The leap month of a lunar year, 0 when it has none.
     */
    public static int runMonthOf(int year) {
        for (int month = 1; month <= 12; month++) {
            // When the year lacks this leap month, the calendar resolves to some other month, so
            // month, leap flag and year are read back and compared.
            ChineseCalendar lunar = lunar(year, month, true, 1);
            if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 && lunar.get(Calendar.MONTH) == month - 1
                    && lunarYear(lunar) == year) {
                return month;
            }
        }
        return 0;
    }

    /**
     * Days in the leap month of a lunar year, 0 when it has none.
     */
    public static int leapMonthDays(int year) {
        int runMonth = runMonthOf(year);
        return runMonth == 0 ? 0 : lunar(year, runMonth, true, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Days (29 or 30) in a normal month of a lunar year.
     */
    public static int monthDays(int year, int month) {
        return lunar(year, month, false, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The month names of a year whose leap month is runMonth (0 for none), the leap month after
     * its normal month.
     */
    public static String[] monthNames(int runMonth) {
        List<String> names = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            // Example: runMonth 4 gives 13 names, with 闰四月 between 四月 and 五月.
            names.add(MONTH_NAMES[month - 1]);
            if (month == runMonth) {
                names.add("闰" + MONTH_NAMES[month - 1]);
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * The first count names of monthNames(runMonth).
     */
    public static String[] monthNamesWithLeap(int count, int runMonth) {
        // A count above the list length pads the result with nulls.
        return Arrays.copyOf(monthNames(runMonth), count);
    }

    /**
     * The names of days 1 to count.
     */
    public static String[] dayNames(int count) {
        // A count above 30 pads with nulls. A negative count throws.
        return Arrays.copyOf(DAY_NAMES, count);
    }

    /**
     * The 时辰 index of an hour 0..23.
     */
    public static int hourIndex(int hour) {
        // Example: 23 and 0 give 0 (子), 1 and 2 give 1 (丑), 22 gives 11 (亥).
        return ((hour + 1) / 2) % 12;
    }

    /**
     * An hour 0..23 within the 时辰 of the index.
     */
    public static int hourValue(int index) {
        // Gives the even hour, so hourIndex(hourValue(i)) == i. 子 gives 0, not 23.
        return index * 2;
    }

    private static void checkYear(int year) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            throw new IllegalArgumentException("year out of range: " + year);
        }
    }

    private static ChineseCalendar toLunar(Calendar solar) {
        Calendar noon = new GregorianCalendar(CHINA);
        noon.clear();
        // clear() drops minutes, seconds and milliseconds. Noon keeps the instant well inside the
        // same day.
        noon.set(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH), solar.get(Calendar.DAY_OF_MONTH), 12, 0);
        ChineseCalendar lunar = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+8"));
        lunar.setTimeInMillis(noon.getTimeInMillis());
        return lunar;
    }

    private static ChineseCalendar lunar(int year, int month, boolean leap, int day) {
        ChineseCalendar lunar = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+8"));
        // Clears every field so none carries over from the current time.
        lunar.clear();
        lunar.set(ChineseCalendar.ERA, (year + EPOCH_OFFSET - 1) / 60 + 1);
        lunar.set(ChineseCalendar.YEAR, (year + EPOCH_OFFSET - 1) % 60 + 1);
        lunar.set(Calendar.MONTH, month - 1);
        lunar.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        lunar.set(Calendar.DAY_OF_MONTH, day);
        lunar.set(Calendar.HOUR_OF_DAY, 12);
        return lunar;
    }

    private static int lunarYear(ChineseCalendar lunar) {
        // Example: ERA 78, YEAR 41 gives 77 * 60 + 41 - 2637 = 2024, the inverse of lunar(2024,
        // …).
        return (lunar.get(ChineseCalendar.ERA) - 1) * 60 + lunar.get(ChineseCalendar.YEAR) - EPOCH_OFFSET;
    }

    private static int encodedMonth(ChineseCalendar lunar) {
        int month = lunar.get(Calendar.MONTH) + 1;
        // Example: the leap month after month 4 is encoded as 24.
        return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? 20 + month : month;
    }
}
