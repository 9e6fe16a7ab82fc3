package com.taobao.taopai.stage;

import androidx.annotation.Nullable;

import com.taobao.tixel.dom.nle.impl.DefaultFaceShaperTrack;

/**
 * The face shaping settings of the picture, from the project's face shaper track.
 */
public class FaceShaperElement extends JElement {
    public boolean enabled;
    public float[] shapeData;

    public void setShapeData(@Nullable DefaultFaceShaperTrack track) {
        if (track == null) {
            // Disabling keeps the last values.
            enabled = false;
        } else {
            enabled = true;
            shapeData = track.getParameterSet();
        }
    }
}
