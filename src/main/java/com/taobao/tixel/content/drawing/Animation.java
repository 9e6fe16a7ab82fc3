/*
 * Holds one keyframed animation read from JSON: the property key it drives, arrays of key times
 * and values, and the timing function used between keys.
 */
package com.taobao.tixel.content.drawing;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.animation.LinearTimingFunction;
import com.taobao.tixel.dom.animation.TimingFunction;

import java.io.Serializable;

/**
 * Defines an animation mapped to a property of an element.
 */

public class Animation implements Serializable {
    @JSONField(name = "key")
    public @NonNull String key;
    @JSONField(name = "time")
    public @NonNull float[] time;
    @JSONField(name = "value")
    public @NonNull float[] value;

    /**
     * Defaults to linear timing, so an animation whose JSON has no "type" entry still has a timing
     * function.
     */
    private TimingFunction timingFunction = LinearTimingFunction.LINEAR;

    @NonNull
    public TimingFunction getTimingFunction() {
        return timingFunction;
    }

    @JSONField(name = "type")
    public void setTimingFunction(@NonNull TimingFunction newTimingFunction) {
        this.timingFunction = newTimingFunction;
    }
}
