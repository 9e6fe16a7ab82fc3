/*
 * Performs one draw of four vertices as a triangle strip. It binds the pipeline's program, loads
 * uniforms from the PipelineBinding's float buffers, binds textures with their samplers and points
 * vertex attributes into arrayBuffer. The public setters post their changes to the command queue,
 * so binding state changes on the queue thread in order with enqueued draws. The do* methods issue
 * GL calls directly and belong on that thread.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.taopai.tracking.Trackers;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

public
class DrawPass {

    /**
     * Static, so across all passes in the process only the first null texture is reported.
     */
    private static boolean sNullTextureErrorReported = false;

    private final DefaultCommandQueue commandQueue;

    private final Pipeline pipeline;

    private final PipelineBinding pipelineBinding;

    /**
     * Stays null until the task posted by setArrayBuffer has run; a draw before then fails on
     * arrayBuffer.id.
     */
    protected ArrayBuffer arrayBuffer;

    public DrawPass(DefaultCommandQueue commandQueue, Pipeline pipeline) {
        this.commandQueue = commandQueue;
        this.pipeline = pipeline;
        pipelineBinding = new PipelineBinding(pipeline);
    }

    public static void doBindPipeline(Pipeline pipeline, PipelineBinding pipelineBinding, ArrayBuffer arrayBuffer) {
        GLES20.glUseProgram(pipeline.id);

        // each uniform descriptor: location, buffer index, type, size, offset
        int[] uniformInfo = pipeline.uniformDescriptorList;
        // Descriptors are flat groups of five ints, so the second uniform starts at i = 5.
        for (int i = 0; i < uniformInfo.length; i += 5) {
            int uniformLocation = uniformInfo[i + 0];
            int uniformBufferIndex = uniformInfo[i + 1];
            int uniformType = uniformInfo[i + 2];
            int uniformSize = uniformInfo[i + 3];
            int uniformOffset = uniformInfo[i + 4];

            final FloatBuffer uniformBufferF = pipelineBinding.uniformBufferF[uniformBufferIndex];
            // Offsets are in bytes and the position is in floats: a buffer offset of 64 plus a
            // uniform offset of 16 gives float position 20. Types not listed below are skipped
            // without any call.
            uniformBufferF.position((pipelineBinding.uniformBufferOffset[uniformBufferIndex] + uniformOffset) / 4);
            // all uniform variables are float(vector).
            switch (uniformType) {
                case GLES20.GL_FLOAT:
                    GLES20.glUniform1fv(uniformLocation, uniformSize, uniformBufferF);
                    break;
                case GLES20.GL_FLOAT_VEC2:
                    GLES20.glUniform2fv(uniformLocation, uniformSize, uniformBufferF);
                    break;
                case GLES20.GL_FLOAT_VEC3:
                    GLES20.glUniform3fv(uniformLocation, uniformSize, uniformBufferF);
                    break;
                case GLES20.GL_FLOAT_VEC4:
                    GLES20.glUniform4fv(uniformLocation, uniformSize, uniformBufferF);
                    break;
                case GLES20.GL_FLOAT_MAT2:
                    GLES20.glUniformMatrix2fv(uniformLocation, uniformSize, false, uniformBufferF);
                    break;
                case GLES20.GL_FLOAT_MAT3:
                    GLES20.glUniformMatrix3fv(uniformLocation, uniformSize, false, uniformBufferF);
                    break;
                case GLES20.GL_FLOAT_MAT4:
                    GLES20.glUniformMatrix4fv(uniformLocation, uniformSize, false, uniformBufferF);
                    break;
            }

        }

        int[][] samplerList = pipeline.samplerList;
        for (int i = 0; i < samplerList.length; i++) {
            int[] samplerDescriptor = samplerList[i];
            // textureUnit is a GL unit enum such as GL_TEXTURE0 + n, handed to glActiveTexture
            // unchanged; sampler entry i pairs with binding slot i.
            int textureUnit = samplerDescriptor[0];
            int textureTarget = samplerDescriptor[1];

            Texture texture = pipelineBinding.textureList[i];
            Sampler sampler = pipelineBinding.samplerList[i];

            GLES20.glActiveTexture(textureUnit);
            // A missing texture leaves whatever was bound on that unit before and is reported
            // through the tracker.
            if (null == texture) {
                sendNullTextureError(pipelineBinding.textureList);
            } else {
                GLES20.glBindTexture(textureTarget, texture.id);
                doUpdateSampler(textureTarget, texture, sampler);
            }
        }

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, arrayBuffer.id);
        int[][] attribList = pipeline.attribList;
        for (int[] attrib : attribList) {
            int location = attrib[0];
            int lane = attrib[1];
            int type = attrib[2];
            int stride = attrib[3];
            int offset = attrib[4];
            // Attribute offsets are byte offsets into the buffer bound just above, and lane is the
            // component count.
            GLES20.glEnableVertexAttribArray(location);
            //TODO: check location max
            GLES20.glVertexAttribPointer(location, lane, type, false, stride, offset);
        }
    }

    public static void doClear() {
        // Resets the shared GL state touched by doBindPipeline: buffer and framebuffer bindings,
        // the first 8 attribute arrays and 2D textures on the first 8 units.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        //TODO: out of GL_MAX_VERTEX_ATTRIBS range.
        for (int i = 0; i < 8; ++i) {
            GLES20.glDisableVertexAttribArray(i);
        }
        for (int i = 0; i < 8; ++i) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            //TODO: check texture target, maybe on GL_TEXTURE_2D
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Update current binded texture sampler parameters
     */
    public static void doUpdateSampler(int textureTarget, Texture texture, Sampler sampler) {
        // Caching is by identity: the same Sampler object is skipped even if its fields have
        // changed since it was applied.
        if (texture.sampler == sampler) {
            return;
        }

        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, sampler.minFilter);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, sampler.magFilter);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, sampler.wrapS);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, sampler.wrapT);
        texture.sampler = sampler;
    }

    public static void doUpdateSampler(Texture texture, Sampler sampler) {
        if (texture.sampler == sampler) {
            return;
        }

        // Binding is needed because glTexParameteri affects the texture bound on the active unit;
        // the earlier binding on that unit is replaced.
        GLES20.glBindTexture(texture.target, texture.id);
        doUpdateSampler(texture.target, texture, sampler);
    }

    private static void sendNullTextureError(Texture[] textureList) {
        // reported only once
        if (sNullTextureErrorReported) {
            return;
        }
        sNullTextureErrorReported = true;
        // The lambda defers building the string until the tracker asks for it.
        Trackers.TRACKER.sendMessage("NULL_TEXTURE", null, null,
            () -> Arrays.toString(textureList)
        );
    }

    public void doDraw(OutputSpec outputSpec) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputSpec.framebuffer);
        // The viewport comes from outputSpec and is not reset afterwards.
        GLES20.glViewport(outputSpec.viewportX, outputSpec.viewportY, outputSpec.viewportWidth, outputSpec.viewportHeight);

        doBindPipeline(pipeline, pipelineBinding, arrayBuffer);
        // Four vertices in a strip form one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void doDrawAndCommit(final OutputSpec outputSpec) {
        // Both queue calls check the thread, so this must run on the queue thread, as enqueue
        // arranges.
        commandQueue.setCurrentSurface(outputSpec.output);
        doDraw(outputSpec);
        commandQueue.commit(outputSpec.output);
    }

    public void doSetTexture(int index, Texture texture) {
        pipelineBinding.setTexture(index, texture);
    }

    public void enqueue(final OutputSpec outputSpec) {
        commandQueue.enqueue(
            () -> doDrawAndCommit(outputSpec)
        );
    }

    public void setArrayBuffer(ArrayBuffer arrayBuffer) {
        commandQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                // The assignment is deferred, so it applies to draws enqueued after this call and
                // not to those already pending.
                DrawPass.this.arrayBuffer = arrayBuffer;
            }
        });
    }

    public void setSamplers(Sampler sampler) {
        commandQueue.enqueue(
            () -> pipelineBinding.setSamplers(sampler)
        );
    }

    public void setTexture(int index, Texture texture) {
        commandQueue.enqueue(
            () -> doSetTexture(index, texture)
        );
    }

    public void setTextures(Texture[] textureList, int baseTextureIndex) {
        commandQueue.enqueue(
            () -> pipelineBinding.setTextures(textureList, baseTextureIndex)
        );
    }

    public void setUniformBuffer(ByteBuffer uniformBuffer) {
        // The buffer always goes into uniform buffer slot 0.
        commandQueue.enqueue(
            () -> pipelineBinding.setUniformBuffer(0, uniformBuffer)
        );
    }

}
