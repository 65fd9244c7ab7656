/*
 * Shows one legal text, chosen by the opening dialog's flag, in a dialog whose header has only a
 * back button. init, run from initSubView, wires the header and back button and reads the first
 * protocol map from GameSDK for the user, privacy and anti-addiction entries. It then fetches the
 * one entry it needs on a ThreadUtil worker thread. The worker hands the fetched body to mHandler
 * in a Message whose what code names the text, and handleMessage sets the header title and renders
 * the body as HTML. A flag outside the four handled names fetches nothing, and back then only
 * closes the dialog.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.channelsdk.sdk.utils.ThreadUtil;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.utils.http.async._65HttpUtils;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 协议弹窗
 */

public class AgreementDialog extends BaseDialog {

    private TextView mTvContent;
    /**
     * These three fields first hold the map entries read in init, which are passed to
     * httpGetPathStr as the path to fetch. A worker thread then replaces the one it fetched with
     * the returned body.
     */
    private String mUserContent;
    private String mPrivacyContent;
    private String mAntiContent;
    private TextView mTvUserAgreeMentTitle;
    private Context context;
    private boolean showUserAgreement;//true代表用户协议，反之
    private LinearLayout layoutTop;
    private ImageView back;
    private ImageView close;
    private String dialogFlag;
    /**
     * These what codes tell handleMessage which title to set, so each must differ from the other
     * two for the switch to pick the right branch.
     */
    private final int UserContentNumber = 10000;
    private final int PrivacyContentNumber = 10001;
    private final int AntiContentNumber = 10002;

    /**
     * This constructor leaves dialogFlag null and showUserAgreement false, so init fetches no text
     * and back only dismisses.
     */
    public AgreementDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(false);
    }

    /**
     * This works like the one-argument constructor but passes a size to BaseDialog, and dialogFlag
     * stays null here too.
     */
    public AgreementDialog(Context context, int width, int height) {
        super(context, width, height);
        this.context = context;
        setCanceledOnTouchOutside(false);

    }


    /**
     * showUserAgreement picks the text for the login-side flows: true loads the user agreement, false the
     * privacy terms. dialogFlag names the dialog that opened this one; back reopens it, and it
     * also decides which text is fetched.
     */
    public AgreementDialog(Context context, boolean showUserAgreement, String dialogFlag) {
        super(context);
        this.context = context;
        this.showUserAgreement = showUserAgreement;
        this.dialogFlag = dialogFlag;
        setCanceledOnTouchOutside(false);

    }

    @Override
    protected void initSubView() {

        init();
    }

    private void init() {
        layoutTop = findViewById(ResourceUtil.getId(mContext, "layout_top"));
        back = layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
        mTvUserAgreeMentTitle = layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
        close = findViewById(ResourceUtil.getId(mContext, "close"));
        // The close icon is hidden, so back is the only header control.
        close.setVisibility(View.GONE);

        TextView title = findViewById(ResourceUtil.getId(context, "xy_agreedialog_terms_tv_title"));
        title.setTextColor(Color.BLACK);
        mTvContent = findViewById(ResourceUtil.getId(context, "xy_agreedialog_terms_tv_content"));
        mTvContent.setTextColor(0xff777777);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed first, and then a new instance of the flagged dialog is
                // built and shown. Any other flag, including null, just closes.
                dismiss();
                if ("LoginSelect".equals(dialogFlag)) {
                    new LoginSelect(mContext).show();
                } else if ("RealNameIdentity".equals(dialogFlag)) {
                    new RealNameIdentity(mContext,"").show();
                } else if ("Login".equals(dialogFlag)) {
                    new Login(mContext).show();
                } else if ("Register".equals(dialogFlag)) {
                    new Register(mContext).show();
                }
            }
        });

        // Only index 0 of the protocol list is read, so the list must hold at least one map. Keys
        // other than privacy, user and anti are ignored, and a missing key leaves its field null.
        List<Map<String, String>> list = GameSDK.getInstance().getProtocolStr();
        Map<String, String> map = list.get(0);
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            if ("privacy".equals(key)) {
                mPrivacyContent = entry.getValue();
            } else if ("user".equals(key)) {
                mUserContent = entry.getValue();
            } else if ("anti".equals(key)) {
                mAntiContent = entry.getValue();
            }
        }

        // The three login-side flags choose between the user agreement and the privacy terms by
        // showUserAgreement.
        if ("LoginSelect".equals(dialogFlag) || "Login".equals(dialogFlag) || "Register".equals(dialogFlag)) {
            if (showUserAgreement) {
                ThreadUtil.INST.excute(new Runnable() {
                    @Override
                    public void run() {
                        //子线程
                        mUserContent = _65HttpUtils.httpGetPathStr(mUserContent, null);
                        Message message = Message.obtain();
                        // Nothing is posted when the fetch returns null or an empty string, so the
                        // dialog keeps its layout text and default title.
                        if (!TextUtils.isEmpty(mUserContent)) {
                            message.obj = mUserContent;
                            message.what = UserContentNumber;
                            mHandler.sendMessage(message);
                        }
                    }
                });
            } else {
                ThreadUtil.INST.excute(new Runnable() {
                    @Override
                    public void run() {
                        //子线程
                        mPrivacyContent = _65HttpUtils.httpGetPathStr(mPrivacyContent, null);
                        Message message = Message.obtain();
                        if (!TextUtils.isEmpty(mPrivacyContent)) {
                            message.obj = mPrivacyContent;
                            message.what = PrivacyContentNumber;
                            mHandler.sendMessage(message);
                        }
                    }
                });
            }
        } else if ("RealNameIdentity".equals(dialogFlag)) {
            // RealNameIdentity ignores showUserAgreement and always loads the anti-addiction text.
            ThreadUtil.INST.excute(new Runnable() {
                @Override
                public void run() {
                    //子线程
                    mAntiContent = _65HttpUtils.httpGetPathStr(mAntiContent, null);
                    Message message = Message.obtain();
                    // Unlike the two branches above, this check filters only null, so an empty
                    // body is still posted and clears the content view.
                    if (mAntiContent != null) {
                        message.obj = mAntiContent;
                        message.what = AntiContentNumber;
                        mHandler.sendMessage(message);
                    }
                }
            });
        }

    }

    /**
     * Created without a Looper argument, the Handler binds to the looper of the thread that
     * constructs the dialog. handleMessage therefore runs there, and it is the only place the
     * views change after a fetch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UserContentNumber:
                    mTvUserAgreeMentTitle.setText("用户协议");
                    // msg.obj is a String here because each worker posts only the fetched body.
                    mTvContent.setText(Html.fromHtml((String) msg.obj));
                    break;

                case PrivacyContentNumber:
                    mTvUserAgreeMentTitle.setText("隐私条款");
                    mTvContent.setText(Html.fromHtml((String) msg.obj));
                    break;
                case AntiContentNumber:
                    mTvUserAgreeMentTitle.setText("防沉迷政策");
                    mTvContent.setText(Html.fromHtml((String) msg.obj));
                    break;
            }
        }
    };

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(context, "xy_agreement");
    }


}
