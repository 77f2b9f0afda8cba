/*
 * Stores and reads mediation values in one private preferences file. When the main file lacks an
 * int or string, the read falls back to a separate preferences file named after the key. Int and
 * string writes use apply, which queues the disk write, while the two info writers use commit,
 * which writes before returning. Each info key holds a one-element string set, and the loaders
 * return that element or an empty string.
 */
package com.garmedex.mediationlayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MediationSharedPreferences {
    /**
     * Every method here uses this file name, so changing it hides values already stored under the
     * old name.
     */
    private static final String FILE_NAME = "mediation_stored_info";

    public static void storeInt(String key, int value, Activity context){
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void storeString(String key, String value, Activity context){
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static int getIntValue(String key, Activity context){
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // 3 marks "not found", so a stored 3 also triggers the fallback. If neither file holds the
        // key, 3 is returned.
        int value = preferences.getInt(key, 3);
        if(value == 3){
            // Fall back to the legacy per-key preferences file
            preferences= context.getSharedPreferences(key, Context.MODE_PRIVATE);
            value = preferences.getInt(key, 3);
            value = preferences.getInt(key, 3);
        }
        return value;
    }

    public static String getStringValue(String key, Activity context){
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String value = preferences.getString(key, "");
        // A missing or empty string triggers the fallback, except for lmluser_id, which returns
        // the empty string as is. The fallback reads an int, so a key absent from both files
        // yields the text "3".
        if(value.equals("") && !key.equals("lmluser_id")){
            preferences= context.getSharedPreferences(key, Context.MODE_PRIVATE);
            int intValue = preferences.getInt(key, 3);
            return intValue+"";
        }
        return value;
    }

    public static void storeInfo (String info, Activity context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // A new set on each call keeps exactly one element, so a later store replaces the earlier
        // info rather than adding to it.
        Set<String> infoCache = new HashSet<>();
        infoCache.add(info);
        editor.putStringSet("info_cache", infoCache);
        editor.commit();
    }

    public static void storeInfoDevice (String info, Activity context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        Set<String> infoCache = new HashSet<>();
        infoCache.add(info);
        editor.putStringSet("info_device", infoCache);
        editor.commit();
    }

    public static String loadStoredInfo(Activity context){
        Set<String> infoCache = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getStringSet("info_cache", null);
        String data = "";
        if (infoCache != null) {
            Iterator<String> iterator = infoCache.iterator();
            // Only the first element is read, which is the single value storeInfo wrote.
            if (iterator.hasNext()) {
                data = iterator.next();
            }
        }
        return data;
    }

    public static String loadFromStorageInfoDevice(Activity context) {
        Set<String> infoCache = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getStringSet("info_device", null);
        String data = "";
        if (infoCache != null) {
            Iterator<String> iterator = infoCache.iterator();
            if (iterator.hasNext()) {
                data = iterator.next();
            }
        }
        return data;
    }
}
