package com.syneno.videoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the app's private preferences file, e.g. the music start time for ffmpeg.
 */
public class Preferen {
    private static final String PREF_NAME = "videoeditor_preference";

    private SharedPreferences sharedPreferences;

    public Preferen(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * An empty string until the key has been written once.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }
}
