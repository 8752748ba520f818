/*
 * Three WheelViews side by side pick a year from 1900 to the current year, a month and a day,
 * starting at today. Each wheel's index maps to its value by an offset: the year is 1900 plus the
 * index, and the month and day are the index plus 1. One shared listener watches all three wheels.
 * A year or month change first rebuilds the day wheel for that month's length, then every change
 * reports the chosen date with its weekday. The Calendar field is cleared and reused for these
 * computations, so after the first change it no longer holds today.
 */
package cn.com.britevel.vicrc.util.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 日期选择：年、月、日三个滚轮（年份从1900年到今年），默认今天；滚轮变化时回调OnChangeListener。
 */
public class DatePicker extends LinearLayout {

    private static final int START_YEAR = 1900;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * Reads today only during init; updateDays and notifyChange overwrite it afterwards.
     */
    private Calendar calendar = Calendar.getInstance();
    private OnChangeListener onChangeListener;

    /**
     * 日期变化回调，month从1开始，day_of_week为Calendar.DAY_OF_WEEK（1为星期日）
     */
    public interface OnChangeListener {
        void onChange(int year, int month, int day, int day_of_week);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        int year = calendar.get(Calendar.YEAR);
        // The year wheel's last index is the current year minus 1900. Calendar.MONTH is already
        // 0-based, which matches the month wheel's index directly.
        yearWheel = addWheel(context, new NumericAdapter(START_YEAR, year, "年"), year - START_YEAR);
        monthWheel = addWheel(context, new NumericAdapter(1, 12, "月"), calendar.get(Calendar.MONTH));
        // The day wheel starts with as many days as the current month has, and today's day minus
        // one is its index.
        dayWheel = addWheel(context, new NumericAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"),
                calendar.get(Calendar.DAY_OF_MONTH) - 1);

        // Listeners are added only after addWheel has set the starting items, so setting up fires
        // no callback.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only the year and month decide the month's length, so a day change skips the
                // rebuild.
                if (wheel != dayWheel) {
                    updateDays();
                }
                notifyChange();
            }
        };
        yearWheel.addChangingListener(listener);
        monthWheel.addChangingListener(listener);
        dayWheel.addChangingListener(listener);
    }

    private WheelView addWheel(Context context, WheelAdapter adapter, int current) {
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(adapter);
        wheel.setCurrentItem(current);
        // Zero width with weight 1 splits the picker's width evenly among the three wheels.
        addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * 年或月变了：按当月天数更新日滚轮
     */
    private void updateDays() {
        calendar.clear();
        // Uses day 1 of the chosen month. Calling clear() first drops the time fields and earlier
        // values, so getActualMaximum depends only on this year and month; February of a leap year
        // gives 29.
        calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayWheel.getAdapter().getItemsCount() != days) {
            // A shorter adapter makes WheelView move a day past the end to the last day, for
            // example index 30 to 28. That move fires this listener once more for the day wheel,
            // so one year or month change can call onChange twice.
            dayWheel.setAdapter(new NumericAdapter(1, days, "日"));
        }
    }

    private void notifyChange() {
        if (onChangeListener == null) {
            return;
        }
        int year = START_YEAR + yearWheel.getCurrentItem();
        int month = monthWheel.getCurrentItem() + 1;
        int day = dayWheel.getCurrentItem() + 1;
        calendar.clear();
        // Rebuilt from the wheels so that DAY_OF_WEEK belongs to the chosen date, not to whatever
        // the Calendar held before.
        calendar.set(year, month - 1, day);
        onChangeListener.onChange(year, month, day, calendar.get(Calendar.DAY_OF_WEEK));
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * 星期几的中文：1为"日"，2为"一"……7为"六"
     */
    public static String getDayOfWeekCN(int day_of_week) {
        // Calendar's weekday constants run from 1 for Sunday to 7 for Saturday; any other number
        // falls to the default.
        switch (day_of_week) {
        case Calendar.SUNDAY:
            return "日";
        case Calendar.MONDAY:
            return "一";
        case Calendar.TUESDAY:
            return "二";
        case Calendar.WEDNESDAY:
            return "三";
        case Calendar.THURSDAY:
            return "四";
        case Calendar.FRIDAY:
            return "五";
        case Calendar.SATURDAY:
            return "六";
        default:
            return "";
        }
    }

    /**
     * 数字滚轮数据：min到max，每项后加单位
     */
    private static class NumericAdapter implements WheelAdapter {
        private int min;
        private int max;
        private String unit;

        NumericAdapter(int min, int max, String unit) {
            this.min = min;
            this.max = max;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            // Indexes outside min..max give null, which WheelView's drawing uses to leave the rows
            // beyond either end blank.
            if (index < 0 || index >= getItemsCount()) {
                return null;
            }
            return (min + index) + unit;
        }

        @Override
        public int getMaximumLength() {
            // Widest label in characters: max 12 with the unit "月" gives 3. WheelView uses this to
            // size its width.
            return String.valueOf(max).length() + unit.length();
        }
    }
}
