/*
 * Lets the user pick a date, and optionally an hour, on NumberPickers in either Gregorian or lunar
 * form, then reports the choice through whichever static callbacks are set. initData reads the
 * launch flags, fixes today as the Gregorian upper bound, seeds calendar from the passed date, and
 * builds the pickers through onCheckListener, which also flips between the two modes. Gregorian
 * mode keeps year, month, day and hour in fields and in calendar. Lunar mode keeps picker
 * positions in birthdayEntry, encodes a leap month as 20 plus its number, and converts each year,
 * month or day change back into calendar through LunarUtil. OK, cancel and back notify the
 * callbacks, and onDestroy clears them.
 */
package com.solvolio.app.zwtlp.ui.activity.common;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.entry.CalendarBirthdayEntry;
import com.solvolio.app.zwtlp.tool.util.DateUtil;
import com.solvolio.app.zwtlp.tool.util.LunarUtil;
import com.solvolio.app.zwtlp.tool.util.StringUtil;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

/**
 * Modal date picker that switches between a Gregorian mode (solarMode true) and a lunar mode
 * (solarMode false), reporting the choice through static callbacks set before launch.
 */
public class DateActivity extends BaseActivity implements View.OnClickListener {

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private TextView okButton,todayButton,cancelButton,dayLabel;
    /**
     * year, month, day and hour are the selection that OK reports in Gregorian mode; maxYear,
     * maxMonth and maxDay hold today's date and cap the Gregorian pickers so no later day can be
     * chosen.
     */
    private int year,month,day,hour,maxYear,maxMonth,maxDay;

    /**
     * Holds the selected instant in both modes: OK reads its epoch seconds for the timestamp
     * callback, and lunar edits write into it through LunarUtil.toSolar.
     */
    private Calendar calendar;

    //回调
    private static DateResultCallback dateCallback;
    private static DateTextCallback textCallback;
    private static DateTimestampCallback timestampCallback;

    /**
     * Launch flags from the intent: showHour adds the hour picker, showDay set to false hides the
     * day picker, and showChina shows the mode toggle label.
     */
    private boolean showHour = false,showDay=true,showChina=false;

    /**
     * Starting date string from the intent; empty or "0" leaves calendar at the current time.
     */
    private String birthdayTime="";
    /**
     * True while the pickers show Gregorian values from calendar; false while they show lunar
     * indices from birthdayEntry.
     */
    private boolean solarMode=true;
    /**
     * Lunar state filled by LunarUtil: today's lunar year, month and day bound the pickers, the
     * mIndex fields hold the selection, and mRunMonth is the year's leap month or 0. mIndexMonth
     * is 1 to 12, or 20 plus n for leap month n, so %20 gives the month number and >12 gives the
     * leap flag.
     */
    private CalendarBirthdayEntry birthdayEntry=null;


    /**
     * Order matters here: calendar is seeded and year to hour are read before onCheckListener
     * builds the pickers from them, and the listeners are attached last, after every range is set.
     */
    @Override
    protected void initData() {
        super.initData();
        showHour=getIntent().getBooleanExtra("isShowHour",false);
        showDay=getIntent().getBooleanExtra("isShowday",true);
        showChina=getIntent().getBooleanExtra("isShowChina",false);
        solarMode=getIntent().getBooleanExtra("mTimeYangli",true);
        birthdayTime=getIntent().getStringExtra("mBirthdayTime");

        setContentView(R.layout.activity_date_picker);

        okButton=findViewById(R.id.okButton);
        todayButton=findViewById(R.id.todayButton);
        cancelButton=findViewById(R.id.cancelButton);
        dayLabel=findViewById(R.id.tv_day);

        okButton.setOnClickListener(this);
        todayButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        yearPicker = findViewById(R.id.year_picker);
        applyDividerColor(yearPicker);
        monthPicker = findViewById(R.id.month_picker);
        applyDividerColor(monthPicker);
        dayPicker = findViewById(R.id.day_picker);
        applyDividerColor(dayPicker);

        if (!showDay){
            dayPicker.setVisibility(View.GONE);
            findViewById(R.id.tv_day1).setVisibility(View.GONE);
        }

        hourPicker = findViewById(R.id.hour_picker);
        if (showHour){
            hourPicker.setVisibility(View.VISIBLE);
            applyDividerColor(hourPicker);
            findViewById(R.id.tv_name).setVisibility(View.VISIBLE);
        }else {
            hourPicker.setVisibility(View.GONE);
            findViewById(R.id.tv_name).setVisibility(View.GONE);
        }

        // Created before either mode runs, since lunar setup and resetToNow both read it.
        birthdayEntry=new CalendarBirthdayEntry();

        // Today's date is read before calendar moves to the passed date, so the caps always stay
        // on today.
        calendar = Calendar.getInstance();
        maxYear=calendar.get(Calendar.YEAR);
        maxMonth=calendar.get(Calendar.MONTH)+1;
        maxDay=calendar.get(Calendar.DAY_OF_MONTH);

        // With no usable date string the pickers open on the current date and hour.
        if (!StringUtil.isEmpty(birthdayTime) && !birthdayTime.equals("0")){
            Date date=DateUtil.parseDate(birthdayTime);
            calendar.setTime(date);
        }

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);


        // With showChina the toggle label appears and the entry is primed by LunarUtil.initEntry;
        // a failure is only logged.
        if (showChina){
            dayLabel.setVisibility(View.VISIBLE);
            try {
                LunarUtil.initEntry(birthdayEntry,null);
            } catch (Exception e) { e.printStackTrace(); }
        }

        // Lunar start needs both the lunar flag and a passed date. Otherwise the label is marked
        // selected so onCheckListener takes its Gregorian branch, which then leaves the label
        // unselected.
        if (!solarMode && !StringUtil.isEmpty(birthdayTime)){
            onCheckListener(dayLabel);
        }else {
            // The hour range is set here as well, because onCheckListener only sets it when
            // showHour is on.
            hourPicker.setMaxValue(23);
            hourPicker.setMinValue(0);
            hourPicker.setValue(hour);

            solarMode=true;
            dayLabel.setSelected(true);
            onCheckListener(dayLabel);
        }

        // Blocks focus on the pickers' inner edit fields, so values change by scrolling rather
        // than by typing.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        setupListeners();
    }

    /**
     * Moves the selection to now. In lunar mode the label is unselected first so onCheckListener
     * rebuilds the lunar pickers from the new calendar; otherwise only the picker values are set
     * and the ranges from the last rebuild stay.
     */
    private void resetToNow(){
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        if (showChina && !solarMode){
            dayLabel.setSelected(false);
            onCheckListener(dayLabel);
        }else {
            yearPicker.setValue(year);
            monthPicker.setValue(month);
            dayPicker.setValue(day);
            hourPicker.setValue(hour);
        }
    }

    /**
     * Switches modes by the view's selected state: selected builds Gregorian pickers from
     * calendar, unselected converts calendar to lunar and builds lunar pickers, and the state is
     * then inverted, so after a successful call selected means lunar is showing.
     */
    public void onCheckListener(View view) {
        if (view.isSelected()){
            ((TextView) view).setText("查看农历");
            solarMode=true;

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);

            // Gregorian values run from 1901 to this year and show as plain numbers, so each
            // picker drops its lunar labels first.
            yearPicker.setDisplayedValues(null);
            yearPicker.setMinValue(1901);
            yearPicker.setMaxValue(maxYear);
            yearPicker.setValue(year);

            monthPicker.setDisplayedValues(null);
            // Only the current year is capped at this month; with today in May, this year offers
            // months 1 to 5 and earlier years 1 to 12.
            if (year==maxYear){
                monthPicker.setMaxValue(maxMonth);
            }else {
                monthPicker.setMaxValue(12);
            }
            monthPicker.setMinValue(1);
            monthPicker.setValue(month);

            dayPicker.setDisplayedValues(null);
            // Day range follows the month length, e.g. year 2024 month 2 gives 29.
            dayPicker.setMaxValue(getDaysInMonth(year, month));
            dayPicker.setMinValue(1);
            dayPicker.setValue(day);

            if (showHour){
                hourPicker.setDisplayedValues(null);
                hourPicker.setMaxValue(23);
                hourPicker.setMinValue(0);
                hourPicker.setValue(hour);
            }

        }else {
            solarMode=false;
            ((TextView) view).setText("查看阳历");
            // calendar is formatted and handed to LunarUtil.fillLunar to fill birthdayEntry. On
            // failure the label text and solarMode are restored, the pickers reset to now, and the
            // return skips the state flip.
            String solarDate= DateUtil.formatDay(calendar);
            try {
                LunarUtil.fillLunar(solarDate,birthdayEntry);
            } catch (Exception e) {
                ((TextView) view).setText("查看农历");
                solarMode=true;
                resetToNow();
                e.printStackTrace();
                return;
            }

            // The clock hour is mapped to an index into LunarUtil.HOUR_NAMES, which the lunar hour
            // picker shows.
            birthdayEntry.setmIndexHour(LunarUtil.hourIndex(hour));

            // The lunar year runs from the entry's minimum to today's lunar year, shown as plain
            // numbers.
            yearPicker.setMaxValue(birthdayEntry.getmTodayYear());
            yearPicker.setMinValue(birthdayEntry.getmMinYear());
            yearPicker.setValue(birthdayEntry.getmIndexYear());

            // This-year month cap, e.g. with leap month 4: today in month 3 gives max 2 (months 1
            // to 3), today in leap 4 (24) gives 24%20 = 4 (months 1 to 4 plus leap 4), and today
            // in month 6 gives max 6 (seven positions).
            if (birthdayEntry.getmTodayYear()==birthdayEntry.getmIndexYear()){//今年
                if (birthdayEntry.getmRunMonth()!=0){
                    monthPicker.setDisplayedValues(LunarUtil.monthNames(birthdayEntry.getmRunMonth()));
                    if (birthdayEntry.getmTodayMonth()<=12 && birthdayEntry.getmTodayMonth()<=birthdayEntry.getmRunMonth()){
                        monthPicker.setMaxValue(birthdayEntry.getmTodayMonth()-1);
                        monthPicker.setMinValue(0);
                        monthPicker.setValue(birthdayEntry.getmIndexMonth()-1);
                    }else {
                        monthPicker.setMaxValue(birthdayEntry.getmTodayMonth()%20);
                        monthPicker.setMinValue(0);
                        // Encoded month back to a 0-based position, the inverse of the listeners'
                        // mapping: with leap month 4, 24 gives 4, 3 gives 2 and 6 gives 6.
                        if (birthdayEntry.getmIndexMonth()>12){
                            monthPicker.setValue(birthdayEntry.getmIndexMonth()%20);
                        }else if (birthdayEntry.getmIndexMonth()<=birthdayEntry.getmRunMonth()){
                            monthPicker.setValue(birthdayEntry.getmIndexMonth()-1);
                        }else {
                            monthPicker.setValue(birthdayEntry.getmIndexMonth());
                        }
                    }
                }else {
                    monthPicker.setMaxValue(birthdayEntry.getmTodayMonth()-1);
                    monthPicker.setMinValue(0);
                    monthPicker.setValue(birthdayEntry.getmIndexMonth()-1);
                }
            }else {//不是今年
                // Other years get 12 positions, or 13 when the year has a leap month.
                if (birthdayEntry.getmRunMonth()==0){
                    monthPicker.setMaxValue(11);
                    monthPicker.setMinValue(0);
                    monthPicker.setValue(birthdayEntry.getmIndexMonth()-1);
                }else {//有闰月
                    monthPicker.setMaxValue(12);
                    monthPicker.setMinValue(0);
                    if (birthdayEntry.getmIndexMonth()>12){
                        monthPicker.setValue(birthdayEntry.getmIndexMonth()%20);
                    }else if (birthdayEntry.getmIndexMonth()<=birthdayEntry.getmRunMonth()){
                        monthPicker.setValue(birthdayEntry.getmIndexMonth()-1);
                    }else {
                        monthPicker.setValue(birthdayEntry.getmIndexMonth());
                    }
                }
            }

            // Labels are set once the final count is known; monthNamesWithLeap gets that count and
            // the leap month to name each position.
            monthPicker.setDisplayedValues(LunarUtil.monthNamesWithLeap(monthPicker.getMaxValue()+1,birthdayEntry.getmRunMonth()));

            // The day cap is today's lunar day only while today's lunar month of this lunar year
            // is chosen; otherwise it is the month length from the entry.
            if (birthdayEntry.getmTodayMonth()==birthdayEntry.getmIndexMonth()
                    && birthdayEntry.getmTodayYear()==birthdayEntry.getmIndexYear()){
                dayPicker.setMaxValue(birthdayEntry.getmTodayDay());
            }else {
                dayPicker.setMaxValue(birthdayEntry.getmMonthDays());
            }
            dayPicker.setMinValue(1);
            dayPicker.setValue(birthdayEntry.getmIndexDay());
            // Day labels are sized to the max, and since the range starts at 1, value v shows
            // label v-1, which the OK text lookup relies on.
            dayPicker.setDisplayedValues(LunarUtil.dayNames(dayPicker.getMaxValue()));

            hourPicker.setMaxValue(LunarUtil.HOUR_NAMES.length-1);
            hourPicker.setMinValue(0);
            hourPicker.setValue(birthdayEntry.getmIndexHour());
            hourPicker.setDisplayedValues(LunarUtil.HOUR_NAMES);
        }
        // Inverts the selection; a failed conversion returned above and stays Gregorian.
        view.setSelected(!view.isSelected());
    }

    /**
     * Recolours the selection divider by setting NumberPicker's private mSelectionDivider field
     * through reflection to a ColorDrawable of colorPrimary. The loop stops at the first match; if
     * the field is absent the picker keeps its default divider, and reflection errors are only
     * logged.
     */
    private void applyDividerColor(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(this.getResources().getColor(R.color.colorPrimary)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * OK first sends the timestamp callback calendar's epoch seconds, then calls just one of the
     * date or text callbacks, the date callback winning when both are set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.okButton:
                if (timestampCallback != null) timestampCallback.onConfirmTimestamp(year,month,day,hour,calendar.getTimeInMillis()/1000);

                if (dateCallback != null){
                   // Lunar results split the encoded month: 24 reports month 4 with the leap flag
                   // true, 6 reports month 6 with false.
                   if(solarMode) dateCallback.onConfirm(year,month,day,hour,solarMode,false);
                   else          dateCallback.onConfirm(birthdayEntry.getmIndexYear(),birthdayEntry.getmIndexMonth()%20,birthdayEntry.getmIndexDay(),hour,solarMode,birthdayEntry.getmIndexMonth()>12);
                }else if(textCallback != null){
                    if(solarMode){
                        // Gregorian text joins year, month, day and hour as year-month-day
                        // hour:00.
                        String time=year+"-"+StringUtil.twoDigits(month)+"-"+StringUtil.twoDigits(day)+" "+StringUtil.twoDigits(hour)+":00";
                        textCallback.onConfirmText(year,month,day,hour,solarMode,false,time);
                    }else{
                        // Lunar text reads the labels the pickers show: month at its 0-based
                        // position, day at value minus 1 since the day range starts at 1, and the
                        // hour label from HOUR_LABELS by index. These locals shadow the fields, so
                        // this.hour passes the stored hour.
                        String month=monthPicker.getDisplayedValues()[monthPicker.getValue()];
                        String day=dayPicker.getDisplayedValues()[dayPicker.getValue()-1];
                        String hour= LunarUtil.HOUR_LABELS[hourPicker.getValue()];
                        textCallback.onConfirmText(birthdayEntry.getmIndexYear(),birthdayEntry.getmIndexMonth()%20,birthdayEntry.getmIndexDay(),this.hour,solarMode,birthdayEntry.getmIndexMonth()>12,birthdayEntry.getmIndexYear()+"年"+month+day+hour+"时");
                    }
                }
                finish();
                break;
            case R.id.todayButton:
                resetToNow();
                break;
            // Cancel notifies every callback that is set, unlike OK.
            case R.id.cancelButton:
                if (timestampCallback != null) timestampCallback.onCancel();
                if (dateCallback!=null) dateCallback.onCancel();
                if (textCallback!=null) textCallback.onCancel();
                finish();
                break;
        }
    }

    /**
     * Back is reported as a cancel to every set callback after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timestampCallback != null) timestampCallback.onCancel();
        if (textCallback!=null) textCallback.onCancel();
        if (dateCallback!=null) dateCallback.onCancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static callbacks are cleared on destroy so the activity does not keep a stale listener
        // for a later launch.
        timestampCallback = null;
        dateCallback=null;
        textCallback=null;
    }

    /**
     * Attaches the change listeners; each one branches on solarMode, since the same pickers hold
     * either Gregorian values or lunar positions. The hour listener is attached only with
     * showHour.
     */
    private void setupListeners() {

        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Month is read back after the new cap clamps it, e.g. choosing this year in May
                // while June is showing drops month to 5, and day is then capped at today's day.
                if (solarMode){
                    year = yearPicker.getValue();
                    if(year==maxYear){
                        monthPicker.setMaxValue(maxMonth);
                        month = monthPicker.getValue();
                        if(maxMonth<=month){
                            dayPicker.setMaxValue(maxDay);
                        }else {
                            dayPicker.setMaxValue(getDaysInMonth(year, month));
                        }
                    }else {
                        // Earlier years open all 12 months; e.g. 29 February 2024 moved to 2023
                        // gets a 28-day range, so the picker clamps day to 28.
                        monthPicker.setMaxValue(12);
                        dayPicker.setMaxValue(getDaysInMonth(year, month));
                    }
                    // The pickers clamp into their new ranges, and calendar is set to what they
                    // show.
                    day = dayPicker.getValue();
                    calendar.set(year, month - 1, day);

                    if (year==1900 || year==2100){
                        yearPicker.setWrapSelectorWheel(false);
                    }
                }else {
                    // Lunar year change: the leap month is looked up for the new year, and the
                    // month range and encoded month are rebuilt before the day picker.
                    birthdayEntry.setmIndexYear(newVal);
                    birthdayEntry.setmRunMonth(LunarUtil.runMonthOf(birthdayEntry.getmIndexYear()));
                    int index=monthPicker.getValue();

                    // Labels are cleared before the range changes so an array sized for the old
                    // range is never applied to the new one, then set again below.
                    monthPicker.setDisplayedValues(null);
                    if (birthdayEntry.getmTodayYear()==birthdayEntry.getmIndexYear()){
                        if (birthdayEntry.getmRunMonth()!=0){
                            //当年有闰月
                            if (birthdayEntry.getmTodayMonth()<=12
                                    && birthdayEntry.getmTodayMonth()<=birthdayEntry.getmRunMonth()){
                                monthPicker.setMaxValue(birthdayEntry.getmTodayMonth()-1);
                            }else {
                                monthPicker.setMaxValue(birthdayEntry.getmTodayMonth()%20);
                            }
                        }else {
                            //当年无闰月
                            monthPicker.setMaxValue(birthdayEntry.getmTodayMonth()-1);
                        }

                        // The month picker has clamped its value into the new range, so the
                        // position is read again before encoding.
                        index=monthPicker.getValue();

                        // Converts the 0-based position back to the encoded month. Example with
                        // leap month 4: position 4 gives 24, position 5 gives 5, and position 2
                        // gives 3. Without a leap month, position 2 gives 3.
                        if (birthdayEntry.getmRunMonth()!=0 && index==birthdayEntry.getmRunMonth()){
                            birthdayEntry.setmIndexMonth(20+index);
                        }else {
                            if (birthdayEntry.getmRunMonth()!=0 && index>birthdayEntry.getmRunMonth()){
                                birthdayEntry.setmIndexMonth(index);
                            }else {
                                birthdayEntry.setmIndexMonth(index+1);
                            }
                        }

                    }else {//不是今年
                        // Other years: 13 positions with a leap month, mapped the same way as this
                        // year; 12 without, position plus 1.
                        if (birthdayEntry.getmRunMonth()>0){
                            //有闰月
                            monthPicker.setMaxValue(12);
                            index=monthPicker.getValue();

                            if (index==birthdayEntry.getmRunMonth()){
                                birthdayEntry.setmIndexMonth(20+index);
                            }else {
                                if (index>birthdayEntry.getmRunMonth()){
                                    birthdayEntry.setmIndexMonth(index);
                                }else {
                                    birthdayEntry.setmIndexMonth(index+1);
                                }
                            }
                        }else {
                            monthPicker.setMaxValue(11);
                            birthdayEntry.setmIndexMonth(monthPicker.getValue()+1);
                        }
                    }
                    monthPicker.setDisplayedValues(LunarUtil.monthNamesWithLeap(monthPicker.getMaxValue()+1,birthdayEntry.getmRunMonth()));
                    updateDayPicker();
                }
            }
        });

        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // A Gregorian month change re-caps days at today's day in this year's current
                // month, else at the month length; calendar is then set from the clamped values.
                if (solarMode){
                    month = monthPicker.getValue();
                    if (maxMonth<=month && year==maxYear){
                        dayPicker.setMaxValue(maxDay);
                    }else {
                        dayPicker.setMaxValue(getDaysInMonth(year, month));
                    }
                    day = dayPicker.getValue();
                    calendar.set(year, month - 1, day);
                }else {
                    // Position to encoded month, the same mapping as the year listener.
                    if (birthdayEntry.getmRunMonth()>0){
                        if (newVal==birthdayEntry.getmRunMonth()){
                            birthdayEntry.setmIndexMonth(newVal+20);
                        }else {
                            if(newVal>birthdayEntry.getmRunMonth()){
                                birthdayEntry.setmIndexMonth(newVal);
                            }else{
                                birthdayEntry.setmIndexMonth(newVal+1);
                            }
                        }
                    }else {
                        birthdayEntry.setmIndexMonth(newVal+1);
                    }
                    updateDayPicker();

                }


            }
        });

        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // calendar moves by the step between old and new value rather than being set, e.g.
                // a wheel wrap from 31 to 1 adds -30 and stays in the same month.
                if (solarMode){
                    calendar.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
                    day = dayPicker.getValue();
                }else {
                    // Lunar day: the entry's year is joined with StringUtil.twoDigits of month%20
                    // and day and converted with the leap flag into calendar; day takes the
                    // Gregorian result, and failures are only logged.
                    birthdayEntry.setmIndexDay(newVal);
                    try {
                        LunarUtil.toSolar(birthdayEntry.getmIndexYear()+StringUtil.twoDigits(birthdayEntry.getmIndexMonth()%20)+StringUtil.twoDigits(birthdayEntry.getmIndexDay()),birthdayEntry.getmIndexMonth()>12,calendar);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (showHour){
            hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // A lunar hour position is turned back into a clock hour by
                    // LunarUtil.hourValue, while the entry keeps the position.
                    if (solarMode){
                        hour=hourPicker.getValue();
                    }else {
                        hour=LunarUtil.hourValue(newVal);
                        birthdayEntry.setmIndexHour(newVal);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the lunar day picker after a lunar year or month change. Max is today's lunar day
     * in today's lunar month; a leap month's length from leapMonthDays, keeping the old max when
     * that is 0; otherwise monthDays, whose failure leaves the old max. The clamped day and the
     * whole lunar date are then converted into calendar, and month takes its Gregorian month.
     */
    private void updateDayPicker(){
        dayPicker.setDisplayedValues(null);
        if (birthdayEntry.getmTodayYear()==birthdayEntry.getmIndexYear() && birthdayEntry.getmIndexMonth()==birthdayEntry.getmTodayMonth()){
            dayPicker.setMaxValue(birthdayEntry.getmTodayDay());
        }else {
            if (birthdayEntry.getmIndexMonth()>12){
                if (LunarUtil.leapMonthDays(birthdayEntry.getmIndexYear())==0){
                    dayPicker.setMaxValue(dayPicker.getMaxValue());
                }else {
                    dayPicker.setMaxValue(LunarUtil.leapMonthDays(birthdayEntry.getmIndexYear()));
                }
            }else {
                try {
                    dayPicker.setMaxValue(LunarUtil.monthDays(birthdayEntry.getmIndexYear(),birthdayEntry.getmIndexMonth()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        dayPicker.setDisplayedValues(LunarUtil.dayNames(dayPicker.getMaxValue()));

        // The picker has clamped its value, e.g. day 30 becomes 29 in a 29-day month, so the
        // entry's day is read back from it.
        birthdayEntry.setmIndexDay(dayPicker.getValue());
        try {
            LunarUtil.toSolar(birthdayEntry.getmIndexYear()+StringUtil.twoDigits(birthdayEntry.getmIndexMonth()%20)+StringUtil.twoDigits(birthdayEntry.getmIndexDay()),birthdayEntry.getmIndexMonth()>12,calendar);
            month = calendar.get(Calendar.MONTH) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the real length of a 1-based month, including leap-year February. The day is set to
     * the 1st first, so the month cannot roll over into the next one.
     */
    private int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 设置回调的静态方法
     */
    public static void setDateCallback(DateResultCallback callback){
        dateCallback = callback;
    }

    /**
     * Registers the text callback, which OK uses only when no date callback is set.
     */
    public static void setTextCallback(DateTextCallback callback){
        textCallback = callback;
    }

    /**
     * Lunar results give month 1 to 12 with isLeapMonth marking a leap month; Gregorian results
     * always pass false.
     */
    public interface DateResultCallback {
        void onConfirm(int year, int month, int day, int hour, boolean isSolar, boolean isLeapMonth);
        void onCancel();
    }

    public interface DateTextCallback {
        void onConfirmText(int year,int month,int day,int hour,boolean isSolar,boolean isLeapMonth,String text);
        void onCancel();
    }

    /**
     * timestamp is calendar's time in whole seconds.
     */
    public interface DateTimestampCallback {
        void onConfirmTimestamp(int year,int month,int day,int hour,long timestamp);
        void onCancel();
    }

}
