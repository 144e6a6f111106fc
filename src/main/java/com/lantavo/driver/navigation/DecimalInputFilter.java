package com.lantavo.driver.navigation;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * Accepts unsigned decimals and limits the digits after the point to decimalDigits (default 2).
 */
public class DecimalInputFilter extends DigitsKeyListener {

    /**
     * 小数点后位数
     */
    private int decimalDigits = 2;

    public DecimalInputFilter() {
        // false disallows a sign; true allows a decimal point.
        super(false, true);
    }

    public DecimalInputFilter setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
        return this;
    }

    /**
     * @param source  新输入的字符串
     * @param start   新输入的字符串起始下标
     * @param end     新输入的字符串终点下标
     * @param dest    输入之前文本框内容
     * @param dstart  被替换内容在原文本中的起始下标
     * @param dend    被替换内容在原文本中的终点下标
     * @return 输入内容
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A non-null result from the parent means characters were stripped. The filtered text then
        // replaces source.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }
        int len = end - start;
        // Empty input, such as a deletion, is always accepted.
        if (len == 0) {
            return source;
        }

        // 首位输入小数点时补0
        if (source.toString().equals(".") && dstart == 0) {
            return "0.";
        }

        // 已有值为0时只允许输入小数点
        if (!source.toString().equals(".") && dest.toString().equals("0")) {
            return "";
        }

        int dlen = dest.length();

        // Find the position of the decimal .
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // being here means, that a number has been inserted after the dot
                // check if the amount of digits is right
                return (dlen - (i + 1) + len > decimalDigits) ?
                        "" :
                        new SpannableStringBuilder(source, start, end);
            }
        }

        // Handles a point being inserted. The digits after dend in dest plus the digits after the
        // point in source must fit. Inserting "." at index 2 of "12345" leaves 3 and is rejected.
        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // being here means, dot has been inserted
                // check if the amount of digits is right
                if ((dlen - dend) + (end - (i + 1)) > decimalDigits)
                    return "";
                else
                    break;
            }
        }

        return new SpannableStringBuilder(source, start, end);
    }

}
