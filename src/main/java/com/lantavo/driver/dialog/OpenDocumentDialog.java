/*
 * Offers to open a remote document in another app, or to cancel. Choosing open starts a download
 * of fileUrl with the session cookie, shows a LoadingDialog during it, and then closes this
 * dialog. When the download completes a chooser is launched for an intent from DocumentViewer;
 * when it fails a toast is shown. Both the loading dialog and the chooser need the context to be
 * an Activity.
 */
package com.lantavo.driver.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.R;
import com.lantavo.driver.dialog.base.BaseDialog;
import com.lantavo.driver.network.RequestFactory;
import com.lantavo.driver.web.DocumentViewer;
import com.lantavo.arms.callback.download.DownloadSubscriber;

public class OpenDocumentDialog extends BaseDialog implements View.OnClickListener {

    String fileUrl;

    public OpenDocumentDialog(Context context, String fileUrl) {
        super(context);
        this.fileUrl = fileUrl;
    }

    private void downloadAndOpen(boolean openAfterDownload) {
        // Casts the context, so building this dialog with a non-Activity context throws here.
        LoadingDialog loadingDialog = new LoadingDialog((Activity) context);
        loadingDialog.show();

        // Keeps the text after the last slash as the saved file name, e.g. "docs/a.pdf" gives
        // "a.pdf"; with no slash lastIndexOf returns -1, so the whole URL is used.
        String name = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

        RequestFactory.newRequest(fileUrl).cookie(AppConfig.sessionId).saveName(name).execute(new DownloadSubscriber<String>() {
            @Override
            public void onDownloadFailed(ApiException e) {
                loadingDialog.dismiss();
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadComplete(String data) {
                loadingDialog.dismiss();

                // The callback can arrive after this dialog is gone, so it checks the activity
                // again before starting the chooser.
                if (openAfterDownload && !((Activity) context).isFinishing()) {
                    // Wraps the open intent in ACTION_CHOOSER so the user picks the app, under a
                    // localized title.
                    Intent intent = new Intent(Intent.ACTION_CHOOSER);
                    intent.putExtra(Intent.EXTRA_INTENT, DocumentViewer.createOpenIntent(context, data));
                    intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.select_operation));
                    context.startActivity(intent);
                }
            }

            @Override
            public void onProgress(long currentLoad, long totalSize, boolean done) {
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        TextView tvOpenByOther = findViewById(R.id.tv_open_by_other);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvOpenByOther.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.dialog_read_document;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_by_other:
                // The download carries on after the dismiss below, because its callbacks hold the
                // context rather than this dialog.
                downloadAndOpen(true);
                // falls through to dismiss
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }


}
