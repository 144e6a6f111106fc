/*
 * Shows a code of configurable length as a row of square boxes, while the typing itself goes into
 * a 1×1 px EditText at the start of the row. That EditText's watcher copies each character into
 * its box, masks new characters after a delay when masking is on, reports the full text once its
 * length equals the box count, and moves the selected background to the box after the last
 * character. Clicking the row or attaching it to a window focuses the EditText and asks for the
 * soft keyboard, and setDefaultContent(), clearContent() and getContent() all work on that
 * EditText's text.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantavo.driver.R;

import java.util.ArrayList;
import java.util.List;

public class VerifyEditText extends LinearLayout {
    /**
     * One box per allowed character; the EditText's length filter uses the same count, so the two
     * must stay equal.
     */
    private final List<TextView> textViews = new ArrayList<>();
    private EditText inputEditText;
    /**
     * Kept for looking up the input method service in showKeyboard().
     */
    private Context context;
    private OnContentCompleteListener listener;
    /**
     * Either drawable is null when its attribute is absent; setBoxBackground skips a null
     * drawable, but setSelectPosition applies it as is and clears that box's background.
     */
    private Drawable normalBackground;
    private Drawable selectedBackground;

    public interface OnContentCompleteListener {
        void onComplete(String content);
    }
    public VerifyEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // 获取自定义属性,初始化num和HideDelay数据
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VerifyEditText);
        normalBackground = typedArray.getDrawable(R.styleable.VerifyEditText_vetBackgroundNormal);
        selectedBackground = typedArray.getDrawable(R.styleable.VerifyEditText_vetBackgroundSelected);
        int textColor = typedArray.getColor(R.styleable.VerifyEditText_vetTextColor, ContextCompat.getColor(context, android.R.color.black));
        // The box count defaults to 4, and values below 2 are raised to 2 further down.
        int textNum = typedArray.getInt(R.styleable.VerifyEditText_vetBoxCount, 4);
        int inputType = typedArray.getInt(R.styleable.VerifyEditText_vetInputType, InputType.TYPE_CLASS_NUMBER);
        int hideDelay = typedArray.getInt(R.styleable.VerifyEditText_vetMaskDelay, 200);
        typedArray.getDimension(R.styleable.VerifyEditText_vetWidth, 100);
        typedArray.getDimension(R.styleable.VerifyEditText_vetBoxHeight, 0);
        // Read in pixels, 50 px by default, and used as the left margin of every box after the
        // first.
        int boxMargin = (int) typedArray.getDimension(R.styleable.VerifyEditText_vetMargin, 50);
        // The size is read in pixels (default 14 sp converted to px) and turned back into sp for
        // setTextSize, which takes sp; both steps round to the nearest whole number, so 14 sp at
        // scaledDensity 3 becomes 42 px and back to 14.
        int boxTextSize = pxToSp(context, typedArray.getDimension(R.styleable.VerifyEditText_vetTextSize, spToPx(context, 14f)));
        boolean hide = typedArray.getBoolean(R.styleable.VerifyEditText_vetMask, false);
        typedArray.recycle();

        // At least two boxes are built: a box count of 0 or 1 still gives 2.
        int needInitTextNum = Math.max(textNum, 2);
        //初始化事件输入框
        inputEditText = new EditText(context);
        inputEditText.setInputType(inputType);
        // The 1×1 px field stays in the row so it can hold focus and receive keyboard input while
        // the boxes only display its text.
        inputEditText.setLayoutParams(new LayoutParams(1 , 1));
        inputEditText.setCursorVisible(false);
        inputEditText.setBackground(null);
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(needInitTextNum)}); // 设置数量
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each box from start on shows its own character, or nothing past the end of the
                // text, so a code inserted at once fills one box per character.
                for (int i = start; i < textViews.size(); i++) {
                    TextView textView = textViews.get(i);
                    textView.setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                    // start + count bounds the characters just inserted, so a deletion, where
                    // count is 0, masks nothing new.
                    if (hide && i < start + count) {
                        textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // A new character is shown in plain text first and masked after
                        // hideDelay ms (200 by default).
                        textView.postDelayed(() -> textView.setTransformationMethod(PasswordTransformationMethod.getInstance()), hideDelay);
                    }
                }
                // Fires on every change that leaves the text exactly as long as the box count, so
                // replacing a character in a full code reports again.
                if (listener != null && s.length() == textViews.size()) {
                    listener.onComplete(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Highlights the box after the last character: with 2 of 4 characters the third
                // box is selected, and a full text selects none because the index equals the box
                // count.
                setSelectPosition(inputEditText.getText().toString().length());
            }
        });
        addView(inputEditText);

        // A tap anywhere on the row routes input to the hidden field, since the boxes themselves
        // take no text.
        setOnClickListener(this::onContainerClick);

        //初始化事件显示框
        for (int i = 0; i < needInitTextNum; i++) {
            TextView textView = new SquareTextView(context);
            textView.setTextSize(boxTextSize);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColor);
            // Width 0 with weight 1 shares the row's remaining width evenly among the boxes; the
            // height of 0 does not matter, because SquareTextView measures each box as a square of
            // its width.
            LayoutParams layoutParams = new LayoutParams(0, 0, 1.f);
            if (i == 0){
                layoutParams.leftMargin = -1; // 解决第一个错位
            } else {
                layoutParams.leftMargin = boxMargin;
            }
            textView.setLayoutParams(layoutParams);
            // Every box starts with the normal background; setSelectPosition(0) below then marks
            // the first one.
            setBoxBackground(textView, normalBackground);
            addView(textView);
            textView.clearFocus();
            textViews.add(textView);
        }
        setSelectPosition(0);
    }

    private void onContainerClick(View v) {
        inputEditText.requestFocus();
        showKeyboard();
    }

    private void setBoxBackground(TextView textView, Drawable background) {
        if (background != null) {
            textView.setBackground(background);
        }
    }


    /**
     * 设置默认值
     */
    public void setDefaultContent(String content){
        // The watcher puts each character of this setText into its own box and empties the boxes
        // past its end. The loop below writes the same characters again. content must not be
        // null.
        inputEditText.setText(content);
        // Focus goes to the hidden field so further keyboard input lands there.
        inputEditText.requestFocus();
        char[] chars = content.toCharArray();
        int chatNum = Math.min(chars.length, textViews.size());
        for (int i = 0; i < chatNum; i++) {
            String charStr = String.valueOf(chars[i]);
            TextView textView = textViews.get(i);
            textView.setText(charStr);
        }
        if (listener != null && chatNum == textViews.size()) {
            // Only the first box-count characters are reported: content 123456 with 4 boxes
            // reports 1234.
            listener.onComplete(content.substring(0, chatNum));
        }
    }

    private int pxToSp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    private int spToPx(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 设置选中位置
     */
    private void setSelectPosition(int position) {
        if (textViews != null) {
            for (int i = 0; i < textViews.size(); i++) {
                // Every box is reset on each call, so exactly one box has the selected background,
                // or none when position is past the last box.
                textViews.get(i).setBackground(i == position ? selectedBackground : normalBackground);
            }
        }
    }

    public void clearContent() {
        // The watcher also runs for this empty text and afterTextChanged moves the selection back
        // to the first box.
        inputEditText.setText("");
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            textView.setText("");
        }
    }

    public String getContent() {
        // Returns an empty string, never null, when the field holds no text.
        if (TextUtils.isEmpty(inputEditText.getText())) {
            return "";
        } else {
            return inputEditText.getText().toString();
        }
    }

    /**
     * Returns the hidden field itself; calling setFilters on it replaces the length filter that
     * keeps the text within the box count.
     */
    public EditText getEditText() {
        return inputEditText;
    }

    /**
     * 弹起软键盘
     */
    public void showKeyboard() {
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the input method may decline, so the keyboard is not
        // guaranteed to appear.
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach schedules another request 500 ms later, so adding the view to a window again
        // raises the keyboard again.
        inputEditText.postDelayed(this::showKeyboard, 500);
    }

}
