/*
 * Paster track placed from a source URI, with an optional position, a scale and a Z rotation set
 * with flags.
 */
package com.taobao.tixel.dom.v1;

import android.graphics.Point;

import androidx.annotation.Nullable;

public interface PasterTrack extends Track {
    String getSourceUri();

    @Nullable
    Point getPosition();

    float getScale();

    float getRotationZValue();

    void setSourceUri(String uri);

    void setPosition(Point position);

    void setScale(float scale);

    void setRotationZ(float z, int flags);
}
