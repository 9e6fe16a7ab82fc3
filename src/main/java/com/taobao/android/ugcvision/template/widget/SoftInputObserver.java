package com.taobao.android.ugcvision.template.widget;

import android.view.View;

/**
 * Watches a full-screen root view for the soft keyboard (through SoftInputFullScreenWorkaround) and
 * tells one KeyboardWatcher.Listener when it shows and when it goes away.
 */
public class SoftInputObserver {
    private final SoftInputFullScreenWorkaround workaround;

    public SoftInputObserver(View rootView) {
        workaround = new SoftInputFullScreenWorkaround(rootView);
    }

    public void setCallback(final KeyboardWatcher.Listener callback) {
        workaround.listenSoftInput(new SoftInputFullScreenWorkaround.SoftInputListener() {
            @Override
            public void onSoftInputShow(int softInputHeight) {
                callback.onKeyboardShown(softInputHeight);
            }

            @Override
            public void onSoftInputHide() {
                callback.onDismiss();
            }
        });
    }
}
