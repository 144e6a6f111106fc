// Stand-in for Xiaomi's MiPushClient (com.xiaomi.mipush.sdk, not served by any registry; a push service is not
// rebuilt): keeps the registration id and alias in the app's preferences and answers each command as the push
// service would, with a command result broadcast to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    private static final long RESULT_OK = 0L;
    private static final long RESULT_NOT_REGISTERED = 70000001L;

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = getRegId(context);
        if (regId == null) {
            // The registration id is made on the device as a random 32-hex-digit string and kept
            // in preferences, unlike MiPush, whose id comes from its servers.
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("regId", regId).apply();
        }
        sendResult(context, COMMAND_REGISTER, regId, RESULT_OK);
    }

    public static void setAlias(Context context, String alias, String category) {
        boolean registered = getRegId(context) != null;
        if (registered) {
            prefs(context).edit().putString("alias", alias).apply();
        }
        sendResult(context, COMMAND_SET_ALIAS, alias, registered ? RESULT_OK : RESULT_NOT_REGISTERED);
    }

    /**
     * Unsetting an alias always answers success, even when the app was never registered.
     */
    public static void unsetAlias(Context context, String alias, String category) {
        prefs(context).edit().remove("alias").apply();
        sendResult(context, COMMAND_UNSET_ALIAS, alias, RESULT_OK);
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    private static void sendResult(Context context, String command, String argument, long resultCode) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage(command, Collections.singletonList(argument), resultCode));
        context.sendBroadcast(intent);
    }
}
