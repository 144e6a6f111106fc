/*
 * Lets the user pick a date range in a full-screen dialog and reports the result through
 * DateRangeListener. Each call to show builds a new FullScreenDialog, and its initViews wires the
 * calendar and the buttons. The calendar's range callback stores the picked dates in this object's
 * startDate and endDate. The confirm button passes those dates on only when the listener and both
 * dates are set. The close button reports a null range, and every dismissal clears the calendar's
 * selection. Call setListener before show, because the close button invokes the listener directly.
 */
package com.lantavo.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavo.driver.R;
import com.lantavo.driver.dialog.base.FullScreenDialog;
import com.lantavo.driver.widget.calendar.RangeCalendar;

import java.util.Date;

/**
 * 日期范围选择弹窗
 */
public class CalendarDialog {
    /**
     * Replaced by a fresh dialog on every call to show.
     */
    Dialog dialog;
    Activity activity;
    String title;
    Date startDate;
    Date endDate;
    /**
     * Assigned inside initViews, so it stays null until a dialog has been built and its views set
     * up.
     */
    RangeCalendar calendar;
    DateRangeListener listener;

    public CalendarDialog(Activity activity) {
        this.activity = activity;
    }

    private Dialog createDialog() {
        return new FullScreenDialog(activity) {
            @Override
            public void initViews(Bundle savedInstanceState) {
                ImageView close = findViewById(R.id.iv_close);
                TextView tvTitle = findViewById(R.id.tv_title);
                TextView tvSure = findViewById(R.id.tv_sure);
                calendar = findViewById(R.id.rangeCalendar);

                // A null title keeps whatever text the layout defines.
                if (null != title) {
                    tvTitle.setText(title);
                }
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports null for both ends so callers can tell a closed dialog from a
                        // confirmed range.
                        listener.onRangeSelected(null, null);
                        dismiss();
                    }
                });
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both ends must be chosen and a listener set; otherwise a toast appears
                        // and the dialog stays open.
                        if (listener != null && startDate != null && endDate != null) {
                            listener.onRangeSelected(startDate, endDate);
                            dismiss();
                        } else {
                            Toast.makeText(activity, R.string.toast_calendar_range_erro, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                calendar.setOnDateSelected(new RangeCalendar.OnRangeSelectedListener() {
                    @Override
                    public void onRangeSelected(Date start, Date end) {
                        // Only selections made while the dialog is on screen are stored; callbacks
                        // arriving after dismissal leave startDate and endDate unchanged.
                        if (isShowing()) {
                            startDate = start;
                            endDate = end;
                        }
                    }
                });

                this.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Clears only the calendar widget; startDate and endDate keep their values
                        // into the next show.
                        calendar.clearSelection();
                    }
                });

            }

            @Override
            public int getLayoutId(Bundle savedInstanceState) {
                return R.layout.dialog_calendar;
            }
        };
    }

    public void setListener(DateRangeListener listener) {
        this.listener = listener;
    }

    public void show(Date startDate, Date endDate) {
        dialog = createDialog();
        if (null != dialog && null != activity) {
            if (!activity.isFinishing()) {
                dialog.show();
                // calendar is only found in initViews, so this guards the case where it has not
                // been assigned yet.
                if (calendar != null) {
                    // Preselects the given range after show, once the calendar view has been
                    // looked up.
                    calendar.selectDateRange(startDate, endDate);
                }
            }
        }
    }

    /**
     * Receives the confirmed range, or null and null when the user closes the dialog.
     */
    public interface DateRangeListener {
        public void onRangeSelected(Date startDate, Date endDate);
    }
}
