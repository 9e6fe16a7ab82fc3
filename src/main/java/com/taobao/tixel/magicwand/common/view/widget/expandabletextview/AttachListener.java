package com.taobao.tixel.magicwand.common.view.widget.expandabletextview;

import android.view.View;

/**
 * Runs the one-time setup of the view the first time it is attached.*/
class AttachListener implements View.OnAttachStateChangeListener {
    final ExpandableTextView textView;

    AttachListener(ExpandableTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // hasAttached is set only after this check, so onFirstAttach runs on the first attach and
        // never again on later reattaches.
        if (!textView.hasAttached) {
            textView.onFirstAttach();
        }
        textView.hasAttached = true;
    }

    @Override
    public void onViewDetachedFromWindow(View view) {

    }
}
