package com.seltenia.MGMAG.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.seltenia.MGMAG.models.User;

/**
 * The signed-in session: the auth token and the user, kept in the app's SharedPreferences.
 * init must be called before the other methods.
 */
public class Prefs {

    private static final String PREFS_NAME = "mgmag";
    private static final String AUTH_TOKEN = "auth_token";
    private static final String USER = "user";
    /**
     * Stays null until init, so any other call before init throws NullPointerException.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // The application context is used so this static field holds no Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getAuthToken() {
        // Null when no token has been stored or after clear.
        return prefs.getString(AUTH_TOKEN, null);
    }

    public static void setAuthToken(String authToken) {
        prefs.edit().putString(AUTH_TOKEN, authToken).apply();
    }

    /**
     * The user is stored as JSON; null when nobody is signed in.
     */
    public static User getUser() {
        String json = prefs.getString(USER, null);
        // A new Gson on each call. Fields missing from the stored JSON stay at their defaults.
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public static void setUser(User user) {
        prefs.edit().putString(USER, new Gson().toJson(user)).apply();
    }

    /**
     * Signs out: removes the token and the user.
     */
    public static void clear() {
        // Clears every key in the "mgmag" file, not only the token and the user.
        prefs.edit().clear().apply();
    }
}
