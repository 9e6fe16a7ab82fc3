/*
 * Specializes BaseAnimatableValue with Integer for both of its type parameters.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

public class AnimatableIntegerValue extends BaseAnimatableValue<Integer, Integer> {
}
