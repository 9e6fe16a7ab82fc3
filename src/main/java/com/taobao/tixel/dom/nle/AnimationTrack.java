package com.taobao.tixel.dom.nle;

import com.taobao.tixel.dom.v1.DrawingTrack;

/**
 * A drawing track played from an animation source with numbered parameters.
 */
public interface AnimationTrack extends DrawingTrack {

    Object getParameter(int index);

    String getSourceUri();

    void setParameter(int index, Object value);

    void setParameterCount(int count);

    void setSourceUri(String sourceUri);
}
