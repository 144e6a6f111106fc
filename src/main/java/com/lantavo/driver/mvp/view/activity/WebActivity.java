/*
 * Shows a page or document named by the intent's url extra in a WebView, with a progress bar and a
 * toolbar title that tracks the page title. initView reads the url and downloadUrl extras and
 * shows the menu icon only when downloadUrl is set. initWebView then loads the content through
 * DocumentViewer and attaches the view, download and chrome clients. Web file inputs go through
 * onShowFileChooser, which saves WebView's callback in filePathCallback and may prepare a camera
 * file in cameraImagePath; onActivityResult then hands the picked or captured Uri back and clears
 * the callback. Back first walks the WebView's history.
 */
package com.lantavo.driver.mvp.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantavo.arms.mvp.IPresenter;
import com.lantavo.driver.R;
import com.lantavo.driver.dialog.OpenDocumentDialog;
import com.lantavo.driver.navigation.FileUris;
import com.lantavo.driver.web.AppWebChromeClient;
import com.lantavo.driver.web.AppWebViewClient;
import com.lantavo.driver.web.DocumentViewer;
import com.lantavo.driver.web.WebDownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebActivity extends BaseToolbarActivity {
    /**
     * Anonymous chrome client, so its callbacks can reach this activity's progress bar, title and
     * file-chooser state.
     */
    AppWebChromeClient chromeClient = new AppWebChromeClient(this) {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Asks the user on each request. OK grants location to the origin, while Cancel or
            // dismissing the dialog denies it; the third argument false means the choice is not
            // remembered.
            new AlertDialog.Builder(WebActivity.this)
                    .setTitle(origin)
                    .setMessage("请求获取您的位置信息")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Any callback left from an earlier chooser is first answered with null, so the
            // earlier request is cancelled before this one takes its place.
            resetFileChooser();
            // When capture is requested without camera permission, the permission is asked for and
            // false is returned, so this call shows no chooser.
            if (!checkCameraPermission(fileChooserParams.isCaptureEnabled())) {
                return false;
            }
            filePathCallback = callback;
            String acceptType = null;
            boolean noType = true;
            boolean existImageType = false;

            if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length != 0) {
                acceptType = fileChooserParams.getAcceptTypes()[0];
                noType = false;
                for (String type : fileChooserParams.getAcceptTypes()) {
                    if (type == null || type.length() == 0 || type.contains("*/*")) {
                        noType = true;
                    } else if (type.contains("image")) {
                        existImageType = true;
                    }
                }
            }

            if (acceptType == null || acceptType.length() == 0) {
                acceptType = "*/*";
            }

            Intent takePictureIntent = null;
            // A camera option is offered only when the page asks for capture and the accepted
            // types allow images or any type.
            if (fileChooserParams.isCaptureEnabled() && (noType || existImageType)) {
                takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        ex.printStackTrace();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile == null) {
                        // Without a target file there is no photo to return, so the camera entry
                        // and its path are dropped.
                        cameraImagePath = null;
                        takePictureIntent = null;
                    } else {
                        // The file: prefix lets onActivityResult turn the path back into a file
                        // Uri with Uri.parse, while the camera itself writes to the Uri that
                        // FileUris builds for the same file.
                        cameraImagePath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUris.getUri(getApplication(), photoFile));
                    }
                }
            }

            // The chooser's main entry browses openable content of acceptType; the camera intent,
            // when present, is offered alongside it as an extra initial option.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType(acceptType);
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择操作");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
            // Returning true tells WebView the callback will be answered, which onActivityResult
            // does.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar hides at full progress and otherwise shows the current value below 100.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Goes through the base setTitle, which also updates the toolbar TextView.
            setTitle(title);
        }
    };
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView menuIcon;
    private TextView toolbarTitle;
    private String url;
    private String downloadUrl;
    /**
     * Identifies the chooser result in onActivityResult; other request codes are ignored there.
     */
    private final int FILE_CHOOSER_REQUEST_CODE = 1000;
    /**
     * Raw type because onActivityResult passes either a single Uri or a Uri array, depending on
     * API level.
     */
    private ValueCallback filePathCallback;
    /**
     * file: path of the photo the camera is asked to write; it is used only when the result
     * carries no data Uri.
     */
    private String cameraImagePath = null;
    private String pendingImagePath = null;

    /**
     * Answers any outstanding callback with null so the page's file input is released, and forgets
     * the camera path.
     */
    private void resetFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        cameraImagePath = null;
        pendingImagePath = null;
    }

    /**
     * The name is image_ plus a yyyyMMdd_HHmmss stamp, to which createTempFile adds digits that
     * keep it unique, with a .jpg suffix. The file goes in the app's external Pictures directory;
     * if that directory is null, createTempFile falls back to the default temp directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "image_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_web;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        menuIcon = (ImageView) findViewWithClick(R.id.iv_menu, true);
        toolbarTitle = findViewById(R.id.toolbar_title);
        // Selected state is what lets a marquee-ellipsized TextView scroll, so long titles can
        // move.
        toolbarTitle.setSelected(true);

        // With no extras both fields stay null; TextUtils.isEmpty treats null as empty, so the
        // menu icon is hidden.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url", "");
            downloadUrl = bundle.getString("downloadUrl", "");
        }

        if (TextUtils.isEmpty(downloadUrl)) {
            menuIcon.setVisibility(View.GONE);
        } else {
            menuIcon.setVisibility(View.VISIBLE);
        }

        initWebView();
    }

    @Override
    public IPresenter createPresenter() {
        // No presenter: this screen works directly on its WebView.
        return null;
    }

    private void initWebView() {
        // If loading the url throws an encoding error, the activity finishes.
        try {
            DocumentViewer.loadDocument(webView, url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            finish();
        }
        webView.setWebViewClient(new AppWebViewClient(this) {
        });
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_menu:
                // The menu icon opens a dialog offering the downloadUrl document.
                showDownloadDialog();
                break;
            default:
                break;
        }
    }

    private void showDownloadDialog() {
        OpenDocumentDialog dialog = new OpenDocumentDialog(this, downloadUrl);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
            return;
        }

        String imagePath = null;
        // A data Uri from the picker wins. A RESULT_OK with no data means the camera wrote to
        // cameraImagePath. With neither, or on cancel, the callback gets null through
        // resetFileChooser.
        if (resultCode == Activity.RESULT_OK) {
            if (null != data && null != data.getDataString()) {
                imagePath = data.getDataString();
            } else if (null != cameraImagePath) {
                imagePath = cameraImagePath;
            } else {
                resetFileChooser();
            }
        } else {
            resetFileChooser();
        }

        // 接收图片上传
        if (null != imagePath) {
            Uri uri = Uri.parse(imagePath);
            // Before Lollipop the WebView callback takes one Uri; from Lollipop on it takes a Uri
            // array.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                filePathCallback.onReceiveValue(uri);
            } else {
                filePathCallback.onReceiveValue(new Uri[]{uri});
            }
        }

        // Cleared so that a later resetFileChooser cannot answer the same callback twice.
        filePathCallback = null;


    }

    /**
     * Returns true when capture is not needed, the device is below Android M, or CAMERA is already
     * granted. Otherwise it requests the permission with code 1 and returns false.
     */
    public boolean checkCameraPermission(boolean capture) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && capture && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        // Empties the window's decor view, detaching the WebView and the rest of the layout before
        // the activity finishes.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initView never ran; children are removed before the
        // WebView is destroyed.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
