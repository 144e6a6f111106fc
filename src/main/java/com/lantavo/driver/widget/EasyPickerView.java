/*
 * A vertical wheel picker that draws dataList around one selected row, enlarging and brightening
 * text near the middle. A drag sets scrollOffset; on release, the wheel either flings through the
 * Scroller, driven by computeScroll, or snaps at once, and a tap in the top or bottom third steps
 * one item. While moving, updateScroll turns the pixel offset into whole items crossed
 * (scrollIndex) and reports onScrolling. settleScroll rounds to the nearest item, folds it into
 * selectedIndex, reports onItemSelected and zeroes the scroll state. wrapIndex maps an index back
 * into the list, either looping or clamping.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.lantavo.driver.R;

import java.util.ArrayList;
import java.util.List;

public class EasyPickerView extends View {
    private Scroller scroller;
    private ScrollListener listener;
    private int selectedIndex;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private float minAlpha;
    private float maxTextWidth;
    private float scaleFactor;
    private int visibleCount;
    private int centerX;
    private int centerY;
    /**
     * Pixel offset of the current drag or animation from the selected row; positive values move
     * content down and select lower indices.
     */
    private float scrollOffset;
    private float downY;
    private List<String> dataList = new ArrayList<>(0);
    private boolean isDragging = false;
    private int minFlingVelocity;
    /**
     * Offset at the moment a fling starts; the Scroller's own Y starts at 0, so computeScroll adds
     * this to continue from where the finger let go.
     */
    private float flingBase;
    private int maxFlingVelocity;
    private int itemHeight;
    private int itemSpacing;
    private int textSize;
    private int textColor;
    private TextPaint textPaint;
    private boolean isLooping;
    private Paint.FontMetrics fontMetrics;
    private int contentWidth;
    private int contentHeight;
    /**
     * Whole items crossed by the current offset, truncated toward zero; onDraw subtracts it from
     * selectedIndex to choose rows.
     */
    private int scrollIndex;
    private float snapDelta;

    public EasyPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化接收的参数
        final Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.EasyPickerView, defStyleAttr, 0);
        textSize = a.getDimensionPixelSize(R.styleable.EasyPickerView_epvTextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textColor = a.getColor(R.styleable.EasyPickerView_epvTextColor, Color.BLACK);
        itemSpacing = a.getDimensionPixelSize(R.styleable.EasyPickerView_epvTextPadding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        scaleFactor = a.getFloat(R.styleable.EasyPickerView_epvTextMaxScale, 2);
        minAlpha = a.getFloat(R.styleable.EasyPickerView_epvTextMinAlpha, 0.4f);
        isLooping = a.getBoolean(R.styleable.EasyPickerView_epvLoop, true);
        visibleCount = a.getInteger(R.styleable.EasyPickerView_epvCount, 3);
        a.recycle();

        // 初始化相关变量
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        fontMetrics = textPaint.getFontMetrics();
        // 每个item的高度 = 文字高度
        itemHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void settleScroll() {
        // Example with a stride of 60: an offset of 100 has scrollIndex 1 and remainder 40. That
        // is past half a stride, so scrollIndex becomes 2 and selectedIndex moves back by 2,
        // wrapped. snapDelta is then 120 - 100 = 20. Java's % keeps the offset's sign, so a
        // remainder of -40 steps the other way.
        int stride = itemHeight + itemSpacing;

        float target = scrollOffset % stride;
        if (target > stride * 0.5f) {
            scrollIndex++;
        } else if (target < stride * -0.5f) {
            scrollIndex--;
        }

        selectedIndex = wrapIndex(-scrollIndex);

        snapDelta = scrollIndex * stride - scrollOffset;
        scrollOffset += snapDelta;

        if (listener != null) {
            listener.onItemSelected(selectedIndex);
        }
        // Zeroing offset, flingBase and scrollIndex leaves selectedIndex alone to describe the
        // position, which onDraw and getCurIndex rely on.
        resetScroll();

        postInvalidate();
    }

    /**
     * Returns selectedIndex + move mapped into the list. Looping over 5 items: -2 becomes -1, then
     * -1 % 5 + 4 = 3, and 7 becomes 7 % 5 = 2. Without looping, -2 clamps to 0 and 7 clamps to 4.
     */
    private int wrapIndex(int move) {
        int toIndex = selectedIndex + move;
        // An empty list has nothing to loop over and is clamped like a non-looping one.
        if (isLooping && dataList.size() > 0) {
            // 位置循环
            if (toIndex < 0) {
                toIndex++;
                toIndex = toIndex % dataList.size() + dataList.size() - 1;
            } else if (toIndex > dataList.size() - 1) {
                toIndex = toIndex % dataList.size();
            }
        } else {
            if (toIndex < 0) {
                toIndex = 0;
            } else if (toIndex > dataList.size() - 1) {
                toIndex = dataList.size() - 1;
            }
        }
        return toIndex;

    }

    private void updateScroll() {
        int stride = itemHeight + itemSpacing;
        // The cast truncates toward zero, so with a stride of 60 an offset of 100 counts one item
        // and -100 counts minus one.
        int fromIndex = (int) (scrollOffset / stride);
        // Without looping, a drag past either end settles at once instead of showing empty rows.
        if (!isLooping) {
            int toIndex = selectedIndex - fromIndex;
            if (toIndex < 0 || toIndex >= dataList.size()) {
                settleScroll();
                return;
            }
        }
        // onScrolling fires only when the item count changes, not on every pixel.
        if (scrollIndex != fromIndex) {
            scrollIndex = fromIndex;
            if (listener != null) {
                listener.onScrolling(wrapIndex(-scrollIndex));
            }
        }

        postInvalidate();
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int getScrollYVelocity() {
        // Units of 1000 give pixels per second, capped at maxFlingVelocity; the tracker exists
        // because onTouchEvent feeds it before this is called.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        return (int) velocityTracker.getYVelocity();
    }

    private void resetScroll() {
        scrollOffset = 0;
        flingBase = 0;
        scrollIndex = 0;
        snapDelta = 0;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Scroller positions start at 0, so flingBase is added; once the animation has
            // finished, the wheel snaps and resets instead of updating.
            scrollOffset = flingBase + scroller.getCurrY();
            if (!scroller.isFinished()) {
                updateScroll();
            } else {
                settleScroll();
            }
        }
    }

    /**
     * 滚动几条item
     *
     * @param move 条数
     */
    public void scrollByItems(int move) {
        scrollToIndex(wrapIndex(move));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops parents such as scroll views from taking over vertical drags meant for the wheel.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 滚动到指定位置
     *
     * @param toIndex 要滚动到的位置索引
     */
    public void scrollToIndex(int toIndex) {
        // Out-of-range targets and the already selected index are ignored.
        if (toIndex < 0 || toIndex >= dataList.size()) {
            return;
        }

        if (selectedIndex == toIndex) {
            return;
        }

        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        // Settling first stops any fling, zeroes flingBase, snaps to a whole item and reports it
        // to the listener, so the animation below starts from offset 0.
        settleScroll();

        int scrollHeight = itemHeight + itemSpacing;
        int moveHeight;
        // A positive height moves toward lower indices, matching the sign used in settleScroll.
        if (!isLooping) {
            moveHeight = (selectedIndex - toIndex) * scrollHeight;
        } else {
            // Looping takes the shorter way round. With 10 items, going from 1 to 8 gives dist -7,
            // direct a = 7 strides and wrapped b = 3 strides. moveHeight is therefore +3 strides,
            // passing through 0 and 9.
            int dist = selectedIndex - toIndex;
            int a = Math.abs(dist) * scrollHeight;
            int b = (dataList.size() - Math.abs(dist)) * scrollHeight;

            if (dist > 0) {
                moveHeight = a < b ? a : -b;
            } else {
                moveHeight = a < b ? -a : b;
            }
        }

        // A 500 ms animation that computeScroll advances after the invalidate.
        scroller.startScroll(0, 0, 0, moveHeight, 500);
        invalidate();
    }

    /**
     * 获取当前选中item的位置索引
     *
     * @return index
     */
    public int getCurIndex() {
        // After a settle scrollIndex is 0, so this equals selectedIndex; during a drag it is the
        // item the offset has reached.
        return wrapIndex(-scrollIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        // 在中轴线上绘制出内容的区域
        canvas.clipRect(centerX - contentWidth / 2,
                centerY - contentHeight / 2,
                centerX + contentWidth / 2,
                centerY + contentHeight / 2);
        int listSize = dataList.size();
        int stride = itemHeight + itemSpacing;
        // One extra row on each side, for example 5 rows for visibleCount 3, so rows sliding in
        // under the clip are already drawn.
        int drawCount = visibleCount / 2 + 1;
        for (int i = -drawCount; i <= drawCount; i++) {
            // Same wrap as wrapIndex when looping; without looping, indices past the ends are
            // skipped and those rows stay blank.
            int index = selectedIndex - scrollIndex + i;
            if (isLooping) {
                //  位置循环
                if (index < 0) {
                    index++;
                    index = index % dataList.size() + dataList.size() - 1;
                } else if (index > dataList.size() - 1) {
                    index = index % dataList.size();
                }
            }
            if (index < 0 || index >= listSize) {
                continue;
            }

            // Only the remainder of the offset shifts rows, because whole items are already
            // counted in scrollIndex.
            int drawY = (int) (centerY + i * stride + scrollOffset % stride);
            // 计算偏移量
            float offset = 1.0f - 1.0f * Math.abs(drawY - centerY) / stride;
            // Worked example with stride 60, scaleFactor 2 and minAlpha 0.4: a row 30px from the
            // center gets offset 0.5, scale 1.5 and alpha 0.4 + 0.6 × 0.5 = 0.7. Rows a full
            // stride or more away stay at scale 1 and minAlpha.
            float scale = offset * (scaleFactor - 1) + 1;
            if (scale < 1) {
                scale = 1;
            }
            float alpha = minAlpha;
            // 当放大因子为1时,会导致除为0的异常
            if (scaleFactor != 1) {
                alpha = (minAlpha + (1 - minAlpha) * ((scale - 1) / (scaleFactor - 1)));
            }
            // 设置文字大小
            textPaint.setTextSize(textSize * scale);
            textPaint.setAlpha((int) (alpha * 255f));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

            // The baseline is shifted by half of ascent plus descent so glyphs are centred
            // vertically on drawY, and the measured width centres them on centerX.
            String str = dataList.get(index);
            // 开始绘制
            float baseLineY = drawY - (fontMetrics.ascent + fontMetrics.descent) / 2f;

            float textWidth = textPaint.measureText(str);
            canvas.drawText(str, centerX - textWidth / 2f, baseLineY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure width, 全部显示文本内容
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;

        // The width reserves the widest item at full scaleFactor so the enlarged centre row fits;
        // an exact spec overrides it.
        contentWidth = (int) (maxTextWidth * scaleFactor + getPaddingLeft() + getPaddingRight());
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            width = contentWidth;
        }

        // measure height
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;

        // contentHeight:可见item的总高度
        contentHeight = itemHeight * visibleCount + (itemSpacing * visibleCount);

        // contentHeight is visibleCount rows of itemHeight plus spacing, e.g. 3 × (40 + 20) = 180;
        // padding is added only when the spec is not exact.
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            height = contentHeight + getPaddingTop() + getPaddingBottom();
        }
        // The center comes from the measured size, so an exact spec larger than the content
        // centres the wheel within it.
        centerX = width / 2;
        centerY = height / 2;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        int yVelocity;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching during a fling stops it and snaps to the nearest item before a new drag
                // begins.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    settleScroll();
                }
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the down point; scrolling starts once it exceeds
                // touchSlop, and after that every move counts.
                scrollOffset = event.getY() - downY;
                if (isDragging || Math.abs(scrollOffset) > touchSlop) {
                    isDragging = true;
                    updateScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The velocity is damped to two thirds; below the minimum fling speed the wheel
                // snaps at once.
                yVelocity = getScrollYVelocity() * 2 / 3;
                if (Math.abs(yVelocity) > minFlingVelocity) {
                    flingBase = scrollOffset;
                    scroller.fling(0, 0, 0, yVelocity, 0, 0,
                            -Integer.MAX_VALUE, Integer.MAX_VALUE);

                    invalidate();
                } else {
                    settleScroll();
                }
                // A tap with no drag steps one item: a press in the top third of contentHeight
                // selects the previous item, and a press in the bottom third selects the next.
                if (!isDragging) {
                    if (downY < contentHeight / 3) {
                        scrollByItems(-1);
                    } else if (downY > contentHeight * 2 / 3) {
                        scrollByItems(1);
                    }
                }
                isDragging = false;
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    public void setDataList(List<String> data) {
        dataList.clear();
        // The entries are copied into the view's own list, so later changes to the caller's list
        // have no effect.
        if (data != null) {
            dataList.addAll(data);
        }
        maxTextWidth = 0;
        if (data != null && data.size() > 0) {
            // 找出最宽的Item的宽度
            for (int i = 0, size = data.size(); i < size; i++) {
                float measureText = textPaint.measureText(data.get(i));
                maxTextWidth = measureText > maxTextWidth ? measureText : maxTextWidth;
            }
            // selectedIndex returns to 0 only for a non-empty list; an empty one keeps the old
            // value.
            selectedIndex = 0;
        }
        // Layout is requested because the measured width depends on maxTextWidth.
        requestLayout();
        invalidate();
    }

    public void setOnScrollChangedListener(ScrollListener listener) {
        this.listener = listener;
    }

    /**
     * onItemSelected reports the index after each snap; onScrolling reports the item reached while
     * a drag or animation crosses item boundaries.
     */
    public interface ScrollListener {

        void onItemSelected(int index);

        void onScrolling(int index);
    }
}
