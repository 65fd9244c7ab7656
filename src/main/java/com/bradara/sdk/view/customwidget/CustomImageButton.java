/*
 * FrameLayout that wraps one full-size Button with white text and a named blue background, taking
 * its label from android:text. The button's clicks go to a CustomImageListener, while clicks on
 * the outer view go to its own OnClickListener. performClick triggers both in order.
 */
package com.bradara.sdk.view.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bradara.sdk.utils.res.ResourceUtil;

/**
 * 按钮控件：点击由内部按钮交给 CustomImageListener，和外层自己的 OnClickListener 互不影响。
 */
public class CustomImageButton extends FrameLayout {

    private Button mButton;

    public interface CustomImageListener {
        void setListener(View v);
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mButton = new Button(context);
        // Reads only the android:text attribute from the XML; index 0 refers to that single entry,
        // and recycle returns the array for reuse.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mButton.setText(a.getText(0));
        a.recycle();
        mButton.setTextColor(Color.WHITE);
        mButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "xy_blue_background"));
        // MATCH_PARENT on both sides makes the button cover the whole frame, so touches reach the
        // button.
        addView(mButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setText(CharSequence text) {
        mButton.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state on so the inner button also stops taking taps.
        mButton.setEnabled(enabled);
    }

    public void setClickListener(final CustomImageListener listener) {
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the inner Button as v; calling this method again replaces the
                // earlier listener.
                listener.setListener(v);
            }
        });
    }

    @Override
    public boolean performClick() {
        // Runs the outer OnClickListener first, then clicks the inner button so the
        // CustomImageListener also fires.
        super.performClick();
        return mButton.performClick();
    }
}
