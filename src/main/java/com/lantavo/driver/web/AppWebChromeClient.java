/*
 * Replaces the WebView's JavaScript alert, confirm, prompt and before-unload dialogs with native
 * AlertDialogs, all built by one shared method. Each callback returns true, so the page waits
 * until the dialog resolves the JsResult through confirm or cancel. It also reveals the WebView
 * once page loading reaches 100 percent.
 */
package com.lantavo.driver.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.lantavo.driver.R;

/**
 * @description: WebView弹出框及回调事件处理器
 */

public class AppWebChromeClient extends WebChromeClient {
    /**
     * Used to build the dialogs and the prompt's EditText, so it needs to be a context that can
     * show windows, such as an Activity.
     */
    private Context context;

    public AppWebChromeClient(Context context) {
        this.context = context;
    }

    /**
     * Every way out of the dialog (positive button, negative button, back key or outside tap)
     * resolves result, which the WebView needs before the page script continues.
     */
    private void showJsDialog(String message, String url, final JsResult result, Context context, final EditText input) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(url);
        builder.setView(input);

        builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // input is non-null only when called from onJsPrompt, whose result is a
                // JsPromptResult, so the cast holds; the typed text is returned to the script.
                if (input != null) {
                    ((JsPromptResult) result).confirm(input.getText().toString());
                } else {
                    result.confirm();
                }
            }
        });

        //设置取消按钮
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });

        //返回键或点击外部关闭时同取消
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        showJsDialog(message, url, result, context, null);
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        showJsDialog(message, url, result, context, null);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        showJsDialog(message, url, result, context, null);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Prefilled with the script's default value; as with every dialog type here, the title
        // shows the page URL.
        EditText input = new EditText(context);
        input.setText(defaultValue);
        showJsDialog(message, url, result, context, input);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only makes the view visible; nothing here hides it again when a new load starts.
        if (newProgress == 100) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
