/*
 * Tells the player their account was signed out and offers a single confirm button that only
 * dismisses the dialog. The message is fixed text set in initSubView, and the size values 250 and
 * 130 go to the base dialog. Nothing here logs the player out or reports the click.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

/**
 * 账号被下线提示
 */
public class NoticeUserLogoutDialog extends BaseDialog {

    public NoticeUserLogoutDialog(Context context) {
        super(context, 250, 130);
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_notice_user_logout_dialog");
    }

    @Override
    protected void initSubView() {
        ((TextView) findViewById(ResourceUtil.getId(mContext, "xy_noticeuserlogout_text"))).setText("您的账号已被下线，请重新登录");
        findViewById(ResourceUtil.getId(mContext, "xy_noticeuserlogout_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
