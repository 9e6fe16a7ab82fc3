/*
 * Opacity property whose keyframes carry Integer values; all behaviour comes from the base.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

@SuppressWarnings("unused")
public class OpacityProperty extends BaseAnimatableValue<Integer, Integer> {
}
