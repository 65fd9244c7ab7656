/*
 * Holds static helpers for random six-digit codes, this app's own version info, and adding
 * URL-encoded parameters to a URL.
 */
package com.bradara.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

/**
 * 版本信息、随机数与请求参数拼接
 */
public class VerifyUtil {

    public static String getRandomeNumber() {
        // nextInt(900000) gives 0..899999, so the result is always six digits, from 100000 to
        // 999999.
        return String.valueOf(100000 + new Random().nextInt(900000));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns "" (and the code below returns 0) when the package manager cannot find this
        // app's own package.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 把参数 URL 编码后拼在 baseUrl 后面，如 http://a/b?k1=v1&k2=v2
     */
    public static String hashMapTOgetParams(Map<String, Object> map, String baseUrl) {
        StringBuilder sb = new StringBuilder(baseUrl);
        char separator = baseUrl.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Pairs follow the map's iteration order; a null value is sent as the text "null".
                sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
