/*
 * Click listener that runs the stored action on each click; neither the clicked view nor the
 * stored TNodeView is consulted.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.view.View;

class RunnableClickListener implements View.OnClickListener {
    final TNodeView view;
    final Runnable action;

    RunnableClickListener(final TNodeView view, final Runnable action) {
        this.view = view;
        this.action = action;
    }

    public void onClick(View v) {
        action.run();
    }
}
