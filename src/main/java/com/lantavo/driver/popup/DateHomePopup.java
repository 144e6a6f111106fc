/*
 * Bottom sheet of date shortcuts (all, today, tomorrow, the day after) shown over a dim overlay
 * that covers the parent view. A tap reports a date range from DateUtils and the tapped text to
 * the listener, then closes the sheet.
 */
package com.lantavo.driver.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavo.driver.R;
import com.lantavo.driver.navigation.DateUtils;

public class DateHomePopup implements View.OnClickListener {
    Context context;
    AnchoredPopupWindow popup;

    OnDateSelectedListener listener;

    public DateHomePopup(Context context) {
        this.context = context;
        // context is assigned first because createContentView inflates with it.
        popup = new AnchoredPopupWindow(createContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        // Together with setFocusable, a background lets outside touches and the back key close the
        // popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.popwindow_bottom_anim);
    }

    private View createContentView() {
        View view = View.inflate(context, R.layout.pw_date_home, null);
        view.findViewById(R.id.tv_all).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_today).setOnClickListener(this);
        view.findViewById(R.id.tv_tomorrow).setOnClickListener(this);
        view.findViewById(R.id.tv_after_tomorrow).setOnClickListener(this);
        return view;
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the overlay animation, color and anchors on every show, then uses the parent's own
     * rectangle as the overlay area, so earlier anchors never carry over.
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
        // Every listed option falls through to dismiss whether or not a listener is set; an
        // unknown id returns and leaves the popup open.
        switch (v.getId()) {
            case R.id.tv_all:
                if (listener != null) {
                    // A null start and a null end stand for no date limit.
                    listener.onDateSelected(new String[] {null, null}, ((TextView) v).getText().toString());
                }
                break;
            case R.id.tv_today:
                if (listener != null) {
                    listener.onDateSelected(DateUtils.getTodayRange(), ((TextView) v).getText().toString());
                }
                break;
            case R.id.tv_tomorrow:
                if (listener != null) {
                    listener.onDateSelected(DateUtils.getTomorrowRange(), ((TextView) v).getText().toString());
                }
                break;
            case R.id.tv_after_tomorrow:
                if (listener != null) {
                    listener.onDateSelected(DateUtils.getPlus2DayRange(), ((TextView) v).getText().toString());
                }
                break;
            case R.id.tv_cancel:
                break;
            default:
                return;
        }
        popup.dismiss();
    }

    /**
     * range holds the start and end strings, both null for all dates; label is the tapped option's
     * text.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(String[] range, String label);
    }
}
