/*
 * Sets a solid rounded background in UiStyles.backgroundColor on a MarqueeView. It reads the
 * measured height, so before measurement that height is 0 and the corners come out square.
 */
package com.taobao.tixel.piuikit.widget;

import android.graphics.drawable.Drawable;

import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

final class MarqueeBackgroundRunnable implements Runnable {

    final MarqueeView marquee;

    MarqueeBackgroundRunnable(MarqueeView marqueeView) {
        this.marquee = marqueeView;
    }

    @Override
    public final void run() {
        // 圆角半径取高度的一半
        this.marquee.setBackground((Drawable) DrawableFactory.createSolidRoundedGradient(UiStyles.backgroundColor,
                marquee.getMeasuredHeight() / 2));
    }
}
