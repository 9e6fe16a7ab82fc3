/*
 * Click handler that answers the intro view's callback with true; the callback is fetched on each
 * click, so it must be set before any press.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import android.view.View;

@kotlin.Metadata
final class PositiveClickListener implements View.OnClickListener {
    final ShootCutIntroView introView;

    PositiveClickListener(ShootCutIntroView shootCutIntroView) {
        this.introView = shootCutIntroView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.introView.getCallback().invoke(true);
    }
}
