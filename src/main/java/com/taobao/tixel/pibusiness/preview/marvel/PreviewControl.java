/*
 * Actions a preview raises: toggle playback, or seek to a float position.
 */
package com.taobao.tixel.pibusiness.preview.marvel;

import kotlin.Metadata;

@Metadata
public interface PreviewControl {
    void togglePlay();

    void seekTo(float f);
}
