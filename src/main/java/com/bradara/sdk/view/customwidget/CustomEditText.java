/*
 * Compound input row inflated from a named layout, with an icon label, an EditText, delete, eye
 * and history controls, a prompt text and an underline. All look-up is by resource name, so the
 * layout must contain every listed id. Callers change parts only through these setters, and read
 * or replace the text through getContent and setContent.
 */
package com.bradara.sdk.view.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradara.sdk.utils.res.ResourceUtil;

/**
 * 输入框组合控件：图标文字、输入框、删除图标、显示密码勾选、历史账号箭头、提示文字、下划线。
 */
public class CustomEditText extends LinearLayout {

    private TextView mIconText, mPromptText;
    private EditText mEtContent;
    private ImageView mDelete, mHistory;
    private View mEye, mLine;
    private LinearLayout mTextLayout;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true adds the inflated views as children of this layout, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "xy_custom_edittext"), this, true);
        mIconText = findViewById(ResourceUtil.getId(context, "xy_customet_icon_text"));
        mPromptText = findViewById(ResourceUtil.getId(context, "xy_customet_prompt_text"));
        mTextLayout = findViewById(ResourceUtil.getId(context, "xy_customet_text_layout"));
        mEtContent = findViewById(ResourceUtil.getId(context, "xy_customet_et_content"));
        mDelete = findViewById(ResourceUtil.getId(context, "xy_customet_delete_text"));
        mEye = findViewById(ResourceUtil.getId(context, "xy_customet_et_eye"));
        mHistory = findViewById(ResourceUtil.getId(context, "xy_customet_et_history"));
        mLine = findViewById(ResourceUtil.getId(context, "xy_customet_line"));
        // 点图标文字（如"获取验证码"）即点整个输入框
        mIconText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick fires this layout's own OnClickListener, so tapping the label acts
                // as a tap on the whole control; when disabled, the tap is ignored.
                if (isEnabled()) performClick();
            }
        });
    }

    public String getContent() {
        return mEtContent.getText().toString();
    }

    public void setContent(String content) {
        mEtContent.setText(content);
        // Moves the cursor to the end of the new text; a null content becomes empty text.
        mEtContent.setSelection(mEtContent.length());
    }

    public void setHint(String hint) {
        mEtContent.setHint(hint);
    }

    public void hideDelete() {
        mDelete.setVisibility(GONE);
    }

    public void hideIcon() {
        mIconText.setVisibility(GONE);
    }

    /** 图标背景色，如 "#ffffff" */
    public void setIcon(String color) {
        // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for text
        // it cannot read.
        mIconText.setBackgroundColor(Color.parseColor(color));
    }

    public void setIcon(Drawable drawable) {
        mIconText.setBackground(drawable);
    }

    public void setIconText(String text) {
        mIconText.setText(text);
    }

    public void setIconTextSize(int sp) {
        // The single-argument setTextSize treats the value as sp, so it scales with the user's
        // font setting.
        mIconText.setTextSize(sp);
    }

    public void setEtIconTextColr(int color) {
        mIconText.setTextColor(color);
    }

    public void setImageEditTextSize(int sp) {
        mEtContent.setTextSize(sp);
    }

    public void setContentClole(String color) {
        mEtContent.setTextColor(Color.parseColor(color));
    }

    public void setLineHide() {
        mLine.setVisibility(GONE);
    }

    public void hidePromptText() {
        // INVISIBLE keeps the prompt's space in the layout; hidePromptGone below also removes that
        // space.
        mPromptText.setVisibility(INVISIBLE);
    }

    public void hidePromptGone() {
        mPromptText.setVisibility(GONE);
    }

    /** 提示文字与输入框的排列方向 LinearLayout.HORIZONTAL / VERTICAL */
    public void setTextLayoutOritation(int orientation) {
        mTextLayout.setOrientation(orientation);
    }

    public void showEyeCheckBox() {
        mEye.setVisibility(VISIBLE);
    }

    public void hideHidstoryImageView() {
        mHistory.setVisibility(GONE);
    }

    public void showHidstoryImageView() {
        mHistory.setVisibility(VISIBLE);
    }

    public ImageView getHistoryImageView() {
        return mHistory;
    }

    /** eyeChecked 为 true 显示明文，否则以密码显示 */
    public void setContentToPwd(boolean eyeChecked) {
        // HideReturnsTransformationMethod shows the text as typed, and
        // PasswordTransformationMethod masks it with dots.
        mEtContent.setTransformationMethod(eyeChecked ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end after the switch, so the user keeps typing at the end.
        mEtContent.setSelection(mEtContent.length());
    }
}
