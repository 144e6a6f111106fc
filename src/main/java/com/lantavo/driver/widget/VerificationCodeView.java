/*
 * Collects a six-digit code through six one-character number fields in a row. Typing a digit moves
 * focus to the next field, delete in an empty field moves back and clears the field before it, and
 * a long press fills all six fields from a code found in the clipboard text. After each text
 * change, paste or setCode() the fields are joined, and the listener gets the code once the joined
 * text is six characters long.
 */
package com.lantavo.driver.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lantavo.driver.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerificationCodeView extends LinearLayout {
    /**
     * Six fields; the loops, the index < 5 check and the length checks in the paste and setCode
     * paths all assume this count.
     */
    private EditText[] codeInputs = new EditText[6];
    private OnCodeCompleteListener listener;

    public interface OnCodeCompleteListener {
        void onComplete(String code);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 6; i++) {
            codeInputs[i] = new EditText(getContext());
            // Each field is a 50 dp square with 5 dp on each side, so the row needs 360 dp of
            // width.
            LinearLayout.LayoutParams params = new LayoutParams(
                    dpToPx(50), dpToPx(50));
            params.setMargins(dpToPx(5), 0, dpToPx(5), 0);
            codeInputs[i].setLayoutParams(params);
            codeInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            codeInputs[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            codeInputs[i].setBackgroundResource(R.drawable.edittext_bg); // 设置背景
            // Holds each field to one character, so the joined text is six characters long only
            // when every field has one.
            codeInputs[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            final int index = i;
            codeInputs[i].addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Focus moves forward only when this field now holds a character and is not
                    // the last; the last field (index 5) keeps focus.
                    if (s.length() == 1 && index < 5) {
                        codeInputs[index + 1].requestFocus();
                    } else if (s.length() == 0) {
                    }
                    checkComplete();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // 监听删除键事件
            codeInputs[i].setOnKeyListener((v, keyCode, event) -> handleBackspace(index, v, keyCode, event));
            // 监听长按事件用于快速填充
            codeInputs[i].setOnLongClickListener(v -> pasteFromClipboard(v));
            addView(codeInputs[i]);
        }
    }

    // dp转px
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Truncates rather than rounds: at density 2.625, 5 dp gives 13.125, stored as 13 px.
        return (int) (dp * density);
    }

    // 长按时从剪贴板快速填充
    private boolean pasteFromClipboard(View v) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first clip item is read. Text that gives no code, or a code that is not exactly
        // six digits, leaves the fields alone and returns false, so the long press is not
        // consumed.
        if (clipboard.hasPrimaryClip()) {
            CharSequence clipboardText = clipboard.getPrimaryClip().getItemAt(0).getText();
            String code = clipboardText == null ? null : extractCode(clipboardText.toString());
            // extractCode returns 4 to 8 digits, so a 4-digit code it finds is still rejected
            // here.
            if (code != null && code.matches("\\d+") && code.length() == 6) {
                for (int i = 0; i < 6; i++) {
                    codeInputs[i].setText(String.valueOf(code.charAt(i)));
                }
                checkComplete();
                return true;
            }
        }
        return false;
    }

    // 处理删除键事件
    private boolean handleBackspace(int index, View v, int keyCode, KeyEvent event) {
        // Only the key-down of delete is handled; the key-up and other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Delete in a non-empty field is left to the EditText, which removes its own
            // character; only an empty field after the first moves back.
            if (codeInputs[index].getText().length() == 0 && index > 0) {
                // 如果当前输入框为空，焦点向前移动
                codeInputs[index - 1].requestFocus();
                codeInputs[index - 1].setText(""); // 清空前一个输入框的内容
                return true;
            }
        }
        return false;
    }

    private String extractCode(String message) {
        // Tries three patterns in order and returns the first hit: digits after 验证码 with optional
        // colons or spaces, then digits after 是, then any standalone run of 4 to 8 digits. For
        // text with 订单 12345678 before 验证码是 482913, the first pattern fails because 是 follows 验证码,
        // the second returns 482913, and the third would have returned 12345678. A run longer than
        // 8 after either keyword yields its first 8 digits.
        Pattern pattern = Pattern.compile("验证码[：: ]*(\\d{4,8})");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) return matcher.group(1);
        pattern = Pattern.compile("是[：: ]*(\\d{4,8})");
        matcher = pattern.matcher(message);
        if (matcher.find()) return matcher.group(1);
        pattern = Pattern.compile("\\b\\d{4,8}\\b");
        matcher = pattern.matcher(message);
        if (matcher.find()) return matcher.group();
        return null;
    }

    /**
     * Each field holds at most one character, so a joined length of 6 means all six are filled;
     * with no listener set nothing is reported.
     */
    private void checkComplete() {
        StringBuilder code = new StringBuilder();
        for (EditText input : codeInputs) {
            code.append(input.getText().toString());
        }
        if (code.length() == 6 && listener != null) {
            listener.onComplete(code.toString());
        }
    }

    public void setOnCodeCompleteListener(OnCodeCompleteListener listener) {
        this.listener = listener;
    }

    // 如果需要手动设置验证码值
    public void setCode(String code) {
        // Anything other than exactly six ASCII digits, null included, is ignored and leaves the
        // current fields as they are.
        if (code != null && code.matches("\\d+") && code.length() == 6) {
            for (int i = 0; i < 6; i++) {
                codeInputs[i].setText(String.valueOf(code.charAt(i)));
            }
            checkComplete();
        }
    }
}
