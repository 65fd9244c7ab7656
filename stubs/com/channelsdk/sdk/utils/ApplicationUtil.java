// Stand-in for the channel SDK's device helper: a device id fixed on first use (ANDROID_ID, else a UUID)
package com.channelsdk.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class ApplicationUtil {

    public static synchronized String getIMEI(Context context) {
        SharedPreferences sp = SharedPreferencesHelper.prefs(context);
        String id = sp.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
