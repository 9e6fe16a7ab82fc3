package com.taobao.gpuviewx.support;

/**
 * How a matte view group combines its base view with the overlay view (see MatteShader).
 */
public enum BlendMode {
    NORMAL,
    MATTE_DST_IN,
    MATTE_DST_OUT
}
