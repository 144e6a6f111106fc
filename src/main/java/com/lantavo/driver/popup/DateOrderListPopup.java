/*
 * Bottom sheet offering all dates or a calendar-picked range, shown like the home date sheet over
 * a dim overlay on the parent. Results go to the listener as a start and an end Date.
 */
package com.lantavo.driver.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lantavo.driver.R;
import com.lantavo.driver.dialog.CalendarDialog;

import java.util.Date;

public class DateOrderListPopup implements View.OnClickListener {
    Activity activity;
    AnchoredPopupWindow popup;

    OnOrderDateRangeListener listener;

    public DateOrderListPopup(Activity activity) {
        this.activity = activity;
        // activity is set first because createContentView inflates with it.
        popup = new AnchoredPopupWindow(createContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.popwindow_bottom_anim);
    }

    private View createContentView() {
        View view = View.inflate(activity, R.layout.pw_date_orderlist, null);
        view.findViewById(R.id.tv_all).setOnClickListener(this);
        view.findViewById(R.id.tv_choose_date).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return view;
    }

    public void setListener(OnOrderDateRangeListener listener) {
        this.listener = listener;
    }

    /**
     * Clears earlier anchors and overlays exactly the parent's area before showing the sheet at
     * the bottom.
     */
    public void show(View parent) {
        popup.setWindowAnimation(-1);
        popup.setOverlayColor(Color.parseColor("#80000000"));
        popup.clearAnchors();
        popup.setFullAnchor(parent);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                if (listener != null) {
                    // Two nulls mean no date range limit.
                    listener.onDateRangeSelected(null, null);
                }
                break;
            case R.id.tv_cancel:
                break;
            case R.id.tv_choose_date:
                {
                    // The sheet stays open while the calendar is showing; the callback below
                    // closes it.
                    CalendarDialog dialog = new CalendarDialog(activity);
                    dialog.setListener(new CalendarDialog.DateRangeListener() {
                        @Override
                        public void onRangeSelected(Date start, Date end) {
                            // The range is forwarded only when both ends were picked, but the
                            // sheet is dismissed either way.
                            if (listener != null && start != null && end != null) {
                                listener.onDateRangeSelected(start, end);
                            }
                            popup.dismiss();
                        }
                    });
                    dialog.show(null, null);
                    // Returns instead of breaking, so the dismiss below does not close the sheet
                    // before the calendar reports back.
                    return;
                }
            default:
                return;
        }
        popup.dismiss();
    }

    public interface OnOrderDateRangeListener {
        void onDateRangeSelected(Date start, Date end);
    }
}
