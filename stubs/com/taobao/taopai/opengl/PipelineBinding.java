// Stand-in for the GL layer (GL is a device here): the textures, samplers and uniform blocks bound to one pipeline.
package com.taobao.taopai.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PipelineBinding {
    public final Texture[] textureList;
    public final Sampler[] samplerList;
    public final FloatBuffer[] uniformBufferF;
    public final int[] uniformBufferOffset;

    public PipelineBinding(Pipeline pipeline) {
        int samplers = pipeline.samplerList != null ? pipeline.samplerList.length : 0;
        textureList = new Texture[samplers];
        samplerList = new Sampler[samplers];
        uniformBufferF = new FloatBuffer[pipeline.uniformBlockCount];
        uniformBufferOffset = new int[pipeline.uniformBlockCount];
    }

    public void setTexture(int index, Texture texture) {
        textureList[index] = texture;
    }

    public void setTextures(Texture[] textures, int baseIndex) {
        for (int i = 0; i < textures.length && baseIndex + i < textureList.length; i++) {
            textureList[baseIndex + i] = textures[i];
        }
    }

    public void setSamplers(Sampler sampler) {
        for (int i = 0; i < samplerList.length; i++) {
            samplerList[i] = sampler;
        }
    }

    public void setUniformBuffer(int blockIndex, ByteBuffer buffer) {
        uniformBufferF[blockIndex] = buffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
        uniformBufferOffset[blockIndex] = 0;
    }
}
