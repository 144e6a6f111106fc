/*
 * Base activity adding toolbar-title, toast, loading-dialog and keyboard handling for MVP screens
 * typed by presenter P. Subclasses wire clickable views through findViewWithClick, which routes
 * clicks to the empty onClick they override. dispatchTouchEvent uses isOutsideEditText to hide the
 * soft keyboard when a touch lands outside the focused EditText. onKeyDown turns back on the last
 * remaining MainActivity into a press-twice-to-exit guard tracked by lastBackPressTime. Both
 * setTitle overloads write to a toolbar_title TextView when the layout has one, as well as to the
 * window title.
 */
package com.lantavo.driver.mvp.view.activity;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lantavo.arms.base.MvpActivity;
import com.lantavo.arms.manager.AppManager;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.client.progress.LoadingDelegate;
import com.lantavo.arms.utils.DensityUtil;
import com.lantavo.arms.utils.LogUtils;
import com.lantavo.driver.R;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.dialog.OrderCancelDialog;
import com.lantavo.driver.mvp.model.bean.PushMessageBean;

public abstract class BaseToolbarActivity<P extends BasePresenter> extends MvpActivity<P> implements View.OnClickListener {
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press always shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Created on the first getLoader call and reused for the life of the activity.
     */
    LoadingDialog loadingDialog;

    /**
     * 信息展示
     *
     * @param text
     */
    public void showToast(@NonNull String text) {
        // Logs the text, then shows it using the application context rather than the activity.
        LogUtils.log(text);
        DensityUtil.showToast(getApplication(),text);
    }

    public LoadingDelegate getLoader() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    public void showPushMessage(Activity context, PushMessageBean bean) {
        OrderCancelDialog dialog = new OrderCancelDialog(context, bean);
        dialog.show();
    }

    /**
     * The generic cast lets the caller's variable type pick T. A missing id returns null and
     * registers nothing. With isListener true, clicks go to this activity's onClick, which
     * subclasses override.
     */
    public <T extends View> T findViewWithClick(int resId, boolean isListener) {
        T view = findViewById(resId);
        if (view != null && isListener) {
            view.setOnClickListener(BaseToolbarActivity.this);
        }
        return view;
    }

    /**
     * Compares the touch against the view's window-space box with strict bounds. An EditText at
     * left 100, top 200, 300 wide and 50 high accepts only 100<x<400 and 200<y<250, so a touch at
     * (150, 260) or exactly at x=100 is outside. Null or non-EditText focus returns false, so the
     * keyboard is left alone.
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1];
            int bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) ||
                !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * 信息展示
     *
     * @param id
     */
    public void showToastResId(@NonNull int id) {
        DensityUtil.showToastRes(getApplication(),id);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial finger-down can hide the keyboard; the event is still dispatched
        // normally afterwards, so the tapped view receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        // Events that no view in the window consumed fall to the activity's own onTouchEvent.
        return onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts back only when MainActivity is the sole activity AppManager tracks. A press
        // at t=0 toasts and a second at t=1500 ms calls onBackPressed, while one at t=2500 ms
        // toasts again and restarts the window. Returning true consumes the key either way; all
        // other cases use normal handling.
        if (AppManager.getInstance().getActivityList().size() == 1 && getClass()== MainActivity.class && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_exit), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                this.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setTitle(int titleId) {
        // toolbar_title is optional in a layout; without it only the window title changes.
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        if (toolbar_title != null) {
            toolbar_title.setText(titleId);
        }
        super.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        if (toolbar_title != null) {
            toolbar_title.setText(title);
        }
        super.setTitle(title);
    }
}
