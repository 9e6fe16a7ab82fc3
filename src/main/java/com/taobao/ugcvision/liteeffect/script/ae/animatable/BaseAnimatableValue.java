/*
 * Shared keyframe storage for single-valued properties, with a static check and a printable form
 * of the keyframes.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import com.taobao.ugcvision.liteeffect.script.ae.Keyframe2;

import java.util.Arrays;
import java.util.List;

/**
 * AE脚本中animatable的具体实现
 * supply for rotation opacity scale
 */
public abstract class BaseAnimatableValue<V, O> implements AnimatableValue<V, O> {
    /**
     * Package-private and not assigned here; every method expects it to be non-null.
     */
    List<Keyframe2<V>> keyframes;

    @Override
    public boolean isStatic() {
        // Static when there are no keyframes, or exactly one keyframe and it is a hold.
        return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).isHold());
    }

    @Override
    public List<Keyframe2<V>> getKeyframes() {
        return keyframes;
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        // An empty keyframe list prints as an empty string.
        if (!keyframes.isEmpty()) {
            output.append("values=");
            output.append(Arrays.toString(keyframes.toArray()));
        }
        return output.toString();
    }

}
