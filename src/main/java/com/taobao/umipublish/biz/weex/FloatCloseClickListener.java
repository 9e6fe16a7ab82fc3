/*
 * Handles a tap on the floating page's back button by calling onClose on every registered
 * FloatEventListener, in the order they were added, and then dismissing the dialog fragment.
 */
package com.taobao.umipublish.biz.weex;

import android.view.View;

import java.util.Iterator;

class FloatCloseClickListener implements View.OnClickListener {

    final FloatWeexFragment fragment;

    FloatCloseClickListener(FloatWeexFragment floatWeexFragment) {
        this.fragment = floatWeexFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.listeners != null) {
            Iterator<FloatWeexFragment.FloatEventListener> it = this.fragment.listeners.iterator();
            while (it.hasNext()) {
                FloatWeexFragment.FloatEventListener next = it.next();
                next.onClose();
            }
        }
        // Allowing state loss lets the close go through even after the host activity has saved its
        // state, where a plain dismiss would throw.
        this.fragment.dismissAllowingStateLoss();
    }
}
