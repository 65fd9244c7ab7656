// Stand-in for MobTech's MobSDK: the privacy grant its sign-in needs, and the app context it works in
package com.mob;

import android.app.AppGlobals;
import android.content.Context;

public class MobSDK {

    private static boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }

    /** like the real SDK, needs no init call: the process's Application */
    public static Context getContext() {
        return AppGlobals.getInitialApplication();
    }
}
