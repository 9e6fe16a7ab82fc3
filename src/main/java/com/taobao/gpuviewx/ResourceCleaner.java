/*
 * Runs one static cleanup step: ShaderProgram.clean first, then TextureUnit.resetIndices.
 */
package com.taobao.gpuviewx;

import com.taobao.gpuviewx.render.binding.ShaderProgram;
import com.taobao.gpuviewx.render.texture.TextureUnit;

public class ResourceCleaner {
    public static void clean() {
        ShaderProgram.clean();
        TextureUnit.resetIndices();
    }
}
