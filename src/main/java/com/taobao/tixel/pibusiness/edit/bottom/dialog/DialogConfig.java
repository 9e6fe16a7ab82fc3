/*
 * Chainable holder of window options that PresenterDialog and TitledBottomDialog read in show():
 * dim behind, content background, vertical offset and focusability.
 */
package com.taobao.tixel.pibusiness.edit.bottom.dialog;

import android.graphics.drawable.Drawable;

public class DialogConfig {

    private boolean dimBehind;

    private Drawable mBackgroundDrawable;

    private int y;

    private boolean focusable;

    public boolean isDimBehind() {
        return dimBehind;
    }

    public Drawable getBackground() {
        return mBackgroundDrawable;
    }

    public int getY() {
        return y;
    }

    public boolean isFocusable() {
        return focusable;
    }

    /**
     * Each setter returns this, so calls chain, for example new
     * DialogConfig().setDimBehind(true).setFocusable(true).
     */
    public DialogConfig setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    public DialogConfig setDimBehind(boolean dimBehind) {
        this.dimBehind = dimBehind;
        return this;
    }

    public DialogConfig setBackground(Drawable background) {
        mBackgroundDrawable = background;
        return this;
    }
}
