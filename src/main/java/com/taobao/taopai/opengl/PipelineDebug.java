/*
 * Logs a pipeline's uniform values from a binding, for debugging. doDebugUniformData walks the
 * flat five-int uniform descriptors and resolves each entry's float buffer and byte base from its
 * block. It passes GL_FLOAT_MAT4 entries to doDebugMatrix, which prints each matrix row by row;
 * entries of other types get only the header line.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.tixel.log.Logger;

import java.nio.FloatBuffer;

public class PipelineDebug {
    private static final String TAG = "OpenGL-Debug";

    static void doDebugMatrix(FloatBuffer source, int start, int count)
    {
        // Each mat4 spans 16 floats, and the elements of one row lie 4 apart, as in column-major
        // storage. For a matrix at start 0, row 1 reads indices 1, 5, 9 and 13.
        for (int index = 0; index < count; index++) {
            Logger.fv(TAG, "mat4 %d of %d", index, count);
            final int base = index * 16 + start;
            for (int row = 0; row < 4; row++) {
                final int current = base + row;
                final float v0 = source.get(current + 0);
                final float v1 = source.get(current + 4);
                final float v2 = source.get(current + 8);
                final float v3 = source.get(current + 12);
                Logger.fv(TAG, "%.2f %.2f %.2f %.2f", v0, v1, v2, v3);
            }
        }
    }

    public static void doDebugUniformData(Pipeline pipeline, PipelineBinding binding, String tag)
    {
        final int[] uniformLayout = pipeline.uniformDescriptorList;
        for (int index = 0; index < uniformLayout.length; index += 5) {
            final int blockIndex = uniformLayout[index + 1];
            // Slot 3 of the descriptor is used here as the number of matrices to print.
            final int count = uniformLayout[index + 3];
            final int type = uniformLayout[index + 2];
            final int offset = uniformLayout[index + 4];
            final FloatBuffer f32 = binding.uniformBufferF[blockIndex];
            final int base = binding.uniformBufferOffset[blockIndex];
            // Base and offset are byte counts, and dividing by 4 gives a float index: base 64 plus
            // offset 128 is 192 bytes, so index 48.
            final int position = (base + offset) / 4;
            Logger.fv(TAG, "%s: block=%d base=%d offset=%d index=%d count=%d", tag, blockIndex, base, offset, position, count);
            switch (type) {
                case GLES20.GL_FLOAT_MAT4:
                    doDebugMatrix(f32, position, count);
                    break;
            }
        }
    }
}
