package com.taobao.tixel.api.camera.effect;

/**
 * A marking interface
 */
public interface EffectTag {
}
