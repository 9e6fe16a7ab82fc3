// Stand-in for the lite effect script engine's models: an animation of an int property.
package com.taobao.ugcvision.core.script.models.animators;

public class IntegerAnimatorModel extends BaseAnimatorModel<Integer> {
}
