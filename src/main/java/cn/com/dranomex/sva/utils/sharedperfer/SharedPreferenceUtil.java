/*
 * Thin wrappers over Android SharedPreferences opened in private mode. saveData picks the typed
 * put from the runtime class of data, getData picks the typed get from the class of defValue, and
 * removeData deletes a key. Every write uses commit, so it is on disk before the method returns.
 */
package cn.com.dranomex.sva.utils.sharedperfer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept by key in a named preferences file ("dy", "short_question", "hide_dot"...). A value
 * is stored with the type it has (String, Integer, Boolean, Float or Long) and read back with the
 * type of the default passed to getData, so callers cast the result to that type.
 */
public class SharedPreferenceUtil {

    /**
     * Any other type is stored as its toString.
     */
    public static void saveData(Context context, String fileName, String key, Object data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // A null data matches none of the branches and is stored as the string null. A Double or
        // any other type also falls through to the string branch.
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            editor.putString(key, String.valueOf(data));
        }
        editor.commit();
    }

    /**
     * The value under key, or defValue when there is none. A null default reads a String.
     */
    public static Object getData(Context context, String fileName, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The default's type must match the stored type: SharedPreferences throws
        // ClassCastException when, for example, an int is read with a String default.
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        return sp.getString(key, (String) defValue);
    }

    public static void removeData(Context context, String fileName, String key) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
