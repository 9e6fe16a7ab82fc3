package com.taobao.tixel.pimarvel.model.effect;

import com.taobao.tixel.pimarvel.clip.ClipEditStrategy;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.track.BaseClipTrack;

/**
 * Adds no behaviour of its own; all editing of effect clips is inherited from BaseClipTrack.
 */
public class EffectTrackEditor2 extends BaseClipTrack<EffectTrack2, EffectClip> {
    public EffectTrackEditor2(EditorModelHolder editorStrategy, EffectTrack2 data, ClipEditStrategy strategy) {
        super(editorStrategy, data, strategy);
    }
}
