/*
 * Serializable document rooted at a track group, with a duration, a canvas size, optional metadata
 * and an optional view box.
 */
package com.taobao.tixel.dom.v1;

import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Metadata;

import java.io.Serializable;

public interface TixelDocument extends Document, Serializable {
    TrackGroup getDocumentElement();

    float getDuration();

    int getHeight();

    int getWidth();

    /**
     * Null means no view box is set, and CompositionUpdater then uses 0, 0, width, height.
     */
    @Nullable
    int[] getViewBox();

    Metadata<? extends TixelDocument> getMetadata();

    void setDuration(float duration);

    void setCanvasSize(int width, int height);

    void setViewBox(int x, int y, int width, int height);

    void setMetadata(Metadata<? extends TixelDocument> metadata);
}
