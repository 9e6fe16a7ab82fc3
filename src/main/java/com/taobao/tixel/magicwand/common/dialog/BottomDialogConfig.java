/*
 * Holds the vertical offset and background that BaseBottomDialog.show applies; setBackground
 * returns this so calls chain.
 */
package com.taobao.tixel.magicwand.common.dialog;

import android.graphics.drawable.Drawable;

public class BottomDialogConfig {
    private int y;
    private Drawable mBackgroundDrawable;

    public int getY() {
        return y;
    }

    public BottomDialogConfig setBackground(Drawable drawable) {
        this.mBackgroundDrawable = drawable;
        return this;
    }

    public Drawable getBackground() {
        return mBackgroundDrawable;
    }
}
