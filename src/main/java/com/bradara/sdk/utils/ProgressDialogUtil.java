/*
 * Builds and shows an AlertDialog in one call and returns it, so the caller can dismiss it later.
 */
package com.bradara.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class ProgressDialogUtil {
    /**
     * @param icon 图标资源 id，0 为无图标
     * @param negativeText 为 null 时不显示取消按钮
     */
    public static AlertDialog showInfoDialog(Context context, String title, String message, int icon,
                                             DialogInterface.OnClickListener positiveListener, String positiveText,
                                             String negativeText, DialogInterface.OnClickListener negativeListener,
                                             boolean cancelable) {
        // show() needs a context that can host a window, such as an Activity. A button's listener
        // may be null; pressing the button still closes the dialog. With cancelable false, the
        // back key does not close the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }
}
