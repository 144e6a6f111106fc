/*
 * Bridges MiPush messages to the UI and keeps the user's notification switch. The switch lives in
 * the "notificationSwitch" preferences under "switch", default on; setNotificationEnabled writes
 * it and then registers with MiPush or removes the alias, and registerPush does nothing while the
 * switch is off. handlePushJson parses a payload with Gson and passes it to showPushMessage, which
 * shows it in-app when an activity is in front and as a system notification otherwise.
 */
package com.lantavo.driver.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.manager.AppManager;
import com.lantavo.arms.rx.subscriber.ApiSubscriber;
import com.lantavo.driver.mvp.model.bean.PushMessageBean;
import com.lantavo.driver.mvp.view.activity.BaseToolbarActivity;
import com.lantavo.driver.mvp.view.activity.LoginActivity;
import com.lantavo.driver.network.RequestFactory;
import com.lantavo.driver.widget.NotificationToast;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushManager {

    /**
     * Alias that unsetAlias removes and then sets to null.
     */
    public static String pushAlias;

    public static boolean isNotificationEnabled() {
        SharedPreferences sharedPreferences = AppManager.getInstance().getContext().getSharedPreferences("notificationSwitch", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("switch", true);
    }

    public static void registerPush(Context context) {
        if (isNotificationEnabled()) {
            MiPushClient.registerPush(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        }
    }

    public static void setAlias(Context context, String alias) {
        MiPushClient.setAlias(context, alias, null);
    }

    public static void setNotificationEnabled(boolean enable) {
        Context context = AppManager.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("notificationSwitch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("switch", enable);
        // commit stores the value synchronously, so registerPush, which reads the switch again,
        // sees the new value.
        editor.commit();
        if (enable) {
            registerPush(context);
        } else {
            unsetAlias(context);
        }
    }

    public static void handlePushJson(Context context, String json) {
        try {
            PushMessageBean bean = new Gson().fromJson(json, PushMessageBean.class);
            showPushMessage(context, bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showPushMessage(Context context, PushMessageBean message) {
        Activity currentActivity = AppManager.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            // runOnUiThread lets this method be called from any thread while the UI work runs on
            // the main thread.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NotificationToast.getInstance().showNotification(currentActivity, message);
                    // The order's saved status is read by order id with default 1, outside 5 to 9,
                    // so an order with no saved status never opens the dialog.
                    Object shareValue = SharedPrefsHelper.getShareValue(currentActivity, String.valueOf(message.getOrderId()), 1);
                    int orderStatus = 0;
                    if (shareValue instanceof Integer) {
                        orderStatus = (int) shareValue;
                    }
                    // e.g. saved status 7, a toolbar activity and content mentioning reassignment
                    // or cancellation shows the dialog; status 4 or other content only shows the
                    // notification.
                    if (currentActivity instanceof BaseToolbarActivity
                            && (orderStatus >= 5) && (orderStatus <= 9)) {
                        if (!TextUtils.isEmpty(message.getContent())
                                && (message.getContent().contains("改派")
                                || message.getContent().contains("取消"))) {
                            if (!(currentActivity instanceof LoginActivity)) {
                                ((BaseToolbarActivity) currentActivity).showPushMessage(currentActivity, message);
                            }
                        }
                    }
                    // The saved status is removed after each message, so a later push for the same
                    // order reads the default.
                    SharedPrefsHelper.removeShareValue(currentActivity, String.valueOf(message.getOrderId()));
                }
            });
        } else {
            NotificationHelper.showNotification(context, message);
        }
    }

    public static void unsetAlias(Context context) {
        MiPushClient.unsetAlias(context, pushAlias, null);
        pushAlias = null;
    }

    public static void sendPushInfo(String json) {
        // Nothing is sent without a token; server errors are ignored and not retried.
        if (UserSession.isLoggedIn()) {
            RequestFactory.newApiTypedRequest("/api/message/sendMiPushInfo")
                    .upJson(json)
                    .executeClass(Object.class)
                    .subscribe(new ApiSubscriber<Object>() {
                        @Override
                        public void onApiError(ApiException e) {
                        }

                        @Override
                        public void onNext(Object result) {
                            super.onNext(result);
                        }
                    });
        }
    }

}
