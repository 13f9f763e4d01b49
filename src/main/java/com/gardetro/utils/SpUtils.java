/*
 * Reads and writes single values in the private "clean_data" preferences file. It picks the typed
 * accessor by the runtime type of the value or the default. Writes finish through ApplyHolder,
 * which prefers apply and otherwise uses commit.
 */
package com.gardetro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpUtils {
    public static void put(Context context, String key, Object obj) {
        SharedPreferences.Editor editor = context.getSharedPreferences("clean_data",
                Context.MODE_PRIVATE).edit();
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        }else if (obj instanceof Integer) {
            editor.putInt(key, ((Integer) obj).intValue());
        }else if (obj instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) obj).booleanValue());
        }else if (obj instanceof Float) {
            editor.putFloat(key, ((Float) obj).floatValue());
        }else if (obj instanceof Long) {
            editor.putLong(key, ((Long) obj).longValue());
        }else {
            // obj must be non-null here; any other type is saved as its toString() text and has to
            // be read back with a String default.
            editor.putString(key, obj.toString());
        }
        ApplyHolder.applyEditor(editor);

    }
    /**
     * The type is taken from the default, so a null default returns null whatever is stored. A
     * default whose type differs from the stored value makes SharedPreferences throw
     * ClassCastException.
     */
    public static Object get(Context context, String key, Object obj) {
        return getValue(context, key, obj, false);
    }
    public static Object getValue(final Context context, final String key, final Object obj, final  boolean isDefalut) {
        SharedPreferences sp;
        // When true, reads the app's default preferences file instead of "clean_data"; get passes
        // false.
        if (isDefalut) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            sp = context.getSharedPreferences("clean_data",
                    Context.MODE_PRIVATE);
        }
        if (obj instanceof String) {
            return sp.getString(key, (String) obj);
        }else if (obj instanceof Integer) {
            return Integer.valueOf(sp.getInt(key, ((Integer) obj).intValue()));
        }else if (obj instanceof Boolean) {
            return Boolean.valueOf(sp.getBoolean(key, ((Boolean) obj).booleanValue()));
        }else if (obj instanceof Float) {
            return Float.valueOf(sp.getFloat(key, ((Float) obj).floatValue()));
        }else if (obj instanceof Long) {
            return Long.valueOf(sp.getLong(key, ((Long) obj).longValue()));
        }else {
            return null;
        }
    }

    private static class ApplyHolder {
        /**
         * Resolved once, when ApplyHolder is first used; it is null if Editor has no apply method.
         */
        private static final Method APPLY_METHOD = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * apply queues the write and returns at once. commit writes synchronously and runs when
         * apply is missing or its reflective call throws.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (APPLY_METHOD != null) {
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }

            editor.commit();
        }
    }
}
