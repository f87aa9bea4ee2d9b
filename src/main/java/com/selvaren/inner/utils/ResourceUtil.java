/*
 * Looks up resource ids by name and type in the app's own package at run time, so layouts, views,
 * styles and drawables are addressed by string names. Resources.getIdentifier returns 0 when no
 * resource of that name and type exists.
 */
package com.selvaren.inner.utils;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResourceUtil {

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutResIDByName(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleResIDByName(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableResIDByName(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }
}
