/*
 * Downloads an app update in the background and hands it to the system installer. A start command
 * supplies "versionName" and "updateUrl", and an empty or missing URL stops the service at once.
 * The first accepted command creates the progress notification and starts the download. Later
 * commands return early while notificationManager is set, so one service instance runs one
 * download. Progress callbacks rebuild the notification under NOTIFICATION_ID. Completion,
 * failure, unmounted storage and any setup exception all cancel it and stop the service;
 * completion also launches the installer when the file exists.
 */
package com.lantavo.driver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.lantavo.arms.callback.download.DownloadSubscriber;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.manager.AppManager;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.R;
import com.lantavo.driver.navigation.FileUris;
import com.lantavo.driver.navigation.NotificationHelper;
import com.lantavo.driver.network.RequestFactory;

import java.io.File;

/**
 * Describle:app更新
 */
public class UpdateService extends Service {

    /**
     * One id is shared by the initial post, each progress update and every cancel, so they all act
     * on a single notification.
     */
    private static int NOTIFICATION_ID = 99;
    private String apkPath;
    private String downloadUrl;
    private NotificationManager notificationManager;
    private String versionName;
    private Notification notification;
    private Notification.Builder builder;
    private NotificationCompat.Builder compatBuilder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent becomes an empty bundle, which leaves downloadUrl null and stops the
        // service below.
        Bundle bundle = intent == null ? new Bundle() : intent.getExtras();
        versionName = bundle.getString("versionName");
        downloadUrl = bundle.getString("updateUrl");
        if (TextUtils.isEmpty(downloadUrl)) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        // notificationManager is set only on the first accepted start, so a repeated command while
        // downloading starts no second download.
        if (notificationManager != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        notificationManager = NotificationHelper.getManager(getApplicationContext());
        // From Android O a notification needs a channel, so the platform builder is bound to a
        // low-importance channel; older versions use the compat builder without one. Exactly one
        // of builder and compatBuilder is set, and updateProgress uses whichever exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationHelper.createChannel(NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(this,channel.getId())
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), android.R.drawable.stat_sys_download))
                    .setProgress(100, 0, false)
                    .setContentTitle(getResources().getString(R.string.app_name) + versionName)
                    .setContentText("等待下载");
            notification = builder.build();
        } else {
            compatBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), android.R.drawable.stat_sys_download))
                    .setProgress(100, 0, false)
                    .setContentTitle(getResources().getString(R.string.app_name) + versionName)
                    .setContentText("等待下载");
            notification = compatBuilder.build();
        }
        notificationManager.notify(NOTIFICATION_ID, notification);
        downLoadApk();
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 下载APK
     */
    private void downLoadApk() {
        try {
            // The APK is saved only when external storage is mounted; otherwise the user sees a
            // toast, the notification is cancelled and the service stops.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                apkPath = AppConfig.DOWNLOAD_PATH;
                RequestFactory.newRequest(downloadUrl)
                        .savePath(apkPath)
                        .saveName("acme_driver.apk")
                        .execute(new DownloadSubscriber<String>() {
                            // Starts at -1 so the first report, even 0%, updates the notification.
                            int lastProgress = -1;

                            @Override
                            public void onDownloadStart() {
                            }

                            @Override
                            public void onDownloadComplete(String downloadFilePath) {
                                String log = "" + downloadFilePath;
                                File file = new File(downloadFilePath);
                                // The notification is cancelled whether or not the file is there;
                                // only an existing file is sent to the installer.
                                if (!file.exists()) {
                                    if (notificationManager != null)
                                        notificationManager.cancel(NOTIFICATION_ID);
                                } else {
                                    if (notificationManager != null)
                                        notificationManager.cancel(NOTIFICATION_ID);
                                    installApk(file);
                                }
                                stopSelf();
                            }

                            @Override
                            public void onProgress(long current, long total, boolean done) {
                                // Whole percent of bytes received. For example, current 512000 of
                                // total 2048000 gives 51200000 / 2048000 = 25. Multiplying before
                                // dividing keeps the integer division from truncating every
                                // partial value to 0.
                                int progress = (int) ((current * 100) / total);
                                // The notification is rebuilt only when the whole percent changes,
                                // so a download posts at most 101 progress updates.
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    String log = "" + progress;
                                    updateProgress(100, progress);
                                }
                            }

                            @Override
                            public void onDownloadFailed(ApiException t) {
                                Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
                                if (notificationManager != null)
                                    notificationManager.cancel(NOTIFICATION_ID);
                                stopSelf();
                            }

                        });
            } else {
                Toast.makeText(AppManager.getInstance().getContext(), "SDCard not Found", Toast.LENGTH_SHORT).show();
                notificationManager.cancel(NOTIFICATION_ID);
                stopSelf();
            }
        } catch (Exception e) {
            // Any exception thrown while setting up the request ends like a failed download:
            // toast, cancel and stop.
            Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            if (notificationManager != null)
                notificationManager.cancel(NOTIFICATION_ID);
            stopSelf();
        }
    }


    /**
     * total is the progress maximum, always 100 from onProgress; the title is rebuilt each time
     * from the stored versionName.
     */
    private void updateProgress(long total, int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && builder != null) {
            builder.setProgress((int) total, progress, false);
            builder.setContentTitle(getResources().getString(R.string.app_name) + versionName);
            builder.setContentText(progress + "%");
            notification = builder.build();
        } else if (compatBuilder != null) {
            compatBuilder.setProgress((int) total, progress, false);
            compatBuilder.setContentTitle(getResources().getString(R.string.app_name) + versionName);
            compatBuilder.setContentText(progress + "%");
            notification = compatBuilder.build();
        } else {
            // If neither builder was created, nothing is posted.
            return;
        }
        notificationManager.notify(NOTIFICATION_ID, notification);
    }


    /**
     * 安装
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required when a Service starts an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(FileUris.getUri(AppManager.getInstance().getContext(), file),
                "application/vnd.android.package-archive");
        // From Android N the installer needs an explicit read grant on the URI returned by
        // FileUris.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(intent);

    }


}
