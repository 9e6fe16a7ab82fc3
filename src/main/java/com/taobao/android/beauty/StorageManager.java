package com.taobao.android.beauty;

import com.taobao.android.image.filter.GlFilter;

/**
 * The first pass of the beauty chain: copies the camera input into a texture of its own, which the
 * later passes read next to their blurred copies.
 */
public class StorageManager extends GlFilter {
    private static final String VERTEX = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 positionMatrix;\nvarying vec2 textureCoordinate;\n"
            + "void main() {\n    gl_Position = positionMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    private static final String FRAGMENT = "precision mediump float;\nvarying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    public StorageManager() {
        super(VERTEX, FRAGMENT);
    }
}
