/*
 * Looks up resource ids by name and type in the app's own package, so SDK code can refer to
 * layouts, views, drawables, colors and styles without generated R constants.
 */
package com.bradara.sdk.utils.res;

import android.content.Context;

/**
 * 按名称在应用包中查找资源 id（找不到为 0）
 */
public class ResourceUtil {
    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type; passing 0 to a lookup
        // such as findViewById finds nothing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
