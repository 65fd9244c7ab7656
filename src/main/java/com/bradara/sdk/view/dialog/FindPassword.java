/*
 * First password-recovery step. The user types a phone number or user name, and the next-step
 * button sends it to HttpUtil.checkIfAccount with onCheckCallback. When the code is "0", the
 * callback opens SmsVerification if the account has a phone on file and CustomerService otherwise,
 * closing this dialog in both cases. Other codes and errors show a toast, and back returns to
 * Login.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.customwidget.CustomImageButton;

import org.json.JSONObject;

/**
 * 找回密码
 */

public class FindPassword extends BaseDialog implements View.OnClickListener {

    public static String TAG = "FindPassword";
    private CustomImageButton nextStep;
    private Context mContext;
    private ImageView close;
    private ImageView back;
    private View layout_top;
    private CustomEditText etAccount;
    private String mAccount;

    @Override
    protected void initSubView() {
        init();
    }


    public FindPassword(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_find_pwd");
    }


    private void init() {
        // The custom field is reduced to a plain horizontal input with hint text at size 16.
        etAccount = findViewById(ResourceUtil.getId(mContext, "xy_findpwd_et_account"));
        etAccount.setHint("输入手机号/用户名");
        etAccount.hideDelete();
        etAccount.hideIcon();
        etAccount.setTextLayoutOritation(LinearLayout.HORIZONTAL);
        etAccount.hidePromptText();
        etAccount.setLineHide();
        etAccount.setImageEditTextSize(16);
        layout_top = findViewById(ResourceUtil.getId(mContext, "layout_top"));
        back = layout_top.findViewById(ResourceUtil.getId(mContext, "back"));
        close = layout_top.findViewById(ResourceUtil.getId(mContext, "close"));
        close.setVisibility(View.INVISIBLE);
        TextView tv_title = layout_top.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
        tv_title.setText("找回密码");
        nextStep = findViewById(ResourceUtil.getId(mContext, "xy_findpwd_next_step"));
        nextStep.setClickListener(new CustomImageButton.CustomImageListener() {
            @Override
            public void setListener(View v) {
                // Whitespace is trimmed first, so input of only spaces is rejected as empty. The
                // value is kept in a field because the callback later passes this same account to
                // the next dialog.
                mAccount = etAccount.getContent().trim();
                if (mAccount.isEmpty()) {
                    ToastUtil.showToast(mContext, "账号不能为空!");
                    return;
                }
                HttpUtil.checkIfAccount(mContext, mAccount, onCheckCallback);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Login(mContext).show();
                dismiss();
            }
        });

        nextStep.setOnClickListener(this);
    }


    /**
     * The callback expects a response shaped like {"code":"0","data":{"uid":"u1","phone":"p"}}.
     * That example opens SmsVerification with the typed account and uid u1, while an empty or
     * missing phone opens CustomerService.
     */
    NetHttpUtil.DataCallback<JSONObject> onCheckCallback = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject data) {
            String code = data.optString("code");
            String msg = data.optString("msg");
            // optString turns a numeric code into text, so 0 and "0" both match. A missing code
            // gives an empty string and falls to the toast branch.
            if (code.equals("0")) {
                // The success path needs a data object, and uid and phone read as empty strings
                // when absent.
                JSONObject object = data.optJSONObject("data");
                String uid = object.optString("uid");
                String phone = object.optString("phone");
                if (!TextUtils.isEmpty(phone) && phone.length() > 0) {
                    new SmsVerification(mContext, mAccount, uid).show();
                    dismiss();
                    return;
                }
                new CustomerService(mContext, mAccount).show();
                dismiss();
            } else {
                ToastUtil.showToast(mContext, msg);
            }
        }

        @Override
        public void callbackError(String error) {
            // The error string is shown as it arrives.
            ToastUtil.showToast(mContext, error);
        }
    };

    @Override
    public void onClick(View v) {
        // This reads the view id without acting on it; next-step handling comes from the
        // CustomImageListener set in init.
        v.getId();
    }
}
