/*
 * Click listener that forwards a tap to the MarqueeView callback's onCloseClick. When no callback
 * is set, the click is ignored.
 */
package com.taobao.tixel.piuikit.widget;

import android.view.View;

final class MarqueeFirstClickListener implements View.OnClickListener {

    final MarqueeView marquee;

    MarqueeFirstClickListener(MarqueeView marqueeView) {
        this.marquee = marqueeView;
    }

    @Override
    public final void onClick(View view) {
        MarqueeView.MarqueeCallback mCallback = this.marquee.getMCallback();
        if (mCallback != null) {
            mCallback.onCloseClick();
        }

    }
}
