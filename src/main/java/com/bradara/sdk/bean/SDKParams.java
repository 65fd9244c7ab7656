/*
 * Read-only view over a Properties table with string, boolean and presence lookups.
 */
package com.bradara.sdk.bean;

import java.util.Properties;

/**
 * SDK 设置（键值）
 */
public class SDKParams {
    private final Properties params;

    public SDKParams(Properties params) {
        this.params = params;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.getProperty(key);
    }

    public boolean getBoolean(String key) {
        // True only for the text true in any case; a missing key, yes or 1 all give false.
        return Boolean.parseBoolean(params.getProperty(key));
    }
}
