package com.taobao.taopai.beautysdk;

import java.io.Serializable;

/**
 * The face shaper's settings: one value per shaping parameter, and whether shaping is on.
 */
public class ShapeData implements Serializable {
    public boolean isEnabled;
    private float[] parameterSet;

    public float[] getParameterSet() {
        return parameterSet;
    }

    public void setParameterSet(float[] parameterSet) {
        this.parameterSet = parameterSet;
    }
}
