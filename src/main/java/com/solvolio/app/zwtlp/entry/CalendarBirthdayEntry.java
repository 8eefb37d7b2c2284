/*
 * Keeps the state of a date picker: today's year, month and day, a selected year, month, day and
 * hour, a month-day count, an mRunMonth value and a list of year labels. Setting today's year
 * rebuilds the labels from 1901 up to that year. So setmTodayYear must run before getmYears, and
 * all three today setters must run before setIndexForToday gives a useful selection.
 */
package com.solvolio.app.zwtlp.entry;

public class CalendarBirthdayEntry {

    private long mTime = 0;

    /**
     * Lowest year offered; it is final, so getmMinYear always returns 1901.
     */
    private final int mMinYear = 1901;
    private int mTodayYear = 0;
    private int mTodayMonth = 0;
    private int mTodayDay = 0;

    private int mIndexYear = 0;
    private int mIndexMonth = 0;
    private int mIndexDay = 0;
    private int mIndexHour = 0;

    private int mMonthDays = 0;
    private int mRunMonth = 0;
    /**
     * Stays null until setmTodayYear receives a year of at least 1901.
     */
    private String[] mYears = null;

    public String[] getmYears() {
        return mYears;
    }

    public CalendarBirthdayEntry() {

    }

    public long getmTime() {
        return mTime;
    }

    public void setmTime(long mTime) {
        this.mTime = mTime;
    }

    public int getmTodayYear() {
        return mTodayYear;
    }

    public void setmTodayYear(int mTodayYear) {
        this.mTodayYear = mTodayYear;

        // For a year before 1901 the field is still updated but the labels are not rebuilt, so
        // getmYears keeps returning the previous array or null.
        if (this.mTodayYear < getmMinYear()) {
            return;
        }

        // One label per year, both ends included: for 1910 the array has 1910 - 1901 + 1 = 10
        // entries, "1901" at index 0 through "1910" at index 9, so a year's index is the year
        // minus 1901.
        mYears = new String[mTodayYear - getmMinYear() + 1];
        for (int i = getmMinYear(); i <= mTodayYear; i++) {
            mYears[i - getmMinYear()] = i + "";
        }
    }

    /**
     * Copies today's year, month and day into the selection and leaves the hour as it was; any
     * today value whose setter was never called is copied as 0.
     */
    public void setIndexForToday() {
        setmIndexYear(getmTodayYear());
        setmIndexMonth(getmTodayMonth());
        setmIndexDay(getmTodayDay());
    }
    public int getmTodayMonth() {
        return mTodayMonth;
    }

    public void setmTodayMonth(int mTodayMonth) {
        this.mTodayMonth = mTodayMonth;
    }

    public int getmTodayDay() {
        return mTodayDay;
    }

    public void setmTodayDay(int mTodayDay) {
        this.mTodayDay = mTodayDay;
    }

    public int getmIndexYear() {
        return mIndexYear;
    }

    public void setmIndexYear(int mIndexYear) {
        this.mIndexYear = mIndexYear;
    }

    public int getmIndexMonth() {
        return mIndexMonth;
    }

    public void setmIndexMonth(int mIndexMonth) {
        this.mIndexMonth = mIndexMonth;
    }

    public int getmIndexDay() {
        return mIndexDay;
    }

    public void setmIndexDay(int mIndexDay) {
        this.mIndexDay = mIndexDay;
    }

    public int getmMonthDays() {
        return mMonthDays;
    }

    public void setmMonthDays(int mMonthDays) {
        this.mMonthDays = mMonthDays;
    }

    public int getmRunMonth() {
        return mRunMonth;
    }

    public void setmRunMonth(int mRunMonth) {
        this.mRunMonth = mRunMonth;
    }

    public int getmIndexHour() {
        return mIndexHour;
    }

    public void setmIndexHour(int mIndexHour) {
        this.mIndexHour = mIndexHour;
    }

    public int getmMinYear() {
        return mMinYear;
    }
}
