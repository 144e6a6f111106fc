/*
 * Holds one cell of the range calendar grid. A cell is either a month header row (TYPE_MONTH), a
 * day, or a blank padding cell that has no date and no label. The state field holds the cell's
 * selection role, set by RangeCalendar, while dayStatus records whether the date is before, on or
 * after today; the adapter reads both to choose colors.
 */
package com.lantavo.driver.widget.calendar;

import java.util.Date;

public class CalendarDay {

    public static int TYPE_DAY = 1;
     public static int TYPE_MONTH = 2;

    /**
     * Selection roles, kept apart from the STATUS_ values below, which describe position relative
     * to today, so each cell carries one value of each kind.
     */
    public static int STATE_START = 1;
     public static int STATE_END = 2;
     public static int STATE_IN_RANGE = 3;
    public static int STATE_NONE = 4;
    public static int STATE_DISABLED = 5;

    /**
     * 开始和结束相同的一天，就是点一下选中
     */
    public static int STATE_SAME_DAY = 6;

    /**
     * 该日期属于当前日期以前
     */
    public static int STATUS_PAST=1;
    /**
     * 该日期年月日是当前日期
     */
    public static int STATUS_TODAY=2;
    /**
     * 该日期属于当前日期以后
     */
    public static int STATUS_FUTURE=3;

    Date date;
    String label;

    /**
     * Padding cells keep this default but have no date and no label, which the selection code uses
     * to skip them.
     */
    int itemType = TYPE_DAY;
    /**
     * Month text the cell belongs to; padding cells get it too, so the sticky header can name the
     * month even when a blank cell is at the top.
     */
    String monthKey;
    int weekDay;
    /**
     * 日期状态：
     * 可选择的日期、日期选中开始、结束、选择中间区域、禁止选取日期
     */
    public int state = STATE_NONE;


    int dayStatus = STATUS_FUTURE;//日期状态：过去日期，当前日期，未来日期

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    public int getDayStatus() {
        return dayStatus;
    }

    public int getState() {
        return state;
    }

    public int getItemType() {
        return itemType;
    }

    public String getMonthKey() {
        return monthKey;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDayStatus(int dayStatus) {
        this.dayStatus = dayStatus;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMonthKey(String monthKey) {
        this.monthKey = monthKey;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }
}
