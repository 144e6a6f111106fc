/*
 * Posts push messages as notifications on a single channel, creating it on Android 8 and later. A
 * tap delivers the message to NotificationClickReceiver as a broadcast. The channel's display name
 * comes from the app name string through AppManager's context, and openSettings opens this app's
 * notification settings page.
 */
package com.lantavo.driver.navigation;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.lantavo.arms.manager.AppManager;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.model.bean.PushMessageBean;
import com.lantavo.driver.receiver.NotificationClickReceiver;

/**
 * 系统通知：通知渠道、推送消息通知、通知设置页
 */
public class NotificationHelper {

    /**
     * The channel and every notification builder use this id, so all posts land on one channel.
     */
    static final String CHANNEL_ID = "lantavo_driver";

    public static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(int importance) {
        return new NotificationChannel(CHANNEL_ID, AppManager.getInstance().getContext().getString(R.string.app_name), importance);
    }

    /**
     * 应用在后台时显示推送消息，点击后交给 NotificationClickReceiver
     */
    public static void showNotification(Context context, PushMessageBean message) {
        NotificationManager manager = getManager(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on each post is harmless, since a channel with an existing id
            // is kept as it is apart from name and description updates.
            manager.createNotificationChannel(createChannel(NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("message", message);
        // The clock cut to int keeps its low 32 bits and may be negative. It serves as both the
        // request code and the notification id, so each post gets its own PendingIntent and does
        // not replace earlier ones.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getMessageName())
                .setContentText(message.getContent())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    /**
     * 打开本应用的通知设置
     */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // NEW_TASK lets a context that is not an activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
