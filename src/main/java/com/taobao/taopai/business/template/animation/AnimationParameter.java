package com.taobao.taopai.business.template.animation;

/**
 * One user-settable parameter of an animation template: its key, value type, default value and
 * display name.
 */
public class AnimationParameter {

    public enum Type {
        String;

        /**
         * Turns a stored or user-given value into this type; null stays null.
         */
        public Object parseValue(Object value) {
            return value == null ? null : value.toString();
        }
    }

    public final String key;
    public final Type type;
    public final Object defaultValue;
    public final String name;

    public AnimationParameter(String key, Type type, Object defaultValue, String name) {
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
        this.name = name;
    }
}
