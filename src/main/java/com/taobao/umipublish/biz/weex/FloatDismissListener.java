/*
 * Runs when the floating dialog goes away. It first restores the host activity's action bar if the
 * fragment hid it, then calls onDismiss on every registered FloatEventListener in the order they
 * were added.
 */
package com.taobao.umipublish.biz.weex;

import android.content.DialogInterface;

import java.util.Iterator;

class FloatDismissListener implements DialogInterface.OnDismissListener {

    final FloatWeexFragment fragment;

    FloatDismissListener(FloatWeexFragment floatWeexFragment) {
        this.fragment = floatWeexFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // hideBar holds the choice made in onViewCreated, so the bar is shown again only if it was
        // hidden there.
        if (this.fragment.hideBar) {
            this.fragment.showActionBar();
        }
        if (this.fragment.listeners != null) {
            Iterator<FloatWeexFragment.FloatEventListener> it = this.fragment.listeners.iterator();
            while (it.hasNext()) {
                FloatWeexFragment.FloatEventListener next = it.next();
                next.onDismiss();
            }
        }
    }
}
