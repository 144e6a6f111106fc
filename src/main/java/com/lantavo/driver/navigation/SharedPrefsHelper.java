/*
 * Reads and writes small values in SharedPreferences: a privacy-accepted flag in the "privacy1.5"
 * file and typed per-key values in "share_data". getShareValue and putShareValue choose the typed
 * getter or putter from the runtime type of the default or value. putShareValue and
 * setPrivacyAccepted commit synchronously, while removeShareValue goes through EditorCompat, which
 * uses apply when the method exists.
 */
package com.lantavo.driver.navigation;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefsHelper {

    public static boolean isPrivacyAccepted(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("privacy1.5", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("show", false);
    }

    public static Object getShareValue(Context context, String key, Object defVal) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // The default picks the read: passing 1 reads an int, passing "" a string; a null default
        // or a type such as Double returns null, and a key stored as another type makes
        // SharedPreferences throw ClassCastException.
        if (defVal instanceof String) {
            return sp.getString(key, (String) defVal);
        } else if (defVal instanceof Integer) {
            return sp.getInt(key, (int) defVal);
        } else if (defVal instanceof Boolean) {
            return sp.getBoolean(key, (boolean) defVal);
        } else if (defVal instanceof Float) {
            return sp.getFloat(key, (Float) defVal);
        } else if (defVal instanceof Long) {
            return sp.getLong(key, (Long) defVal);
        }
        return null;
    }


    public static void putShareValue(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, ((Integer) object).intValue());
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) object).booleanValue());
        } else if (object instanceof Float) {
            editor.putFloat(key, ((Float) object).floatValue());
        } else if (object instanceof Long) {
            editor.putLong(key, ((Long) object).longValue());
        } else {
            editor.putString(key, object.toString());
        }
        editor.commit();
    }

    public static void removeShareValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorCompat.applyEditor(editor);
    }

    public static void setPrivacyAccepted(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("privacy1.5", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("show", true);
        editor.commit();
    }


    private static class EditorCompat {
        /**
         * Looked up once when the class loads; null when Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        public static void applyEditor(final SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            // Reached when apply is absent or its reflective call failed, so the removal is still
            // written, synchronously.
            editor.commit();
        }

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }
    }
}
