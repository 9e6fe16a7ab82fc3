package com.taobao.taopai.stage;

/**
 * What a compositor hands to its capture output: a texture, or the picture as YUV planes.
 */
public enum OutputDataType {
    TYPE_TEXTURE,
    TYPE_YUV
}
