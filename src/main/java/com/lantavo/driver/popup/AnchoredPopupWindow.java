/*
 * PopupWindow that also puts a dimming overlay window behind itself, clipped to a rectangle
 * bounded by anchor views. The set*Anchor methods measure an anchor's window position into the
 * left, top, right and bottom edges and keep the anchor by weak reference. showAsDropDown and
 * showAtLocation re-measure any edge still at 0, add the overlay through the WindowManager with
 * those bounds, and only then show the popup. dismiss removes the overlay again, and clearAnchors
 * restores full-screen edges between uses.
 */
package com.lantavo.driver.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.lantavo.driver.R;

import java.lang.ref.WeakReference;

public class AnchoredPopupWindow extends PopupWindow {
    /**
     * Scratch buffer reused by every anchor measurement to hold getLocationInWindow results.
     */
    private final int[] location = new int[2];
    private int screenWidth;
    private int screenHeight;

    /**
     * Weak, so the popup does not keep anchor views alive; a collected anchor is skipped when
     * edges are re-measured.
     */
    private WeakReference<View> topAnchor, bottomAnchor, leftAnchor, rightAnchor, fullAnchor;
    private WindowManager windowManager;
    private View overlay;

    /**
     * Overlay edges in window pixels; resetBounds sets them to 0, 0, screen width and screen
     * height.
     */
    private int left, top, right, bottom;

    /**
     * -1 means no overlay animation was chosen, so getAnimationStyle falls back to the dark popup
     * animation.
     */
    private int animationStyle = -1;

    public AnchoredPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);

        DisplayMetrics metrics;
        // With a null content view no window manager or overlay is created, and showOverlay and
        // setOverlayColor then add or change nothing.
        if (contentView != null) {
            windowManager = (WindowManager) contentView.getContext().getSystemService(Context.WINDOW_SERVICE);
            overlay = new View(contentView.getContext());
            overlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            overlay.setBackgroundColor(Color.parseColor("#a0000000"));
            metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            // Edges start at the screen's, so a side with no anchor stays open to the screen edge.
            resetBounds();
        }
    }

    /**
     * Right, left, top and bottom are re-measured first and the full anchor last, so a full anchor
     * that re-applies overwrites all four edges.
     */
    private void applyAnchors() {
        applyRightAnchor();
        applyLeftAnchor();
        applyTopAnchor();
        applyBottomAnchor();
        applyFullAnchor();
    }

    /**
     * Re-measures only while bottom is 0; after resetBounds bottom is the screen height, so any
     * measured nonzero edge is kept.
     */
    private void applyBottomAnchor() {
        View anchor = null;
        if (bottomAnchor != null && (anchor = bottomAnchor.get()) != null && bottom == 0) {
            setBottomAnchor(anchor);
        }
    }

    private void applyTopAnchor() {
        View anchor = null;
        if (topAnchor != null && (anchor = topAnchor.get()) != null && top == 0) {
            setTopAnchor(anchor);
        }
    }

    private void applyFullAnchor() {
        View anchor = null;
        // Re-applies when either right or bottom is 0, and then replaces all four edges with the
        // anchor's rectangle.
        if (fullAnchor != null && (anchor = fullAnchor.get()) != null && (right == 0 || bottom == 0)) {
            setFullAnchor(anchor);
        }
    }

    private void applyRightAnchor() {
        View anchor = null;
        if (rightAnchor != null && (anchor = rightAnchor.get()) != null && right == 0) {
            setRightAnchor(anchor);
        }
    }

    private void applyLeftAnchor() {
        View anchor = null;
        if (leftAnchor != null && (anchor = leftAnchor.get()) != null && left == 0) {
            setLeftAnchor(anchor);
        }
    }

    public int getAnimationStyle() {
        return animationStyle == -1 ? R.style.DarkPopWindowAnimation : animationStyle;
    }

    /**
     * Turns edges into an origin and a size: left 0, right 1080, top 200 and bottom 1920 give x 0,
     * y 200, width 1080 and height 1720.
     */
    private void applyBounds(LayoutParams container) {
        container.x = left;
        container.y = top;
        container.width = right - left;
        container.height = bottom - top;
    }

    // Clears the focus/touch related flags (and split touch on SDK >= 11), then makes the overlay non-focusable and non-touchable.
    private int buildFlags(int oldFlags) {
        return (oldFlags & (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? -8815129 : -426521)) | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    private LayoutParams createLayoutParams(IBinder windowToken) {
        LayoutParams p = new LayoutParams();
        // Top-left gravity makes x and y offsets from the window's corner; applyBounds later
        // replaces the MATCH_PARENT sizes.
        p.gravity = Gravity.START | Gravity.TOP;
        p.width = LayoutParams.MATCH_PARENT;
        p.height = LayoutParams.MATCH_PARENT;
        p.format = PixelFormat.TRANSLUCENT;
        p.flags = buildFlags(p.flags);
        // A sub-window type attached by token to the anchor's window.
        p.type = LayoutParams.LAST_SUB_WINDOW;
        p.token = windowToken;
        p.softInputMode = LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
        return p;
    }

    private boolean overlayShown = false;

    private void showOverlay(View anchor) {
        // Skips when the overlay is already added or the popup is already showing, so repeated
        // show calls never add the same overlay view twice.
        if (overlayShown || isShowing()) {
            return;
        }
        if (getContentView() == null) {
            return;
        }
        // Edges still at 0 are re-measured from live anchors before the bounds are copied into the
        // window params.
        applyAnchors();
        if (overlay != null) {
            LayoutParams p = createLayoutParams(anchor.getWindowToken());
            applyBounds(p);
            p.windowAnimations = getAnimationStyle();
            windowManager.addView(overlay, p);
            overlayShown = true;
        }
    }

    @Override
    public void dismiss() {
        // The popup is dismissed first; the overlay is then removed synchronously and the flag is
        // cleared so the next show adds it again.
        super.dismiss();
        if (overlay != null && overlayShown) {
            windowManager.removeViewImmediate(overlay);
            overlayShown = false;
        }
    }

    /**
     * 基于{@code anchorView}绑定此PopupWindow底部边界。
     */
    public void setBottomAnchor(View anchorView) {
        bottomAnchor = new WeakReference<>(anchorView);
        anchorView.getLocationInWindow(location);
        // The overlay ends at the anchor's top edge, so an anchor at y 1700 gives bottom 1700.
        bottom = location[1];
    }

    /**
     * 基于{@code anchorView}绑定此PopupWindow顶部边界。
     */
    public void setTopAnchor(View anchorView) {
        topAnchor = new WeakReference<>(anchorView);
        anchorView.getLocationInWindow(location);
        // The overlay starts below the anchor, so y 100 with a height of 56 gives top 156.
        top = location[1] + anchorView.getHeight();
    }

    public void resetBounds() {
        left = 0;
        top = 0;
        right = screenWidth;
        bottom = screenHeight;
    }

    /**
     * 基于{@code anchorView}绑定此PopupWindow左侧边界。
     */
    public void setLeftAnchor(View anchorView) {
        leftAnchor = new WeakReference<>(anchorView);
        anchorView.getLocationInWindow(location);
        // The overlay starts at the anchor's right edge, so x 0 with a width of 120 gives left
        // 120.
        left = location[0] + anchorView.getWidth();
    }

    /**
     * 以{@code anchorView}所占区域作为此PopupWindow遮罩的边界。
     */
    public void setFullAnchor(View anchorView) {
        fullAnchor = new WeakReference<>(anchorView);
        anchorView.getLocationInWindow(location);
        // All four edges come from the anchor's own rectangle in window coordinates.
        left = location[0];
        top = location[1];
        right = location[0] + anchorView.getWidth();
        bottom = location[1] + anchorView.getHeight();
    }

    /**
     * 基于{@code anchorView}绑定此PopupWindow右侧边界。
     */
    public void setRightAnchor(View anchorView) {
        rightAnchor = new WeakReference<>(anchorView);
        anchorView.getLocationInWindow(location);
        // The overlay ends at the anchor's left edge.
        right = location[0];
    }

    /**
     * Drops every anchor as well as restoring full-screen edges, so applyAnchors has nothing to
     * re-measure on the next show.
     */
    public void clearAnchors() {
        resetBounds();
        if (leftAnchor != null) {
            leftAnchor.clear();
        }
        if (rightAnchor != null) {
            rightAnchor.clear();
        }
        if (topAnchor != null) {
            topAnchor.clear();
        }
        if (bottomAnchor != null) {
            bottomAnchor.clear();
        }
        if (fullAnchor != null) {
            fullAnchor.clear();
        }

        leftAnchor = rightAnchor = topAnchor = bottomAnchor = fullAnchor = null;
    }

    /**
     * 设置此PopupWindow 的{@code overlay}颜色。
     */
    public void setOverlayColor(int color) {
        if (overlay != null) {
            overlay.setBackgroundColor(color);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        // The overlay is added with the anchor's window token before the popup itself is shown.
        showOverlay(anchor);
        super.showAsDropDown(anchor, xOff, yOff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The parent's window token is used for the overlay, added before the popup is shown.
        showOverlay(parent);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 设置遮罩层的窗口动画，-1 表示使用默认动画。
     */
    public void setWindowAnimation(int animationStyle) {
        this.animationStyle = animationStyle;
    }
}
