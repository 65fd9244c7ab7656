/*
 * Confirmation dialog for a weak password: it keeps the user name and password it was built with
 * and shows a fixed warning text. Cancel only closes it, while confirm closes it and hands both
 * values back to the Register dialog through startPwdStrongTintRegisterLogin. The constructor
 * stores this state, and onCreate builds an untitled full-screen window and routes both buttons to
 * onClick.
 */
package com.bradara.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;

public class PwdStrongTint extends Dialog implements View.OnClickListener{
	private Context mContext;
	private String userName,pwd;
	private String contentGreyText="您设置的密码复杂度较低,有账号安全方面的风险,确定要使用吗？";
	private Register mRegisterDialog;
    public PwdStrongTint(Context context,String userName,String pwd,Register register) {
        // The theme, like every layout and view id here, is looked up by resource name at run time
        // through ResourceUtil.
        super(context, ResourceUtil.getStyleId(context, "xy_dialog_theme_pwd"));
        mContext = context;
        this.userName=userName;
        this.pwd=pwd;
        this.mRegisterDialog=register;
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of the layout inflation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.getLayoutId(mContext, "xy_pwd_strong_tint"));

		 TextView contentGrey=findViewById(ResourceUtil.getId(mContext, "xy_pwdstrongtint_grey_text"));
		 contentGrey.setText(contentGreyText);
		 TextView cancel=findViewById(ResourceUtil.getId(mContext, "xy_pwdstrongtint_cancel_agree"));
		 TextView confirm=findViewById(ResourceUtil.getId(mContext, "xy_pwdstrongtint_confirm_agree"));
         cancel.setOnClickListener(this);
         confirm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		 // Ids are compared against fresh name lookups, so these names must match the ones used in
		 // onCreate.
		 if(v.getId()==ResourceUtil.getId(mContext, "xy_pwdstrongtint_cancel_agree")){
			 this.dismiss();
		 }else if(v.getId()==ResourceUtil.getId(mContext, "xy_pwdstrongtint_confirm_agree")){
			 // The dialog is dismissed before the register flow continues, so it is not left on
			 // screen behind whatever that flow opens.
			 this.dismiss();
			 mRegisterDialog.startPwdStrongTintRegisterLogin(userName, pwd);
		 }
	}

}
