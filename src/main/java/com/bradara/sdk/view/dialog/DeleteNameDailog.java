/*
 * Asks the user to confirm removing one account from a shared list. On confirm it sends message
 * what 2, with the index under "delIndex", to the given Handler, and the Handler's owner removes
 * the entry. The list is only read here.
 */
package com.bradara.sdk.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

import java.util.List;
import java.util.Map;

/**
 * 确认删除历史账号，确认后发 what = 2、delIndex = position 给列表所在页
 */
public class DeleteNameDailog extends BaseDialog implements View.OnClickListener {

    private List<Map<String, String>> mList;
    private Handler mHandler;
    private int mPosition;

    public DeleteNameDailog(Activity activity, List<Map<String, String>> list, Handler handler, int position) {
        // The window is fixed at 250 by 130 dp.
        super(activity, 250, 130);
        mList = list;
        mHandler = handler;
        mPosition = position;
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_delete_name_dialog");
    }

    /**
     * mPosition must be a valid index into mList, and the entry's "account" value is shown in the
     * question.
     */
    @Override
    protected void initSubView() {
        ((TextView) findViewById(ResourceUtil.getId(mContext, "xy_deletename_text"))).setText("确定删除账号 " + mList.get(mPosition).get("account") + " 吗？");
        findViewById(ResourceUtil.getId(mContext, "xy_deletename_cancel")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(mContext, "xy_deletename_confirm")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button sends the message; cancel just closes the dialog.
        if (v.getId() == ResourceUtil.getId(mContext, "xy_deletename_confirm")) {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("delIndex", mPosition);
            msg.setData(b);
            msg.what = 2;
            // The message is handled on the Handler's own thread, after this click returns.
            mHandler.sendMessage(msg);
        }
        // Every click, on either button, closes the dialog.
        dismiss();
    }
}
