/*
 * Stores the edit state, file path, mask and 2D placement of an editable material track,
 * serialized under the type name editableMaterial. Rotation, scale, position, size and follow
 * anchor each start at -1 until their setters run. Paired values are kept as separate fields and
 * returned as new arrays, so changing a returned array does not alter the track.
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.EditableMaterialTrack;

import java.io.File;

@JSONType(
    typeName = "editableMaterial",
    serialzeFeatures = {
            SerializerFeature.WriteClassName,
    }
)
public class DefaultEditableMaterialTrack
    extends AbstractTrack
    implements EditableMaterialTrack {

    private boolean editState;
    private String path;
    private String mask;
    // This field is public, so it can also be read and written directly, without going through
    // getRotation and setRotatio.
    public float rotation = -1;
    private float scaleX = -1, scaleY = -1;
    private float positionX = -1, positionY = -1;
    private int width = -1, height = -1;
    private float followAnchorX = -1, followAnchorY = -1;

    @Override
    public float[] getFollowAnchor() {
        return new float[]{followAnchorX, followAnchorY};
    }

    @Override
    public String getMask() {
        return this.mask;
    }

    @Override
    @Nullable
    public String getPath() {
        return this.path;
    }

    @Override
    public float[] getPosition() {
        return new float[]{positionX, positionY};
    }

    @Override
    public float getRotation() {
        return this.rotation;
    }

    @Override
    public float[] getScale() {
        return new float[]{scaleX, scaleY};
    }

    @Override
    public int[] getSize() {
        return new int[]{width, height};
    }

    @Override
    public boolean isEditState() {
        return editState;
    }

    @Override
    public void setFollowAnchor(float x, float y) {
        followAnchorX = x;
        followAnchorY = y;
    }

    @Override
    public void setIsEdit(boolean isEdit) {
        editState = isEdit;
    }

    @Override
    public void setMask(String mask) {
        this.mask = mask;
    }

    // Keeps only the File's path string as given, not its absolute form; a null File clears the
    // stored path.
    @Override
    public void setPath(@Nullable File path) {
        this.path = (null != path) ? path.getPath() : null;
    }

    @Override
    public void setPath(@Nullable String path) {
        this.path = path;
    }

    // Each pair setter updates both coordinates together, and the matching getter returns them as
    // [x, y].
    @Override
    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    @Override
    public void setRotatio(@Nullable float rotatio) {
        this.rotation = rotatio;
    }

    @Override
    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    @Override
    public void setSize(int w, int h) {
        width = w;
        height = h;
    }
}
