/*
 * Callbacks from the SDK: init, anti-addiction and logout report a code and message, payment
 * reports a result string.
 */
package com.bradara.sdk.interfaces;

/**
 * SDK 回调
 */
public interface ISdkListener {
    void onInitCallback(int code, String msg);

    void onLoginCallback();

    void onqueryAntiAddictionCallback(int code, String msg);

    void onSwitchAccountCallback();

    void onLogoutCallback(int code, String msg);

    void onPayCallback(String result);

    void onTTResightCallback();
}
