/*
 * Draws quads on GLES20 through the context's shader programs, keeping a current Transformation
 * plus stacks for saved transformations, blend functions and render targets. Each draw combines
 * the current transformation with a translate to (x, y) and a scale to (w, h), and buildGlMatrix
 * turns that pixel-space matrix into GL clip space. pushTransformation/popTransformation and
 * pushRenderTexture/finish share one stack and must nest; setBlendFunc pairs with
 * restoreBlendFunc.
 */
package com.taobao.gpuviewx.core;

import static android.opengl.GLES20.GL_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_LINE_LOOP;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TRIANGLE_FAN;
import static android.opengl.GLES20.glBindBuffer;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glLineWidth;
import static android.opengl.GLES20.glUniform1f;
import static android.opengl.GLES20.glUniform4f;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glVertexAttribPointer;

import android.graphics.Matrix;
import android.view.animation.Transformation;

import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.render.binding.ExtendedProgramSource;
import com.taobao.gpuviewx.render.binding.ShaderProgram;
import com.taobao.gpuviewx.render.binding.ShaderSourceIndexed;
import com.taobao.gpuviewx.render.core.framebuffer.FrameBuffer;
import com.taobao.gpuviewx.render.texture.RenderTexture;
import com.taobao.gpuviewx.render.texture.Texture2;
import com.taobao.gpuviewx.render.texture.TextureBinder;
import com.taobao.gpuviewx.render.texture.TextureUnit;
import com.taobao.gpuviewx.internal.BlendFunc;
import com.taobao.gpuviewx.internal.gl.buffer.QuadBuffer;
import com.taobao.gpuviewx.internal.shader.ColorShader;
import com.taobao.gpuviewx.internal.shader.ExternalTextureShader;
import com.taobao.gpuviewx.internal.shader.TextureShader;
import com.taobao.gpuviewx.internal.shader.TexturedShader;

import java.util.Stack;

public class Renderer {

    private final RenderContextBase context;
    public final Size2<Integer> viewSize = new Size2<>(0, 0);

    private long time;
    private BlendFunc blendFunc = BlendFunc.NORMAL;
    private Transformation transformation;
    /**
     * Transformations handed back for reuse; obtainTransformation clears them before reissuing.
     */
    private final Stack<Transformation> transformationPool = new Stack<>();
    private final Stack<Transformation> transformationStack = new Stack<>();
    private final Stack<BlendFunc> blendStack = new Stack<>();

    private final Matrix mTempMatrix = new Matrix();
    private final float[] mMatrixValues = new float[16];
    /**
     * Identity matrix, used as the texture-transform uniform when callers pass no matrix.
     */
    private final float[] identityMatrix = new float[16];
    /**
     * Eight binders, each on its own texture unit, so drawQuad can bind at most eight textures.
     */
    private final TextureBinder[] quadTextures;
    private final FrameBuffer target;

    public Renderer(RenderContextBase context) {
        this.context = context;
        this.target = this.context.getState();
        this.transformation = this.obtainTransformation();

        quadTextures = new TextureBinder[8];
        for (int i = 0; i < quadTextures.length; i++) {
            quadTextures[i] = new TextureBinder(TextureUnit.obtain());
        }

        android.opengl.Matrix.setIdentityM(identityMatrix, 0);
    }

    /**
     * 由于OpenGl坐标系和Android的不同(Y方向相反)，这里增加一些转换，转换流程:
     * <ul>
     * <li>将图像翻转，变成OpenGL坐标系</li>
     * <li>将其Size缩放到[-1,1]区间（这个区间就是OpenGL用的区间）</li>
     * </ul>
     */
    private void buildGlMatrix(Matrix matrix, float[] mat) {
        // Mutates the passed matrix in place. For a 200x100 target, pixel (0,0) becomes (0,0),
        // then (0,0), then clip (-1,1); pixel (200,100) becomes (200,-100), then (2,-2), then clip
        // (1,-1). A zero target dimension gives an infinite scale.
        Size2<Integer> size = target.getSize();
        matrix.postScale(1, -1);
        matrix.postScale(2f / size.width, 2f / size.height);
        matrix.postTranslate(-1, 1);

        // Fills indices 0..8 with the 3x3 matrix in row-major order.
        matrix.getValues(mat);

        //转换成GLES2的格式
        mat[15] = mat[8];
        // Remaps into GL's column-major 4x4 layout; each slot is read before it is overwritten, so
        // this order must hold. Indices 0 and 7 already sit right, and 11 and 14 are never
        // written, so they keep their initial zero.
        mat[13] = mat[5];
        mat[5] = mat[4];
        mat[4] = mat[1];
        mat[12] = mat[2];
        mat[1] = mat[3];
        mat[3] = mat[6];
        mat[9] = 0;
        mat[8] = 0;
        mat[6] = 0;
        mat[2] = 0;
        mat[10] = 1.0f;

    }

    /**
     * Binds the textures and draws a four-vertex triangle fan from the shared quad buffer. It
     * never calls pr.use(), so the caller must make pr current first.
     */
    private <T extends ShaderSourceIndexed> void drawQuad(ShaderProgram<T> pr, int x, int y, int w, int h, Texture2... textures) {

        ShaderSourceIndexed source = pr.source;

        int aPosition = pr.getAttribLocation(source.getAttributeNames());
        int aTexCoord = pr.getAttribLocation(source.getCommonSource());
        glEnableVertexAttribArray(aPosition);
        glEnableVertexAttribArray(aTexCoord);

        // Bind the vertex buffer object.

        glBindBuffer(GL_ARRAY_BUFFER, context.getProgram(QuadBuffer.NAME).getHandle());

        // Stride 0 means tightly packed data: positions are three floats from byte 0, and texture
        // coordinates are two floats from byte 48, which is 4 vertices × 3 floats × 4 bytes.
        glVertexAttribPointer(aPosition, 3, GL_FLOAT, false, 0, 0);
        glVertexAttribPointer(aTexCoord, 2, GL_FLOAT, false, 0, 48);

        // textures[i] uses quadTextures[i], so passing more than eight textures overruns the
        // array.
        for (int i = 0; i < textures.length; i++) {
            quadTextures[i].bindTexture(textures[i], pr.getUniformLocation(source.getSourceAt(i))).bind();
        }

        // preTranslate and preScale apply before the current transformation, so vertex (u, v)
        // first lands at (x + u·w, y + v·h); with x = 10, w = 50 and u = 1, that gives 60.
        mTempMatrix.set(transformation.getMatrix());
        mTempMatrix.preTranslate(x, y);
        mTempMatrix.preScale(w, h);
        buildGlMatrix(mTempMatrix, mMatrixValues);

        glUniformMatrix4fv(pr.getUniformLocation(source.getDefines()), 1, false, mMatrixValues, 0);
        glUniform1f(pr.getUniformLocation(source.getUniformNames()), transformation.getAlpha());
        glDrawArrays(GL_TRIANGLE_FAN, 0, 4);
    }

    /**
     * Same quad setup as the other drawQuad, but for a single texture on quadTextures[0], with its
     * sampler found via source.getVaryings(); pr must already be in use.
     */
    private <T extends ExtendedProgramSource> void drawQuad(Texture2 texture2, ShaderProgram<T> pr, int x, int y, int w, int h) {

        ExtendedProgramSource source = pr.source;

        int aPosition = pr.getAttribLocation(source.getAttributeNames());
        int aTexCoord = pr.getAttribLocation(source.getCommonSource());
        glEnableVertexAttribArray(aPosition);
        glEnableVertexAttribArray(aTexCoord);

        // Bind the vertex buffer object.

        int vertexBufferObject = context.getProgram(QuadBuffer.NAME).getHandle();
        glBindBuffer(GL_ARRAY_BUFFER, vertexBufferObject);

        glVertexAttribPointer(aPosition, 3, GL_FLOAT, false, 0, 0);
        glVertexAttribPointer(aTexCoord, 2, GL_FLOAT, false, 0, 48);

        quadTextures[0].bindTexture(texture2, pr.getUniformLocation(source.getVaryings())).bind();
        mTempMatrix.set(transformation.getMatrix());
        mTempMatrix.preTranslate(x, y);
        mTempMatrix.preScale(w, h);
        buildGlMatrix(mTempMatrix, mMatrixValues);
        glUniformMatrix4fv(pr.getUniformLocation(source.getDefines()), 1, false, mMatrixValues, 0);
        glUniform1f(pr.getUniformLocation(source.getUniformNames()), transformation.getAlpha());
        // The array buffer stays bound afterwards; of these draw paths, only drawColor unbinds it.
        glDrawArrays(GL_TRIANGLE_FAN, 0, 4);
    }

    /**
     * Fills or outlines the quad in a solid color with ColorShader, and returns without drawing
     * when the context has no such program.
     */
    public final void drawColor(int x, int y, int w, int h, int bold, Color2 color, boolean fill) {
        ColorShader source;
        ShaderProgram<ColorShader> pr = context.getRenderer(ColorShader.NAME);
        if (pr == null) {
            return;
        }

        source = pr.source;

        pr.use();

        int aPosition = pr.getAttribLocation(source.getAttributeNames());
        glEnableVertexAttribArray(aPosition);
        glBindBuffer(GL_ARRAY_BUFFER, context.getProgram(QuadBuffer.NAME).getHandle());
        glVertexAttribPointer(aPosition, 3, GL_FLOAT, false, 0, 0);
        mTempMatrix.set(transformation.getMatrix());
        mTempMatrix.preTranslate(x, y);
        mTempMatrix.preScale(w, h);
        buildGlMatrix(mTempMatrix, mMatrixValues);

        glUniformMatrix4fv(pr.getUniformLocation(source.getDefines()), 1, false, mMatrixValues, 0);
        glUniform4f(pr.getUniformLocation(source.getColorUniform()), color.red, color.g, color.blue, color.alpha);
        // Line width is GL state that persists, so a bold of 0 or less reuses whatever width was
        // set last.
        if (bold > 0) {
            glLineWidth(bold);
        }
        glUniform1f(pr.getUniformLocation(source.getUniformNames()), transformation.getAlpha());
        glDrawArrays(fill ? GL_TRIANGLE_FAN : GL_LINE_LOOP, 0, 4);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
    }

    /**
     * Copies the numbers into viewSize, so later edits to size don't reach it, and passes size
     * itself to the target.
     */
    public void setViewSize(Size2<Integer> size) {
        viewSize.width = size.width;
        viewSize.height = size.height;
        target.setDefaultSize(size);
    }

    /**
     * The caller must stop using the object, because obtainTransformation clears and reissues it;
     * recycling one object twice would hand it to two owners.
     */
    public final void recycleTransformation(Transformation transformation) {
        this.transformationPool.push(transformation);
    }

    /**
     * A null shader is a silent no-op; otherwise the identity matrix fills the texture-transform
     * uniform before drawQuad binds the textures.
     */
    public final <T extends TexturedShader> void drawTextured(ShaderProgram<T> shader, int x, int y, int w, int h, Texture2... renderers) {
        if (shader == null) {
            return;
        }

        shader.use();

        T sh = shader.source;
        glUniformMatrix4fv(shader.getUniformLocation(sh.getTexTransUniform()), 1, false, identityMatrix, 0);
        this.drawQuad(shader, x, y, w, h, renderers);
    }

    /**
     * Draws go into texture until finish(). The outer transformation is saved and a cleared one
     * takes over, so the outer matrix and alpha don't carry over.
     */
    public final void pushRenderTexture(RenderTexture texture) {
        this.context.getState().pushTarget(texture);
        this.transformationStack.push(this.transformation);
        this.transformation = this.obtainTransformation();
        Matrix matrix = this.transformation.getMatrix();
        // Flips Y inside the texture: with height 100, y = 10 maps to 100 - 10 = 90.
        matrix.preTranslate(0, texture.size.height);
        matrix.preScale(1, -1);
    }

    public final void drawTexture(Texture2 renderer, int x, int y, int w, int h) {
        this.drawTexture(renderer, x, y, w, h, identityMatrix);
    }

    /**
     * GL_TEXTURE_2D textures use TextureShader and any other target uses ExternalTextureShader;
     * matrix fills the texture-transform uniform.
     */
    public final void drawTexture(Texture2 renderer, int x, int y, int w, int h, float[] matrix) {
        drawTexture(renderer, renderer.getTextureTarget() == GL_TEXTURE_2D ? context.getRenderer(TextureShader.NAME) : context.getRenderer(ExternalTextureShader.NAME), x, y, w, h, matrix);
    }

    public final <T extends TextureShader> void drawTexture(Texture2 renderer, ShaderProgram<T> shader, int x, int y, int w, int h) {
        this.drawTexture(renderer, shader, x, y, w, h, identityMatrix);
    }

    /**
     * A null shader is a silent no-op; use() must come before drawQuad, which doesn't call it.
     */
    public final <T extends TextureShader> void drawTexture(Texture2 renderer, ShaderProgram<T> shader, int x, int y, int w, int h, float[] matrix) {
        if (shader == null) {
            return;
        }

        shader.use();

        T sh = shader.source;
        glUniformMatrix4fv(shader.getUniformLocation(sh.getTexTransUniform()), 1, false, matrix, 0);
        this.drawQuad(renderer, shader, x, y, w, h);
    }

    /**
     * Each call needs a matching restoreBlendFunc, which pops and reapplies the saved function.
     */
    public final void setBlendFunc(BlendFunc blend) {
        this.blendStack.push(this.blendFunc);
        this.blendFunc = blend;
        this.blendFunc.apply();
    }

    /**
     * clear() resets a pooled object to an identity matrix and alpha 1, the same state a new
     * Transformation starts in.
     */
    public Transformation obtainTransformation() {
        if (!this.transformationPool.isEmpty()) {
            Transformation transformation = this.transformationPool.pop();
            transformation.clear();
            return transformation;
        } else {
            return new Transformation();
        }
    }

    public final RenderContextBase getContext() {
        return this.context;
    }

    public final Transformation getTransformation() {
        return this.transformation;
    }

    /**
     * The current object is saved and a copy becomes current, so edits to the returned one are
     * undone by popTransformation.
     */
    public final Transformation pushTransformation() {
        this.transformationStack.push(this.transformation);
        Transformation tran = this.obtainTransformation();
        tran.set(this.transformation);
        this.transformation = tran;
        return this.transformation;
    }

    /**
     * Copies the saved values into the current object rather than swapping objects, so references
     * from getTransformation stay valid; the saved object then returns to the pool.
     */
    public final void popTransformation() {
        Transformation transformation = this.transformationStack.pop();
        this.transformation.set(transformation);
        this.recycleTransformation(transformation);
    }

    /**
     * Closes pushRenderTexture: recycles the texture's transformation, restores the outer one and
     * pops the target. With an unmatched pushTransformation in between, it would restore the wrong
     * transformation.
     */
    public final Texture2 finish() {
        this.recycleTransformation(this.transformation);

        this.transformation = this.transformationStack.pop();
        return this.context.getState().popTarget();
    }

    /**
     * Popping with no saved function throws EmptyStackException.
     */
    public final void restoreBlendFunc() {
        this.blendFunc = this.blendStack.pop();
        this.blendFunc.apply();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
