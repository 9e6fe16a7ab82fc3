/*
 * Click handler that answers the intro view's callback with false, mirroring
 * PositiveClickListener, which passes true.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import android.view.View;

@kotlin.Metadata
final class NegativeClickListener implements View.OnClickListener {
    final ShootCutIntroView introView;

    NegativeClickListener(ShootCutIntroView shootCutIntroView) {
        this.introView = shootCutIntroView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.introView.getCallback().invoke(false);
    }
}
