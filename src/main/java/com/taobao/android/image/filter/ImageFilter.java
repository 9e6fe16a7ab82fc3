/*
 * Contract for a drawing stage. It sets up and releases GL resources, receives the output size and
 * texture matrix, draws an input texture, and reports the texture holding its result.
 */
package com.taobao.android.image.filter;

import java.nio.FloatBuffer;

public interface ImageFilter {

    void init();

    void destroy();

    /**
     * 设置纹理矩阵
     */
    void setTextureMatrix(float[] matrix);

    /**
     * output宽高变化
     */
    void onOutputSizeChanged(int width, int height);

    /**
     * 主动绘制
     */
    void onDraw(int textureId, FloatBuffer vertexBuffer);

    /**
     * 获得真实的outputtextureid，如果主动绘制过了，返回true textureid
     */
    int getTextureId();

}
