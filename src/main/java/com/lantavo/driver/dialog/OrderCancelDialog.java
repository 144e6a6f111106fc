/*
 * Shows an order-cancellation notice built from a PushMessageBean, with a single OK button that
 * dismisses it. The content text is put together once in the constructor, so later changes to the
 * message do not show. Back press and a touch outside do not close it, and show and dismiss are
 * skipped once the activity is finishing.
 */
package com.lantavo.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavo.driver.R;
import com.lantavo.driver.mvp.model.bean.PushMessageBean;

public class OrderCancelDialog {

    PushMessageBean message;
    Dialog dialog;
    Activity activity;
    TextView okButton;
    TextView title;
    TextView content;

    public OrderCancelDialog(Activity activity, PushMessageBean message) {
        this.activity = activity;
        this.message = message;
        dialog = createDialog();
    }

    private Dialog createDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_order_cancel, null);
        title = view.findViewById(R.id.tv_dialog_title);
        content = view.findViewById(R.id.tv_dialog_content);
        okButton = view.findViewById(R.id.btn_dialog_ok);

        // message must be non-null. The text starts with the service time and adds up and down,
        // each on its own line, only when non-empty; e.g. up "A" with an empty down gives
        // serviceTime, a newline, then "A".
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(message.getServiceTime());
        if (!TextUtils.isEmpty(message.getUp())) {
            stringBuilder.append("\n").append(message.getUp());
        }
        if (!TextUtils.isEmpty(message.getDown())) {
            stringBuilder.append("\n").append(message.getDown());
        }
        content.setText(stringBuilder);
        Dialog dialog = new Dialog(activity, R.style.MyDialogNormal);
        dialog.setCancelable(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    public void dismiss() {
        if (dialog != null && activity != null && !activity.isFinishing()) dialog.dismiss();
    }

    public void show() {
        if (dialog != null && activity != null && !activity.isFinishing()) dialog.show();
    }
}
