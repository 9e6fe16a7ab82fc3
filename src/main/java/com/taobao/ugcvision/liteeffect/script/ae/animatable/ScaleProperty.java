package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import com.taobao.ugcvision.liteeffect.script.ae.Scale;

/**
 * Scale keyframes; the static rule comes from BaseAnimatableValue.
 */
@SuppressWarnings("unused")
public class ScaleProperty extends BaseAnimatableValue<Scale, Scale> {
}
