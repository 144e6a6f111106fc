/*
 * Privacy and service-terms consent dialog built on PaddedDialog. It shows itself from the
 * constructor, and back presses and outside touches cannot close it. initViews builds the body
 * from string resources with two bracketed, clickable titles. Each title opens WebActivity with
 * its page address, and both are drawn in a fixed colour without an underline. The OK and cancel
 * buttons get no handlers here; callers attach them through getBtnOk and getBtnCancel.
 */
package com.lantavo.driver.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantavo.driver.R;
import com.lantavo.driver.dialog.base.PaddedDialog;
import com.lantavo.driver.mvp.view.activity.WebActivity;
import com.lantavo.driver.navigation.StyledText;

/**
 * 隐私和服务条款弹窗
 */
public class DialogPrivacy extends PaddedDialog {
    private View btnOk;
    private View btnCancel;

    public DialogPrivacy(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Shows the dialog before the constructor returns, so callers receive a visible dialog and
        // attach button handlers afterwards.
        show();
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(context, WebActivity.class);
        // The page address travels under the extra key "url".
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnOk = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);
        //设置“用户服务协议”的点击事件和样式
        ClickableSpan proSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openWebPage("https://m.airportclub.example/info/RegInfo");
            }
        };
        //设置“用户隐私政策”的点击事件和样式
        ClickableSpan priSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openWebPage("https://m.airportclub.example/info/Privacy");
            }
        };
        // A separate span instance is needed for each link, because attaching the same span object
        // to a second range moves it rather than copying it.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // A fixed colour with the underline turned off, so the links stand out by colour
                // alone.
                ds.setColor(0xFFFF3030);
                ds.setUnderlineText(false);
            }
        };
        UnderlineSpan priUnderlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFFFF3030);
                ds.setUnderlineText(false);
            }
        };

        // Body order: opening text, bracketed service-agreement title, the connector, bracketed
        // privacy title, then closing text. The clickable and styling spans are set right after
        // each bracketed title is appended.
        tvContent.setText(StyledText.newBuilder(context.getString(R.string.dialog_privacy_content1), context)
                .append("《" + context.getString(R.string.service_agreement) + "》").setClickableSpan(proSpan).setUnderlineSpan(underlineSpan)
                .append("及").append("《" + context.getString(R.string.privacy) + "》").setClickableSpan(priSpan).setUnderlineSpan(priUnderlineSpan)
                .append(context.getString(R.string.dialog_privacy_content2))
                .build());
        // Required for ClickableSpan taps to reach onClick. It also keeps the text scrollable,
        // since LinkMovementMethod extends the scrolling method.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Colour drawn behind a link while it is pressed.
        tvContent.setHighlightColor(0xFFEEEFF3);
    }

    public View getBtnCancel() {
        return btnCancel;
    }

    public View getBtnOk() {
        return btnOk;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_privacy;
    }
}
