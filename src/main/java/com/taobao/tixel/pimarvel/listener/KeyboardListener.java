/*
 * Callbacks for text-editing sessions, outside clicks, focus changes and keyboard visibility with
 * the edit area's offset.
 */
package com.taobao.tixel.pimarvel.listener;

public interface KeyboardListener {

    void onEditStart();

    void onEditFinish();

    void onClickOutside();

    void onKeyboardStateChanged(boolean keyboardShown, int editAreaOffset);

    void onFocusChanged(boolean hasFocus);
}
