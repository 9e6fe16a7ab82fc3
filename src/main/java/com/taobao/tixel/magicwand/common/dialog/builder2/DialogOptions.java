/*
 * Mutable holder of optional window settings that the bottom dialogs read in show(): a background
 * drawable, a vertical offset and whether outside touches pass through. Setters return this so
 * calls can be chained. Defaults are offset 0, no background and not focusable.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2;

import android.graphics.drawable.Drawable;

public class DialogOptions {
    private int yOffset;
    private Drawable mBackgroundDrawable;
    private boolean focusable;

    public Drawable getBackground() {
        return mBackgroundDrawable;
    }

    public int getY() {
        return yOffset;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public DialogOptions setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    public DialogOptions setBackground(Drawable drawable) {
        mBackgroundDrawable = drawable;
        return this;
    }
}
