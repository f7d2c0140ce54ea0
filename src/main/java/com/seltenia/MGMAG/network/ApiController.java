/*
 * Builds the JSON request bodies for the login and token endpoints and enqueues them on
 * MyRetro.api, leaving all response handling to the given MyCallback. Each method creates a fresh
 * map, so the calls share no state.
 */
package com.seltenia.MGMAG.network;

import android.content.Context;

import com.seltenia.MGMAG.models.LoginRes;
import com.seltenia.MGMAG.models.StandardRes;

import java.util.HashMap;

public class ApiController {

    public ApiController() {

    }

    private static void init(Context context) {
        if (context instanceof ProgressListener) {
            ((ProgressListener) context).onProgressStart();
        }
    }

    public static void login(String username, String password, String permissionId, MyCallback<LoginRes> callback) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("UserName", username);
        map.put("Password", password);
        map.put("PermissionID", permissionId);
        // enqueue returns at once; the callback receives the result later.
        MyRetro.api.login(map).enqueue(callback);
    }

    public static void checkToken(String authToken, MyCallback<StandardRes> callback) {
        final HashMap<String, String> map = new HashMap<>();
        // The token goes in the request body under the Designation key, not in a header;
        // removeToken builds the same body.
        map.put("Designation", authToken);
        MyRetro.api.checkToken(map).enqueue(callback);
    }

    public static void removeToken(String authToken, MyCallback<StandardRes> callback) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("Designation", authToken);
        MyRetro.api.removeToken(map).enqueue(callback);
    }
}
