/*
 * Holds the API root address as one shared constant.
 */
package com.seltenia.MGMAG.network;

public class BaseURL {
    public static final String BASE_URL = "https://api.schoolportal.example/";
}
