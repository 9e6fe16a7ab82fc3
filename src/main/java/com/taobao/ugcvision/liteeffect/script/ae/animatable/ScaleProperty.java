/*
 * Scale property whose keyframes carry ScaleXY values; nothing is added to the base.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import com.taobao.ugcvision.liteeffect.script.ae.ScaleXY;

@SuppressWarnings("unused")
public class ScaleProperty extends BaseAnimatableValue<ScaleXY, ScaleXY> {
}
