/*
 * Draws its children normally until a positive blur level is set. After that it renders them into
 * an offscreen texture and draws that texture through the radial blur shader, across the group's
 * full size. The shader program is obtained on attach, and the offscreen texture is recreated on
 * every size update; the blur path runs only once both exist. Before each blurred draw,
 * applyRadialUniforms is set as the program's observer, and it writes radius, aspect, center and
 * level.
 */
package com.taobao.gpuviewx.support.radial;

import android.opengl.GLES20;

import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.callback.Observer;
import com.taobao.gpuviewx.core.Renderer;
import com.taobao.gpuviewx.render.binding.ShaderProgram;
import com.taobao.gpuviewx.render.texture.RenderTexture;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.RootView;

/**
 *  使用径向模糊，实现类放射光环渲染效果
 */

public class RadialBlurViewGroup extends GPUFrameLayout {

    private ShaderProgram<RadialBlurProgram> maskTarget;

    /**
     * volatile so that a level written by setRadialBlurLevel on one thread is visible to onDraw on
     * another.
     */
    private volatile int radialLevel = 0;
    private RenderTexture frameBuffer;
    private Observer<ShaderProgram> uniformAction;

    public RadialBlurViewGroup() {
        super();
        uniformAction = program -> applyRadialUniforms(program);
    }

    public RadialBlurViewGroup(boolean useFrameBuffer) {
        super(useFrameBuffer);
        uniformAction = program -> applyRadialUniforms(program);
    }

    /**
     * A radius of 2.0 covers every pixel while height is under about 3.87 times width. The
     * farthest point from the center (0.5, 0.5) in the shader's scaled space is sqrt(0.25 +
     * 0.25·aspect²); for a square view that is about 0.707. So in practice the whole view takes
     * the blurred branch.
     */
    private void applyRadialUniforms(ShaderProgram shaderProgram) {
        RadialBlurProgram shader = (RadialBlurProgram) shaderProgram.source;
        GLES20.glUniform1f(shaderProgram.getUniformLocation(shader.radiusUniformName()), 2.0f);
        GLES20.glUniform1f(shaderProgram.getUniformLocation(shader.aspectUniformName()), (float)size.height / (float)size.width);
        GLES20.glUniform2f(shaderProgram.getUniformLocation(shader.centerUniformName()), 0.5f, 0.5f);
        GLES20.glUniform1i(shaderProgram.getUniformLocation(shader.amountUniformName()), radialLevel);
    }

    @Override
    protected void onDraw(Renderer renderer, boolean computeTransformAndClip) {
        // Level 0 means plain drawing. frameBuffer is null until the first updateDrawable, and
        // maskTarget is null until attach, so either being missing also falls back to the plain
        // path.
        if (radialLevel > 0 && frameBuffer != null && maskTarget != null) {
            // Sets the observer on each blurred draw, so the uniforms use the current size and
            // radialLevel when maskTarget is used below.
            maskTarget.setObserver(uniformAction);

            // Children render into frameBuffer. finish closes that offscreen pass before
            // frameBuffer is sampled as the blur source.
            renderer.pushRenderTexture(frameBuffer);
            super.onDraw(renderer, computeTransformAndClip);
            renderer.finish();
            renderer.drawTexture(frameBuffer, maskTarget, 0, 0, size.width, size.height);

        } else {
            super.onDraw(renderer, computeTransformAndClip);
        }
    }

    @Override
    protected void onAttachRoot(RootView rootView) {
        super.onAttachRoot(rootView);
        maskTarget = obtainProgram(new RadialBlurProgram());
    }

    @Override
    protected void onDetachRoot(RootView rootView) {
        super.onDetachRoot(rootView);
        releaseDrawable(frameBuffer);
    }

    @Override
    protected void updateDrawable(Size2<Integer> newSize) {
        // The previous buffer is released before a new one is created at the new size, so a resize
        // never leaves two buffers held by this group.
        super.updateDrawable(newSize);
        releaseDrawable(frameBuffer);
        frameBuffer = createDrawable(newSize);
    }

    /**
     * 设置径向模糊级别
     */
    public void setRadialBlurLevel(int level) {
        // An unchanged level skips invalidate, avoiding a redundant redraw.
        if (radialLevel != level) {
            radialLevel = level;
            invalidate();
        }
    }
}
