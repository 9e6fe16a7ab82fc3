package com.taobao.gpuviewx.support.layermode;

/**
 * How a child of {@link GPULayerModeFrameLayout} is blended onto the layers below it.
 */
public enum LayerMode {
    Normal,
    Addition,
    Lighten,
    Screen,
    Dodge,
    ColorDodge,
    DarkenOnly,
    Multiply,
    ColorBurn,
    Overlay,
    HardLight,
    SoftLight,
    Difference
}
