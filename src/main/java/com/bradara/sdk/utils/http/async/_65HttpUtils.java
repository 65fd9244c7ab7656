/*
 * Performs a blocking GET and returns the response body, or null for a non-200 status or any
 * exception. It must not run on the main thread, where network access is refused.
 */
package com.bradara.sdk.utils.http.async;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 同步 GET（须在子线程调用）
 */
public class _65HttpUtils {
    /**
     * @param charset 返回内容的编码，null 为 UTF-8
     * @return 返回内容，失败为 null
     */
    public static String httpGetPathStr(String url, String charset) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getResponseCode sends the request and waits, up to the 10-second timeouts.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // A charset name the platform does not know throws an exception, which the catch below
            // turns into null.
            try (Scanner scanner = new Scanner(conn.getInputStream(), charset == null ? "UTF-8" : charset)) {
                scanner.useDelimiter("\\A");
                // A successful empty body gives "", so callers can tell it apart from a failure,
                // which gives null.
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
