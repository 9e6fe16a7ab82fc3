package com.taobao.android.ugcvision.template.widget;

/**
 * Soft keyboard events of the template screens.
 */
public class KeyboardWatcher {

    public interface Listener {
        /** The keyboard came up; height is its height in pixels. */
        void onKeyboardShown(int height);

        /** The keyboard went away. */
        void onDismiss();
    }
}
