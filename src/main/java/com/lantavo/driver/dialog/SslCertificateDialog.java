/*
 * Asks the user about a WebView SSL certificate error and shows the prompt at once from the
 * constructor, keeping no reference to the dialog. Each button and the cancel path call the
 * SslErrorHandler only when one was given, so a null handler is allowed.
 */
package com.lantavo.driver.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public class SslCertificateDialog {

    public SslCertificateDialog(Context context, SslErrorHandler sslErrorHandler) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否通过证书验证?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
            }
        });

        // Covers the back-press cancel path, which neither button listener sees.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
