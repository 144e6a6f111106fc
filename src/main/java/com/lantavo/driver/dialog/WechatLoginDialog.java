/*
 * Login consent dialog built on PaddedDialog. It reuses the privacy layout with a different title
 * and plain body text, shows itself from the constructor, and back presses and outside touches
 * cannot close it. Callers attach button behaviour through getOkView and getCancelView.
 */
package com.lantavo.driver.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantavo.driver.R;
import com.lantavo.driver.dialog.base.PaddedDialog;

/**
 * 登录隐私和服务条款弹窗
 */
public class WechatLoginDialog extends PaddedDialog {

    private TextView okView;

    private TextView cancelView;

    public WechatLoginDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvTitle = findViewById(R.id.tv_title);
        // The title is set here because the layout is shared with DialogPrivacy.
        tvTitle.setText(R.string.dialog_title_wx);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        okView = findViewById(R.id.btn_ok);
        cancelView = findViewById(R.id.btn_cancel);

        // getString returns plain text, so any styling in the resource is dropped; no clickable
        // spans are added here.
        tvContent.setText(context.getString(R.string.dialog_login_content));
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(0xFFEEEFF3);
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getOkView() {
        return okView;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        // The same layout as DialogPrivacy, which is why the title is overridden in initViews.
        return R.layout.dialog_privacy;
    }
}
