/*
 * Observer that writes the blur uniforms into a shader program: the texel size of the group's
 * scaled targets and its current blur level.
 */
package com.taobao.gpuviewx.support.gaussian;

import android.opengl.GLES20;

import com.taobao.gpuviewx.callback.Observer;
import com.taobao.gpuviewx.render.binding.ExtendedProgramSource;
import com.taobao.gpuviewx.render.binding.ShaderProgram;

class BlurUniformBinder implements Observer<ShaderProgram> {
    final GaussianBlurViewGroup group;

    BlurUniformBinder(GaussianBlurViewGroup group) {
        this.group = group;
    }

    /**
     * glUniform calls apply to the program currently in use, so this must run after that program
     * is activated. A 324×576 target gives u_pixsize = (1/324, 1/576).
     */
    public void bindUniforms(ShaderProgram program) {
        ExtendedProgramSource source = ((ExtendedProgramSource) program.source);
        GLES20.glUniform2f(
                program.getUniformLocation(source.getCommon()),
                1.0f / group.scaledWidth, 1.0f / group.scaledHeight);
        GLES20.glUniform1f(
                program.getUniformLocation(source.getCommonUniforms()),
                group.blurLevel);
    }

    @Override
    public void observe(ShaderProgram target) {
        bindUniforms(target);
    }
}
