/*
 * A horizontally scrolling row of text tabs with at most one shown as selected. setTabs rebuilds
 * the row from a string array. onClick, fired by any tab, moves the selection and reports the
 * tab's index to the OnSelectListener. Selection is shown through the selected state, which drives
 * the color selector, and by a 16 sp text size against 14 sp for the other tabs.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavo.arms.utils.DensityUtil;
import com.lantavo.driver.R;

/**
 * Every tab routes its click back to this view.
 */
public class MyScrollTab extends HorizontalScrollView implements View.OnClickListener{

    Context context;
    LinearLayout container;

    public MyScrollTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    /**
     * This must run before any tab is clicked, since onClick reads container. A selected value
     * outside 0 to items.length-1 leaves every tab unselected at 14 sp.
     */
    public void setTabs(String[] items, int selected){
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        // Clears the previous row so repeated calls do not stack containers, since a
        // HorizontalScrollView holds a single direct child.
        removeAllViews();

        container=new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.TOP);

        final int count=items.length;
        // d is one dp in pixels. That gives 16 dp of side padding per tab and a 3 dp gap above the
        // underline drawable.
        int d= DensityUtil.dp2px(context,1);
        for(int i=0;i<count;i++){
            MyTextView tv=new MyTextView(context);
            tv.setText(items[i]);
            tv.setTextColor(getResources().getColorStateList(R.color.selector_date_text));
            tv.setPadding(16*d,0,16*d,0);
            tv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,getResources().getDrawable(R.drawable.line_date));
            tv.setCompoundDrawablePadding(d*3);
            container.addView(tv);

            // The tag holds the tab's index, which matches its child index in container, so
            // onClick can use it with getChildAt.
            tv.setTag(i);
            tv.setOnClickListener(this);

            if(i==selected) {
                tv.setSelected(true);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                tv.setSelected(false);
            }
        }

        addView(container);
    }


    @Override
    public void onClick(View view) {
        int pos= (int) view.getTag();
        int count=container.getChildCount();

        for (int i=0;i<count;i++){
            TextView tv= (TextView) container.getChildAt(i);
            float s=14;
            if(i==pos){
                tv.setSelected(true);
                s=16;
            }else{
                tv.setSelected(false);
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,s);
        }
        // The listener is optional. With none set, a click only changes the tab visuals.
        if(listener!=null){
            listener.onSelect(pos);
        }
    }

    OnSelectListener listener;
    public interface OnSelectListener{
        void onSelect(int pos);
    }

    public void setOnSelectListener(OnSelectListener listener){
        this.listener=listener;
    }
}
