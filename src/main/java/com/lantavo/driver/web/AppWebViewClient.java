/*
 * Routes link clicks inside the WebView: tel links open the phone dialer, Word and PDF links open
 * WebActivity on a viewer page, and all others load normally. SSL errors are handed to an
 * SslCertificateDialog.
 */
package com.lantavo.driver.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantavo.driver.dialog.SslCertificateDialog;
import com.lantavo.driver.mvp.view.activity.WebActivity;

/**
 * @description: WebView响应事件处理器
 */

public class AppWebViewClient extends WebViewClient {
    private Context context;

    public AppWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        String message = "onPageStarted,url=" + url;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String message = "WebView,errorCode=" + errorCode + "failingUrl=" + failingUrl;
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // super is not called, so the WebView's default handling of the error is not applied here;
        // the handler is passed to the dialog.
        SslCertificateDialog sslDialog = new SslCertificateDialog(context, handler);
    }

    /**
     * Returning true stops the WebView from loading the URL itself because an Intent is started
     * instead; the original URL travels as downloadUrl next to the viewer URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent;
        if (url.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        } else if (DocumentViewer.needsViewer(url)) {
            intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", DocumentViewer.toViewerUrl(url));
            intent.putExtra("downloadUrl", url);
        }else {
            return super.shouldOverrideUrlLoading(view, url);
        }
        context.startActivity(intent);
        return true;
    }
}
