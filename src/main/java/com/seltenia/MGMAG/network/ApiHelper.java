/*
 * Keeps a shared mutable map and the stored user, which the static initializer reads once when the
 * class first loads.
 */
package com.seltenia.MGMAG.network;

import com.seltenia.MGMAG.commons.Prefs;
import com.seltenia.MGMAG.models.User;

import java.util.HashMap;
import java.util.Map;

public class ApiHelper {
    private static User user = Prefs.getUser();
    public static Map<String, Object> map = new HashMap<>();
}
