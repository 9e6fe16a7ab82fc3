/*
 * Effect configured with a non-null color matrix held in a float array.
 */
package com.taobao.tixel.api.camera.effect;

import androidx.annotation.NonNull;

public interface TransformEffect extends Effect2 {

    void setColorMatrix(@NonNull float[] mat);

}
