/*
 * Asks the user to agree to the user agreement and privacy policy. Tapping agree calls the
 * registered callback; either button then closes the dialog.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

/**
 * 提示玩家先同意用户协议和隐私政策，同意后回调
 */
public class GuideUserAgreeDialog extends BaseDialog implements View.OnClickListener {

    private AgreeChioceStatusCallback mCallback;

    public interface AgreeChioceStatusCallback {
        void agreeChioceStatus();
    }

    /**
     * Width and height are in dp; 0 keeps the layout's own size.
     */
    public GuideUserAgreeDialog(Context context, int width, int height) {
        super(context, width, height);
    }

    public void setAgreeChioceStatusCallback(AgreeChioceStatusCallback callback) {
        // Must be set before the agree button is tapped, because onClick calls the callback
        // without a null check.
        mCallback = callback;
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_guide_user_agree_dialog");
    }

    @Override
    protected void initSubView() {
        ((TextView) findViewById(ResourceUtil.getId(mContext, "xy_guideuseragree_text"))).setText("请先阅读并同意用户协议和隐私政策");
        findViewById(ResourceUtil.getId(mContext, "xy_guideuseragree_cancel")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(mContext, "xy_guideuseragree_agree")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "xy_guideuseragree_agree")) {
            // The callback runs before dismiss, while the dialog is still showing.
            mCallback.agreeChioceStatus();
        }
        // Cancel and agree both close the dialog.
        dismiss();
    }
}
