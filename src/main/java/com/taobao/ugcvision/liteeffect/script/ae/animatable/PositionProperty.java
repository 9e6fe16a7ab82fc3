package com.taobao.ugcvision.liteeffect.script.ae.animatable;

/**
 * A layer's position keyframes: one point per keyframe, or split into x and y
 * ({@link SplitPositionProperty}).
 */
public interface PositionProperty<K, A> extends AnimatableValue<K, A> {
}
