/*
 * Notifications the editor sends when a subtitle's style, colour, font or text changes, and when
 * playback starts or stops.
 */
package com.taobao.tixel.magicwand.business.edit;

/**
 * callback
 */
public interface EditorCallback {
    void onStyleChanged(String styleName);

    void onColorChanged(String color);

    void onFontChanged(String unzipPath);

    boolean onTextChanged(String strings, int alignmentLeft);

    void onPlaybackStarted();

    void onPlaybackStopped();
}
