/*
 * Sends HTTP requests on a new thread and returns the parsed JSON or an error text through a
 * Handler on the caller's thread. request() opens an HttpURLConnection, writes a form body only
 * for POST, and reads the whole response. It then parses the response with the model's parser and
 * posts one of the two callbacks. Each request has 10-second connect and read timeouts.
 */
package com.bradara.sdk.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bradara.sdk.utils.VerifyUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求：在子线程请求，结果回到发起请求线程的 Looper
 */
public class NetHttpUtil {

    /**
     * Both methods run on the Handler's thread, not on the worker thread.
     */
    public interface DataCallback<T> {
        void callbackSuccess(T object);

        void callbackError(String error);
    }

    /**
     * 表单 POST，参数值原样（URL 编码后）发送
     */
    public static void getDataFromServerPOST(Context context, RequestModel model, DataCallback<JSONObject> callback) {
        // The params must have at least one entry: with base "", the helper returns "?a=1&b=2",
        // and substring(1) removes the '?' to leave the body "a=1&b=2".
        request(model.url, VerifyUtil.hashMapTOgetParams(model.params, "").substring(1), model, callback);
    }

    /**
     * GET，参数放在查询串中
     */
    public static void getDataFromServerGET(Context context, RequestModel model, DataCallback<JSONObject> callback) {
        // The parameters are added to the URL's query string, after '&' if the URL already
        // contains '?'.
        request(VerifyUtil.hashMapTOgetParams(model.params, model.url), null, model, callback);
    }

    private static void request(final String url, final String body, final RequestModel model, final DataCallback<JSONObject> callback) {
        Looper looper = Looper.myLooper();
        // A plain thread has no Looper, so the callbacks then run on the main thread.
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // With no body, the connection keeps its default GET method.
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                    // getResponseCode sends the request and blocks until the status arrives.
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        final JSONObject result;
                        try (Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8")) {
                            // The "\\A" delimiter makes next() return the whole stream. An empty
                            // body becomes "", which fails to parse and reports the parse error.
                            scanner.useDelimiter("\\A");
                            result = model.parser.parseJSON(scanner.hasNext() ? scanner.next() : "");
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callbackSuccess(result);
                            }
                        });
                        // Returning here skips the error post, so a successful request gets only
                        // the success callback.
                        return;
                    }
                    // Any status other than 200, including other 2xx codes, is reported with its
                    // number.
                    error = "服务器异常(" + code + ")";
                } catch (JSONException e) {
                    error = "数据解析失败";
                } catch (IOException e) {
                    error = "网络连接失败，请检查您的网络";
                }
                final String msg = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callbackError(msg);
                    }
                });
            }
        }).start();
    }
}
