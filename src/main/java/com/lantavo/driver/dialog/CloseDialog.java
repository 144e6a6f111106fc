/*
 * Shows a notice with a title, optional content text and one OK button that closes it. The
 * constructor builds the dialog, and callers fill in text through the getters before calling show.
 * The content view starts hidden. A TextWatcher shows it when its text becomes non-empty and hides
 * it again when the text is cleared, so setting text through getContentView controls its
 * visibility. Back presses and outside touches do not close the dialog.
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
 * 普通弹窗，只有一个确定按钮
 */
public class CloseDialog  {
    TextView titleView;   //标题
    TextView contentView; //内容
    TextView okButton;  //确定按钮
    Activity activity;
    Dialog dialog;

    public CloseDialog(Activity activity) {
        this.activity = activity;
        dialog = createDialog();
    }

    private Dialog createDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_close, null);
        titleView = view.findViewById(R.id.tv_dialog_title);
        contentView = view.findViewById(R.id.tv_dialog_content);
        okButton = view.findViewById(R.id.btn_dialog_ok);

        // This default closes the dialog; a listener set later through getOkButton replaces it,
        // and that listener must then call dismiss itself.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDialog.this.dismiss();
            }
        });
        Dialog customDialog = new Dialog(activity, R.style.MyDialogNormal);
        customDialog.setCancelable(false);
        customDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        customDialog.setCanceledOnTouchOutside(false);
        // Hidden until text arrives; the watcher below keeps the visibility in step with the text.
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
                // For example, setText("") gives length 0 and GONE, while setText("Done") gives
                // length 4 and VISIBLE.
                int vis = contentView.getText().toString().length() > 0 ? View.VISIBLE : View.GONE;
                contentView.setVisibility(vis);
            }
        });
        return customDialog;
    }

    public void dismiss() {
        if (null != dialog && null != activity) {
            // While the activity is finishing, the dismiss call is skipped.
            if (!activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Setting a click listener on this button replaces the built-in dismiss handler.
     */
    public TextView getOkButton() {
        return okButton;
    }


    public TextView getContentView() {
        return contentView;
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
