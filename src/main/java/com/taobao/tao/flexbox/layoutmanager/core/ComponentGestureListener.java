/*
 * Translates gestures detected on a component's view into its click, long-click and double-click
 * handling. A double tap sends an "ondblclick" message and records its time, and single taps
 * confirmed shortly after that are suppressed.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class ComponentGestureListener extends GestureDetector.SimpleOnGestureListener {
    final Component component;
    final Object tag;

    ComponentGestureListener(Component component, Object tag) {
        this.component = component;
        this.tag = tag;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event keeps the gesture detector tracking the sequence so later tap
        // and long-press callbacks can fire.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (component.longClickListener != null) {
            component.longClickListener.onLongClick(component.view);
        }
        super.onLongPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (component.clickListener != null) {
            // Taps arriving within twice the system double-tap timeout after a double tap are
            // dropped; if the timeout were 300 ms, a tap 500 ms later is ignored and one 700 ms
            // later is delivered.
            if (System.currentTimeMillis() - component.doubleClickTimeStamp > ViewConfiguration.getDoubleTapTimeout() * 2) {
                component.clickListener.onClick(component.view);
            }
        }
        return component.clickListener != null;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The timestamp is set after sending, and it is the value the single-tap check reads.
        component.sendMessage(component.node, "ondblclick", component.constructEvent(tag), component.clickArgs(), null);
        component.doubleClickTimeStamp = System.currentTimeMillis();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Consuming the tap only when a click listener exists lets other handlers receive it
        // otherwise.
        return component.clickListener != null;
    }

}
