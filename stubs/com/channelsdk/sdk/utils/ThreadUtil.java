// Stand-in for the channel SDK's thread helper: runs each background job on a thread of its own
package com.channelsdk.sdk.utils;

public enum ThreadUtil {
    INST;

    // a new thread each time: GameSDK.uploadGameData prepares a Looper on it and quits it at the end
    public void excute(Runnable runnable) {
        new Thread(runnable).start();
    }
}
