/*
 * Draws a pinned month title over the top of the calendar list. It takes the month from whichever
 * cell is first on screen and slides the title up as the next month's header row reaches the top.
 * It depends on RangeCalendar.CalendarAdapter and reads its days list by adapter position.
 */
package com.lantavo.driver.widget.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    Paint backgroundPaint, textPaint, dividerPaint;

    public StickyHeaderDecoration() {

        //背景
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#ffffff"));
        backgroundPaint.setStyle(Paint.Style.FILL);
        //文字
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#000000"));
        textPaint.setAntiAlias(true);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(Color.parseColor("#dddddd"));

    }


    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);


        if (parent.getChildCount() <= 0) {
            return;
        }
        final float scale = parent.getContext().getResources().getDisplayMetrics().density;

        // Header height of 35dp and text size of 15dp are converted to pixels with rounding; at
        // density 2 the header is 70px tall.
        final int dpHeight = (int) (35 * scale + 0.5f);
        final RangeCalendar.CalendarAdapter adapter = (RangeCalendar.CalendarAdapter) parent.getAdapter();
        final View topChild = parent.getChildAt(0);
        final CalendarDay calendarDay = adapter.days.get(parent.getChildAdapterPosition(topChild));
        // Works for day and padding cells as well, since each one carries its month key.
        String headerLabel = calendarDay.getMonthKey();
        int nextHeaderTop = 0;
        // Stays the pinned month when no header cell is visible, so nothing pushes it.
        String nextHeaderLabel = headerLabel;
        // Finds the first month header among the visible children, in top-to-bottom order.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (CalendarDay.TYPE_MONTH == holder.getItemViewType()) {

                nextHeaderTop = child.getTop();
                final CalendarDay nextHeaderDay = adapter.days.get(parent.getChildAdapterPosition(child));
                nextHeaderLabel = nextHeaderDay.getMonthKey();
                break;
            }
        }

        //下一个月份标题靠近顶部时把当前标题向上推
        int offset = 0;
        // Pushes only when that header is for another month and overlaps the pinned area. At
        // density 2, a header with its top at 50px gives an offset of 20, so the band spans -20 to
        // 50 and the text moves up 20. If the top child is itself a header, both labels match and
        // nothing moves.
        if (!nextHeaderLabel.equals(headerLabel) && nextHeaderTop < dpHeight) {
            offset = dpHeight - nextHeaderTop;
        }

        //绘制背景
        c.drawRect(parent.getLeft(), 0 - offset, parent.getRight(), dpHeight - offset, backgroundPaint);
        //绘制头部文字
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * scale + 0.5f);
        c.drawText(headerLabel, parent.getRight() / 2, dpHeight / 2 - offset, textPaint);


    }

}
