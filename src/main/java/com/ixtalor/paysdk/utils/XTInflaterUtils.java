/*
 * Turns resource names into ids at run time through Resources.getIdentifier, looked up in the
 * package of the context passed in, so code can refer to layouts, views, styles and other
 * resources by name instead of generated R constants. Each public method fixes one resource type
 * and delegates to the private lookup.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;

/**
 * 按名称查找资源 id，资源位于 context 所在的包
 */
public class XTInflaterUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so a misspelled
        // name only shows up where the id is used.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getAnim(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
