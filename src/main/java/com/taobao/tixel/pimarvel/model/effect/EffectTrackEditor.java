/*
 * Editor for effect tracks that adds no behavior of its own; all editing comes from BaseClipTrack,
 * typed to EffectTrack and EffectClip.
 */
package com.taobao.tixel.pimarvel.model.effect;

import com.taobao.tixel.pimarvel.clip.ClipEditStrategy;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.track.BaseClipTrack;

public class EffectTrackEditor extends BaseClipTrack<EffectTrack, EffectClip> {
    public EffectTrackEditor(EditorModelHolder editorStrategy, EffectTrack data, ClipEditStrategy strategy) {
        super(editorStrategy, data, strategy);
    }
}
