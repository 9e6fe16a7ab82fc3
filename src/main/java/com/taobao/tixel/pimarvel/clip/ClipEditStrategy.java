/*
 * Callbacks for a clip trimmed at its head or tail, or stretched by delta, letting an
 * implementation rearrange the rest of the track.
 */
package com.taobao.tixel.pimarvel.clip;

import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo;
import com.taobao.tixel.pimarvel.model.base.ClipModel;

/***
 *  A interface provides APIs for clip's edit actions.
 */
public interface ClipEditStrategy {
    void onTrimHead(BaseTrackInfo track, ClipModel clip);

    void onStretch(BaseTrackInfo track, ClipModel clip, long delta);

    void onTrimTail(BaseTrackInfo track, ClipModel clip);
}
