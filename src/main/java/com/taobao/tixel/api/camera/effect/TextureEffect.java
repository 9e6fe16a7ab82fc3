/*
 * Effect given an input texture by id and unit, an optional matrix, and a size.
 */
package com.taobao.tixel.api.camera.effect;

import androidx.annotation.Nullable;

public interface TextureEffect extends Effect2 {

    void setTexture(int texId, int texUnit, @Nullable float[] mat);
    // select input for texture

    void setSize(int width, int height);

}
