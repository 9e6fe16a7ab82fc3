/*
 * Holds one voice option: a background image resource, hint text, the tone passed to synthesis,
 * and a selection flag.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

public class EditorTTSBean {
    int bgImgResId;
    String hintText;
    String tone;
    boolean isSelect;

    /**
     * isSelect is not set here, so every new option starts unselected.
     */
    EditorTTSBean(int bgImgResId, String hintStr, String tone) {
        this.bgImgResId = bgImgResId;
        this.hintText = hintStr;
        this.tone = tone;
    }
}
