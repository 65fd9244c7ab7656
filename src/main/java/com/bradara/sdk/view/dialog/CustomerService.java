/*
 * Password-recovery screen for an account sent to phone support. It greets the account, shows the
 * support contact read from the third protocol map, and dials that contact when the button is
 * tapped. Dialing needs CALL_PHONE: without it the tap requests the permission with code 1, and
 * onRequestPermissionsResult dials on a grant or shows a toast on refusal. Back returns to
 * FindPassword.
 */
package com.bradara.sdk.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradara.sdk.GameSDK;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;
import com.bradara.sdk.view.customwidget.CustomImageButton;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 找回密码：客服电话
 */

public class CustomerService extends BaseDialog implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private String mAccount;
    private TextView account;
    private ImageView back;
    private ImageView close;
    private CustomImageButton callCustomer;
    private LinearLayout layoutTop;
    private String mPhoneNum;
    private Context mContext;

    @Override
    protected void initSubView() {
        init();
    }


    public CustomerService(Context context) {
        super(context);
        mContext = context;
    }

    public CustomerService(Context context, String account) {
        super(context);
        this.mAccount = account;
        mContext = context;
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_customer_service");
    }

    private void init() {
        layoutTop = findViewById(ResourceUtil.getId(mContext, "layout_top"));
        back = layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
        close = findViewById(ResourceUtil.getId(mContext, "close"));
        close.setVisibility(View.INVISIBLE);
        TextView tvTitle = layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
        tvTitle.setText("找回密码");
        account = findViewById(ResourceUtil.getId(mContext, "xy_customerservice_account"));
        // mAccount sits between the two white font spans and keeps the view's default color.
        account.setText(Html.fromHtml("<font color=\"#ffffff\">" + "尊敬的玩家：" + " </font>" + mAccount + "<font color=\"#ffffff\"> 你好" + "</font>"));

        callCustomer = findViewById(ResourceUtil.getId(mContext, "xy_customerservice_call_customer"));
        List<Map<String, String>> list = GameSDK.getInstance().getProtocolStr();
        // Index 2 is read, so the protocol list must hold at least three maps. If no cs_contact
        // key is present, mPhoneNum stays null.
        Map<String, String> map = list.get(2);
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            if ("cs_contact".equals(key)) {
                mPhoneNum = entry.getValue();
            }
        }
        callCustomer.setText("客服电话: " + mPhoneNum);

        callCustomer.setClickListener(new CustomImageButton.CustomImageListener() {
            @Override
            public void setListener(View v) {
                // The permission request casts mContext to Activity, so the dialog must be built
                // with an Activity. Its request code 1 is the one onRequestPermissionsResult
                // checks.
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    // 申请权限
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    CallPhone(mPhoneNum);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FindPassword(mContext).show();
                dismiss();
            }
        });

    }


    /**
     * This method is empty; taps are handled by the listeners set in init.
     */
    @Override
    public void onClick(View v) {
    }

    private void CallPhone(String phoneNumber) {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE is checked first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        mContext.startActivity(intent);
    }

    //建立申请权限的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, and the grant check reads the first result, which
        // matches the single permission requested.
        switch (requestCode) {
            case 1:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CallPhone(mPhoneNum);
                } else {
                    Toast.makeText(mContext, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
