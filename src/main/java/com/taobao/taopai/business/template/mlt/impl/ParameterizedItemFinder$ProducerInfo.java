package com.taobao.taopai.business.template.mlt.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;

import java.util.ArrayList;

/**
 * Per-producer walk state. Offsets and durations are in frames of the document frame rate.
 */
public class ParameterizedItemFinder$ProducerInfo {
    public static transient volatile IpChange $ipChange;
    public ArrayList<MLTAnimationFilterElement> animations;
    public float animationOffset;
    public float duration;
    public float inOffset;
    public ParameterizedItemFinder$ProducerInfo parent;
    public MLTProducer self;

    public ParameterizedItemFinder$ProducerInfo() {
    }

    /**
     * The frame where this producer ends and the next playlist entry starts. In offset 25 with
     * duration 50 gives 75.
     */
    public float getOutOffset() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("73e565c2", new Object[]{this})).floatValue();
        }
        return this.inOffset + this.duration;
    }
}
