// Stand-in for the channel SDK's preference helper: OAID, device id and the app-exit flag in one prefs file
package com.channelsdk.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private static final SharedPreferencesHelper instance = new SharedPreferencesHelper();

    public static SharedPreferencesHelper getInstance() {
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("channelsdk_prefs", Context.MODE_PRIVATE);
    }

    public void setOAID(Context context, String oaid) {
        prefs(context).edit().putString("oaid", oaid).apply();
    }

    /** "" until an OAID has been stored */
    public String getOAID(Context context) {
        return prefs(context).getString("oaid", "");
    }

    public String getEquimentIdfaORimei(Context context) {
        return ApplicationUtil.getIMEI(context);
    }

    public void setAppDestoryStatus(Context context, boolean destroyed) {
        // commit: exit() is followed at once by killing the process
        prefs(context).edit().putBoolean("app_destroyed", destroyed).commit();
    }

    public boolean getAppDestoryStatus(Context context) {
        return prefs(context).getBoolean("app_destroyed", false);
    }
}
