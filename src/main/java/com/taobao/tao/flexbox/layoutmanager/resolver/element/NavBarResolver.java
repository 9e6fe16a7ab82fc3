/*
 * Holds a navigation bar's colors, animation flag and extra menu items. applyAttributes first
 * writes theme-aware defaults, then runs the base pass, then overrides each field whose key is
 * present in the map. copyFrom carries these fields over after the base copy.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.element;

import android.content.Context;
import android.graphics.Color;

import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.flexbox.layoutmanager.ColorUtil;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;

import java.util.HashMap;

public class NavBarResolver extends AttrParams {
    public static final int BACKGROUND_COLOR;
    public static final int STATUS_BAR_COLOR;
    public static final int TINT_COLOR_TO;
    public boolean animation;
    public JSONArray moreItems;
    public int statusBarColor;
    public int tintColor;
    public int tintColorTo;

    static {
        // Fixed colors parsed without a Context; applyAttributes reads the same hex values through
        // ColorUtil instead.
        BACKGROUND_COLOR = Color.parseColor("#f9f9f9");
        STATUS_BAR_COLOR = Color.parseColor("#aaaaaa");
        TINT_COLOR_TO = Color.parseColor("#ff5000");
    }

    public NavBarResolver() {
        super();
        this.animation = true;
    }

    @Override
    public void applyAttributes(Context ctx, HashMap attrs) {
        // Defaults go in before the base pass and the lookups below, so each key that is present
        // overwrites its own default and absent ones keep it.
        this.backgroundColor = ColorUtil.parseDefaultColor(ctx, 2, "#f9f9f9");
        this.statusBarColor = ColorUtil.parseDefaultColor(ctx, 2, "#aaaaaa");
        this.tintColor = ColorUtil.parseDefaultColor(ctx, 1, "#ffffff");
        this.tintColorTo = ColorUtil.parseDefaultColor(ctx, 1, "#ff5000");
        super.applyAttributes(ctx, attrs);
        // Each color is replaced only when its key is present.
        Object obj = attrs.get("tint-color");
        if (obj != null) {
            this.tintColor = ColorUtil.parseColor(ctx, 1, obj);
        }

        obj = attrs.get("tint-color-to");
        if (obj != null) {
            this.tintColorTo = ColorUtil.parseColor(ctx, 1, obj);
        }

        obj = attrs.get("statusbar-color");
        if (obj != null) {
            this.statusBarColor = ColorUtil.parseColor(ctx, 2, obj);
        }

        // Read every time: a missing key gives true rather than keeping an earlier value.
        this.animation = LayoutUtils.getBoolean(attrs.get("animation"), true);
        obj = attrs.get("more-items");
        // moreItems is replaced only when the key exists, so a previous array survives otherwise.
        if (obj != null) {
            this.moreItems = LayoutUtils.getJSONArray(obj, null);
        }
    }

    @Override
    public void copyFrom(AttrParams resolver) {
        super.copyFrom(resolver);
        NavBarResolver other = (NavBarResolver)resolver;
        this.tintColor = other.tintColor;
        this.tintColorTo = other.tintColorTo;
        this.statusBarColor = other.statusBarColor;
        this.animation = other.animation;
        // The array reference is shared, so changes to it show in both objects.
        this.moreItems = other.moreItems;
    }
}
