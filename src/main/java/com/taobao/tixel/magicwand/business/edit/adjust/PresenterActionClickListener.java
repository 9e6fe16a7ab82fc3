/*
 * Turns a click into an onApply call on the container's presenter; nothing happens when the
 * container has no presenter.
 */
package com.taobao.tixel.magicwand.business.edit.adjust;

import android.content.Context;
import android.view.View;

final class PresenterActionClickListener implements View.OnClickListener {

    final AdjustContainerView container;

    final Context context;

    PresenterActionClickListener(AdjustContainerView container, Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        AdjustCallbacks.Listener presenter = this.container.getPresenter();
        if (presenter != null) {
            presenter.onApply();
        }
    }
}
