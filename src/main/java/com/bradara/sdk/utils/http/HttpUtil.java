/*
 * Builds parameter maps for the SDK's account, login, order, role-report, real-name,
 * anti-addiction and tracking requests, and posts each one through NetHttpUtil with a JsonParser
 * so the parsed JSONObject or an error reaches the caller's DataCallback. Most requests start from
 * getRequestStrHashMap, which fills an insertion-ordered map with game id, channel id, device
 * identifiers and SDK version. Request-specific fields are added next. Then initMap or initMapNew
 * copies everything into a TreeMap, adds a "rest" JSON of device details and an MD5 "sign" over
 * the sorted entries, and writes both back into the same map. Any field put after that call is not
 * covered by the signature. Credentials such as uid and access_token are read from
 * SharedPreferencesHelper at call time, so they must already be stored by an earlier login.
 */
package com.bradara.sdk.utils.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.channelsdk.sdk.utils.OtherUtil;
import com.bradara.sdk.ConstantValue;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.PluginFactory;
import com.bradara.sdk.bean.GameData;
import com.bradara.sdk.parser.JsonParser;
import com.bradara.sdk.utils.MD5Util;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.VerifyUtil;
import com.bradara.sdk.utils.phone.Phoneuitl;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 网络请求工具类
 */
public class HttpUtil {
    /**
     * 平台二次认证
     *
     * @param context       上下文
     * @param token         平台token(sdk)
     * @param op_token      运营商提供的token
     * @param operator      运营商
     * @param dataCallback  回调对象
     */
    public static void secondVertification(Context context, String token, String op_token, String operator, NetHttpUtil.DataCallback<JSONObject> dataCallback){
        // Exceptions from map building, URL encoding or posting are only printed here;
        // dataCallback receives nothing in that case.
        try {
            HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context);
            // Both tokens are URL-encoded before initMap runs, so the signature is computed over
            // the encoded text rather than the raw token; operator is sent as given.
            baseUrlMap.put("token", URLEncoder.encode(token, "utf-8"));
            baseUrlMap.put("op_token", URLEncoder.encode(op_token, "utf-8"));
            baseUrlMap.put("operator", operator);
            RequestModel requestModel = new RequestModel(ConstantValue.SECONDVERIFICATION, initMap(baseUrlMap, context), new JsonParser());
            NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建子账号
     *
     * @param context      上下文
     * @param subUserName  子账号用户名
     * @param dataCallback 回调对象
     */
    public static void smallAccountRegister(Context context, String subUserName, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        try {
            HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context);
            // uid and access_token come from the stored login, not from parameters, so this
            // request only makes sense after a successful login has saved them.
            baseUrlMap.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(context));
            baseUrlMap.put("access_token", SharedPreferencesHelper.getInstance().getAccountToken(context));
            // The sub-account name is URL-encoded before signing, so names with non-ASCII
            // characters reach the server and the sign in the same encoded form.
            baseUrlMap.put("sub_username", URLEncoder.encode(subUserName, "utf-8"));

            RequestModel requestModel = new RequestModel(ConstantValue.CREATESUUACCOUNT, initMap(baseUrlMap, context), new JsonParser());
            NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询订单状态
     * @param context 上下文
     * @param sdk_order_no 商户标准订单号
     * @param queryUrl 查询地址
     * @param dataCallback 回调对象
     */
    public static void queryOrderStatus(Context context, String sdk_order_no,String queryUrl, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        try {
            HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context);
            baseUrlMap.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(context));
            baseUrlMap.put("access_token", SharedPreferencesHelper.getInstance().getAccountToken(context));
            // The order number is added unencoded, and the map goes out without initMap, so this
            // request carries neither "rest" nor "sign".
            baseUrlMap.put("no", sdk_order_no);

            // The endpoint is the caller-supplied queryUrl rather than a ConstantValue address.
            RequestModel requestModel = new RequestModel(queryUrl, baseUrlMap, new JsonParser());
            NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户激活
     *
     * @param context
     */
    public static void active(Context context,String gameData, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        // The gameData overload of getRequestStrHashMap is used, which builds the base fields
        // without source_type. There is no try block, so exceptions from reading SDK params
        // propagate to the caller.
        HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context,gameData);
        RequestModel requestModel = new RequestModel(ConstantValue.SDKACTIVE, initMap(baseUrlMap, context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }
    /**
     * 头条SDK 接口  激活用户并上报OAID
     * @param context
     * @param gameData
     * @param dataCallback
     */
    public static void activeAndToutiaoOaid(Context context,String gameData, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context,gameData);

        // Sends the same signed fields as active and differs only in the target endpoint.
        RequestModel requestModel = new RequestModel(ConstantValue.SDKOAIDACTIVE, initMap(baseUrlMap, context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }

    /**
     * 获取手机号验证码
     *
     * @param context
     * @param phone
     */
    public static void getVerifyCode(Context context, String phone, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        // Starts from an empty map instead of the base fields, so only captcha_length, phone, rest
        // and sign are sent. Insertion order does not matter because initMap sorts the keys before
        // signing.
        HashMap<String, Object> baseUrlMap = new HashMap();
        baseUrlMap.put("captcha_length", "4");
        baseUrlMap.put("phone", phone);
        RequestModel requestModel = new RequestModel(ConstantValue.SDKGETPHONECODE, initMap(baseUrlMap, context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }

    /**
     * 获取token  uid
     *
     * @param context
     * @param phone
     * @param captcha
     * @param dataCallback
     */
    public static void RregisterFromTokenAndUid(Context context, String phone, String captcha, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        // phone and captcha are added raw after the base fields, and both are then included in the
        // signature.
        HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context);
        baseUrlMap.put("phone", phone);
        baseUrlMap.put("captcha", captcha);
        RequestModel requestModel = new RequestModel(ConstantValue.SDKGETTOEKFROMPHONECODE, initMap(baseUrlMap, context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }
    /**
     * 获取一键快登账号
     */
    public static void getOneQuickRegisterAccount(Context context,String password ,NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        // Builds its own smaller base without lid, package_id, imei or source_type, and is the
        // only request signed with initMapNew, which uses the AppSecret param instead of the SDK
        // private key.
        HashMap<String, Object> baseUrlMap= new LinkedHashMap<>();
        baseUrlMap.put("gid",PluginFactory.getInstance().getSDKParams(context).getString("GameID"));// 游戏ID
        baseUrlMap.put("platform", "0");
        baseUrlMap.put("oaid", com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getOAID(context));
        baseUrlMap.put("equipment_id", com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getEquimentIdfaORimei(context));
        baseUrlMap.put("equipment_idfv", SharedPreferencesHelper.getInstance().getIdfv(context));
        baseUrlMap.put("password", password);
        // initMapNew calls toString on every value while signing, so a null oaid, equipment id,
        // idfv or password here makes the request throw before it is posted.
        RequestModel requestModel =  new RequestModel(ConstantValue. ONEQUICKREGISTER, initMapNew(baseUrlMap,context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }

    /**
     * tap登录用
     *
     * @param context
     * @param mac_key
     * @param kid
     * @param access_token
     * @param token_type
     * @param mac_algorithm
     * @param open_id
     * @param union_id
     * @param dataCallback
     */
    public static void taptapLogin(Context context, String mac_key, String kid, String access_token, String token_type, String mac_algorithm, String open_id, String union_id,
                                   NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        // All TapTap credential fields are passed through unchanged and end up inside the
        // signature.
        HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context);
        baseUrlMap.put("mac_key", mac_key);
        baseUrlMap.put("kid", kid);
        baseUrlMap.put("access_token", access_token);
        baseUrlMap.put("token_type", token_type);
        baseUrlMap.put("mac_algorithm", mac_algorithm);
        baseUrlMap.put("open_id", open_id);
        baseUrlMap.put("union_id", union_id);
        RequestModel requestModel = new RequestModel(ConstantValue.TAPTAPLOGIN, initMap(baseUrlMap, context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }

    /**
     * @param context
     * @param access_token
     * @param uid
     * @param sub_uid
     * @param dataCallback
     */
    public static void PhoneRegisterAndLogin(Context context, String access_token, String uid, String sub_uid, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context);

        baseUrlMap.put("access_token", access_token);
        baseUrlMap.put("uid", uid);
        baseUrlMap.put("sub_uid", sub_uid);
        // Sets switch only when a sub account is given or a switch-socket value is stored. For
        // example, sub_uid "" with a stored non-empty value still adds switch. The value is the
        // Integer 1, so encryption concatenates it as the text 1.
        if (!TextUtils.isEmpty(sub_uid)||!TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getSwitchSocket(context))){
            baseUrlMap.put("switch",1);
        }

        RequestModel requestModel = new RequestModel(ConstantValue.PHONEREGISTERANDLOGIN, initMap(baseUrlMap, context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }

    /**
     * 上报角色信息处理
     *
     * @param context
     * @param gameData
     * @param dataCallback
     */
    public static void submitServerData(Context context, GameData gameData, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context);
        try {
            // Role and server names are URL-encoded only when OtherUtil.isChinese says so; other
            // names are sent raw. Either way the encoded or raw form is what gets signed.
            String strRoleName = gameData.getRoleName();
            String strServerName = gameData.getServerName();
            if (OtherUtil.isChinese(strRoleName))
                baseUrlMap.put("role_name", URLEncoder.encode(strRoleName, "utf-8"));
            else baseUrlMap.put("role_name", strRoleName);

            if (OtherUtil.isChinese(strServerName))
                baseUrlMap.put("server_name", URLEncoder.encode(strServerName, "utf-8"));
            else baseUrlMap.put("server_name", strServerName);

            // Server id and role id are always URL-encoded. A null id makes URLEncoder.encode
            // throw, which the catch below turns into callbackError.
            baseUrlMap.put("server_id", URLEncoder.encode(gameData.getServerId(), "utf-8"));
            baseUrlMap.put("role_id", URLEncoder.encode(gameData.getRoleId(), "utf-8"));
            baseUrlMap.put("access_token", SharedPreferencesHelper.getInstance().getAccountToken(context));
            baseUrlMap.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(context));
            baseUrlMap.put("sub_uid", SharedPreferencesHelper.getInstance().getAccountSubUid(context));
            RequestModel requestModel;
            // 2: 创建角色, 3: 进入服务器, 4: 角色升级
            if (gameData.getDataType() == 2) {
                requestModel = new RequestModel(ConstantValue.CREATEROLE, initMap(baseUrlMap, context), new JsonParser());
                NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);

            } else if (gameData.getDataType() == 3) {
                requestModel = new RequestModel(ConstantValue.SELECTSERVERORGOTOGAME, initMap(baseUrlMap, context), new JsonParser());
                NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
            } else if (gameData.getDataType() == 4) {
                // role_level is put before initMap so that it is covered by the sign; only the
                // level-up request carries it.
                baseUrlMap.put("role_level", gameData.getRoleLevel());
                requestModel = new RequestModel(ConstantValue.ROLELEVELUP, initMap(baseUrlMap, context), new JsonParser());
                NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
            }else{
                requestModel = new RequestModel(ConstantValue.SELECTSERVERORGOTOGAME, initMap(baseUrlMap, context), new JsonParser());
                NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other try blocks in this class, this one reports the failure to the
            // callback, so callers get either a response or an error string.
            dataCallback.callbackError(e.toString());
        }
    }

    /**
     * 刷新token
     *
     * @param context
     * @param dataCallback
     */
    public static void userRefreshToken(Context context, String refresh_token, String uid, String sub_uid, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context);
        // refresh_token, uid and sub_uid come from the caller rather than from storage, so this
        // can run before the stored token is replaced.
        baseUrlMap.put("refresh_token", refresh_token);
        baseUrlMap.put("uid", uid);
        baseUrlMap.put("sub_uid", sub_uid);
        RequestModel requestModel = new RequestModel(ConstantValue.REFRESHTOKEN, initMap(baseUrlMap, context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }

    /**
     * 账号密码注册
     *
     * @param context
     * @param name
     * @param password
     * @param dataCallback
     */
    public static void UserNameAndPasswdRegist(Context context, String name, String password, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context);
        // name and password are added unencoded and unhashed, and both are included in the signed
        // values.
        baseUrlMap.put("name", name);
        baseUrlMap.put("password", password);

        RequestModel requestModel = new RequestModel(ConstantValue.USERNAMEPASSWDREGISTER, initMap(baseUrlMap, context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }

    /**
     * 账号密码登录
     *
     * @param context
     * @param name
     * @param password
     * @param dataCallback
     */
    public static void UserNameAndPasswdLogin(Context context, String name, String password, String cleanboxtoken, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context);
        baseUrlMap.put("name", name);
        // cleanboxtoken is placed between name and password, but initMap re-sorts keys before
        // signing, so this order does not affect the sign.
        baseUrlMap.put("cleanboxtoken", cleanboxtoken);
        baseUrlMap.put("password", password);
        RequestModel requestModel = new RequestModel(ConstantValue.USERNAMEPASSWDLOGIN, initMap(baseUrlMap, context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }

    /**
     * 判断账号是否注册过
     *
     * @param context
     * @param name
     * @param dataCallback
     */
    public static void checkIfAccount(Context context, String name, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        // Only the name plus rest and sign are sent, with no game or device base fields.
        HashMap<String, Object> baseUrlMap = new HashMap();
        baseUrlMap.put("name", name);
        RequestModel requestModel = new RequestModel(ConstantValue.CHECKACCOUNT, initMap(baseUrlMap, context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }

    /**
     * 获取验证码
     *
     * @param context
     * @param uid
     * @param dataCallback
     */
    public static void getVerifyCodeFromUid(Context context, String uid, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        // Same shape as getVerifyCode, but keyed by uid instead of phone, with a fixed code length
        // of 4.
        HashMap<String, Object> baseUrlMap = new HashMap();
        baseUrlMap.put("captcha_length", "4");
        baseUrlMap.put("uid", uid);
        RequestModel requestModel = new RequestModel(ConstantValue.GETPHONECODEFROMUID, initMap(baseUrlMap, context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }

    /**
     * 找回密码
     *
     * @param context
     * @param phone
     * @param uid
     * @param password
     * @param captcha
     * @param dataCallback
     */
    public static void findPassword(Context context, String phone, String uid, String password, String captcha, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        // phone is accepted by the signature but not put into the map; the request identifies the
        // account by uid only.
        HashMap<String, Object> baseUrlMap = new HashMap();
        baseUrlMap.put("uid", uid);
        baseUrlMap.put("captcha", captcha);
        baseUrlMap.put("password", password);
        RequestModel requestModel = new RequestModel(ConstantValue.REFINDPASSWORD, initMap(baseUrlMap, context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }

    /**
     * 实名制上报
     */
    public static void certification(Context context,String name,String idCardNum, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        try {
            HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context);
            baseUrlMap.put("access_token", SharedPreferencesHelper.getInstance().getAccountToken(context));
            baseUrlMap.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(context));
            baseUrlMap.put("sub_uid", SharedPreferencesHelper.getInstance().getAccountSubUid(context));
            baseUrlMap.put("identity_card_no", idCardNum);
            baseUrlMap.put("identity_card_type", "0");// 默认0身份证
            // Only the real name is URL-encoded; the id card number is sent as given.
            baseUrlMap.put("true_name", URLEncoder.encode(name, "utf-8"));

            RequestModel requestModel = new RequestModel(ConstantValue.REPORTREALNAMECARD, initMap(baseUrlMap, context), new JsonParser());
            NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param context
     * @param equipment_auth_token
     * @param dataCallback
     */
    public static void getTokenByBoxLogin(Context context,String equipment_auth_token, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        try {
            HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context);
            // The access_token slot is filled from getSourceType, as the trailing comment notes,
            // not from the stored account token.
            baseUrlMap.put("equipment_auth_token", equipment_auth_token);
            baseUrlMap.put("access_token", SharedPreferencesHelper.getInstance().getSourceType(context));//source_type
            RequestModel requestModel = new RequestModel(ConstantValue.TOKENBYBOXLOGIN, initMap(baseUrlMap, context), new JsonParser());
            NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param context
     * @param dataCallback
     */
    public static void socketConnectLogout(Context context, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        try {
            // Sends only the stored credentials over the base fields; no logout-specific field is
            // added.
            HashMap<String, Object> baseUrlMap = getRequestStrHashMap(context);
            baseUrlMap.put("access_token", SharedPreferencesHelper.getInstance().getAccountToken(context));
            baseUrlMap.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(context));
            baseUrlMap.put("sub_uid", SharedPreferencesHelper.getInstance().getAccountSubUid(context));
            RequestModel requestModel = new RequestModel(ConstantValue.SOCKETCONNECTION, initMap(baseUrlMap, context), new JsonParser());
            NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取基础的请求参数
     *
     * @param context
     * @return
     */
    public static HashMap<String, Object> getRequestStrHashMap(Context context) {
        // LinkedHashMap keeps insertion order for the outgoing map, while signing re-sorts through
        // a TreeMap anyway.
        HashMap<String, Object> baseUrlMap = new LinkedHashMap<>();

        // getString on the SDK params is called directly, so missing params or a missing GameID,
        // aid or SdkVersion surface as exceptions, or as caught failures in callers with a try.
        baseUrlMap.put("gid", PluginFactory.getInstance().getSDKParams(context).getString("GameID"));// 游戏ID
        baseUrlMap.put("lid", GameSDK.getInstance().getSDKParams().getString("aid"));
        baseUrlMap.put("platform", "0");
        baseUrlMap.put("package_id", "0");
        baseUrlMap.put("imei", "00000000-0000-0000-0000-000000000000");
        Log.e("ToutiaoSDK","OAID=" + com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getOAID(context));
        baseUrlMap.put("oaid", com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getOAID(context));
        baseUrlMap.put("equipment_id", com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getEquimentIdfaORimei(context));
        baseUrlMap.put("equipment_idfv", SharedPreferencesHelper.getInstance().getIdfv(context));
        baseUrlMap.put("SdkVersion", GameSDK.getInstance().getSDKParams().getString("SdkVersion"));
        // source_type is the only field this overload adds that the gameData overload lacks.
        baseUrlMap.put("source_type", SharedPreferencesHelper.getInstance().getSourceType(context));

        return baseUrlMap;
    }

    /**
     * Builds the same base fields as the single-argument overload except source_type; the gameData
     * argument does not enter the map.
     */
    public static HashMap<String, Object> getRequestStrHashMap(Context context,String gameData) {
        HashMap<String, Object> baseUrlMap = new LinkedHashMap<>();

        baseUrlMap.put("gid", PluginFactory.getInstance().getSDKParams(context).getString("GameID"));// 游戏ID
        baseUrlMap.put("lid", GameSDK.getInstance().getSDKParams().getString("aid"));
        baseUrlMap.put("platform", "0");
        baseUrlMap.put("package_id", "0");
        baseUrlMap.put("imei", "00000000-0000-0000-0000-000000000000");
        Log.e("ToutiaoSDK","OAID=" + com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getOAID(context));
        baseUrlMap.put("oaid", com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getOAID(context));
        baseUrlMap.put("equipment_id", com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getEquimentIdfaORimei(context));
        baseUrlMap.put("equipment_idfv", SharedPreferencesHelper.getInstance().getIdfv(context));
        baseUrlMap.put("SdkVersion", GameSDK.getInstance().getSDKParams().getString("SdkVersion"));

        return baseUrlMap;
    }

    /**
     * 添加设备信息和签名(encryptionNew)
     *
     * @param baseUrlMap
     * @return
     */

    private static HashMap initMapNew(HashMap<String, Object> baseUrlMap, Context context) {
        // Keys are copied into a TreeMap so they are visited in String natural order. Uppercase
        // sorts before lowercase, so "SdkVersion" comes before "equipment_id" and "gid".
        TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
        Set keySet = baseUrlMap.keySet();
        Iterator keyIterator = keySet.iterator();
        while (keyIterator.hasNext()) {
            String str = (String) keyIterator.next();
            treeMap.put(str, baseUrlMap.get(str));
        }

        // If building the device JSON throws, rest is still added as the initial value and is
        // still signed, so the request goes out without device details.
        String restStr = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", Phoneuitl.getLocalMacAddress(context));
            jsonObject.put("phone_ip", Phoneuitl.getIpAddress(context));
            jsonObject.put("phone_model", Phoneuitl.getPhoneModel());
            jsonObject.put("phone_manufacturer", Phoneuitl.getPhoneManufacturer());
            jsonObject.put("phone_version", Phoneuitl.getSystemVersion());
            jsonObject.put("phone_resolution", Phoneuitl.getDisplayScreenResolution(context));
            jsonObject.put("versionName", VerifyUtil.getVersionName(context));
            jsonObject.put("versionCode", VerifyUtil.getVersionCode(context));
            restStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // rest is inserted before the sign is computed, so the device JSON is part of the signed
        // data while sign itself is not.
        treeMap.put("rest", restStr);
        // encryptionNew builds key=value& pairs over the sorted map, at this point without a sign
        // entry.
        treeMap.put("sign", encryptionNew(treeMap, context));

        Set signedKeySet = treeMap.keySet();
        Iterator signedKeyIterator = signedKeySet.iterator();

        // Copies rest and sign back into the caller's map, which is what gets posted. The caller's
        // map is mutated and returned, not a new one.
        while (signedKeyIterator.hasNext()) {
            String str = (String) signedKeyIterator.next();
            baseUrlMap.put(str, treeMap.get(str));
        }
        return baseUrlMap;
    }

    /**
     * 添加设备信息和签名(encryption)
     *
     * @param baseUrlMap
     * @return
     */

    private static HashMap initMap(HashMap<String, Object> baseUrlMap, Context context) {
        // Same sort-add-sign flow as initMapNew, but signed with encryption and the SDK private
        // key, with values only and no key names.
        TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
        Set keySet = baseUrlMap.keySet();
        Iterator keyIterator = keySet.iterator();
        while (keyIterator.hasNext()) {
            String str = (String) keyIterator.next();
            treeMap.put(str, baseUrlMap.get(str));
        }

        String restStr = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", Phoneuitl.getLocalMacAddress(context));
            jsonObject.put("phone_ip", Phoneuitl.getIpAddress(context));
            jsonObject.put("phone_model", Phoneuitl.getPhoneModel());
            jsonObject.put("phone_manufacturer", Phoneuitl.getPhoneManufacturer());
            jsonObject.put("phone_version", Phoneuitl.getSystemVersion());
            jsonObject.put("phone_resolution", Phoneuitl.getDisplayScreenResolution(context));
            jsonObject.put("versionName", VerifyUtil.getVersionName(context));
            jsonObject.put("versionCode", VerifyUtil.getVersionCode(context));
            restStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        treeMap.put("rest", restStr);
        // encryption receives null as its url prefix, and only the sorted values plus the private
        // key determine the sign.
        treeMap.put("sign", encryption(null, treeMap, context));

        Set signedKeySet = treeMap.keySet();
        Iterator signedKeyIterator = signedKeySet.iterator();

        while (signedKeyIterator.hasNext()) {
            String str = (String) signedKeyIterator.next();
            // Existing keys are overwritten with the same values, so the net effect on baseUrlMap
            // is the addition of rest and sign.
            baseUrlMap.put(str, treeMap.get(str));
        }
        return baseUrlMap;
    }

    /**
     * 获取个 防沉迷开关
     * * @param context 上下文
     *
     * @param aid       渠道编码
     * @param c_uid     用户id
     * @param age_level 年龄等级
     * @param context
     */
    public static void getGameLimitTime(Context context, String aid, String c_uid, String age_level, String polling_interval, NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        // This map skips the base fields and initMap, so the request carries neither device info
        // nor a signature, and ctype is fixed.
        HashMap<String, Object> baseUrlMap = new HashMap<>();
        baseUrlMap.put("ctype", "xyoffical");
        baseUrlMap.put("c_uid", c_uid);
        baseUrlMap.put("polling_interval", polling_interval);
        baseUrlMap.put("age_level", age_level);
        baseUrlMap.put("aid", aid);
        // Posted to the play-time-limit endpoint with the caller's polling_interval and age_level
        // strings passed through.
        RequestModel requestModel = new RequestModel(ConstantValue.getPalyTimeLimit, baseUrlMap, new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,dataCallback);
    }

    /**
     * 退出账号
     *
     * @param context
     */
    public static void exitAccount(Context context, String token) {
        HashMap<String, Object> baseUrlMap = new HashMap<>();
        baseUrlMap.put("action", "logout");
        baseUrlMap.put("token", token);
    }

    /**
     * 加密算法
     *
     * @param baseUrlMap
     * @return
     */
    public static String encryption(String url, TreeMap<String, Object> baseUrlMap, Context context) {
        // 签名串以 url 参数开头(调用处传 null)
        String str = url;
        // The key comes from GameSDK at call time, so GameSDK must be initialised before any
        // request signed through initMap.
        String privateKey = GameSDK.getInstance().getPrivateKey();
        // Iterates the TreeMap in sorted key order and appends only values. For example, {a=1,
        // b=2} gives the prefix followed by "&1&2", and null values appear as the text "null"
        // through string concatenation.
        for (String key : baseUrlMap.keySet()) {
            str = str + "&" + baseUrlMap.get(key);
        }
        // The private key is appended directly after the last value with no separator, and the MD5
        // of the whole string is returned in lowercase hex.
        return MD5Util.getMd5toLowerCase(str + privateKey);
    }

    public static String encryptionNew(TreeMap<String, Object> postInfo, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        // Reads AppSecret from the plugin SDK params rather than GameSDK's private key, so both
        // kinds of signature depend on different configuration.
        String privateKey = PluginFactory.getInstance().getSDKParams(context).getString("AppSecret");
        for (Map.Entry<String, Object> entry : postInfo.entrySet()) {
            String key = entry.getKey();
            // toString is called on every value, so all entries, including rest, must be non-null
            // or a NullPointerException is thrown.
            String value = entry.getValue().toString();
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(value);
            // Every pair ends with "&". For example, {gid=7, platform=0} yields
            // "gid=7&platform=0&" before the secret is appended.
            stringBuilder.append("&");
        }
        // The secret follows the trailing "&" directly, then the whole string is MD5-hashed to
        // lowercase hex.
        stringBuilder.append(privateKey);
        return MD5Util.getMd5toLowerCase(stringBuilder.toString());
    }

    /**
     * 上传错误日志
     *
     * @param callback
     * @param para
     */
    public static void uploadErrorLog(Context context, NetHttpUtil.DataCallback<JSONObject> callback, HashMap<String, Object> para) {
        // action is the literal text "null". The caller's para map itself gains action, rest and
        // sign, because initMap writes into the map it is given.
        para.put("action", "null");
        RequestModel requestModel = new RequestModel(ConstantValue.ERROR_LOG_URL, initMap(para, context), new JsonParser());
        NetHttpUtil.getDataFromServerPOST(context,requestModel,callback);
    }

 /*-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

       打点事件
   -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------*/

    /**
     * * 基础打点接口
     */
    public static void baseEvent(Context context, String action,NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        // Tracking events use their own minimal map with uid fixed at "0", and send it unsigned
        // via GET.
        HashMap<String, Object> baseUrlMap = new HashMap<>();
        baseUrlMap.put("action", action);
        baseUrlMap.put("platform", "0");
        baseUrlMap.put("uid", "0");
        baseUrlMap.put("gid", PluginFactory.getInstance().getSDKParams(context).getString("GameID"));
        baseUrlMap.put("oaid", com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getOAID(context));
        String equipment_id = com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getEquimentIdfaORimei(context);
        // An empty or missing equipment id is replaced by "0" so the parameter is never blank;
        // oaid and idfv get no such fallback.
        if (TextUtils.isEmpty(equipment_id)){
            equipment_id="0";
        }
        baseUrlMap.put("equipment_id",equipment_id);
        baseUrlMap.put("equipment_idfv", SharedPreferencesHelper.getInstance().getIdfv(context));
        RequestModel requestModel = new RequestModel(ConstantValue.SDKPURCHASEVOLUMNPOINT, baseUrlMap, new JsonParser());
        // Unlike the other requests here, this one uses GET, so the map is sent as query
        // parameters to the purchase-volume point endpoint.
        NetHttpUtil.getDataFromServerGET(context,requestModel,dataCallback);
    }

    /**
     * action = 1
     * 引导隐私协议页—唤起事件
     */
    public static void getStartUpPrivacyUiEvent(Context context,NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        // Each wrapper below only fixes the action code from 1 to 9 and passes the callback
        // through to baseEvent.
        baseEvent(context,"1",dataCallback);
    }

    /**
     * action = 2
     * 引导隐私协议页—同意事件
     */
    public static void getStartUpPrivacyUiSuccessEvent(Context context,NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        baseEvent(context,"2",dataCallback);
    }

    /**
     * action = 3
     * sdk初始化成功事件
     */
    public static void getStartUpInitEvent(Context context,NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        baseEvent(context,"3",dataCallback);
    }

    /**
     * action = 4
     * 登录UI—唤起事件
     */
    public static void getSecondLoginUiEvent(Context context,NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        baseEvent(context,"4",dataCallback);
    }

    /**
     * action = 5
     * 登陆成功事件
     */
    public static void getSecondLoginSuccessEvent(Context context,NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        baseEvent(context,"5",dataCallback);
    }

    /**
     * action = 6
     * 手机获取验证码按钮—点击事件
     */
    public static void getPhoneLoginVerificationCodeEvent(Context context,NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        baseEvent(context,"6",dataCallback);
    }

    /**
     * action = 7
     * 验证码登录成功——事件
     */
    public static void getPhoneLoginVerificationCodeSuccessEvent(Context context,NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        baseEvent(context,"7",dataCallback);
    }

    /**
     * action = 8
     * 进入游戏后——选择服务器页面事件
     */
    public static void getEnterGameSelectServerEvent(Context context,NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        baseEvent(context,"8",dataCallback);
    }

    /**
     * action = 9
     * 登陆后—选择步骤页面展示事件
     */
    public static void getLoginSelectShowUiEvent(Context context,NetHttpUtil.DataCallback<JSONObject> dataCallback) {
        baseEvent(context,"9",dataCallback);
    }


}
