/*
 * Shows a maintenance notice built from the JSON object given at construction. subOnCreate
 * supplies the layout, and initSubView fills it by looking views up by id, so it needs that layout
 * in place first. The top bar's back control is hidden and its close control is shown, which
 * leaves close as the dialog's own way out. The title and start time are set as plain text, while
 * the content is parsed as HTML.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

import org.json.JSONObject;

/**
 * 维护公告弹窗，字段同登录前公告："title"、"start_at"、"content"
 */
public class MaintainNoticeDialog extends BaseDialog {

    /**
     * optString is read for each field, so a missing key shows as blank text rather than throwing.
     */
    private JSONObject mJSONObject;

    public MaintainNoticeDialog(Context context, JSONObject object) {
        super(context);
        mJSONObject = object;
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_maintainnotice_dialog");
    }

    @Override
    protected void initSubView() {
        View layoutTop = findViewById(ResourceUtil.getId(mContext, "layout_top"));
        ((TextView) layoutTop.findViewById(ResourceUtil.getId(mContext, "xy_layouttop_text"))).setText("维护公告");
        // Gone rather than invisible, so the back control takes no space in the top bar.
        layoutTop.findViewById(ResourceUtil.getId(mContext, "back")).setVisibility(View.GONE);
        View close = findViewById(ResourceUtil.getId(mContext, "close"));
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) findViewById(ResourceUtil.getId(mContext, "xy_maintainnotice_title"))).setText(mJSONObject.optString("title"));
        ((TextView) findViewById(ResourceUtil.getId(mContext, "xy_maintainnotice_starttime"))).setText(mJSONObject.optString("start_at"));
        ((TextView) findViewById(ResourceUtil.getId(mContext, "xy_maintainnotice_content"))).setText(Html.fromHtml(mJSONObject.optString("content")));
    }
}
