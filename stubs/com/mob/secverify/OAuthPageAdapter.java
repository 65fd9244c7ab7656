// Stand-in for MobTech SecVerify's authorisation-page adapter: the app draws the page, its buttons answer here
package com.mob.secverify;

import com.mob.secverify.datatype.VerifyResult;

import java.util.UUID;

public abstract class OAuthPageAdapter {

    private VerifyCallback callback;
    private VerifyResult result;

    void open(VerifyCallback callback, String phone, String operator, boolean fullScreen) {
        this.callback = callback;
        // token "mob:<phone>" is what the game server trades for the phone's account
        result = new VerifyResult(UUID.randomUUID().toString(), "mob:" + phone, operator);
        onShow(phone.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*"), fullScreen);
    }

    /** shows the page for the masked number */
    protected abstract void onShow(String securityPhone, boolean fullScreen);

    /** closes the page (SecVerify.finishOAuthPage) */
    protected abstract void onFinish();

    protected void login() {
        callback.onComplete(result);
    }

    protected void otherLogin() {
        SecVerify.finishOAuthPage();
        callback.onOtherLogin();
    }

    protected void cancelLogin() {
        SecVerify.finishOAuthPage();
        callback.onUserCanceled();
    }
}
