// Stand-in for the channel SDK's Application class (the manifest's application): keeps the app instance
package com.channelsdk.sdk;

import android.app.Application;
import android.content.Context;

import com.channelsdk.sdk.utils.SharedPreferencesHelper;

public class _65Application extends Application {

    private static _65Application instance;

    public static _65Application getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // a new run: the app is no longer the one _65User.exit() ended
        SharedPreferencesHelper.getInstance().setAppDestoryStatus(this, false);
    }
}
