/*
 * Supplies the loading indicator that LoadingDelegate asks for, as a transparent, wrap-content
 * dialog from dialog_loading. An anonymous Dialog subclass copies every setCancelable call into
 * the outer cancelable field so its back-press handler can read it. A back press always cancels
 * the dialog, and when the dialog is non-cancelable the press is also passed to the activity. show
 * and dismiss are skipped once the activity is finishing.
 */
package com.lantavo.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantavo.arms.client.progress.LoadingDelegate;
import com.lantavo.driver.R;

public class LoadingDialog implements LoadingDelegate {

    Dialog dialog;
    Activity activity;

    /**
     * Kept in step with the inner dialog by the setCancelable override; starts false.
     */
    boolean cancelable;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        dialog = createDialog();
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    public Dialog createDialog() {

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        Dialog dialog = new Dialog(activity, R.style.MyDialogTrans) {
            @Override
            public void onBackPressed() {
                // Calls cancel directly instead of super.onBackPressed, so the dialog closes even
                // while setCancelable(false) is in force.
                cancel();
                // A non-cancelable loading dialog passes the back press on to the activity
                if (!cancelable && activity != null) {
                    activity.onBackPressed();
                }
            }

            @Override
            public void setCancelable(boolean cancelable) {
                super.setCancelable(cancelable);
                LoadingDialog.this.cancelable = cancelable;
            }
        };
        // Goes through the override, so the outer cancelable flag is false as well.
        dialog.setCancelable(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void dismiss() {
        if (dialog != null && activity != null && !activity.isFinishing()) dialog.dismiss();
    }

    public void show() {
        if (dialog != null && activity != null && !activity.isFinishing()) dialog.show();
    }
}
