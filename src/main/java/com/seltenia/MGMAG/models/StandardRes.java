package com.seltenia.MGMAG.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer every API route gives: a false status is a failure that the message explains.
 */
public class StandardRes {

    /**
     * When "Status" is missing, this stays false, as does a missing "Message" left null.
     */
    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
