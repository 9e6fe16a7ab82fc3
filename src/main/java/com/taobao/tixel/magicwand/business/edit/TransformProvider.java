package com.taobao.tixel.magicwand.business.edit;

/**
 * Single-method source of a ClipTransform, supplied on demand to callers.
 */
public interface TransformProvider {
    ClipTransform getTransform();
}
