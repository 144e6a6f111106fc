/*
 * Builds an empty-state placeholder in code: an image above a small grey caption, stacked
 * vertically and centred horizontally under 100 dp of top padding. The constructor builds it
 * through initView(), and setEmptyText() replaces the caption and returns this view for chaining.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavo.arms.utils.DensityUtil;
import com.lantavo.driver.R;

public class EmptyView extends LinearLayout {
    public EmptyView(Context context) {
        super(context);
        initView();
    }
    TextView emptyText;
    private void initView(){
        // One dp in pixels, used to scale the 3 dp gap above the caption and the 100 dp top
        // padding.
        int dp = DensityUtil.dp2px(getContext(), 1);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        removeAllViews();
        setOrientation(VERTICAL);  // 设置为垂直排列
        setGravity(Gravity.CENTER_HORIZONTAL); // 设置居中对齐

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.empty);

        emptyText = new MyTextView(getContext());
        emptyText.setText(R.string.empty_des);
        emptyText.setTextColor(0xFF666666);
        emptyText.setPadding(0, 3*dp, 0, 0);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        emptyText.setGravity(Gravity.CENTER_HORIZONTAL);

        addView(imageView);
        addView(emptyText);
        setPadding(0, 100 * dp, 0, 0);

        // addView gave each child LinearLayout.LayoutParams, so these casts hold and the gravity
        // changes apply to the children already added.
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout.LayoutParams emptyTextParams = (LinearLayout.LayoutParams) emptyText.getLayoutParams();
        emptyTextParams.gravity = Gravity.CENTER_HORIZONTAL;
    }
    public EmptyView setEmptyText(String text){
        if (emptyText!=null){
            emptyText.setText(text);
        }
        return this;
    }
}
