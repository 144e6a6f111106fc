/*
 * Turns a File into a Uri for sharing: a FileProvider content Uri on Android 7.0 and later, a
 * plain file Uri on older versions.
 */
package com.lantavo.driver.navigation;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUris {
    /**
     * 安卓7.0以上使用FileProvider的方法获取uri
     */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.lantavo.driver.fileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
