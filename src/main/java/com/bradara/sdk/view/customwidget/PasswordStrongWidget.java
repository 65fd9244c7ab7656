/*
 * Scores a password by how many character kinds it contains and colours three equal-width bars to
 * match. passwordStrong gives the score, and setWidgetColor turns it into a count of coloured
 * bars.
 */
package com.bradara.sdk.view.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 密码强度条：三格，弱 1 格红、中 2 格橙、强 3 格绿。
 */
public class PasswordStrongWidget extends LinearLayout {

    /**
     * Each pattern is wrapped in ".*" because String.matches must match the whole string; the last
     * pattern matches any character that is not a letter or digit.
     */
    private static final String[] KINDS = {".*[0-9].*", ".*[a-z].*", ".*[A-Z].*", ".*[^0-9a-zA-Z].*"};

    public PasswordStrongWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            View bar = new View(context);
            bar.setBackgroundColor(Color.GRAY);
            // Width 0 with weight 1 splits the row equally among the three bars.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(2, 0, 2, 0);
            addView(bar, lp);
        }
    }

    /**
     * 每含一种字符(数字、小写、大写、其他)得 20 分，只有一种即为弱密码 20。
     */
    public static int passwordStrong(String pwd) {
        int strong = 0;
        for (String kind : KINDS) {
            // Each matching kind adds 20, so scores range from 0 to 80. For example, "abc123"
            // scores 40 and "Abc12!" scores 80.
            if (pwd.matches(kind)) {
                strong += 20;
            }
        }
        return strong;
    }

    public void setWidgetColor(String pwd) {
        // Dividing by 20 gives the number of kinds, capped at 3 bars. For example, 80 gives 4,
        // which is capped to 3.
        int level = Math.min(passwordStrong(pwd) / 20, 3);
        // Level 1 is red, level 2 is orange, and level 3 is green.
        int color = level == 1 ? Color.RED : level == 2 ? 0xFFFF9800 : Color.GREEN;
        for (int i = 0; i < getChildCount(); i++) {
            // Only the first level bars take the colour; at level 0, for example an empty
            // password, every bar stays grey.
            getChildAt(i).setBackgroundColor(i < level ? color : Color.GRAY);
        }
    }
}
