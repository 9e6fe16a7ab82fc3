/*
 * Visual track showing an image from a path. It keeps an optional original path, an orientation
 * and a crop rectangle, and its size and position setters take a flags int.
 */
package com.taobao.tixel.dom.v1;

import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.taobao.tixel.dom.nle.VisualTrack;

public interface ImageTrack extends VisualTrack {
    String getPath();

    @Nullable
    String getOriginalPath();

    int getOrientation();

    RectF getCropRect();

    void setPath(String path);

    void setOriginalPath(String path);

    void setWidth(float w, int flags);

    void setHeight(float h, int flags);

    void setPositionX(float x, int flags);

    void setPositionY(float y, int flags);

    void setPosition(float x, float y, int flags);

    void setOrientation(int orientation);

    void setCropRect(RectF cropRect);
}
