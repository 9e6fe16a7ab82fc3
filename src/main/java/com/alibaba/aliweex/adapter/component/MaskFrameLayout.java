/*
 * Frame layout that hosts the mask and takes over the back key, removing the mask's layout from
 * the window manager; every other key event passes on normally.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

class MaskFrameLayout extends FrameLayout {

    final WXMask mask;

    MaskFrameLayout(WXMask mask, Context context) {
        super(context);
        this.mask = mask;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The attached flag keeps the window manager from being asked to remove a layout it
            // does not hold.
            if(mask.mWindowManager != null && mask.mFrameLayout!= null && mask.mMaskViewIsAttached) {
                mask.mWindowManager.removeViewImmediate(mask.mFrameLayout);
            }
            // The press is consumed even when nothing was removed; only ACTION_DOWN is matched, so
            // the ACTION_UP of the same press goes to super.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
