/*
 * A media-graph node that renders one input image per frame through a compositor and its exporter
 * extension onto an output surface. Images arrive from a SurfaceTextureSourcePort linked on sink 0
 * and rendered frames go to a SurfaceImageConsumerPort linked on source 0; both links must exist
 * before start. Sample-available, sample-requested, end-of-stream and frame-complete events each
 * call requestProgress, and doProgress begins a frame only when none is in flight. A frame starts
 * in doStartFrame and ends in doFrameComplete, the exporter callback, which frees the consumer and
 * asks for the next one. Surface, size and pixel format must be set before doStart, which applies
 * them.
 */
package com.taobao.taopai.mediafw.plugin;

import android.opengl.GLES11Ext;
import android.view.Surface;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.SurfaceImageConsumerPort;
import com.taobao.taopai.mediafw.SurfaceTextureSourcePort;
import com.taobao.taopai.mediafw.impl.AbstractGraphicsNode;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.stage.AbstractCompositor;
import com.taobao.taopai.stage.ExporterExtension;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.tixel.api.function.TixelFunction;
import com.taobao.tixel.log.Logger;
import com.taobao.tixel.nle.DefaultProject;

/**
 * Acts as its own sink and source port, both at index 0.
 */
public class VideoCompositor
    extends AbstractGraphicsNode implements SimplePullPort, SimplePushPort
{
    private static final String TAG = "VideoCompositor";

    private final VideoExportStatisticsCollector stats;

    private final AbstractCompositor compositor;

    private final DefaultProject project;

    private int mVideoWidth;

    private int mVideoHeight;

    /**
     * Passed to the compositor unchanged at start if setOutputPixelFormat was never called.
     */
    private int outputPixelFormat = -1;

    private Surface outputSurface;

    private final ExporterExtension exporter;

    private SurfaceTextureSourcePort sinkPortLink;

    private SurfaceImageConsumerPort sourcePortLink;

    /**
     * Set by upstream end of stream; forwarded downstream only once no further image can be
     * acquired.
     */
    private boolean endOfStream;

    /**
     * True from scheduleFrame until the exporter's completion callback, so at most one frame is
     * rendered at a time.
     */
    private boolean frameActive;

    public VideoCompositor(MediaNodeHost host, DefaultCommandQueue commandQueue, TixelFunction<DefaultCommandQueue, AbstractCompositor> compositorProvider, DefaultProject nle,
        VideoExportStatisticsCollector stats, int videoShardMask)
    {
        super(host, commandQueue);
        this.stats = stats;
        this.project = nle;
        // The compositor is built on this node's command queue, and the exporter callback is bound
        // here before any frame can be scheduled.
        this.compositor = compositorProvider.apply(commandQueue);
        this.exporter = this.compositor.addExtension(ExporterExtension::new);
        this.exporter.setOnFrameCompleteCallback(this::doFrameComplete);

        this.compositor.setShardMask(videoShardMask);
    }

    @Override
    public void close()
    {
    }

    @Override
    protected void doProgress(int what, int arg1, Object arg2)
    {
        if (this.frameActive) {
            // don't interrupt a frame
            return;
        }

        // May do nothing when the consumer is not ready or no image is available; a later event
        // retries.
        doStartFrame();
    }

    @Override
    protected void doSinkPortLinkEndOfStream(int index)
    {
        this.endOfStream = true;
        requestProgress();
    }

    @Override
    protected void doStart()
    {
        // Surface and pixel format are handed over before realize, and the video frame size after
        // it.
        this.exporter.setOutputSurface(this.outputSurface, this.mVideoWidth, this.mVideoHeight);
        this.compositor.setCanvasPixelFormat(this.outputPixelFormat);

        this.compositor.realize();
        this.compositor.setVideoFrame(this.mVideoWidth, this.mVideoHeight);

        this.compositor.notifyContentChanged(this.project, -1);

        // First attempt to render; later frames are driven by events.
        requestProgress();
    }

    @Override
    protected void doStop()
    {
        this.compositor.unrealize();
    }

    @Override
    public SimplePullPort getSinkPort(int portIndex)
    {
        return portIndex == 0 ? this : null;
    }

    @Override
    public SimplePushPort getSourcePort(int portIndex)
    {
        return portIndex == 0 ? this : null;
    }

    @Override
    protected int onBeforeStart()
    {
        if (null == this.sourcePortLink || null == this.sinkPortLink) {
            Logger.fd(TAG, "Node(%d, %s): not connected", this.host.getID(), this.host.getName());
            // Both links are needed because doStartFrame and doFrameComplete use them without null
            // checks.
            return -1;
        }
        return 0;
    }

    @Override
    public void onSampleAvailable(ProducerPort sender)
    {
        requestProgress();
    }

    @Override
    public void requestSample()
    {
        requestProgress();
    }

    public VideoCompositor setOutputPixelFormat(int outputPixelFormat)
    {
        this.outputPixelFormat = outputPixelFormat;
        return this;
    }

    public VideoCompositor setOutputSurface(Surface surface)
    {
        this.outputSurface = surface;
        return this;
    }

    @Override
    public void setSinkPortLink(int portIndex, ProducerPort port)
    {
        switch (portIndex) {
            case 0:
                setSinkPortLink((SurfaceTextureSourcePort)port);
                break;
            default:
                // Only index 0 exists; a port of another type fails the cast with
                // ClassCastException.
                throw new IndexOutOfBoundsException();
        }
    }

    public void setSinkPortLink(SurfaceTextureSourcePort port)
    {
        this.sinkPortLink = port;
    }

    @Override
    public void setSourcePortLink(int portIndex, ConsumerPort port)
    {
        switch (portIndex) {
            case 0:
                this.sourcePortLink = (SurfaceImageConsumerPort)port;
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public VideoCompositor setVideoSize(int width, int height)
    {
        this.mVideoWidth = width;
        this.mVideoHeight = height;

        return this;
    }

    private void doFrameComplete(ExporterExtension exporter)
    {
        if (null != this.stats) {
            this.stats.onVideoRenderFrameEnd();
        }
        // The consumer is released before frameActive is cleared, so the next doProgress can start
        // a new frame.
        this.sourcePortLink.onEndRender();
        this.frameActive = false;
        requestProgress();
    }

    private void doStartFrame()
    {
        // Order matters: no input image is acquired while the consumer is not ready,
        // so none is taken and then left unrendered.
        if (!this.sourcePortLink.onBeforeBeginRender()) {
            return;
        }
        if (this.sinkPortLink.acquireNextImage()) {
            this.sourcePortLink.onBeginRender();
            if (null != this.stats) {
                this.stats.onVideoRenderFrameBegin();
            }

            int textureId = this.sinkPortLink.getTexture();
            float[] transformMatrix = this.sinkPortLink.getTransformMatrix();
            // The raw timestamp divided by one million, e.g. 33,366,000 becomes 33.366, used both
            // as progress value and as frame time.
            float presentationTime = this.sinkPortLink.getTimestamp() / 1000000f;
            this.host.sendProgress(presentationTime);
            // External-OES target, matching the texture supplied by the SurfaceTexture-backed sink
            // port.
            this.exporter.setImage(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, transformMatrix);
            this.exporter.scheduleFrame(presentationTime);
            this.frameActive = true;
        }
        else if (this.endOfStream) {
            // Reached only after the end flag is set and acquiring fails, so images still pending
            // upstream are rendered first.
            this.host.notifySourcePortEndOfStream(0);
        }
    }
}
