/*
 * Wraps the TapTap login library behind a lazily created single instance. The client id is read
 * from the SDK parameters, startTapTapInit passes it to TapLogin.init, and startTapTapLogin opens
 * the authorization and forwards success, cancel or error to a caller-supplied interface. On
 * success the account's seven fields are passed positionally, so implementations of
 * taptapLoginSuccess must read them in that same order.
 */
package com.bradara.sdk.view.dialog;

import android.app.Activity;
import android.content.Context;

import com.bradara.sdk.PluginFactory;
import com.taptap.sdk.TapAccount;
import com.taptap.sdk.TapLogin;
import com.taptap.sdk.TapLoginCallback;

/**
 * TapTap 登录：初始化并拉起 TapTap 授权，成功后按 HttpUtil.taptapLogin 的参数顺序交回账号数据
 */
public class TapTapLoginUtils {

    private static TapTapLoginUtils instance;

    /**
     * Created on the first call and reused on every later one.
     */
    public static TapTapLoginUtils getInstance() {
        if (instance == null) {
            instance = new TapTapLoginUtils();
        }
        return instance;
    }

    public String getTapTapClientID(Context context) {
        // Reads the TapTapClientID key from the SDK parameters for this context.
        return PluginFactory.getInstance().getSDKParams(context).getString("TapTapClientID");
    }

    public void startTapTapInit(Context context, String clientId) {
        TapLogin.init(context, clientId);
    }

    public void startTapTapLogin(Activity activity, final TapTapLoginCallBackInterface callBack) {
        TapLogin.login(activity, new TapLoginCallback() {
            @Override
            public void onSuccess(TapAccount a) {
                // The order is mac key, kid, access token, token type, mac algorithm, open id and
                // union id; swapping two of these String arguments would still compile but would
                // hand over the wrong values.
                callBack.taptapLoginSuccess(a.macKey, a.kid, a.accessToken, a.tokenType, a.macAlgorithm, a.openId, a.unionId);
            }

            @Override
            public void onCancel() {
                callBack.taptapLoginCancel();
            }

            @Override
            public void onError(String message) {
                callBack.taptapLoginError(message);
            }
        });
    }

    public interface TapTapLoginCallBackInterface {
        void taptapLoginSuccess(String macKey, String kid, String accessToken, String tokenType, String macAlgorithm, String openId, String unionId);

        /**
         * The parameter named code receives the library's error message text.
         */
        void taptapLoginError(String code);

        void taptapLoginCancel();
    }
}
