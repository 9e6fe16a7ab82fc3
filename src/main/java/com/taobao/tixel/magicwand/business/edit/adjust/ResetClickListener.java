/*
 * Turns a click into an onReset call on the container's presenter, and does nothing when no
 * presenter is set.
 */
package com.taobao.tixel.magicwand.business.edit.adjust;

import android.content.Context;
import android.view.View;

final class ResetClickListener implements View.OnClickListener {

    final AdjustContainerView container;

    final Context context;

    ResetClickListener(AdjustContainerView container, Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        AdjustCallbacks.Listener presenter = this.container.getPresenter();
        if (presenter != null) {
            presenter.onReset();
        }
    }
}
