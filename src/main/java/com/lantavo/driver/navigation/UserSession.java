/*
 * Holds the driver's token, profile and login flag in static fields, filled lazily from
 * SessionStore and cleared together on logout. isLoggedIn latches to true once getToken finds a
 * token and stays so until logout; login and saveUserInfo update storage and the cache in one
 * step. logout also stops position uploads, the location tracker, the push alias and audio
 * recording, and backToLogin and openOrganization launch one screen and finish every other
 * activity.
 */
package com.lantavo.driver.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lantavo.arms.manager.AppManager;
import com.lantavo.driver.record.AudioRecordManager;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.model.result.LoginResult;
import com.lantavo.driver.mvp.view.activity.LoginActivity;
import com.lantavo.driver.mvp.view.activity.OrganizationActivity;
import com.lantavo.driver.storage.SessionStore;

public class UserSession {

    private static String token;
    private static String cachedValue;
    private static UserInfo userInfo;
    private static boolean loggedIn = false;

    public static String getToken() {
        // While no token is found, each call reads storage again.
        if (token == null) {
            LoginResult result = SessionStore.getLoginResult(AppManager.getInstance().getContext());
            if (result != null) {
                token = result.getToken();
            }
        }
        return token;
    }

    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = SessionStore.getUserInfo(AppManager.getInstance().getContext());
        }
        return userInfo;
    }

    public static boolean isLoggedIn() {
        if (!loggedIn) {
            // 判断是否登录
            loggedIn = getToken() != null;
        }
        return loggedIn;
    }

    public static void logout() {
        SessionStore.clearSession(AppManager.getInstance().getContext());
        // 停止轨迹记录
        TrackUploader.setTracking(false);
        LocationTracker.getInstance().stopTracking();
        PushManager.unsetAlias(AppManager.getInstance().getContext());
        // 停止录音
        AudioRecordManager.stopRecording();
        userInfo = null;
        token = null;
        cachedValue = null;
        loggedIn = false;
    }

    public static void login(Context context, LoginResult result) {
        SessionStore.saveToken(context, result);
        token = result.getToken();
        loggedIn = true;
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        SessionStore.saveUserInfo(context, userInfo);
        UserSession.userInfo = userInfo;
    }

    public static void openOrganization() {
        Activity currentActivity = AppManager.getInstance().getTopActivity();
        if (currentActivity != null) {
            currentActivity.startActivity(new Intent(currentActivity, OrganizationActivity.class));
            // Starting the target first keeps one activity alive while finishAllExcept closes the
            // rest.
            AppManager.getInstance().finishAllExcept(OrganizationActivity.class);
        }
    }

    public static void backToLogin() {
        // logout runs first, so the login screen opens with no cached token and tracking stopped.
        logout();
        Activity currentActivity = AppManager.getInstance().getTopActivity();
        if (currentActivity != null) {
            currentActivity.startActivity(new Intent(currentActivity, LoginActivity.class));
            AppManager.getInstance().finishAllExcept(LoginActivity.class);
        }
    }

}
