/*
 * Runnable posted to the Weex bridge that sends the mask's mHeight as the style height of the mask
 * component, found by instance id and ref.
 */
package com.alibaba.aliweex.adapter.component;

import com.taobao.weex.bridge.WXBridgeManager;

class StyleHeightUpdater implements Runnable {

    final MaskLayoutListener layoutListener;

    StyleHeightUpdater(MaskLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }


    @Override
    public void run() {
        // mHeight is read when this runs, not when it is posted, so the latest measured value is
        // sent.
        WXBridgeManager.getInstance().setStyleHeight(layoutListener.mask.getInstanceId(), layoutListener.mask.getRef(), layoutListener.mask.mHeight);
    }
}
