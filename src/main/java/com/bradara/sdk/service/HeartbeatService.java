/*
 * Started service that repeatedly calls a URL taken from the start intent on one background
 * thread. The first request is sent at once and the rest every 60 seconds, until the service is
 * destroyed. Responses are ignored.
 */
package com.bradara.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bradara.sdk.utils.http.async._65HttpUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 心跳：运行期间每 60 秒请求一次 intent 中的 url（启动时立即请求一次）
 */
public class HeartbeatService extends Service {
    private static final long PERIOD_SECONDS = 60;
    private ScheduledExecutorService mExecutor;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent == null ? null : intent.getStringExtra("url");
        // Only the first start that carries a url creates the executor; later starts keep the
        // existing schedule and ignore their url.
        if (mExecutor == null && url != null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor();
            mExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    _65HttpUtils.httpGetPathStr(url, null);
                }
            }, 0, PERIOD_SECONDS, TimeUnit.SECONDS);
        }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again, so the url is read again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            // shutdownNow interrupts a request in progress; the field is cleared so that a later
            // start can schedule again.
            mExecutor = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
