/*
 * Builds the account-and-password login dialog and runs its two-step sign-in. Tapping login, once
 * the agreement box is ticked and both fields are non-empty, sends a password request whose reply
 * reaches onLoginStateCallback. A trusted-device reply stores the uid and tokens and sends a
 * second request answered in onLoginCallback. That callback saves session flags, reports age to
 * the channel SDK, then finishes login, opens identity verification or shows an update dialog. A
 * popup lists accounts saved in UserDao, and its adapter posts select and delete messages through
 * the handler to AccountCallBack.
 */
package com.bradara.sdk.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.channelsdk.sdk._65SDK;
import com.channelsdk.sdk._65SDKAdapter2;
import com.bradara.sdk.adapter.ChooseAccountAdapter;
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
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.bradara.sdk.view.customwidget.CustomImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录对话框
 */

public class Login extends BaseDialog implements View.OnClickListener,PopupWindow.OnDismissListener{
    private CustomEditText etAccount, etPwd;
    private ImageView deleteAccount,deletePwd,back,close;
    private CheckBox cbPassword,agreeCheckBox;//the checkbox where the password show
    /**
     * Static, so the text copied out in onDismiss(DialogInterface) outlives this instance and is
     * put back into the next Login's fields by onStart.
     */
    private  static String savePwd,saveAccount;
    private CustomImageButton login;
    private Button register,findPwd;
    private TextView userAgreeTX,userImplicTX;//用户协议、隐私条款
    private View layoutTop;
    private Context mContext;
    /**
     * Created anew for each login attempt and dismissed by the callbacks once a request ends with
     * an error, a failure code or a result.
     */
    private LoadingDialog mLoadingDialog;//loading对话框
    private ListView chooseAccountListView;
    private Handler handler;
    private ChooseAccountAdapter mChooseAccountAdapter;
    private PopupWindow selectPopupWindow;
    /**
     * Rows of the account popup, one map per saved user with keys account and pwd. initDatas
     * rebuilds it each time the popup opens, and it is shared with ChooseAccountAdapter, so
     * AccountCallBack indexes it with positions the adapter reports.
     */
    private ArrayList<Map<String, String>> datas = new ArrayList<>();
    private ImageView mHistoryImageView;
    /**
     * Values gathered across both requests: mAccount and mPwd come from the fields at tap time,
     * mUid, tokens and username from the first reply, mSubUid from the second. All are passed
     * together to EventUtil.loginResult.
     */
    private String mAccount,mPwd,mSubUid,mUid,mUsername,mAccessToken,mRefreshToken,cleanboxtoken;
    private int mAccountFlag;
    private Boolean historyClosed = true;
    /**
     * Holds the latest successful reply; onLoginCallback replaces the first reply with the second
     * before handing it to EventUtil.loginResult and RealNameIdentity.
     */
    private JSONObject mJSONObject;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * The context serves resource lookups by name and the dialogs opened from here;
     * initPopupWindow casts it to Activity, so the account popup needs an Activity context.
     */
    public Login(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected void initSubView() {
        // All view lookup and listener wiring lives in init.
        init();
    }

    @Override
    protected int subOnCreate() {
        // The layout is resolved by name at runtime through ResourceUtil, and every lookup in init
        // expects the named views to exist in it.
        return ResourceUtil.getLayoutId(mContext, "xy_login");
    }

    private void init(){
        // Routes messages from ChooseAccountAdapter to AccountCallBack; it must exist before
        // initPopupWindow hands it to the adapter.
        handler = new Handler(new AccountCallBack());
        etAccount = findViewById(ResourceUtil.getId(mContext, "xy_login_et_account"));
        etPwd = findViewById(ResourceUtil.getId(mContext, "xy_login_et_pwd"));
        agreeCheckBox = findViewById(ResourceUtil.getId(mContext, "xy_login_agree_btn"));
        userAgreeTX = findViewById(ResourceUtil.getId(mContext, "xy_login_tv_user_agreement"));
        userAgreeTX.setText(Html.fromHtml("我已阅读并同意 <font color=\"#FFC560\">用户协议</font>和"));
        userImplicTX = findViewById(ResourceUtil.getId(mContext, "xy_login_tv_user_implic"));
        // Both custom fields contain a child with the same resource name, so each delete icon is
        // looked up inside its own field instead of through the dialog.
        deleteAccount = etAccount.findViewById(ResourceUtil.getId(mContext, "xy_customet_delete_text"));
        deletePwd = etPwd.findViewById(ResourceUtil.getId(mContext, "xy_customet_delete_text"));
        findPwd = findViewById(ResourceUtil.getId(mContext, "xy_login_find_pwd"));
        findPwd.setText(Html.fromHtml("忘记了？ <font color=\"#FFC560\">找回密码</font>"));
        layoutTop = findViewById(ResourceUtil.getId(mContext, "layout_top"));
        back = layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
        close = findViewById(ResourceUtil.getId(mContext, "close"));
        close.setVisibility(View.INVISIBLE);
        TextView tv = layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
        tv.setText("密码登录");
        etAccount.setHint("输入手机号/用户名");
        etAccount.setLineHide();
        etAccount.setContentClole("#ffffff");
        etAccount.hideDelete();
        etAccount.hideHidstoryImageView();
        etAccount.setTextLayoutOritation(LinearLayout.HORIZONTAL);
        etAccount.setImageEditTextSize(16);
        etAccount.setEtIconTextColr(ContextCompat.getColor(mContext, ResourceUtil.getColorId(mContext,"xy_loginselect_text_color")));
        mHistoryImageView = etAccount.getHistoryImageView();
        etAccount.showHidstoryImageView();
        // The arrow starts pointing down, matching historyClosed's initial value of true.
        mHistoryImageView.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"xy_history_down")));
        etPwd.setHint("输入密码");
        etPwd.hidePromptGone();
        etPwd.hideHidstoryImageView();
        etPwd.setLineHide();
        etPwd.setImageEditTextSize(16);
        etPwd.hideDelete();
        etPwd.setTextLayoutOritation(LinearLayout.HORIZONTAL);
        etPwd.showEyeCheckBox();
        etPwd.setEtIconTextColr(ContextCompat.getColor(mContext, ResourceUtil.getColorId(mContext,"xy_loginselect_text_color")));
        // The eye checkbox sits inside the password field. Its state is applied once here and
        // again on every click, switching the field between masked and plain text.
        cbPassword = etPwd.findViewById(ResourceUtil.getId(mContext, "xy_customet_et_eye")); //initialization password's checkbox
        etPwd.setContentToPwd(cbPassword.isChecked());
        cbPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPwd.setContentToPwd(cbPassword.isChecked());
            }
        });
        register = findViewById(ResourceUtil.getId(mContext, "xy_login_register"));
        login = findViewById(ResourceUtil.getId(mContext, "xy_login_login"));
        // Nothing is sent unless the agreement box is ticked and both trimmed fields are
        // non-empty; each failed check only shows a toast.
        login.setClickListener(new CustomImageButton.CustomImageListener() {
            @Override
            public void setListener(View v) {
                if(agreeCheckBox.isChecked()) {
                    mAccount = etAccount.getContent().trim();
                    mPwd = etPwd.getContent().trim();
                    if (!mAccount.isEmpty() && !mPwd.isEmpty()) {
                        mLoadingDialog = new LoadingDialog(mContext, "登陆中...", ResourceUtil.getDrawableId(mContext,"xy_ic_dialog_loading"));
                        mLoadingDialog.show();
                        // Disabled while the request is pending; each callback's error and failure
                        // paths turn it back on.
                        login.setEnabled(false);
                        boolean boxInstalled = Phoneuitl.checkPackInfo(mContext, "com.wlpk.yx");
                        Log.e(TAG,"boxInstalled="+boxInstalled);
                        UserBean userBean = new UserDao().query("_ACCOUNT", mAccount);
                        boolean userExists = (userBean!=null) ;
                        Log.e(TAG,"userExists="+userExists);
                        // cleanboxtoken is 0 when the package named above is installed or the
                        // typed account already exists in UserDao, and 1 only when neither holds.
                        // For example, an account never saved on a device without that package
                        // sends 1.
                        if (boxInstalled || userExists) {
                            cleanboxtoken = "0";
                        } else {
                            cleanboxtoken = "1";
                        }
                        Log.e(TAG,"cleanboxtoken="+cleanboxtoken);
                        // The reply goes to onLoginStateCallback, which may start the second
                        // request.
                        HttpUtil.UserNameAndPasswdLogin(mContext, mAccount, mPwd, cleanboxtoken, onLoginStateCallback);
                    } else {
                        ToastUtil.showToast(mContext, "账号或密码不能为空！");
                    }
                } else {
                    ToastUtil.showToast(mContext, "请同意用户协议和隐私条款");
                    return;
                }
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

        // Clears both fields before dismissing, so the text onDismiss copies into the static saves
        // is empty, then returns to LoginSelect.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAccount.setContent("");
                etPwd.setContent("");
                new LoginSelect(mContext).show();
                dismiss();
            }
        });
        // These views share onClick, which picks an action by comparing the tapped view's id with
        // ids resolved by name.
        mHistoryImageView.setOnClickListener(this);
        register.setOnClickListener(this);
        login.setOnClickListener(this);
        findPwd.setOnClickListener(this);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreeCheckBox.setChecked(true);
                } else {
                    agreeCheckBox.setChecked(false);
                }
            }
        });
        userAgreeTX.setOnClickListener(this);
        userImplicTX.setOnClickListener(this);
    }



    /**
     * sql数据库中数据封装为arraylist
     */
    private void initDatas(){
        // Cleared first so reopening the popup does not duplicate rows; a null list from UserDao
        // leaves the popup empty.
        datas.clear();
        List<UserBean> list = new UserDao().queryList();
        if(list!=null){
            for(UserBean u:list){
                Map<String, String> map = new HashMap<>();
                // Each stored user becomes one row; the pwd value is stored in the row, but
                // selecting a row fills only the account field.
                map.put("account",u.account);
                map.put("pwd",u.pwd);
                datas.add(map);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceUtil.getId(mContext, "xy_login_register")){
            new Register(mContext).show();
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(mContext, "xy_login_find_pwd")) {
            // Find-password clears both fields first, so the static saves copied at dismissal come
            // out empty; register and the agreement links leave the typed text as it is.
            etAccount.setContent("");
            etPwd.setContent("");
            new FindPassword(mContext).show();
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(mContext, "xy_login_agree_btn")) {
            agreeCheckBox.setChecked(agreeCheckBox.isChecked());
        } else if (v.getId() == ResourceUtil.getId(mContext, "xy_login_tv_user_agreement")) {
            // The boolean chooses the user agreement (true) or the privacy terms (false), and the
            // string Login is passed with it.
            new AgreementDialog(mContext, true, "Login").show();
            dismiss();
        } else if (v.getId() ==ResourceUtil.getId(mContext, "xy_login_tv_user_implic")) {
            new AgreementDialog(mContext, false, "Login").show();
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(mContext, "xy_customet_et_history")) {
            // historyClosed is true while the dropdown is closed. Each tap toggles the arrow icon and the
            // popup.
            Log.e("Login", "historyClosed="+historyClosed);
            if (historyClosed) {
                mHistoryImageView.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"xy_history_up")));
                historyClosed = false;
                // Rows are reloaded on every opening, so the list always reflects the current
                // UserDao contents.
                initDatas();
                showAccountPopup(mContext);
            } else {
                mHistoryImageView.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"xy_history_down")));
                historyClosed = true;
                // Dismissing here also fires the popup's own dismiss listener, which repeats the
                // same reset.
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
            }
        }
    }

    private void showAccountPopup(Context context){
        // A new popup and adapter are built on each opening, sized to the account field's current
        // width; the -1 offset lifts the popup one pixel so it overlaps the field's bottom edge.
        initPopupWindow(context,etAccount.getWidth());
        selectPopupWindow.showAsDropDown(etAccount,0,-1);
    }

    /**
     * 初始化popupWindow
     */
    private void initPopupWindow(Context context,int width){
        // Throws ClassCastException if the dialog was created with a context that is not an
        // Activity.
        Activity host = (Activity)context;
        LayoutInflater mLayoutInflater = host.getLayoutInflater();//host为你的Activity
        View contentView = mLayoutInflater.inflate(ResourceUtil.getLayoutId(context, "xy_ly_options"),null);
        //获取显示列表的listView
        chooseAccountListView = contentView.findViewById(ResourceUtil.getId(context, "xy_login_chooceaccountlist"));
        chooseAccountListView.setVerticalScrollBarEnabled(false); //设置滚动条
        chooseAccountListView.setFastScrollEnabled(false);
        // The adapter gets the shared datas list and the handler, so taps on its rows become
        // messages to AccountCallBack, and removals there appear after notifyDataSetChanged.
        mChooseAccountAdapter = new ChooseAccountAdapter(host,handler,datas);
        chooseAccountListView.setAdapter(mChooseAccountAdapter);
        //创建一个PopupWindow对象
        selectPopupWindow = new PopupWindow(contentView, width, 300,true);
        selectPopupWindow.setOutsideTouchable(true);  //设置PopupWindow外部区域是否可触摸
        // Outside touches dismiss the popup without passing through onClick. This listener keeps
        // the arrow icon and historyClosed in step with the popup.
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHistoryImageView.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"xy_history_down")));
                historyClosed = true;
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
            }
        });
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Handles messages from ChooseAccountAdapter: what 1 carries selIndex and fills the account
     * field, what 2 carries delIndex and deletes that saved account. Returning false lets the
     * Handler's own handleMessage run next, which does nothing because the Handler is not
     * subclassed.
     */
    public class AccountCallBack implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1: //选择指定的account信息
                    int selIndex = data.getInt("selIndex");
                    mAccount = datas.get(selIndex).get("account");
                    etAccount.setImageEditTextSize(16);
                    etAccount.setFocusable(true);
                    etAccount.setFocusableInTouchMode(true);
                    // Only the account is filled in; the password field keeps whatever it held.
                    etAccount.setContent(mAccount);
                    // Dismissing fires the popup's dismiss listener, which sets historyClosed back
                    // to true so the next arrow tap reopens the list.
                    if (selectPopupWindow!=null && selectPopupWindow.isShowing()) {
                        mHistoryImageView.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"xy_history_down")));
                        selectPopupWindow.dismiss();
                    }
                    break;
                case 2: //删除指定的account信息
                    int delIndex = data.getInt("delIndex");
                    // The account is removed from the database and from datas at the same index,
                    // keeping both in step. With three rows, delIndex 1 removes the middle one and
                    // the old last row becomes index 1.
                    new UserDao().delete(datas.get(delIndex).get("account"));
                    datas.remove(delIndex);
                    mChooseAccountAdapter.notifyDataSetChanged();
                    // Deleting the last entry closes the popup, and its dismiss listener resets
                    // the arrow icon and historyClosed.
                    if (datas.isEmpty()) {
                        if (selectPopupWindow!=null && selectPopupWindow.isShowing()) {
                            mHistoryImageView.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"xy_history_down")));
                            selectPopupWindow.dismiss();
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /*****************************登录回调**********************/
    NetHttpUtil.DataCallback<JSONObject> onLoginStateCallback = new NetHttpUtil.DataCallback<JSONObject>() {

        // Reply to the password request. Code 0 with is_trust 0 closes this dialog and, if the
        // reply holds a bound phone, opens LoginSelect with it for code login. is_trust 1, also
        // the default when the field is absent, saves the uid and tokens and sends the second
        // request. A non-zero code shows msg and re-enables the button.
        @Override
        public void callbackSuccess(JSONObject data) {
            String code = data.optString("code");
            String msg = data.optString("msg");
            if (code.equals("0")) {
                mJSONObject = data;
                JSONObject jsonData = data.optJSONObject("data");
                String is_trust = jsonData.optString("is_trust", "1");
                if (TextUtils.equals(is_trust,"0")){
                    mLoadingDialog.dismiss();
                    login.setEnabled(true);
                    dismiss();
                    ToastUtil.showToast(mContext,"非信任设备需要手机验证码登录");
                    String bindPhone = jsonData.optString("phone");
                    if(!TextUtils.isEmpty(bindPhone)) {
                        new LoginSelect(mContext, bindPhone).show();
                    }
                } else if (TextUtils.equals(is_trust,"1")) {
                    // Each missing field falls back to the literal given here; the values are kept
                    // in fields for EventUtil.loginResult and also written through
                    // SharedPreferencesHelper.
                    mUid = jsonData.optString("uid", "666666");
                    mAccessToken = jsonData.optString("access_token", "666666");
                    mRefreshToken = jsonData.optString("refresh_token","666666");
                    mUsername = jsonData.optString("username","666666");
                    String expires_inString = jsonData.optString("expires_in");
                    jsonData.optString("refresh_token_expires_in");
                    SharedPreferencesHelper.getInstance().setAccountTokenExpriresIn(mContext,expires_inString);
                    SharedPreferencesHelper.getInstance().setAccountToken(mContext,mAccessToken);
                    SharedPreferencesHelper.getInstance().setUserName(mContext,mUsername);
                    SharedPreferencesHelper.getInstance().setAccountRefreshToken(mContext,mRefreshToken);
                    SharedPreferencesHelper.getInstance().setAccountUid(mContext,mUid);
                    // The second request carries the new access token, the uid and an empty third
                    // argument; the loading dialog stays up and the button stays disabled until
                    // onLoginCallback ends it.
                    HttpUtil.PhoneRegisterAndLogin(mContext, mAccessToken,mUid,"",onLoginCallback);
                }
            } else { //UID获取失败
                mLoadingDialog.dismiss();
                login.setEnabled(true);
                ToastUtil.showToast(mContext, msg);
            }
        }

        @Override
        public void callbackError(String errMsg) {
            mLoadingDialog.dismiss();
            login.setEnabled(true);
            ToastUtil.showToast(mContext, "登录失败， " + errMsg);

        }
    };

    //    最终登录返回的接口
    NetHttpUtil.DataCallback<JSONObject> onLoginCallback = new NetHttpUtil.DataCallback<JSONObject>() {
        // Reply to the second request. On code 0 it closes both dialogs, stores the voucher,
        // pay-verification, access code and sub uid values, reports age, clears the fields, and
        // finishes login directly or after the first after_login notice closes. Other codes show
        // msg.
        @Override
        public void callbackSuccess(JSONObject data) {
            if(login != null){
                login.setEnabled(true);
            }
            String code = data.optString("code");
            String msg = data.optString("msg");
            if (code.equals("0")) {
                mLoadingDialog.dismiss();
                dismiss();
                mJSONObject = data;
                JSONObject jsonData = data.optJSONObject("data");
                mSubUid = jsonData.optString("sub_uid", "666666");
                String verify_after_login = jsonData.optString("verify_after_login","666666");
                String verify_before_pay = jsonData.optString("verify_before_pay","666666");
                String access_code = jsonData.optString("access_code","666666");
                // These three are final so the dismiss hook below can read them; the other locals
                // it reads are effectively final.
                final String allow_purchase_voucher =jsonData.optString("allow_purchase_voucher","0");
                final String versionString =jsonData.optString("version");
                final String landing_urlString =jsonData.optString("landing_url");
                // Only the exact string 1 allows voucher purchase; a missing field defaults to 0
                // and stores false.
                if(TextUtils.equals("1",allow_purchase_voucher)){
                    SharedPreferencesHelper.getInstance().setAllowPurchaseVoncherStatus(mContext,true);
                }else {
                    SharedPreferencesHelper.getInstance().setAllowPurchaseVoncherStatus(mContext,false);
                }
                // A missing, empty or non-numeric age defaults to 8, so it is treated as under 18.
                // For example, "18" gives code 40, and "17" or a missing age gives 41.
                if (jsonData.optInt("age",8)>=18) {
                    _65SDK.getInstance().onAntiAddiction(40, "已成年");
                }else{
                    _65SDK.getInstance().onAntiAddiction(41, "未成年");
                }
                //保存login:access_code
                SharedPreferencesHelper.getInstance().setAccessCode(mContext,access_code);
                // verify_before_pay of 0 stores true; any other value, including the literal used
                // when the field is absent, stores false.
                if (TextUtils.equals("0",verify_before_pay)){
                    SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext,true);
                }else {
                    SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext,false);
                }
                SharedPreferencesHelper.getInstance().setAccountSubUid(mContext,mSubUid);
                etAccount.setContent("");
                etPwd.setContent("");
                JSONArray afterLoginJsonArray = jsonData.optJSONArray("after_login");
                //有登录后提醒时先显示提醒弹窗，关闭后再继续处理
                if (afterLoginJsonArray == null || afterLoginJsonArray.length() < 1) {
                    Log.e(TAG,"version="+versionString);
                    Log.e(TAG,"SdkVersion="+_65SDKAdapter2.SdkVersion);
                    // The comparison result picks the outcome. -1 or 0 reports the login through
                    // EventUtil.loginResult and also opens RealNameIdentity unless
                    // verify_after_login is 0; a missing field takes the non-zero default, so the
                    // identity dialog opens. 1 shows updateGameDialog with landing_url. Any other
                    // result does nothing further.
                    int versionCompare = Phoneuitl.compareVersion(versionString,_65SDKAdapter2.SdkVersion);
                    switch (versionCompare) {
                        case -1:
                        case 0 :
                            if (TextUtils.equals("0",verify_after_login)){
                                EventUtil.loginResult(mContext,mAccount,mUsername,mPwd, 2, mJSONObject,"0",mUid,mSubUid,mAccessToken,mRefreshToken);
                            }else {
                                EventUtil.loginResult(mContext,mAccount,mUsername,mPwd, 2, mJSONObject,"0",mUid,mSubUid,mAccessToken,mRefreshToken);
                                new RealNameIdentity(mContext,mJSONObject,mAccount,mPwd,"phonelogin",3).show();
                            }
                            break;
                        case 1 :
                            dismiss();
                            new updateGameDialog(mContext,landing_urlString).show();
                            break;
                    }
                } else {
                    final JSONObject afterJSONObject = afterLoginJsonArray.optJSONObject(0);
                    BeforeLoginDialog beforeLoginDialog = new BeforeLoginDialog(
                            mContext,afterJSONObject,false);
                    //设置提示弹窗监听
                    beforeLoginDialog.setDismissDialog(new DismissDialogInterface() {
                        // Runs when the after_login notice closes and repeats the version branch
                        // used when there is no notice, with the values captured from this reply.
                        @Override
                        public void onDismissDialog() {
                            //判断是否已经实名认证 如果成功则0，如果尚未实名认证尽快实名认证，则弹窗显示
                            Log.e(TAG,"version="+versionString);
                            Log.e(TAG,"SdkVersion="+_65SDKAdapter2.SdkVersion);
                            int versionCompare = Phoneuitl.compareVersion(versionString,_65SDKAdapter2.SdkVersion);
                            switch (versionCompare) {
                                case -1:
                                case 0 :
                                    if (TextUtils.equals("0",verify_after_login)){
                                        EventUtil.loginResult(mContext,mAccount,mUsername,mPwd, 2, mJSONObject,"0",mUid,mSubUid,mAccessToken,mRefreshToken);
                                    }else {
                                        EventUtil.loginResult(mContext,mAccount,mUsername,mPwd, 2, mJSONObject,"0",mUid,mSubUid,mAccessToken,mRefreshToken);
                                        new RealNameIdentity(mContext,mJSONObject,mAccount,mPwd,"phonelogin",3).show();
                                    }
                                    break;
                                case 1 :
                                    dismiss();
                                    new updateGameDialog(mContext,landing_urlString).show();
                                    break;
                            }
                        }
                    });
                    if (!beforeLoginDialog.isShowing()) {
                        beforeLoginDialog.show();
                    }
                }
            } else { //UID获取失败
                if(login != null){
                    login.setEnabled(true);
                }
                mLoadingDialog.dismiss();
                ToastUtil.showToast(mContext, msg);
            }
        }

        @Override
        public void callbackError(String errMsg) {
            if(login != null){
                login.setEnabled(true);
            }
             mLoadingDialog.dismiss();
            ToastUtil.showToast(mContext, errMsg);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        if (etAccount!=null && !TextUtils.isEmpty(saveAccount)) {
            etAccount.setFocusable(true);
            etAccount.setFocusableInTouchMode(true);
            etAccount.setContent(saveAccount);
        }

        if (etPwd!=null && !TextUtils.isEmpty(savePwd)) {
            etPwd.setFocusable(true);
            etPwd.setFocusableInTouchMode(true);
            etPwd.setContent(savePwd);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (etAccount  != null) {
            saveAccount = etAccount.getContent();
        }
        if (etPwd  != null) {
            savePwd = etPwd.getContent();
        }
    }

    @Override
    public void onDismiss() {
    }

    public void popDismiss(){
    }
}
