/*
 * Tracks whether the mask view is in a window: each attach or detach fires the mask's visibility
 * event with true or false, then stores that state.
 */
package com.alibaba.aliweex.adapter.component;

import android.view.View;

class MaskAttachListener implements View.OnAttachStateChangeListener {

    final WXMask mask;

    MaskAttachListener(WXMask mask) {
        this.mask = mask;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        mask.fireVisibleChangedEvent(true);
        // MaskFrameLayout reads this flag before removing the layout on a back press.
        mask.mMaskViewIsAttached = true;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        mask.fireVisibleChangedEvent(false);
        mask.mMaskViewIsAttached = false;
    }
}
