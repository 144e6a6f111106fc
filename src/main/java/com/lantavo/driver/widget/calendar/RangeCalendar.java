/*
 * Shows a scrollable seven-column calendar of 26 months, from 24 months before the current month
 * through the next one, and lets the user pick a start day and an end day. getCalendar builds the
 * flat cell list once, at construction. The list has a full-width header row per month and blank
 * padding so each month's days line up under Sunday-first columns. The adapter owns the list, and
 * StickyHeaderDecoration reads it to pin the month title. Taps go through selectCalendarDay, which
 * keeps startDay and endDay as references into the list, updates each cell's state, reports to the
 * listener and redraws. Ranges are found by list index, which works because cells are in date
 * order.
 */
package com.lantavo.driver.widget.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.driver.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Description: 日历选择控件
 */
public class RangeCalendar extends FrameLayout {
    RecyclerView recyclerView;
    CalendarAdapter adapter;
    boolean selectable = true;
    OnRangeSelectedListener dateSelectedListener;
    /**
     * Endpoints are the cell objects themselves, found again in the list with indexOf; CalendarDay
     * does not override equals, so the lookup is by identity.
     */
    private CalendarDay startDay;
    ////结束日期
    private CalendarDay endDay;
    /**
     * Index in adapter.days of today's cell, recorded while the list is built and used to scroll
     * near today.
     */
    int todayPosition;


    /**
     * Builds the grid and the whole cell list right away, so the calendar is filled before it is
     * shown.
     */
    public RangeCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    /**
     * Appends offset cells that carry only the month key; they take up grid columns so the real
     * days fall under the right weekday.
     */
    private void fillBlankCells(List<CalendarDay> allCells, int offset, String firstDayMonth) {
        for (int j = 0; j < offset; j++) {
            CalendarDay calendarDay = new CalendarDay();
            calendarDay.setMonthKey(firstDayMonth);
            allCells.add(calendarDay);
        }
    }


    /**
     * Resets every cell strictly between the two endpoints to STATE_NONE, including padding and
     * header cells; the endpoints are left for the caller. It needs startDay to come before endDay
     * in the list, otherwise the loop runs zero times.
     */
    private void clearRangeMarks() {
        if (endDay == null || startDay == null) {
            return;
        }
        int index = adapter.days.indexOf(startDay) + 1;
        for (; index < adapter.days.indexOf(endDay); index++) {
            adapter.days.get(index).setState(CalendarDay.STATE_NONE);
        }
    }


    /**
     * Builds the whole cell list in date order. The span is worked out from the device's current
     * date: month blocks start 24 months back and stop once a month's first day passes one month
     * from today.
     */
    private List<CalendarDay> getCalendar(String beginDate, String endDate) {
        List<CalendarDay> allCells = new ArrayList<>();
        try {

            Calendar calStartDate = Calendar.getInstance();
            Calendar calCurrent = Calendar.getInstance(), calEndDate = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");
            Date currDate = new Date();

            calStartDate.setTime(currDate);
            // Calendar clamps to the target month's length, so from the 31st of a 30-day month's
            // predecessor the result is that month's last day.
            calStartDate.add(Calendar.MONTH, 1);

            Date startDate = new Date(calStartDate.getTimeInMillis());
            String msg = "startDate:" + dateFormat.format(currDate) + "----------endDate:"
                    + dateFormat.format(startDate);

            // Formatting to yyyy-MM-dd and parsing back drops the time of day, giving midnight of
            // that date, so the loops below compare whole days.
            final String endDateStr = dateFormat.format(startDate);
            Date lastDay = dateFormat.parse(endDateStr);


            // Same step for today: calCurrent becomes midnight today, which the day loop compares
            // with equals to find today's cell.
            final String startDateStr = dateFormat.format(currDate);
            Date today = dateFormat.parse(startDateStr);

            calCurrent.setTime(today);
            calStartDate.setTime(today);

            final String startDateStr2 = "startDateStr:" + startDateStr + "---------endDate:"
                    + dateFormat.format(lastDay);
            final String endDateStr2 = "endDateStr:" + endDateStr + "---------endDate:"
                    + dateFormat.format(lastDay);

            // Worked count: from the 15th of a month, lastDay is the 15th of the next month, so
            // that month's 1st passes the loop test and the following 1st does not, giving 24 past
            // months plus the current and next, 26 blocks.
            calStartDate.set(Calendar.DAY_OF_MONTH, 1);

            calStartDate.add(Calendar.MONTH, -24);
            //从24个月前遍历到下个月
            while (calStartDate.getTimeInMillis() <= lastDay.getTime()) {
                // Header row for the month; its date is the 1st, and its monthKey is the text
                // shown in the row and by the sticky header.
                final CalendarDay monthCalendarDay = new CalendarDay();
                monthCalendarDay.setDate(calStartDate.getTime());
                monthCalendarDay.setMonthKey(monthFormat.format(monthCalendarDay.getDate()));
                monthCalendarDay.setItemType(CalendarDay.TYPE_MONTH);
                allCells.add(monthCalendarDay);

                // calEndDate first moves to the month's last day (the 1st, plus one month, minus
                // one day) to record date_month_end_time, then returns to the 1st to walk the
                // days.
                calEndDate.setTime(calStartDate.getTime());
                calEndDate.set(Calendar.DAY_OF_MONTH, 1);
                Date date_month_start_time = calStartDate.getTime();
                calEndDate.add(Calendar.MONTH, 1);
                calEndDate.add(Calendar.DATE, -1);

                Date date_month_end_time = calEndDate.getTime();
                calEndDate.set(Calendar.DAY_OF_MONTH, 1);
                final String msg1 = "月份的开始日期:" + dateFormat.format(date_month_start_time)
                        + "---------结束日期:" + dateFormat.format(date_month_end_time);
                //遍历天
                while (calEndDate.getTimeInMillis() <= date_month_end_time.getTime()) {
                    final int day_of_month = calEndDate.get(Calendar.DAY_OF_MONTH);
                    //必须从1号算起
                    if (day_of_month == 1) {
                        //选前一周
                        final int int_week_start_time = calEndDate.get(Calendar.DAY_OF_WEEK);
                        // DAY_OF_WEEK counts SUNDAY as 1, so the padding before the 1st is its
                        // weekday minus one: a month starting on Sunday gets none (the default
                        // branch), one starting on Wednesday gets three.
                        switch (int_week_start_time) {

                            case Calendar.MONDAY:
                                fillBlankCells(allCells, 1, monthCalendarDay.getMonthKey());
                                break;
                            case Calendar.TUESDAY:
                                fillBlankCells(allCells, 2, monthCalendarDay.getMonthKey());
                                break;
                            case Calendar.WEDNESDAY:
                                fillBlankCells(allCells, 3, monthCalendarDay.getMonthKey());
                                break;
                            case Calendar.THURSDAY:
                                fillBlankCells(allCells, 4, monthCalendarDay.getMonthKey());
                                break;
                            case Calendar.FRIDAY:
                                fillBlankCells(allCells, 5, monthCalendarDay.getMonthKey());
                                break;
                            case Calendar.SATURDAY:
                                fillBlankCells(allCells, 6, monthCalendarDay.getMonthKey());
                                break;
                            default:
                                break;
                        }
                    }
                    final CalendarDay calendarDay = new CalendarDay();
                    calendarDay.setDate(calEndDate.getTime());
                    calendarDay.setLabel(calEndDate.get(Calendar.DAY_OF_MONTH) + "");
                    calendarDay.setMonthKey(monthCalendarDay.getMonthKey());
                    calendarDay.setWeekDay(calEndDate.get(Calendar.DAY_OF_WEEK));
                    //今天之前还是今天之后  标记一下
                    if (calEndDate.before(calCurrent)) {
                        calendarDay.setDayStatus(CalendarDay.STATUS_PAST);
                    } else if (calEndDate.equals(calCurrent)) {
                        calendarDay.setDayStatus(CalendarDay.STATUS_TODAY);
                        // Taken before the add, so it is the index today's cell is about to
                        // occupy.
                        todayPosition = allCells.size();
                    } else {
                        calendarDay.setDayStatus(CalendarDay.STATUS_FUTURE);
                    }
                    allCells.add(calendarDay);

                    //选后一周
                    int int_week_end_time;
                    // After the month's last day, pads the final row to seven columns: a last day
                    // on Sunday needs six more cells, on Friday one, and on Saturday none.
                    if (calEndDate.getTimeInMillis() == date_month_end_time.getTime()) {
                        int_week_end_time = calEndDate.get(Calendar.DAY_OF_WEEK);
                        switch (int_week_end_time) {
                            case Calendar.SUNDAY:
                                fillBlankCells(allCells, 6, monthCalendarDay.getMonthKey());
                                break;
                            case Calendar.MONDAY:
                                fillBlankCells(allCells, 5, monthCalendarDay.getMonthKey());
                                break;
                            case Calendar.TUESDAY:
                                fillBlankCells(allCells, 4, monthCalendarDay.getMonthKey());
                                break;

                            case Calendar.WEDNESDAY:
                                fillBlankCells(allCells, 3, monthCalendarDay.getMonthKey());
                                break;
                            case Calendar.THURSDAY:
                                fillBlankCells(allCells, 2, monthCalendarDay.getMonthKey());
                                break;
                            case Calendar.FRIDAY:
                                fillBlankCells(allCells, 1, monthCalendarDay.getMonthKey());
                                break;
                            case Calendar.SATURDAY:
                                break;
                            default:
                                break;
                        }
                    }
                    calEndDate.add(Calendar.DATE, 1);
                }

                final String msg3 = "日期" + dateFormat.format(calStartDate.getTime()) + "----" + "周几"
                        + weekdayChinese("" + calStartDate.get(Calendar.DAY_OF_WEEK));


                calStartDate.add(Calendar.MONTH, 1);
            }

        } catch (Exception e) {
        }
        // If any step throws, the cells gathered so far are returned, which is an empty list if
        // the failure comes before the first month.
        return allCells;


    }


    /**
     * Maps a Calendar.DAY_OF_WEEK value given as text, where 1 is Sunday and 7 is Saturday, to its
     * Chinese weekday character; any other text comes back unchanged.
     */
    private String weekdayChinese(String week) {
        if ("1".equals(week)) {
            return "天";
        } else if ("2".equals(week)) {
            return "一";
        } else if ("3".equals(week)) {
            return "二";
        } else if ("4".equals(week)) {
            return "三";
        } else if ("5".equals(week)) {
            return "四";
        } else if ("6".equals(week)) {
            return "五";
        } else {
            return "7".equals(week) ? "六" : week;
        }

    }


    private void initViews(Context context){
        final View view = LayoutInflater.from(context).inflate(R.layout.item_calendar, this, false);
        addView(view);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CalendarAdapter();
        // Seven columns, Sunday to Saturday; the span lookup makes each month header fill a whole
        // row, so the padding after it starts a new row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //月
                if (CalendarDay.TYPE_MONTH == adapter.days.get(position).getItemType()) {
                    return 7;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Later state changes edit these same objects in place and then refresh the adapter.
        adapter.days.addAll(getCalendar("", ""));

        //添加顶部悬停的 月份描述
        final StickyHeaderDecoration stickyHeaderDecoration = new StickyHeaderDecoration();
        recyclerView.addItemDecoration(stickyHeaderDecoration);


        adapter.setOnItemClickListener(new CalendarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the holder at click time, so the tapped cell is looked
                // up in the current list.
                selectCalendarDay(adapter.days.get(position));
            }
        });

    }


    /**
     * Runs a three-step tap cycle: the first tap sets the start, the second sets the end (swapping
     * the two if it is earlier), and a third clears the range and starts over. The listener gets
     * (start, null) while only a start is set and (start, end) once both are set.
     */
    private void selectCalendarDay(CalendarDay day) {
        // Month headers, padding cells (no label) and disabled days are ignored, with no redraw.
        if (day.getItemType() == CalendarDay.TYPE_MONTH) {
            return;
        }

        if (TextUtils.isEmpty(day.getLabel())) {
            return;
        }

        if (day.getState() == CalendarDay.STATE_DISABLED) {
            return;
        }

        Date start=null;
        Date end=null;
        if (startDay == null) {
            startDay = day;
            day.setState(CalendarDay.STATE_START);
            if (dateSelectedListener!=null){
                start=startDay.getDate();
                dateSelectedListener.onRangeSelected(start, end);
            }
        } else if (endDay == null) {
            // Day gap is the millisecond difference divided by 86,400,000, rounded, so a
            // daylight-saving hour between the days changes nothing. Days 90 apart are allowed;
            // 91 apart clear the whole selection.
            int daysApart = Math.abs((int) Math.round((startDay.getDate().getTime() - day.getDate().getTime()) / (1000.0 * 60 * 60 * 24)));
            if (daysApart > 90) {
                // The pending start is cleared too, so the next tap begins a new range instead of
                // trying another end.
                clearSelection();

                Toast.makeText(getContext(), R.string.dialog_calendar_erro, Toast.LENGTH_LONG).show();
                return;
            }
            // An earlier tap turns the old start into the end, so startDay always comes before
            // endDay in the list, which the index loops in markRangeInBetween and clearRangeMarks
            // rely on.
            if (day.getDate().getTime() < startDay.getDate().getTime()) {
                endDay = startDay;
                endDay.setState(CalendarDay.STATE_END);
                startDay = day;
                day.setState(CalendarDay.STATE_START);
            } else {
                // Tapping the start again gives a one-day range: startDay and endDay are the same
                // object in STATE_SAME_DAY, and the marking loop runs zero times.
                if (day.getDate().getTime() == startDay.getDate().getTime()) {
                    endDay = day;
                    day.setState(CalendarDay.STATE_SAME_DAY);
                } else {
                    endDay = day;
                    day.setState(CalendarDay.STATE_END);
                }

            }
            markRangeInBetween();
            if (dateSelectedListener!=null){
                start=startDay.getDate();
                end=endDay.getDate();
                dateSelectedListener.onRangeSelected(start, end);
            }
        } else {
            // The marks must be cleared while both endpoints are still set, because
            // clearRangeMarks finds the span through them.
            clearRangeMarks();
            startDay.setState(CalendarDay.STATE_NONE);
            endDay.setState(CalendarDay.STATE_NONE);
            startDay = day;
            day.setState(CalendarDay.STATE_START);
            endDay = null;
            if (dateSelectedListener!=null){
                start=startDay.getDate();
                dateSelectedListener.onRangeSelected(start, end);
            }
        }


        // Redraws every cell, since one tap can change states across a whole range.
        adapter.notifyDataSetChanged();
    }


    /**
     * Sets the cells strictly between start and end to STATE_IN_RANGE; for example, a start at
     * index 10 and an end at 14 marks 11, 12 and 13. Cells with no label, which are padding cells
     * and month headers, keep their state.
     */
    private void markRangeInBetween() {
        if (startDay == null || endDay == null) {
            return;
        }

        int index = adapter.days.indexOf(startDay) + 1;
        for (; index < adapter.days.indexOf(endDay); index++) {
            final CalendarDay calendarDay = adapter.days.get(index);
            if (!TextUtils.isEmpty(calendarDay.getLabel())) {
                calendarDay.setState(CalendarDay.STATE_IN_RANGE);
            }
        }
    }


    /**
     * 清除所有选择的 日期
     */
    public void clearSelection() {
        // Range marks are cleared first, while the endpoints are still set. The adapter is not
        // notified here, so the change appears on the next refresh.
        clearRangeMarks();
        if (startDay != null) {
            startDay.setState(CalendarDay.STATE_NONE);
        }
        if (endDay != null) {
            endDay.setState(CalendarDay.STATE_NONE);
        }
        startDay = null;
        endDay = null;
    }


    /**
     * Applies a range from code by replaying taps. With a null bound it only refreshes and scrolls
     * near today's cell; otherwise it taps the cell for startDate and then the one for endDate.
     * Days are matched by their default-locale date text, so the time of day on the arguments does
     * not matter.
     */
    public void selectDateRange(Date startDate, Date endDate) {
        if (startDate == null || endDate == null) {
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(todayPosition - 25);
            return;
        }
        DateFormat formatter = DateFormat.getDateInstance();
        String startDateStr = formatter.format(startDate);
        String endDateStr = formatter.format(endDate);
        for (int i = 0; i < adapter.days.size(); i++) {
            CalendarDay calendarDay = adapter.days.get(i);
            // Skips padding cells, which have no date, and month headers, which carry the 1st's
            // date and would otherwise match it.
            if (calendarDay.getDate()==null){
                continue;
            }

            if (calendarDay.getItemType()!=CalendarDay.TYPE_DAY){
                continue;
            }

            String str = formatter.format(calendarDay.getDate());
            // Each match goes through selectCalendarDay, so the normal tap cycle and the 90-day
            // limit apply; the loop stops after the end match.
            if (startDateStr.equals(str)) {
                selectCalendarDay(adapter.days.get(i));
            } else if (endDateStr.equals(str)) {
                selectCalendarDay(adapter.days.get(i));
                return;
            }
        }


    }


    public void setOnDateSelected(OnRangeSelectedListener dateSelectedListener) {
        this.dateSelectedListener = dateSelectedListener;
    }

    /**
     * Receives the start date and, once a second day is chosen, the end date; end is null while
     * only a start is set.
     */
    public interface OnRangeSelectedListener {
        void onRangeSelected(Date start, Date end);
    }

    /**
     * Binds the shared cell list to two view types, month header and day, using each cell's
     * itemType as its view type. RangeCalendar edits days directly and StickyHeaderDecoration
     * reads it by adapter position.
     */
    public static class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Cells in display order; an index in this list is the adapter position.
         */
        ArrayList<CalendarDay> days = new ArrayList<>();

        private OnItemClickListener itemClickListener;

        public void setOnItemClickListener(OnItemClickListener clickListener) {
            itemClickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        @Override
        public int getItemViewType(int position) {
            return days.get(position).getItemType();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MonthViewHolder) {
                ((MonthViewHolder) holder).monthText.setText(days.get(position).getMonthKey());
            } else {
                DayViewHolder dayViewHolder = (DayViewHolder) holder;
                dayViewHolder.dayText.setText(days.get(position).getLabel());
                // The caption is hidden first, and every branch below sets both colors, because a
                // recycled holder keeps whatever its previous cell set.
                dayViewHolder.checkText.setVisibility(View.GONE);
                final CalendarDay calendarDay = days.get(position);
                if (calendarDay.getState() == CalendarDay.STATE_START || calendarDay.getState() == CalendarDay.STATE_END
                        || calendarDay.getState() == CalendarDay.STATE_SAME_DAY) {

                    dayViewHolder.itemView.setBackgroundColor(0xFFC0111D);
                    dayViewHolder.dayText.setTextColor(0xFFFFFFFF);
                    dayViewHolder.checkText.setVisibility(View.VISIBLE);
                    if (calendarDay.getState() == CalendarDay.STATE_START) {
                        dayViewHolder.checkText.setText("开始");
                    } else if (calendarDay.getState() == CalendarDay.STATE_END) {
                        dayViewHolder.checkText.setText("结束");
                    } else {
                        dayViewHolder.checkText.setText("开始-结束");
                    }
                } else if (calendarDay.getState() == CalendarDay.STATE_NONE && (calendarDay.getWeekDay() == Calendar.SUNDAY || calendarDay.getWeekDay() == Calendar.SATURDAY)) {
                    dayViewHolder.itemView.setBackgroundColor(0xFFFFFFFF);
                    dayViewHolder.dayText.setTextColor(0xFFE1001D);
                } else if (calendarDay.getState() == CalendarDay.STATE_IN_RANGE) {
                    dayViewHolder.itemView.setBackgroundColor(0x50C0111D);
                    dayViewHolder.dayText.setTextColor(0xFFFFFFFF);

                } else if (calendarDay.getState() == CalendarDay.STATE_DISABLED) {
                    // A fully transparent text color hides a disabled day's number while the cell
                    // keeps its place in the grid.
                    dayViewHolder.dayText.setTextColor(0x00000000);
                    dayViewHolder.itemView.setBackgroundColor(0xFFFFFFFF);
                } else {
                    // Past days get a different text color from today and future days; padding
                    // cells keep the STATUS_FUTURE default but have no text to show.
                    if (calendarDay.getDayStatus() == CalendarDay.STATUS_PAST) {
                        dayViewHolder.dayText.setTextColor(0xFF999999);
                        dayViewHolder.itemView.setBackgroundColor(0xFFFFFFFF);
                    } else {
                        dayViewHolder.itemView.setBackgroundColor(0xFFFFFFFF);
                        dayViewHolder.dayText.setTextColor(0xFF000000);
                    }
                }

            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            // viewType is the itemType returned by getItemViewType.
            if (viewType == CalendarDay.TYPE_DAY) {
                final View view = layoutInflater.inflate(R.layout.item_calendar_day, parent, false);
                final DayViewHolder dayViewHolder = new DayViewHolder(view);
                dayViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // getLayoutPosition is read when the click happens, so it gives the
                            // holder's current place rather than the one it was created for.
                            itemClickListener.onItemClick(v, dayViewHolder.getLayoutPosition());
                        }
                    }
                });
                return dayViewHolder;

            } else {
                if (viewType == CalendarDay.TYPE_MONTH) {
                    final View view = layoutInflater.inflate(R.layout.item_calendar_month, parent, false);
                    final MonthViewHolder monthViewHolder = new MonthViewHolder(view);
                    // Header taps are forwarded as well; selectCalendarDay ignores them.
                    monthViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(v, monthViewHolder.getLayoutPosition());
                            }
                        }
                    });

                    return monthViewHolder;
                }
            }
            return null;
        }


        public class MonthViewHolder extends RecyclerView.ViewHolder {
            public TextView monthText;

            public MonthViewHolder(@NonNull View itemView) {
                super(itemView);
                monthText = itemView.findViewById(R.id.tv_month);
            }
        }

        public class DayViewHolder extends RecyclerView.ViewHolder {
            public TextView dayText, checkText;


            public DayViewHolder(@NonNull View itemView) {
                super(itemView);
                dayText = itemView.findViewById(R.id.tv_day);
                checkText = itemView.findViewById(R.id.tv_check_in_check_out);
            }
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

    }
}
