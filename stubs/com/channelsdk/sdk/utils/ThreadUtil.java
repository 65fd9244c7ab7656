// Stand-in for the channel SDK's thread helper: one worker pool for background jobs
package com.channelsdk.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThreadUtil {
    INST;

    // unbounded: GameSDK.uploadGameData keeps its worker in Looper.loop()
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public void excute(Runnable runnable) {
        pool.execute(runnable);
    }
}
