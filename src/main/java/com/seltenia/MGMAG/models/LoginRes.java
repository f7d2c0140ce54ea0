package com.seltenia.MGMAG.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The login/GenrateToken answer: with a true status, the new auth token and the signed-in user.
 */
public class LoginRes extends StandardRes {

    /**
     * Gson matches "Token" and "User" by exact case. When they are absent, the getters return
     * null.
     */
    @SerializedName("Token")
    @Expose
    private String token;
    @SerializedName("User")
    @Expose
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
