/*
 * Maps .doc, .docx and .pdf addresses to viewer pages and opens local documents in other apps.
 * Word files go to an online Office viewer and PDFs to a pdf.js viewer in the app's assets, each
 * getting the document's address as an encoded query parameter. loadDocument configures a WebView
 * for those pages and loads one.
 */
package com.lantavo.driver.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lantavo.driver.navigation.FileUris;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * @description: Document文档浏览器
 *  https://view.officeapps.live.com/op/view.aspx?src=
 */

public class DocumentViewer {
    private static String OFFICE_VIEWER_URL = "https://view.officeapps.live.com/op/view.aspx?src=";
    private static String PDF_VIEWER_URL = "file:///android_asset/pdfjs/web/viewer.html?file=";

    /**
     * Takes the text after the last dot, or the whole name when there is none, so "report.docx"
     * gives docx; matching is case-sensitive, and any other extension returns null.
     */
    private static String getMimeType(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        String mime = null;
        switch (extension) {
            case "doc":
                mime = "application/msword";
                break;
            case "docx":
                mime = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;
            case "pdf":
                mime = "application/pdf";
                break;
        }
        return mime;
    }

    /**
     * The read-permission flag lets the receiving app open the content Uri, and the new-task flag
     * lets the intent start from a non-Activity context.
     */
    public static Intent createOpenIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        // SDK版本不低于7.0时使用fileProvider 打开文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileUris.getUri(context, new File(filePath));
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        intent.setDataAndType(uri, getMimeType(filePath));
        return intent;
    }

    /**
     * Uri.encode escapes characters such as ':' and '/' so the whole address survives as the value
     * of one query parameter; URLs with other endings come back unchanged.
     */
    public static String toViewerUrl(String url) {
        if (url.endsWith(".doc") || url.endsWith(".docx")) {
            url = OFFICE_VIEWER_URL + Uri.encode(url);
        } else if (url.endsWith(".pdf")) {
            url = PDF_VIEWER_URL+Uri.encode(url);
        }
        return url;
    }

    public static void loadDocument(WebView webView, String url) throws UnsupportedEncodingException {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File access stays on so file URLs such as the bundled asset viewer can load, while
        // file-URL and universal access from file URLs are turned off on 4.1 and later.
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setGeolocationEnabled(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadUrl(url);
    }

    /**
     * Suffix checks are case-sensitive and look at the whole string, so a URL with a query string
     * after .pdf is not matched.
     */
    public static boolean needsViewer(String url) {
        return !url.startsWith(OFFICE_VIEWER_URL) && !url.startsWith(PDF_VIEWER_URL) &&
                (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".pdf"));
    }
}
