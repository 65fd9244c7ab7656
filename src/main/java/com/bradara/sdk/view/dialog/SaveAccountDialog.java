/*
 * Shows a newly issued account name and password so the player can note them down, with a confirm
 * button that only dismisses the dialog. Both values are kept from the constructor and prefixed
 * with their labels in initSubView. The base dialog receives the size values 250 and 160.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

/**
 * 显示新账号和密码，提醒玩家保存
 */
public class SaveAccountDialog extends BaseDialog {

    /**
     * Held until initSubView runs; a null value would appear as the word null after the label,
     * because string concatenation writes null that way.
     */
    private String mAccount;
    private String mPwd;

    public SaveAccountDialog(Context context, String account, String pwd) {
        super(context, 250, 160);
        mAccount = account;
        mPwd = pwd;
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_save_account_dialog");
    }

    @Override
    protected void initSubView() {
        ((TextView) findViewById(ResourceUtil.getId(mContext, "xy_saveaccount_account"))).setText("账号：" + mAccount);
        ((TextView) findViewById(ResourceUtil.getId(mContext, "xy_saveaccount_pwd"))).setText("密码：" + mPwd);
        findViewById(ResourceUtil.getId(mContext, "xy_saveaccount_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
