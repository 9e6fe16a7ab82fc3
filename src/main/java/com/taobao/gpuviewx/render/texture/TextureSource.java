/*
 * Gives Texture2 the texture's size and GL target type.
 */
package com.taobao.gpuviewx.render.texture;

import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.core.Named;

public interface TextureSource extends Named {
    Size2<Integer> getSize();

    int getTargetType();
}
