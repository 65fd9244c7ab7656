// Stand-in for the OAID library's set-up: register() must come before DeviceID.getOAID
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public class DeviceIdentifier {

    static Application application;

    public static void register(Application app) {
        application = app;
    }
}
