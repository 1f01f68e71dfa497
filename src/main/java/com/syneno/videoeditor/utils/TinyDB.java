package com.syneno.videoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists of strings kept in the app's default preferences, so they outlive the process.
 */
public class TinyDB {
    /**
     * Joins the items in one stored value; file paths never hold a line break.
     */
    private static final String DIVIDER = "\n";
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The list stored under key, or an empty list when nothing was stored.
     */
    public ArrayList<String> getListString(String key) {
        String value = preferences.getString(key, "");
        if (value.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(value.split(DIVIDER)));
    }

    public void putListString(String key, ArrayList<String> list) {
        preferences.edit().putString(key, TextUtils.join(DIVIDER, list)).apply();
    }
}
