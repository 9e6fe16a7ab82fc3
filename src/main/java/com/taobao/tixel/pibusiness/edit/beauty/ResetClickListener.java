/*
 * Forwards a click on the reset control to the container's presenter. The presenter is looked up
 * on each click rather than captured, so the click follows whatever presenter the container holds.
 */
package com.taobao.tixel.pibusiness.edit.beauty;

import android.content.Context;
import android.view.View;

import kotlin.Metadata;

@Metadata
final class ResetClickListener implements View.OnClickListener {
    final BeautyContainerView container;
    final Context context;

    ResetClickListener(BeautyContainerView container, Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public final void onClick(View it) {
        this.container.getPresenter().onReset();
    }
}
