/*
 * Wraps org.json parsing so a RequestModel can carry its parser; text that is not valid JSON
 * throws JSONException.
 */
package com.bradara.sdk.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回的 JSON 解析
 */
public class JsonParser {
    public JSONObject parseJSON(String json) throws JSONException {
        return new JSONObject(json);
    }
}
