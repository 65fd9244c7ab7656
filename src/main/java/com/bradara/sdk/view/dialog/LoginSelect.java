/*
 * Runs the phone-number login dialog: an SMS-code login, a one-tap account registration, a
 * TapTap-based login, and buttons that swap this dialog for the password-login, register,
 * agreement or quick-login dialogs. Every login route is a chain of HttpUtil calls whose
 * NetHttpUtil callbacks hand off to one another. The SMS and TapTap routes enter
 * phoneRegisterCallBack. One-tap registration goes through onGetAccountCallBack and then
 * onLoginStateCallback. Both of those callbacks store the tokens in SharedPreferencesHelper and
 * finish in onLoginCallback. onLoginCallback sets the anti-addiction state and either reports the
 * login through EventUtil, opens real-name verification, or shows an update dialog. The instance
 * fields written along the chain carry data between the callbacks, and static fields keep the
 * typed phone and code across dialog instances.
 */
package com.bradara.sdk.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.channelsdk.sdk._65SDK;
import com.channelsdk.sdk._65SDKAdapter2;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.bean.UserBean;
import com.bradara.sdk.db.UserDao;
import com.bradara.sdk.utils.EventUtil;
import com.bradara.sdk.utils.SDKTools;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.customwidget.CustomImageButton;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the back arrow, the agreement links and the secondary
 * login and register buttons, all of which are dispatched by view id in onClick.
 */
public class LoginSelect extends BaseDialog implements View.OnClickListener{
    private Context mContext;
    private final String TAG = getClass().getSimpleName();
    private CustomEditText etAccount, etSmsCode;
    private CustomImageButton btnLogin;
    private Button btnPwdLogin, btnRegister, btnOneQuickRegister;
    private String loginUserPhone;
    private ImageView close;

    /**
     * Static, so the phone number and SMS code saved in onDismiss are still there when onStart
     * runs on a later LoginSelect instance.
     */
    private static String saveAccount;
    private static String saveSmsCode;
    /**
     * Set each time the SMS countdown starts. It is public static, so it is visible outside any
     * single dialog instance.
     */
    public static long startTime;
    /**
     * The SMS resend countdown lasts 60 000 ms and ticks every 1 000 ms, so the label counts down
     * about 60 whole seconds.
     */
    private static final long MILLIS_IN_FUTURE = 60*1000;//总时间
    private static final long COUNT_DOWN_INTERVAL = 1000;//每隔多少秒调用一次
    private ImageView taptapLoginImage;
    /**
     * Filled in by the network callbacks and read by later steps of the chain. For example, mUid
     * from phoneRegisterCallBack is sent in PhoneRegisterAndLogin and later passed to
     * EventUtil.loginResult.
     */
    private String mAccountToken,mAccountUserName,mRefreshToken,mPhoneNum,mPassword,mUid,mSubUid;
    /**
     * Holds the latest successful server response. onLoginCallback passes it to
     * EventUtil.loginResult and to RealNameIdentity.
     */
    private JSONObject mJSONObject;
    private int mAgeLevel;
    private LoadingDialog mLoadingDialog;
    /**
     * The server-issued username from one-tap registration. It is paired with the locally
     * generated mPassword for the follow-up username/password login.
     */
    private String mOneQuickRegisterAccount;
    private ProgressBar mProgressBar;
    private View layoutTop;
    private ImageView back;
    private CheckBox agreeCheckBox;
    private TextView mUserAgreement,mUserImplic;
    private GuideUserAgreeDialog mGuideUserAgreeDialog;

    public LoginSelect(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Used when a phone number is already known; init copies it into the account field if it is
     * non-empty.
     */
    public LoginSelect(Context context, String loginUserPhone) {
        super(context);
        this.mContext = context;
        this.loginUserPhone = loginUserPhone;
    }

    @Override
    protected int subOnCreate() {
        // The layout is looked up by name at runtime through ResourceUtil, not through a compiled
        // R constant.
        return ResourceUtil.getLayoutId(mContext, "xy_login_select");
    }

    @Override
    protected void initSubView() {
        init();
    }

    /**
     * Binds every view by resource name, sets up listeners and field styling, and starts the
     * TapTap helper's initialisation. It runs once per dialog from initSubView.
     */
    private void init() {
        mGuideUserAgreeDialog=new GuideUserAgreeDialog(mContext,250,130);
        layoutTop = findViewById(ResourceUtil.getId(mContext, "layout_top"));
        back = layoutTop.findViewById(ResourceUtil.getId(mContext,"back"));
        mProgressBar= findViewById(ResourceUtil.getId(mContext,"xy_loginselect_prograss_bar"));
        agreeCheckBox=findViewById(ResourceUtil.getId(mContext,"xy_loginselect_agree_btn"));
        mUserAgreement=findViewById(ResourceUtil.getId(mContext,"xy_loginselect_tv_user_agreement"));
        mUserAgreement.setText(Html.fromHtml("请阅读游戏<font color=\"#FFC560\">用户协议</font>和"));
        mUserImplic=findViewById(ResourceUtil.getId(mContext,"xy_loginselect_tv_user_implic"));
        // The header greeting is chosen by substring match on the channel type, checked in order.
        // A ctype holding both substrings gets the first greeting, and any other ctype gets the
        // generic one.
        String ctype = GameSDK.getInstance().getCtype();
        if(ctype.contains("50pk")){
            ((TextView)layoutTop.findViewById(ResourceUtil.getId(mContext,"xy_layouttop_text"))).setText("欢迎进入50游戏");
        }else if(ctype.contains("hapi")){
            ((TextView)layoutTop.findViewById(ResourceUtil.getId(mContext,"xy_layouttop_text"))).setText("欢迎进入HapiHapi");
        }else{
            ((TextView)layoutTop.findViewById(ResourceUtil.getId(mContext,"xy_layouttop_text"))).setText("欢迎进入游戏");
        }
        // The back arrow leads to QuickLogin. It is made visible only when a stored user has
        // _LAST_LOGIN_FLAG equal to "1"; otherwise it is INVISIBLE, so it still takes up its space
        // in the layout.
        UserDao dao = new UserDao();
        UserBean userBean = dao.query("_LAST_LOGIN_FLAG","1");
        if(userBean == null ){
            back.setVisibility(View.INVISIBLE);
        }else{
            back.setVisibility(View.VISIBLE);
        }

        // The close button has a dismiss handler, but it is hidden with GONE, so the user leaves
        // this dialog only through the other buttons or the system.
        close = findViewById(ResourceUtil.getId(mContext, "close"));
        close.setVisibility(View.GONE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    agreeCheckBox.setChecked(true);
                }else{
                    agreeCheckBox.setChecked(false);
                }
            }
        });
        mUserAgreement.setOnClickListener(this);
        mUserImplic.setOnClickListener(this);
        back.setOnClickListener(this);
        // When the guide dialog reports that the user agreed, the agreement box is ticked, which
        // satisfies the isChecked gate on every login route.
        mGuideUserAgreeDialog.setAgreeChioceStatusCallback(new GuideUserAgreeDialog.AgreeChioceStatusCallback() {
            @Override
            public void agreeChioceStatus() {
                agreeCheckBox.setChecked(true);
            }
        });
        etAccount =  findViewById(ResourceUtil.getId(mContext, "xy_loginselect_et_account"));
        etSmsCode =  findViewById(ResourceUtil.getId(mContext, "xy_loginselect_et_pwd"));
        btnLogin =  findViewById(ResourceUtil.getId(mContext, "xy_loginselect_login"));
        btnPwdLogin =  findViewById(ResourceUtil.getId(mContext, "xy_loginselect_pwd_login"));
        btnOneQuickRegister=findViewById(ResourceUtil.getId(mContext, "xy_one_quick_register"));
        taptapLoginImage=findViewById(ResourceUtil.getId(mContext, "xy_taptap_login"));
        btnRegister =  findViewById(ResourceUtil.getId(mContext, "xy_loginselect_register"));

        // The account field shows a fixed "+86" prefix. checkPhoneNumber then expects the
        // remaining 11 digits without a country code.
        etAccount.setIconText("中国+ 86 ");
        etAccount.setEtIconTextColr(ContextCompat.getColor(mContext, ResourceUtil.getColorId(mContext, "xy_loginselect_text_color")));
        etAccount.setHint("输入手机号码");
        etAccount.setIconTextSize(16);
        etAccount.setImageEditTextSize(16);
        etAccount.hideDelete();
        etAccount.setIcon("#ffffff");
        // Prefills the phone number passed to the two-argument constructor. TextUtils.isEmpty
        // treats null and "" alike, so both leave the field blank.
        if (!TextUtils.isEmpty(loginUserPhone)){
            etAccount.setContent(loginUserPhone);
        }

        etSmsCode.setHint("输入验证码");
        etSmsCode.setIconText("获取验证码");
        etSmsCode.setIconTextSize(16);
        etSmsCode.setImageEditTextSize(16);
        etSmsCode.setIcon(ContextCompat.getDrawable(mContext, ResourceUtil.getDrawableId(mContext, "xy_blue_small_background")));
        etSmsCode.setEtIconTextColr(ContextCompat.getColor(mContext, ResourceUtil.getColorId(mContext, "xy_loginselect_codetext_color")));
        etSmsCode.hideDelete();
        etSmsCode.setLineHide();
        // Tapping the code field requests an SMS code. The countdown starts before the HTTP call,
        // so it runs even if the request later fails. Nothing is sent when checkPhoneNumber
        // rejects the number, because that check shows its own toast.
        etSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = etAccount.getContent();
                if(checkPhoneNumber(content)){
                    startTimer();
                    HttpUtil.getVerifyCode(mContext,content,smsCodecallBack);
                }

            }
        });

        // SMS login runs three gates in order: agreement ticked, phone valid, code valid. Only the
        // first has a toast here, since each check method shows its own message. mPhoneNum is
        // recorded before the request because onLoginCallback reports it to EventUtil.
        btnLogin.setClickListener(new CustomImageButton.CustomImageListener() {
            @Override
            public void setListener(View view) {
                if(agreeCheckBox.isChecked()){
                    if(checkPhoneNumber(etAccount.getContent())){
                        if(checkSmsCode(etSmsCode.getContent())){
                            mPhoneNum=etAccount.getContent();
                            mLoadingDialog=new LoadingDialog(mContext,"登陆中...", ResourceUtil.getDrawableId(mContext,"xy_ic_dialog_loading"));
                            mLoadingDialog.show();
                            HttpUtil.RregisterFromTokenAndUid(mContext,mPhoneNum,etSmsCode.getContent(),phoneRegisterCallBack);
                        }
                    }
                }else{
                    ToastUtil.showToast(mContext,"请同意用户协议和隐私条款");
                }


            }
        });

        btnPwdLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnOneQuickRegister.setOnClickListener(this);
        taptapLoginImage.setOnClickListener(this);


        // Starts the TapTap helper's initialisation as soon as the views are ready, before any
        // TapTap login can be triggered from onClick.
        TapTapLoginUtils tapTapLoginUtils=TapTapLoginUtils.getInstance();
        tapTapLoginUtils.startTapTapInit(mContext,tapTapLoginUtils.getTapTapClientID(mContext));

    }
    /**
     * A response code of "0" shows a fixed success toast. Any other code shows the server's msg,
     * and a transport error shows the error text.
     */
    NetHttpUtil.DataCallback<JSONObject> smsCodecallBack = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject jsonObject) {
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if(code.equals("0")){
                ToastUtil.showToast(mContext, "验证码发送成功，请注意查收！");
            } else {
                ToastUtil.showToast(mContext, msg);
            }
        }

        @Override
        public void callbackError(String error) {
            ToastUtil.showToast(mContext, error);
        }
    };
    /**
     * Shared by the SMS route and the TapTap route. On code "0" it stores the token, refresh
     * token, expiry, username and uid in preferences, then chains into PhoneRegisterAndLogin. Any
     * other code, or an error, closes the loading dialog and shows a toast.
     */
    NetHttpUtil.DataCallback<JSONObject> phoneRegisterCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject jsonObject) {
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if (code.equals("0")) {
                // Kept so that onLoginCallback can forward the full response if its own response
                // is not stored first.
                mJSONObject = jsonObject;
                JSONObject data = jsonObject.optJSONObject("data");
                mAccountToken = data.optString("access_token");
                mRefreshToken = data.optString("refresh_token");
                String expires_in =data.optString("expires_in");
                data.optString("refresh_token_expires_in");
                mAccountUserName = data.optString("username");
                // The server's plaintext password replaces mPassword here, so the value later
                // passed to EventUtil.loginResult and RealNameIdentity comes from this response.
                mPassword = data.optString("password_plaintext");
                mUid = data.optString("uid", "666666");
                SharedPreferencesHelper.getInstance().setAccountTokenExpriresIn(mContext,expires_in);
                SharedPreferencesHelper.getInstance().setAccountToken(mContext, mAccountToken);
                SharedPreferencesHelper.getInstance().setUserName(mContext, mAccountUserName);
                SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext, mRefreshToken);
                SharedPreferencesHelper.getInstance().setAccountUid(mContext, mUid);
                // The third argument is an empty string. Control continues in onLoginCallback.
                HttpUtil.PhoneRegisterAndLogin(mContext,mAccountToken, mUid, "", onLoginCallback);
            } else {
                if(mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.showToast(mContext, msg);
            }
        }

        @Override
        public void callbackError(String error) {
            if(mLoadingDialog!=null){
                mLoadingDialog.dismiss();
            }
            ToastUtil.showToast(mContext, "失败，原因：" + error);
        }
    };
    /**
     * The one-tap registration step. It explicitly guards a null response and shows a toast for
     * it. On code "0" it logs in with the new username and the password generated in onClick.
     */
    NetHttpUtil.DataCallback<JSONObject> onGetAccountCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject jsonObject) {
            if(jsonObject==null){
                if(mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.showToast(mContext, "当前注册返回数据为空");
                return;
            }

            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if(code.equals("0")){
                JSONObject data = jsonObject.optJSONObject("data");
                // trim() strips surrounding whitespace from the returned username, so for example
                // " u123 " is sent as "u123".
                mOneQuickRegisterAccount = data.optString("username").trim();
                // The "0" argument goes to UserNameAndPasswdLogin unchanged. The result arrives in
                // onLoginStateCallback.
                HttpUtil.UserNameAndPasswdLogin(mContext,mOneQuickRegisterAccount,mPassword,"0",onLoginStateCallback);
            } else {
                if(mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.showToast(mContext, msg);
            }
        }

        @Override
        public void callbackError(String error) {
            if(mLoadingDialog!=null){
                mLoadingDialog.dismiss();
            }
            ToastUtil.showToast(mContext, "失败， " + error);
        }
    };
    /**
     * Handles the username/password login that follows one-tap registration. It stores the same
     * five preference values as phoneRegisterCallBack and then calls the same
     * PhoneRegisterAndLogin step.
     */
    NetHttpUtil.DataCallback<JSONObject> onLoginStateCallback = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject jsonObject) {
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if (code.equals("0")) {
                mJSONObject = jsonObject;
                JSONObject data = jsonObject.optJSONObject("data");
                // Any missing token, username or uid key falls back to the literal default given
                // here instead of an empty string.
                mAccountToken = data.optString("access_token", "666666");
                mRefreshToken = data.optString("refresh_token", "666666");
                mAccountUserName = data.optString("username", "666666");
                mUid=data.optString("uid","666666");
                String expires_in =data.optString("expires_in");
                data.optString("refresh_token_expires_in");
                SharedPreferencesHelper.getInstance().setAccountTokenExpriresIn(mContext,expires_in);
                SharedPreferencesHelper.getInstance().setAccountToken(mContext, mAccountToken);
                SharedPreferencesHelper.getInstance().setUserName(mContext, mAccountUserName);
                SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext, mRefreshToken);
                SharedPreferencesHelper.getInstance().setAccountUid(mContext, mUid);
                HttpUtil.PhoneRegisterAndLogin(mContext,mAccountToken, mUid, "", onLoginCallback);
            }else{
                if(mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.showToast(mContext, msg);
            }

        }

        @Override
        public void callbackError(String error) {
            if(mLoadingDialog!=null){
                mLoadingDialog.dismiss();
            }
            ToastUtil.showToast(mContext, "登录失败， " + error);
        }
    };

    /**
     * The last step of every login route. It finishes the login for codes "0" and "-3". Any other
     * code closes the loading dialog and shows msg.
     */
    NetHttpUtil.DataCallback<JSONObject> onLoginCallback=new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject jsonObject) {

            try {
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");

                // Code "-3" is still treated as a login. It only adds a toast before real-name
                // verification, and only when that verification branch is taken.
                if(TextUtils.equals("0",code) || TextUtils.equals("-3",code)) { //-3实名未完成

                    // This dialog and the loading dialog are dismissed before the response is
                    // parsed, so they close even if parsing later throws.
                    dismiss();
                    if(mLoadingDialog!=null){
                        mLoadingDialog.dismiss();
                    }
                    mJSONObject = jsonObject;

                    JSONObject data = jsonObject.optJSONObject("data");

                    // sub_uid and access_code are saved for later use. The other flags are kept in
                    // final locals so that the BeforeLoginDialog callback can read them after this
                    // method returns.
                    mSubUid = data.optString("sub_uid", "666666");
                    String verify_after_login=data.optString("verify_after_login", "666666");
                    String verify_before_pay=data.optString("verify_before_pay", "666666");
                    String access_code = data.optString("access_code", "666666");
                    SharedPreferencesHelper.getInstance().setAccountSubUid(mContext, mSubUid);
                    SharedPreferencesHelper.getInstance().setAccessCode(mContext, access_code);

                    final String version =data.optString("version");
                    final String landingUrl = data.optString("landing_url");
                    final JSONArray afterLoginList = data.optJSONArray("after_login");
                    // A missing allow_purchase_voucher defaults to "0", which stores false. Only
                    // the exact string "1" stores true.
                    final String allow_purchase_voucher=data.optString("allow_purchase_voucher","0");
                    if(TextUtils.equals("1",allow_purchase_voucher)) {
                        SharedPreferencesHelper.getInstance().setAllowPurchaseVoncherStatus(mContext,true);
                    }else {
                        SharedPreferencesHelper.getInstance().setAllowPurchaseVoncherStatus(mContext,false);
                    }

                    // Stores the inverse of the field: verify_before_pay "0" stores true. Any
                    // other value, including the default used when the key is missing, stores
                    // false.
                    if(TextUtils.equals("0",verify_before_pay)) {
                        SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext,true);
                    }else {
                        SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext,false);
                    }

                    // A missing age defaults to 8, so it takes the under-18 branch. For example,
                    // age 17 sends 41 with the minor label and age 18 sends 40 with the adult
                    // label.
                    int age=data.optInt("age",8);
                    if(age>=18){
                        _65SDK.getInstance().onAntiAddiction(40,"已成年");
                    }else{
                        _65SDK.getInstance().onAntiAddiction(41,"未成年");
                    }
                    // Clearing both fields before the next step means a later onDismiss would save
                    // empty values, so a reopened dialog starts blank.
                    etAccount.setContent("");
                    etSmsCode.setContent("");
                    // TapTap and one-tap logins never set mPhoneNum, so the username is reported
                    // in its place.
                    if(TextUtils.isEmpty(mPhoneNum)){
                        mPhoneNum =mAccountUserName;
                    }


                    // With no after_login entry, the version decision runs now. Otherwise it waits
                    // until the BeforeLoginDialog is dismissed.
                    if(afterLoginList == null || afterLoginList.length() < 1){

                        Log.e(TAG, "version=" + version);
                        Log.e(TAG, "SdkVersion=" + _65SDKAdapter2.SdkVersion);
                        // The server version is compared with the SDK's version. -1 and 0 continue
                        // the login, 1 shows the update dialog, and any other result matches no
                        // case, so nothing further happens.
                        int result = Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion);
                        switch (result){
                            case -1:
                            case 0:
                                // verify_after_login "0" reports both a register event and a login
                                // event. Any other value, including the default used when the key
                                // is missing, reports the login and then opens RealNameIdentity
                                // with the stored response.
                                if (TextUtils.equals("0",verify_after_login)) { //是否过滤实名信息
                                    //登录成功
                                    EventUtil.registerResult(mContext, 1, mPhoneNum);
                                    EventUtil.loginResult(mContext, mPhoneNum, mAccountUserName, mPassword,2,mJSONObject,"-1",mUid,mSubUid,mAccountToken,mRefreshToken);
                                } else {

                                    EventUtil.loginResult(mContext, mPhoneNum, mAccountUserName, mPassword,2,mJSONObject,"-1",mUid,mSubUid,mAccountToken,mRefreshToken);

                                    if(TextUtils.equals("-3", code)) { //-3实名未完成

                                        ToastUtil.showToast(mContext, msg + "请重新进行实名");
                                    }

                                    RealNameIdentity realNameIdentity = new RealNameIdentity(mContext, mJSONObject, mPhoneNum, mPassword,"quicklogin",3);
                                    if (!realNameIdentity.isShowing())
                                        realNameIdentity.show();
                                }
                                break;
                            // The update dialog gets landing_url, which is empty when the key is
                            // missing, because optString defaults to "".
                            case 1:
                                dismiss();
                                updateGameDialog updateGameDialog = new updateGameDialog(mContext,landingUrl);
                                updateGameDialog.show();
                                break;
                        }
                    }else {

                        // Only the first after_login entry is shown, even if the array holds more.
                        final JSONObject afterLogin = afterLoginList.optJSONObject(0);
                        final BeforeLoginDialog beforeLoginDialog = new BeforeLoginDialog(mContext, afterLogin, false);
                        beforeLoginDialog.setDismissDialog(new DismissDialogInterface() {
                            @Override
                            public void onDismissDialog() {

                                Log.e(TAG, "version=" + version);
                                Log.e(TAG, "SdkVersion=" + _65SDKAdapter2.SdkVersion);
                                int result = Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion);
                                switch (result) {
                                    case -1:
                                    case 0:
                                        if (TextUtils.equals("0", verify_after_login)) { //是否过滤实名信息
                                            //登录成功
                                            EventUtil.registerResult(mContext, 1, mPhoneNum);
                                            EventUtil.loginResult(mContext, mPhoneNum, mAccountUserName, mPassword, 2, mJSONObject, "-1", mUid, mSubUid,mAccountToken, mRefreshToken);
                                        } else {

                                            EventUtil.loginResult(mContext, mPhoneNum, mAccountUserName, mPassword, 2, mJSONObject, "-1", mUid, mSubUid,mAccountToken, mRefreshToken);

                                            if(TextUtils.equals("-3", code)) { //-3实名未完成

                                                ToastUtil.showToast(mContext, msg + "请重新进行实名");
                                            }

                                            RealNameIdentity identity = new RealNameIdentity(mContext, mJSONObject, mPhoneNum, mPassword,"quicklogin",3);
                                            if (!identity.isShowing())
                                                identity.show();
                                        }
                                        break;
                                    case 1:
                                        LoginSelect.this.dismiss();
                                        new updateGameDialog(mContext,landingUrl).show();
                                        break;
                                }
                            }
                        });

                        // The dialog is shown only after its dismiss callback has been registered,
                        // so the deferred version check is in place before the user can close it.
                        if(!beforeLoginDialog.isShowing()) {
                            beforeLoginDialog.show();
                        }

                    }



                }else{
                    if(mLoadingDialog!=null){
                        mLoadingDialog.dismiss();
                    }
                    ToastUtil.showToast(mContext, msg);
                }

            } catch (Exception e) {
                // Any exception while parsing the success response, for example a missing data
                // object, is only printed. The loading dialog may then stay open if the failure
                // happens before its dismiss call.
                e.printStackTrace();
            }
        }

        @Override
        public void callbackError(String error) {
            if(mLoadingDialog!=null){
                mLoadingDialog.dismiss();
            }
            ToastUtil.showToast(mContext, "登录失败， " + error);
        }
    };

    /**
     * 检查手机号码
     * @param account
     * @return
     */
    private boolean checkPhoneNumber(String account) {

        if (TextUtils.isEmpty(account)) {

            ToastUtil.showToast(mContext, "手机号码不能为空");

            return false;
        }

        // A valid number has exactly 11 characters, starts with 1 and is all digits. For example,
        // "13800000000" passes, while "23800000000" and the 10-digit "1380000000" both fail.
        if (!(account.length() == 11 && Pattern.compile("^1[0-9]*").matcher(account).matches())) {

            ToastUtil.showToast(mContext, "请输入有效的手机号码！");

            return false;
        }

        return true;
    }
    /**
     * 检查验证码
     * @param smsCode
     * @return
     */
    private boolean checkSmsCode(String smsCode) {

        if (TextUtils.isEmpty(smsCode)) {

            ToastUtil.showToast(mContext, "验证码不能为空");

            return false;
        }

        // The code must be exactly four digits. "1234" passes, while "12a4" and "12345" fail.
        // Empty or null input is caught just above with its own toast.
        if (!(smsCode.length() == 4 && Pattern.compile("[0-9]*").matcher(smsCode).matches())) {

            ToastUtil.showToast(mContext, "请输入有效的验证码！");

            return false;
        }

        return true;
    }
    /**
     * 60s倒计时
     */
    private void startTimer() {
        //startTime是系统当前时间，误差忽略不计
        startTime = System.currentTimeMillis();
        etSmsCode.setEnabled(false);
        // A new timer is made on each call. The field stays disabled until onFinish, which blocks
        // repeat requests while the countdown runs.
        CountDownTimer timer = new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59 400 ms remaining is shown as 59.
                etSmsCode.setIconText("等待 " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                etSmsCode.setIconText("获取验证码");
                etSmsCode.setEnabled(true);
            }
        };
        timer.start();

    }


    @Override
    public void onClick(View view) {
        int id=view.getId();
        // Each branch looks up its resource id by name and compares it with the clicked view's id.
        // Most branches open another dialog and then dismiss this one.
        if(id==ResourceUtil.getId(mContext,"back")){

            etAccount.setContent("");
            etSmsCode.setContent("");
            // Sets the static code to a single space directly, in addition to clearing the field
            // above.
            saveSmsCode=" ";
            QuickLogin quickLogin=new QuickLogin(mContext);
            quickLogin.show();
            dismiss();

        }else if(id==ResourceUtil.getId(mContext, "xy_loginselect_agree_btn")){

            agreeCheckBox.setChecked(agreeCheckBox.isChecked());

        }else if(id==ResourceUtil.getId(mContext,"xy_loginselect_tv_user_agreement")){

            AgreementDialog agreementDialog = new AgreementDialog(mContext,true,"LoginSelect");
            agreementDialog.show();
            dismiss();

        }else if(id==ResourceUtil.getId(mContext,"xy_loginselect_tv_user_implic")){

            AgreementDialog agreementDialog = new AgreementDialog(mContext,false,"LoginSelect");
            agreementDialog.show();
            dismiss();

        }else if(id==ResourceUtil.getId(mContext, "xy_loginselect_pwd_login")){

            etAccount.setContent("");
            etSmsCode.setContent("");
            Login login=new Login(mContext);
            login.show();
            dismiss();

        }else if(id==ResourceUtil.getId(mContext, "xy_loginselect_register")){

            etAccount.setContent("");
            etSmsCode.setContent("");
            Register register=new Register(mContext);
            register.show();
            dismiss();

        }else if(id==ResourceUtil.getId(mContext, "xy_taptap_login")){

            // TapTap login is allowed only after the agreement is ticked. On success the TapTap
            // credentials go to the server, and the reply enters phoneRegisterCallBack, the same
            // chain as SMS login.
            if(agreeCheckBox.isChecked()){

                TapTapLoginUtils.getInstance().startTapTapLogin((Activity) mContext, new TapTapLoginUtils.TapTapLoginCallBackInterface() {
                    @Override
                    public void taptapLoginSuccess(String taptapId, String name, String avatar, String openId, String token, String macKey, String macAlgorithm) {

                        HttpUtil.taptapLogin(mContext,taptapId,name,avatar,openId,token,macKey,macAlgorithm,phoneRegisterCallBack);

                    }

                    @Override
                    public void taptapLoginError(String code) {
                        ToastUtil.showToast(mContext, "失败，原因：" + code );
                    }

                    // Cancelling TapTap login leaves this dialog open and shows no message.
                    @Override
                    public void taptapLoginCancel() {

                    }
                });

            }else{
                ToastUtil.showToast(mContext,"请同意用户协议和隐私条款");
            }

        }else if(id==ResourceUtil.getId(mContext, "xy_one_quick_register")){

            // One-tap registration generates a 6-character password with SDKTools.randomPassword
            // and keeps it in mPassword, because onGetAccountCallBack needs it for the follow-up
            // login.
            if(agreeCheckBox.isChecked()){

                mLoadingDialog = new LoadingDialog(mContext, "注册中...", ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
                mLoadingDialog.show();
                mPassword = SDKTools.randomPassword(6);
                HttpUtil.getOneQuickRegisterAccount(mContext,mPassword, onGetAccountCallBack);

            }else{
                ToastUtil.showToast(mContext,"请同意用户协议和隐私条款");
            }

        }

    }

    /**
     * 显示帐号
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Restores the phone and code saved by an earlier onDismiss, skipping empty values. The
        // null checks matter because onStart can run before init has bound the fields.
        if(etAccount != null && !TextUtils.isEmpty(saveAccount)){
            etAccount.setFocusable(true);
            etAccount.setFocusableInTouchMode(true);
            etAccount.setContent(saveAccount);
        }
        if(etSmsCode != null && !TextUtils.isEmpty(saveSmsCode)){
            etSmsCode.setFocusable(true);
            etSmsCode.setFocusableInTouchMode(true);
            etSmsCode.setContent(saveSmsCode);
        }
    }

    /**
     * 暂存帐号
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.e("sdkdebug","sdkdebug3");
        // Saves whatever is in both fields into the static holders, including empty strings, so
        // the next dialog's onStart sees exactly what was left here.
        if(etAccount != null){
            saveAccount = etAccount.getContent();
        }
        if(etSmsCode != null){
            saveSmsCode = etSmsCode.getContent();
        }
    }

}
