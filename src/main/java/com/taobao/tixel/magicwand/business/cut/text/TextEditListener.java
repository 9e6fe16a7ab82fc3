/*
 * Callbacks from the text editor: save a segment's text and audio, and report when the editor
 * opens and closes.
 */
package com.taobao.tixel.magicwand.business.cut.text;

public interface TextEditListener {

    void save(int mPos, String text, String audioPath, long audioDuration);

    void onClosed();

    void onShown();

}
