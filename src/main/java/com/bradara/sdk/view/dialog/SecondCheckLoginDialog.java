/*
 * Supplies the authorization page for carrier one-tap login as a plain AlertDialog over the
 * activity that GameSDK holds. onShow builds the dialog with the masked phone number and maps its
 * buttons to the adapter's login, otherLogin and cancelLogin calls. onFinish dismisses the dialog
 * kept in mDialog, so it expects onShow to have run first.
 */
package com.bradara.sdk.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.bradara.sdk.GameSDK;
import com.mob.secverify.OAuthPageAdapter;

/**
 * 运营商一键登录授权页(SecVerify 的适配页)：在游戏界面上显示本机号码
 */
public class SecondCheckLoginDialog extends OAuthPageAdapter {

    private AlertDialog mDialog;

    @Override
    protected void onShow(String securityPhone, boolean fullScreen) {
        // The dialog sits on the SDK's current activity, not on a context handed in by the
        // library.
        final Activity activity = GameSDK.getInstance().getContext();
        mDialog = new AlertDialog.Builder(activity)
                .setTitle("本机号码一键登录")
                .setMessage(securityPhone)
                .setPositiveButton("一键登录", (dialog, which) -> login())
                .setNeutralButton("其他方式登录", (dialog, which) -> {
                    // Tells the verification flow that the player chose another method, then opens
                    // the regular login selection on the same activity.
                    otherLogin();
                    new LoginSelect(activity).show();
                })
                .setNegativeButton("取消", (dialog, which) -> cancelLogin())
                .setOnCancelListener(dialog -> cancelLogin())
                .create();
        if (fullScreen) {
            // When the caller asks for full screen, the dialog's window hides the status bar while
            // it is in front.
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mDialog.show();
    }

    @Override
    protected void onFinish() {
        mDialog.dismiss();
    }
}
