/*
 * Draws textures pushed by a video output extension into a window Surface, scaling the input frame
 * to a set output size. The surface, video source and port link must be set before start, and
 * setInput and setSize supply the sizes and transform that doStart turns into the uMVP matrix.
 * doStart creates the render output and then registers this node as the image consumer. Each frame
 * arrives through write, which draws at once when the caller shares this node's command queue and
 * otherwise fences and defers the draw onto it. After doStop or end of stream, arriving frames are
 * released undrawn.
 */
package com.taobao.taopai.mediafw.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.taobao.taopai.media.MediaGraphicSupport;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.ArrayBuffer;
import com.taobao.taopai.opengl.BufferFactory;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.DrawPass;
import com.taobao.taopai.opengl.FenceSync;
import com.taobao.taopai.opengl.Matrix4;
import com.taobao.taopai.opengl.OutputSpec;
import com.taobao.taopai.opengl.Pipeline;
import com.taobao.taopai.opengl.PipelineBuilder;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.ResourceResolver;
import com.taobao.taopai.opengl.Sampler;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.util.BufferUtil;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;

public class TextureVideoSource
    extends AbstractGraphicsNode
    implements ProducerPort, TextureOutputLink
{
    private static final String TAG = "TextureVideoSource";

    /**
     * Once set, doSendFrame drops every later frame.
     */
    private boolean endOfStream;

    private final BufferFactory bufferFactory;

    /**
     * One draw pass serves every frame; only its texture slot changes per frame.
     */
    private final DrawPass drawPassBlit;

    /**
     * Output size in pixels, used for the viewport and the pixel-to-clip mapping in doStart.
     */
    private int width;

    private int height;

    /**
     * Non-null only between doStart and doStop; doSendFrame treats null as not running.
     */
    private OutputSpec renderSpec;

    private Surface surface;

    private ConsumerPort sourcePortLink;

    private final ArrayBuffer unitRect;

    private VideoOutputExtension videoSource;

    private int inWidth;

    private int inHeight;

    /**
     * Kept by reference and read in doStart as a 3x3 matrix.
     */
    private float[] videoTransform;

    public TextureVideoSource(MediaNodeHost host, DefaultCommandQueue graphicsCommandQueue, Context context, boolean isFrominstantShooting)
    {
        super(host, graphicsCommandQueue);

        final AssetManager assetManager = context.getAssets();
        final ResourceResolver resolver = new ResourceResolver(assetManager);

        // Vertices interleave two position floats and two texture coordinate floats: stride 4 * 4
        // = 16 bytes, texture coordinate at byte 8. uMVP fills bytes 0 to 63 of the uniform buffer
        // and uMatrixImage starts at byte 64.
        final Pipeline pipeline = new PipelineBuilder()
            .addVertexShader("Texture2D.vsh")
            .addFragmentShader("Texture2D.fsh")
            .addAttrib("aPosition", 0, 2, GLES20.GL_FLOAT, 4 * 4, 0)
            .addAttrib("aTexCoord", 1, 2, GLES20.GL_FLOAT, 4 * 4, 2 * 4)
            .addSampler(0, GLES20.GL_TEXTURE_2D, "sImage")
            .addUniform("uMVP", GLES20.GL_FLOAT_MAT4, 1, 0)
            .addUniform("uMatrixImage", GLES20.GL_FLOAT_MAT4, 1, 16 * 4)
            .create(graphicsCommandQueue, resolver);

        this.drawPassBlit = new DrawPass(graphicsCommandQueue, pipeline);

        // identity for both uMVP and uMatrixImage
        final float[] initialTransform = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1,
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1,
        };

        final ByteBuffer buffer = BufferUtil.toDirect(initialTransform);

        this.drawPassBlit.setUniformBuffer(buffer);

        this.bufferFactory = new BufferFactory(graphicsCommandQueue, null);

        final float[] buf;

        // Only instant-shooting input with the orientation switch on gets the Y-flipped rectangle.
        if (isFrominstantShooting) {
            if(TpSdkOrangeHelper.isOpenOrientationOptimize()){
                buf = MediaGraphicSupport.newFlipYUnitRect();
            }else{
                buf = MediaGraphicSupport.newUnitRect();
            }
        } else {
            buf = MediaGraphicSupport.newUnitRect();
        }
        this.unitRect = this.bufferFactory.fromFloatArray(buf);
        this.drawPassBlit.setArrayBuffer(unitRect);

        this.drawPassBlit.setSamplers(Sampler.NEAREST_CLAMP_TO_EDGE);
    }

    @Override
    protected void doSinkPortLinkEndOfStream(int portId)
    {
        this.endOfStream = true;
        // Forwarded at once, as this node holds no pending frames.
        this.host.notifySourcePortEndOfStream(0);
    }

    @Override
    protected void doStart()
    {
        // Three 16-float slots: slot 0 gets the video transform, slot 1 the rectangle mapping
        // between clip space (-1,+1)-(+1,-1) and the input's (0,0)-(inWidth,inHeight), slot 2
        // their product.
        float[] matrixStack = new float[16 * 3];
        Matrix4.fromMatrix3T(matrixStack, 0, this.videoTransform, 0);

        // x0, y0, x1, y1
        Matrix4.setRectToRect(matrixStack,
            1 * 16, -1.0f, +1.0f, +1.0f, -1.0f, 0, 0, this.inWidth, this.inHeight);
        // Matrix.multiplyMM computes lhs * rhs and needs a result that does not overlap its
        // inputs, so each product goes to a slot not being read.
        Matrix.multiplyMM(matrixStack, 2 * 16, matrixStack, 0 * 16, matrixStack, 1 * 16);

        // Slot 1 is reused for the mapping between output pixels (0,0)-(width,height) and clip
        // space, and slot 0 then becomes that times slot 2, the final uMVP.
        Matrix4.setRectToRect(matrixStack,
            1 * 16, 0, 0, this.width, this.height, -1, 1, +1, -1);
        Matrix.multiplyMM(matrixStack, 0 * 16, matrixStack, 1 * 16, matrixStack, 2 * 16);

        // Identity for uMatrixImage; only the first two slots, 32 floats, are uploaded.
        Matrix.setIdentityM(matrixStack, 1 * 16);

        final ByteBuffer buffer = BufferUtil.toDirect(matrixStack, 16 * 2);

        this.drawPassBlit.setUniformBuffer(buffer);

        final OutputSpec spec = new OutputSpec();

        spec.output = this.commandQueue.getDevice().createWindowSurfaceRenderOutput(this.surface);
        spec.setViewport(0, 0, this.width, this.height);
        spec.framebuffer = 0;

        this.renderSpec = spec;

        // Registering the consumer last keeps frames from arriving before renderSpec is ready.
        this.videoSource.setImageConsumer(this);
    }

    @Override
    protected void doStop()
    {
        // doStop can run when no spec was created.
        if (null != this.renderSpec) {
            this.renderSpec.output.close();
        }

        this.renderSpec = null;

        // Frames already queued before this see a null renderSpec and are released.
        this.videoSource.setImageConsumer(null);
    }

    @Override
    public ProducerPort getSourcePort(int index)
    {
        switch (index) {
        case 0:
            return this;

        default:
            return null;
        }
    }

    @Override
    protected int onBeforeStart()
    {
        // Only presence is checked; setInput and setSize are not validated here.
        if (null == this.videoSource || null == this.surface) {
            Logger.fw(TAG, "Node(%d, %s): missing video source or surface", host.getID(), host.getName());
            return -1;
        }

        if (null == this.sourcePortLink) {
            Logger.fw(TAG, "Node(%d, %s): missing source port link", host.getID(), host.getName());
            return -1;
        }

        return 0;
    }

    public void setInput(int inWidth, int inHeight, @NonNull float[] videoTransform)
    {
        this.inWidth = inWidth;
        this.inHeight = inHeight;
        this.videoTransform = videoTransform;
    }

    /**
     * Set scaler output size
     */
    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setSourcePortLink(int portId, ConsumerPort sink)
    {
        switch (portId) {
        case 0:
            this.sourcePortLink = sink;
            break;

        default:
            throw new IndexOutOfBoundsException();
        }
    }

    public void setSurface(@NonNull final Surface surface)
    {
        this.surface = surface;
    }

    public void setVideoSource(VideoOutputExtension videoSource)
    {
        this.videoSource = videoSource;
    }

    /**
     * Takes ownership of the texture and fence, so every path must release the texture and close
     * or hand off the fence.
     */
    private void doSendFrame(@PassRef final AtomicRefCounted<Texture> inputTexture, final FenceSync fence,
        final long timestamp)
    {
        if (null == renderSpec || this.endOfStream) {
            // TODO can this situation be avoided?
            inputTexture.release();

            if (null != fence) {
                fence.close();
            }

            return;
        }

        if (null != fence) {
            // The consumer queue waits on the producer's fence before sampling the texture and
            // takes ownership of the fence.
            this.commandQueue.enqueueAndReleaseFenceSync(fence);
        }

        final RenderOutput renderTarget = this.renderSpec.output;

        renderTarget.setTimestamp(timestamp);

        // An invalid texture is only logged; the draw still runs.
        if (!GLES20.glIsTexture(inputTexture.get().id)) {

            Logger.fe(TAG, "invalid texture: %d", inputTexture.get().id);

        }

        this.drawPassBlit.doSetTexture(0, inputTexture.get());

        // The window output must be current before drawing into it.
        this.commandQueue.setCurrentSurface(renderTarget);

        this.drawPassBlit.doDraw(this.renderSpec);

        inputTexture.release();

        // Presents the frame stamped with timestamp on the window surface.
        this.commandQueue.commit(renderTarget);

        DrawPass.doClear();
    }

    /**
     * @param pinputTexture acquire from someone, release by me.
     */
    @Override
    public void write(final DefaultCommandQueue commandQueue, @PassRef
        final AtomicRefCounted<Texture> pinputTexture,
        final long timestamp)
    {
        // On the same queue commands are already ordered, so no fence is made and the draw runs on
        // the caller's thread.
        if (commandQueue == this.commandQueue) {
            // by the simple rule of synchronization,
            // we do not have to fence again, if writing by the same GPU queue
            // singe there is only one put, in that case!

            doSendFrame(pinputTexture, null, timestamp);
        } else {
            // create a sync point, to sync with the internal OpenGL command queue of the producer
            final FenceSync fence = commandQueue.createFenceSync();

            // to ensure the creation of the sync point
            GLES20.glFlush();

            // enqueue to the internal OpenGL command queue of the consumer
            this.commandQueue.enqueue(() -> {
                // Runs later on this node's queue; the lambda holds the texture and fence until
                // doSendFrame releases them.
                doSendFrame(pinputTexture, fence, timestamp);
            });
        }
    }
}
