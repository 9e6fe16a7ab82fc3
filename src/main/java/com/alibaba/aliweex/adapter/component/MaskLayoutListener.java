/*
 * On each global layout, reads the visible display frame of the mask's frame layout. For a
 * full-screen mask whose visible bottom edge has moved, it stores the new bottom as the mask
 * height and posts a StyleHeightUpdater to the Weex bridge. The bridge then pushes that height to
 * the component's style.
 */
package com.alibaba.aliweex.adapter.component;

import android.graphics.Rect;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.alibaba.aliweex.adapter.view.WXMaskView;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.utils.WXLogUtils;

class MaskLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final WXMask mask;

    final WXMaskView maskView;

    MaskLayoutListener(WXMask mask, WXMaskView maskView) {
        this.mask = mask;
        this.maskView = maskView;
    }

    @Override
    public void onGlobalLayout() {
        // On API level 21 and below the listener does nothing at all.
        if(Build.VERSION.SDK_INT <= 21) {
            return;
        }
        if (mask.mFrameLayout != null && mask.mWindowManager != null && maskView != null) {
            Rect outRect = new Rect();
            mask.mFrameLayout.getWindowVisibleDisplayFrame(outRect);
            // 不全屏直接返回
            if (!mask.isFullScreen()) {
                WXLogUtils.w("Mask", "Mask is not fullscreen");
                return;
            }
            // Only a change posts an update: a bottom going from 1920 to 1200 sets mHeight to 1200
            // and posts once, and later layouts at 1200 post nothing.
            if (outRect.bottom != mask.mHeight) {
                mask.mHeight = outRect.bottom;
                WXBridgeManager.getInstance().post(new StyleHeightUpdater(this));
            }
        }
    }
}
