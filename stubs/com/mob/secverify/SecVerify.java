// Stand-in for MobTech SecVerify (carrier one-click sign-in): it vouches for the SIM's own number
package com.mob.secverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;

public class SecVerify {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Class<? extends OAuthPageAdapter> adapterClass;
    private static boolean fullScreen;
    private static OAuthPageAdapter page;

    public static void setAdapterClass(Class<? extends OAuthPageAdapter> pageClass) {
        adapterClass = pageClass;
    }

    public static void setUiSettings(UiSettings settings) {
        fullScreen = false;
    }

    public static void setLandUiSettings(LandUiSettings settings) {
        fullScreen = settings.isFullScreen();
    }

    /** the stand-in answers at once, within any timeout */
    public static void setTimeOut(int millis) {
    }

    public static void preVerify(final PreVerifyCallback callback) {
        MAIN.post(() -> {
            try {
                phoneNumber();
                callback.onComplete(null);
            } catch (VerifyException e) {
                callback.onFailure(e);
            }
        });
    }

    /** opens the adapter page for the SIM's number; its buttons answer the callback */
    public static void verify(final VerifyCallback callback) {
        MAIN.post(() -> {
            try {
                String phone = phoneNumber();
                if (adapterClass == null) {
                    throw new VerifyException("未设置授权页");
                }
                finishOAuthPage();
                page = adapterClass.getDeclaredConstructor().newInstance();
                page.open(callback, phone, telephony().getSimOperatorName(), fullScreen);
            } catch (VerifyException e) {
                callback.onFailure(e);
            } catch (ReflectiveOperationException e) {
                callback.onFailure(new VerifyException(e.toString()));
            }
        });
    }

    public static void finishOAuthPage() {
        if (page != null) {
            page.onFinish();
            page = null;
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) MobSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** the SIM's number as plain digits (no +86); fails without the privacy grant or a number */
    private static String phoneNumber() throws VerifyException {
        if (!MobSDK.isPolicyGranted()) {
            throw new VerifyException("未同意隐私政策");
        }
        String number;
        try {
            number = telephony().getLine1Number();
        } catch (SecurityException e) {
            throw new VerifyException("无权读取本机号码");
        }
        number = number == null ? "" : number.replaceAll("\\D", "");
        if (number.length() == 13 && number.startsWith("86")) {
            number = number.substring(2);
        }
        if (number.isEmpty()) {
            throw new VerifyException("未检测到本机号码");
        }
        return number;
    }
}
