// Stand-in for the channel SDK's entry point: anti-addiction results, main-thread runs and the SDK settings
package com.channelsdk.sdk;

import android.os.Handler;
import android.os.Looper;

import com.bradara.sdk.GameSDK;
import com.bradara.sdk.PluginFactory;
import com.bradara.sdk.bean.SDKParams;

public class _65SDK {

    private static final _65SDK instance = new _65SDK();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static _65SDK getInstance() {
        return instance;
    }

    /** 防沉迷结果(40 已成年, 41 未成年, 47 未实名)交给SDK的监听者 */
    public void onAntiAddiction(int code, String msg) {
        GameSDK.getInstance().onqueryAntiAddictionCallback(code, msg);
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public SDKParams getSDKParams() {
        return PluginFactory.getInstance().getSDKParams(_65Application.getInstance());
    }
}
