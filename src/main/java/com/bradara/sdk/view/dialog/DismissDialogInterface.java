/*
 * Callback for code that wants to know when a dialog closes.
 */
package com.bradara.sdk.view.dialog;

/**
 * 弹窗关闭回调
 */
public interface DismissDialogInterface {
    void onDismissDialog();
}
