/*
 * Keeps a fixed set of 22 float face-shaping values, which can be read and written one at a time
 * by index or copied in as a block.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.FaceShaperTrack;

@JSONType(
    typeName = "face",
    serialzeFeatures = {
        SerializerFeature.WriteClassName,
    }
)
public class DefaultFaceShaperTrack
    extends AbstractTrack
    implements FaceShaperTrack
{
    private final float[] parameterSet = new float[22];

    @Override
    public float getAttribute(int index) {
        // Indices of 22 or more read as 0 instead of throwing, while a negative index still throws
        // ArrayIndexOutOfBoundsException.
        if (index >= this.parameterSet.length) {
            return 0;
        }
        return this.parameterSet[index];
    }

    // Returns the track's own array, so writes into it change the track.
    @Override
    public float[] getParameterSet() {
        return this.parameterSet;
    }

    @Override
    public void setAttribute(int index, float value) {
        if (index >= this.parameterSet.length) {
            return;
        }
        this.parameterSet[index] = value;
    }

    // Copies at most 22 values and leaves the rest untouched: 10 values overwrite slots 0 to 9 and
    // keep slots 10 to 21; null is ignored.
    @Override
    public void setParameterSet(float[] values) {
        if (null != values) {
            int count = Math.min(this.parameterSet.length, values.length);
            System.arraycopy(values, 0, this.parameterSet, 0, count);
        }
    }
}
