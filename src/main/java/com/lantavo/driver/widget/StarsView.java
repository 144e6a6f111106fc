/*
 * Shows a rating as a row of five star images, centred vertically. setStars parses the text to a
 * number, then fills each slot with one of three images: a full star while the whole part is above
 * the slot index, a partial star in the first slot after it when there is a fraction, and an empty
 * star otherwise.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantavo.arms.utils.DensityUtil;
import com.lantavo.driver.R;

public class StarsView extends LinearLayout {
    public StarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(HORIZONTAL);
    }

    /**
     * Empty, null or unparsable text counts as 0 and gives five empty stars. For example, "3.5"
     * gives s_num 3: slots 0 to 2 are full, slot 3 is partial and slot 4 is empty. "3" leaves slot
     * 3 empty, because 3 is not below 3.0.
     */
    public void setStars(String stars) {
        double stars_num;
        if (!TextUtils.isEmpty(stars)) {
            try {
                stars_num = Double.valueOf(stars.trim());
            } catch (Exception e) {
                stars_num = 0;
            }
        } else {
            stars_num = 0;
        }

        int s_num = (int) stars_num;
        // All five images share one params object with 2 dp margins on each side.
        int margin = DensityUtil.dp2px(getContext(), 2);
        LinearLayout.LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll.setMargins(margin, 0, margin, 0);

        // Replaces the earlier stars with five new images on each call.
        removeAllViews();
        for (int i = 0; i < 5; ++i) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(ll);
            int img;
            if (s_num > i) {
                img = R.drawable.icon_star1;
            } else if (i == s_num && s_num < stars_num) {
                img = R.drawable.icon_star2;
            } else {
                img = R.drawable.icon_star3;
            }
            imageView.setImageResource(img);
            addView(imageView);
        }
    }
}
