/*
 * Shows this frame layout as a floating window over its Activity and lets the user drag it around.
 * show(x, y) measures the view, records x as the home position, adds the window through the
 * Activity's WindowManager and installs a touch listener that moves the window while a finger is
 * down. On release the window snaps back to the home x, its y is clamped to the screen, and
 * restoreTask is posted to reapply the home x 500 ms later. The listener and restoreTask share
 * dragState and layoutParams, and dismiss() removes the window together with any pending restore.
 */
package com.lantavo.driver.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lantavo.arms.utils.DensityUtil;

public class DraggableView extends FrameLayout {


    private int defaultWidth = 100;
    private int defaultHeight = 100;
    private boolean pendingHide = false;
    /**
     * Null until show() sets it to this view; restoreTask returns early while it is null.
     */
    private ViewGroup floatView;    // 悬浮的视图
    private LayoutInflater inflater;  // 布局加载器
    private WindowManager windowManager;    // 定义一个windowManger
    /**
     * Created by show() and changed by both the touch listener and restoreTask; a change to x or y
     * only takes effect after updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;

    private int screenWidth;
    private int screenHeight;
    /**
     * Filled from the first measure in show() and kept afterwards, because show() only sets them
     * while they are 0; they also become the window's size.
     */
    private int viewHeight;
    private int viewWidth;
    private int dragState = 0; //未在拖动：0， 正在拖动：1
    private int gravityMode = 0;
    Context context;

    /**
     * The context must be an Activity, since show() and restoreTask cast getContext() to Activity.
     */
    public DraggableView(@NonNull Context context) {
        super(context);
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    Handler handler = new Handler();
    Runnable restoreTask = new Runnable() {
        @Override
        public void run() {
            // 自动靠边
            if(context==null || ((Activity)context).isFinishing() || floatView == null) {
                return;
            }
            // dragState is 0 only while no finger is down, so a restore never pulls the window out
            // from under an active drag.
            if (isDraggable() && dragState == 0) {
                int[] location = new int[2];
                floatView.getLocationOnScreen(location);
                // Puts the view back at homeX. This runs 500 ms after show() and 500 ms after each
                // release, unless dismiss() comes first.
                layoutParams.x = homeX;
                windowManager.updateViewLayout(floatView, layoutParams);
            }
        }
    };

    private int homeX;// 原点位置x，松手后回到此位置
    private int dragBoundX;
    /**
     * Needs viewWidth already measured. The screen height read here is the lower bound for the y
     * clamp on release.
     */
    private void initScreenBounds(int x) {
        screenWidth = DensityUtil.getScreenWidth((Activity) context);
        screenHeight = DensityUtil.getScreenHeight((Activity) context);
        dragBoundX = viewWidth * 1;
        homeX = x;
    }

    private boolean isDraggable() {
        return true;
    }

    /**
     * Reads the context here rather than in the constructor, so the view must already hold its
     * Activity context when this is called.
     */
    public void show(int x, int y) {
        this.context = getContext();
        windowManager = ((Activity) context).getWindowManager();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View drag = this;
        floatView = this;   // 添加悬浮框
        // 悬浮框的真实长和宽
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        floatView.measure(w, h);
        if (viewHeight == 0) {
            viewHeight = floatView.getMeasuredHeight();
        }
        if (viewWidth == 0) {
            viewWidth = floatView.getMeasuredWidth();
        }

        // 设置位置
        initScreenBounds(x);
        // 定义悬浮框布局参数
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        // With LEFT|TOP gravity, x and y are offsets of the window's top-left corner from the
        // top-left of the screen, which the drag and clamp arithmetic relies on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;  //调整悬浮窗位置
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;  // 设置悬浮框窗口类型
        // The window never takes key focus, lets touches outside its bounds reach the windows
        // behind it, may be placed partly off screen and is told about outside touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // 半透明格式
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.x = x;// 原点位置
        layoutParams.y = y;
        windowManager.addView(floatView, layoutParams);  // 显示悬浮框
        // 对挂件实现了拖动事件
        drag.setOnTouchListener(new View.OnTouchListener() {
            // 悬浮球 所需成员变量
            int startLayoutX;
            // Per-gesture state: the window position when the press began and the finger's offset
            // inside the view at ACTION_DOWN.
            int startLayoutY;
            float touchDownX, touchDownY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // x,y是触点相对当前view的位置
                float x = event.getX();
                float y = event.getY();
                // dragState is 0 before each press, so the start position is captured on
                // ACTION_DOWN and stays fixed for the rest of the gesture.
                if (dragState == 0) {
                    startLayoutX = layoutParams.x;
                    startLayoutY = layoutParams.y;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 获取相对view的坐标，即以此view左上角为原点
                        touchDownX = x;
                        touchDownY = y;
                        dragState = 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isDraggable()) {
                            // getrawX是触摸位置相对于屏幕的坐标，而event.getx是相对于view的位置。
                            layoutParams.x = layoutParams.x + (int) (x - touchDownX)/3;
                            layoutParams.y = layoutParams.y + (int) (y - touchDownY)/3;
                            dragState = 1;
                            // 更新悬浮窗控件布局
                            windowManager.updateViewLayout(floatView, layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // 每次松手恢复状态
                        int nowX = layoutParams.x;
                        int nowY = layoutParams.y;
                        // 自动靠边
                        if (isDraggable()) {
                            // 自动靠边
                            int targetX = layoutParams.x;
                            int targetY = layoutParams.y;

                            // 回到原点位置
                            targetX = homeX;
                            // 自动靠上下
                            if (nowY < 0) {
                                targetY = 0;
                            } else if (nowY > (screenHeight - viewHeight)) {
                                targetY = screenHeight - viewHeight;
                            }
                            // y is clamped to the range 0 to screenHeight - viewHeight: with a
                            // 1920 px screen and a 120 px view, a release at y 1850 lands at 1800.
                            // x returns to homeX.
                            layoutParams.x = targetX;
                            layoutParams.y = targetY;
                            windowManager.updateViewLayout(floatView, layoutParams);
                        }
                        dragState = 0;
                        // The earlier restore is cancelled first so only one stays pending; the
                        // new one fires 500 ms after this release.
                        handler.removeCallbacks(restoreTask);
                        handler.postDelayed(restoreTask, 500);
                        // A release more than 5 px from the start on either axis returns true,
                        // which keeps it from the view's own onTouchEvent, so a drag is not also
                        // taken as a tap.
                        if(Math.abs(startLayoutX-nowX) > 5 || Math.abs(startLayoutY-nowY) > 5){
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
        // The first restore fires 500 ms after the window is added.
        handler.postDelayed(restoreTask, 500);
    }





    public void dismiss() {
        if(windowManager != null) {
            // windowManager is set only by show(), so calling this earlier does nothing. A pending
            // restore is dropped, as it would update the removed view.
            handler.removeCallbacks(restoreTask);
            windowManager.removeViewImmediate(floatView);
        }
    }


}
