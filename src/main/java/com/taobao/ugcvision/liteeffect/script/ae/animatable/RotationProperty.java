/*
 * Rotation property with Float keyframes; SplitPositionProperty also uses it for each axis.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

@SuppressWarnings("unused")
public class RotationProperty extends BaseAnimatableValue<Float, Float> {
}
