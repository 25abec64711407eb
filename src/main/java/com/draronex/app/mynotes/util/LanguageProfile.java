package com.draronex.app.mynotes.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.draronex.app.mynotes.MyApplication;

/**
 * The recognition language chosen in LanguageWindow ("mandarin", "cantonese", "lmz" or "en_us"),
 * kept in the app's preferences.
 */
public class LanguageProfile {

    private static final String PREFS_NAME = "language_profile";
    private static final String KEY_LANGUAGE = "language";

    private static LanguageProfile instance;

    private LanguageProfile() {
    }

    public static synchronized LanguageProfile getInstance() {
        if (instance == null) {
            instance = new LanguageProfile();
        }
        return instance;
    }

    /**
     * The stored abbreviation, or "" when none is stored yet.
     */
    public String getLanguage() {
        return getPreferences().getString(KEY_LANGUAGE, "");
    }

    public void setLanguage(String language) {
        getPreferences().edit().putString(KEY_LANGUAGE, language).apply();
    }

    private SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
