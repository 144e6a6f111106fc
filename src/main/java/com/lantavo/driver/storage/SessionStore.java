package com.lantavo.driver.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.model.result.LoginResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The stored session: login result (token), user info, the last login phone and password, and the
 * server address index. clearSession drops the first two; phone and address stay for the next login.
 */
public class SessionStore {

    private static final String NAME = "session";
    private static final String KEY_LOGIN_RESULT = "loginResult";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_URL_INDEX = "urlIndex";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static LoginResult getLoginResult(Context context) {
        return (LoginResult) read(context, KEY_LOGIN_RESULT);
    }

    public static void saveToken(Context context, LoginResult result) {
        write(context, KEY_LOGIN_RESULT, result);
    }

    public static UserInfo getUserInfo(Context context) {
        return (UserInfo) read(context, KEY_USER_INFO);
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        write(context, KEY_USER_INFO, userInfo);
    }

    public static void clearSession(Context context) {
        prefs(context).edit().remove(KEY_LOGIN_RESULT).remove(KEY_USER_INFO).commit();
    }

    public static void saveLoginInfo(Context context, String phone, String password) {
        prefs(context).edit().putString(KEY_PHONE, phone).putString(KEY_PASSWORD, password).commit();
    }

    public static String getLoginPhone(Context context) {
        return prefs(context).getString(KEY_PHONE, "");
    }

    public static int getUrlIndex(Context context) {
        return prefs(context).getInt(KEY_URL_INDEX, 0);
    }

    public static void saveUrlIndex(Context context, int index) {
        prefs(context).edit().putInt(KEY_URL_INDEX, index).commit();
    }

    private static void write(Context context, String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing is stored or the stored form no longer reads (e.g. the class changed).
     */
    private static Object read(Context context, String key) {
        String stored = prefs(context).getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            return null;
        }
    }
}
