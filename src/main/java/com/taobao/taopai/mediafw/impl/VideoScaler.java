/*
 * Scales and crops frames from a SurfaceTexture-backed upstream port into a window Surface through
 * Draw2D, for a downstream SurfaceImageConsumerPort. onSampleAvailable from upstream and
 * requestSample from downstream both just schedule doProgress on this node's event queue.
 * doProgress asks downstream for capacity, acquires the next upstream image, brackets doDraw with
 * onBeginRender and onEndRender, and repeats until either side runs dry. configure supplies the
 * output surface, doRealize creates the Draw2D context, and doStart writes the output layout and
 * rectangles into the shared parameter buffer.
 */
package com.taobao.taopai.mediafw.impl;

import android.graphics.Rect;
import android.opengl.GLES11Ext;
import android.opengl.Matrix;
import android.os.Build;
import android.view.Surface;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.SurfaceImageConsumerPort;
import com.taobao.taopai.mediafw.SurfaceTextureSourcePort;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.OutputSpec;
import com.taobao.tixel.graphics.color.ColorInfo;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.graphics.opengl.Draw2DContext2;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class VideoScaler
    extends AbstractGraphicsNode
    implements SimplePullPort, SimplePushPort
{
    private static final String TAG = "VideoScaler";

    /**
     * doStart fills the output fields once; doDraw overwrites the input image fields each frame.
     */
    private final ByteBuffer drawParameterSet;

    private final Draw2D instance;

    /**
     * Exists between doRealize and doUnrealize; doStart and doDraw need it.
     */
    private Draw2DContext2 draw2D;

    /**
     * Read on every draw, so a change applies to the next frame, unlike srcRect, which is read
     * only in doStart.
     */
    private int srcWidth;

    private int srcHeight;

    private int dstWidth;

    private int dstHeight;

    private final Rect srcRect = new Rect();

    private final Rect dstRect = new Rect();

    /**
     * Stays -1 until setOutputPixelFormat, giving layout 1 in doStart.
     */
    private int dstPixelFormat = -1;

    private final OutputSpec outputSpec = new OutputSpec();

    private SurfaceTextureSourcePort sinkPortLink;

    private SurfaceImageConsumerPort sourcePortLink;

    private ColorInfo mInputColorDescription;
    private ColorInfo mOutputColorDescription;

    /**
     * Degrees applied to the texture transform only below Lollipop.
     */
    private int mRotation;

    public VideoScaler(MediaNodeHost host, DefaultCommandQueue graphicsCommandQueue, Draw2D instance,
        int eventQueueSize)
    {
        super(host, graphicsCommandQueue, eventQueueSize);
        this.instance = instance;
        this.drawParameterSet = instance.createParameterSet();
    }

    private void doDraw()
    {
        Logger.fv(TAG, "Node(%d, %s) doDraw +", this.host.getID(), this.host.getName());

        final ByteBuffer args = this.drawParameterSet;

        // Upstream timestamp in microseconds; 33333 us becomes 33333000 ns for the output below.
        final long timestamp = this.sinkPortLink.getTimestamp();

        float[] matrix= this.sinkPortLink.getTransformMatrix();

        // rotationMatrix modifies the array returned by the upstream port in place.
        if(android.os.Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP){
            matrix = rotationMatrix(mRotation,matrix);
        }

        final int textureId = this.sinkPortLink.getTexture();

        instance.setImageLayout(args, 0, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.srcWidth, this.srcHeight, mInputColorDescription);
        instance.setImageTexture(args, 0, textureId, matrix);

        // The output must be current before drawing; commit then presents it.
        this.commandQueue.setCurrentSurface(this.outputSpec.output);

        this.outputSpec.output.setTimestamp(TimeUnit.MICROSECONDS.toNanos(timestamp));

        this.draw2D.doDrawRect(args);

        this.commandQueue.commit(this.outputSpec.output);

        Logger.fv(TAG, "Node(%d, %s) doDraw -: pts=%d"
            , this.host.getID(), this.host.getName(), timestamp);
    }

    /**
     * Rotates about the z axis by degree and, for 90, 180 and 270, translates so the unit texture
     * square maps onto itself. For 90, (0,0) moves to (0,-1) then rotates to (1,0), and (1,1)
     * moves to (1,0) then (0,1). Other values, including 0, only rotate. Modifies and returns the
     * given array.
     */
    public static float[] rotationMatrix(int degree, float[] matrix){
        Matrix.rotateM(matrix, 0, degree, 0,0, 1);
        switch(degree){
            case 180:
                Matrix.translateM(matrix, 0, -1, -1, 0);
                break;
            case 90:
                Matrix.translateM(matrix, 0, 0, -1, 0);
                break;
            case 270:
                Matrix.translateM(matrix, 0, -1, 0, 0);
                break;
        }
        return matrix;
    }

    private void setSourcePortLink(SurfaceImageConsumerPort sourcePortLink)
    {
        this.sourcePortLink = sourcePortLink;
    }

    @Override
    public void close()
    {
        super.close();

        // After close the output is null, so configure must run again before any draw.
        if (null != this.outputSpec.output) {
            this.outputSpec.output.close();
            this.outputSpec.output = null;
        }
    }

    public void configure(Surface surface)
    {
        // Must precede start; doDraw renders into this output.
        this.outputSpec.output = this.device.createWindowSurfaceRenderOutput(surface);
    }

    @Override
    protected void doProgress(int eventType, int eventParam, Object eventObject)
    {
        // Checked first so no upstream image is consumed when downstream cannot take one; a later
        // downstream read calls requestSample to resume.
        if (!this.sourcePortLink.onBeforeBeginRender()) {
            // no downstream capacity
            return;
        }

        // False means nothing new upstream; the next onSampleAvailable restarts the loop.
        if (this.sinkPortLink.acquireNextImage()) {
            this.sourcePortLink.onBeginRender();
            doDraw();
            this.sourcePortLink.onEndRender();

            // continue production immediately
            requestProgress();
        } else {
            // no upstream image ready
            Logger.v(TAG, "no active image");
        }
    }

    @Override
    protected void doRealize()
    {
        // Must run before doStart, which uses the context.
        this.draw2D = this.instance.createContext();
    }

    @Override
    protected void doSinkPortLinkEndOfStream(int portId)
    {
        this.host.notifySourcePortEndOfStream(0);
    }

    @Override
    protected void doStart()
    {
        // output layout 2 for pixel format 25, layout 1 otherwise
        int format = (this.dstPixelFormat == 25) ? 2 : 1;

        // The context and the parameter set get the same layout and size.
        this.draw2D.doSetOutputLayout(format, this.dstWidth, this.dstHeight);

        final ByteBuffer args = this.drawParameterSet;

        instance.setOutputLayout(args, format, this.dstWidth, this.dstHeight, mOutputColorDescription);
        // The rectangles are written only here, so later setInputRect or setOutputRect calls take
        // effect at the next start.
        instance.setSrcRect(args, this.srcRect.left, this.srcRect.top, this.srcRect.right, this.srcRect.bottom);
        instance.setDstRect(args, this.dstRect.left, this.dstRect.top, this.dstRect.right, this.dstRect.bottom);
    }

    @Override
    protected void doStop()
    {
        // do nothing
    }

    @Override
    protected void doUnrealize()
    {
        this.draw2D.close();
        this.draw2D = null;
    }

    @Override
    public SimplePullPort getSinkPort(int portId)
    {
        switch (portId) {
        case 0:
            return this;

        default:
            return null;
        }
    }

    @Override
    public SimplePushPort getSourcePort(int portId)
    {
        switch (portId) {
        case 0:
            return this;

        default:
            return null;
        }
    }

    @Override
    protected int onBeforeStart()
    {
        // Start fails with -1, without logging, when either link is missing.
        if (null == this.sourcePortLink || null == this.sinkPortLink) {
            return -1;
        }

        return 0;
    }

    @Override
    public void onSampleAvailable(ProducerPort source)
    {
        Logger.v(TAG, "onSampleAvailable");

        // Only schedules work; the draw happens in doProgress, not in the caller.
        requestProgress();
    }

    @Override
    public void requestSample()
    {
        requestProgress();
    }

    public void setInputColorDescription(ColorInfo colorDescription)
    {
        mInputColorDescription = colorDescription;
    }

    /**
     * Set with logical size of the source.
     * <p>
     * Note: The order of top and bottom parameters are to match Rect's ctor behavior.
     *
     * @param left   the X coordinate of the left side of the rectangle
     * @param top    the Y coordinate of the top of the rectangle
     * @param right  the X coordinate of the right side of the rectangle
     * @param bottom the Y coordinate of the bottom of the rectangle
     */
    public void setInputRect(int width, int height, int left, int top, int right, int bottom)
    {
        this.srcWidth = width;
        this.srcHeight = height;

        this.srcRect.set(left, top, right, bottom);
    }

    public void setOutputColorDescription(ColorInfo colorDescription)
    {
        mOutputColorDescription = colorDescription;
    }

    /**
     * Set the output pixel format.
     */
    public void setOutputPixelFormat(int pixelFormat)
    {
        this.dstPixelFormat = pixelFormat;
    }

    /**
     * Set with logical size of the output surface.
     *
     * @param left   the X coordinate of the left side of the rectangle
     * @param top    the Y coordinate of the top of the rectangle
     * @param right  the X coordinate of the right side of the rectangle
     * @param bottom the Y coordinate of the bottom of the rectangle
     */
    public void setOutputRect(int width, int height, int left, int top, int right, int bottom)
    {
        this.dstWidth = width;
        this.dstHeight = height;

        this.dstRect.set(left, top, right, bottom);
    }

    public void setRotation(int rotation)
    {
        mRotation = rotation;
    }

    @Override
    public void setSinkPortLink(int portId, ProducerPort source)
    {
        switch (portId) {
        case 0:
            // The producer must be a SurfaceTextureSourcePort or the cast throws.
            setSinkPortLink((SurfaceTextureSourcePort)source);
            break;

        default:
            throw new IndexOutOfBoundsException();
        }
    }

    public void setSinkPortLink(SurfaceTextureSourcePort sinkPortLink)
    {
        this.sinkPortLink = sinkPortLink;
    }

    @Override
    public void setSourcePortLink(int portId, ConsumerPort sink)
    {
        switch (portId) {
        case 0:
            // The consumer must be a SurfaceImageConsumerPort or the cast throws.
            setSourcePortLink((SurfaceImageConsumerPort)sink);
            break;

        default:
            throw new IndexOutOfBoundsException();
        }
    }
}
