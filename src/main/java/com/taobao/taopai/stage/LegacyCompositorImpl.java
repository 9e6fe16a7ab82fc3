/*
 * Renders camera or video frames through a chain of GPU passes: skin and face beautifier with
 * stickers, stage effects with text, image and drawing layers, a color filter, and a final copy to
 * the output surface. Each pass draws into a new texture that becomes the next pass's input, and
 * only the last pass draws to the current surface. Content changes are read from a Project on the
 * caller's thread and applied by tasks on the command queue, which also runs layout and rendering.
 * A small frame-state machine makes sure only one frame is in flight, holding it in a stalled
 * state until the source image, vision data and stage are ready. Extensions plug in through an
 * inner host object that lets them schedule frames, set outputs and report progress.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.beautysticker.json.StickerRes1;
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
import com.taobao.taopai.opengl.Sampler;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;
import com.taobao.taopai.stage.scenedetect.ISmartSceneDetectListener;
import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.TrackerFactory;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.graphics.TypefaceProviderBase;
import com.taobao.tixel.api.bitmap.BitmapLoader;
import com.taobao.tixel.api.camera.CameraHandle;
import com.taobao.tixel.api.content.StickerLoader;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.nle.impl.DefaultFaceShaperTrack;
import com.taobao.tixel.dom.nle.impl.DefaultSkinBeautifierTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.log.Logger;
import com.taobao.tixel.nle.TrackFinder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Rendering state is changed inside tasks run on the command queue. The shard mask is the
 * exception: it is written by setShardMask and read by the notify methods on the caller's thread.
 */
public final class LegacyCompositorImpl
    extends AbstractCompositor
    implements Stage.Callback
{
    private static final String TAG = "LegacyCompositor";

    /**
     * Frame states move from IDLE to ENTER when a frame is queued, then to LAYOUT_SCHEDULED.
     * Layout then moves the frame to STALLED if something is not ready, or to READY and back to
     * IDLE once it has rendered.
     */
    private static final int FRAME_STATE_IDLE = 0;
    private static final int FRAME_STATE_ENTER = FRAME_STATE_IDLE + 2;
    private static final int FRAME_STATE_LAYOUT_SCHEDULED = FRAME_STATE_ENTER + 1;
    private static final int FRAME_STATE_LAYOUT_STALLED = FRAME_STATE_LAYOUT_SCHEDULED + 1;
    private static final int FRAME_STATE_READY = FRAME_STATE_LAYOUT_STALLED + 1;

    /**
     * Each set bit adds one render layer, and the render depth is the number of set bits minus
     * one.
     */
    private static final int PHASE_BIT_BEAUTIFIER = 0x1;
    private static final int PHASE_BIT_EFFECTS = 0x2;
    private static final int PHASE_BIT_FILTER = 0x4;
    private static final int PHASE_BIT_OUTPUT = 0x8;


    /**
     * The engine module is initialized once per class load, before any instance exists.
     */
    static
    {
        EngineModule.initialize();
    }

    /**
     * Every do* method is meant to run as a task on this queue, which owns the GL device and the
     * current surface.
     */
    protected final DefaultCommandQueue commandQueue;

    private Context context;
    private final Tracker tracker;
    private final TypefaceProviderBase typefaceResolver;
    private final BitmapLoader bitmapLoader;

    protected BeautyComposition composition;
    private MessageQueue messageQueue;
    protected Stage stage;
    protected StickerDisplayLayer stickerLayer;
    /**
     * The last requested sticker path, text, image and track values are cached in these fields
     * even while no composition exists, so that doInitialize can replay them.
     */
    private String stickerDir;
    private SurfaceTextureRender surfaceTextureRender;
    protected FilterTrack filterTrack;
    private DefaultFaceShaperTrack faceShaperTrack;
    private DefaultSkinBeautifierTrack skinBeautifierTrack;
    private TextTrack[] textList;
    protected FramebufferCache framebufferCache;
    private RenderOutput currentOutput;
    private ImageTrack[] imageList;
    protected int surfaceWidth;
    protected int surfaceHeight;
    private TrackGroup effectTrack = null;
    /**
     * A value of -1 means no canvas pixel format was set; any other value forces the final output
     * pass.
     */
    private int surfacePixelFormat = -1;
    private int videoWidth;
    private int videoHeight;
    private ByteBuffer draw2DParameterSet;
    private Draw2DContext draw2D;
    private Track drawing2D;
    protected TextureOutputLink textureOutput;
    private DeviceImageHost sourceImage;
    private DataHost sourceData;
    private CompositorStatistics statistics;

    private IFrameRenderListener mRenderListener;

    private int frameState = FRAME_STATE_IDLE;
    private final ScheduleData scheduleData = new ScheduleData();

    private final ExtensionHostImpl extensionHost = new ExtensionHostImpl();
    private final ArrayList<AbstractExtension> extensions = new ArrayList<>();

    /**
     * Volatile because the notify methods read it on the caller's thread to pick tracks, while
     * setShardMask writes it.
     */
    private volatile int shardMask = -1;

    /**
     * Checked by isPassive; while passive, content changes do not start a frame.
     */
    private int mPolicySet;

    /**
     * Reused for every frame so that per-frame texture references live in one place.
     */
    private final FrameContext frameContext = new FrameContext();

    /**
     * Holds the ping-pong state of one frame: the current input texture, the texture being
     * rendered, and how many layers remain before the last one, which draws to the surface.
     */
    private static class FrameContext
    {
        int width;
        int height;
        @Nullable
        RenderOutput last;
        long timestamp;
        DefaultCommandQueue commandQueue;

        /**
         * The frame context owns one reference to in; out exists only while an offscreen layer is
         * being drawn.
         */
        AtomicRefCounted<Texture> in;
        AtomicRefCounted<Texture> out;
        float[] inTransform;

        int depth;

        /**
         * Releases the held reference so the input texture can be recycled.
         */
        private void clearIn()
        {
            if (null != in) {
                in.release();
                in = null;
            }
        }

        public void finish()
        {
            clearIn();
        }

        /**
         * Takes ownership of the caller's reference and releases the previous input first. A null
         * matrix means the texture needs no transform.
         */
        public void setIn(@PassRef AtomicRefCounted<Texture> texture, float[] matrix)
        {
            clearIn();
            this.in = texture;
            this.inTransform = matrix;
        }

        /**
         * When no offscreen texture exists (the last layer), this reports the default framebuffer
         * target.
         */
        public int getOutTarget()
        {
            return (null != out ? out.get().target : GLES20.GL_FRAMEBUFFER);
        }


        /**
         * Returns 0, the default framebuffer, when the layer draws to the surface.
         */
        public int getOutName()
        {
            return (null != out ? out.get().id : 0);
        }

        public int getInTarget()
        {
            return in.get().target;
        }

        public int getInName()
        {
            return in.get().id;
        }

        /**
         * True while exactly one layer remains to be started; newLayer lowers depth below zero
         * after the last layer.
         */
        public boolean isLast()
        {
            return 0 == depth;
        }

        public void initialize(int depth)
        {
            this.depth = depth;
        }

        /**
         * Chooses the target for the next pass. For example, with three passes depth starts at 2:
         * the first two layers get new width×height RGBA textures, and the third binds the current
         * surface and clears it to transparent black.
         */
        void newLayer()
        {
            if (this.depth > 0) {
                final Texture texture = GlUtil.createTexture2D(width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
                out = new AtomicRefCounted<>(texture, Texture.RECYCLER);
            } else {
                commandQueue.setCurrentSurface(last);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }

            this.depth -= 1;
        }

        /**
         * An offscreen result becomes the next input, releasing the old input. The last layer
         * stamps the frame time on the surface and commits it. With no surface, nothing is
         * committed.
         */
        void finishLayer()
        {
            if (null != out) {
                setIn(out, null);
                out = null;
            } else if (null != last) {
                last.setTimestamp(timestamp);
                commandQueue.commit(last);
            }
        }
    }

    /**
     * A fresh tracker is always created. When the given compositor tracker is also a Tracker, it
     * is chained after that tracker so that errors reach it as well.
     */
    public LegacyCompositorImpl(Context context, DefaultCommandQueue commandQueue, TypefaceProviderBase typefaceResolver, int PolicySet,
                                final CompositorStatistics statistics, final CompositorTracker tracker) {
        this.context = context;
        this.commandQueue = commandQueue;
        this.context = context;
        this.typefaceResolver = typefaceResolver;
        this.mPolicySet = PolicySet;
        this.tracker = TrackerFactory.newTracker();
        this.bitmapLoader = getBitmapLoader();
        this.statistics = statistics;

        if (tracker != null) {
            this.mCompositorTracker = tracker;
            if (mCompositorTracker instanceof Tracker) {
                this.tracker.setNext((Tracker) mCompositorTracker);
            }
        }
    }

    /**
     * Runs on the command queue via close(). It releases every extension and empties the list, so
     * getExtension returns null afterwards.
     */
    private void doClose()
    {
        for (AbstractExtension extension : extensions) {
            extension.release();
        }
        extensions.clear();
    }

    /**
     * Extensions are told first, so they can prepare per-frame data before layout checks whether
     * it is ready. Passing true advances stage and sticker time once for this frame.
     */
    private void doEnterFrame()
    {
        for (AbstractExtension extension : extensions) {
            extension.onFrameEnter();
        }

        this.frameState = FRAME_STATE_LAYOUT_SCHEDULED;

        doLayoutChecked(true);
    }

    /**
     * If the device cannot be acquired, the error is reported and stage stays null, so a later
     * ensureStage tries again.
     */
    private void doInitialize()
    {
        try {
            commandQueue.getDevice().acquire();
        }
        catch (IllegalStateException exception) {
            tracker.sendError(exception);
            return;
        }

        this.messageQueue = new MessageQueue();

        for (AbstractExtension extension : extensions) {
            extension.onCreate();
        }

        final AssetManager assets = context.getApplicationContext().getAssets();

        draw2D = new Draw2DContext(assets);
        draw2DParameterSet = Draw2DContext.createParameterSet();
        this.framebufferCache = new FramebufferCache();
        this.stickerLayer = new StickerDisplayLayer(assets, bitmapLoader);
        this.stickerLayer.doCreate();
        this.stage = new Stage(messageQueue, context.getAssets());
        stage.setRenderer(1);
        stage.setCallback(this);
        // The composition must exist before the replayed setters below, because each of them
        // returns early while composition is null.
        this.composition = new BeautyComposition();
        this.composition.drawingElement.setTypefaceResolver(typefaceResolver);

        this.surfaceTextureRender = new SurfaceTextureRender(context);
        // Replays the settings cached before initialization. The sticker layer and composition
        // created above must already exist for these calls to take effect.
        doSetCanvasSize(surfaceWidth, surfaceHeight);

        stage.setScene(composition.scene);
        doSetVideoTransform(videoWidth, videoHeight);
        doSetEffectTrack(effectTrack);
        doSetTextList(textList);
        doSetImageLayer(imageList);
        doSetStickerRes(stickerDir);
        doUpdateBeautyData(skinBeautifierTrack);
        doUpdateShapeData(faceShaperTrack);
        doSetFilterRes(filterTrack);
        doSetDrawing2D(this.drawing2D);
        stage.setTime(0.0f);
    }

    /**
     * While passive, changes are stored but no frame is entered. setInvalidate clears the passive
     * flag.
     */
    private void doInvalidate()
    {
        if (isPassive()) {
            return;
        }
        doEnterFrameChecked();
    }

    /**
     * Returns true only when every component exists and reports ready. Time is advanced before the
     * readiness checks, so a stalled frame keeps its new time.
     */
    private boolean doLayout(boolean hasNewFrame)
    {
        if (null == stage) {
            return false;
        }
        if (null == sourceImage) {
            return false;
        }
        if (null == composition) {
            return false;
        }
        if (null == stickerLayer) {
            return false;
        }
        // The stage gets the scheduled time as is, and the sticker layer gets it multiplied by
        // 1000. For example, 1.5 becomes 1500.
        if (hasNewFrame) {
            final float timestamp = scheduleData.outTimestamp;
            stage.setTime(timestamp);
            if (null != stickerLayer) {
                stickerLayer.setCurrentTime((long)(timestamp * 1000));
            }
        }

        if (!sourceImage.isReady()) {
            return false;
        }

        // Vision data is optional; without it, layout does not wait for it.
        if (null != sourceData && !sourceData.isReady()) {
            return false;
        }

        return stage.isReady();
    }

    private void doLayoutChecked()
    {
        doLayoutChecked(false);
    }

    /**
     * Valid only in LAYOUT_SCHEDULED; other states are logged and ignored. A not-ready layout
     * leaves the frame STALLED until onReady or an extension's notifyProgress schedules a retry,
     * which passes false so time is not advanced twice.
     */
    private void doLayoutChecked(boolean hasNewFrame)
    {
        if (frameState != FRAME_STATE_LAYOUT_SCHEDULED) {
            Logger.formatError(TAG, "doLayoutChecked: unexpected state %d", frameState);
            return;
        }

        if (!doLayout(hasNewFrame)) {
            this.frameState = FRAME_STATE_LAYOUT_STALLED;
            return;
        }

        this.frameState = FRAME_STATE_READY;

        doRender();

        // The state returns to IDLE before onFrameExit, so an extension may schedule the next
        // frame from that callback.
        this.frameState = FRAME_STATE_IDLE;

        for (final AbstractExtension extension : extensions) {
            extension.onFrameExit();
        }
    }

    /**
     * Chooses the passes from the enabled content, then runs them in a fixed order: beautifier,
     * effects, filter, output. For example, an enabled skin beautifier plus a filter, with no
     * pixel format and no capture, gives bits 0x5 and depth 1. The beautifier then renders
     * offscreen and the filter draws to the surface.
     */
    private void doRender()
    {
        if (null == stage) {
            return;
        }

        if (null == composition) {
            return;
        }

        if (null == sourceImage) {
            return;
        }

        // Converts the scheduled time by 1e9 for the surface and capture timestamps. For example,
        // 0.5 becomes 500000000.
        final long timestamp = (long)(scheduleData.outTimestamp * 1e9f);

        onBeginRender();
        int requiredPasses = 0;
        if (composition.skinBeautifier.enabled || composition.faceShaper.enabled) {
            requiredPasses |= PHASE_BIT_BEAUTIFIER;
        }

        // Stickers are drawn inside the beautifier pass, so active stickers require that pass even
        // when beauty is off.
        if (stickerLayer.isActive()){
            requiredPasses |= PHASE_BIT_BEAUTIFIER;
        }

        boolean hasDrawing=(null!=composition.drawingElement.getDrawing());
        if (hasEffectTrack() || hasTextLayer() || hasImageLayer()|| hasDrawing) {
            requiredPasses |= PHASE_BIT_EFFECTS;
        }

        if (hasFilter()) {
            requiredPasses |= PHASE_BIT_FILTER;
        }

        // With a capture output and no processing pass, an effects pass is forced. Without it, the
        // capture would receive the source image itself instead of a rendered texture.
        if (null != textureOutput && 0 == (requiredPasses & (PHASE_BIT_BEAUTIFIER | PHASE_BIT_EFFECTS | PHASE_BIT_FILTER))) {
            requiredPasses |= PHASE_BIT_EFFECTS; // must pass
        }
        if (-1 != surfacePixelFormat) {
            requiredPasses |= PHASE_BIT_OUTPUT;
        }
        if (null != textureOutput) {
            requiredPasses |= PHASE_BIT_OUTPUT;
        }

        // At least one pass must run so that something is drawn to the surface.
        if ((requiredPasses == 0)) {
            requiredPasses |= PHASE_BIT_BEAUTIFIER;
        }

        // With only the output pass, the effects pass is added, so an offscreen texture is
        // rendered before the output pass reads it.
        if (requiredPasses == PHASE_BIT_OUTPUT) {
            requiredPasses |= PHASE_BIT_EFFECTS;
        }

        final int depth = Integer.bitCount(requiredPasses) - 1;
        frameContext.width = surfaceWidth;
        frameContext.height = surfaceHeight;
        frameContext.commandQueue = commandQueue;
        frameContext.last = currentOutput;
        frameContext.timestamp = timestamp;
        frameContext.initialize(depth);

        // The acquired source reference is handed to the frame context, which releases it when the
        // next layer replaces it or in finish().
        frameContext.setIn(sourceImage.acquireImage(), sourceImage.getMatrix());

        if (0 != (requiredPasses & PHASE_BIT_BEAUTIFIER)) {
            frameContext.newLayer();
            doRenderStickerBeautifier(frameContext);
            frameContext.finishLayer();
        }

        // Events 0 and 1 are both reported here, after the beautifier stage and before effects.
        onRenderProgress(0);
        onRenderProgress(1);
        if (0 != (requiredPasses & PHASE_BIT_EFFECTS)) {
            frameContext.newLayer();
            // The stage draws the master video from the current input, using the input's
            // transform, which is null after an offscreen layer.
            if (composition.masterVideoElement != null) {
                final Texture videoTexture = frameContext.in.get();
                composition.masterVideoElement.setTexture(
                    videoTexture.target,
                    videoTexture.id,
                    frameContext.inTransform);
            }
            stage.render(frameContext.getOutName());
            frameContext.finishLayer();
        }
        onRenderProgress(2);

        if (0 != (requiredPasses & PHASE_BIT_FILTER)) {
            frameContext.newLayer();
            doRenderFilter(frameContext);
            frameContext.finishLayer();
        }

        framebufferCache.reset();

        // A capture output always adds the output pass, so every earlier pass rendered offscreen
        // and in holds the processed texture. The added reference goes to the capture, while the
        // context keeps its own.
        if (null != textureOutput) {
            final AtomicRefCounted<Texture> rgbaInput = frameContext.in.addRef();
            textureOutput.write(commandQueue, rgbaInput, timestamp);
        }

        // Copies the processed texture to the surface with the 2D drawer. A format of -1 uses
        // layout 1 and 25 uses layout 2. Any other value skips the layout and rectangle calls.
        if (0 != (requiredPasses & PHASE_BIT_OUTPUT)) {
            frameContext.newLayer();

            final Texture videoTexture = frameContext.in.get();
            final ByteBuffer p = draw2DParameterSet;
            Draw2DContext.setImage(p, videoTexture.target, surfaceWidth, surfaceHeight);

            if (-1 != surfacePixelFormat) {
                if (25 == surfacePixelFormat) {
                    draw2D.doSetOutputLayout(2, surfaceWidth, surfaceHeight);
                    Draw2DContext.setSrcRect(p, 0, 0, surfaceWidth, surfaceHeight);
                    Draw2DContext.setDstRect(p, 0, 0, surfaceWidth, surfaceHeight);
                }
            } else {
                draw2D.doSetOutputLayout(1, surfaceWidth, surfaceHeight);
                Draw2DContext.setSrcRect(p, 0, 0, surfaceWidth, surfaceHeight);
                Draw2DContext.setDstRect(p, 0, 0, surfaceWidth, surfaceHeight);
            }

            Draw2DContext.setImageTexture(p, 0, videoTexture.id, Matrix4.IDENTITY);
            draw2D.doDrawImage(p);
            frameContext.finishLayer();
        }

        DrawPass.doClear();
        onRenderProgress(3);

        // Releases the last input reference held for this frame.
        frameContext.finish();
        onRenderEnd();
    }

    /**
     * A texture target is wrapped in a cached framebuffer of surface size, and the default
     * framebuffer stays 0. The input transform falls back to identity when the input is an earlier
     * offscreen result.
     */
    private void doRenderFilter(FrameContext context)
    {
        DrawPass.doUpdateSampler(context.in.get(), Sampler.LINEAR_CLAMP_TO_EDGE);

        int fboName = context.getOutName();
        if (context.getOutTarget() == GLES20.GL_TEXTURE_2D) {
            fboName = framebufferCache.setColorBufferTexture2D(surfaceWidth, surfaceHeight, fboName);
        } else if (context.getOutTarget() != GLES20.GL_FRAMEBUFFER) {
            fboName = 0;
        }

        surfaceTextureRender.draw(
            false
            , context.getInTarget()
            , context.getInName()
            , GLES20.GL_FRAMEBUFFER
            , fboName
            , (null != context.inTransform ? context.inTransform : Matrix4.IDENTITY)
            , composition);
    }

    /**
     * This is the first pass whenever it runs, so its input is the source image, and the source
     * image's own matrix is used. Stickers are then drawn on top into the same framebuffer, which
     * is rebound because the beautifier draw may change the binding.
     */
    private void doRenderStickerBeautifier(FrameContext context)
    {
        DrawPass.doUpdateSampler(context.in.get(), Sampler.LINEAR_CLAMP_TO_EDGE);

        int fboName = context.getOutName();
        if (context.getOutTarget() == GLES20.GL_TEXTURE_2D) {
            fboName = framebufferCache.setColorBufferTexture2D(surfaceWidth, surfaceHeight, fboName);
        } else if (context.getOutTarget() != GLES20.GL_FRAMEBUFFER) {
            fboName = 0;
        }

        surfaceTextureRender.draw(
            true,
            context.getInTarget(),
            context.getInName(),
            GLES20.GL_FRAMEBUFFER,
            fboName,
            sourceImage.getMatrix(),
            composition
        );

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboName);
        stickerLayer.doDraw();

        DrawPass.doClear();
    }

    /**
     * Only a stalled frame can be rescheduled. Setting LAYOUT_SCHEDULED right away makes further
     * calls log and return, so at most one retry is queued.
     */
    private void doScheduleLayoutChecked()
    {
        if (frameState != FRAME_STATE_LAYOUT_STALLED) {
            Logger.formatError(TAG, "doScheduleLayoutChecked: unexpected state %d", frameState);
            return;
        }


        enqueueTask(() -> LegacyCompositorImpl.this.doLayoutChecked());
        this.frameState = FRAME_STATE_LAYOUT_SCHEDULED;
    }

    /**
     * Sizes are stored even before initialization and pushed to whichever parts exist. The text
     * list is reapplied at the end, which also invalidates a frame.
     */
    private void doSetCanvasSize(final int width, final int height)
    {
        this.surfaceWidth = width;
        this.surfaceHeight = height;

        if (null != stage) {
            stage.setSize(width, height);
        }
        if (null != composition) {
            composition.setCanvasSize(width, height);
        }
        if (null != surfaceTextureRender) {
            surfaceTextureRender.onSurfaceChanged(width, height);
        }
        if (null != sourceImage) {
            sourceImage.setImageSize(width, height);
        }

        doSetTextList(this.textList);
    }

    /**
     * The drawing is cached first so doInitialize can replay it if the composition does not exist
     * yet.
     */
    private void doSetDrawing2D(Track drawing)
    {
        this.drawing2D = drawing;
        if (null == composition) {
            return;
        }
        composition.setDrawing2D(drawing2D);
        doInvalidate();
    }

    /**
     * Rebuilds the effect group from scratch, adding one element per child node with its effect
     * and in and out points. Every child node must be an EffectTrack, or the cast throws.
     */
    final void doSetEffectTrack(final TrackGroup track)
    {
        this.effectTrack = track;

        final BeautyComposition c = composition;
        if (null == c) {
            return;
        }
        final GroupElement e = c.effectGroup;
        e.removeChildren();
        if (null != track) {
            for (final Node node : track.getChildNodes()) {
                final EffectTrack effectTrack = (EffectTrack)node;

                final LegacyEffectElement element = new LegacyEffectElement();
                e.addChild(element);

                element.setEffect(effectTrack.getEffect());
                element.setInPoint(effectTrack.getInPoint());
                element.setOutPoint(effectTrack.getOutPoint());
            }
        }

        doInvalidate();
    }

    /**
     * A null track clears the palette path and resets the weight to 1.0. hasFilter then reports no
     * filter, so the filter pass is skipped.
     */
    private void doSetFilterRes(FilterTrack filterTrack)
    {
        this.filterTrack = filterTrack;
        if (null == composition) {
            return;
        }

        final String filterPath = (null != filterTrack ? filterTrack.getColorPalettePath() : null);
        final float weight = (null != filterTrack ? filterTrack.getWeight() : 1.0f);
        composition.colorFilter.setColorPalettePath(filterPath);
        composition.colorFilter.setWeight(weight);

        doInvalidate();
    }

    private void doSetImageLayer(ImageTrack[] images)
    {
        this.imageList = images;
        if (null == composition) {
            return;
        }

        composition.setImageLayer(images);
        doInvalidate();
    }

    /**
     * Any failure while loading the sticker is reported instead of thrown. The path stays cached,
     * so it is retried when doInitialize replays it.
     */
    private void doSetStickerRes(String path)
    {
        this.stickerDir = path;
        try {
            guardedSetStickerRes(path);
        } catch (Throwable ex) {
            TrackerFactory.newTracker().sendError(0, ex);
        }
    }

    /**
     * The current shard mask is passed along, which is why doShardMaskChanged reapplies this list.
     */
    final void doSetTextList(TextTrack[] list)
    {
        this.textList = list;
        if (null == composition) {
            return;
        }

        composition.setTextList(list, shardMask);
        doInvalidate();
    }

    /**
     * Only updates the sticker layer's face mapping; no frame is invalidated.
     */
    final void doSetVideoTransform(int width, int height)
    {
        this.videoWidth = width;
        this.videoHeight = height;
        if (null != stickerLayer) {
            stickerLayer.setFaceDisplayMatrix(width, height);
        }
    }

    private void doShardMaskChanged()
    {
        doSetTextList(this.textList);
    }

    /**
     * Beauty data is applied without invalidating; it takes effect on the next rendered frame.
     */
    private void doUpdateBeautyData(DefaultSkinBeautifierTrack track)
    {
        this.skinBeautifierTrack = track;

        if (null == composition) {
            return;
        }

        composition.skinBeautifier.setBeautyData(skinBeautifierTrack);
    }

    private void doUpdateShapeData(DefaultFaceShaperTrack track)
    {
        this.faceShaperTrack = track;

        if (null == composition) {
            return;
        }

        composition.faceShaper.setShapeData(faceShaperTrack);
    }

    /**
     * Falls back to the default loader when the Phenix loader throws anything, including class
     * loading errors.
     */
    private static BitmapLoader getBitmapLoader()
    {
        try {
            return PhenixBitmapLoader.getInstance();
        }
        catch (final Throwable exception) {
            return DefaultBitmapLoader.getInstance();
        }
    }

    /**
     * Does nothing until the sticker layer exists. A null path clears the sticker.
     */
    private void guardedSetStickerRes(String path) throws IOException
    {
        if (null != stickerLayer) {
            StickerRes1 sticker = (null != path ? (StickerRes1)StickerLoader.loadSticker(new File(path)) : null);
            stickerLayer.setSticker(sticker);
        }
    }

    private boolean hasEffectTrack()
    {
        return null != effectTrack && effectTrack.hasChildNodes();
    }

    /**
     * An empty palette path counts as no filter.
     */
    private boolean hasFilter()
    {
        if (null == filterTrack) {
            return false;
        }
        return !TextUtils.isEmpty(filterTrack.getColorPalettePath());
    }

    private boolean hasImageLayer()
    {
        return (null != imageList) && (imageList.length > 0);
    }

    private boolean hasTextLayer()
    {
        return (null != textList) && (textList.length > 0);
    }

    private boolean isPassive()
    {
        return CompositorPolicySupport.isPassive(mPolicySet);
    }

    /**
     * Each notify method looks up its tracks on the caller's thread with the current shard mask.
     * The result is captured, and the change is applied in a queued task.
     */
    private void notifyDrawingChanged(Project project)
    {
        final Track track = TrackFinder.getRootGroup(project);
        enqueueTask(() -> LegacyCompositorImpl.this.doSetDrawing2D(track));
    }

    /**
     * The tracker hears about an added effect only when the group has children; clearing effects
     * reports nothing.
     */
    private void notifyEffectChanged(final Project project)
    {
        final TrackGroup track = TrackFinder.findEffectGroup(project, shardMask);
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                doSetEffectTrack(track);
                if (mCompositorTracker != null && track != null && track.hasChildNodes()) {
                    mCompositorTracker.onAddEffectTrack();
                }
            }
        });
    }

    private void notifyFaceShaperChanged(Project project)
    {
        final DefaultFaceShaperTrack track = TrackFinder.findTrackByMask(
            project.getDocument().getDocumentElement(),
            DefaultFaceShaperTrack.class,
            shardMask);
        enqueueTask(() -> {
            LegacyCompositorImpl.this.doUpdateShapeData(track);
            if (mCompositorTracker != null) {
                mCompositorTracker.updateShapeData();
            }
        });
    }

    /**
     * Unlike the effect and text changes, the filter, sticker, skin and shape trackers are called
     * even when the track was removed.
     */
    private void notifyFilterChanged(final Project project)
    {
        final FilterTrack track = TrackFinder.findFilterTrack(project.getDocument(),shardMask);

        enqueueTask(() -> {
            LegacyCompositorImpl.this.doSetFilterRes(track);
            if (mCompositorTracker != null) {
                mCompositorTracker.onAddFilter();
            }
        });
    }

    private void notifyImageChanged(Project project)
    {
        final ImageTrack[] images = TrackFinder.findImageTracks(project, shardMask);
        enqueueTask(() -> LegacyCompositorImpl.this.doSetImageLayer(images));
    }

    private void notifySkinBeautifierChanged(Project project)
    {
        final DefaultSkinBeautifierTrack track = TrackFinder.findTrackByMask(
            project.getDocument().getDocumentElement(),
            DefaultSkinBeautifierTrack.class,
            shardMask);
        enqueueTask(() -> {
            LegacyCompositorImpl.this.doUpdateBeautyData(track);
            if (mCompositorTracker != null) {
                mCompositorTracker.updateBeautyData();
            }
        });
    }

    private void notifyStickerChanged(Project project)
    {
        final StickerTrack stickerTrack = TrackFinder.findStickerTrack(project, shardMask);
        final String path = (stickerTrack != null ? stickerTrack.getPath() : null);
        enqueueTask(() -> {
            LegacyCompositorImpl.this.doSetStickerRes(path);
            if (mCompositorTracker != null) {
                mCompositorTracker.onAddSticker();
            }

        });
    }

    /**
     * Text tracks are found without the shard mask; the mask is applied inside doSetTextList
     * instead.
     */
    private void notifyTextChanged(Project project)
    {
        final TextTrack[] list = TrackFinder.findTextTracks(project.getDocument());
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                doSetTextList(list);
                if (mCompositorTracker != null && list != null && list.length != 0) {
                    mCompositorTracker.onAddCaption();
                }
            }
        });
    }

    /**
     * Makes the output surface current and unbinds the array buffer and framebuffer, so every pass
     * starts from a known GL state.
     */
    private void onBeginRender()
    {
        commandQueue.setCurrentSurface(this.currentOutput);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if (null != statistics) {
            statistics.onBeginFrame();
        }
    }

    private void onRenderEnd()
    {
        if (null != statistics) {
            statistics.onEndFrame();
        }

        if (null != mRenderListener) {
            mRenderListener.onFrameRenderFinish(SystemClock.uptimeMillis());
        }
    }

    private void onRenderProgress(int event)
    {
        if (null != statistics) {
            statistics.onRenderProgress(event);
        }
    }

    /**
     * Extensions receive callbacks in the order they were added.
     */
    @Override
    public <T extends AbstractExtension> T addExtension(ObjectFactory1<ExtensionHost, T> factory)
    {
        final T extension = factory.create(extensionHost);
        extensions.add(extension);
        return extension;
    }

    @Override
    public void close()
    {
        enqueueTask(() -> LegacyCompositorImpl.this.doClose());
    }

    /**
     * Moving to ENTER right away makes further invalidations return until this frame finishes, so
     * many changes collapse into one frame.
     */
    protected void doEnterFrameChecked()
    {
        if (frameState != FRAME_STATE_IDLE) {
            return;
        }

        this.frameState = FRAME_STATE_ENTER;

        enqueueTask(() -> LegacyCompositorImpl.this.doEnterFrame());
    }

    /**
     * The null stage check makes repeated calls harmless. Extensions get onDestroy but stay in the
     * list, so a later doInitialize calls onCreate on them again. The device release balances the
     * acquire in doInitialize.
     */
    protected void doRelease()
    {
        if (stage == null) {
            return;
        }

        if (null != draw2D) {
            draw2D.close();
            draw2D = null;
        }

        stage.release();
        stage = null;

        framebufferCache.close();
        stickerLayer.close();
        composition.release();
        composition = null;

        if (null != surfaceTextureRender) {
            surfaceTextureRender.release();
            surfaceTextureRender = null;
        }

        for (AbstractExtension extension : extensions) {
            extension.onDestroy();
        }

        messageQueue.release();
        messageQueue = null;

        try {
            commandQueue.getDevice().release();
        } catch (IllegalStateException exception) {
            tracker.sendError(exception);
        }

        mRenderListener = null;
    }

    protected void enqueueTask(Runnable task)
    {
        commandQueue.enqueue(task);
    }

    /**
     * Initializes only when an EGL context is current on this thread; otherwise stage stays null
     * and a later call retries.
     */
    protected void ensureStage()
    {
        if (EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT)) {
            return;
        }
        if (null != stage) {
            return;
        }
        doInitialize();
    }

    @Override
    public Composition0 getComposition()
    {
        return this;
    }

    /**
     * Returns the first extension that is an instance of the class, or null if none matches.
     */
    @Override
    public <T extends CameraHandle> T getExtension(Class<T> klass)
    {
        for (AbstractExtension extension : extensions) {
            if (klass.isInstance(extension)) {
                return klass.cast(extension);
            }
        }
        return null;
    }

    /**
     * Each set bit queues its own task, in the fixed order filter, sticker, skin, shape, effect,
     * text, image, drawing. Bits not tested here are ignored.
     */
    @Override
    public void notifyContentChanged(Project project, int trackMask)
    {
        if ((trackMask & 0x1) != 0) {
            notifyFilterChanged(project);
        }
        if ((trackMask & 0x8) != 0) {
            notifyStickerChanged(project);
        }
        if ((trackMask & 0x2) != 0) {
            notifySkinBeautifierChanged(project);
        }
        if ((trackMask & 0x4) != 0) {
            notifyFaceShaperChanged(project);
        }
        if ((trackMask & 0x80) != 0) {
            notifyEffectChanged(project);
        }
        if ((trackMask & 0x40) != 0) {
            notifyTextChanged(project);
        }
        if ((trackMask & 0x100) != 0) {
            notifyImageChanged(project);
        }
        if ((trackMask & 0x400) != 0) {
            notifyDrawingChanged(project);
        }
    }

    /**
     * Release and resume are queued, while unrealize and realize below run on the caller's thread.
     */
    @Override
    public void onPause()
    {
        enqueueTask(this::doRelease);
    }

    /**
     * A stage that becomes ready resumes a stalled layout; in any other state this call does
     * nothing.
     */
    @Override
    public final void onReady(Stage stage)
    {
        if (FRAME_STATE_LAYOUT_STALLED == frameState) {
            doScheduleLayoutChecked();
        }
    }

    @Override
    public void onRendered(Stage stage)
    {
        // ignore
    }

    @Override
    public void onResume()
    {
        enqueueTask(this::ensureStage);
    }

    /**
     * Gives extensions access to the compositor's loader, queue, tracker, outputs and frame
     * scheduling; the methods with empty bodies do nothing here.
     */
    private class ExtensionHostImpl extends ExtensionHost
    {
        @Override
        public void alogrithmCalculation(int algorithm, boolean enable)
        {
        }

        @Override
        public void clculationFrameInterval(int fps, int time)
        {

        }

        @Override
        public BitmapLoader getBitmapLoader()
        {
            return LegacyCompositorImpl.this.bitmapLoader;
        }

        @Override
        public DefaultCommandQueue getCommandQueue()
        {
            return LegacyCompositorImpl.this.commandQueue;
        }

        @Override
        public Context getContext()
        {
            return LegacyCompositorImpl.this.context;
        }

        @Override
        public long getScheduleInTimestamp()
        {
            return scheduleData.inTimestamp;
        }

        @Override
        public Tracker getTracker()
        {
            return LegacyCompositorImpl.this.tracker;
        }

        /**
         * Any non-IDLE state counts as pending, including a stalled layout.
         */
        @Override
        public boolean hasPendingFrame()
        {
            return (frameState != FRAME_STATE_IDLE);
        }

        /**
         * Extensions call this when their data becomes ready. It only acts on a stalled frame and
         * logs otherwise.
         */
        @Override
        public void notifyProgress()
        {
            doScheduleLayoutChecked();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event, int x, int y, int width, int height)
        {
            return false;
        }

        /**
         * Refused while a frame is in flight. The timestamps are copied before entering the frame,
         * so layout reads the new values.
         */
        @Override
        public boolean scheduleFrame(ScheduleData data)
        {
            if (frameState != FRAME_STATE_IDLE) {
                return false;
            }

            LegacyCompositorImpl.this.scheduleData.outTimestamp = data.outTimestamp;
            LegacyCompositorImpl.this.scheduleData.inTimestamp = data.inTimestamp;

            doEnterFrameChecked();
            return true;
        }

        @Override
        public void setAlgorithmOutput(AlgorithmOutputLink algorithmOutput)
        {
        }

        @Override
        public void setCanvasSize(int width, int height)
        {
            LegacyCompositorImpl.this.doSetCanvasSize(width, height);
        }

        /**
         * Must be called on the command queue's thread, where doRender reads the capture output.
         */
        @Override
        public void setCaptureOutput(TextureOutputLink textureOutput)
        {
            ThreadCompat.threadGuard(commandQueue.getHandler());
            LegacyCompositorImpl.this.textureOutput = textureOutput;
        }

        @Override
        public void setOutputRect(int x, int y, int width, int height)
        {

        }

        @Override
        public void setOutputScreenView(FrameLayout screenView)
        {

        }

        /**
         * A null output clears the current surface. A real output also resizes the canvas to the
         * given size.
         */
        @Override
        public void setRenderOutput(@Nullable RenderOutput output, int width, int height)
        {
            ThreadCompat.threadGuard(commandQueue.getHandler());

            LegacyCompositorImpl.this.currentOutput = output;
            if (null == LegacyCompositorImpl.this.currentOutput) {
                commandQueue.setCurrentSurface(null);
            } else {
                LegacyCompositorImpl.this.doSetCanvasSize(width, height);
            }
        }

        /**
         * Behaves the same as the three-argument form.
         */
        @Override
        public void setRenderOutput(@Nullable RenderOutput output, int outputPixelFormat, int width, int height)
        {
            ThreadCompat.threadGuard(commandQueue.getHandler());

            LegacyCompositorImpl.this.currentOutput = output;
            if (null == LegacyCompositorImpl.this.currentOutput) {
                commandQueue.setCurrentSurface(null);
            } else {
                LegacyCompositorImpl.this.doSetCanvasSize(width, height);
            }
        }

        @Override
        public void setRenderStateOutput(RenderStateOutputLink outputLink)
        {

        }

        @Override
        public void setScreenViewPort(int left, int top, int right, int bottom)
        {

        }

        /**
         * Layout and rendering return early until a source image is set.
         */
        @Override
        public void setSourceImage(DeviceImageHost image)
        {
            LegacyCompositorImpl.this.sourceImage = image;
        }

        @Override
        public void setVisionData(DataHost data)
        {
            LegacyCompositorImpl.this.sourceData = data;

        }

        @Override
        public void setYuvData(ByteBuffer packet0, ByteBuffer packet1, ByteBuffer packet2, int width, int height, int stride1, int stride2, int type)
        {

        }

        @Override
        public void startSmartSceneDetect(int width, int height, int faceDetectType, ISmartSceneDetectListener listener)
        {

        }

        @Override
        public void stopSmartSceneDetect()
        {

        }
    }

    @Override
    public void realize()
    {
        ensureStage();
    }

    @Override
    public void setBeautyEnable(boolean enable)
    {

    }

    /**
     * Setting -1 removes the forced output pass, and any other value adds it.
     */
    @Override
    public void setCanvasPixelFormat(int fmt)
    {
        this.surfacePixelFormat = fmt;
    }

    @Override
    public void setFrameRenderListener(IFrameRenderListener listener)
    {
        this.mRenderListener = listener;
    }

    /**
     * Clears the passive flag, so later content changes start frames through doInvalidate.
     */
    @Override
    public void setInvalidate()
    {
        this.mPolicySet = CompositorPolicySupport.setNoPassive(mPolicySet);
    }

    /**
     * An unchanged mask is ignored. The volatile write is seen by notify methods on other threads,
     * and the text list is reapplied on the queue with the new mask.
     */
    @Override
    public void setShardMask(final int shardMask)
    {
        if (this.shardMask == shardMask) {
            return;
        }
        this.shardMask = shardMask;
        enqueueTask(() -> LegacyCompositorImpl.this.doShardMaskChanged());
    }

    @Override
    public void setVideoFrame(final int width, final int height)
    {
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                doSetVideoTransform(width, height);
            }
        });
    }

    /**
     * Rotations of 90 or 270 swap the size. For example, 1280x720 at 90 becomes 720x1280 before it
     * reaches the sticker layer.
     */
    @Override
    public void setVideoTransform(int width, int height, int orientation, boolean mirror, float[] matrix)
    {
        if (orientation == 90 || orientation == 270) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        setVideoFrame(width, height);
    }

    @Override
    public void unrealize()
    {
        doRelease();
    }

    /**
     * Set in the constructor when a tracker is given; the queued notify tasks call it after
     * applying changes.
     */
    CompositorTracker mCompositorTracker;
}
