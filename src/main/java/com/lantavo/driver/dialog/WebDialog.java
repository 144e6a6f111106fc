/*
 * Shows HTML in a MyWebView inside a titled dialog with one button that closes it. Callers load
 * markup through loadHtml and then call show. The back key and the button both go through dismiss,
 * which also destroys the WebView, so an instance cannot be used again once dismissed. The dialog
 * itself is not cancelable, so the key listener is its only back-press path.
 */
package com.lantavo.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavo.driver.R;
import com.lantavo.driver.widget.MyWebView;

public class WebDialog {

    Dialog dialog;
    Activity activity;
    MyWebView webView;
    TextView okButton;
    TextView title;

    public WebDialog(Activity activity) {
        this.activity = activity;
        dialog = createDialog();
    }

    private Dialog createDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_web_close, null);
        title = view.findViewById(R.id.tv_dialog_title);
        okButton = view.findViewById(R.id.btn_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView = view.findViewById(R.id.webView);
        Dialog dialog = new Dialog(activity, R.style.MyDialogNormal);
        dialog.setCancelable(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returns false so the key event keeps its normal handling; because the dialog is
                // non-cancelable, this dismiss is what closes it on back.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
        return dialog;
    }

    public void dismiss() {
        if (dialog != null && activity != null && !activity.isDestroyed()) {
            dialog.dismiss();

            if (webView != null) {
                // Removes child views before destroy so they are released along with the WebView.
                webView.removeAllViews();
                webView.destroy();
            }

        }
    }

    public void loadHtml(String html) {
        webView.setMaxHeight(2500);
        // Loads the string with a null base URL, so relative references in it have no page to
        // resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void show() {
        if (dialog != null && activity != null && !activity.isFinishing()) dialog.show();
    }
}
