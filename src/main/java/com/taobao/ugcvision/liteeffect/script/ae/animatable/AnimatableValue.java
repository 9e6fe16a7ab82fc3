/*
 * Contract for an animated property: its list of keyframes, and whether it never changes over
 * time.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import com.taobao.ugcvision.liteeffect.script.ae.Keyframe2;

import java.util.List;

public interface AnimatableValue<K, A> {
    boolean isStatic();

    List<Keyframe2<K>> getKeyframes();

}
