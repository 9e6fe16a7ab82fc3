// Stand-in for the lite effect script engine's models: makes the animator model for a value type.
package com.taobao.ugcvision.core.script.models.animators;

public final class AnimatorModelFactory {
    private AnimatorModelFactory() {
    }

    /** "int" gives an int animator; every other type a float one. */
    public static BaseAnimatorModel create(String valueType) {
        BaseAnimatorModel model = "int".equals(valueType) ? new IntegerAnimatorModel() : new FloatAnimatorModel();
        model.valueType = valueType;
        return model;
    }
}
