/*
 * Base class for the SDK dialogs: it sets the themed window, loads the subclass layout, optionally
 * sizes the window in dp, and then lets the subclass bind its views. Subclasses supply a layout id
 * and set up their views; they can override onDismiss because the dialog listens to its own
 * dismissal.
 */
package com.bradara.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bradara.sdk.utils.res.ResourceUtil;

/**
 * SDK 弹窗基类：onCreate 里先用 subOnCreate() 给的布局，再调 initSubView()。
 */
public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {

    protected Context mContext;
    private int mWidth, mHeight;

    public BaseDialog(Context context) {
        this(context, 0, 0);
    }

    /**
     * width, height in dp; 0 keeps the layout's own size.
     */
    public BaseDialog(Context context, int width, int height) {
        // The theme is looked up by name; if it is missing, the id is 0 and Dialog falls back to
        // the context's default dialog theme.
        super(context, ResourceUtil.getStyleId(context, "xy_dialog_theme"));
        mContext = context;
        mWidth = width;
        mHeight = height;
        // Registering itself means subclasses only override onDismiss to react to any way the
        // dialog closes.
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before initSubView, because findViewById in subclasses searches
        // this content.
        setContentView(subOnCreate());
        if (mWidth > 0 && mHeight > 0) {
            float density = mContext.getResources().getDisplayMetrics().density;
            // Converts dp to pixels: 250 dp at density 2.0 gives 500 px. The size is changed only
            // when both values are positive.
            getWindow().setLayout((int) (mWidth * density), (int) (mHeight * density));
        }
        initSubView();
    }

    protected abstract int subOnCreate();

    protected abstract void initSubView();

    /**
     * Does nothing by default.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
