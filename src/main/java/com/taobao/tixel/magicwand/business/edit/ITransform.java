package com.taobao.tixel.magicwand.business.edit;

/**
 * A clip that carries a TransformInfo (position, anchor, scale) on the preview.
 */
public interface ITransform {
    TransformInfo getTransformInfo();
}
