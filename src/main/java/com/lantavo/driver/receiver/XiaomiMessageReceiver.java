/*
 * Receives Xiaomi push callbacks. Each pass-through message is handed to PushManager as raw JSON,
 * followed by an unread-count refresh and the local "com.lantavo.driver.msgrefresh" broadcast.
 * Command results drive registration. After a "register" result, a logged-in driver's phone number
 * is requested as the alias. A successful "set-alias" result reports regId, alias and type to
 * PushManager and stores the alias there. The arrival, click, permission and register-result
 * callbacks take no further action.
 */
package com.lantavo.driver.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantavo.arms.manager.AppManager;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.navigation.PushManager;
import com.lantavo.driver.navigation.UserSession;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiMessageReceiver extends PushMessageReceiver {

    private String TAG = "xiaomiPush";
    /**
     * Set only from a successful "register" result; the "set-alias" branch reads the id from
     * MiPushClient instead.
     */
    private String mRegId;
    private String mStartTime;
    private String mEndTime;
    private String mTopic;
    private String mAlias;
    private String mAccount;

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // Month-day plus a 12-hour hour, with no year and no AM/PM marker.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    /**
     * Puts a leading space and a space after each item, so {"a","b"} gives " a b " and an empty
     * array gives " "; the array must not be null.
     */
    public String arrayToString(String[] strings) {
        String result = " ";
        for (String str : strings) {
            result = result + str + " ";
        }
        return result;
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        String log = "onRequirePermissions is called. need permission" + arrayToString(permissions);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        String log = "onReceivePassThroughMessage is called. " + miPushMessage.toString();
        // The count refresh and list broadcast follow every pass-through message, whatever its
        // content.
        PushManager.handlePushJson(context, miPushMessage.getContent());
        /*更新未读消息统计*/
        ApiRequests.getNewMessagesCount(null);
        // 刷新消息列表
        Intent intent = new Intent();
        intent.setAction("com.lantavo.driver.msgrefresh");
        LocalBroadcastManager.getInstance(AppManager.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        String log = "onNotificationMessageClicked is called. " + miPushMessage.toString();
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        String log = "onNotificationMessageArrived is called. " + miPushMessage.toString();
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String log = "onCommandResult is called. " + miPushCommandMessage.toString();
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Missing arguments become null instead of throwing; on success cmdArg1 carries the value
        // stored as the register id or the alias.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        log = "onCommandResult is called. " + cmdArg1 + "__" + cmdArg2;

        if ("register".equals(command)) {
            // A result code of 0 counts as success, and only then is the id stored.
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
            // This runs for every "register" result while a driver is logged in, independent of
            // the result code; the alias outcome is handled by the "set-alias" branch below.
            if (UserSession.isLoggedIn()) {
                MiPushClient.setAlias(context, UserSession.getUserInfo().getDriverPhone(), null);
            }
        }
        if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mAlias = cmdArg1;
                // Builds {"regId", "alias", "type": 1}; if a put fails, the exception is printed
                // and the partly filled object is still sent.
                JSONObject object = new JSONObject();
                try {
                    object.put("regId", MiPushClient.getRegId(context));
                    object.put("alias", mAlias);
                    object.put("type", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PushManager.sendPushInfo(object.toString());
                // pushAlias changes only after a successful set-alias, once the info has been
                // passed to sendPushInfo.
                PushManager.pushAlias = mAlias;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String log = "onReceiveRegisterResult is called. " + miPushCommandMessage.toString();
    }
}
