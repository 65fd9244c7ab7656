/*
 * Shows a notice built from a JSON object (a title, a start time and HTML content) under a header
 * whose back button is hidden. The close button dismisses the notice and, when the caller asked
 * for it, starts the SDK's uid-click login. A listener set through setDismissDialog is called from
 * onDismiss whenever the base dialog reports a dismissal.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.GameSDK;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

import org.json.JSONObject;

/**
 * 登录前的公告弹窗
 */

public class BeforeLoginDialog extends BaseDialog {

    private LinearLayout layoutTop;
    private ImageView back;
    private ImageView close;
    private JSONObject mJSONObject;
    private TextView noticeTitle;
    private TextView noticeStartTime;
    private TextView noticeContent;
    private DismissDialogInterface mDialogInterface;
    private boolean startLoginOnClose;


    public BeforeLoginDialog(Context context) {
        super(context);
    }

    /**
     * object supplies "title", "start_at" and "content". startLoginOnClose decides whether closing
     * continues into login.
     */
    public BeforeLoginDialog(Context context, JSONObject object, boolean startLoginOnClose) {
        super(context);
        this.mJSONObject = object;
        this.startLoginOnClose = startLoginOnClose;
    }

    @Override
    protected void initSubView() {
        layoutTop = findViewById(ResourceUtil.getId(mContext, "layout_top"));
        back = layoutTop.findViewById(ResourceUtil.getId(mContext, "back"));
        TextView tvTitle = layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"));
        tvTitle.setText("我的消息");

        back.setVisibility(View.GONE);
        close = findViewById(ResourceUtil.getId(mContext, "close"));
        close.setVisibility(View.VISIBLE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before the login call, so the notice closes whether or not login
                // is started.
                dismiss();
                if (startLoginOnClose) {
                    GameSDK.getInstance().startUidClickLogin();
                }
            }
        });

        // optString yields an empty string for a missing key, so an absent field shows as blank
        // text instead of failing.
        String title = mJSONObject.optString("title");
        String startTime = mJSONObject.optString("start_at");
        String content = mJSONObject.optString("content");

        noticeTitle = findViewById(ResourceUtil.getId(mContext, "xy_maintainnotice_title"));
        noticeStartTime = findViewById(ResourceUtil.getId(mContext, "xy_maintainnotice_starttime"));
        noticeContent = findViewById(ResourceUtil.getId(mContext, "xy_maintainnotice_content"));

        noticeTitle.setText(title);
        noticeStartTime.setText(startTime);
        noticeContent.setText(Html.fromHtml(content));
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_maintainnotice_dialog");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is optional, and without setDismissDialog a dismissal runs only the base
        // behavior.
        super.onDismiss(dialog);
        Log.e("devtag", "devtag555");
        if (mDialogInterface != null) {
            mDialogInterface.onDismissDialog();
        }
    }

    /**
     * This replaces any earlier listener, and it has to be set before the dialog is dismissed for
     * the callback to fire.
     */
    public void setDismissDialog(DismissDialogInterface dialogInterface) {
        this.mDialogInterface = dialogInterface;
    }
}
