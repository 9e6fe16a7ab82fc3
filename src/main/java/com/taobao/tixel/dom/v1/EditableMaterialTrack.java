/*
 * Declares the state of a material that can be edited on the canvas: path (settable from a File or
 * a String), mask, position, scale, rotation, size, follow anchor and an edit flag. The getters
 * return arrays, while the matching setters take separate values.
 */
package com.taobao.tixel.dom.v1;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * A material the user can move, scale and rotate on the canvas.
 */
public interface EditableMaterialTrack extends Track {

    float[] getFollowAnchor();

    String getMask();

    String getPath();

    float[] getPosition();

    float getRotation();

    float[] getScale();

    int[] getSize();

    boolean isEditState();

    void setFollowAnchor(float x, float y);

    void setIsEdit(boolean isEdit);

    void setMask(String mask);

    void setPath(@Nullable File path);

    void setPath(@Nullable String path);

    void setPosition(float x, float y);

    void setRotatio(float rotatio);

    void setScale(float x, float y);

    void setSize(int w, int h);
}
