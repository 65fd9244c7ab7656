// Stand-in for the channel SDK's user plugin: exit() records that the player quit the app
package com.channelsdk.sdk.plugin;

import com.channelsdk.sdk._65Application;
import com.channelsdk.sdk.utils.SharedPreferencesHelper;

public class _65User {

    private static final _65User instance = new _65User();

    public static _65User getInstance() {
        return instance;
    }

    public void exit() {
        SharedPreferencesHelper.getInstance().setAppDestoryStatus(_65Application.getInstance(), true);
    }
}
