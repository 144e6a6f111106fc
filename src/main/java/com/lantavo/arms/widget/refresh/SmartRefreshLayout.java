/*
 * Turns vertical drags on a FrameLayout's first child into refresh and load-more triggers.
 * onInterceptTouchEvent takes over the gesture once pullOf sees a drag past the touch slop toward
 * an edge the child cannot scroll past. onTouchEvent then shifts the child by half the drag and,
 * on release past triggerDistance, calls refresh or loadMore. The touch path and the RecyclerView
 * scroll listener share the refreshing, loading and noMoreData flags, and only the finish and
 * reset methods clear them.
 */
package com.lantavo.arms.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.arms.widget.refresh.api.RefreshLayout;
import com.lantavo.arms.widget.refresh.listener.OnLoadMoreListener;
import com.lantavo.arms.widget.refresh.listener.OnRefreshListener;

/**
 * Wraps one scrolling child. Pulling down at its top calls onRefresh; pulling up at its end, or
 * scrolling a RecyclerView to its end, calls onLoadMore. Each stays running until its finish call,
 * and load-more stays off after finishLoadMoreWithNoMoreData until resetNoMoreData.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private final int touchSlop;
    /**
     * 60dp in pixels, the drag a release must reach to trigger; for example 180px at density 3.
     */
    private final float triggerDistance;
    private float downY;
    /**
     * Direction of the current gesture: 1 when pulling down, -1 when pulling up, 0 when none is
     * recognised yet; reset on each ACTION_DOWN.
     */
    private int pull;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    public void resetNoMoreData() {
        noMoreData = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is checked, and only after inflation, so content added later gets
        // no scroll listener.
        if (content() instanceof RecyclerView) {
            ((RecyclerView) content()).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // A positive dy scrolls toward the end; once there is no room left, loadMore
                    // fires, and its loading flag stops repeats until finishLoadMore.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pull = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pull = pullOf(event.getY() - downY);
        }
        // Intercepting only once a pull is recognised leaves taps and ordinary scrolls to the
        // child.
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    pull = pullOf(dy);
                }
                if (pull != 0 && content() != null) {
                    // Moves the child by half the drag, clamped so that dragging back past the
                    // start does not move it the other way; dragging down 100px shifts it 50px.
                    content().setTranslationY(pull > 0 ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content() != null) {
                    content().setTranslationY(0);
                }
                // Only ACTION_UP can trigger; ACTION_CANCEL just snaps the child back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pull > 0 && dy >= triggerDistance) {
                    refresh();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && pull < 0 && -dy >= triggerDistance) {
                    loadMore();
                }
                pull = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 1 for a pull down at the top, -1 for a pull up at the end, 0 otherwise.
     */
    private int pullOf(float dy) {
        View content = content();
        // canScrollVertically(-1) being false means the child is at its top; a missing child
        // counts as being at both edges.
        if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -touchSlop && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void refresh() {
        if (!refreshing && onRefreshListener != null) {
            refreshing = true;
            onRefreshListener.onRefresh(this);
        }
    }

    private void loadMore() {
        // Load-more is blocked while a refresh runs, but a running load-more does not block
        // refresh.
        if (!loading && !refreshing && !noMoreData && onLoadMoreListener != null) {
            loading = true;
            onLoadMoreListener.onLoadMore(this);
        }
    }
}
