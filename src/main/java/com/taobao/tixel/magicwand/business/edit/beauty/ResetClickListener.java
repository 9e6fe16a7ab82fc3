/*
 * Forwards a click on the beauty reset control to the container's presenter, which performs the
 * reset.
 */
package com.taobao.tixel.magicwand.business.edit.beauty;

import android.content.Context;
import android.view.View;


final class ResetClickListener implements View.OnClickListener {
    final Context context;
    final BeautyContainerView container;

    ResetClickListener(BeautyContainerView beautyContainerView, Context context) {
        this.container = beautyContainerView;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        this.container.getPresenter().onReset();
    }
}
