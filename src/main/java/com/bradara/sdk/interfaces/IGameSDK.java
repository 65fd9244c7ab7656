/*
 * Declares the SDK's public operations: initialising with a listener, login, logout, restart,
 * payment, game data upload, and showing or hiding a floating button.
 */
package com.bradara.sdk.interfaces;

import android.app.Activity;

import com.bradara.sdk.bean.GameData;
import com.bradara.sdk.bean.PayParams;

/**
 * SDK 对外接口
 */
public interface IGameSDK {
    void init(Activity activity, ISdkListener listener);

    void login();

    void logout();

    void restart();

    void pay(Activity activity, PayParams payParams);

    void uploadGameData(GameData gameData);

    void showFloatButton(Activity activity);

    void hideFloatButton();
}
