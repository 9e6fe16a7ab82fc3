/*
 * Receives the text editor's result and its show and hide events.
 */
package com.taobao.tixel.magicwand.business.cut.textedit;

public interface TextEditCallback {
    void onTextChanged(int pos, String text, String audioFile, long duration);

    void onTextEditShow();

    void onTextEditHide();

}
