// Stand-in for TapTap sign-in: the player approves, and this phone's TapTap account is answered for the client id
package com.taptap.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class TapLogin {

    private static String clientId;

    public static void init(Context context, String id) {
        clientId = id;
    }

    public static void login(Activity activity, final TapLoginCallback callback) {
        if (TextUtils.isEmpty(clientId)) {
            callback.onError("TapTap clientId 未设置");
            return;
        }
        // the TapTap account on this phone: made once, kept in the stand-in's own prefs
        SharedPreferences sp = activity.getSharedPreferences("taptap_stand_in", Context.MODE_PRIVATE);
        String user = sp.getString("user", "");
        if (user.isEmpty()) {
            user = hex(UUID.randomUUID());
            sp.edit().putString("user", user).apply();
        }
        // openid is per game (client id), unionid per player
        String openId = hex(UUID.nameUUIDFromBytes((clientId + ":" + user).getBytes()));
        final TapAccount account = new TapAccount(openId, user, "TapTap玩家" + user.substring(0, 6),
                hex(UUID.randomUUID()), "tap:" + openId, hex(UUID.randomUUID()));
        new AlertDialog.Builder(activity)
                .setTitle("TapTap 登录")
                .setMessage("使用 TapTap 账号「" + account.name + "」登录游戏？")
                .setPositiveButton("授权登录", (d, w) -> callback.onSuccess(account))
                .setNegativeButton("取消", (d, w) -> callback.onCancel())
                .setOnCancelListener(d -> callback.onCancel())
                .show();
    }

    private static String hex(UUID uuid) {
        return uuid.toString().replace("-", "");
    }
}
