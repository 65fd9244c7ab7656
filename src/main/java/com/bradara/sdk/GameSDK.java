package com.bradara.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.channelsdk.sdk._65Application;
import com.channelsdk.sdk._65SDK;
import com.channelsdk.sdk._65SDKAdapter2;
import com.channelsdk.sdk.utils.ApplicationUtil;
import com.channelsdk.sdk.utils.ThreadUtil;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.mob.MobSDK;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.bradara.sdk.bean.GameData;
import com.bradara.sdk.bean.PayParams;
import com.bradara.sdk.bean.SDKParams;
import com.bradara.sdk.bean.UserBean;
import com.bradara.sdk.db.UserDao;
import com.bradara.sdk.interfaces.IActivityCallback;
import com.bradara.sdk.interfaces.IApplicationListener;
import com.bradara.sdk.interfaces.IGameSDK;
import com.bradara.sdk.interfaces.ISdkListener;
import com.bradara.sdk.model.UserModel;
import com.bradara.sdk.service.HeartbeatService;
import com.bradara.sdk.utils.EventUtil;
import com.bradara.sdk.utils.ProgressDialogUtil;
import com.bradara.sdk.utils.SDKTools;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.VerifyUtil;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.http.NetWorkUtil;
import com.bradara.sdk.utils.log.LogHelper;
import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.dialog.BeforeLoginDialog;
import com.bradara.sdk.view.dialog.DismissDialogInterface;
import com.bradara.sdk.view.dialog.LoadingDialog;
import com.bradara.sdk.view.dialog.LoginSelect;
import com.bradara.sdk.view.dialog.MaintainNoticeDialog;
import com.bradara.sdk.view.dialog.QuickLogin;
import com.bradara.sdk.view.dialog.RealNameIdentity;
import com.bradara.sdk.view.dialog.SecondCheckLoginDialog;
import com.bradara.sdk.view.dialog.updateGameDialog;
import com.bradara.sdk.view.floatutils.FloatPresentImpl;
import com.bradara.sdk.view.web.PayUnionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GameSDK插件入口
 */
public class GameSDK implements IGameSDK{
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Read by isDebug(); setDebug forwards its flag to LogHelper and does not write this field, so
     * this keeps its default of false within this class.
     */
    private static boolean isDebug;
    //主线程handler
    private Handler mainThreadHandler;
    /**
     * The Activity given to init. Dialogs, toasts, preference writes and HTTP calls throughout the
     * class use it, so it must be set before login, pay or any network callback runs.
     */
    private Activity mContext;
    /**
     * Filled by parseSDKParams during init; the getters below fall back to fixed defaults while it
     * is still null.
     */
    private SDKParams developInfo;
    private Bundle metaData;
    /**
     * Set to true when a stored sub-account login starts, so a second call to startOtherLogin or
     * startInstallOtherLogin does not start another one; this class never sets it back to false.
     */
    public static boolean isDialogShowing;
    public static boolean onSwitchAccountFlag;
    public static boolean readMsgFlag;
    /**
     * Holds the same list object as activeResponseSum once activation succeeds, so readers of
     * getProtocolStr see index 0 agreements, 1 numbered links and 2 customer-service fields.
     */
    private List<Map<String, String>> protocolStr;
    private String isRegister;
    private Application application;
    /**
     * Registration order matters: onInitCallback notifies only the first entry, while the other
     * callbacks go to every entry in order.
     */
    private List<ISdkListener> listeners;
    private List<IActivityCallback> activityCallbacks;
    private String sdkUserID = null;
    /**
     * Insertion-ordered so privacy, user and anti are read back in the order the activation
     * callback put them in; the two maps below follow the same rule.
     */
    private Map<String, String> activeRespAgreement = new LinkedHashMap<>();
    private Map<String, String> activeRespLinks = new LinkedHashMap<>();
    private Map<String, String> activeRespCS = new LinkedHashMap<>();
    private List<Map<String, String>> activeResponseSum = new ArrayList<>();
    private List<Map<String, String>> noticeContent = new ArrayList<>();
    /**
     * First entry of the activation response's "beforelogin" array; while it is non-null, the
     * login entry points show a BeforeLoginDialog instead of going straight to a login route.
     */
    private JSONObject mBeforeLoginObject;
    /**
     * Handles the activation response sent from checkNetwork. On success it stores the device
     * token used later by box login, caches box and skin settings, and builds the link maps; it
     * then reports init success, or shows a maintenance notice instead when one is present.
     */
    NetHttpUtil.DataCallback<JSONObject> onActiveCallBack = new NetHttpUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject object) {
            try {
                // A response with no "code" field defaults to 0 and is treated as success.
                int code = object.optInt("code", 0);
                String msg = object.optString("msg").trim();
                if (code == 0) {
                    JSONObject dataObject = object.optJSONObject("data");
                    // Kept in a field because startInstallUidClickLogin later sends it to the
                    // box-login request.
                    equipmentAuthToken = dataObject.optString("equipment_auth_token");
                    String boxHide = dataObject.optString("box_hide");
                    String skinVersion = dataObject.optString("skin_version");
                    SharedPreferencesHelper.getInstance().setBoxHide(mContext, boxHide);
                    SharedPreferencesHelper.getInstance().setSkinVersion(mContext, skinVersion);
                    Log.e(TAG, "boxHide===" + boxHide);
                    Log.e(TAG, "skinVersion===" + skinVersion);
                    String box_landing = dataObject.optString("box_landing");
                    Log.e(TAG, "boxLanding=" + box_landing);
                    setBoxLanding(box_landing);
                    JSONObject sdk_links = dataObject.optJSONObject("sdk_links");
                    JSONObject cs = dataObject.optJSONObject("cs");
                    // Each agreement and link value is the domain string with the path appended
                    // directly, with no separator added: domain "D/" and privacy "p.html" give
                    // "D/p.html".
                    String domain = sdk_links.optString("domain");
                    CDNdomainUrl =  sdk_links.optString("page_domain");
                    MonthCardUrl = sdk_links.optString("month_card");
                    MyInvitationUrl = sdk_links.optString("my_invitation");
                    activeRespAgreement.put("privacy", domain + sdk_links.optString("privacy"));
                    activeRespAgreement.put("user", domain + sdk_links.optString("user"));
                    activeRespAgreement.put("anti", domain + sdk_links.optString("anti"));
                    activeRespLinks.put("link1", domain + sdk_links.optString("link1"));
                    activeRespLinks.put("link2", domain + sdk_links.optString("link2"));
                    activeRespLinks.put("link3", domain + sdk_links.optString("link3"));
                    activeRespLinks.put("link4", domain + sdk_links.optString("link4"));
                    activeRespLinks.put("link5", domain + sdk_links.optString("link5"));
                    activeRespCS.put("cs_contact", cs.optString("cs_contact"));
                    activeRespCS.put("cs_qq", cs.optString("cs_qq"));
                    activeRespCS.put("cs_qq_url", cs.optString("cs_qq_url"));
                    activeRespCS.put("cs_qq_group", cs.optString("cs_qq_group"));
                    //维护公告
                    JSONArray maintainArray = dataObject.optJSONArray("maintain");
                    //登录前界面
                    JSONArray beforeloginArray = dataObject.optJSONArray("beforelogin");
                    // Only the first element of the array is kept; an absent or empty array leaves
                    // any earlier value untouched.
                    if(beforeloginArray!=null && beforeloginArray.length() >=1){
                        mBeforeLoginObject =  beforeloginArray.optJSONObject(0);
                    }

                    // The three maps are inserted at positions 0, 1 and 2 of a list that is not
                    // cleared first, so each successful activation adds three more entries ahead
                    // of the earlier ones.
                    activeResponseSum.add(0, activeRespAgreement);
                    activeResponseSum.add(1, activeRespLinks);
                    activeResponseSum.add(2, activeRespCS);
                    for (int t = 0; t < activeResponseSum.size(); t++) {
                        Map<String, String> protocolMap = activeResponseSum.get(t);
                        for (Map.Entry<String, String> entry : protocolMap.entrySet()) {
                            Log.e(TAG, entry.getKey() + "===" + entry.getValue());
                        }
                    }
                    // Stores a reference rather than a copy, so later changes to activeResponseSum
                    // are visible through getProtocolStr.
                    setProtocolNew(activeResponseSum);
                    // When a maintenance notice exists, the dialog receives its first entry and
                    // code 13 is not reported from here; only the branch without a notice reports
                    // init success directly.
                    if (maintainArray != null && maintainArray.length() >= 1) {
                        JSONObject maintainObject = maintainArray.optJSONObject(0);
                        new MaintainNoticeDialog(mContext, maintainObject).show();
                    } else {
                        GameSDK.getInstance().onInitCallback(13, "init success");
                    }
                } else {
                    // A non-zero code shows the server message and reports code 12 with "init
                    // fail".
                    ToastUtil.showToast(mContext, msg);
                    GameSDK.getInstance().onInitCallback(12, "init fail");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void callbackError(String error) {
            ToastUtil.showToast(mContext, error);
            GameSDK.getInstance().onInitCallback(12, "init fail");
        }
    };
    private LoadingDialog mLoadingDialog;
    private String equipmentAuthToken;
    private String mUserName;
    private String mUid;
    private String mPwd;
    private String mAccount;
    private String mAccessToken;
    private String mAccountToken;
    private String mAccountRefreshToken;
    private LoadingDialog mSecondCheckLoadingDialog;
    public static String CDNdomainUrl;
    public static String MonthCardUrl;
    public static String MyInvitationUrl;
    private String mSecondCheckphone;

    private String mSecondCheckUid;
    private String mSecondCheckAccessToken;
    private String mSecondCheckusername;
    private String mPasswordPlaintext;
    private String mSecondCheckSubUid;
    private String mSecondCheckRefreshToken;
    private boolean isSuccessVerify = false;
    private QuickLogin mQuickLogin;
    private LoginSelect mLoginSelect;


    private long lastonclickTime = 0;
    /**
     * Answers the stored sub-account login started by startSubUidClickLogin, which fills mAccount,
     * mUserName, mPwd, mUid and the account tokens that are passed on to EventUtil.loginResult.
     */
    NetHttpUtil.DataCallback<JSONObject> onLoginCallback = new NetHttpUtil.DataCallback<JSONObject>() {

        @Override
        public void callbackSuccess(JSONObject object) {
            try {
                Log.e(TAG, "onLoginCallback.callbackSuccesscode =mLoadingDialog ");
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                String code = object.optString("code");
                String msg = object.optString("msg");
                Log.e(TAG, "onLoginCallback.callbackSuccesscode = " + code);
                Log.e(TAG, "onLoginCallback.callbackSuccess msg=" + msg);
                // The code is compared as a string, so a numeric 0 in the JSON also matches after
                // optString converts it to "0".
                if (code.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("data");
                    String subUid = dataObject.optString("sub_uid");
                    String verify_after_login = dataObject.optString("verify_after_login");
                    String verify_before_pay = dataObject.optString("verify_before_pay");
                    // When the server sends no access_code, a fixed default is stored in its
                    // place.
                    String accessCode = dataObject.optString("access_code", "666666");
                    SharedPreferencesHelper.getInstance().setAccessCode(mContext, accessCode);
                    //第三方用户的关键数据
                    SharedPreferencesHelper.getInstance().setAccountSubUid(mContext, subUid);
                    EventUtil.loginResult(mContext, mAccount, mUserName, mPwd, 0, object, "0", mUid, subUid, mAccountToken, mAccountRefreshToken);


                } else {
                    ToastUtil.showToast(mContext, msg);
                }
            } catch (Exception e) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                e.printStackTrace();
            }
        }

        @Override
        public void callbackError(String error) {
            mLoadingDialog.dismiss();
            ToastUtil.showToast(mContext, error);
        }
    };
    /**
     * Shared result handler for box login, one-tap login, token refresh and saved-account login.
     * It reads the mSecondCheck* fields, so whichever route calls PhoneRegisterAndLogin must
     * assign them first.
     */
    NetHttpUtil.DataCallback<JSONObject> onSecondCheckLoginCallback = new NetHttpUtil.DataCallback<JSONObject>() {

        @Override
        public void callbackSuccess(JSONObject object) {
            // Dismissed before the response is parsed, so the loading dialog is gone on every
            // success path, including the -1001 refresh path.
            mSecondCheckLoadingDialog.dismiss();

            try {
                String code = object.optString("code");
                String msg = object.optString("msg");
                if (code.equals("0")) {
                    JSONObject dataObject = object.optJSONObject("data");
                    mSecondCheckSubUid = dataObject.optString("sub_uid");
                    String verifyCodelogin = dataObject.optString("verify_after_login");
                    String verifyCodePay = dataObject.optString("verify_before_pay");
                    String accessCode = dataObject.optString("access_code", "666666");
                    // getString throws when "version" or "landing_url" is missing; the catch below
                    // then dismisses and stops, leaving the access code and token unsaved because
                    // their writes come after this line.
                    String version = dataObject.getString("version");
                    String landingUrl = dataObject.getString("landing_url");
                    SharedPreferencesHelper.getInstance().setAccessCode(mContext, accessCode);
                    //第三方用户的关键数据
                    SharedPreferencesHelper.getInstance().setAccountSubUid(mContext, mSecondCheckSubUid);
                    SharedPreferencesHelper.getInstance().setAccountToken(mContext, mSecondCheckAccessToken);
                    //获取是否可以使用点卡
                    String allow_purchase_voucher = dataObject.optString("allow_purchase_voucher", "0");
                    // Only the exact string "1" enables voucher purchase; a missing value defaults
                    // to "0" and any other value stores false.
                    if (TextUtils.equals("1", allow_purchase_voucher)) {
                        SharedPreferencesHelper.getInstance().setAllowPurchaseVoncherStatus(mContext, true);
                    } else {
                        SharedPreferencesHelper.getInstance().setAllowPurchaseVoncherStatus(mContext, false);
                    }
                    // A missing, empty or non-numeric age defaults to 8, so it is reported as under
                    // 18 (code 41). 18 and over reports code 40.
                    int age = dataObject.optInt("age", 8);
                    if (age >= 18) {
                        _65SDK.getInstance().onAntiAddiction(40, "已成年");
                    } else {
                        _65SDK.getInstance().onAntiAddiction(41, "未成年");
                    }
                    //登录后弹窗
                    JSONArray afterLoginArray = dataObject.optJSONArray("after_login");
                    // When an after-login popup is configured, the version check and login result
                    // are deferred until that dialog is dismissed; otherwise the same steps run
                    // immediately in the else branch.
                    if (afterLoginArray != null && afterLoginArray.length() >= 1) {
                        JSONObject afterLoginObject = afterLoginArray.optJSONObject(0);
                        BeforeLoginDialog beforeLoginDialog = new BeforeLoginDialog(mContext, afterLoginObject, false);
                        beforeLoginDialog.setDismissDialog(new DismissDialogInterface() {
                            @Override
                            public void onDismissDialog() {
                                // A result of -1 or 0 continues with the login result. A result of
                                // 1 shows updateGameDialog with landing_url and reports no login.
                                // Any other value does neither.
                                int result = Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion);
                                // verify_before_pay "0" stores true, which pay reads as permission
                                // to open the payment page directly; any other value makes pay
                                // show RealNameIdentity first.
                                if (result == -1 || result == 0) {
                                    //已经是最新版本
                                    //是否需要实名认证界面
                                    if (TextUtils.equals("0", verifyCodePay)) {
                                        //不需要实名认证界面
                                        SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, true);
                                    } else {
                                        SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, false);
                                    }
                                    // Both branches report the login. The non-"0" branch also
                                    // opens RealNameIdentity afterwards in "phonelogin" mode, with
                                    // mAccountToken and request type 3.
                                    if (TextUtils.equals("0", verifyCodelogin)) {
                                        EventUtil.loginResult(mContext, mSecondCheckphone, mSecondCheckusername, mPasswordPlaintext, 0, object, "0", mSecondCheckUid, mSecondCheckSubUid, mSecondCheckAccessToken, mSecondCheckRefreshToken);
                                    } else {

                                        EventUtil.loginResult(mContext, mSecondCheckphone, mSecondCheckusername, mPasswordPlaintext, 0, object, "0", mSecondCheckUid, mSecondCheckSubUid, mSecondCheckAccessToken, mSecondCheckRefreshToken);
                                        new RealNameIdentity(mContext, object, mSecondCheckphone, mAccountToken, "phonelogin", 3).show();
                                    }

                                } else if (result == 1) {
                                    new updateGameDialog(mContext, landingUrl).show();
                                }

                            }
                        });
                        if (!beforeLoginDialog.isShowing()) {
                            beforeLoginDialog.show();
                        }

                    } else {
                        // Same steps as the deferred dismiss handler above, run at once because no
                        // after-login popup was sent.
                        int result = Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion);
                        if (result == -1 || result == 0) {
                            //已经是最新版本
                            //是否需要实名认证界面
                            if (TextUtils.equals("0", verifyCodePay)) {
                                //不需要实名认证界面
                                SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, true);
                            } else {
                                SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, false);
                            }

                            if (TextUtils.equals("0", verifyCodelogin)) {
                                EventUtil.loginResult(mContext, mSecondCheckphone, mSecondCheckusername, mPasswordPlaintext, 0, object, "0", mSecondCheckUid, mSecondCheckSubUid, mSecondCheckAccessToken, mSecondCheckRefreshToken);
                            } else {
                                EventUtil.loginResult(mContext, mSecondCheckphone, mSecondCheckusername, mPasswordPlaintext, 0, object, "0", mSecondCheckUid, mSecondCheckSubUid, mSecondCheckAccessToken, mSecondCheckRefreshToken);
                                new RealNameIdentity(mContext, object, mSecondCheckphone, mAccountToken, "phonelogin", 3).show();
                            }
                        } else if (result == 1) {
                            new updateGameDialog(mContext, landingUrl).show();
                        }

                    }

                } else {
                    // Code -1001 asks for a token refresh with the stored refresh token and mUid.
                    // The refresh callback calls PhoneRegisterAndLogin again with this same
                    // callback, so each further -1001 starts another refresh.
                    if ("-1001".equals(code)) {
                        Log.e(TAG, "code==-1001");
                        HttpUtil.userRefreshToken(mContext, mAccountRefreshToken, mUid, mSecondCheckSubUid, onRefreshTokenCallBack);
                    } else {
                        if (mSecondCheckLoadingDialog != null) {
                            mSecondCheckLoadingDialog.dismiss();
                        }
                        ToastUtil.showToast(mContext, msg);
                        // Any other error code restarts login through startOtherLogin, which may
                        // show the before-login dialog, the quick-login dialog or the login
                        // selector.
                        startOtherLogin();
                    }
                }
            } catch (Exception e) {
                if (mSecondCheckLoadingDialog != null) {
                    mSecondCheckLoadingDialog.dismiss();
                }
                e.printStackTrace();
            }
        }

        @Override
        public void callbackError(String error) {
            if (mSecondCheckLoadingDialog != null) {
                mSecondCheckLoadingDialog.dismiss();
            }
            ToastUtil.showToast(mContext, error);
        }
    };


    /**
     * Handles the token refresh requested on code -1001. On success it stores the new access and
     * refresh tokens, expiry, user name and uid, then retries the login with this class's shared
     * second-check callback.
     */
    private NetHttpUtil.DataCallback<JSONObject> onRefreshTokenCallBack = new NetHttpUtil.DataCallback<JSONObject>() {

        @Override
        public void callbackSuccess(JSONObject object) {
            Log.e(TAG, "onRefreshTokenCallBack==callbackSuccess");
            String code = object.optString("code");
            String msg = object.optString("msg");
            if ("0".equals(code)) {
                JSONObject dataObject = object.optJSONObject("data");
                mSecondCheckAccessToken = dataObject.optString("access_token");
                String refreshToken = dataObject.optString("refresh_token");
                SharedPreferencesHelper.getInstance().setAccountToken(mContext, mSecondCheckAccessToken);
                SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext, refreshToken);
                String expires_in = dataObject.optString("expires_in");
                String refresh_token_expires_in = dataObject.optString("refresh_token_expires_in");
                String userName = dataObject.optString("username");
                String password = dataObject.optString("password_plaintext");
                // A missing uid falls back to a fixed default, which is then stored and sent with
                // the retried login.
                mSecondCheckUid = dataObject.optString("uid", "666666");
                SharedPreferencesHelper.getInstance().setAccountTokenExpriresIn(mContext, expires_in);
                SharedPreferencesHelper.getInstance().setUserName(mContext, userName);
                SharedPreferencesHelper.getInstance().setAccountUid(mContext, mSecondCheckUid);
                // The retry sends an empty third argument, the same as the box and one-tap routes.
                HttpUtil.PhoneRegisterAndLogin(mContext, mSecondCheckAccessToken, mSecondCheckUid, "", onSecondCheckLoginCallback);
            } else {
                if (mSecondCheckLoadingDialog != null) {
                    mSecondCheckLoadingDialog.dismiss();
                }
                ToastUtil.showToast(mContext, msg);
                // A failed refresh drops back to the manual login choices instead of retrying.
                showLoginSelectDialog();
            }

        }

        @Override
        public void callbackError(String error) {
            mSecondCheckLoadingDialog.dismiss();
            ToastUtil.showToast(mContext, error);
        }
    };
    /**
     * 查询实名认证结果，并检查本次充值是否超过限额
     */
    private NetHttpUtil.DataCallback<JSONObject> checkIdCardCallback = new NetHttpUtil.DataCallback<JSONObject>() {

        // Compares mPrice against the per-payment and monthly limits in the real-name query
        // response and only shows a toast; it does not block anything itself.
        @Override
        public void callbackSuccess(JSONObject object) {
            String code = object.optString("code");
            String msg = object.optString("msg");
            if (TextUtils.equals("0", code)) {
                //成功

                JSONObject data = object.optJSONObject("data");
                // A missing age defaults to 18; only age 0 skips the limit check.
                int age = data.optInt("age", 18);
                if (age != 0) {
                    try {
                        JSONObject data1 = object.optJSONObject("data");
                        JSONObject limit = data1.optJSONObject("recharge_limit");
                        Integer each = limit.optInt("each");
                        Integer monthly = limit.optInt("monthly");
                        String monthly_recharge_sum = data1.optString("monthly_recharge_sum");
                        // mPrice is truncated to an int first. Example: each 648, monthly 2000,
                        // monthly_recharge_sum "1500.00", mPrice 600.9 gives 600. 600 > 648 is
                        // false, but 600 > 2000 - 1500 = 500 is true, so the toast shows. A
                        // missing limit field reads as 0, so any positive price exceeds it. An
                        // empty sum makes Double.valueOf throw, which is caught with no toast.
                        if ((int) mPrice > each || (int) mPrice > monthly - Double.valueOf(monthly_recharge_sum).intValue()) {
                            Toast.makeText(mContext, "您当前充值已超过限制", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                //失败
                ToastUtil.showToast(mContext, "查询实名认证失败" + msg);
            }

        }

        @Override
        public void callbackError(String error) {
            ToastUtil.showToast(mContext, "查询实名认证失败" + error);
        }
    };
    private double mPrice;
    private long mTime;
    /**
     * Prefix that newApplicationInstance adds to class names starting with ".".
     */
    private static final String DEFAULT_PKG_NAME = "com.xy.sdk";
    private static GameSDK instance = null;
    private String payPageUrl;
    private String mServerId;
    /**
     * Static, so the time of the last payment page launch is shared by every caller; pay writes it
     * only after startActivity returns.
     */
    private static long lastClickTime;
    /**
     * Quits the Looper of whatever thread delivers the callback. It relies on being called on the
     * worker thread that uploadGameData prepared, so that Looper.loop() there returns and the
     * pooled task finishes.
     */
    NetHttpUtil.DataCallback<JSONObject> onSubCallback = new NetHttpUtil.DataCallback<JSONObject>() {

        @Override
        public void callbackSuccess(JSONObject object) {

            Looper.myLooper().quit();
        }

        @Override
        public void callbackError(String error) {
            Log.e("GameSDK", "error" + error);
            Looper.myLooper().quit();
        }
    };


    /**
     * The handler is bound to the main Looper whatever thread builds the singleton, so
     * runOnMainThread always posts to the UI thread.
     */
    private GameSDK() {
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public void setDebug(boolean debug) {
        LogHelper.setLOGDBUG(debug);
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards;
     * there is no locking around the null check.
     */
    public static GameSDK getInstance() {

        if (instance == null) {
            instance = new GameSDK();
        }
        return instance;
    }

    private SensorManager sensorManager;
    private Vibrator vibrator;
    public SensorManager getSensorManager() {
        return sensorManager;
    }

    public void setSensorManager(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }


    /**
     * Each getter below returns the developInfo value only when its key is present, and otherwise
     * a fixed default: "0" for ids, "" for keys, "1.0.0" for the version and false for flags.
     */
    public String getAid() {
        if (developInfo != null && developInfo.contains("aid")) {
            return developInfo.getString("aid");
        }
        return "0";
    }

    public String getCid() {
        if (developInfo != null && developInfo.contains("CID")) {
            return developInfo.getString("CID");
        }
        return "0";
    }

    public String getChannelID() {
        if (developInfo != null && developInfo.contains("CHANNEL_ID")) {
            return developInfo.getString("CHANNEL_ID");
        }
        return "0";
    }

    public String getSDKVersion() {
        if (developInfo != null && developInfo.contains("sdkVersion")) {
            return developInfo.getString("sdkVersion");
        }
        return "1.0.0";
    }

    public String getGameID() {
        if (developInfo != null && developInfo.contains("GameID")) {
            return developInfo.getString("GameID");
        }
        return "0";
    }

    public String getCtype() {
        if (developInfo != null && developInfo.contains("ctype")) {
            return developInfo.getString("ctype");
        }
        return "0";
    }

    public String getGameKey() {
        if (developInfo != null && developInfo.contains("GAME_KEY")) {
            return developInfo.getString("GAME_KEY");
        }
        return "";
    }

    public String getPrivateKey() {
        if (developInfo != null && developInfo.contains("PrivateKey")) {
            return developInfo.getString("PrivateKey");
        }
        return "";
    }

    public boolean isShowSmallAccount() {
        if (developInfo != null && developInfo.contains("isShowSmallAccount")) {
            return developInfo.getBoolean("isShowSmallAccount");
        }
        return false;
    }

    /**
     * Chooses both the one-tap UI settings in init and the payment page URL in pay.
     */
    public boolean isLandscape() {
        if (developInfo != null && developInfo.contains("isLandscape")) {
            return developInfo.getBoolean("isLandscape");
        }
        return false;
    }

    /**
     * 添加SDK回调监听器
     *
     * @param listener
     */
    public void setSDKListener(ISdkListener listener) {
        // Null and already-registered listeners are ignored. The first listener added is the only
        // one that receives onInitCallback.
        if (!listeners.contains(listener) && listener != null)
            listeners.add(listener);
    }

    /**
     * 添加生命周期回调监听器
     */
    public void setActivityCallback(IActivityCallback activityCallback) {
        // Same rule as setSDKListener: null and duplicate callbacks are skipped, and callbacks run
        // in the order added.
        if (!activityCallbacks.contains(activityCallback) && activityCallback != null)
            activityCallbacks.add(activityCallback);
    }

    /**
     * 返回 application
     *
     * @return
     */
    public Application getApplication() {
        return application;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }


    public void setOnSwitchAccountFlag(boolean onSwitchAccountFlag) {
        GameSDK.onSwitchAccountFlag = onSwitchAccountFlag;
    }

    public void startHeartServer(Activity activity, String url, String uid) {
            // Returns early when a HeartbeatService is already running, so repeated calls do not
            // start a second one.
            if(isHeartbeatServiceRunning()){
              return;
            }
        // Reads developInfo directly, so parseSDKParams must already have run. The address is
        // built from the game id as host prefix, the url argument plus ".html" as path, and the
        // uid as query; for example gameID "7", url "beat" and uid "42" give host "7." followed by
        // the stats domain and path "beat.html?uid=42".
        String gameID = getInstance().getSDKParams().getString("GameID");
        Intent intentService = new Intent(activity, HeartbeatService.class);
        String domainUrl = "https://" + gameID + ".tj.stats-host.example/" + url + ".html" + "?uid=" + uid;
        // The service starts only with a non-null uid; otherwise the address string is built and
        // then discarded.
        if (uid != null) {
            intentService.putExtra("url", domainUrl);
            activity.startService(intentService);
        }
    }

    public static boolean isHeartbeatServiceRunning() {
        // Uses the Activity stored by init, so this needs init to have run. At most 30 running
        // services are checked, and on newer Android versions getRunningServices lists only the
        // calling app's own services.
        ActivityManager myManager = (ActivityManager) GameSDK.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals(HeartbeatService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析SDK参数
     *
     * @param context
     */
    public void parseSDKParams(Context context, String packageName) {
        // Replaces developInfo with whatever PluginFactory returns for this package; every getter
        // above depends on it.
        developInfo = PluginFactory.getInstance().getSDKParams(context, packageName);
    }

    /**
     * new一个ApplicationListener
     *
     * @param application
     * @param className
     * @return
     */
    private IApplicationListener newApplicationInstance(Application application, String className) {
        // A null or empty name gives null. A name starting with "." is prefixed, so ".MyApp"
        // becomes "com.xy.sdk.MyApp". Reflection failures are printed and give null, while a class
        // that is not an IApplicationListener throws ClassCastException, which is not caught here.
        if (className == null || SDKTools.isNullOrEmpty(className))
            return null;

        String realClassName = className;
        if (className.startsWith(".")) {
            realClassName = DEFAULT_PKG_NAME + className;
        }

        try {
        	  return (IApplicationListener) Class.forName(realClassName).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 在UI线程中执行
     *
     * @param action
     */
    public void runOnMainThread(Runnable action) {
        // mainThreadHandler is set in the constructor, so the post branch is the one taken; the
        // Activity fallback only applies if the handler is null.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(action);
        } else if (null != mContext) {
            mContext.runOnUiThread(action);
        }
    }

    public Activity getContext() {
        return mContext;
    }

    public void onInitCallback(int code, String msg) {
        // Only the first registered listener is called, so at least one listener must have been
        // added through setSDKListener before activation answers.
        if (listeners != null)
            listeners.get(0).onInitCallback(code, msg);
    }

    public void onLoginCallback() {
        // Each of these dispatch methods calls every listener in registration order, on the
        // calling thread.
        for (ISdkListener listener : listeners) {
            listener.onLoginCallback();
        }
    }

    public void onPayResult(String result) {
        for (ISdkListener listener : listeners) {
            listener.onPayCallback(result);
        }
    }

    public void onSwitchAccountCallback() {
        for (ISdkListener listener : listeners) {
            listener.onSwitchAccountCallback();
        }
    }

    public void onTTResightCallback() {
        for (ISdkListener listener : listeners) {
            listener.onTTResightCallback();
        }
    }
    public void onLogoutCallback(int code, String msg) {
        for (ISdkListener listener : listeners) {
            listener.onLogoutCallback(code, msg);
        }
    }

    public void onqueryAntiAddictionCallback(int code, String msg) {
        for (ISdkListener listener : listeners) {
            listener.onqueryAntiAddictionCallback(code, msg);
        }
    }

    public String getTalkingdataAppkey() {
        if (developInfo != null && developInfo.contains("TALKINGDATA_APPKEY")) {
            return developInfo.getString("TALKINGDATA_APPKEY");
        }
        return "";
    }

    public String getTalkingdataChannelid() {
        if (developInfo != null && developInfo.contains("TALKINGDATA_CHANNELID")) {
            return developInfo.getString("TALKINGDATA_CHANNELID");
        }
        return "";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle method below forwards the event to every registered IActivityCallback in
        // the order added; the null check never fails because the constructor creates the list.
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onBackPressed();
            }
        }
    }

    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onCreate();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onPause();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onResume();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onDestroy();
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRestart();
            }
        }
    }

    public void setBoxLanding(String url) {
        // Written by the activation callback with the "box_landing" value; null until activation
        // succeeds.
        boxLanding = url;
    }

    public String getBoxLanding() {
        return boxLanding;
    }

    private String boxLanding;

    public void setProtocolNew(List<Map<String, String>> protocolList) {
         protocolStr = protocolList;
    }
    public List<Map<String, String>> getProtocolStr(){
        return protocolStr;
    }

    /**
     * Sets mContext and registers the sensors before the listener null check, so a null listener
     * still leaves both in place but returns before config, activation and one-tap setup. The
     * listener argument is only checked, never registered; init and login callbacks go to
     * listeners added through setSDKListener.
     */
    public void init(Activity activity, String packName, ISdkListener listener) {
      mContext =  activity;
        Log.e(TAG, Thread.currentThread() + "123inti");
        ApplicationUtil.getIMEI(activity);
        // The sensor manager is assigned twice, by the inline assignment and by the setter, to the
        // same object.
        setSensorManager( sensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE));
        // Both sensors feed the same listener, which tells them apart by sensor type;
        // SENSOR_DELAY_GAME sets the delivery rate.
        sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (listener == null) {
            ToastUtil.showToast(activity, "I65SDKListener参数不能为null");
            return;
        }

        // Config must be parsed before checkNetwork and the getSDKParams call below, which read
        // developInfo.
        parseSDKParams(activity, packName);
        checkNetwork(activity, packName);
        String ttBuyNumber = getInstance().getSDKParams().getString("TTBUYNumber");
        Log.e(TAG, "adCreate ttBuyNumber=" + ttBuyNumber);
        Log.e(TAG, "adCreate ttBuyNumber====" + TextUtils.isEmpty(ttBuyNumber));
        // The OAID lookup runs only when no TTBUYNumber is configured. It is asynchronous, and
        // only a non-empty OAID is saved to the channel preferences.
        if (TextUtils.isEmpty(ttBuyNumber)) {
            try {
                Log.e(TAG, "adCreate ttBuyNumber=1");
                DeviceIdentifier.register(_65Application.getInstance());
               Log.e(TAG, "adCreate ttBuyNumber=2");
                DeviceID.getOAID(activity, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String oaid) {
                        if (!TextUtils.isEmpty(oaid)) {
                            com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().setOAID(activity, oaid);
                            Log.e(TAG, "adCreate onOAIDGetComplete=" + oaid);
                        } else {
                            Log.e(TAG, "adCreate onOAIDGetComplete= is null");
                        }
                    }

                    @Override
                    public void onOAIDGetError(Exception e) {
                        Log.e(TAG, "adCreate onOAIDGetError=" + e.toString());
                    }
                });
                Log.e(TAG, "adCreate ttBuyNumber=3");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One second after init this checks the stored OAID. While the stored value is exactly "1"
        // it re-checks every second; any other value, including empty, sends the OAID activation
        // report once and stops.
        mainThreadHandler.postDelayed(new Runnable(){

            @Override
            public void run() {
                Log.e(TAG, "adCreate handle oaid="+com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getOAID(activity));
                boolean isReportSuccess = TextUtils.equals("1",com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getOAID(activity));
                if(isReportSuccess){
                    mainThreadHandler.postDelayed(this, 1000L);
                }else{
                    HttpUtil.activeAndToutiaoOaid(getContext(), packName,new NetHttpUtil.DataCallback<JSONObject>(){

                        @Override
                        public void callbackSuccess(JSONObject object) {
                            Log.e(TAG, "oaid=callbackSuccess=");
                        }

                        @Override
                        public void callbackError(String error) {
                            Log.e(TAG, "oaid=callbackError=" + error);
                        }
                    });
                }
            }
        }, 1000L);


        //提交隐私协议授权结果
        MobSDK.submitPolicyGrantResult(true);
        // 设置授权页的适配器（适配Adapter一键登录界面）
        SecVerify.setAdapterClass(SecondCheckLoginDialog.class);
        // Portrait uses default UiSettings, while landscape uses full-screen LandUiSettings;
        // SecVerify keeps whichever was set last.
        boolean isLandscape = getInstance().isLandscape();
        if (!isLandscape) {
            SecVerify.setUiSettings(new UiSettings.Builder().build());
        } else {
                LandUiSettings.Builder landUiSettingsBuilder = new LandUiSettings.Builder();
                landUiSettingsBuilder.setFullScreen(true);
                SecVerify.setLandUiSettings(landUiSettingsBuilder.build());
        }
        // Sets a 5000 ms limit for the carrier verification calls.
        SecVerify.setTimeOut(5 * 1000);
        // The pre-check is asynchronous and only its success sets isSuccessVerify. A login attempt
        // before it completes sees false and goes to the login selector instead of one-tap login.
        SecVerify.preVerify(new PreVerifyCallback() {
            @Override
            public void onComplete(Void data) {

                isSuccessVerify = true;
                Log.e("SecVerify", "data onComplete");
            }

            @Override
            public void onFailure(VerifyException e) {

                isSuccessVerify = false;
                Log.e("SecVerify", "data fail=" + e.getMessage());
                Log.e("SecVerify", "data fail=" + e.toString());
                Log.e("SecVerify", "data fail=" + e.getCause());
            }
        });
    }

    /**
     * Online, it sends the activation request and loads the source type. Offline, it shows a
     * notice instead, and this branch never sends the activation request, so no init callback
     * comes from here.
     */
    public void checkNetwork(Activity activity, String packName) {
        if (NetWorkUtil.isNetworkAvailable(activity)) {
            HttpUtil.active(getContext(), packName, onActiveCallBack);
            loadSourceTypeFromContentProvider(activity);
        } else {

            ProgressDialogUtil.showInfoDialog(activity, "提示", "当前网络不稳定,请检查您的网络设置！", 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Connectivity is checked again when the button is tapped, so settings open
                    // only if the device is still offline.
                    if (!NetWorkUtil.isNetworkAvailable(getContext())) {
                        // 进入手机中的无线网络设置界面
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        getContext().startActivityForResult(intent, 0);
                    }
                }
            }, "确定", null, null, false);
        }
    }

    private void loadSourceTypeFromContentProvider(Activity activity) {
        // The provider is queried only while no source type is stored, so a value saved once is
        // kept on later launches.
        String sourceType = SharedPreferencesHelper.getInstance().getSourceType(activity);
        if (TextUtils.isEmpty(sourceType)) {
            // A null cursor stores a random number as the source type. Otherwise every row
            // overwrites the stored value, so the last row's name wins, and a cursor with no rows
            // stores nothing.
            Cursor cursor = activity.getContentResolver().query(Uri.parse("content://com.hnrc.gamebox.hapimarket.contentprovider.MyContentProvider/sourcetype"), null, null, null,
                    null);
            if (cursor == null) {
                String randomNumber = VerifyUtil.getRandomeNumber();
                SharedPreferencesHelper.getInstance().setSourceType(activity, randomNumber);
                Log.e(TAG, "randomNumber==" + randomNumber);
            } else {
                while (cursor.moveToNext()) {
                    String source = cursor.getString(cursor.getColumnIndex("name"));
                    SharedPreferencesHelper.getInstance().setSourceType(activity, source);
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    Log.e(TAG, "randomNumber=" + source);
                }
                cursor.close();
            }
        }
    }
    /**
     * Logs the source type and whether the device token is empty, then always takes the
     * install-aware login route.
     */
    @Override
    public void login() {
        Log.e(TAG, "boxSouceType=" + SharedPreferencesHelper.getInstance().getSourceType(mContext));
        Log.e(TAG, "boxSouceType=" + TextUtils.isEmpty(equipmentAuthToken));
        startInstallOtherLogin();
    }

    public void startOtherLogin() {
        // The stored sub-account route needs a non-empty chail user id and a false destroy status;
        // otherwise a configured before-login dialog comes first, and only without one does the
        // uid login run.
        if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getChailUserId(mContext))
                &&!com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getAppDestoryStatus(_65Application.getInstance())) {
            if (!isDialogShowing) {
                startSubUidClickLogin();
                isDialogShowing = true;
            }

        } else {
            if(mBeforeLoginObject!=null){
                new BeforeLoginDialog(mContext, mBeforeLoginObject, true).show();
            }else{
                startUidClickLogin();
            }
        }
    }
    public void startInstallOtherLogin() {
        // Same choice as startOtherLogin, except that the final fallback is
        // startInstallUidClickLogin, which can also try box-app login.
        if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getChailUserId(mContext))
                &&!com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getAppDestoryStatus(_65Application.getInstance())) {
            if (!isDialogShowing) {
                startSubUidClickLogin();
                isDialogShowing = true;
            }

        } else {
            if(mBeforeLoginObject!=null){
                new BeforeLoginDialog(mContext, mBeforeLoginObject, true).show();
            }else{
                startInstallUidClickLogin();
            }
        }
    }

    /**
     * First install, or no last-login row, leads to box-app login, then one-tap if
     * pre-verification succeeded, then the login selector. Otherwise the last-login account is
     * logged in automatically.
     */
    public void startInstallUidClickLogin(){
        UserDao userDao = new UserDao();
        UserBean account = userDao.query("_LAST_LOGIN_FLAG", "1");
        Log.e("SecVerify","getFirstInstallFlag=" + SharedPreferencesHelper.getInstance().getFirstInstallFlag(mContext));

        if (SharedPreferencesHelper.getInstance().getFirstInstallFlag(mContext) || account == null) {
            boolean installBox = false;
            Log.e("SecVerify", "isSuccessVerify=" + isSuccessVerify);
            installBox = Phoneuitl.checkPackInfo(mContext, "com.wlpk.yx");
            Log.e("GameSDK", "isInStallBox=" + installBox);
            if (installBox) {
                // Each attempt creates a new loading dialog in the shared field, and the
                // second-check callbacks dismiss whichever dialog that field holds.
                mSecondCheckLoadingDialog = new LoadingDialog(mContext, "登陆中...", ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
                mSecondCheckLoadingDialog.show();
                // The activation token is copied into a local final for the anonymous callback. If
                // activation has not answered yet it is still null and is sent as such.
                final String equipmentAuthToken = this.equipmentAuthToken;
                //进行盒子登陆
                HttpUtil.getTokenByBoxLogin(mContext, equipmentAuthToken, new NetHttpUtil.DataCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject result) {
                        // The first-install flag is cleared on success and failure alike, so the
                        // box route is offered only until one attempt gets an answer.
                        SharedPreferencesHelper.getInstance().setFirstInstallFlag(mContext,false);
                        String code = result.optString("code");
                        String msg = result.optString("msg");
                        if (code.equals("0")) {
                            JSONObject dataObject = result.optJSONObject("data");
                            isRegister = dataObject.optString("is_register");
                            mSecondCheckAccessToken = dataObject.optString("access_token");
                            mSecondCheckRefreshToken = dataObject.optString("refresh_token");
                            String expires_in = dataObject.optString("expires_in");
                            String refresh_token_expires_in = dataObject.optString("refresh_token_expires_in");
                            mPasswordPlaintext = dataObject.optString("password_plaintext");
                            mSecondCheckUid = dataObject.optString("uid");
                            mSecondCheckphone = dataObject.optString("phone");
                            mSecondCheckusername = dataObject.optString("username");
                            // Without a phone number, the user name is used where the phone would
                            // go in loginResult and the real-name dialog.
                            if (TextUtils.isEmpty(mSecondCheckphone)) {
                                mSecondCheckphone = mSecondCheckusername;
                            }
                            //存储成功后的关键数据
                            SharedPreferencesHelper.getInstance().setAccountTokenExpriresIn(mContext, expires_in);
                            SharedPreferencesHelper.getInstance().setUserName(mContext, mSecondCheckusername);
                            SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext, mSecondCheckRefreshToken);
                            //保存返回的UID
                            SharedPreferencesHelper.getInstance().setAccountUid(mContext, mSecondCheckUid);
                            HttpUtil.PhoneRegisterAndLogin(mContext, mSecondCheckAccessToken, mSecondCheckUid, "", onSecondCheckLoginCallback);
                        } else {
                            if (mSecondCheckLoadingDialog != null) {
                                mSecondCheckLoadingDialog.dismiss();
                            }
                            ToastUtil.showToast(mContext, msg);
                            // A non-zero code falls back to startOtherLogin. With the
                            // first-install flag now false and a last-login row present, that
                            // leads to the throttled QuickLogin dialog.
                            startOtherLogin();
                        }

                    }

                    @Override
                    public void callbackError(String error) {
                        SharedPreferencesHelper.getInstance().setFirstInstallFlag(mContext,false);

                        if (mSecondCheckLoadingDialog != null) {
                            mSecondCheckLoadingDialog.dismiss();
                        }
                        ToastUtil.showToast(mContext, error);
                    }
                });
            } else if (isSuccessVerify) {
                // Cleared before verify, so one-tap login is offered at most once for each
                // successful pre-verification.
                isSuccessVerify = false;
                SecVerify.verify(new VerifyCallback() {
                    /**
                     * 切换到其他登录方式
                     */
                    @Override
                    public void onOtherLogin() {
                        // Only the flag is reset; this callback opens no other login dialog.
                        isSuccessVerify = false;
                        Log.e("SecVerify", "onOtherLogin");
                    }

                    /**
                     * 用户关闭了授权页
                     */
                    @Override
                    public void onUserCanceled() {
                        isSuccessVerify = false;
                        SecVerify.finishOAuthPage();
                        Log.e("SecVerify", "onUserCanceled");
                    }

                    /**
                     * 一键登录成功，用运营商返回的token向后台换取账号
                     */
                    @Override
                    public void onComplete(VerifyResult result) {
                        SharedPreferencesHelper.getInstance().setFirstInstallFlag(mContext,false);
                        Log.e("SecVerify", "onComplete");
                        isSuccessVerify = false;
                        SecVerify.finishOAuthPage();//隐藏授权页
                        mSecondCheckLoadingDialog = new LoadingDialog(mContext, "登陆中...", ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
                        mSecondCheckLoadingDialog.show();
                        String opToken = result.getOpToken();
                        String token = result.getToken();
                        String operator = result.getOperator();

                        Log.e("SecVerify", "onComplete token");
                        Log.e("SecVerify", "onComplete opToken");
                        Log.e("SecVerify", "onComplete operator" + operator);
                        // Swaps the carrier tokens for an account on the server; a success feeds
                        // the same second-check login as box login.
                        HttpUtil.secondVertification(mContext, token, opToken, operator, new NetHttpUtil.DataCallback<JSONObject>() {
                            @Override
                            public void callbackSuccess(JSONObject result) {
                                Log.e("SecVerify", "callbackSuccess" + result.optString("code"));

                                String code = result.optString("code");
                                String msg = result.optString("msg");
                                if (code.equals("0")) {
                                    JSONObject dataObject = result.optJSONObject("data");
                                    isRegister = dataObject.optString("is_register");
                                    mSecondCheckAccessToken = dataObject.optString("access_token");
                                    mSecondCheckRefreshToken = dataObject.optString("refresh_token");
                                    String expires_in = dataObject.optString("expires_in");
                                    String refresh_token_expires_in = dataObject.optString("refresh_token_expires_in");
                                    mPasswordPlaintext = dataObject.optString("password_plaintext");
                                    mSecondCheckUid = dataObject.optString("uid");
                                    mSecondCheckphone = dataObject.optString("phone");
                                    mSecondCheckusername = dataObject.optString("username");

                                    //存储成功后的关键数据
                                    SharedPreferencesHelper.getInstance().setAccountTokenExpriresIn(mContext, expires_in);
                                    SharedPreferencesHelper.getInstance().setUserName(mContext, mSecondCheckusername);
                                    SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext, mSecondCheckRefreshToken);
                                    //保存返回的UID
                                    SharedPreferencesHelper.getInstance().setAccountUid(mContext, mSecondCheckUid);
                                    HttpUtil.PhoneRegisterAndLogin(mContext, mSecondCheckAccessToken, mSecondCheckUid, "", onSecondCheckLoginCallback);
                                    // Reports the one-tap success as an event; both result
                                    // handlers are empty, so its outcome has no effect on login.
                                    HttpUtil.getSecondLoginSuccessEvent(getContext(), new NetHttpUtil.DataCallback<JSONObject>() {
                                        @Override
                                        public void callbackSuccess(JSONObject result) {

                                        }

                                        @Override
                                        public void callbackError(String error) {

                                        }
                                    });
                                } else {
                                    if (mSecondCheckLoadingDialog != null) {
                                        mSecondCheckLoadingDialog.dismiss();
                                    }
                                    ToastUtil.showToast(mContext, msg);
                                }
                            }

                            @Override
                            public void callbackError(String error) {
                                SharedPreferencesHelper.getInstance().setFirstInstallFlag(mContext,false);

                                if (mSecondCheckLoadingDialog != null) {
                                    mSecondCheckLoadingDialog.dismiss();
                                }
                                ToastUtil.showToast(mContext, error);
                                Log.e("SecVerify", "error" + error);
                            }
                        });

                    }

                    /**
                     * 一键登录失败，返回错误码
                     */
                    @Override
                    public void onFailure(VerifyException e) {
                        // Any one-tap failure closes the authorization page and shows the manual
                        // login selector.
                        SharedPreferencesHelper.getInstance().setFirstInstallFlag(mContext,false);

                        isSuccessVerify = false;
                        SecVerify.finishOAuthPage();
                        showLoginSelectDialog();
                        Log.e("SecVerify", "onFailure=" + e.toString());
                        Log.e("SecVerify", "onFailure=" + e.getMessage());
                        Log.e("SecVerify", "onFailure=" + e.getCause());
                    }
                });
            } else {
                isSuccessVerify = false;

                showLoginSelectDialog();
            }
        } else {
            //使用上次登录的账号自动登录
            mSecondCheckLoadingDialog = new LoadingDialog(mContext, "登陆中...", ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
            // The saved-account route logs in with mAccountToken and mUid from the last-login row,
            // while the shared callback reports with the mSecondCheck* fields.
            mSecondCheckLoadingDialog.show();
            mAccountToken = account.accountToken;
            mUid = account.uid;
            mSecondCheckSubUid = account.subUid;
            // Values already set earlier in this process are kept, and only empty fields take the
            // saved account's data.
            if (TextUtils.isEmpty(mSecondCheckphone)) {
                mSecondCheckphone = account.userName;
            }
            if (TextUtils.isEmpty(mSecondCheckusername)) {
                mSecondCheckusername = account.userName;
            }
            if (TextUtils.isEmpty(mSecondCheckAccessToken)) {
                mSecondCheckAccessToken = mAccountToken;
            }
            if (TextUtils.isEmpty(mSecondCheckUid)) {
                mSecondCheckUid = mUid;
            }
            // Loaded so that a -1001 answer can refresh the token with the saved refresh token.
            mAccountRefreshToken = SharedPreferencesHelper.getInstance().getAccountRefreshToken(mContext);
            HttpUtil.PhoneRegisterAndLogin(mContext, mAccountToken, mUid, "", onSecondCheckLoginCallback);
        }



    }
    /**
     * Clears the first-install flag before choosing, then uses one-tap if pre-verification
     * succeeded and the selector otherwise. With a saved account and the flag already false, it
     * shows QuickLogin.
     */
    public void startUidClickLogin(){
        UserDao userDao = new UserDao();
        UserBean account = userDao.query("_LAST_LOGIN_FLAG", "1");
        if (SharedPreferencesHelper.getInstance().getFirstInstallFlag(mContext) || account == null) {
            SharedPreferencesHelper.getInstance().setFirstInstallFlag(mContext,false);

            // Unlike the install-aware route, this path does not reset isSuccessVerify, so a later
            // call can start one-tap again without a new pre-check.
            if (isSuccessVerify) {
                SecVerify.verify(new VerifyCallback() {
                    /**
                     * 切换到其他登录方式
                     */
                    @Override
                    public void onOtherLogin() {
                        Log.e("SecVerify", "onOtherLogin");
                    }

                    /**
                     * 用户关闭了授权页
                     */
                    @Override
                    public void onUserCanceled() {
                        Log.e("SecVerify", "onUserCanceled");
                    }

                    /**
                     * 一键登录成功，用运营商返回的token向后台换取账号
                     */
                    @Override
                    public void onComplete(VerifyResult result) {
                        SecVerify.finishOAuthPage();//隐藏授权页
                        mSecondCheckLoadingDialog = new LoadingDialog(mContext, "登陆中...", ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
                        mSecondCheckLoadingDialog.show();
                        String opToken = result.getOpToken();
                        String token = result.getToken();
                        String operator = result.getOperator();

                        Log.e("SecVerify", "onComplete token");
                        Log.e("SecVerify", "onComplete opToken");
                        Log.e("SecVerify", "onComplete operator" + operator);
                        HttpUtil.secondVertification(mContext, token, opToken, operator, new NetHttpUtil.DataCallback<JSONObject>() {
                            @Override
                            public void callbackSuccess(JSONObject result) {
                                Log.e("SecVerify", "callbackSuccess" + result.optString("code"));

                                String code = result.optString("code");
                                String msg = result.optString("msg");
                                if (code.equals("0")) {
                                    JSONObject dataObject = result.optJSONObject("data");
                                    mSecondCheckAccessToken = dataObject.optString("access_token");
                                    mSecondCheckRefreshToken = dataObject.optString("refresh_token");
                                    String expires_in = dataObject.optString("expires_in");
                                    String refresh_token_expires_in = dataObject.optString("refresh_token_expires_in");
                                    mPasswordPlaintext = dataObject.optString("password_plaintext");
                                    mSecondCheckUid = dataObject.optString("uid");
                                    mSecondCheckphone = dataObject.optString("phone");
                                    mSecondCheckusername = dataObject.optString("username");

                                    //存储成功后的关键数据
                                    SharedPreferencesHelper.getInstance().setAccountTokenExpriresIn(mContext, expires_in);
                                    SharedPreferencesHelper.getInstance().setUserName(mContext, mSecondCheckusername);
                                    SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext, mSecondCheckRefreshToken);
                                    //保存返回的UID
                                    SharedPreferencesHelper.getInstance().setAccountUid(mContext, mSecondCheckUid);
                                    HttpUtil.PhoneRegisterAndLogin(mContext, mSecondCheckAccessToken, mSecondCheckUid, "", onSecondCheckLoginCallback);
                                } else {
                                    mSecondCheckLoadingDialog.dismiss();
                                    ToastUtil.showToast(mContext, msg);
                                }
                            }

                            @Override
                            public void callbackError(String error) {
                                mSecondCheckLoadingDialog.dismiss();
                                ToastUtil.showToast(mContext, error);
                                Log.e("SecVerify", "error" + error);
                            }
                        });

                    }

                    /**
                     * 一键登录失败，返回错误码
                     */
                    @Override
                    public void onFailure(VerifyException e) {
                        SecVerify.finishOAuthPage();
                        showLoginSelectDialog();
                        Log.e("SecVerify", "onFailure=" + e.toString());
                        Log.e("SecVerify", "onFailure=" + e.getMessage());
                        Log.e("SecVerify", "onFailure=" + e.getCause());
                    }
                });
            } else {
                showLoginSelectDialog();
            }
        } else {
            // Uptime-based throttle with a 2000 ms window. Clicks at 10000 and 11500 give a 1500
            // ms gap and show the toast; the rejected click does not move lastonclickTime, so a
            // click at 12100 gives a 2100 ms gap and shows the dialog.
            long now = SystemClock.uptimeMillis();
            long diff = (now - lastonclickTime);
            if (diff >= 2000) {
                lastonclickTime = now;
                Log.e(TAG, "QuickLogin show");
                // Posted through the channel SDK's main-thread helper because this method can run
                // from network callbacks.
                _65SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        new QuickLogin(getContext()).show();
                    }
                });
            } else {
                ToastUtil.showToast(mContext, "点击太快，请避免重复点击");
            }
        }

    }
    private void showLoginSelectDialog(){
        // Created once and reused, so it stays bound to the Activity that mContext held at first
        // use.
        if (mLoginSelect == null) {
            mLoginSelect = new LoginSelect(mContext);
        }
        mLoginSelect.show();
    }
    public void startSubUidClickLogin() {
        Log.e(TAG, "startSubUidClickLogin");
        UserDao userDao = new UserDao();
        // Reads the row flagged as the last login. mAccount is taken from it and must be non-empty
        // to send the request, while an empty account only shows a "choose account" toast.
        UserBean account = userDao.query("_LAST_LOGIN_FLAG", "1");
        SharedPreferencesHelper.getInstance().setFirstInstallFlag(mContext, false);
        mAccount = account.account;
        mLoadingDialog = new LoadingDialog(mContext, "登陆中...", ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
        Log.e(TAG, "isDialogShowing" + isDialogShowing);
        Log.e(TAG, "mLoadingDialog.show");
        mLoadingDialog.show();
        if (!mAccount.isEmpty()) {
            mAccountToken = account.accountToken;
            mAccountRefreshToken = account.refreshToken;
            mUid = account.uid;
            mUserName = account.userName;
            mPwd = account.pwd;
            // The stored chail user id goes as the third argument, and the answer arrives in
            // onLoginCallback rather than the second-check handler.
            HttpUtil.PhoneRegisterAndLogin(mContext, mAccountToken, mUid, SharedPreferencesHelper.getInstance().getChailUserId(mContext), onLoginCallback);

        } else {
            mLoadingDialog.dismiss();
            ToastUtil.showToast(mContext, "请选择账号");

        }

    }
    @Override
    public void restart() {

    }

    @Override
    public void logout() {
        // The exit request takes no callback. The local user is cleared and logout code 15 is
        // reported at once, without waiting for the server.
        HttpUtil.exitAccount(mContext,UserModel.getInstance().getToken());
        UserModel.getInstance().clearUser();
        getInstance().onLogoutCallback(15,"logout success");
    }

    public void onSDKDestory() {

    }

    public void onSDKResume() {

    }

    public void onSDKPause() {

    }

    @Override
    public void showFloatButton(Activity activity) {

        // Also used by the shake handler below when the device is flipped past 180 degrees.
        FloatPresentImpl.getInstance().showFloatBtn(activity);
    }

    @Override
    public void hideFloatButton() {
    }

    public void hideFloatMenu() {
    }

    @Override
    public void init(Activity activity, ISdkListener listener) {
    }

    private String isWeChatAppInstalled(Context context) {

        // Returns "1" or "0" as strings because pay sends them unchanged as request parameters;
        // only a launch intent for the fixed package counts.
        Intent intent= context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if(intent==null){
            Log.e(TAG, "intent=null");
            return "0";
        }
        Log.e(TAG, "intent=" + intent.toString());
        return "1";
    }

    private String isAliPayInstalled(Context context) {
        // Checks whether any activity resolves a VIEW intent for a fixed custom-scheme URI, and
        // returns "1" or "0" for the payment request.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null ? "1" : "0";
    }


    /**
     * Validates server id, server name, role name and role id in that order, and the first empty
     * one shows a toast and returns. It then fills the product name and order id with fallbacks
     * and opens the web payment page only when the stored real-name status allows it.
     */
    @Override
    public void pay(final Activity activity, PayParams payParams) {
        String isWechatAppInstalled = isWeChatAppInstalled(mContext);
        String isAliAppInstalled = isAliPayInstalled(mContext);
        String productName = payParams.getProductName();
        String productDesc = payParams.getProductDesc();
        String serverId = payParams.getServerId();
        String serverName = payParams.getServerName();
        String roleId = payParams.getRoleId();
        String roleName = payParams.getRoleName();
        String orderID = payParams.getOrderID();
        // Stored in a field because it is both the order id fallback and the value written to
        // lastClickTime.
        mTime = System.currentTimeMillis();
        boolean isLandscape = getInstance().isLandscape();
        if (isLandscape) {
            payPageUrl = ConstantValue.XYPAYLANDSCAPEURL;
        } else {
            payPageUrl = ConstantValue.XYPAYURL;
        }
        if (TextUtils.isEmpty(serverId)) {
            ToastUtil.showToast(activity, "服务器id不能为空");
            return;
        }
        if (TextUtils.isEmpty(serverName)) {
            ToastUtil.showToast(activity, "服务器名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(roleName)) {
            ToastUtil.showToast(activity, "角色名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(roleId)) {
            ToastUtil.showToast(activity, "角色id不能为空");
            return;
        }

        // Product name falls back to the description and then to a fixed default, and the result
        // is sent as both product_name and product_desc.
        if (!TextUtils.isEmpty(productName)) {
            Log.e(TAG, "商品名称不为空" + productName);
        } else {

            if (!TextUtils.isEmpty(productDesc)) {
                Log.e(TAG, "商品名称不为空" + productDesc);
                productName = productDesc;
            } else {
                Log.e(TAG, "商品描述为空");
                Log.e(TAG, "商品名称为空");
                productName = "钻石";

            }
        }

        // An empty order id takes the extension, or else the current time in milliseconds; for
        // example mTime 123456 gives order id "123456".
        if (TextUtils.isEmpty(orderID)) {
            if (!TextUtils.isEmpty(payParams.getExtension())) {
                orderID = payParams.getExtension();
            } else {
                orderID = mTime + "";
            }
        }
        Log.e(TAG, "productId=" + payParams.getProductId());
        Log.e(TAG, "extendsion=" + payParams.getExtension());
        Log.e(TAG, "PayParams=" + payParams.toString());

        // True only after a login response with verify_before_pay "0"; otherwise the real-name
        // dialog opens in "pay" mode and no order is sent.
        if (SharedPreferencesHelper.getInstance().getPayRealNameStatus(mContext)) {
            try {
                // Account fields come from the preferences written during login, so pay must
                // follow a successful login for them to be filled.
                HashMap getParamsRequest = HttpUtil.getRequestStrHashMap(activity);
                getParamsRequest.put("access_token", SharedPreferencesHelper.getInstance().getAccountToken(activity));
                getParamsRequest.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(activity));
                getParamsRequest.put("sub_uid", SharedPreferencesHelper.getInstance().getAccountSubUid(activity));
                getParamsRequest.put("server_id", serverId);
                getParamsRequest.put("server_name", serverName);
                getParamsRequest.put("role_id", roleId);
                getParamsRequest.put("role_name", roleName);
                getParamsRequest.put("money", payParams.getPrice());
                getParamsRequest.put("gold", "0");
                getParamsRequest.put("cp_order_no", orderID);
                getParamsRequest.put("is_wechat_app_installed", isWechatAppInstalled);
                getParamsRequest.put("is_ali_app_installed", isAliAppInstalled);
                getParamsRequest.put("cp_pass_through", payParams.getExtension());
                getParamsRequest.put("product_id", payParams.getProductId()+"");
                getParamsRequest.put("product_desc", productName);
                getParamsRequest.put("product_name", productName);
                getParamsRequest.put("app_name", com.channelsdk.sdk.utils.Phoneuitl.getAppName(activity, activity.getPackageName()));
                // Turns the map into query parameters on the page URL chosen above; any exception
                // here is printed and the page is not opened.
                String url = VerifyUtil.hashMapTOgetParams(getParamsRequest, payPageUrl);
                Intent intent = new Intent(mContext, PayUnionActivity.class);
                intent.putExtra(ConstantValue.PAYPARAMSURL, url);
                Log.e(TAG, "payurl=" + payPageUrl);
                mContext.startActivity(intent);
                lastClickTime = mTime;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            //需要实名认证
            new RealNameIdentity(mContext, "pay").show();
        }
    }

    /**
     * The server id is saved before the async upload, so getServerId returns it at once, whatever
     * the upload result.
     */
    @Override
    public void uploadGameData(final GameData params) {
        mServerId = params.getServerId();
        ThreadUtil.INST.excute(new Runnable() {
            @Override
            public void run() {
                // The worker thread gets its own Looper for the HTTP call. onSubCallback quits it
                // once the answer is in, so Looper.loop() returns and the task ends.
                Looper.prepare();
                HttpUtil.submitServerData(getContext(), params, onSubCallback);
                Looper.loop();
            }
        });
    }

    public String getServerId() {
        if (TextUtils.isEmpty(mServerId)) {
            return "";
        } else {
            return mServerId;
        }
    }


    private static final int SENSOR_SHAKE = 10;
    /**
     * Minimum gap in milliseconds between two processed accelerometer samples.
     */
    private static final int UPDATE_INTERVAL = 100;
    // 纳秒转秒
    private static final float NS2S = 1.0f / 1000000000.0f;
    private long mLastUpdateTime;
    // 上一时刻x,y,z轴加速度值，用于新值与旧值之间作差比较
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    /**
     * Zero means no gyroscope event has been seen yet; the first event only records its timestamp.
     */
    private float timestamp = 0;

    /**
     * Running sum of rotation in radians for each axis since the first gyroscope event.
     */
    private float[] angle = new float[3];
    private static final float NShS = 1.0f / 1000000.0f;
    private boolean isSendMessage = false;
    private float mAnglex ;
    private float mAngley ;
    /**
     * Compared with the scaled speed computed from accelerometer deltas below.
     */
    private int shakeThreshold = 500000;
    private int count = 0;
    /**
     * Gyroscope events are integrated into rotation angles to detect a flip, and accelerometer
     * events are sampled every 100 ms to set isSendMessage from a speed estimate.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor == null) {
                Toast.makeText(mContext, "没有此传感器", Toast.LENGTH_SHORT).show();
                return;
            }
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // Angle is rate multiplied by elapsed seconds. Example: values[1] = 3.2 rad/s over
                // a total of 1 s gives 3.2 rad, about 183.3 degrees, which is above 180 and sends
                // message 10.
                if (timestamp != 0) {
                    //时间差
                    final float dT = (event.timestamp - timestamp) * NS2S;
                    //对应的角速度积分
                    angle[0] += event.values[0] * dT;
                    angle[1] += event.values[1] * dT;
                    angle[2] += event.values[2] * dT;
                    //弧度转换成’度‘
                    mAnglex = (float) Math.toDegrees(angle[0]);
                    mAngley = (float) Math.toDegrees(angle[1]);
                    Math.toDegrees(angle[2]);
                    //翻转超过180度时显示悬浮按钮
                    if (Math.abs(mAngley) > 180) {
                        Message message = new Message();
                        message.what = 10;
                        handler.sendMessage(message);
                        // Only the degree copies are reset; the angle array keeps its running sum.
                        mAnglex = 0;
                        mAngley = 0;
                    }
                }
                timestamp = event.timestamp;
            }

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                //现在检测时间
                long currentUpdateTime = System.currentTimeMillis();
                //两次检测的时间间隔
                long timeInterval = currentUpdateTime - mLastUpdateTime;
                //判断是否达到了检测时间间隔
                if (timeInterval < UPDATE_INTERVAL) {
                    // Samples closer than 100 ms to the last processed one are dropped without
                    // updating the stored values.
                    return;
                }
                // 现在的时间变成last时间
                mLastUpdateTime = currentUpdateTime;
                //获取x,y,z方向加速度
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                float deltaX = x - mLastX;
                float deltaY = y - mLastY;
                float deltaZ = z - mLastZ;
                //将现在的坐标变成last坐标
                mLastX = x;
                mLastY = y;
                mLastZ = z;
                // Speed is the length of the change vector divided by the interval in ms, times
                // 10000. A change of (3,4,0) over 100 ms gives 5 / 100 * 10000 = 500, far below
                // the 500000 threshold. The first sample is compared against zeros.
                float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY
                        + deltaZ * deltaZ)
                        / timeInterval * 10000);
                // 达到速度阀值
                if (speed > shakeThreshold) {
                    isSendMessage = true;
                } else {
                    isSendMessage = false;
                }
            }

        }


        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    /**
     * Created with the Looper of the thread that constructs the singleton. Message 10 clears
     * isSendMessage and shows the floating button on mContext.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    isSendMessage = false;
                   getInstance().showFloatButton(mContext);
                    break;
            }
        }
    };
    static final long DURATION = 2000;
    static final int COUNTS = 8;

    long[] mHits = new long[COUNTS];

    /**
     * Euclidean length of the vector, for example (3, 4, 0) gives 5.0.
     */
    public double magnitude(float x, float y, float z) {
        return Math.sqrt(x * x + y * y + z * z);
    }


}
