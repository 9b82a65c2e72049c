/*
 * Stores and reads strings and primitive values in one private SharedPreferences file, whose
 * handle each of the three accessors opens lazily on first use. setContext takes effect only if it
 * is called before that first use; without it, the context comes from BaseApplication.sApp.
 */
package com.zenvetra.driver.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvetra.driver.common.base.BaseApplication;

public class PreferenceUtils {

    private static final String prefsFileName="wlhyos4pl";

    private static Context appContext;
    private static SharedPreferences prefs;

    public static void setContext(Context context)
    {
        appContext = context.getApplicationContext();
    }


    /**
     * Only String, Boolean, Integer, Long and Float values are written; null or any other type
     * leaves an empty edit, so nothing is stored. apply saves asynchronously, whereas remove
     * blocks on commit.
     */
    public static void put(String prop, Object value)
    {
        if (prefs == null)
        {
            if (appContext == null) {
                appContext = BaseApplication.sApp.getApplicationContext();
            }
            prefs = appContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(prop, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(prop, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(prop, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(prop, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(prop, (Float) value);
        }
        editor.apply();
    }

    public static void remove(String prop)
    {
        if (prefs == null)
        {
            if (appContext == null) {
                appContext = BaseApplication.sApp.getApplicationContext();
            }
            prefs = appContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(prop);
        editor.commit();
    }

    public static String getString(String prop,String defaultValue)
    {
       // A null default returns null without reading the stored value, because getValue cannot
       // tell which type to read.
       return (String)getValue(prop,defaultValue);
    }
    /**
     * The default's type picks the getter, so a null or unsupported default comes back unchanged
     * without a read, and a key stored under another type makes SharedPreferences throw
     * ClassCastException.
     */
    public static Object getValue(String prop, Object defaultValue){
        if (prefs == null)
        {
            if (appContext == null) {
                appContext = BaseApplication.sApp.getApplicationContext();
            }
            prefs = appContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        Object resultObject=defaultValue;
        if(defaultValue instanceof String){
            resultObject=prefs.getString(prop,(String)defaultValue);
        }else if(defaultValue instanceof Boolean){
            resultObject=prefs.getBoolean(prop,(Boolean) defaultValue);
        }else if(defaultValue instanceof Integer){
            resultObject=prefs.getInt(prop,(Integer) defaultValue);
        }else if(defaultValue instanceof Float){
            resultObject=prefs.getFloat(prop,(Float) defaultValue);
        }else if(defaultValue instanceof Long){
            resultObject=prefs.getLong(prop,(Long) defaultValue);
        }
        return resultObject;
    }
}
