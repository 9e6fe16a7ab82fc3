/*
 * Specializes BaseAnimatableValue with Float for both of its type parameters.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

public class AnimatableFloatValue extends BaseAnimatableValue<Float, Float> {
}
