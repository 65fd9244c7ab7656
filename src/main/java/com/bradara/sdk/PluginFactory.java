/*
 * Loads the SDK settings from a properties file in the app's assets, read as UTF-8, and wraps them
 * in SDKParams; the factory itself is one instance created on first use.
 */
package com.bradara.sdk;

import android.content.Context;

import com.bradara.sdk.bean.SDKParams;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * 读取 assets 中的 SDK 设置文件
 */
public class PluginFactory {
    private static final String CONFIG_FILE = "bradara_sdk_config.properties";
    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public SDKParams getSDKParams(Context context) {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8")) {
            properties.load(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new SDKParams(properties);
    }

    /**
     * packageName 为渠道包名；本包只带一份设置文件
     */
    public SDKParams getSDKParams(Context context, String packageName) {
        return getSDKParams(context);
    }
}
