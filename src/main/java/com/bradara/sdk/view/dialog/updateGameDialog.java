/*
 * Asks the player to update, with fixed text and a single confirm button. The confirm handler
 * opens the landing URL from the constructor with an ACTION_VIEW intent, so whichever app handles
 * that address takes over, and then dismisses this dialog.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

/**
 * 版本更新提示，确定后打开下载地址
 */
public class updateGameDialog extends BaseDialog {

    private String mLandingUrl;

    public updateGameDialog(Context context, String landingUrl) {
        super(context, 250, 130);
        mLandingUrl = landingUrl;
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_update_game_dialog");
    }

    @Override
    protected void initSubView() {
        ((TextView) findViewById(ResourceUtil.getId(mContext, "xy_updategame_text"))).setText("发现新版本，请更新后进入游戏");
        findViewById(ResourceUtil.getId(mContext, "xy_updategame_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through mContext; dismiss runs only after startActivity returns.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLandingUrl)));
                dismiss();
            }
        });
    }
}
