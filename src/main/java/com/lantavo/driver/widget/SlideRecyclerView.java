/*
 * Lets a RecyclerView row be swiped left to reveal a menu. onInterceptTouchEvent records the
 * touched row, measures its menu, and claims the gesture once the finger moves mainly sideways.
 * onTouchEvent then scrolls that row's contents and, on release, animates it open or closed with
 * the Scroller, which computeScroll advances each frame. A row takes part only as a ViewGroup
 * whose second of exactly two children is the menu. The layout manager must be a
 * LinearLayoutManager. Touching another row closes the one left open.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可侧滑显示菜单的 RecyclerView
 */
public class SlideRecyclerView extends RecyclerView {

    /**
     * The minimum sideways travel, in pixels, before a move counts as a swipe.
     */
    private int touchSlop;

    /**
     * Set once the gesture is claimed as horizontal. onTouchEvent slides the row only while this
     * is true.
     */
    private boolean sliding;

    /**
     * 当前手指触摸中的 itemposition
     */
    private int touchPosition;

    /**
     * 当前正在滑动的 itemView
     */
    private ViewGroup slidingItem;

    private float downX;
    private float downY;

    /**
     * The finger's previous x, so each move scrolls the row by only the step since the last event.
     */
    private float lastX;

    /**
     * The width of the touched row's menu. It is -1 when the row has no two-child menu, and then
     * onTouchEvent ignores moves and the release.
     */
    private int menuWidth;

    /**
     * Reused by findItemPosition so a hit test does not allocate a Rect on every touch.
     */
    private Rect childRect;

    private Scroller scroller;
    private VelocityTracker velocityTracker;

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        scroller = new Scroller(context);
    }

    /**
     * 向velocityTracker添加MotionEvent
     */
    private void addVelocityTracker(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * 回收velocityTracker
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Snaps the row last slid closed at once, without animation.
     */
    public void resetScroll() {
        if (slidingItem != null && slidingItem.getScrollX() != 0) {
            slidingItem.scrollTo(0, 0);
        }
    }

    /**
     * 获取手指触摸点的itemPosition
     */
    public int findItemPosition(int x, int y) {
        final int firstVisiblePos = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        Rect rect = childRect;
        if (rect == null) {
            rect = new Rect();
            childRect = rect;
        }

        final int count = getChildCount();
        // Walks from the last-drawn child so the topmost of overlapping children wins; NO_POSITION
        // when nothing is hit.
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.getHitRect(rect);
                if (rect.contains(x, y)) {
                    // The child index plus the first visible adapter position gives the adapter
                    // position. For example, with position 7 first visible, a hit on child 2
                    // returns 9.
                    return firstVisiblePos + i;
                }
            }
        }

        return NO_POSITION;
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. While the Scroller is animating, this moves the sliding row to the
        // current offset and invalidates to request the next frame.
        if (scroller.computeScrollOffset()) {
            slidingItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // Every intercepted event feeds the tracker so that ACTION_MOVE can read the swipe speed.
        addVelocityTracker(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running open or close animation, leaving the row where it
                // is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                downX = lastX = x;
                downY = y;
                // A swipe begun off the items is not reset in onTouchEvent, so each gesture starts
                // with sliding unset.
                sliding = false;

                int position = findItemPosition(x, y);
                touchPosition = position;
                if (position != NO_POSITION) {
                    View lastSlidingItem = slidingItem;
                    // Converts the adapter position back to a child index. For example, position 9
                    // with 7 first visible gives child 2.
                    slidingItem = (ViewGroup) getChildAt(touchPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());

                    // Closes a different row that was left open, so only one menu shows at a time.
                    if (lastSlidingItem != null && slidingItem != lastSlidingItem && lastSlidingItem.getScrollX() != 0) {
                        lastSlidingItem.scrollTo(0, 0);
                    }

                    if (slidingItem.getChildCount() == 2) {
                        menuWidth = slidingItem.getChildAt(1).getWidth();
                    } else {
                        menuWidth = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Velocity is in pixels per second. A sideways speed above 600 that exceeds the
                // vertical speed claims the gesture even before the finger crosses touchSlop.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                if (Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    sliding = true;
                    return true;
                }
                // Otherwise the drag must cover at least touchSlop and be wider than it is tall.
                // For example, 20 px across and 5 px down with a slop of 16 claims it.
                if (Math.abs(x - downX) >= touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
                    sliding = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // Unclaimed gestures go to RecyclerView, so vertical scrolling and item clicks still work.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Any event not part of a claimed slide on a row closes the row left open, drops the
        // tracker, and falls back to normal RecyclerView handling.
        if (!sliding || touchPosition == NO_POSITION) {
            resetScroll();
            recycleVelocityTracker();
            return super.onTouchEvent(e);
        }

        float x = e.getX();
        addVelocityTracker(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (menuWidth != -1) {
                    // A finger moving left gives a positive step, which scrolls the row's contents
                    // left to expose the menu.
                    float moved = lastX - x;
                    // The step is applied only if the new offset stays above 0 and at most
                    // menuWidth. A step that would overshoot is skipped whole, not clamped.
                    if (slidingItem.getScrollX() + moved <= menuWidth && slidingItem.getScrollX() + moved > 0) {
                        slidingItem.scrollBy((int) moved, 0);
                    }
                    lastX = x;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (menuWidth != -1) {
                    final int offsetX = slidingItem.getScrollX();
                    int distanceX, duration;
                    velocityTracker.computeCurrentVelocity(1000);
                    // A leftward fling faster than 600 px/s opens the menu fully, and a rightward
                    // one at 600 or more closes it. A slower release opens when at least half the
                    // menu shows. The duration in ms equals the distance in px. For example, with
                    // menuWidth 200 and offset 120, a slow release scrolls 80 px over 80 ms.
                    if (velocityTracker.getXVelocity() < -600) {
                        distanceX = menuWidth - offsetX;
                        duration = Math.abs(menuWidth - offsetX);
                    } else if (velocityTracker.getXVelocity() >= 600) {
                        distanceX = -offsetX;
                        duration = Math.abs(offsetX);
                    } else {
                        if (offsetX >= menuWidth / 2) {
                            distanceX = menuWidth - offsetX;
                            duration = Math.abs(menuWidth - offsetX);
                        } else {
                            distanceX = -offsetX;
                            duration = Math.abs(offsetX);
                        }
                    }
                    scroller.startScroll(offsetX, 0, distanceX, 0, duration);
                    invalidate();
                }
                // Clears the gesture state so the next touch starts fresh. slidingItem is kept so
                // the next down event or resetScroll can close it.
                menuWidth = -1;
                sliding = false;
                touchPosition = NO_POSITION;
                recycleVelocityTracker();
                break;

            default:
                break;
        }
        // Consumes every event of a claimed slide so that RecyclerView does not also scroll the
        // list.
        return true;
    }
}
