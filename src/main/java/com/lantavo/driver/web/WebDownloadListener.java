package com.lantavo.driver.web;

import android.app.Activity;
import android.webkit.DownloadListener;

import com.lantavo.driver.dialog.OpenDocumentDialog;

/**
 * Hands a file the page offers for download to the document dialog, which downloads it with the
 * session's cookie and opens it with another app.
 */
public class WebDownloadListener implements DownloadListener {

    private final Activity activity;

    public WebDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        new OpenDocumentDialog(activity, url).show();
    }
}
