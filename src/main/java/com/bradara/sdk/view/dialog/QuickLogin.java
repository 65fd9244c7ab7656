/*
 * Account-picker dialog for quick login: it lists the accounts stored through UserDao, lets the
 * user select or delete one, then logs in with that account's stored token through HttpUtil.
 * Messages on the Handler passed to OptionsAdapter go to AccountCallBack, which sets mAccount for
 * the login button or deletes rows. onLoginCallback handles the server reply. On code -1001 it
 * refreshes the token through onRefreshTokenCallBack, which logs in again. On success it stores
 * session values in SharedPreferencesHelper, may show an after-login notice, and then either
 * finishes login or shows an update dialog. Member fields carry the account's credentials from the
 * click to these asynchronous callbacks.
 */
package com.bradara.sdk.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.channelsdk.sdk._65SDK;
import com.channelsdk.sdk._65SDKAdapter2;
import com.bradara.sdk.adapter.OptionsAdapter;
import com.bradara.sdk.bean.UserBean;
import com.bradara.sdk.db.UserDao;
import com.bradara.sdk.utils.EventUtil;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快速登录页面
 *
 */
public class QuickLogin extends BaseDialog implements View.OnClickListener{

    private ImageView back,close;
    private Button login;
    private View layout_top;
    private TextView otherLogin;

    private ListView listView = null;
    private OptionsAdapter optionsAdapter = null;
    /**
     * Rows shown in the list, each a map with accountFlag, account and pwd; the selIndex and
     * delIndex values in handler messages are positions in this list.
     */
    private ArrayList<Map<String, String>> datas = new ArrayList<Map<String,String>>();
    private Context mContext;
    private Handler handler;
    /**
     * mAccount stays empty until a what-1 message selects a row, and the login click refuses to
     * proceed while it is empty; the other values are copied from the stored UserBean on click and
     * replaced by the refresh callback.
     */
    private String mAccount, mUid, mAccountToken,mPwd,mAccountRefreshToken, mUserName;
    private UserBean mUserBean;
    private String mSubUid;
    private LoadingDialog mLoadingDialog;
    /**
     * Keeps the last successful login response so the deferred after-login listener can still pass
     * it to loginResult and RealNameIdentity.
     */
    private JSONObject mJSONObject;
    private final String TAG= this.getClass().getSimpleName();
    private ListView mQuickloginList;
    private int pwidth;

    public QuickLogin(Context context) {
     super(context);
     mContext=context;
    }

    @Override
    protected int subOnCreate() {
     return ResourceUtil.getLayoutId(mContext, "xy_quick_login");
    }

    @Override
    protected void initSubView() {
        init();
    }

    private void init(){
        // The Handler is bound to the Looper of the thread running init, and it must exist before
        // the adapter that receives it is created.
        handler = new Handler(new AccountCallBack());
        layout_top=findViewById(ResourceUtil.getId(mContext, "layout_top"));
        back=layout_top.findViewById(ResourceUtil.getId(mContext, "back"));
        // The shared top bar's back and close buttons are made invisible in this dialog.
        back.setVisibility(View.INVISIBLE);
        close=layout_top.findViewById(ResourceUtil.getId(mContext, "close"));
        close.setVisibility(View.INVISIBLE);
        login=findViewById(ResourceUtil.getId(mContext, "xy_quicklogin_login"));
        otherLogin=findViewById(ResourceUtil.getId(mContext, "xy_quicklogin_other_login"));

        TextView title=layout_top.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
        title.setText("选择账号");

        mQuickloginList=findViewById(ResourceUtil.getId(mContext, "xy_quicklogin_list"));

        // The list is filled before the adapter is built with it, so the first layout already
        // shows the stored accounts.
        initDatas();
        optionsAdapter = new OptionsAdapter((Activity)mContext, handler, datas);
        mQuickloginList.setAdapter(optionsAdapter);
        mQuickloginList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A row click only moves the highlight; the account used for login comes from the
                // handler's what-1 message, not from this listener.
                optionsAdapter.setSelectedItem(position);
                Map m = datas.get(position);
                // Invalidating forces every row to redraw, so the highlight moves off the
                // previously selected row.
                optionsAdapter.notifyDataSetInvalidated();
            }
        });


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // The loading dialog and the disabled button block a second request until a callback,
             // or the empty-account branch, restores them.
             mLoadingDialog = new LoadingDialog(mContext, "登陆中...", ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
                mLoadingDialog.show();
                login.setEnabled(false);
                UserDao mUserDao = new UserDao();
                if (!TextUtils.isEmpty(mAccount)) {
                   // The selected account name is the key for the "_ACCOUNT" lookup, and its
                   // token, uid, user name, password and sub-uid are kept in fields for the
                   // asynchronous reply.
                   mUserBean = mUserDao.query("_ACCOUNT", mAccount);
                   mAccountToken = mUserBean.accountToken;
                   mUid = mUserBean.uid;
                    mUserName = mUserBean.userName;
                   mPwd = mUserBean.pwd;
                   mSubUid = mUserBean.subUid;
                   // The refresh token comes from shared preferences rather than the stored row
                   // and is only used if the server answers -1001.
                   mAccountRefreshToken = SharedPreferencesHelper.getInstance().getAccountRefreshToken(mContext);
                    HttpUtil.PhoneRegisterAndLogin(mContext, mAccountToken, mUid, "", onLoginCallback);
                }else {
                    mLoadingDialog.dismiss();
                    login.setEnabled(true);
                    ToastUtil.showToast(mContext,"请选择账号");
                }
            }
        });

        // Listeners are bound here and again in show(); setting a listener again replaces the
        // earlier one, so the repeat is harmless.
        bindClickListeners();
    }

    private void bindClickListeners(){
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickLogin.this.dismiss();
            }
        });
        otherLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==ResourceUtil.getId(mContext, "xy_quicklogin_other_login")){
            // Leaving this picker opens LoginSelect in its place.
            this.dismiss();
            new LoginSelect(mContext).show();
        }
    }

    /**
     * Rebuilds datas from the database. The row whose account matches the one flagged
     * "_LAST_LOGIN_FLAG" = "1" is inserted at index 0, and the rest keep queryList order; rows
     * with an empty account or the literal "null" are skipped. Example: stored A, B, C with B last
     * used gives B, A, C.
     */
    private void initDatas() {
     if(datas != null){
      datas.clear();
    }
     UserDao dao = new UserDao();
     //查询账号
     List<UserBean> list = dao.queryList();
     UserBean lastLoginUser = dao.query("_LAST_LOGIN_FLAG", "1");
     int len = list.size();
     if (len > 0) {
      for (UserBean user : list) {
       Map<String, String> m = new HashMap<String, String>();
       if(TextUtils.isEmpty(user.account) || "null".equals(user.account)){
        continue;
       }
       // The match is on account text only; if several rows match, each is inserted at 0, so the
       // last match ends up first.
       if (!TextUtils.isEmpty(lastLoginUser.account) && lastLoginUser.account.equals(user.account)) {
        m.put("accountFlag", user.accountFlag + "");
        m.put("account", user.account);
        m.put("pwd", user.pwd);
        datas.add(0, m);
       } else {
        m.put("accountFlag", user.accountFlag + "");
        m.put("account", user.account);
        m.put("pwd", user.pwd);
        datas.add(m);
       }
      }
     }
    }

    /**
     * Handles the adapter's messages: what 1 selects the row at selIndex and what 2 deletes the
     * row at delIndex. Returning false lets the Handler's own handleMessage run as well.
     */
    public class AccountCallBack implements Handler.Callback {
     @Override
     public boolean handleMessage(Message msg) {
      Bundle data = msg.getData();
      Map<String, String> map1;
      switch (msg.what) {
       case 1:
        int selIndex = data.getInt("selIndex");

        // selIndex must be a valid position in datas, or get throws.
        map1 = datas.get(selIndex);
        mAccount = map1.get("account");
        break;
       case 2:
        int delIndex = data.getInt("delIndex");
        UserDao mUserDao = new UserDao();
        // The account is removed from the database before the list row, while delIndex still
        // points at it. Removing the last row sends the user to LoginSelect.
        mUserDao.delete(datas.get(delIndex).get("account"));
        datas.remove(delIndex);
        optionsAdapter.notifyDataSetChanged();
        if(datas.size() == 0){
          new LoginSelect(mContext).show();
          QuickLogin.this.dismiss();
        }
        break;
      }
      return false;
     }
   }

    /**
     * Reply to the login request, shared by the first attempt and the retry after a token refresh.
     */
    NetHttpUtil.DataCallback<JSONObject> onLoginCallback =new NetHttpUtil.DataCallback<JSONObject>() {

        @Override
        public void callbackSuccess(JSONObject data) {
            try {
                login.setEnabled(true);
                mJSONObject = data;
                String code = data.optString("code");
                String msg = data.optString("msg");
                // Codes 0 and -3 both complete login; -3 later adds a toast asking for real-name
                // verification again.
                if(code.equals("0") || TextUtils.equals("-3", code)){
                    mLoadingDialog.dismiss();
                    QuickLogin.this.dismiss();
                    JSONObject dataJO = data.optJSONObject("data");
                    // optString returns the given default when the key is absent. version and
                    // landing_url use getString, which throws if they are missing, and the catch
                    // below then ends the handling.
                    mSubUid = dataJO.optString("sub_uid", "666666");
                    final String verifyAfterLogin=dataJO.optString("verify_after_login", "666666");
                    final String verifyBeforePay=dataJO.optString("verify_before_pay", "666666");
                    final String version=dataJO.getString("version");
                    final String landingUrl=dataJO.getString("landing_url");
                    SharedPreferencesHelper.getInstance().setAccountSubUid(mContext, mSubUid);
                    String access_code = dataJO.optString("access_code", "666666");
                    SharedPreferencesHelper.getInstance().setAccountUid(mContext, mUid);
                    SharedPreferencesHelper.getInstance().setAccessCode(mContext, access_code);
                    SharedPreferencesHelper.getInstance().setAccountToken(mContext, mAccountToken);

                    // Only the exact value "1" enables purchases; a missing key reads as "0".
                    if(TextUtils.equals("1", dataJO.optString("allow_purchase_voucher", "0"))){//允许用户购买平台币
                        SharedPreferencesHelper.getInstance().setAllowPurchaseVoncherStatus(mContext, true);
                    }else {
                        SharedPreferencesHelper.getInstance().setAllowPurchaseVoncherStatus(mContext, false);
                    }
                    // A missing, empty or non-numeric age defaults to 8, so the user is treated as
                    // a minor.
                    int age = dataJO.optInt("age", 8);
                    // Example: 18 reports 40, and 17 or the default of 8 reports 41.
                    if(age >= 18){
                        _65SDK.getInstance().onAntiAddiction(40, "已成年");
                    }else {
                        _65SDK.getInstance().onAntiAddiction(41, "未成年");
                    }

                    // Only the first after_login entry is shown, and the version check waits until
                    // that dialog is dismissed; without entries the same check runs at once. Both
                    // copies must be kept identical when either is changed.
                    JSONArray afterLoginArray=dataJO.optJSONArray("after_login");
                    if(afterLoginArray!=null && afterLoginArray.length()>=1){
                        JSONObject afterLoginJSONObject=afterLoginArray.optJSONObject(0);
                        BeforeLoginDialog afterLoginDialog=new BeforeLoginDialog(mContext, afterLoginJSONObject, false);
                        afterLoginDialog.setDismissDialog(new DismissDialogInterface() {
                            @Override
                            public void onDismissDialog() {
                                Log.e(TAG, "version="+version);
                                Log.e(TAG, "SdkVersion="+_65SDKAdapter2.SdkVersion);
                                // A result of -1 or 0 completes login; 1 dismisses and opens
                                // updateGameDialog with landing_url; any other value does nothing.
                                int compareVersion=Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion);
                                if(compareVersion==-1 || compareVersion==0){
                                    // Only "0" sets the pay real-name status to true; the default
                                    // used when the key is missing sets it to false.
                                    if(TextUtils.equals("0", verifyBeforePay)){
                                        SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, true);
                                    }else {
                                        SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, false);
                                    }
                                    if(TextUtils.equals("0", verifyAfterLogin)){
                                        // loginResult is reported with the same values in both
                                        // branches; only the non-"0" branch also opens
                                        // RealNameIdentity.
                                        EventUtil.loginResult(mContext, mAccount, mUserName, mPwd, 0, mJSONObject, "0", mUid, mSubUid, mAccountToken, mAccountRefreshToken);
                                    }else {
                                        EventUtil.loginResult(mContext, mAccount, mUserName, mPwd, 0, mJSONObject, "0", mUid, mSubUid, mAccountToken, mAccountRefreshToken);
                                        if(TextUtils.equals("-3", code)){
                                            ToastUtil.showToast(mContext, msg+"请重新进行实名");
                                        }
                                        RealNameIdentity realNameIdentity=new RealNameIdentity(mContext, mJSONObject, mAccount, mAccountToken, "phonelogin", 3);
                                        if(!realNameIdentity.isShowing()){
                                            realNameIdentity.show();
                                        }
                                    }
                                }else if(compareVersion==1){
                                    QuickLogin.this.dismiss();
                                    new updateGameDialog(mContext, landingUrl).show();
                                }
                            }
                        });
                        if(!afterLoginDialog.isShowing()){
                            afterLoginDialog.show();
                        }
                    }else{
                        // Same version check and real-name handling as inside the dismiss listener
                        // above, run immediately because there is no after-login entry.
                        Log.e(TAG, "version="+version);
                        Log.e(TAG, "SdkVersion="+_65SDKAdapter2.SdkVersion);
                        int compareVersion=Phoneuitl.compareVersion(version, _65SDKAdapter2.SdkVersion);
                        if(compareVersion==-1 || compareVersion==0){
                            if(TextUtils.equals("0", verifyBeforePay)){
                                SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, true);
                            }else {
                                SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, false);
                            }
                            if(TextUtils.equals("0", verifyAfterLogin)){
                                EventUtil.loginResult(mContext, mAccount, mUserName, mPwd, 0, mJSONObject, "0", mUid, mSubUid, mAccountToken, mAccountRefreshToken);
                            }else {
                                EventUtil.loginResult(mContext, mAccount, mUserName, mPwd, 0, mJSONObject, "0", mUid, mSubUid, mAccountToken, mAccountRefreshToken);
                                if(TextUtils.equals("-3", code)){
                                    ToastUtil.showToast(mContext, msg+"请重新进行实名");
                                }
                                RealNameIdentity realNameIdentity=new RealNameIdentity(mContext, mJSONObject, mAccount, mAccountToken, "phonelogin", 3);
                                if(!realNameIdentity.isShowing()){
                                    realNameIdentity.show();
                                }
                            }
                        }else if(compareVersion==1){
                            QuickLogin.this.dismiss();
                            new updateGameDialog(mContext, landingUrl).show();
                        }
                    }
                } else if ("-1001".equals(code)) {
                    // The loading dialog and the disabled button stay in place across the refresh;
                    // onRefreshTokenCallBack either logs in again or restores them.
                    HttpUtil.userRefreshToken(mContext, mAccountRefreshToken, mUid, mSubUid, onRefreshTokenCallBack);
                } else {
                    // Any other code ends the attempt and shows the server's message.
                    mLoadingDialog.dismiss();
                    login.setEnabled(true);
                    ToastUtil.showToast(mContext, msg);
                }

            } catch (Exception e) {
                // An exception is only printed, so the dialogs are left in whatever state the
                // handling had reached.
                e.printStackTrace();
            }
        }

        @Override
        public void callbackError(String error) {
            // Network failures restore the button and report the error, leaving the picker open
            // for another try.
            mLoadingDialog.dismiss();
            login.setEnabled(true);
            ToastUtil.showToast(mContext,"登录失败， 原因：" +error);
        }
    };
    /**
     * Token refresh reply. On code 0 the new access token, refresh token, expiry, user name and
     * uid are stored, and the login request is sent again with onLoginCallback. Any other code
     * closes the picker and opens LoginSelect.
     */
    private NetHttpUtil.DataCallback<JSONObject> onRefreshTokenCallBack=new NetHttpUtil.DataCallback<JSONObject>(){

        @Override
        public void callbackSuccess(JSONObject data) {
            String code = data.optString("code");
            String msg = data.optString("msg");
            if ("0".equals(code)) {
                JSONObject jsondata = data.optJSONObject("data");
                mAccountToken = jsondata.optString("access_token");
                String refreshToken = jsondata.optString("refresh_token");
                SharedPreferencesHelper.getInstance().setAccountToken(mContext, mAccountToken);
                SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext, refreshToken);
                String expires_in = jsondata.optString("expires_in");
                jsondata.optString("refresh_token_expires_in");
                String username = jsondata.optString("username");
                jsondata.optString("password_plaintext");
                // The uid is replaced by the refreshed value, so the repeated login and later
                // loginResult calls use it.
                mUid = jsondata.optString("uid", "666666");
                SharedPreferencesHelper.getInstance().setAccountTokenExpriresIn(mContext, expires_in);
                SharedPreferencesHelper.getInstance().setUserName(mContext, username);
                SharedPreferencesHelper.getInstance().setAccountUid(mContext, mUid);
                HttpUtil.PhoneRegisterAndLogin(mContext, mAccountToken,
                        mUid, "", onLoginCallback);
            } else {
                QuickLogin.this.dismiss();
                mLoadingDialog.dismiss();
                login.setEnabled(true);
                ToastUtil.showToast(mContext, msg);
                new LoginSelect(mContext).show();
            }
        }

        @Override
        public void callbackError(String error) {
            mLoadingDialog.dismiss();
            login.setEnabled(true);
            ToastUtil.showToast(mContext,error);
        }
    };

	@Override
	public void show() {
		super.show();
		// Listeners are bound again on every show so the buttons respond each time the dialog
		// appears.
		bindClickListeners();
	}

}
