/*
 * Runnable that, when run, adds the given mask view to the mask's frame layout, stretched to fill
 * it.
 */
package com.alibaba.aliweex.adapter.component;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.aliweex.adapter.view.WXMaskView;

class AddMaskViewTask implements Runnable {

    final WXMask mask;

    final WXMaskView maskView;

    AddMaskViewTask(WXMask mask, WXMaskView maskView) {
        this.mask = mask;
        this.maskView = maskView;
    }


    @Override
    public void run() {
        // MATCH_PARENT in both directions makes the mask view cover the whole frame layout; the
        // add happens only when run, not when the task is built.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // add the mask view to the frame layout
        mask.mFrameLayout.addView(maskView, params);
    }
}
