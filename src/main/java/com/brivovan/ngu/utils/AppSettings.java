package com.brivovan.ngu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovan.ngu.data.CustomerData;
import com.google.gson.Gson;

/**
 * The signed-in user, kept as JSON in the app's SharedPreferences.
 */
public class AppSettings {

    private static final String PREFS_NAME = "ngu_settings";
    private static final String KEY_USER = "user";

    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public AppSettings(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored user, or null when none is stored.
     */
    public CustomerData getUser() {
        String json = preferences.getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, CustomerData.class);
    }

    /**
     * Stores the user; null removes the stored one.
     */
    public void setUser(CustomerData user) {
        SharedPreferences.Editor editor = preferences.edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, gson.toJson(user));
        }
        editor.apply();
    }
}
