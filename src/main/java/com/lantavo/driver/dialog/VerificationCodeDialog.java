/*
 * Collects a code from the user in one of two modes, chosen from message and detail. When both are
 * empty, a VerifyEditText is shown under a fixed styled prompt; otherwise a plain EditText is
 * shown under the message text. OK passes the trimmed input to VerificationListener and dismisses
 * only when dismissOnConfirm is set, and every dismissal clears both inputs. resetInput clears the
 * active input and brings the keyboard up again, so it needs initViews to have run and the dialog
 * to be showing.
 */
package com.lantavo.driver.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantavo.arms.utils.DensityUtil;
import com.lantavo.driver.R;
import com.lantavo.driver.dialog.base.PaddedDialog;
import com.lantavo.driver.navigation.StyledText;
import com.lantavo.driver.widget.VerifyEditText;

/**
 * @explain 验证码对话框
 */
public class VerificationCodeDialog extends PaddedDialog {

    /**
     * Used only in code mode, when message and detail are both empty.
     */
    private VerifyEditText codeInput;

    /**
     * Used when message or detail is non-empty.
     */
    private EditText bankInput;
    private VerificationListener listener;
    /**
     * When false, OK leaves the dialog open after the callback and the caller must close it.
     */
    private boolean dismissOnConfirm;
    private String message;
    private String detail;

    public VerificationCodeDialog(@NonNull Context context, boolean dismissOnConfirm, VerificationListener listener, String message, String detail) {
        super(context);
        setCanceledOnTouchOutside(false);

        this.listener = listener;
        this.dismissOnConfirm = dismissOnConfirm;
        this.message = message;
        this.detail = detail;
    }


    @Override
    public void initViews(Bundle savedInstanceState) {

        bankInput = findViewById(R.id.verifyEditText_bank);
        codeInput = findViewById(R.id.verifyEditText);
        CharSequence text;
        TextView tvContent = findViewById(R.id.tv_dialog_content);

        // The same test picks the mode in the click handler, the IME setup and resetInput, so all
        // four must stay in step.
        if (TextUtils.isEmpty(this.message) && TextUtils.isEmpty(detail)) {
            codeInput.setVisibility(View.VISIBLE);
            bankInput.setVisibility(View.GONE);
            text = StyledText.newBuilder(context.getString(R.string.verification_tips1), context)
                    .append(context.getString(R.string.verification_tips2)).setForegroundColor(0xffc01b1d)
                    .append(context.getString(R.string.verification_tips3))
                    .append(context.getString(R.string.verification_tips4)).setForegroundColor(0xffc01b1d)
                    .append(context.getString(R.string.verification_tips5))
                    .build();

        } else {
            codeInput.setVisibility(View.GONE);
            bankInput.setVisibility(View.VISIBLE);
            // Only message is displayed; detail affects the mode but is never shown.
            text = message;
        }
        tvContent.setText(text);

        Button okButton = findViewById(R.id.btn_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(message) && TextUtils.isEmpty(detail)) {
                    String content = codeInput.getContent().trim();
                    // Fewer than six characters after trimming shows a toast and leaves the dialog
                    // open.
                    if (content.length() < 6) {

                        DensityUtil.showToastRes(context, R.string.verification_tips_erro);
                        return;
                    }
                    // Without a listener nothing is submitted and the dialog stays open.
                    if (null == listener) {
                        return;
                    }
                    listener.onCodeSubmit(content);
                    if (!dismissOnConfirm) {
                        return;
                    }
                    dismiss();
                } else {

                    // This mode has no length check, so an empty string can be submitted.
                    String content = bankInput.getText().toString().trim();
                    if (null == listener) {
                        return;
                    }
                    listener.onCodeSubmit(content);

                    if (!dismissOnConfirm) {
                        return;
                    }

                    dismiss();
                }

            }
        });
        Button cancelButton = findViewById(R.id.btn_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Clears both fields on every dismiss, so showing the same instance again starts empty.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                codeInput.clearContent();
                bankInput.getText().clear();
            }
        });


        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(detail)) {
            codeInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            codeInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Uses the untrimmed length and requires exactly six, which is stricter
                        // than the OK check; returning true consumes the action so the keyboard
                        // stays up.
                        if (codeInput.getContent().length() != 6) {

                            DensityUtil.showToastRes(context, R.string.verification_tips_erro);

                            return true;
                        }
                        // Reuses the OK path so the listener and dismiss rules stay the same.
                        okButton.performClick();
                    }

                    // Also returned after performClick, so the default Done handling still runs.
                    return false;
                }
            });
        } else {
            // Only sets the Done key; pressing it falls through to the default handling and
            // submits nothing.
            bankInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }


    }

    @Override
    protected int getHorizontalPadding() {
        // 20 dp of side padding, converted to pixels.
        return DensityUtil.dp2px(context, 20.0F);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_verification_code;
    }

    /**
     * 清空输入框，并显示键盘
     */
    public void resetInput() {
        // Does nothing if the dialog is not showing or initViews has not run yet.
        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(detail)) {
            if (codeInput != null && isShowing()) {
                codeInput.clearContent();
                // Clears at once but asks for the keyboard only 500 ms later.
                codeInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        codeInput.showKeyboard();
                    }
                }, 500);
            }
        } else {
            if (bankInput != null && isShowing()) {
                bankInput.getText().clear();
                bankInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Makes the field focusable first, since requestFocus fails on a view that
                        // cannot take focus.
                        bankInput.setFocusable(true);
                        bankInput.setFocusableInTouchMode(true);
                        bankInput.requestFocus();

                        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // SHOW_IMPLICIT requests the keyboard without forcing it, so the system
                        // may decline.
                        inputManager.showSoftInput(bankInput, InputMethodManager.SHOW_IMPLICIT);

                    }
                }, 500);
            }

        }

    }


    public interface VerificationListener {
        /**
         * 提交验证码回调
         */
        void onCodeSubmit(String code);
    }
}
