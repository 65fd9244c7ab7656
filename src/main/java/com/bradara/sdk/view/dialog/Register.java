/*
 * Shows an account-registration dialog that checks a username and password, registers them over
 * HTTP, then logs in at once with the returned tokens. The register button's listener checks the
 * agreement box and the input rules, may detour through PwdStrongTint, and then calls
 * startRegisterLogin. That method opens a LoadingDialog and sends the request, whose reply goes to
 * onRegisterCallback. On success that callback stores the tokens through SharedPreferencesHelper
 * and chains the login request to onLoginCallback. onLoginCallback stores the login flags, reports
 * the age result to _65SDK, and then reports the login or opens the update dialog, depending on a
 * version comparison. Typed text outlives the dialog through two static fields, written in
 * onDismiss and read back in onStart.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.channelsdk.sdk._65SDK;
import com.channelsdk.sdk._65SDKAdapter2;
import com.bradara.sdk.utils.EventUtil;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.customwidget.CustomImageButton;
import com.bradara.sdk.view.customwidget.PasswordStrongWidget;

import org.json.JSONObject;

public class Register extends BaseDialog implements View.OnClickListener {

	private Context mContext;

	private LinearLayout layoutTop;
	private ImageView back;
	private ImageView close;
	private TextView userAgreeTX;
	private TextView userImplicTX;
	private CustomEditText etAccount;
	private CustomEditText etPwd;
	private ImageView deleteAccount;
	private ImageView deletePwd;
	private CustomImageButton registerLogin;
	private CheckBox agreeCheckBox;
	private CheckBox cbPassword;
	private TextView agreement;
	// 用户的登陆信息
	private String mAccount;
	private String mPwd;
	private String mUsername;
	private String mAccessToken;
	private String mRefreshToken;
	private String mUid;
	private String mSubUid;

	/**
	 * Created anew on each startRegisterLogin call and dismissed by both callbacks. The callbacks
	 * use it without a null check, so they rely on startRegisterLogin having run first.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Static, so the last typed account outlives this dialog instance and is restored into any
	 * later Register dialog; written in onDismiss, read in onStart.
	 */
	private static String saveAccount;
	private static String savePwd;
	private int mAgeLevel;
	/**
	 * Keeps the full login response so it can be handed to EventUtil.loginResult and
	 * RealNameIdentity.
	 */
	private JSONObject mJSONObject;

	public Register(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void initSubView() {
		init();
	}

	@Override
	protected int subOnCreate() {
		// The layout is looked up by resource name at runtime through ResourceUtil, like every
		// view id in this dialog.
		return ResourceUtil.getLayoutId(mContext, "xy_register");
	}


	private void init() {
		layoutTop = findViewById(ResourceUtil.getId(mContext, "layout_top"));
		back = layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
		close = findViewById(ResourceUtil.getId(mContext, "close"));
		// INVISIBLE hides the close button but keeps its space in the layout.
		close.setVisibility(View.INVISIBLE);
		agreeCheckBox = findViewById(ResourceUtil.getId(mContext, "xy_register_agree_btn"));
		userAgreeTX = findViewById(ResourceUtil.getId(mContext, "xy_register_tv_user_agreement"));
		userAgreeTX.setText(Html.fromHtml("我已阅读并同意 <font color=\"#FFC560\">" + "用户协议" + "</font>和"));
		userImplicTX = findViewById(ResourceUtil.getId(mContext, "xy_register_tv_user_implic"));
		TextView title = layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
		title.setText("账号注册");
		etAccount = findViewById(ResourceUtil.getId(mContext, "xy_register_et_account"));
		etPwd = findViewById(ResourceUtil.getId(mContext, "xy_register_et_pwd"));
		// Both input fields share the same inner layout, so each delete icon is found under its
		// own field using the shared id xy_customet_delete_text.
		deleteAccount = etAccount.findViewById(ResourceUtil.getId(mContext, "xy_customet_delete_text"));
		deletePwd = etPwd.findViewById(ResourceUtil.getId(mContext, "xy_customet_delete_text"));
		etAccount.setHint("输入用户名");
		etAccount.setLineHide();
		etAccount.setContentClole("#ffffff");
		etAccount.hideDelete();
		etAccount.hideHidstoryImageView();
		etAccount.setTextLayoutOritation(LinearLayout.HORIZONTAL);
		etAccount.setImageEditTextSize(16); //设置输入框大小

		etAccount.setEtIconTextColr(ContextCompat.getColor(mContext,ResourceUtil.getColorId(mContext, "xy_loginselect_text_color"))); //输入框模式的图标
		etPwd.setHint("输入密码");
		etPwd.hidePromptGone();
		etPwd.hideHidstoryImageView();
		etPwd.setLineHide();
		etPwd.hideDelete();
		etPwd.setImageEditTextSize(16); //设置输入框大小
		etPwd.setTextLayoutOritation(LinearLayout.HORIZONTAL);
		
		registerLogin = findViewById(ResourceUtil.getId(mContext, "xy_register_register_login"));
		cbPassword = etPwd.findViewById(ResourceUtil.getId(mContext, "xy_customet_et_eye"));
		// The eye checkbox sits inside the password field; its state is applied once here and
		// again on every click, so masking always matches the box.
		etPwd.setContentToPwd(cbPassword.isChecked());
		cbPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etPwd.setContentToPwd(cbPassword.isChecked());
			}
		});
		registerLogin.setClickListener(new CustomImageButton.CustomImageListener(){
			@Override
			public void setListener(View v) {
				// Checks run in this order: agreement ticked, both trimmed fields non-empty, each
				// 6 to 15 characters, account not all digits. For example, "abc12" (5 chars) fails
				// the length check, and "12345678" passes length but fails the digits-only check.
				if (agreeCheckBox.isChecked()) {
					mAccount = etAccount.getContent().trim();
					mPwd = etPwd.getContent().trim();
					int accountLength = mAccount.length();
					int pwdLength = mPwd.length();
					if (mAccount.isEmpty() || mPwd.isEmpty()) {
						ToastUtil.showToast(mContext, "账号或者密码不能为空！");
						return;
					} else if (accountLength < 6 || accountLength > 15||pwdLength<6||pwdLength>15) {
						ToastUtil.showToast(mContext, "账号或密码支持6-22字母数字下划线组合");
						return;
					} else if (mAccount.matches("[0-9]*") ) {
						ToastUtil.showToast(mContext,"账号名不能为纯数字");
						return;
					}
					//检测密码强度
					int strong = PasswordStrongWidget.passwordStrong(mPwd);
					// A strength score of exactly 20 opens PwdStrongTint, which receives this
					// dialog so it can continue later through startPwdStrongTintRegisterLogin; any
					// other score registers at once.
					if (strong == 20){
						//密码强度超过
						new PwdStrongTint(mContext,mAccount,mPwd,Register.this).show();
					}else{
						//开始登陆
						startRegisterLogin(mAccount,mPwd);
					}
				} else {
					ToastUtil.showToast(mContext, "请同意用户协议和隐私政策");
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both fields before dismissing makes onDismiss save empty strings, which
				// onStart skips, so the next Register dialog opens blank.
				etAccount.setContent("");
				etPwd.setContent("");
				new LoginSelect(mContext).show();
				dismiss();
			}
		});
		deleteAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etAccount.setContent("");
			}
		});
		deletePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etPwd.setContent("");
			}
		});
		registerLogin.setOnClickListener(this);
		userAgreeTX.setOnClickListener(this);
		userImplicTX.setOnClickListener(this);
	}

	/**
	 * Shared by the direct path and the PwdStrongTint path. It rewrites mAccount and mPwd because
	 * the strength path passes in its own values, which the callbacks later read.
	 */
	private void startRegisterLogin(String account, String password){
		mAccount = account;
		mPwd = password;
		mLoadingDialog = new LoadingDialog(mContext,"登陆中...", ResourceUtil.getDrawableId(mContext,"xy_ic_dialog_loading"));
		mLoadingDialog.show();
		HttpUtil.UserNameAndPasswdRegist(mContext,mAccount,mPwd,onRegisterCallback);
	}

	@Override
	public void onClick(View v) {
		// The two text links open AgreementDialog, true for the user agreement and false for the
		// privacy text, tagged "Register", and close this dialog; the typed input is kept by
		// onDismiss.
		if (v.getId() == ResourceUtil.getId(mContext, "xy_login_agree_btn")) {
			agreeCheckBox.setChecked(agreeCheckBox.isChecked());
		}else if (v.getId() == ResourceUtil.getId(mContext, "xy_register_tv_user_agreement")) {
			new AgreementDialog(mContext, true, "Register").show();
			dismiss();
		} else if (v.getId() == ResourceUtil.getId(mContext, "xy_register_tv_user_implic")) {
			new AgreementDialog(mContext, false, "Register").show();
			dismiss();
		}
	}

	/**
	 * Disables the register button while the follow-up login runs. On code "0" it reads the "data"
	 * object, saves the access token, refresh token, uid and username, and reports the
	 * registration. It then passes the token and uid to the login request, leaving the loading
	 * dialog open for onLoginCallback to close.
	 */
	NetHttpUtil.DataCallback<JSONObject> onRegisterCallback = new NetHttpUtil.DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject data) {
			if (registerLogin != null) {
				registerLogin.setEnabled(false);
			}
			String code = data.optString("code");
			String msg = data.optString("msg");
			if (code.equals("0")) {
				JSONObject jsonObject = data.optJSONObject("data");
				mAccessToken = jsonObject.optString("access_token");
				mRefreshToken = jsonObject.optString("refresh_token");
				mUid = jsonObject.optString("uid");
				mUsername = jsonObject.optString("username");
				//保存用户登陆信息
				SharedPreferencesHelper.getInstance().setAccountToken(mContext,mAccessToken);
				SharedPreferencesHelper.getInstance().setUserName(mContext,mUsername);
				SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext,mRefreshToken);
				SharedPreferencesHelper.getInstance().setAccountUid(mContext,mUid);
				EventUtil.registerResult(mContext,0,mAccount);
				HttpUtil.PhoneRegisterAndLogin(mContext, mAccessToken, mUid, "",onLoginCallback);
			} else {
				// Any code other than "0" re-enables the button, closes the loading dialog and
				// shows the server's msg.
				if (registerLogin != null) {
					registerLogin.setEnabled(true);
					
				}
				mLoadingDialog.dismiss();
				ToastUtil.showToast(mContext, msg);
			}
		}

		@Override
		public void callbackError(String errMsg) {
			// Error path: the same cleanup as a rejected code, but the toast shows the error text.
			if (registerLogin != null) {
				registerLogin.setEnabled(true);
			}
			mLoadingDialog.dismiss();
			ToastUtil.showToast(mContext, errMsg);
		}
	};
	/**
	 * password strong tint
	 * @param account
	 * @param password
	 */
	public void startPwdStrongTintRegisterLogin(String account, String password){
		// Public entry that PwdStrongTint, having been given this dialog, uses to continue with
		// the account and password it holds.
		startRegisterLogin(account,password);
	}

	// login action
	NetHttpUtil.DataCallback<JSONObject> onLoginCallback = new NetHttpUtil.DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject data) {
			if (registerLogin != null) {
				registerLogin.setEnabled(true);
			}
			String code = data.optString("code");
			String msg = data.optString("msg");
			// On code "0" the loading dialog and this dialog close first. The remaining steps read
			// the "data" object, and its string fields fall back to "666666" when a key is absent.
			if (code.equals("0")) {
				mLoadingDialog.dismiss();
				dismiss();
				mJSONObject = data;
				JSONObject object = data.optJSONObject("data");
				mSubUid = object.optString("sub_uid", "666666");
				String real_name_status = object.optString("verify_after_login", "666666");
				String verify_before_pay = object.optString("verify_before_pay", "666666");
				String access_code = object.optString("access_code", "666666");
				String version = object.optString("version");
				String landing_url = object.optString("landing_url");
				SharedPreferencesHelper.getInstance().setAccessCode(mContext, access_code);
				// A missing, empty or non-numeric age defaults to 8 and counts as under 18.
				int age = object.optInt("age", 8);
				// An age of 18 or more sends event 40 to _65SDK; anything lower, including the
				// default, sends 41.
				if (age >= 18) {
					_65SDK.getInstance().onAntiAddiction(40, "已成年");
				} else {
					_65SDK.getInstance().onAntiAddiction(41, "未成年");
				}
				// Only "0" stores true; any other value, including the "666666" default, stores
				// false.
				if (TextUtils.equals("0", verify_before_pay)) {
					SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, true);
				} else {
					SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, false);
				}
				SharedPreferencesHelper.getInstance().setAccountSubUid(mContext, mSubUid);
				String purchase_voucher_status = object.optString("allow_purchase_voucher", "0");
				// Only "1" enables the voucher flag; a missing key defaults to "0" and so stores
				// false.
				if (TextUtils.equals("1", purchase_voucher_status)) {
					SharedPreferencesHelper.getInstance().setAllowPurchaseVoncherStatus(mContext, true);
				} else {
					SharedPreferencesHelper.getInstance().setAllowPurchaseVoncherStatus(mContext, false);
				}
				etAccount.setContent("");
				etPwd.setContent("");
				//进行版本更新
				int versionCompare = Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion);
				// The server version is compared with the SDK's own. A result of -1 or 0 continues
				// the login, 1 opens the update dialog with landing_url, and any other result does
				// nothing further.
				if (versionCompare == -1 || versionCompare == 0) {
					//实名认证
					if (TextUtils.equals("0", real_name_status)) {
						EventUtil.loginResult(mContext,mAccount,mUsername,mPwd,2,mJSONObject,"-1",mUid,mSubUid,mAccessToken,mRefreshToken);
					} else {
						EventUtil.loginResult(mContext,mAccount,mUsername,mPwd,2,mJSONObject,"-1",mUid,mSubUid,mAccessToken,mRefreshToken);
						new RealNameIdentity(mContext, mJSONObject, mAccount, mPwd, "phonelogin", 3).show();
					}

				} else if (versionCompare == 1) {//更新弹窗
					dismiss();
					new updateGameDialog(mContext, landing_url).show();
				}
			} else {
				if (registerLogin != null) {
					registerLogin.setEnabled(true);
				}
				mLoadingDialog.dismiss();
				ToastUtil.showToast(mContext, msg);
			}
		}

		@Override
		public void callbackError(String errMsg) {
			// Same cleanup as a rejected code; the error text is shown after a fixed failure
			// prefix.
			if (registerLogin != null) {
				registerLogin.setEnabled(true);
			}
			mLoadingDialog.dismiss();
			ToastUtil.showToast(mContext, "登录失败，原因：" + errMsg);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Restores text saved by an earlier Register's onDismiss. Empty saved values are skipped,
		// and the null checks guard against the fields not having been found yet.
		if (etAccount != null && !TextUtils.isEmpty(saveAccount)) {
			etAccount.setFocusable(true);
			etAccount.setFocusableInTouchMode(true);
			etAccount.setContent(saveAccount);
		}
		if (etPwd != null && !TextUtils.isEmpty(savePwd)) {
			etPwd.setFocusable(true);
			etPwd.setFocusableInTouchMode(true);
			etPwd.setContent(savePwd);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Saves the raw, untrimmed contents into the static fields whichever path dismissed the
		// dialog, so the next Register dialog can restore them.
		if (etAccount != null) {
			saveAccount = etAccount.getContent();
		}
		if (etPwd != null) {
			savePwd = etPwd.getContent();
		}
	}

}
