/*
 * Lets the user set a new password after phone verification, using the phone number and SMS code
 * passed to the three-argument constructor. init sets up the masking toggle, a live strength meter
 * that updates once the input reaches 6 characters, and a back button that returns to
 * FindPassword. Confirm rejects an empty trimmed password; otherwise it sends the password and SMS
 * code, with the phone number in two argument positions, through HttpUtil.findPassword.
 * confirmCallBack opens Login on code "0" and shows a toast otherwise.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.customwidget.PasswordStrongWidget;

import org.json.JSONObject;

public class ResetPasswrod extends BaseDialog implements View.OnClickListener {

    private Context mContext;

    private LinearLayout layoutTop;
    private ImageView back;
    private ImageView close;
    private TextView tvPhoneNum;
    private String mPhoneNum;
    private String mSmsCode;
    private CustomEditText etPwd;
    private CheckBox et_eye;
    private Button confirm;
    private EditText editText;
    private PasswordStrongWidget pwdStrong;

    /**
     * Leaves mPhoneNum and mSmsCode null; only the three-argument constructor supplies them for
     * the label and the request.
     */
    public ResetPasswrod(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void initSubView() {
        init();
    }

    public ResetPasswrod(Context context,String phoneNum,String code){
        super(context);
        mContext = context;
        mPhoneNum = phoneNum;
        mSmsCode = code;
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_reset_password");
    }

    private void init() {
        tvPhoneNum = findViewById(ResourceUtil.getId(mContext, "xy_resetpassword_phone_number"));
        tvPhoneNum.setText(mPhoneNum);
        layoutTop = findViewById(ResourceUtil.getId(mContext, "layout_top"));
        back = layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
        close = findViewById(ResourceUtil.getId(mContext, "close"));
        close.setVisibility(View.INVISIBLE);
        etPwd = findViewById(ResourceUtil.getId(mContext, "xy_resetpassword_et_account"));
        etPwd.setHint("请输入你的新密码");
        etPwd.hideDelete();
        etPwd.hideIcon();
        etPwd.showEyeCheckBox();
        pwdStrong = findViewById(ResourceUtil.getId(mContext ,"xy_resetpassword_pwd_strong"));
        
        confirm = findViewById(ResourceUtil.getId(mContext, "xy_resetpassword_confirm"));
        // The custom field's inner EditText is fetched by its shared id so a TextWatcher can be
        // attached to it directly.
        editText = etPwd.findViewById(ResourceUtil.getId(mContext, "xy_customet_et_content"));
        et_eye = etPwd.findViewById(ResourceUtil.getId(mContext, "xy_customet_et_eye"));
        etPwd.setContentToPwd(et_eye.isChecked());
        et_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPwd.setContentToPwd(et_eye.isChecked());
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //实时密码强度检测
                int pwdLength = etPwd.getContent().length();
               // Below 6 characters the meter is left as it was, so deleting back to 5 keeps the
               // last color. Length counts untrimmed text but the color uses trimmed text: "
               // abcd" counts as 6 and is rated as "abcd".
               if (pwdLength >= 6){
                   pwdStrong.setWidgetColor(etPwd.getContent().trim());
               }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FindPassword(mContext).show();
                dismiss();
            }
        });
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The only local check is that the trimmed password is non-empty; its length and strength
        // are not checked before the request.
        if (v.getId() == ResourceUtil.getId(mContext, "xy_resetpassword_confirm")) {
            String new_pwd = etPwd.getContent().trim();
            if (new_pwd.isEmpty()) {
                ToastUtil.showToast(mContext, "密码不能为空!");
            } else {
                HttpUtil.findPassword(mContext,mPhoneNum,mPhoneNum,new_pwd,mSmsCode,confirmCallBack);
            }
        }
    }

    NetHttpUtil.DataCallback<JSONObject> confirmCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject params) {
            String code = params.optString("code");
            String msg = params.optString("msg");
            System.out.println("params = " + params.toString());
            // Code "0" opens Login and closes this dialog; any other code keeps the dialog open
            // and shows the server's msg, so the user can try again.
            if ("0".equals(code)) {
                ToastUtil.showToast(mContext, "恭喜你，密码重置成功！");
                new Login(mContext).show();
                dismiss();
            } else {
                ToastUtil.showToast(mContext, msg);
            }
        }

        @Override
        public void callbackError(String params) {
            // Error path: the dialog stays open and the error text follows a fixed failure prefix
            // in the toast.
            ToastUtil.showToast(mContext, "密码修改失败，原因: " + params);
        }
    };
}
