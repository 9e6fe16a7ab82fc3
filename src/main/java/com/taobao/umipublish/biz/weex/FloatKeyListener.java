/*
 * Watches key events on the floating dialog and, when the back key goes down, calls onClose on
 * every registered FloatEventListener. It never consumes the event.
 */
package com.taobao.umipublish.biz.weex;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.Iterator;

class FloatKeyListener implements DialogInterface.OnKeyListener {

    final FloatWeexFragment fragment;

    FloatKeyListener(FloatWeexFragment floatWeexFragment) {
        this.fragment = floatWeexFragment;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // back key pressed down
        if (i == 4 && keyEvent.getAction() == 0 && this.fragment.listeners != null) {
            Iterator<FloatWeexFragment.FloatEventListener> it = this.fragment.listeners.iterator();
            while (it.hasNext()) {
                FloatWeexFragment.FloatEventListener next = it.next();
                next.onClose();
            }
        }
        // Returning false leaves the event unconsumed, so the dialog's own back handling still
        // runs after the listeners.
        return false;
    }
}
