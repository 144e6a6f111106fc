/*
 * Shows a fixed, non-cancelable clock-in prompt built from the dialog_clock_in layout, with no
 * buttons wired here. The constructor builds the Dialog once; show and dismiss act only while the
 * owning activity exists and is not finishing.
 */
package com.lantavo.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantavo.driver.R;

public class ClockInDialog {

    Dialog dialog;
    Activity activity;

    public ClockInDialog(Activity activity) {
        this.activity = activity;
        dialog = createDialog();
    }

    private Dialog createDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_clock_in, null);
        Dialog dialog = new Dialog(activity, R.style.MyDialogNormal);
        // Neither back press nor a touch outside closes it, so only dismiss() hides it.
        dialog.setCancelable(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void dismiss() {
        // Skipping dismiss on a finishing activity avoids touching a window that is being torn
        // down.
        if (dialog != null && activity != null && !activity.isFinishing()) dialog.dismiss();
    }

    public void show() {
        if (dialog != null && activity != null && !activity.isFinishing()) dialog.show();
    }

}
