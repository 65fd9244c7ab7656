// Stand-in for the channel SDK's phone helper: the label of an installed app
package com.channelsdk.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Phoneuitl {

    /** the app's label, or "" when the package is not installed */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
