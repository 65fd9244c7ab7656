/*
 * Holds the SDK's endpoint URLs, each formed by appending a fixed path to URLHOSt, together with
 * the two pay page addresses, the intent parameter name for the pay URL, and the preference file
 * name and keys.
 */
package com.bradara.sdk;

/**
 * SDK的请求地址与本地存储名称
 */
public class ConstantValue {
    /** 服务器地址：系统属性 bradara.sdk.host，默认不指向任何真实主机 */
    public static String URLHOSt = System.getProperty("bradara.sdk.host", "https://sdk.bradara.example");

    /**
     * These are computed once when the class initialises, from the value URLHOSt has then; because
     * URLHOSt is not a compile-time constant they are not inlined into callers, and assigning
     * URLHOSt afterwards changes none of them. With bradara.sdk.host set to a base URL B,
     * SDKACTIVE is B followed by /api/sdk/active.
     */
    public static final String SDKACTIVE = URLHOSt + "/api/sdk/active";
    public static final String SDKOAIDACTIVE = URLHOSt + "/api/sdk/oaid_active";
    public static final String SDKGETPHONECODE = URLHOSt + "/api/user/phone_code";
    public static final String SDKGETTOEKFROMPHONECODE = URLHOSt + "/api/user/phone_code_login";
    public static final String GETPHONECODEFROMUID = URLHOSt + "/api/user/uid_phone_code";
    public static final String REFINDPASSWORD = URLHOSt + "/api/user/reset_password";
    public static final String CHECKACCOUNT = URLHOSt + "/api/user/check_account";
    public static final String USERNAMEPASSWDLOGIN = URLHOSt + "/api/user/login";
    public static final String USERNAMEPASSWDREGISTER = URLHOSt + "/api/user/register";
    public static final String ONEQUICKREGISTER = URLHOSt + "/api/user/quick_register";
    public static final String REFRESHTOKEN = URLHOSt + "/api/user/refresh_token";
    public static final String SECONDVERIFICATION = URLHOSt + "/api/user/second_verification";
    public static final String TOKENBYBOXLOGIN = URLHOSt + "/api/user/box_login";
    public static final String TAPTAPLOGIN = URLHOSt + "/api/user/taptap_login";
    public static final String PHONEREGISTERANDLOGIN = URLHOSt + "/api/game/login";
    public static final String CREATESUUACCOUNT = URLHOSt + "/api/game/create_sub_account";
    public static final String REPORTREALNAMECARD = URLHOSt + "/api/user/certification";
    public static final String CREATEROLE = URLHOSt + "/api/role/create";
    public static final String SELECTSERVERORGOTOGAME = URLHOSt + "/api/role/enter_server";
    public static final String ROLELEVELUP = URLHOSt + "/api/role/level_up";
    public static final String SDKPURCHASEVOLUMNPOINT = URLHOSt + "/api/pay/voucher_point";
    public static final String SOCKETCONNECTION = URLHOSt + "/api/socket/kick_check";
    public static final String getPalyTimeLimit = URLHOSt + "/api/user/play_time_limit";
    /**
     * Built the same way as the others, so it also follows bradara.sdk.host.
     */
    public static final String ERROR_LOG_URL = URLHOSt + "/api/log/error";
    /** 支付页面（竖屏/横屏） */
    public static final String XYPAYURL = URLHOSt + "/pay/index.html";
    /**
     * Differs from XYPAYURL only in the file name under /pay/, so both pay pages follow the same
     * host.
     */
    public static final String XYPAYLANDSCAPEURL = URLHOSt + "/pay/landscape.html";
    /** 支付页面地址的Intent参数名 */
    public static final String PAYPARAMSURL = "pay_params_url";

    /**
     * 本地存储的文件名与键名
     */
    public static class SharedPreferences {
        /**
         * Refer to this class as ConstantValue.SharedPreferences: its simple name is the same as
         * android.content.SharedPreferences, so a file using both must qualify one. Each key
         * string is xy_ plus the lower-cased constant name, and every key has a companion, usually
         * its string plus _flag.
         */
        public static final String ACCESS_CODE = "xy_access_code";
        public static final String ACCESS_CODE_FLAG = "xy_access_code_flag";
        public static final String ACCOUNT_REFRESH_TOKEN = "xy_account_refresh_token";
        public static final String ACCOUNT_REFRESH_TOKEN_FLAG = "xy_account_refresh_token_flag";
        public static final String ACCOUNT_SUBUID = "xy_account_subuid";
        public static final String ACCOUNT_SUBUID_FLAG = "xy_account_subuid_flag";
        public static final String ACCOUNT_TOKEN = "xy_account_token";
        public static final String ACCOUNT_TOKEN_EXPIRES_IN = "xy_account_token_expires_in";
        /**
         * This companion appends flag without an underscore, giving
         * xy_account_token_expires_inflag.
         */
        public static final String ACCOUNT_TOKEN_EXPIRES_INFLAG = "xy_account_token_expires_inflag";
        public static final String ACCOUNT_TOKEN_FLAG = "xy_account_token_flag";
        public static final String ACCOUNT_UID = "xy_account_uid";
        public static final String ACCOUNT_UID_FLAG = "xy_account_uid_flag";
        public static final String ACTIVE_IDFV = "xy_active_idfv";
        public static final String ACTIVE_IDFV_FLAG = "xy_active_idfv_flag";
        public static final String ALLOW_PURCHASE_VOUCHER = "xy_allow_purchase_voucher";
        public static final String ALLOW_PURCHASE_VOUCHER_FLAG = "xy_allow_purchase_voucher_flag";
        public static final String CHAIL_USER_ID = "xy_chail_user_id";
        public static final String CHAIL_USER_ID_FLAG = "xy_chail_user_id_flag";
        public static final String COUPONMESSAGE_STATUS = "xy_couponmessage_status";
        public static final String COUPONMESSAGE_STATUS_FLAG = "xy_couponmessage_status_flag";
        public static final String FIRST_INSTALL = "xy_first_install";
        public static final String FIRST_INSTALL_FLAG = "xy_first_install_flag";
        public static final String FLOATBALL_HIDE_TIP = "xy_floatball_hide_tip";
        public static final String FLOATBALL_HIDE_TIP_FLAG = "xy_floatball_hide_tip_flag";
        public static final String GIFTMESSAGE_STATUS = "xy_giftmessage_status";
        public static final String GIFTMESSAGE_STATUS_FLAG = "xy_giftmessage_status_flag";
        public static final String PAY_REALNAMECODE_STATUS = "xy_pay_realnamecode_status";
        public static final String PAY_REALNAMECODE_STATUS_FLAG = "xy_pay_realnamecode_status_flag";
        public static final String PIFU_BOX_HIDE = "xy_pifu_box_hide";
        public static final String PIFU_BOX_HIDE_FLAG = "xy_pifu_box_hide_flag";
        public static final String PIFU_SKIN_VERSION = "xy_pifu_skin_version";
        public static final String PIFU_SKIN_VERSION_FLAG = "xy_pifu_skin_version_flag";
        public static final String REALNAMECODE_STATUS = "xy_realnamecode_status";
        public static final String REALNAMECODE_STATUS_FLAG = "xy_realnamecode_status_flag";
        public static final String SOURCE_TYPE_CODE = "xy_source_type_code";
        public static final String SOURCE_TYPE_CODE_FLAG = "xy_source_type_code_flag";
        public static final String SWITCH_SOCKET = "xy_switch_socket";
        /**
         * SWITCH_SOCKET's companion ends in _tag rather than _flag.
         */
        public static final String SWITCH_SOCKET_TAG = "xy_switch_socket_tag";
        public static final String UNREADMESSAGE_STATUS = "xy_unreadmessage_status";
        public static final String UNREADMESSAGE_STATUS_FLAG = "xy_unreadmessage_status_flag";
        public static final String USER_NAME = "xy_user_name";
        public static final String USER_NAME_FLAG = "xy_user_name_flag";
        /**
         * Names the preference file itself, not a key, and does not follow the xy_ plus
         * lower-cased name rule of the keys above.
         */
        public static final String _65_SHAREDPREFERENCESFILE = "xy_sdk_preferences";
    }
}
