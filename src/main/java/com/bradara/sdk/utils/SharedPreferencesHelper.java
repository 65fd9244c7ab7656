/*
 * Keeps small pieces of SDK state (status flags, user and account ids, tokens, socket and skin
 * settings, a device id) in Android SharedPreferences, reached through one lazily built shared
 * instance. Each setter and getter pair names its own ConstantValue.SharedPreferences file
 * constant and key, opens that file in MODE_PRIVATE on every call, and writes or reads a single
 * value. The getters return a default when nothing has been saved yet: false for most flags, true
 * for the first-install flag, and "" for strings. Some setters use apply, which writes to disk in
 * the background, and the others use commit, which writes on the calling thread. Calls need no set
 * order, but a getter called before its setter returns the default.
 */
package com.bradara.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradara.sdk.ConstantValue;

import java.util.UUID;

public class SharedPreferencesHelper {

    /**
     * Created on the first getInstance call and then reused for the life of the class loader. The
     * class keeps no per-value state, so all callers share the same instance and the same
     * preference files.
     */
    private static SharedPreferencesHelper instance;
    /**
     * Zero-length array that serves only as the monitor object for the synchronized block in
     * getInstance.
     */
    private static byte[] lock = new byte[0];

    private SharedPreferencesHelper() {}

    /**
     * The outer null check skips locking once the instance exists. The inner check, made while
     * holding the lock, stops a second thread that was waiting on the lock from building another
     * instance after the first thread has set it.
     */
    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new SharedPreferencesHelper();
            }
        }
        return instance;
    }

    /**
     * Returns the file named by _65_SHAREDPREFERENCESFILE. None of the other methods in this class
     * read or write through it, so anything stored there is separate from the per-value files
     * below.
     */
    public SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(ConstantValue.SharedPreferences._65_SHAREDPREFERENCESFILE, Context.MODE_PRIVATE);
    }

    /**
     * 保存实名认证状态
     * @param context
     * @param val
     */
    public void setLoginRealNameStatus(Context context, Boolean val){
        // val is a Boolean and putBoolean takes a primitive, so a null val throws
        // NullPointerException when it is unboxed. The other Boolean setter has the same rule.
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.REALNAMECODE_STATUS,Context.MODE_PRIVATE);
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // getter called next in the same process already sees the new value.
        sh.edit().putBoolean(ConstantValue.SharedPreferences.REALNAMECODE_STATUS_FLAG,val).apply();
    }

    /**
     * 获取实名认证状态
     * @param context
     * @return
     */
    public Boolean getLoginRealNameStatus(Context context){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.REALNAMECODE_STATUS,Context.MODE_PRIVATE);
        // Returns false until setLoginRealNameStatus has been called at least once.
        return sh.getBoolean(ConstantValue.SharedPreferences.REALNAMECODE_STATUS_FLAG,false);
    }
    /**
     * 保存是否允许购买凭证标识
     * @param context
     * @param val
     */
    public void setAllowPurchaseVoncherStatus(Context context, Boolean val){
        SharedPreferences allow_purchase_voucher = context.getSharedPreferences(ConstantValue.SharedPreferences.ALLOW_PURCHASE_VOUCHER,Context.MODE_PRIVATE);
        allow_purchase_voucher.edit().putBoolean(ConstantValue.SharedPreferences.ALLOW_PURCHASE_VOUCHER_FLAG,val).apply();
    }
    /**
     * 获取是否允许购买凭证标识
     * @param context
     * @return
     */
    public Boolean getAllowPurchaseVoncherStatus(Context context){
        SharedPreferences allow_purchase_voucher = context.getSharedPreferences(ConstantValue.SharedPreferences.ALLOW_PURCHASE_VOUCHER,Context.MODE_PRIVATE);
        // Defaults to false, so purchasing counts as not allowed until a true value has been
        // saved.
        return allow_purchase_voucher.getBoolean(ConstantValue.SharedPreferences.ALLOW_PURCHASE_VOUCHER_FLAG,false);
    }

    /**
     * 保存渠道类型
     * @param context
     * @param val
     */
    public void setSourceType(Context context, String val){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.SOURCE_TYPE_CODE,Context.MODE_PRIVATE);
        sh.edit().putString(ConstantValue.SharedPreferences.SOURCE_TYPE_CODE_FLAG,val).apply();
    }

    /**
     * 获取渠道类型
     * @param context
     * @return
     */
    public String getSourceType(Context context){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.SOURCE_TYPE_CODE,Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved, so a caller cannot tell an unsaved value from a
        // saved empty string. All the String getters below behave the same way.
        return sh.getString(ConstantValue.SharedPreferences.SOURCE_TYPE_CODE_FLAG,"");
    }

    /**
     * 保存支付时真实姓名的状态
     * @param context
     */
    public void setPayRealNameStatus(Context context, boolean res){
            SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.PAY_REALNAMECODE_STATUS,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sh.edit();
            editor.putBoolean(ConstantValue.SharedPreferences.PAY_REALNAMECODE_STATUS_FLAG,res);
            // commit writes to disk on the calling thread and returns whether it succeeded. That
            // result is discarded here, as it is in every commit-based setter in this class.
            editor.commit();
    }

    /**
     * 获取支付时真实姓名的状态
     * @param context
     * @return
     */
    public Boolean getPayRealNameStatus(Context context){
            SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.PAY_REALNAMECODE_STATUS,Context.MODE_PRIVATE);
            return sh.getBoolean(ConstantValue.SharedPreferences.PAY_REALNAMECODE_STATUS_FLAG, false);
    }

    /**
     * Stores the unread-message flag with commit, like the payment flag above.
     * getUnReadMessageStatus returns false until this has been called.
     */
    public void setUnReadMessageStatus(Context context, boolean res){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.UNREADMESSAGE_STATUS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putBoolean(ConstantValue.SharedPreferences.UNREADMESSAGE_STATUS_FLAG,res);
        editor.commit();
    }

    public Boolean getUnReadMessageStatus(Context context){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.UNREADMESSAGE_STATUS,Context.MODE_PRIVATE);
        return sh.getBoolean(ConstantValue.SharedPreferences.UNREADMESSAGE_STATUS_FLAG, false);
    }

    /**
     * Stores the coupon-message flag in its own file with a synchronous commit. The matching
     * getter defaults to false.
     */
    public void setCouponMessageStatus(Context context, boolean res){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.COUPONMESSAGE_STATUS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putBoolean(ConstantValue.SharedPreferences.COUPONMESSAGE_STATUS_FLAG,res);
        editor.commit();
    }

    public Boolean getCouponMessageStatus(Context context){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.COUPONMESSAGE_STATUS,Context.MODE_PRIVATE);
        return sh.getBoolean(ConstantValue.SharedPreferences.COUPONMESSAGE_STATUS_FLAG, false);
    }

    /**
     * Stores the gift-message flag in its own file with a synchronous commit. The matching getter
     * defaults to false.
     */
    public void setGiftMessageStatus(Context context, boolean res){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.GIFTMESSAGE_STATUS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putBoolean(ConstantValue.SharedPreferences.GIFTMESSAGE_STATUS_FLAG,res);
        editor.commit();
    }
    public Boolean getGiftMessageStatus(Context context){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.GIFTMESSAGE_STATUS,Context.MODE_PRIVATE);
        return sh.getBoolean(ConstantValue.SharedPreferences.GIFTMESSAGE_STATUS_FLAG, false);
    }

    /**
     * 保存用户id
     * @param context
     * @param val
     */
    public void setChailUserId(Context context, String val) {
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.CHAIL_USER_ID, Context.MODE_PRIVATE);
        // Written with apply, so the value is visible in memory at once while the disk write
        // finishes later.
        sh.edit().putString(ConstantValue.SharedPreferences.CHAIL_USER_ID_FLAG, val).apply();
    }

    /**
     * 获取用户id
     * @param context
     * @return
     */
    public String getChailUserId(Context context) {
        SharedPreferences sh =context.getSharedPreferences(ConstantValue.SharedPreferences.CHAIL_USER_ID, Context.MODE_PRIVATE);
         return  sh.getString(ConstantValue.SharedPreferences.CHAIL_USER_ID_FLAG, "");
    }

    /**
     * 切换Socket
     * @param context
     * @param val
     */
    public void setSwitchSocket(Context context, String val){
        SharedPreferences sh =context.getSharedPreferences(ConstantValue.SharedPreferences.SWITCH_SOCKET, Context.MODE_PRIVATE);
        // Stores the string exactly as passed. Nothing here checks or parses it, and
        // getSwitchSocket returns it unchanged, or "" if it was never set.
        sh.edit().putString(ConstantValue.SharedPreferences.SWITCH_SOCKET_TAG, val).apply();
    }

    /**
     * 得到Socket
     * @param context
     * @return
     */
    public String getSwitchSocket(Context context){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.SWITCH_SOCKET, Context.MODE_PRIVATE);
        return sh.getString(ConstantValue.SharedPreferences.SWITCH_SOCKET_TAG, "");
    }

    /**
     * 保存弹窗控制
     * @param context
     * @param val
     */
    public void setBoxHide(Context context, String val){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.PIFU_BOX_HIDE, Context.MODE_PRIVATE);
        // Stores the string exactly as passed, with no conversion to a boolean, so callers must
        // agree on the values they write and compare against.
        sh.edit().putString(ConstantValue.SharedPreferences.PIFU_BOX_HIDE_FLAG, val).apply();
    }

    /**
     * 得到弹窗控制
     * @param context
     * @return
     */
    public String getBoxHide(Context context){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.PIFU_BOX_HIDE, Context.MODE_PRIVATE);
        return sh.getString(ConstantValue.SharedPreferences.PIFU_BOX_HIDE_FLAG, "");
    }
    /**
     * 保存skin的版本号
     * @param context
     * @param val
     */
    public void setSkinVersion(Context context, String val){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.PIFU_SKIN_VERSION, Context.MODE_PRIVATE);
        // Stores the version as an opaque string. No comparison or parsing happens here, and
        // getSkinVersion returns "" before the first save.
        sh.edit().putString(ConstantValue.SharedPreferences.PIFU_SKIN_VERSION_FLAG, val).apply();
    }

    /**
     * 得到skin的版本号
     * @param context
     * @return
     */
    public String getSkinVersion(Context context){
        SharedPreferences sh = context.getSharedPreferences(ConstantValue.SharedPreferences.PIFU_SKIN_VERSION, Context.MODE_PRIVATE);
        return sh.getString(ConstantValue.SharedPreferences.PIFU_SKIN_VERSION_FLAG, "");
    }
    /**
     * 保存token
     * @param context
     * @param val
     */
    public void setAccountToken(Context context, String val){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_TOKEN,Context.MODE_PRIVATE);
        // Unlike the socket and skin setters, the token is written with commit, so the file on
        // disk is updated before this method returns.
        sh.edit().putString(ConstantValue.SharedPreferences.ACCOUNT_TOKEN_FLAG,val).commit();
    }

    /**
     * 获取token
     * @param context
     * @return
     */
    public String getAccountToken(Context context){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_TOKEN,Context.MODE_PRIVATE);
        return sh.getString(ConstantValue.SharedPreferences.ACCOUNT_TOKEN_FLAG,"");
    }


    /**
     * 保存ExpriresIn
     * @param context
     * @param val
     */
    public void setAccountTokenExpriresIn(Context context, String val){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_TOKEN_EXPIRES_IN,Context.MODE_PRIVATE);
        // Stores the expiry exactly as the caller gives it. It is never parsed or checked against
        // the clock here, so its meaning and format are set by whoever calls
        // setAccountTokenExpriresIn.
        sh.edit().putString(ConstantValue.SharedPreferences.ACCOUNT_TOKEN_EXPIRES_INFLAG,val).commit();
    }

    /**
     * 获取ExpriresIn
     * @param context
     * @return
     */
    public String getAccountTokenExpriresIn(Context context){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_TOKEN_EXPIRES_IN,Context.MODE_PRIVATE);
        return sh.getString(ConstantValue.SharedPreferences.ACCOUNT_TOKEN_EXPIRES_INFLAG,"");
    }


    /**
     * 保存code
     * @param context
     * @param val
     */
    public void setAccessCode(Context context, String val){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.ACCESS_CODE,Context.MODE_PRIVATE);
        // Stored with a synchronous commit in its own file, separate from the token and
        // refresh-token files.
        sh.edit().putString(ConstantValue.SharedPreferences.ACCESS_CODE_FLAG,val).commit();
    }

    /**
     * 获取code
     * @param context
     * @return
     */
    public String getAccessCode(Context context){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.ACCESS_CODE,Context.MODE_PRIVATE);
        return sh.getString(ConstantValue.SharedPreferences.ACCESS_CODE_FLAG,"");
    }


    /**
     * 保存username
     * @param context
     * @param val
     */
    public void setUserName(Context context, String val){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.USER_NAME,Context.MODE_PRIVATE);
        // Stored with a synchronous commit. getUserName returns "" until the first save.
        sh.edit().putString(ConstantValue.SharedPreferences.USER_NAME_FLAG,val).commit();
    }

    /**
     * 获取username
     * @param context
     * @return
     */
    public String getUserName(Context context){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.USER_NAME,Context.MODE_PRIVATE);
        return sh.getString(ConstantValue.SharedPreferences.USER_NAME_FLAG,"");
    }

    /**
     * 保存RefreshToken
     * @param context
     * @param val
     */
    public void setAccountRefreshToken(Context context, String val){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_REFRESH_TOKEN,Context.MODE_PRIVATE);
        // Kept in a separate file from the access token, so saving one of them does not change the
        // other.
        sh.edit().putString(ConstantValue.SharedPreferences.ACCOUNT_REFRESH_TOKEN_FLAG,val).commit();
    }

    /**
     * 获取RefreshToken
     * @param context
     * @return
     */
    public String getAccountRefreshToken(Context context){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_REFRESH_TOKEN,Context.MODE_PRIVATE);
        return sh.getString(ConstantValue.SharedPreferences.ACCOUNT_REFRESH_TOKEN_FLAG,"");
    }

    /**
     * 保存SUBUID
     * @param context
     * @param val
     */
    public void setAccountSubUid(Context context, String val){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_SUBUID,Context.MODE_PRIVATE);
        // Stored with a synchronous commit. getAccountSubUid returns "" before the first save.
        sh.edit().putString(ConstantValue.SharedPreferences.ACCOUNT_SUBUID_FLAG,val).commit();
    }

    /**
     * 获取SUBUID
     * @param context
     * @return
     */
    public String getAccountSubUid(Context context){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_SUBUID,Context.MODE_PRIVATE);
        return sh.getString(ConstantValue.SharedPreferences.ACCOUNT_SUBUID_FLAG,"");
    }


    /**
     * 保存Uid
     * @param context
     * @param val
     */
    public void setAccountUid(Context context, String val){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_UID,Context.MODE_PRIVATE);
        // Stored with a synchronous commit, separate from the sub-uid file.
        sh.edit().putString(ConstantValue.SharedPreferences.ACCOUNT_UID_FLAG,val).commit();
    }

    /**
     * 获取Uid
     * @param context
     * @return
     */
    public String getAccountUid(Context context){
        SharedPreferences sh =  context.getSharedPreferences(ConstantValue.SharedPreferences.ACCOUNT_UID,Context.MODE_PRIVATE);
        return sh.getString(ConstantValue.SharedPreferences.ACCOUNT_UID_FLAG,"");
    }


    /**
     * Callers pass false here to record that first-install handling has been done. Until then
     * getFirstInstallFlag reports true.
     */
    public void setFirstInstallFlag(Context context, boolean flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ConstantValue.SharedPreferences.FIRST_INSTALL, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(ConstantValue.SharedPreferences.FIRST_INSTALL_FLAG, flag).commit();
    }

    public boolean getFirstInstallFlag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ConstantValue.SharedPreferences.FIRST_INSTALL, Context.MODE_PRIVATE);
        // The default is true, unlike every other boolean getter here. On a fresh install nothing
        // is stored yet, so the first call returns true; after setFirstInstallFlag(context, false)
        // it returns false.
        return sharedPreferences.getBoolean(ConstantValue.SharedPreferences.FIRST_INSTALL_FLAG, true);
    }
    public void setFloatBallHideTip(Context context, boolean flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ConstantValue.SharedPreferences.FLOATBALL_HIDE_TIP, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(ConstantValue.SharedPreferences.FLOATBALL_HIDE_TIP_FLAG, flag).commit();
    }
    public boolean getFloatBallHideTip(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ConstantValue.SharedPreferences.FLOATBALL_HIDE_TIP, Context.MODE_PRIVATE);
        // Returns false until setFloatBallHideTip(context, true) has been saved.
        return sharedPreferences.getBoolean(ConstantValue.SharedPreferences.FLOATBALL_HIDE_TIP_FLAG, false);
    }

    /**
     * Private, so getIdfv is the only method in this class that writes this key. Once an id has
     * been generated it stays stored until the app's data is cleared.
     */
    private void setIdfv(Context context, String idfv) {
        SharedPreferences activeIdfv = context.getSharedPreferences(ConstantValue.SharedPreferences.ACTIVE_IDFV, Context.MODE_PRIVATE);
        activeIdfv.edit().putString(ConstantValue.SharedPreferences.ACTIVE_IDFV_FLAG, idfv).commit();
    }

    // Returns the stored device id, generating and saving a random UUID on first use
    public String getIdfv(Context context) {
        SharedPreferences activeIdfv = context.getSharedPreferences(ConstantValue.SharedPreferences.ACTIVE_IDFV, Context.MODE_PRIVATE);
       // An empty result, which is the default when the key is absent, is how this method detects
       // that no id exists yet.
       String idfv= activeIdfv.getString(ConstantValue.SharedPreferences.ACTIVE_IDFV_FLAG,"");
       // For example, on the first call the stored value is missing, so idfv is "". A UUID such as
       // one with 36 characters, including hyphens, is then created and saved. On every later call
       // the saved value is non-empty and is returned as is.
       if(idfv.isEmpty()){
           idfv= UUID.randomUUID().toString();
           // Saved with commit before returning, so the id is on disk by the time the caller uses
           // it and later reads, even after a process restart, get the same value.
           setIdfv(context,idfv);
       }
       return idfv;
    }


}
