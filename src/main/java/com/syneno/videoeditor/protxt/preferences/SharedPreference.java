/*
 * Stores three boolean flags in one app-private SharedPreferences file. Each setter writes through
 * a single shared Editor and commits synchronously. Each getter returns false for a key that was
 * never set.
 */
package com.syneno.videoeditor.protxt.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    private static final String PREF_NAME = "text_on_videos_preference";
    private static final String USER_FEEDBACK = "user_feedback";
    private static final String CHECK_REMOVE_ADS = "check_remove_ads";
    private static final String CHECK_FEEDBACK = "check_feedback";

    /**
     * Zero is the value of Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    private int PRIVATE_MODE = 0;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // The editor is created once and reused by every setter, so each commit also writes any
        // other edits still pending on it.
        editor = sharedPreferences.edit();
    }


    public void setUserFeedback(boolean value) {
        editor.putBoolean(USER_FEEDBACK, value);
        editor.commit();
    }

    public boolean getUserFeedback() {
        return sharedPreferences.getBoolean(USER_FEEDBACK, false);
    }

    public boolean checkRemoveAdsDialog() {
        return sharedPreferences.getBoolean(CHECK_REMOVE_ADS, false);
    }

    /**
     * The boxed Boolean is unboxed by putBoolean, so passing null throws NullPointerException.
     */
    public void setCheckRemoveAdsDialog(Boolean value) {
        editor.putBoolean(CHECK_REMOVE_ADS, value);
        editor.commit();
    }

    public boolean checkFeedBackDialog() {
        return sharedPreferences.getBoolean(CHECK_FEEDBACK, false);
    }

    public void setCheckFeedBackDialog(Boolean value) {
        editor.putBoolean(CHECK_FEEDBACK, value);
        editor.commit();
    }
}
