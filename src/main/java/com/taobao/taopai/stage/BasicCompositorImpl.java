/*
 * Drives a frame loop on a GL command queue. A stage renders a scene whose master video element
 * shows the source image texture, and the result goes to a capture output, the current render
 * output, or both. Extensions receive a host object through which they set outputs, the source
 * image and the canvas size, and schedule frames. Each frame moves through an integer state.
 * Layout waits in state 4 until the stage, source image and composition exist and the source is
 * ready; notifyProgress or the stage's onReady then retries it. GL resources are built in
 * doInitialize only when an EGL context is current, and are torn down in doRelease.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.EGL14;
import android.opengl.GLES20;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.jni.MessageQueue;
import com.taobao.taopai.media.android.DefaultBitmapLoader;
import com.taobao.taopai.media.android.PhenixBitmapLoader;
import com.taobao.taopai.mediafw.AlgorithmOutputLink;
import com.taobao.taopai.mediafw.RenderStateOutputLink;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Draw2DContext;
import com.taobao.taopai.opengl.DrawPass;
import com.taobao.taopai.opengl.FramebufferCache;
import com.taobao.taopai.opengl.GlUtil;
import com.taobao.taopai.opengl.Matrix4;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.TrackerFactory;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.bitmap.BitmapLoader;
import com.taobao.tixel.api.camera.CameraHandle;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class BasicCompositorImpl extends AbstractCompositor implements Stage.Callback {

    static {
       // Runs once when the class is loaded, so the engine is initialized before any compositor
       // instance exists.
       EngineModule.initialize();
    }

    /**
     * Catches any Throwable, not only exceptions, so a failure to obtain the Phenix loader,
     * including a linkage error, falls back to the default loader.
     */
    public static BitmapLoader getBitmapLoader() {
        try {
            return PhenixBitmapLoader.getInstance();
        } catch (Throwable e) {
            return DefaultBitmapLoader.getInstance();
        }
    }

    /**
     * Holds a scene with a single texture element, which doRender points at the current input
     * texture on every frame.
     */
    public static class BasicComposition {
        public final SceneElement scene = new SceneElement();
        public final TextureElement masterVideoElement = new TextureElement();

        public BasicComposition() {
            scene.appendChild(masterVideoElement);
            masterVideoElement.setAlpha(Float.NaN);
        }

        public void release() {
            scene.release();
        }
    }

    /**
     * As an inner class it reads and writes the compositor's fields directly; the private
     * constructor leaves the compositor's extensionHost field as the only instance.
     */
    public class ExtensionHostImpl extends ExtensionHost {
        private ExtensionHostImpl() {}

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public DefaultCommandQueue getCommandQueue() {
            return commandQueue;
        }

        @Override
        public BitmapLoader getBitmapLoader() {
            return bitmapLoader;
        }

        @Override
        public Tracker getTracker() {
            return tracker;
        }

        @Override
        public void setAlgorithmOutput(AlgorithmOutputLink output) {
        }

        @Override
        public void setCanvasSize(int width, int height) {
            doSetCanvasSize(width, height);
        }

        @Override
        public void setRenderOutput(RenderOutput output, int width, int height, int rotation) {
        }

        /**
         * Must be called on the command queue's handler thread. A null output also clears the
         * queue's current surface and ignores width and height; a non-null output resizes the
         * canvas.
         */
        @Override
        public void setRenderOutput(RenderOutput output, int width, int height) {
            ThreadCompat.threadGuard(commandQueue.getHandler());
            currentOutput = output;
            if (currentOutput == null) {
                commandQueue.setCurrentSurface(null);
            } else {
                doSetCanvasSize(width, height);
            }
        }

        @Override
        public void setRenderStateOutput(RenderStateOutputLink output) {
        }

        /**
         * A non-null capture output makes doRender add the stage pass and hand each frame's
         * texture to it.
         */
        @Override
        public void setCaptureOutput(TextureOutputLink output) {
            ThreadCompat.threadGuard(commandQueue.getHandler());
            textureOutput = output;
        }

        /**
         * Not thread-guarded; doLayout and doRender read this field and skip the frame while it is
         * null.
         */
        @Override
        public void setSourceImage(DeviceImageHost sourceImage) {
            BasicCompositorImpl.this.sourceImage = sourceImage;
        }

        @Override
        public void setVisionData(DataHost visionData) {
        }

        /**
         * Has an effect only while a frame is parked in state 4; in any other state it only logs.
         */
        @Override
        public void notifyProgress() {
            doScheduleLayoutChecked();
        }

        @Override
        public boolean hasPendingFrame() {
            // True from the moment scheduleFrame is accepted until doLayoutChecked finishes
            // rendering and returns the state to 0.
            return 0 != frameState;
        }

        @Override
        public long getScheduleInTimestamp() {
            return scheduleData.inTimestamp;
        }

        /**
         * Accepts at most one frame at a time. outTimestamp sets the stage time and the output
         * timestamp, while inTimestamp is only reported back through getScheduleInTimestamp.
         */
        @Override
        public boolean scheduleFrame(ScheduleData params) {
            if (frameState != 0) {
                return false;
            }
            scheduleData.outTimestamp = params.outTimestamp;
            scheduleData.inTimestamp = params.inTimestamp;
            doEnterFrameChecked();
            return true;
        }
    }

    public final Context context;
    public final DefaultCommandQueue commandQueue;
    public final Tracker tracker;
    public final BitmapLoader bitmapLoader;

    /**
     * Created in doInitialize and released and set to null in doRelease, together with the stage,
     * composition, draw2D and framebufferCache.
     */
    public MessageQueue messageQueue;
    public Stage stage;
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * A value of -1 means no pixel format was set; doRender then skips the output pass unless
     * there is a capture output.
     */
    public int surfacePixelFormat = -1;
    public FramebufferCache framebufferCache;
    public DeviceImageHost sourceImage;
    public BasicComposition composition;
    public Draw2DContext draw2D;
    public ByteBuffer draw2DParameterSet;

    public int videoWidth, videoHeight;
    public int videoRotation;
    public boolean videoMirrored;
    public float[] videoTransform;

    public TextureOutputLink textureOutput;
    public RenderOutput currentOutput;

    public final ExtensionHostImpl extensionHost = new ExtensionHostImpl();
    public final ArrayList<AbstractExtension> extensions = new ArrayList<>();

    public final ScheduleData scheduleData = new ScheduleData();

    // 0: idle, 2: frame entering, 3: layout pending, 4: waiting for the stage, 5: rendering
    public int frameState = 0;

    /**
     * Only the tracker and the bitmap loader are chosen here; all GL objects wait for realize or
     * onResume.
     */
    public BasicCompositorImpl(Context context, DefaultCommandQueue commandQueue, boolean enableGpuVideo) {
        this.context = context;
        this.commandQueue = commandQueue;
        this.tracker = TrackerFactory.newTracker();
        this.bitmapLoader = getBitmapLoader();
    }

    @Override
    public <T extends AbstractExtension> T addExtension(ObjectFactory1<ExtensionHost, T> factory) {
        // Every extension shares the single extensionHost, and lifecycle callbacks reach
        // extensions in the order they were added.
        T ext = factory.create(extensionHost);
        extensions.add(ext);
        return ext;
    }

    @Override
    public Composition0 getComposition() {
        return this;
    }

    @Override
    public void setShardMask(int shardMask) {

    }

    @Override
    public <T extends CameraHandle> T getExtension(Class<T> type) {
        // Returns the first extension, in insertion order, that is an instance of the requested
        // type, or null if none matches.
        for (AbstractExtension ext : extensions) {
            if (type.isInstance(ext)) {
                return type.cast(ext);
            }
        }
        return null;
    }

    @Override
    public void onPause() {
        // onPause and onResume go through the command queue, while realize and unrealize run on
        // the calling thread.
        enqueueTask(this::doRelease);
    }

    @Override
    public void onResume() {
        enqueueTask(this::ensureStage);
    }

    @Override
    public void notifyContentChanged(Project project, int changeKind) {
    }

    @Override
    public void setVideoFrame(int width, int height) {
        this.setVideoTransform(width, height, 0, false, null);
    }

    /**
     * Queued so that the video fields are written on the command queue thread; the arguments are
     * captured as final values.
     */
    public void setVideoTransform(final int width, final int height, final int rotation, final boolean mirrored, final float[] matrix) {
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                doSetVideoTransform(width, height, rotation, mirrored, matrix);
            }
        });
    }

    public void enqueueTask(Runnable r) {
        commandQueue.enqueue(r);
    }

    @Override
    public void realize() {
        // Runs directly, so the caller must already be on a thread with a current EGL context, or
        // nothing is created.
        this.ensureStage();
    }

    @Override
    public void unrealize() {
        this.doRelease();
    }

    public final void doSetCanvasSize(int width, int height) {
        // The size is stored even while no stage exists, so doInitialize can reapply it later.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if (null != stage) {
            stage.setSize(width, height);
        }
        if (null != sourceImage) {
            sourceImage.setImageSize(width, height);
        }
    }

    public void setCanvasPixelFormat(int pixelFormat) {
        surfacePixelFormat = pixelFormat;
    }

    /**
     * Moves from idle (0) to frame entering (2) and queues doEnterFrame; any call while a frame is
     * in flight is ignored.
     */
    public void doEnterFrameChecked() {
        if (0 != frameState) {
            return;
        }
        frameState = 2;
        enqueueTask(this::doEnterFrame);
    }

    public final void doEnterFrame() {
        for (AbstractExtension ext : extensions) {
            ext.onFrameEnter();
        }

        // Set to layout pending before the layout attempt that follows on the same thread.
        frameState = 3;
        doLayoutChecked();
    }

    /**
     * Example: if the source image is not ready, doLayout returns false and the state becomes 4. A
     * later notifyProgress or onReady sets it back to 3 and queues another attempt. On success it
     * renders synchronously, returns to 0, and only then calls onFrameExit.
     */
    public final void doLayoutChecked() {
        if (3 != frameState) {
            Log.fe("LegacyCompositor", "doLayoutChecked: unexpected state %d", frameState);
            return;
        }

        if (!doLayout()) {
            frameState = 4;
            return;
        }

        frameState = 5;
        doRender();

        frameState = 0;
        for (AbstractExtension ext : extensions) {
            ext.onFrameExit();
        }
    }

    public final boolean doLayout() {
        if (null == stage) {
            return false;
        }
        if (null == sourceImage) {
            return false;
        }
        if (null == composition) {
            return false;
        }
        if (!sourceImage.isReady()) {
            return false;
        }

        // The stage time is taken from outTimestamp, which doRender also scales by 1e9 for the
        // output timestamp.
        float timestamp = scheduleData.outTimestamp;
        stage.setTime(timestamp);
        return true;
    }

    public final void doScheduleLayoutChecked() {
        if (4 != frameState) {
            Log.fe("LegacyCompositor", "doScheduleLayoutChecked: unexpected state %d", frameState);
            return;
        }
        // Puts a parked frame back to layout pending and queues a new layout attempt instead of
        // running it inline.
        enqueueTask(this::doLayoutChecked);
        frameState = 3;
    }

    @Override
    public final void onReady(Stage host) {
        doScheduleLayoutChecked();
    }

    public final void onBeginRender() {
        // Makes the current output's surface current. Unbinding the array buffer and framebuffer
        // leaves drawing aimed at that surface's default framebuffer.
        commandQueue.setCurrentSurface(currentOutput);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public final void onRenderProgress(int state) {

    }

    public final void onRenderEnd() {

    }

    public final FrameContext frameContext = new FrameContext();

    @Override
    public void onRendered(Stage source) {
    }

    public final void doRender() {
        if (null == stage) {
            return;
        }
        if ((null == composition)) {
            return;
        }
        if (sourceImage == null) {
            return;
        }
        // Example: an outTimestamp of 2.0 gives 2000000000.
        final long timestamp = (long) (1e9f * scheduleData.outTimestamp);

        boolean usePixel = -1 != surfacePixelFormat;
        boolean useCapture = null != textureOutput;
        // The stage pass and the capture path are both enabled by the capture output alone.
        boolean useStage = useCapture;

        // bit 2: stage pass, bit 8: output pass
        int target = 0 | (useStage ? 2 : 0) | (usePixel ? 8 : 0) | (useCapture ? 8 : 0);
        // Only 2 or 10 can result. With neither pixel format nor capture, 0 becomes 2, a stage
        // pass straight to the surface. A pixel format alone gives 8, which becomes 10. A capture
        // output, alone or with a pixel format, gives 10 directly.
        if (0 == target) {
            target = 2;
        }
        if (8 == target) {
            target |= 2;
        }

        onBeginRender();

        onRenderProgress(0);

        onRenderProgress(1);

        // bitCount(10) - 1 = 1 means one intermediate texture layer before the surface layer;
        // bitCount(2) - 1 = 0 means the stage draws straight to the surface.
        final int layerCount = Integer.bitCount(target) - 1;
        FrameContext fc = frameContext;
        fc.width = surfaceWidth;
        fc.height = surfaceHeight;
        fc.commandQueue = commandQueue;
        fc.last = currentOutput;
        fc.timestamp = timestamp;
        fc.initialize(layerCount);

        // The acquired source image becomes the first input and takes its matrix as the input
        // transform; FrameContext releases it when it is replaced or when the frame finishes.
        fc.setIn(sourceImage.acquireImage(), sourceImage.getMatrix());

        if (0 != (target & 2)) {
            fc.newLayer();
            {
                Texture intex = fc.in.get();
                composition.masterVideoElement.setTexture(intex.target, intex.id, frameContext.inTransform);
                // An out name of 0 means this is the final layer, so the stage draws into the
                // current surface's default framebuffer.
                stage.render(fc.getOutName());
            }
            fc.finishLayer();
        }

        onRenderProgress(2);

        framebufferCache.reset();
        if (null != textureOutput) {
            AtomicRefCounted<Texture> tex = fc.in;
            // The added reference belongs to the capture output. When capture is enabled the stage
            // pass has run, so this texture is the stage's output rather than the source image.
            tex.addRef();
            textureOutput.write(commandQueue, tex, timestamp);
        }
        // Draws the current input texture over the whole surface with draw2D. For pixel formats
        // other than -1 and 25, the layout and rectangles are not changed here.
        if (0 != (target & 8)) {
            fc.newLayer();
            {
                final Texture texture = fc.in.get();
                final ByteBuffer ps = this.draw2DParameterSet;
                Draw2DContext.setImage(ps, texture.target, surfaceWidth, surfaceHeight);
                if (-1 == surfacePixelFormat) {
                    draw2D.doSetOutputLayout(1, surfaceWidth, surfaceHeight);
                    Draw2DContext.setSrcRect(ps, 0, 0, surfaceWidth, surfaceHeight);
                    Draw2DContext.setDstRect(ps, 0, 0, surfaceWidth, surfaceHeight);
                } else if (25 == surfacePixelFormat) {
                    draw2D.doSetOutputLayout(2, surfaceWidth, surfaceHeight);
                    Draw2DContext.setSrcRect(ps, 0, 0, surfaceWidth, surfaceHeight);
                    Draw2DContext.setDstRect(ps, 0, 0, surfaceWidth, surfaceHeight);
                }
                // Uses the identity matrix because intermediate layer outputs are stored with a
                // null transform.
                Draw2DContext.setImageTexture(ps, 0, texture.id, Matrix4.IDENTITY);
                draw2D.doDrawImage(ps);
            }
            fc.finishLayer();
        }

        DrawPass.doClear();
        onRenderProgress(3);
        // Releases whichever input texture is still held, whether the source image or the stage
        // output.
        frameContext.finish();
        onRenderEnd();
    }

    public void ensureStage() {
        // Checks the calling thread's EGL context. Without a current context nothing happens, and
        // an existing stage makes repeated calls return early.
        if (!EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT)) {
            if (null != stage) {
                return;
            }
            doInitialize();
        }
    }

    public final void doInitialize() {
        try {
            // If the device cannot be acquired, the error is reported and the stage stays null, so
            // a later ensureStage tries again.
            commandQueue.getDevice().acquire();
        } catch (IllegalStateException e) {
            tracker.sendError(e);
            return;
        }

        messageQueue = new MessageQueue();

        // Extensions are created before the stage, so they exist when the first frame is
        // scheduled.
        for (AbstractExtension ext : extensions) {
            ext.onCreate();
        }

        AssetManager assetManager = context.getApplicationContext().getAssets();

        draw2D = new Draw2DContext(assetManager);
        draw2DParameterSet = Draw2DContext.createParameterSet();

        framebufferCache = new FramebufferCache();

        stage = new Stage(messageQueue, context.getAssets());
        stage.setRenderer(1);
        stage.setCallback(this);

        composition = new BasicComposition();
        // Reapplies the canvas size and the video transform stored before initialization, since
        // those setters may have run while no stage existed.
        doSetCanvasSize(surfaceWidth, surfaceHeight);
        stage.setScene(composition.scene);
        doSetVideoTransform(videoWidth, videoHeight, videoRotation, videoMirrored, videoTransform);
        stage.setTime(0);

    }

    /**
     * The stored values let doInitialize replay the transform after a release and re-creation.
     */
    public final void doSetVideoTransform(int width, int height, int rotation, boolean mirrored, float[] matrix) {
        videoWidth = width;
        videoHeight = height;
        videoRotation = rotation;
        videoMirrored = mirrored;
        videoTransform = matrix;
        setCameraId(mirrored);
    }

    public final void setCameraId(boolean mirrored) {

    }

    public void doRelease() {
        // Returns early when nothing is initialized, so repeated pause or unrealize calls do
        // nothing.
        if (null == stage) {
            return;
        }
        if (null != draw2D) {
            draw2D.close();
            draw2D = null;
        }
        stage.release();
        stage = null;
        framebufferCache.close();
        composition.release();
        composition = null;

        // Extensions are destroyed after the stage and composition are released, the reverse of
        // their creation order in doInitialize.
        for (AbstractExtension ext : extensions) {
            ext.onDestroy();
        }

        messageQueue.release();
        messageQueue = null;
        try {
            // Releasing the device comes last; a failure here is reported to the tracker instead
            // of being thrown.
            commandQueue.getDevice().release();
        } catch (IllegalStateException e) {
            tracker.sendError(e);
        }
    }

    /**
     * Per-frame chain of render layers: each layer's output becomes the next layer's input,
     * the last layer draws to the current render output.
     */
    public static class FrameContext {
        /**
         * Used to make the final surface current and to commit it once the last layer is drawn.
         */
        public DefaultCommandQueue commandQueue;
        public RenderOutput last;
        /**
         * Texture that the current intermediate layer renders into; it stays null when the layer
         * targets the surface.
         */
        public AtomicRefCounted<Texture> out;
        /**
         * The current layer's input; this context owns one reference to it and releases that
         * reference when the input is replaced or cleared.
         */
        public AtomicRefCounted<Texture> in;
        /**
         * The source image's matrix for the first input, and null for inputs that come from
         * intermediate layers.
         */
        public float[] inTransform;
        public long timestamp;// timestamp set on the last output
        public int width, height;
        /**
         * Number of remaining layers that render into textures; it reaches -1 once the surface
         * layer has started.
         */
        public int depth;

        private FrameContext() {}

        public void initialize(int newDepth) {
            depth = newDepth;
        }

        /**
         * Example with depth 1: the first call creates a width by height RGBA texture as out and
         * sets depth to 0. The second call binds the surface, clears it to transparent black, and
         * sets depth to -1.
         */
        public void newLayer() {
            if (0 < depth) {
                Texture texture = GlUtil.createTexture2D(width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
                out = new AtomicRefCounted<>(texture, Texture.RECYCLER);
            } else {
                commandQueue.setCurrentSurface(last);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            --depth;
        }

        /**
         * An intermediate output becomes the next input, which releases the old input. For the
         * surface layer it stamps the frame timestamp on the output and commits it.
         */
        public void finishLayer() {
            AtomicRefCounted<Texture> newIn = out;
            if (null != newIn) {
                setIn(newIn, null);
                out = null;
            } else if (null != last) {
                last.setTimestamp(timestamp);
                commandQueue.commit(last);
            }
        }

        public void finish() {
            clearIn();
        }

        public final void clearIn() {
            if (null != in) {
                in.release();
                in = null;
            }
        }

        /**
         * Takes over the caller's reference; the previous input is released first so that each
         * input is released exactly once.
         */
        public void setIn(AtomicRefCounted<Texture> newIn, float[] newInTransform) {
            clearIn();
            in = newIn;
            inTransform = newInTransform;
        }

        public int getOutName() {
            AtomicRefCounted<Texture> nextOut = out;
            // A return value of 0 selects the default framebuffer, which is what the surface layer
            // needs.
            return null != nextOut ? nextOut.get().id : 0;
        }
    }
}
