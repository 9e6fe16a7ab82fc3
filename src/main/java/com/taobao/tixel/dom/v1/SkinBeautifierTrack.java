package com.taobao.tixel.dom.v1;

/**
 * A set of numbered beauty parameters.
 */
public interface SkinBeautifierTrack extends Track {

    float getAttribute(int index);

    float[] getParameterSet();

    void setAttribute(int index, float value);

    void setParameterSet(float[] values);
}
