/*
 * Callback that is handed the changed text as a single string.
 */
package com.taobao.tixel.magicwand.business.edit.word;

public interface TextChangeListener {
    void onTextChanged(String str);
}
