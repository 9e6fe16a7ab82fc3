/*
 * Adapts a Runnable to a View click listener: each click runs the wrapped action, and a null
 * action makes clicks do nothing.
 */
package com.taobao.tixel.pibusiness.common.tnode;

import android.view.View;

final class RunnableClickListener implements View.OnClickListener {
    RunnableClickListener(Runnable runnable) {
        this.clickAction = runnable;
    }

    final Runnable clickAction;

    @Override
    public final void onClick(final View view) {
        Runnable runnable = this.clickAction;
        if (runnable != null) {
            runnable.run();
        }
    }
}
