/*
 * Reads and writes the language and first-launch settings in the default SharedPreferences,
 * fetching the preferences again from the given context on each call.
 */
package com.syneno.videoeditor.protxt.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

public class PreferenceClass {

    private static SharedPreferences sharedPreferences;

    private static int savedValue;

    /**
     * Stores under the caller's key, but getLanguagePreference reads only Constants.PREF_LANGUAGE,
     * so callers must pass that key for the value to be read back.
     */
    public static void setLanguagePreference(Context context, String key, int value) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(key, value);

        // commit writes synchronously before returning.
        editor.commit();

    }

    public static int getLanguagePreference(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns 0 when nothing has been saved yet.
        savedValue = sharedPreferences.getInt(Constants.PREF_LANGUAGE, 0);

        return savedValue;

    }

    public static void setFirstTimeLaunchStatus(Context context, String launch,boolean status) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(launch, status);

        editor.commit();

    }

    public static boolean getFirstTimeLaunchStatus(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to false, so a fresh install reports the first launch as not complete.
        boolean launchComplete = sharedPreferences.getBoolean(Constants.PREF_LAUNCH,false);

        return launchComplete;

    }
}
