/*
 * Builds a vertical two-button confirm dialog from dialog_normal_vertical and hands out its title
 * and buttons through getters. Cancel is wired to dismiss here, but OK gets no listener, so
 * callers attach one through getOkButton. The content view starts hidden, and a text watcher shows
 * or hides it as its text changes. Back press and a touch outside cannot close the dialog, and
 * show and dismiss are skipped once the activity is finishing.
 */
package com.lantavo.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavo.driver.R;

public class NormalTwoButtonDialog {

    Dialog dialog;
    Activity activity;
    TextView cancelButton;
    TextView okButton;
    TextView title;
    TextView content;

    public NormalTwoButtonDialog(Activity activity) {
        this.activity = activity;
        dialog = createDialog();
    }

    private Dialog createDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_normal_vertical, null);
        title = view.findViewById(R.id.tv_dialog_title);
        content = view.findViewById(R.id.tv_dialog_content);
        okButton = view.findViewById(R.id.btn_dialog_ok);
        cancelButton = view.findViewById(R.id.btn_dialog_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Dialog dialog = new Dialog(activity, R.style.MyDialogNormal);
        dialog.setCancelable(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        // Hidden from the start because the watcher reacts only to later text changes.
        content.setVisibility(View.GONE);

        // Content is only shown when it has text
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked again after each edit: empty text hides the view and any character shows
                // it.
                if (content.getText().toString().length() > 0)
                    content.setVisibility(View.VISIBLE);
                else
                    content.setVisibility(View.GONE);
            }
        });


        return dialog;
    }

    public void dismiss() {
        if (dialog != null && activity != null && !activity.isFinishing()) dialog.dismiss();
    }

    /**
     * A caller that sets its own listener on this button replaces the default dismiss.
     */
    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getOkButton() {
        return okButton;
    }

    public TextView getTitle() {
        return title;
    }

    public void show() {
        if (dialog != null && activity != null && !activity.isFinishing()) dialog.show();
    }
}
