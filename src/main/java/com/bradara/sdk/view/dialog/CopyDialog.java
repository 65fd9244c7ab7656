/*
 * Shows a line of text with a confirm button that copies part of that text to the clipboard
 * through Phoneuitl and then closes the dialog.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

/**
 * 复制内容弹窗
 */

public class CopyDialog extends BaseDialog implements View.OnClickListener{

    private Button btn_confirm;
    private TextView tv_content;
    private String mContent;

    public CopyDialog(Context context,String content) {
        // The dialog gets a fixed size of 200 by 90 from BaseDialog.
        super(context, 200, 90);
        this.mContent = content;
    }

    private void init() {
        btn_confirm = findViewById(ResourceUtil.getId(mContext,"xy_copydialog_btn_confirm"));
        tv_content = findViewById(ResourceUtil.getId(mContext,"xy_copydialog_tv_content"));
        tv_content.setText(mContent);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // split(":")[1] is the segment between the first and second colon, so the content needs at
        // least one ':' with text after it. For example, "ID: ab12" copies "ab12", and "a:b:c"
        // copies only "b".
        if (v.getId() == ResourceUtil.getId(mContext,"xy_copydialog_btn_confirm")) {
            // copies the part after the first ':'
            Phoneuitl.copyContent(mContext,mContent.split(":")[1].trim());
            dismiss();
        }
    }

    @Override
    protected void initSubView() {
        init();
    }

    @Override
    protected int subOnCreate() {
        return  ResourceUtil.getLayoutId(mContext,"xy_dialog_copy");
    }
}
