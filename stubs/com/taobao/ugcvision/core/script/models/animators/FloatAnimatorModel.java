// Stand-in for the lite effect script engine's models: an animation of a float property.
package com.taobao.ugcvision.core.script.models.animators;

public class FloatAnimatorModel extends BaseAnimatorModel<Float> {
}
