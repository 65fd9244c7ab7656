/*
 * Holds the last login response as one lazily created shared instance, and reads the access token
 * from it.
 */
package com.bradara.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录用户（登录返回数据）
 */
public class UserModel {
    private static UserModel instance;
    private JSONObject user;

    public static UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    public void setUserModel(String json, String cType) {
        try {
            user = new JSONObject(json);
        } catch (JSONException e) {
            // Text that is not valid JSON clears the stored user, so getToken then returns null.
            user = null;
        }
    }

    public String getToken() {
        if (user == null) {
            return null;
        }
        // Looks in a nested "data" object first, falling back to the top level. For example,
        // {"data":{"access_token":"t"}} gives "t", and a missing key gives null.
        JSONObject data = user.optJSONObject("data");
        return (data != null ? data : user).optString("access_token", null);
    }

    public void clearUser() {
        user = null;
    }
}
