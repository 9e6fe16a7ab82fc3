/*
 * Holds a tab bar's selected, unselected and highlight colors, item alignment and animation flag.
 * setAttribute sets them one at a time: the name is first mapped to an index, then the index picks
 * the parser. copyFrom copies all five fields after the base copy.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.element;

import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.ColorUtil;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;

public class TabResolver extends AttrParams {
    public int selectedColor;
    public int unselectedColor;
    public int tabHighlightColor;
    public String alignItems;
    public boolean animation;

    public TabResolver() {
        super();
        // Colors start at 1 and keep that value until their attribute is set.
        this.selectedColor = 1;
        this.unselectedColor = 1;
        this.tabHighlightColor = 1;
        // An "align-items" value replaces this with whatever LayoutUtils.getString returns, null
        // included.
        this.alignItems = "align-self";
        this.animation = true;
    }

    @Override
    public void copyFrom(AttrParams resolver) {
        super.copyFrom(resolver);
        // The cast throws ClassCastException if resolver is another AttrParams type.
        TabResolver other = (TabResolver)resolver;
        this.selectedColor = other.selectedColor;
        this.unselectedColor = other.unselectedColor;
        this.tabHighlightColor = other.tabHighlightColor;
        this.alignItems = other.alignItems;
        this.animation = other.animation;
    }

    @Override
    public void setAttribute(Context ctx, String name, Object value) {
        // Unknown names keep -1, which matches no case below, so they are ignored.
        int switchName = -1;
        switch(name){
            case "selected-color":
                switchName = 0;
                break;
            case "unselected-color":
                switchName = 1;
                break;
            case "tab-highlight-color":
                switchName = 2;
                break;
            case "align-items":
                switchName = 3;
                break;
            case "animation":
                switchName = 4;
        }

        switch (switchName) {
            case 0:
                this.selectedColor = ColorUtil.parseColor(ctx, 0, value);
                break;
            case 1:
                this.unselectedColor = ColorUtil.parseColor(ctx, 0, value);
                break;
            case 2:
                this.tabHighlightColor = ColorUtil.parseColor(ctx, 2, value);
                break;
            case 3:
                this.alignItems = LayoutUtils.getString(value, null);
                break;
            case 4:
                // Missing or unreadable values fall back to true.
                this.animation = LayoutUtils.getBoolean(value, true);
                break;
        }

    }
}
