/*
 * Finds an effect by the type requested, or returns null.
 */
package com.taobao.tixel.api.camera.effect;

import androidx.annotation.Nullable;

public interface EffectLookup {
    @Nullable
    <T extends Effect2> T getEffect(Class<T> clazz);
}
