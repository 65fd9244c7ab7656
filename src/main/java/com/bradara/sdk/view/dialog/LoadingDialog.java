/*
 * Fixed-size dialog that shows a spinning image and a message, which are chosen by the caller when
 * it is created.
 */
package com.bradara.sdk.view.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.BaseDialog;

/**
 * 加载中弹窗：旋转的图片和提示文字
 */
public class LoadingDialog extends BaseDialog {

    private String mText;
    private int mDrawableId;

    public LoadingDialog(Context context, String text, int drawableId) {
        // The window is fixed at 140 by 110 dp.
        super(context, 140, 110);
        mText = text;
        mDrawableId = drawableId;
    }

    @Override
    protected int subOnCreate() {
        return ResourceUtil.getLayoutId(mContext, "xy_loading_dialog");
    }

    @Override
    protected void initSubView() {
        ((TextView) findViewById(ResourceUtil.getId(mContext, "xy_loadingdialog_text"))).setText(mText);
        ImageView image = findViewById(ResourceUtil.getId(mContext, "xy_loadingdialog_image"));
        image.setImageResource(mDrawableId);
        // The 0.5 values relative to the view itself put the pivot at the image centre, so the
        // image spins in place.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        // One full turn takes 1000 ms and repeats until the view is detached or the dialog is
        // dismissed.
        rotate.setRepeatCount(Animation.INFINITE);
        // The linear interpolator keeps a constant speed, so there is no slowdown at the end of
        // each turn.
        rotate.setInterpolator(new LinearInterpolator());
        image.startAnimation(rotate);
    }
}
