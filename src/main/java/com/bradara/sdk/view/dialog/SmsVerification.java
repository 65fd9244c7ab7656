/*
 * Password-recovery step that sends an SMS code to the phone bound to an account and, once a
 * four-digit code is typed, passes the uid and the code on to the reset-password dialog. A single
 * onClick serves the back, send and next controls by comparing resource ids. The send request
 * reports through smsCodeCallBack, which only shows toasts. Back reopens FindPassword and next
 * opens ResetPasswrod, and each then dismisses this dialog, so one step of the flow is on screen
 * at a time.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;

import org.json.JSONObject;

/**
 * 找回密码：向账号绑定的手机发送验证码，输入后进入重置密码
 */
public class SmsVerification extends BaseDialog implements View.OnClickListener {

    /**
     * Used only in the prompt text; the server request and the next step use mUid.
     */
    private String mAccount;
    private String mUid;
    private EditText etCode;

    public SmsVerification(Context context, String account, String uid) {
        super(context);
        mAccount = account;
        mUid = uid;
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_sms_verification");
    }

    @Override
    protected void initSubView() {
        View layoutTop = findViewById(ResourceUtil.getId(mContext, "layout_top"));
        ((TextView) layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"))).setText("短信验证");
        // Invisible rather than gone, so the close control still keeps its space in the top bar
        // layout.
        layoutTop.findViewById(ResourceUtil.getId(mContext, "close")).setVisibility(View.INVISIBLE);
        layoutTop.findViewById(ResourceUtil.getId(mContext, "back")).setOnClickListener(this);
        ((TextView) findViewById(ResourceUtil.getId(mContext, "xy_smsverification_account"))).setText("验证码将发送到账号 " + mAccount + " 绑定的手机");
        etCode = findViewById(ResourceUtil.getId(mContext, "xy_smsverification_code"));
        findViewById(ResourceUtil.getId(mContext, "xy_smsverification_send")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(mContext, "xy_smsverification_next")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ids come from name lookups at run time, not constants, hence an if chain instead of
        // a switch.
        if (id == ResourceUtil.getId(mContext, "back")) {
            new FindPassword(mContext).show();
            dismiss();
        } else if (id == ResourceUtil.getId(mContext, "xy_smsverification_send")) {
            // Each tap sends a new request keyed by uid; its result arrives in smsCodeCallBack.
            HttpUtil.getVerifyCodeFromUid(mContext, mUid, smsCodeCallBack);
        } else if (id == ResourceUtil.getId(mContext, "xy_smsverification_next")) {
            String code = etCode.getText().toString().trim();
            // The trimmed input must be exactly four digits: "0420" passes, while "420" or "04201"
            // shows the toast and keeps this dialog open.
            if (!code.matches("[0-9]{4}")) {
                ToastUtil.showToast(mContext, "请输入4位数字验证码！");
                return;
            }
            // The code isn't checked with the server here; it goes to ResetPasswrod together with
            // the uid.
            new ResetPasswrod(mContext, mUid, code).show();
            dismiss();
        }
    }

    /**
     * Field initializer, so it exists from construction, before any tap on send can use it. A
     * response whose code is "0" counts as sent; any other code shows the server's msg text, and
     * transport errors show the error string as given.
     */
    NetHttpUtil.DataCallback<JSONObject> smsCodeCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject object) {
            if ("0".equals(object.optString("code"))) {
                ToastUtil.showToast(mContext, "验证码发送成功，请注意查收！");
            } else {
                ToastUtil.showToast(mContext, object.optString("msg"));
            }
        }

        @Override
        public void callbackError(String error) {
            ToastUtil.showToast(mContext, error);
        }
    };
}
