/*
 * Renders one shader pass into its own offscreen texture. init links the program and looks up
 * attribute and uniform locations, onOutputSizeChanged allocates a framebuffer-backed texture of
 * the output size, and onDraw draws an input texture through the program into it. Uniform changes
 * are queued as runnables from any thread and applied on the next rendered draw, after the program
 * is bound. Drawing does nothing until both init and a size change have happened; getTextureId
 * then reports the output texture so a chain can feed it to the next filter. GL calls need a
 * current GL context on the calling thread.
 */
package com.taobao.android.image.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;

import com.taobao.android.shader.ShaderHelper;
import com.taobao.android.image.util.MatrixUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.LinkedList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GlFilter implements ImageFilter {

    protected int[] textureIds;
    protected int[] framebufferIds;

    protected int framebuffer = -1;

    protected boolean textureExternal;

    protected int program;

    protected int positionAttrib;
    protected int texCoordAttrib;
    protected int positionMatrixUniform;
    protected int inputTextureUniform;

    /**
     * Guarded by its own monitor. runOnDraw fills it from any thread and runPendingOnDraw drains
     * it in FIFO order during onDraw.
     */
    private final LinkedList<Runnable> pendingRunnables = new LinkedList<>();
    private boolean initialized;
    private boolean flipped;
    /**
     * Set once onOutputSizeChanged has allocated the framebuffer; onDraw skips rendering while
     * this is false.
     */
    private boolean framebufferReady;
    /**
     * When true, onDraw renders nothing and getTextureId hands back the input texture unchanged.
     */
    private boolean passThrough;
    protected int inputTextureId;
    protected int outputWidth;
    protected int outputHeight;
    private final String vertexShader;
    private final String fragmentShader;
    private final float[] identityMatrix;
    private final float[] flipMatrix;
    private float[] unflippedMatrix;
    private float[] flippedMatrix;
    private float[] textureMatrix;

    /**
     * Precomputes two position matrices, identity and identity with Y scaled by -1, which mirrors
     * vertically. setFlipped picks between clones of them.
     */
    public GlFilter(Context context, String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;

        identityMatrix = MatrixUtils.createIdentityMtx();
        flipMatrix = MatrixUtils.createIdentityMtx();
        Matrix.scaleM(flipMatrix, 0, 1.0F, -1.0F, 1.0F);

        unflippedMatrix = identityMatrix.clone();
        flippedMatrix = flipMatrix.clone();
        textureMatrix = MatrixUtils.createIdentityMtx();
    }

    public GlFilter(String vertexShader, String fragmentShader) {
        this((Context)null, vertexShader, fragmentShader);
    }

    private void deleteProgram() {
        if (this.program >= 0) {
            GLES20.glDeleteProgram(this.program);
        }
    }


    /**
     * The runnable runs on the GL thread at the start of the next rendered onDraw, after
     * glUseProgram.
     */
    public void runOnDraw(Runnable runnable) {
        synchronized(this.pendingRunnables) {
            this.pendingRunnables.addLast(runnable);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Reallocates only on a real change, and the output size starts at 0. For example, a first
        // call with 720x1280 allocates, and a repeat call with 720x1280 does nothing. A first call
        // with 0x0 leaves the filter not ready.
        if (this.outputWidth != width || this.outputHeight != height) {
            this.outputWidth = width;
            this.outputHeight = height;
            this.destroyFramebuffer();
            this.initFramebuffer(width, height);
            // Re-queues the position matrix for the current flip state. This takes effect only if
            // the program is already initialized.
            this.setFlipped(this.flipped);
            this.framebufferReady = true;
        }

    }

    /**
     * Creates one texture of width x height with no initial pixels and attaches it to a new
     * framebuffer. Both are then unbound so later GL state is unaffected.
     */
    protected void initFramebuffer(int width, int height) {
        this.framebufferIds = new int[1];
        this.textureIds = new int[1];
        GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
        GLES20.glGenTextures(1, this.textureIds, 0);
        GLES20.glBindTexture(3553, this.textureIds[0]);
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, (Buffer)null);
        GLES20.glTexParameterf(3553, 10240, 9729.0F);
        GLES20.glTexParameterf(3553, 10241, 9729.0F);
        GLES20.glTexParameterf(3553, 10242, 33071.0F);
        GLES20.glTexParameterf(3553, 10243, 33071.0F);
        GLES20.glBindFramebuffer(36160, this.framebufferIds[0]);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textureIds[0], 0);
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);
        this.framebuffer = this.framebufferIds[0];
    }

    /**
     * Locations not found come back as -1; onDraw checks for this on the texture-coordinate
     * attribute.
     */
    protected void initProgram() {
        this.program = ShaderHelper.linkProgram(vertexShader, fragmentShader);
        this.positionAttrib = GLES20.glGetAttribLocation(this.program, "position");
        this.inputTextureUniform = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
        this.texCoordAttrib = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
        this.positionMatrixUniform = GLES20.glGetUniformLocation(this.program, "positionMatrix");
    }

    protected void onInit() {
    }

    protected void onDrawFinished() {
    }

    public void destroyFramebuffer() {
        // Nulls the arrays after deletion so a second call does not delete them again.
        if (this.textureIds != null) {
            GLES20.glDeleteTextures(this.textureIds.length, this.textureIds, 0);
            this.textureIds = null;
        }

        if (this.framebufferIds != null) {
            GLES20.glDeleteFramebuffers(this.framebufferIds.length, this.framebufferIds, 0);
            this.framebufferIds = null;
        }

    }

    protected void onPostDraw() {
    }

    /**
     * Holds the lock while running, so runOnDraw callers block until the queue is drained.
     */
    protected void runPendingOnDraw() {
        synchronized(this.pendingRunnables) {
            while(!this.pendingRunnables.isEmpty()) {
                this.pendingRunnables.removeFirst().run();
            }
        }

    }

    public boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer) {
        // Recorded even when nothing is drawn, so getTextureId can fall back to the input texture.
        this.inputTextureId = textureId;
        if (this.initialized) {
            if (!this.framebufferReady) {
                return;
            }

            if (this.passThrough) {
                return;
            }

            // Renders into this filter's own texture rather than the default framebuffer.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
            this.onClear();
            GLES20.glUseProgram(this.program);
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            // Must run after glUseProgram, because queued uniform setters apply to the program
            // currently in use.
            this.runPendingOnDraw();
            ((Buffer) vertexBuffer).position(0);
            GLES20.glVertexAttribPointer(this.positionAttrib, 3, 5126, false, 20, vertexBuffer);
            GLES20.glEnableVertexAttribArray(this.positionAttrib);
            ((Buffer) vertexBuffer).position(3);
            if (this.texCoordAttrib != -1) {
                GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, 5126, false, 20, vertexBuffer);
                GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
            }


                // A textureId of -1 means no input, and then the sampler uniform is not set.
                if (textureId != -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    if (this.textureExternal) {
                        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
                    } else {
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                    }
                    GLES20.glUniform1i(this.inputTextureUniform, 0);
                }

            // Hook for subclasses to set extra uniforms after the input texture is bound and
            // before drawing. The buffer position is 3 at this point.
            this.onBindBuffer(vertexBuffer);
            // Draws the first four vertices of the buffer.
            GLES20.glDrawArrays(5, 0, 4);
            this.onPostDraw();
            GLES20.glDisableVertexAttribArray(this.positionAttrib);
            if (this.texCoordAttrib != -1) {
                GLES20.glDisableVertexAttribArray(this.texCoordAttrib);
            }
            if (this.textureExternal) {
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }

            this.onDrawFinished();
            // Restores the default framebuffer so later drawing is not captured by this filter.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Deferred: the value reaches the program on the next rendered onDraw, not now.
     */
    protected void setMatrixUniform(int location, float[] matrix) {
        this.runOnDraw(new MatrixSetter(this, location, matrix));
    }

    protected void onBindBuffer(FloatBuffer vertexBuffer) {
    }

    protected void setFloatUniform(int location, float value) {
        this.runOnDraw(new FloatSetter(this, location, value));
    }

    /**
     * Stores the flag even before init. The matrix is only queued once initialized and when the
     * shader has a texture-coordinate attribute.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        if (this.isInitialized() && this.texCoordAttrib != -1) {
            this.setMatrixUniform(this.positionMatrixUniform, this.flipped ? this.flippedMatrix : this.unflippedMatrix);
        }

    }

    @Override
    public void destroy() {
        // Releases the framebuffer, then the program, then runs subclass cleanup. Sizes are reset
        // to 0 so a later onOutputSizeChanged with the same size allocates again.
        if (this.framebufferReady) {
            this.destroyFramebuffer();
            this.framebufferReady = false;
        }

        if (this.initialized) {
            this.deleteProgram();
            this.initialized = false;
        }

        this.onDestroy();
        this.outputWidth = 0;
        this.outputHeight = 0;
    }

    @Override
    public int getTextureId() {
        // Example: after allocation with input 5 and output texture 9, this returns 9. With
        // passThrough it returns 5, and before any framebuffer exists it also returns 5.
        if (this.passThrough) {
            return this.inputTextureId;
        } else {
            return this.textureIds != null && this.textureIds.length > 0 ? this.textureIds[0] : inputTextureId;
        }
    }

    public float[] getTextureMatrix() {
        return textureMatrix;
    }

    @Override
    public void init() {
        // Idempotent: the program is linked only once, and onInit runs after the initialized flag
        // is set.
        if (!this.initialized) {
            this.initProgram();
            this.initialized = true;
            this.onInit();
        }
    }

    protected void onClear() {
        // Clears to fully transparent black before each pass.
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16640);
    }

    protected void onDestroy() {
    }

    /**
     * Stores the reference as given; subclasses read it through getTextureMatrix.
     */
    @Override
    public void setTextureMatrix(float[] matrix) {
        this.textureMatrix = matrix;
    }
}
