/*
 * Wraps a PopupWindow's scroll listener so the original runs only while the window's anchor is
 * still present. On each scroll it reads the anchor through the reflected Field it was given,
 * which holds a WeakReference to the anchor view. It forwards to the wrapped listener only when
 * both that reference and its target are non-null.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class PopupScrollListenerWrapper implements ViewTreeObserver.OnScrollChangedListener {
    final Field anchorField;
    final ViewTreeObserver.OnScrollChangedListener listener;
    final PopupWindow window;
    final ActionSheetPopup popup;

    PopupScrollListenerWrapper(ActionSheetPopup popup, Field field, PopupWindow window, ViewTreeObserver.OnScrollChangedListener listener) {
        this.popup = popup;
        this.anchorField = field;
        this.window = window;
        this.listener = listener;
    }

    @Override
    public void onScrollChanged() {
        try {
            final WeakReference weakReference = (WeakReference) this.anchorField.get(this.window);
            if (weakReference != null && weakReference.get() != null) {
                this.listener.onScrollChanged();
            }
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
    }
}
