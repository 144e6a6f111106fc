/*
 * Shows a result message with an icon and a single OK button, in a dialog that back presses and
 * outside touches cannot close. The constructor inflates the layout and builds the dialog at once,
 * so setTitle, setIcon and setOkListener can be chained before show. The OK button does nothing
 * until setOkListener gives it a listener. Closing the dialog is left to that listener or to a
 * call to dismiss.
 */
package com.lantavo.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavo.driver.R;

/**
 * 认证结果弹窗
 */
public class CheckResultDialog  {
    TextView titleView;   //标题
    ImageView iconView;
    TextView okButton;  //确定按钮
    Activity activity;
    Dialog dialog;

    public CheckResultDialog(Activity activity) {
        this.activity = activity;
        // Building the dialog here makes the view fields usable as soon as the constructor
        // returns.
        dialog = createDialog();
    }

    private Dialog createDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_check_result, null);
        titleView = view.findViewById(R.id.tv_content);
        okButton = view.findViewById(R.id.btn_ok);
        iconView = view.findViewById(R.id.iv_icon);

        Dialog customDialog = new Dialog(activity, R.style.MyDialogNormal);
        // Together with setCanceledOnTouchOutside(false), this leaves dismiss() as the only way to
        // close the dialog.
        customDialog.setCancelable(false);
        customDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        customDialog.setCanceledOnTouchOutside(false);
        return customDialog;
    }

    /**
     * Skipped once the activity is destroyed; show is skipped while it is finishing.
     */
    public void dismiss() {
        if (null != dialog && null != activity) {
            if (!activity.isDestroyed()) {
                dialog.dismiss();
            }
        }
    }

    //设置标题
    public CheckResultDialog setTitle(String title) {
        // Returns this so the setters can be chained, for example
        // setTitle(...).setIcon(...).show().
        titleView.setText(title);
        return this;
    }

    //设置图标
    public CheckResultDialog setIcon(int icon) {
        iconView.setImageResource(icon);
        return this;
    }

    /**
     * Replaces any earlier listener, and nothing dismisses the dialog on its own.
     */
    public CheckResultDialog setOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
        return this;
    }

    public void show() {
        if (null != dialog && null != activity) {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

}
