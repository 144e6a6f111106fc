/*
 * Builds a chain of progress steps from StepBean records, inflating one step_view_item row per
 * step, each with its own top and bottom connector lines. A step counts as done when its time text
 * is longer than two characters, and once any step is done, every later step is drawn as done too.
 * setDate rebuilds the rows on every call, and any exception while building hides the whole view.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantavo.driver.R;
import com.lantavo.driver.mvp.model.bean.StepBean;

import java.util.List;

public class StepView extends LinearLayout {
    public StepView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(List<StepBean> list) {
        removeAllViews();
        // Shows the view again in case an earlier failed call hid it.
        setVisibility(VISIBLE);

        if (list != null) {
            try {
                if (list.size() > 0) {
                    boolean iscompleted = false;
                    for (int i = 0; i < list.size(); i++) {
                        StepBean preInfo = null;
                        if (i > 0) {
                            preInfo = list.get(i - 1);
                        }
                        StepBean info = list.get(i);

                        View view = View.inflate(getContext(), R.layout.step_view_item, null);
                        View topline = view.findViewById(R.id.line_top);
                        View bottomline = view.findViewById(R.id.line_bottom);
                        ImageView ivStep = view.findViewById(R.id.iv_icon);
                        TextView tvName = view.findViewById(R.id.tv_name);
                        TextView tvDate = view.findViewById(R.id.tv_date);

                        tvName.setText(info.getName());
                        tvDate.setText(TextUtils.isEmpty(info.getTime()) ? "-" : info.getTime());
                        // The first row drops its top line and the last row drops its bottom line,
                        // so the chain ends at the outer steps. A single step drops both.
                        if (i == 0) {
                            topline.setVisibility(GONE);
                        }
                        if (i == list.size() - 1) {
                            bottomline.setVisibility(GONE);
                        }
                        // Done rows get the red icon and a red bottom line. The top line turns red
                        // only when the previous step's time has at least two characters.
                        // Otherwise the top line is grey and the name turns red, which applies to
                        // the first step whenever it is done.
                        if (iscompleted || (info.getTime() != null && info.getTime().length() > 2)) {
                            ivStep.setImageResource(R.drawable.ico_step_red);
                            bottomline.setBackgroundColor(0xFFCD1723);
                            if (preInfo != null
                                    && preInfo.getTime() != null
                                    && preInfo.getTime().length() >= 2) {
                                topline.setBackgroundColor(0xFFCD1723);
                            } else {
                                topline.setBackgroundColor(0xFFD8D8D8);
                                tvName.setTextColor(0xFFCD1723);
                            }
                            iscompleted = true;
                        } else {
                            // Undone rows get a grey name, grey icon and grey bottom line, and
                            // their top line keeps the color the layout gives it.
                            tvName.setTextColor(0xFFBFBFBF);
                            ivStep.setImageResource(R.drawable.ico_step_gray);
                            bottomline.setBackgroundColor(0xFFD8D8D8);
                        }
                        addView(view);
                    }
                }
            } catch (Exception e) {
                setVisibility(GONE);
            }
        }
    }
}
