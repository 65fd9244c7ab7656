/*
 * Keeps one floating button over the game activity, plus the state of its red dot, in a
 * process-wide single instance. showRedPoind stores the dot flag even before any button exists,
 * and showFloatBtn reapplies the stored flag. A dot requested earlier therefore appears as soon as
 * the button is shown.
 */
package com.bradara.sdk.view.floatutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradara.sdk.utils.res.ResourceUtil;

/**
 * 游戏界面上的悬浮按钮及其红点。
 */
public class FloatPresentImpl {

    private static FloatPresentImpl instance;
    private View mFloatBtn;
    /**
     * Last requested dot state; it outlives any one activity along with the instance.
     */
    private boolean mShowRedPoint;

    public static synchronized FloatPresentImpl getInstance() {
        if (instance == null) {
            instance = new FloatPresentImpl();
        }
        return instance;
    }

    /**
     * Adds the button over the activity's content once; later calls only show it again.
     */
    public void showFloatBtn(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View btn = decor.findViewById(ResourceUtil.getId(activity, "xy_float_btn"));
        if (btn == null) {
            // The decor view is passed as parent for the layout parameters, with attachToRoot
            // false, and the button is then added explicitly.
            btn = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "xy_float_button"), decor, false);
            decor.addView(btn);
        }
        btn.setVisibility(View.VISIBLE);
        // Remembered so showRedPoind can reach the button later; it points at the button of the
        // activity shown most recently.
        mFloatBtn = btn;
        showRedPoind(mShowRedPoint);
    }

    public void showRedPoind(boolean show) {
        mShowRedPoint = show;
        // Before the first showFloatBtn only the flag is stored.
        if (mFloatBtn != null) {
            mFloatBtn.findViewById(ResourceUtil.getId(mFloatBtn.getContext(), "xy_float_red_point"))
                    .setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
