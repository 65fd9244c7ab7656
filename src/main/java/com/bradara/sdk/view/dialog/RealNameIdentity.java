/*
 * Shows a real-name verification dialog that collects a name and an ID number, checks them
 * locally, and sends them through HttpUtil.certification. The server reply arrives in
 * onVerifyCallback, which reports an age-based status to _65SDK, stores the purchase-voucher,
 * login and pay verification flags in SharedPreferencesHelper, then calls
 * closeAndOfferSaveAccount. subOnCreate returns the layout resource and initSubView binds its
 * views through init. When the six-argument constructor received a non-empty password, a
 * successful verification ends by offering to save the account.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.channelsdk.sdk._65SDK;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomEditText;

import org.json.JSONObject;

/*实名认证弹窗
 * */

public class RealNameIdentity extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private CustomEditText et_name;
    private CustomEditText et_id;
    private Button btn_submit;
    /**
     * Set as the explanation text in init; the policy line numbered 3 is set separately, as HTML,
     * so it can carry colour and a click target.
     */
    private String realNameContent = "\n1, 姓名,身份证,手机号需同属一人 \n" +
            "2, 实名认证通过之后,不可更改 \n ";
    private TextView tvRealnameExplain;
    private ImageView back;
    private ImageView close;
    private TextView tvRealnameSpecificPolicy;
    private LoadingDialog mLoadingDialog;
    private String mAccount;
    /**
     * Stays null with the two-argument constructor, so a successful verification then closes the
     * dialog without offering to save an account.
     */
    private String password;
    private String TAG = "RealNameIdentity";
    private JSONObject mJSONObject;
    /**
     * Caller label compared in closeAndOfferSaveAccount; the constructor docs list quicklogin,
     * phonelogin and pay.
     */
    private String type;
    private View layoutTop;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int mDisPlayCode;


    /**
     * 显示实名认证。
     *
     * @param type 调用来源，如 "quicklogin"、"phonelogin"、"pay"
     */
    public RealNameIdentity(Context context, String type) {
        super(context);
        this.mContext = context;
        this.type = type;
    }

    /**
     * 登录后显示实名认证。
     *
     * @param mJsonObject  登录回调。
     * @param account      帐号。
     * @param password     密码，不为空时认证后弹出保存帐号弹窗
     * @param type         调用来源
     * @param mDisPlayCode 显示方式
     */
    public RealNameIdentity(Context context, JSONObject mJsonObject, String account, String password, String type, int mDisPlayCode) {
        super(context);
        this.mContext = context;
        this.mAccount = account;
        this.password = password;
        this.type = type;
        this.mJSONObject = mJsonObject;
        this.mDisPlayCode = mDisPlayCode;
    }

    /**
     * Views are looked up by resource name through ResourceUtil, so each name used here must exist
     * in the xy_realname_identity layout for the calls that follow to work.
     */
    private void init() {
        et_name = findViewById(ResourceUtil.getId(mContext, "xy_realname_et_name"));
        et_id = findViewById(ResourceUtil.getId(mContext, "xy_realname_et_id"));
        btn_submit = findViewById(ResourceUtil.getId(mContext, "xy_realname_btn_submit"));

        tvRealnameExplain = findViewById(ResourceUtil.getId(mContext, "xy_realname_explian"));
        tvRealnameSpecificPolicy = findViewById(ResourceUtil.getId(mContext, "xy_realname_specific_policy"));
        tvRealnameExplain.setText(realNameContent);

        // Html.fromHtml turns the font tags into coloured spans for the minor limits and the
        // policy title; the whole text view is clickable and opens the agreement dialog in
        // onClick.
        tvRealnameSpecificPolicy.setText(Html.fromHtml("3, 应国家未成年防沉迷政策需求," +
                "<font color=\"#FFC560\">将限制未成年人每日游戏时间,充值等,</font>" +
                "详情请查看<font color=\"#FFC560\">《防沉迷政策》</font>"));

        layoutTop = findViewById(ResourceUtil.getId(mContext, "layout_top"));

        // The cast needs layout_top's parent to supply MarginLayoutParams; the margins are in
        // pixels, and setLayoutParams is what applies the change.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutTop.getLayoutParams();
        layoutParams.bottomMargin = 2;
        layoutParams.topMargin = 2;
        layoutTop.setLayoutParams(layoutParams);

        back = layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
        close = layoutTop.findViewById(ResourceUtil.getId(mContext, "close"));//关闭
        back.setVisibility(View.INVISIBLE);
        close.setVisibility(View.INVISIBLE);
        TextView tvTitle = layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
        tvTitle.setText("实名认证");

        tvRealnameSpecificPolicy.setOnClickListener(this);

        if (mDisPlayCode == 1) {
            close.setVisibility(View.INVISIBLE);
        } else {
            close.setVisibility(View.INVISIBLE);
        }


        // Both input fields get the same styling, except that only the ID field calls
        // hidePromptGone.
        et_name.setHint("输入真实姓名");
        et_name.setLineHide();
        et_name.setContentClole("#ffffff");
        et_name.hideDelete();
        et_name.hideHidstoryImageView();
        et_name.setTextLayoutOritation(LinearLayout.HORIZONTAL);
        et_name.setImageEditTextSize(16);
        et_name.setEtIconTextColr(ContextCompat.getColor(mContext, ResourceUtil.getColorId(mContext, "xy_loginselect_text_color")));

        et_id.setHint("输入身份证号码");
        et_id.hidePromptGone();
        et_id.hideHidstoryImageView();
        et_id.setLineHide();
        et_id.setImageEditTextSize(16);
        et_id.hideDelete();
        et_id.setTextLayoutOritation(LinearLayout.HORIZONTAL);
        et_id.setEtIconTextColr(ContextCompat.getColor(mContext, ResourceUtil.getColorId(mContext, "xy_loginselect_text_color")));

        btn_submit.setOnClickListener(this);
        // close is made invisible above on every path, so this listener is not attached and only
        // the submit button and the policy text respond to clicks.
        if (close.getVisibility() == View.VISIBLE) {
            close.setOnClickListener(this);
        }
    }

    @Override
    protected void initSubView() {
        init();
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_realname_identity");
    }

    /**
     * Dispatches by comparing the clicked view's id with ids resolved by name at run time.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(mContext, "xy_realname_btn_submit")) {
            String userName = et_name.getContent().trim();
            String userIdCard = et_id.getContent().trim();
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userIdCard)) {
                ToastUtil.showToast(getContext(), "姓名和身份证号不能为空");
                return;
            }
            Log.e("userName", userName);
            // A name containing a middle dot must be two runs of CJK characters joined by exactly
            // one dot, so 阿·布 passes while ·阿 and 阿··布 fail; any other name must be CJK characters
            // only, so Latin letters and spaces are rejected.
            if (userName.contains("·")) {
                if (!userName.matches("(^[\\u4e00-\\u9fa5]+·[\\u4e00-\\u9fa5]+$)")) {
                    ToastUtil.showToast(getContext(), "姓名不合法，请重新输入.");
                    return;
                }
            } else {
                if (!userName.matches("(^[\\u4e00-\\u9fa5]+$)")) {
                    ToastUtil.showToast(getContext(), "姓名不合法，请重新输入");
                    return;
                }
            }

            // Rejects single-character names such as 张, which the pattern without a dot still
            // accepts; a dotted name is at least three characters.
            if (userName.length() <= 1) {
                ToastUtil.showToast(getContext(), "姓名不合法，请重新输入");
                return;
            }
            // Accepts exactly 15 digits, exactly 18 digits, or 17 digits followed by X or x; the
            // date and check digit inside the number are not examined.
            if (!userIdCard.matches("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)")) {
                ToastUtil.showToast(getContext(), "身份证号不合法");
                return;
            }
            // A new loading dialog is created on each submit and is closed by the callback or by
            // closeAndOfferSaveAccount.
            mLoadingDialog = new LoadingDialog(mContext, "实名中...", ResourceUtil.getDrawableId(mContext, "xy_ic_dialog_loading"));
            mLoadingDialog.show();
            //认证。
            HttpUtil.certification(mContext, userName, userIdCard, onVerifyCallback);
        } else if (id == ResourceUtil.getId(mContext, "close")) {
            dismiss();
            closeAndOfferSaveAccount();
        } else if (id == ResourceUtil.getId(mContext, "xy_realname_specific_policy")) {
            // Shows the policy agreement dialog, then dismisses this one, so the user leaves the
            // verification screen to read it.
            new AgreementDialog(mContext, false, "RealNameIdentity").show();
            dismiss();
        }
    }

    /**
     * 实名认证
     */
    NetHttpUtil.DataCallback<JSONObject> onVerifyCallback = new NetHttpUtil.DataCallback<JSONObject>() {

        @Override
        public void callbackSuccess(JSONObject jsonObject) {
            // Only the exact string 0 counts as success, so a reply without a code takes the
            // failure branch.
            String callbackCode = jsonObject.optString("code");
            String callbackMsg = jsonObject.optString("msg");
            if (TextUtils.equals("0", callbackCode)) { //0、身份验证通过

                // A success reply is read as carrying a data object whose fields supply the age
                // and the three flags below.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                String verifyAfterLogin = dataObject.optString("verify_after_login");
                String verifyBeforePay = dataObject.optString("verify_before_pay");
                int age = dataObject.optInt("age", 8);
                // A missing, empty or non-numeric age falls back to 8, so such a response takes the
                // under-18 branch.
                if (age >= 18) {//实名成功。大于等于18岁。
                    // Reports the age result to _65SDK as a status code with a label before any
                    // flags are stored.
                    _65SDK.getInstance().onAntiAddiction(40, "已成年");
                }else {//未成年
                    _65SDK.getInstance().onAntiAddiction(41, "未成年");
                }

                // Only the exact string 1 enables voucher purchase; a missing key defaults to 0,
                // which stores false.
                String allow_purchase_voucher = dataObject.optString("allow_purchase_voucher", "0");
                if (TextUtils.equals("1", allow_purchase_voucher)) {
                    SharedPreferencesHelper.getInstance().setAllowPurchaseVoncherStatus(mContext, true);
                } else {
                    SharedPreferencesHelper.getInstance().setAllowPurchaseVoncherStatus(mContext, false);
                }


                // For the login and pay flags, 0 means verified, the opposite sense of
                // allow_purchase_voucher, where 1 means allowed; any other or missing value stores
                // false.
                if (TextUtils.equals("0", verifyAfterLogin)) {//验证通过。true
                    SharedPreferencesHelper.getInstance().setLoginRealNameStatus(mContext, true);
                } else {
                    SharedPreferencesHelper.getInstance().setLoginRealNameStatus(mContext, false);
                }
                if (TextUtils.equals("0", verifyBeforePay)) {
                    SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, true);
                } else {
                    SharedPreferencesHelper.getInstance().setPayRealNameStatus(mContext, false);
                }
                // On success, closeAndOfferSaveAccount closes both the loading dialog and this dialog, so
                // neither is dismissed here.
                closeAndOfferSaveAccount();

            } else {//未实名。
                // Only the loading dialog is dismissed, and this dialog stays open so the user can
                // correct the input and submit again; the server's message is shown unchanged.
                _65SDK.getInstance().onAntiAddiction(47, "未实名");
                mLoadingDialog.dismiss();
                ToastUtil.showToast(RealNameIdentity.this.getContext(), callbackMsg);
            }

        }


        @Override
        public void callbackError(String message) {
            // A request error keeps this dialog open and reports no status to _65SDK.
            mLoadingDialog.dismiss();
            ToastUtil.showToast(RealNameIdentity.this.getContext(), message);
        }
    };

    /**
     * Closes the loading dialog and this dialog, then, when a password is present, shows
     * SaveAccountDialog and builds a SaveAccountView with the same account and password.
     */
    private void closeAndOfferSaveAccount() {
        if (TextUtils.equals("quicklogin", type)) {
        } else if (TextUtils.equals("phonelogin", type)) {

        } else if (TextUtils.equals("pay", type)) {
        }
        mLoadingDialog.dismiss();
        dismiss();

        // Only the six-argument constructor sets password, so the save-account step runs only for
        // callers that passed one.
        if (!TextUtils.isEmpty(password)) {
            new SaveAccountDialog(mContext, mAccount, password).show();
            //保存信息弹窗。
            new SaveAccountView(mContext, mAccount, password);
        }
    }
}
