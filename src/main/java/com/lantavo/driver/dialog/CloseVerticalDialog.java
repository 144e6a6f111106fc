/*
 * A vertical-layout version of the one-button notice: a title, optional content and an OK button
 * that closes the dialog. The constructor inflates the layout, wires OK to dismiss and builds a
 * dialog that back presses and outside touches cannot close. The content view is hidden until its
 * text becomes non-empty, and a TextWatcher hides it again when the text is emptied. Public
 * getters exist only for the title and the OK button.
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

/**
 * 竖向显示，普通弹窗，只有一个确定按钮
 */
public class CloseVerticalDialog  {
    TextView titleView;   //标题
    TextView contentView; //内容
    TextView okButton;  //确定按钮
    Activity activity;
    Dialog dialog;

    public CloseVerticalDialog(Activity activity) {
        this.activity = activity;
        dialog = createDialog();
    }

    private Dialog createDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_close_vertical, null);
        titleView = view.findViewById(R.id.tv_dialog_title);
        contentView = view.findViewById(R.id.tv_dialog_content);
        okButton = view.findViewById(R.id.btn_dialog_ok);

        // The default OK action closes the dialog; a listener set later through getOkButton
        // replaces it.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseVerticalDialog.this.dismiss();
            }
        });
        Dialog customDialog = new Dialog(activity, R.style.MyDialogNormal);
        customDialog.setCancelable(false);
        customDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        customDialog.setCanceledOnTouchOutside(false);
        // Starts hidden so an empty content area takes no space.
        contentView.setVisibility(View.GONE);
        contentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, text "Hi" gives length 2 and VISIBLE, while empty text gives GONE.
                int vis = contentView.getText().toString().length() > 0 ? View.VISIBLE : View.GONE;
                contentView.setVisibility(vis);
            }
        });
        return customDialog;
    }

    public void dismiss() {
        if (null != dialog && null != activity) {
            // While the activity is finishing, dismiss does nothing.
            if (!activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Replacing this button's click listener removes the built-in dismiss behaviour.
     */
    public TextView getOkButton() {
        return okButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void show() {

        if (null != dialog && null != activity) {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

}
