/*
 * Drives a MediaChainEngine from a composition project. Public setters and notifyContentChanged
 * capture tracks and settings, then queue work on the DefaultCommandQueue thread, where most
 * engine calls happen. Each frame passes through a small state machine (idle, enter, layout
 * scheduled or stalled, ready), started either by scheduleFrame or by a content invalidation. When
 * the source is ready, the engine is created lazily, dirty settings and time-ranged text, effects,
 * stickers and drawings are pushed to it, and the result is committed to up to two render outputs
 * and an optional texture output. Values cached while no engine exists are replayed on initialize
 * or on engine creation, so a pause and resume cycle restores the scene. ExtensionHostImpl is the
 * channel through which extensions supply source images, outputs, YUV data and frame scheduling.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.taobao.android.librace.InputPixelBuffer;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.StickerMaterial;
import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.platform.IVoiceListener;
import com.taobao.android.librace.resource.RaceResourceManager;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.jni.MessageQueue;
import com.taobao.taopai.mediafw.AlgorithmOutputLink;
import com.taobao.taopai.mediafw.RenderStateOutputLink;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GlUtil;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.stage.racebiz.RaceBizCallbackHandler;
import com.taobao.taopai.stage.scenedetect.ISmartSceneDetectListener;
import com.taobao.taopai.stage.text.TextRasterizer;
import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.TrackerFactory;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.drawing.AnimatedDrawable;
import com.taobao.tixel.android.graphics.TypefaceProviderBase;
import com.taobao.tixel.api.bitmap.BitmapLoader;
import com.taobao.tixel.api.camera.CameraHandle;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.impl.fx.DefaultSideBlurEffectElement;
import com.taobao.tixel.dom.nle.impl.DefaultVideoTrack;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.EditableMaterialTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.session.composition.CompositionState;
import com.taobao.tixel.log.Logger;
import com.taobao.tixel.nle.TrackFinder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Also serves as a Stage.Callback: onReady restarts a layout that stalled, and onRendered does
 * nothing.
 */
public final class LegacyCompositorRaceImpl extends AbstractCompositor
    implements Stage.Callback
{
    private static final String TAG = "LegacyCompositorImplRace";

    static {
        // Runs once when the class is loaded, before any instance can reach the engine.
        EngineModule.initialize();
    }

    /**
     * Key used with setEnvVar for lifecycle and recording events: EnterForeground, RecordStart and
     * RecordPause.
     */
    private static final String APP_EVENT = "AppEvent";

    /**
     * Prefix of engine bitmap keys. Text uses a 1-based list position (name_1, name_2, ...), while
     * image layers use the track name.
     */
    private static final String NAME_PREFIX = "name_";

    /**
     * Prefix of engine bitmap keys for drawing-track children, followed by the child's name.
     */
    private static final String NAME_EDITABLECARD_PREFIX = "name_editablecard_";

    /**
     * Size of effectStage; it matches the bound of 3 that checkAndSetEffect enforces on offset
     * effect ids.
     */
    private static final int MAX_EFFECT_NUM = 3;
    /**
     * Frame states. IDLE allows a new frame. ENTER means doEnterFrame is queued. LAYOUT_SCHEDULED
     * means doLayoutChecked may run. LAYOUT_STALLED means the source was not ready, and the frame
     * waits for onReady or notifyProgress. READY covers the render itself, before the state
     * returns to IDLE.
     */
    private static final int FRAME_STATE_IDLE = 0;
    private static final int FRAME_STATE_ENTER = 2;
    private static final int FRAME_STATE_LAYOUT_SCHEDULED = 3;
    private static final int FRAME_STATE_LAYOUT_STALLED = 4;
    private static final int FRAME_STATE_READY = 5;


    /**
     * All deferred work runs on this queue's thread; when it is null, every enqueue is dropped
     * with an error log.
     */
    private final DefaultCommandQueue commandQueue;
    private final BitmapLoader bitmapLoader;
    /**
     * Selects texture input (the source image texture) or YUV input (setYuvData buffers). It
     * decides whether doLayout waits for the source image and which path initRace takes.
     */
    private OutputDataType mOutputDataType;

    private final Tracker tracker;
    CompositorTracker mCompositorTracker;

    private MessageQueue messageQueue;
    private SmartSceneDetector mSmartSceneDetector;

    /**
     * Current step of the frame state machine. A new frame can start only from FRAME_STATE_IDLE,
     * so at most one frame is in flight.
     */
    private int frameState = FRAME_STATE_IDLE;

    /**
     * Created lazily in initRaceInstance during the first render and set back to null in
     * doRelease. Every setter checks it and otherwise only caches state.
     */
    private MediaChainEngine mediaChainEngine;
    /**
     * Set by extensions through ExtensionHostImpl. In texture mode a frame stalls until it is
     * non-null and ready.
     */
    private DeviceImageHost sourceImage;
    private Track drawing2D;
    /**
     * Group whose EffectTrack children are scanned on every render for the one active at the
     * current time.
     */
    private TrackGroup effectTrack = null;
    /**
     * Group of EditableMaterialTrack children, turned into cached stickers keyed by mask.
     */
    private TrackGroup editableMaterialTrack = null;

    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * -1 means no format has been set. 25 switches the engine to NV12 output. -1 lets
     * getOutputTexture remove the engine's output texture when no capture output exists.
     */
    private int surfacePixelFormat = -1;
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    private boolean videoMirrored;
    private float[] videoTransform;
    /**
     * Timestamps of the frame in progress, copied in scheduleFrame; outTimestamp drives every
     * time-ranged track.
     */
    private final ScheduleData scheduleData = new ScheduleData();
    /**
     * Last CompositionState from notifyContentChanged. It is replayed to enableFitBlur on
     * initialize, on engine creation and on size changes when the policy enables document
     * snapshots.
     */
    private CompositionState mSnapshot;

    private final TextRasterizer textRasterizer = new TextRasterizer();

    private TextureOutputLink textureOutput;

    /**
     * Id of the source texture last handed to the engine; a different id in a later frame makes
     * initRaceByOesTexture rebind the input.
     */
    private int mCurrentTextureId;

    /**
     * Set when the capture output is cleared. Under orientation optimization it makes the engine's
     * output texture be removed only once.
     */
    private boolean mIsNeedRemoveOutputTexture;

    /**
     * Dirty flags are set by the doUpdate and doSet methods and cleared by the matching
     * checkAndSet step once an engine exists. A change made before engine creation is therefore
     * applied on the first render.
     */
    private boolean dirtyBeautyData = false;

    private boolean dirtyShapeData = false;


    private boolean dirtyFilterRes = false;

    private boolean dirtyStickerRes = false;
    /**
     * Set when the editable material group is replaced; the next render resets and discards every
     * cached editable sticker.
     */
    private boolean dirtyEditSticker= false;

    /**
     * Current text tracks; their list positions form the bitmap keys, so the old list must be
     * cleared from the engine before it is swapped.
     */
    private TextTrack[] textList;
    private ImageTrack[] imageList;
    private SkinBeautifierTrack mBeautyTrack;
    private FaceShaperTrack faceShaperTrack;
    /**
     * Sticker directory requested last; an empty or null value means no sticker material is added.
     */
    private String stickerDir;
    protected FilterTrack filterTrack;

    /**
     * Cleared at the start of every checkAndSetEffect.
     */
    private int[] effectStage = new int[MAX_EFFECT_NUM];
    /**
     * Material format (1 or 2) of the filter applied last; removeLastFilter uses it to decide how
     * to undo that filter.
     */
    private int mLastFilterFormat;
    /**
     * Colour palette path of the applied filter. It is null after removal and reset in
     * doInitialize, so the first render applies the cached filter anew.
     */
    private String mCurrentFilterPath;
    /**
     * Sticker directory last added to the engine, removed before a new one is added.
     */
    private String mCacheStickerDir;
    private StickerMaterial fixedSticker;
    /**
     * The sticker whose track is in edit state. It is hidden in the main pass and drawn alone into
     * render output 1.
     */
    private StickerMaterial editSticker;
    /**
     * Editable stickers keyed by their track's mask. Entries are reset and cleared when the group
     * changes and on release.
     */
    private Map<String,StickerMaterial> stickerMap = new HashMap<>();
    /**
     * Shared by every drawing-track bitmap in checkAndSetEditableCard; the root and bounds are set
     * again before each draw.
     */
    private final AnimatedDrawable drawable = new AnimatedDrawable();
    private final Canvas canvas = new Canvas();

    private final ExtensionHostImpl extensionHost = new ExtensionHostImpl();
    private final ArrayList<AbstractExtension> extensions = new ArrayList<>();

    /**
     * Receives engine business callbacks; it outlives engine instances and is re-linked when a new
     * engine is created on the texture path.
     */
    private RaceBizCallbackHandler mBizCallbackHandler = new RaceBizCallbackHandler();

    /**
     * Receives numeric render-state codes on engine creation and after editable materials are
     * configured.
     */
    private RenderStateOutputLink renderStateOutputLink;
    private int mVoiceVolume = -1;
    /**
     * Kept so an engine created later gets the listener in initRaceInstance.
     */
    private IVoiceListener mVoiceListener;
    /**
     * Bits matched against each track's shard mask; -1 sets every bit. It is read both outside
     * queued tasks (track lookups in the notify methods) and inside them (checkAndSetText).
     */
    private volatile int shardMask = -1;
    private boolean mIsBeautyEnable = true;
    /**
     * Index 0 is the main output, whose size becomes the canvas size; index 1 receives only the
     * edit-state sticker.
     */
    private RenderOutput[] mRenderOutputs = new RenderOutput[2];
    private IFrameRenderListener mRenderListener;

    private Context context;

    private final TypefaceProviderBase typefaceResolver;

    /**
     * Bit set read through CompositorPolicySupport; setInvalidate clears its passive bit.
     */
    private int mPolicySet;
    private CompositorStatistics statistics;

    /**
     * Only stores collaborators. The engine and device resources are created later, through
     * realize or onResume and the first render.
     */
    public LegacyCompositorRaceImpl(final Context context, final DefaultCommandQueue commandQueue, final TypefaceProviderBase typefaceResolver, final int policySet, CompositorStatistics statistics, CompositorTracker trackerInfoCollector, OutputDataType outputDataType) {
        this.context = context;
        this.commandQueue = commandQueue;
        this.context = context;
        this.typefaceResolver = typefaceResolver;
        this.mPolicySet = policySet;
        this.statistics = statistics;
        this.mOutputDataType = outputDataType;
        this.tracker = TrackerFactory.newTracker();
        this.bitmapLoader = BitmapLoaderHelper.getBitmapLoader();

        // When the collector is itself a Tracker, it is chained with setNext after this instance's
        // tracker.
        if (null != trackerInfoCollector){
            mCompositorTracker = trackerInfoCollector;
            if (mCompositorTracker instanceof Tracker){
                tracker.setNext((Tracker) mCompositorTracker);
            }
        }

        Logger.info(TAG, "Race Create");
    }

    /**
     * Runs on the queue thread through close. It releases every extension and empties the list, so
     * later frames notify none.
     */
    private void doClose() {
        for (final AbstractExtension extension : extensions) {
            extension.release();
        }
        extensions.clear();
    }

    @Override
    public void close() {
        enqueueTask(this::doClose);
    }

    /**
     * A passive policy stops content changes from starting frames in doInvalidate; frames then
     * start only through scheduleFrame.
     */
    private boolean isPassive() {
        return CompositorPolicySupport.isPassive(mPolicySet);
    }

    @Override
    public void setInvalidate() {
        // Clears the passive bit, so later content changes trigger frames.
        mPolicySet = CompositorPolicySupport.setNoPassive(mPolicySet);
    }

    @Override
    public void setVideoFrame(int width, int height) {
        // Under this policy, sizes reported from outside are dropped. Otherwise the size is
        // applied with no rotation, no mirroring and no transform.
        if (CompositorPolicySupport.shouldIgnoreExternalVideoSize(mPolicySet)) {
            return;
        }
        setVideoTransform(width, height, 0, false, null);
    }

    @Override
    public void setCanvasPixelFormat(int pixelFormat) {
        // Not queued. The value is read by later engine creation (setOutputDataFormat) and by each
        // render (getOutputTexture).
        surfacePixelFormat = pixelFormat;
    }

    @Override
    public void setVideoTransform(
        final int width,
        final int height,
        final int rotation,
        final boolean mirrored,
        final float[] transform)
    {
        // The values are stored on the queue thread; the engine is not touched by this call.
        enqueueTask(() -> doSetVideoTransform(width, height, rotation, mirrored, transform));
    }

    private void doSetVideoTransform(
        final int width,
        final int height,
        final int rotation,
        final boolean mirrored,
        final float[] transform)
    {
        videoWidth = width;
        videoHeight = height;
        videoRotation = rotation;
        videoMirrored = mirrored;
        videoTransform = transform;
    }

    protected void ensureStage() {
        // Does nothing unless the calling thread has a current EGL context, so a later call must
        // try again.
        final EGLContext currentContext = EGL14.eglGetCurrentContext();
        if (!currentContext.equals(EGL14.EGL_NO_CONTEXT)) {
            doInitialize();
            // Takes effect only when an engine already exists; a freshly created engine does not
            // receive this event here.
            notifyRaceForegroundState();
        }
    }

    protected void enqueueTask(final Runnable task) {
        if (null == commandQueue) {
            Logger.error(TAG, "enqueueTask commandQueue is null");
            return;
        }
        commandQueue.enqueue(task);
    }

    @Override
    public void realize() {
        // Runs ensureStage on the caller's thread, unlike onResume, which queues it.
        ensureStage();
    }

    @Override
    public void unrealize() {
        // Releases immediately on the caller's thread; onPause queues the same release.
        doRelease();
    }

    @Override
    public void onResume() {
        enqueueTask(this::ensureStage);
    }

    @Override
    public void onPause() {
        enqueueTask(this::doRelease);
    }

    @Override
    public void onRendered(Stage stage) {
    }

    @Override
    public final void onReady(Stage stage) {
        // Restarts a layout that stalled because the source image was not ready; in any other
        // state it only logs.
        doScheduleLayoutChecked();
    }

    /**
     * Acquires the device, creates a message queue and notifies extensions. It then replays every
     * cached property through its setter, so state set before a pause or before creation is marked
     * dirty or invalidated again. The engine itself is created on the first render, not here.
     */
    private void doInitialize() {
        if (null == commandQueue) {
            Logger.error(TAG, "doInitialize commandQueue is null");
            return;
        }

        try {
            // Without the device nothing else is set up: the error goes to the tracker, and the
            // method returns before creating the message queue.
            commandQueue.getDevice().acquire();
        } catch (final IllegalStateException e) {
            tracker.sendError(e);
            return;
        }
        messageQueue = new MessageQueue();

        for (final AbstractExtension extension : extensions) {
            extension.onCreate();
        }

        // Forgets the applied filter, so checkAndSetFilterRes treats the cached filter as new
        // instead of only updating its weight.
        mCurrentFilterPath = null;

        /*
         * properties
         */
        doSetCanvasSize(surfaceWidth, surfaceHeight);
        doSetVideoTransform(videoWidth, videoHeight, videoRotation, videoMirrored, videoTransform);
        doSetEffectTrack(effectTrack);
        doSetTextList(textList);
        doUpdateBeautyData(mBeautyTrack);
        doUpdateShapeData(faceShaperTrack);
        doSetFilterRes(filterTrack);
        doSetDrawing2D(drawing2D);
        doSetImageLayer(imageList);
        doSetStickerRes(stickerDir);

        // Under the snapshot policy, the cached CompositionState is reapplied as well.
        if (CompositorPolicySupport.useDocumentSnapshot(mPolicySet)) {
            doUpdateScene(mSnapshot);
        }
    }

    /**
     * Also resizes the source image, drops text bitmaps so they are re-rasterized at the new size,
     * and reapplies the snapshot, all through updateSizeChanged.
     */
    private void doSetCanvasSize(final int width, final int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (null != mediaChainEngine) {
            // Resets the engine viewport to the full canvas, replacing any screenRect set earlier.
            mediaChainEngine.setScreenViewport(0, 0, surfaceWidth, surfaceHeight);
        }

        updateSizeChanged(width, height);

    }

    private void doSetEffectTrack(final TrackGroup t) {
        effectTrack = t;
        doInvalidate();
    }

    /**
     * Starts a frame only from IDLE; repeated invalidations while a frame is pending collapse into
     * that frame.
     */
    protected void doEnterFrameChecked() {
        if (frameState != FRAME_STATE_IDLE) {
            return;
        }

        // The state is set before queueing, so a second call made before the task runs is ignored.
        frameState = FRAME_STATE_ENTER;
        enqueueTask(this::doEnterFrame);
    }

    private void doEnterFrame() {
        for (final AbstractExtension extension : extensions) {
            extension.onFrameEnter();
        }

        frameState = FRAME_STATE_LAYOUT_SCHEDULED;
        // Layout runs in the same task, right after the enter notifications.
        doLayoutChecked();
    }

    private void doLayoutChecked() {
        if (frameState != FRAME_STATE_LAYOUT_SCHEDULED) {
            Logger.formatError(TAG, "doLayoutChecked: unexpected state %d", frameState);
            return;
        }

        // A failed layout leaves the frame stalled. onReady or notifyProgress queue
        // doLayoutChecked again, and onFrameExit is not sent until that completes.
        if (!doLayout()) {
            frameState = FRAME_STATE_LAYOUT_STALLED;
            return;
        }

        frameState = FRAME_STATE_READY;

        // With a zero canvas size the frame completes without rendering, but it still returns to
        // IDLE and calls onFrameExit.
        if (surfaceWidth > 0 && surfaceHeight > 0) {
            onBeginRender();
            doRaceRender();
            onRenderEnd();
        }

        frameState = FRAME_STATE_IDLE;

        for (final AbstractExtension extension : extensions) {
            extension.onFrameExit();
        }
    }

    private void doRaceRender() {
        if (null == commandQueue) {
            Logger.error(TAG, "doRaceRender commandQueue is null");
            return;
        }

        // In texture mode the frame is skipped while the source has no image; YUV mode goes
        // straight to initRace and renderRace.
        if(mOutputDataType == OutputDataType.TYPE_TEXTURE){
            if (sourceImage == null) {
                Logger.verbose(TAG, "sourceImage is null");
                return;
            }

            final AtomicRefCounted<Texture> inTexture = sourceImage.acquireImage();
            if (inTexture == null) {
                Logger.verbose(TAG, "sourceImage acquireImage is null");
                return;
            }
        }
        initRace();
        renderRace();
    }

    private void initRace(){
        if(mOutputDataType == OutputDataType.TYPE_YUV){
            initRaceByYuv();
        }else{
            initRaceByOesTexture();
        }
    }

    /**
     * Creates the engine only once the source texture has a valid id (above 0), then wires smart
     * scene detection, voice volume and business callbacks. On later frames the engine input is
     * rebound only when the source texture id differs from mCurrentTextureId.
     */
    private void initRaceByOesTexture() {
        if (mediaChainEngine == null) {
            final AtomicRefCounted<Texture> newTexture = sourceImage.acquireImage();
            if (newTexture.get().id > 0) {
                initRaceInstance();
                checkInitSmartScene();
                checkInitVoiceVolume();
                addRaceBizCallback();

                TLog.logi(TAG, "init RACE success " + (mediaChainEngine != null));
            }
        } else if (mediaChainEngine != null) {
            if (sourceImage != null) {
                AtomicRefCounted<Texture> newTexture = sourceImage.acquireImage();
                if (newTexture.get().id != mCurrentTextureId) {
                    setOesInputTexture();
                }
            }
        }
    }

    /**
     * YUV input needs no source texture, so the engine is created unconditionally on the first
     * render.
     */
    private void initRaceByYuv() {
        if (mediaChainEngine == null) {
            initRaceInstance();
            checkInitSmartScene();
            checkInitVoiceVolume();
            TLog.logi(TAG, "init RACE success " + (mediaChainEngine != null));
        }
    }

    /**
     * Settings, input texture, output format and output rects are configured on the new engine
     * before the cached snapshot and voice listener are applied. An InitializationException is
     * only logged. If the constructor threw, mediaChainEngine stays null and the next render tries
     * again; a failure after construction leaves the engine assigned.
     */
    private void initRaceInstance() {
        try {
            downloadRaceResource();
            mediaChainEngine = new MediaChainEngine(context, true);
            setRaceSetting();
            setInputTexture();
            setOutputDataFormat();
            setOutputRect();

            // Type 6 is the same beauty type that the filter methods enable and weight.
            mediaChainEngine.enableBeautyType(6, true);

            if (null != renderStateOutputLink) {
                // Sent once per engine creation, with code 10087.
                renderStateOutputLink.renderStateNotify(10087, null);
            }

            if (CompositorPolicySupport.useDocumentSnapshot(mPolicySet)) {
                doUpdateScene(mSnapshot);
            }

            if (null != mVoiceListener) {
                mediaChainEngine.setVoiceListener(mVoiceListener);
            }
        } catch (InitializationException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    private void setInputTexture() {
        if (mOutputDataType == OutputDataType.TYPE_TEXTURE) {
            setOesInputTexture();
        }
    }

    /**
     * Requires sourceImage and mediaChainEngine to be non-null. The input is bound at the canvas
     * size, not at the texture's own size.
     */
    private void setOesInputTexture() {
        final AtomicRefCounted<Texture> newTexture = sourceImage.acquireImage();
        mCurrentTextureId = newTexture.get().id;
        mediaChainEngine.setInputTexture(mCurrentTextureId, surfaceWidth, surfaceHeight, true);
    }

    private void setOutputDataFormat() {
        // Only the format value 25 is mapped. The isOutputNV12Data check keeps NV12 output from
        // being switched on twice.
        if (25 == surfacePixelFormat) {
            if (mediaChainEngine != null && !mediaChainEngine.isOutputNV12Data()) {
                mediaChainEngine.setOutputNV12Data();
            }
        }
    }

    /**
     * Plain holder for a rectangle that is cached while the engine does not exist. For outputRect,
     * it is also used to rescale touches.
     */
    private class OutputRect {
        public int originX;
        public int originY;
        public int width;
        public int height;

        public OutputRect(int originX, int originY, int width, int height) {
            this.originX = originX;
            this.originY = originY;
            this.width = width;
            this.height = height;
        }
    }

    private OutputRect outputRect;
    private OutputRect screenRect;

    /**
     * Replays the rects that ExtensionHostImpl cached before the engine existed; without a
     * screenRect, the viewport covers the whole canvas.
     */
    private void setOutputRect() {
        if (null != outputRect) {
            mediaChainEngine.setOutputRect(outputRect.originX, outputRect.originY, outputRect.width, outputRect.height);
        }

        if (null != screenRect) {
            mediaChainEngine.setScreenViewport(screenRect.originX, screenRect.originY, screenRect.width, screenRect.height);
        } else {
            mediaChainEngine.setScreenViewport(0, 0, surfaceWidth, surfaceHeight);
        }
    }

    private void setRaceSetting() {
        // taopai_sticker is set to align_top under the open-race-center policy and to an empty
        // string otherwise.
        mediaChainEngine.setEnvVar("taopai_sticker", CompositorPolicySupport.isOpenRaceCenter(mPolicySet) ? "align_top" : "");
        //同步渲染
        if (CompositorPolicySupport.isSyncRender(mPolicySet)) {
            mediaChainEngine.setEngineParam(1, "true");
        }
        // Render and face flip use 0 with orientation optimization on and 2 with it off.
        mediaChainEngine.setRenderAndFaceFlip(TpSdkOrangeHelper.isOpenOrientationOptimize() ? 0 : 2,
           0);
    }

    /**
     * Queues a new layout attempt, but only for a stalled frame. The state then becomes
     * LAYOUT_SCHEDULED, so a second call before the task runs is rejected.
     */
    private void doScheduleLayoutChecked() {
        if (frameState != FRAME_STATE_LAYOUT_STALLED) {
            Logger.formatError(TAG, "doScheduleLayoutChecked: unexpected state %d", frameState);
            return;
        }

        enqueueTask(this::doLayoutChecked);
        frameState = FRAME_STATE_LAYOUT_SCHEDULED;
    }

    @Override
    public void setFrameRenderListener(IFrameRenderListener listener) {
        mRenderListener = listener;
    }

    @Override
    public void setShardMask(final int shardMask) {
        // The same mask is a no-op; a changed mask rebuilds text bitmaps on the queue thread.
        if (this.shardMask == shardMask) {
            return;
        }
        this.shardMask = shardMask;
        enqueueTask(this::doShardMaskChanged);
    }

    /**
     * Setting the same text list again removes every text bitmap, so the next render rasterizes
     * only the tracks that pass the new mask.
     */
    private void doShardMaskChanged() {
        if (null == mediaChainEngine) {
            return;
        }
        doSetTextList(textList);
    }

    private boolean doLayout() {
        // Only texture mode depends on the source image; YUV mode always lays out.
        if(mOutputDataType == OutputDataType.TYPE_TEXTURE){
            if (null == sourceImage) {
                Logger.warn(TAG, "sourceImage is null!");
                return false;
            } else if (!sourceImage.isReady()) {
                Logger.warn(TAG, "sourceImage.is not ready!");
                return false;
            }
        }
        return true;
    }

    private void onBeginRender() {
        if (null == commandQueue) {
            Logger.error(TAG, "onBeginRender commandQueue is null");
            return;
        }
        // Makes output 0 current and unbinds the array buffer and framebuffer, so drawing targets
        // the surface's default framebuffer; the clear to transparent happens only when an engine
        // exists.
        commandQueue.setCurrentSurface(mRenderOutputs[0]);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if (null != mediaChainEngine) {
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        if (null != statistics) {
            statistics.onBeginFrame();
        }
    }

    private void onRenderEnd() {
        if (null != statistics) {
            statistics.onEndFrame();
        }

        if (null != mRenderListener) {
            // The listener gets the uptime, in milliseconds, at which the frame finished.
            mRenderListener.onFrameRenderFinish(SystemClock.uptimeMillis());
        }
    }


    /**
     * Draws the edit-state sticker alone into output 1, with a viewport equal to the sticker's
     * image size and the orthographic camera set in checkAndSetEditableMaterial, then commits that
     * output. It is skipped when there is no edit sticker, no second output or no command queue.
     */
    private void doRaceRenderSticker(long outTimestamp){
        if (editSticker != null && mRenderOutputs[1] != null && commandQueue != null) {
            commandQueue.setCurrentSurface(mRenderOutputs[1]);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glViewport(0,0,editSticker.getImageSize().x,editSticker.getImageSize().y);
            editSticker.setVisible(true);
            editSticker.draw();
            if (mRenderOutputs[0] != null) {
                mRenderOutputs[0].setTimestamp(outTimestamp);
            }
            commandQueue.commit(mRenderOutputs[1]);
        }

    }


    /**
     * Per frame, in order: convert the schedule timestamp, tell the engine the current time, apply
     * every pending change, prepare the output texture, commit output 0, draw the edit sticker and
     * pass the texture on. Example: outTimestamp 1.5 becomes 1,500,000,000 after scaling by 1e9,
     * and 1500 after dividing by 1,000,000. That is the same scale used for editable sticker pts
     * ranges (in or out point times 1000).
     */
    private void renderRace(){
        if (null != mediaChainEngine) {
            final long outTimestamp = (long)(scheduleData.outTimestamp * 1e9f);
            commandQueue.setCurrentSurface(mRenderOutputs[0]);
            mediaChainEngine.setCurrentPts(outTimestamp / 1000000L);
            checkAndSetEffect(outTimestamp);
            checkAndSetText(outTimestamp);
            checkAndSetBeautyData();
            checkAndSetFilterRes();
            checkAndSetShapeData();
            checkAndSetStickerRes();
            checkAndSetEditableMaterial();
            checkAndSetEditableCard(outTimestamp);

            final AtomicRefCounted<Texture> newTexture = getOutputTexture();
            mediaChainEngine.resetAllGLState();
            mediaChainEngine.updateOesTextureMatrix(sourceImage.getMatrix());

            if (mRenderOutputs[0] != null) {
                mRenderOutputs[0].setTimestamp(outTimestamp);
                commandQueue.commit(mRenderOutputs[0]);
            }
            doRaceRenderSticker(outTimestamp);
            // newTexture is non-null whenever textureOutput is set, because getOutputTexture
            // returns null only when there is no output.
            if (textureOutput != null)
            textureOutput.write(commandQueue, newTexture, outTimestamp);
        }
    }

    /**
     * Called for every canvas size or screen viewport change.
     */
    private void updateSizeChanged(int width, int height) {
        if (sourceImage != null) {
            sourceImage.setImageSize(width, height);
        }

        doSetTextList(textList);

        if (CompositorPolicySupport.useDocumentSnapshot(mPolicySet)) {
            doUpdateScene(mSnapshot);
        }
    }

    /**
     * Removes the previous list's bitmaps by their position keys before the list is swapped;
     * otherwise old bitmaps would stay in the engine under keys the new list reuses.
     */
    final void doSetTextList(final TextTrack[] list) {
        if (null != mediaChainEngine) {
            removeAllBitmap();
        }
        textList = list;
        doInvalidate();
    }

    /**
     * Each visible track is rasterized once and kept as an engine bitmap while the time lies
     * within its in and out points (both scaled by 1e9); outside that range its bitmap is removed.
     * Normalized edges are scaled by the canvas size, and the engine receives the rectangle's
     * centre and size. Example: left 0.1 and right 0.5 on a 1080-wide canvas give 108 and 540, so
     * the centre is 324 and the width is 432.
     */
    private void checkAndSetText(float outTimestamp) {
        if (null != mediaChainEngine
            && null != textList
        ) {
            int index = 0;
            for (final TextTrack textTrack : textList) {
                // The index counts masked tracks too, so a key stays tied to a track's position in
                // the list.
                ++index;

                // A track is shown only if it shares a bit with shardMask; with -1, any track
                // whose own mask is non-zero passes.
                if (0 == (shardMask & textTrack.getShardMask())) {
                    Logger.formatVerbose(TAG, "ignored masked TextElement: %s", textTrack.getName());
                    continue;
                }

                final String textKey = NAME_PREFIX + index;
                if (outTimestamp < (textTrack.getInPoint() * 1e9f) || outTimestamp > (textTrack.getOutPoint() * 1e9f)) {
                    if (mediaChainEngine.isBitmapExist(textKey)) {
                        mediaChainEngine.removeBitmap(textKey);
                    }
                } else {
                    // Already uploaded: later text or style edits reach the engine only after the
                    // bitmap is removed, for example by doSetTextList.
                    if (mediaChainEngine.isBitmapExist(textKey)) {
                        continue;
                    }

                    final TextBitmap textBitmap = new TextBitmap(this.textRasterizer);
                    textBitmap.setText(textTrack.getText());
                    textBitmap.setTextStyle(textTrack.getFontSize(), textTrack.getTextColor(), textTrack.getTypeface());

                    float surfaceImageWidth = (float) surfaceWidth;
                    float surfaceImageHeight = (float) surfaceHeight;
                    float textLayoutLeft = textTrack.getLeftValue() * surfaceImageWidth;
                    float textLayoutTop = textTrack.getTopValue() * surfaceImageHeight;
                    float textLayoutRight = textTrack.getRightValue() * surfaceImageWidth;
                    float textLayoutBottom = textTrack.getBottomValue() * surfaceImageHeight;

                    textBitmap.setLayout(
                        textLayoutLeft,
                        textLayoutTop,
                        textLayoutRight,
                        textLayoutBottom
                    );
                    Bitmap bitmap = textBitmap.getBitmap();

                    mediaChainEngine.setBitmap(bitmap, textKey,
                        (textLayoutLeft + textLayoutRight) * .5f,
                        (textLayoutTop + textLayoutBottom) * .5f,
                        textLayoutRight - textLayoutLeft,
                        textLayoutBottom - textLayoutTop);
                }
            }
        }
    }

    /**
     * Uses the same 1-based position keys as checkAndSetText.
     */
    private void removeAllBitmap() {
        if (null != mediaChainEngine
            && null != textList
        ) {
            int index = 0;
            for (final TextTrack textTrack : textList) {
                ++index;

                final String textKey = NAME_PREFIX + index;
                if (mediaChainEngine.isBitmapExist(textKey)) {
                    mediaChainEngine.removeBitmap(textKey);
                }
            }
        }
    }

    /**
     * Old image bitmaps are removed only when a non-null list replaces them.
     */
    private void doSetImageLayer(final ImageTrack[] list) {
        if (list != null) {
            removeAllImage();
        }
        this.imageList = list;
        doInvalidate();
    }

    private void removeAllImage() {
        if (null != mediaChainEngine && null != imageList) {
            int count = imageList.length;
            for (int index = 0; index < count; index++) {
                ImageTrack imageTrack = imageList[index];
                // Image keys use the track name rather than a list position.
                final String imageKey = NAME_PREFIX + imageTrack.getName();
                if (mediaChainEngine.isBitmapExist(imageKey)) {
                    mediaChainEngine.removeBitmap(imageKey);
                }
            }
        }
    }

    private void doUpdateBeautyData(final SkinBeautifierTrack beautyData) {
        // A null track is ignored, so the previous beauty settings stay in place.
        if (null == beautyData) {
            return;
        }
        this.mBeautyTrack = beautyData;
        dirtyBeautyData = true;
    }

    /**
     * Applies beauty once per change, including toggles from setBeautyEnable. The flag stays set
     * until both the engine and the track exist.
     */
    private void checkAndSetBeautyData() {

        if (dirtyBeautyData
            && null != mediaChainEngine
            && null != mBeautyTrack
        ) {
            if (mIsBeautyEnable) {
                enableBeauty();
            } else {
                disableBeauty();
            }
            dirtyBeautyData = false;
        }
    }

    /**
     * Beauty types come from the switch map, where value 1 enables and any other value disables.
     * With no map, types 0, 4, 1 and 9 are enabled. With beauty update on, every entry of the
     * track's parameter set is sent with a 1-based index, so three values go to params 1, 2 and 3.
     * Otherwise params 1 and 3 take attributes 1 and 0, and param 2 is zeroed.
     */
    private void enableBeauty() {
        Map<Integer, Integer> beautySwitchMap = TpSdkOrangeHelper.getBeautySwitchConfig();
        if (null != beautySwitchMap) {
            for (Integer typeInt : beautySwitchMap.keySet()) {
                mediaChainEngine.enableBeautyType(typeInt, beautySwitchMap.get(typeInt) == 1);
            }
        } else {
            mediaChainEngine.enableBeautyType(0, true);
            mediaChainEngine.enableBeautyType(4, true);
            mediaChainEngine.enableBeautyType(1, true);
            mediaChainEngine.enableBeautyType(9, true);
        }
        if (TpSdkOrangeHelper.isOpenBeautyUpdate()) {
            float[] paramsShape = mBeautyTrack.getParameterSet();
            int paramsLen = paramsShape.length;
            for (int i = 1; i <= paramsLen; i++) {
                mediaChainEngine.setBeautyParams(i, paramsShape[i - 1]);
            }
        } else {
            mediaChainEngine.setBeautyParams(1, mBeautyTrack.getAttribute(1));
            mediaChainEngine.setBeautyParams(3, mBeautyTrack.getAttribute(0));

            mediaChainEngine.setBeautyParams(2, 0);
        }
    }

    /**
     * Turns off the same types enableBeauty would touch; beauty parameters are left as they were.
     */
    private void disableBeauty() {
        Map<Integer, Integer> beautySwitchMap = TpSdkOrangeHelper.getBeautySwitchConfig();
        if (null != beautySwitchMap) {
            for (Integer typeInt : beautySwitchMap.keySet()) {
                mediaChainEngine.enableBeautyType(typeInt, false);
            }
        } else {
            mediaChainEngine.enableBeautyType(0, false);
            mediaChainEngine.enableBeautyType(4, false);
            mediaChainEngine.enableBeautyType(1, false);
            mediaChainEngine.enableBeautyType(9, false);
        }

    }

    private void doUpdateShapeData(final FaceShaperTrack shapeData) {
        // A null track is ignored, keeping the previous shaper settings.
        if (null == shapeData) {
            return;
        }
        this.faceShaperTrack = shapeData;
        dirtyShapeData = true;
    }

    /**
     * Enables type 3 and pushes every shape parameter, with 0-based indexes, each time the shaper
     * track changes.
     */
    private void checkAndSetShapeData() {
        if (dirtyShapeData
            && null != mediaChainEngine
            && null != faceShaperTrack
        ) {
            mediaChainEngine.enableBeautyType(3, true);
            updateFaceShapeForNew();
            dirtyShapeData = false;
        }
    }

    private void updateFaceShapeForNew() {
        float[] params = faceShaperTrack.getParameterSet();
        int paramsLen = params.length;
        for (int i = 0; i < paramsLen; i++) {
            mediaChainEngine.updateFaceShape(i, params[i]);
        }
    }

    /**
     * A null track clears the filter only if one was set; a second null does nothing and does not
     * invalidate.
     */
    private void doSetFilterRes(final FilterTrack filterTrack) {
        if (null != filterTrack) {
            this.filterTrack = filterTrack;
            dirtyFilterRes = true;
        } else {
            if (null == this.filterTrack) {
                return;
            }
            dirtyFilterRes = true;
            this.filterTrack = null;
        }
        doInvalidate();
    }

    /**
     * When the palette path is the same, only the weight changes (updateFilter). When the path is
     * new or absent, the old filter is removed by its recorded format and the new one is set.
     * Example: switching from a format-2 filter to none calls removeMaterial on the old path and
     * leaves mCurrentFilterPath null.
     */
    private void checkAndSetFilterRes() {

        if (dirtyFilterRes
            && null != mediaChainEngine
        ) {
            if (null != filterTrack && isSameFilter(filterTrack.getColorPalettePath())) {
                updateFilter();
            } else {
                removeLastFilter();
                if (null != filterTrack) {
                    setNewFilter();
                }
            }
            dirtyFilterRes = false;
        }
    }

    private boolean isSameFilter(String filterPath) {
        return TextUtils.equals(filterPath, mCurrentFilterPath);
    }

    /**
     * Format 1 has no break: it enables type 6 and falls through to set the weight, as format 2
     * does. Other formats change nothing and keep the recorded format.
     */
    private void updateFilter() {
        switch (filterTrack.getMaterialFormat()) {
            case 1:
                mediaChainEngine.enableBeautyType(6,
                    true);
            case 2:
                mediaChainEngine.setBeautyParams(6,
                    filterTrack.getWeight());
                recordLastFilterFormat();
                break;
        }
    }

    /**
     * Undoes the filter by the previously recorded format, not by the new track's format. Format 1
     * clears the engine filter; format 2 removes the material at the old path.
     */
    private void removeLastFilter() {
        switch (mLastFilterFormat) {
            case 1:
                mediaChainEngine.enableBeautyType(6,
                    true);
                mediaChainEngine.setBeautyParams(6,
                    filterTrack == null ? 0 : filterTrack.getWeight());
                mediaChainEngine.setFilter(null,
                    true);
                break;
            case 2:
                if (!TextUtils.isEmpty(mCurrentFilterPath)) {
                    mediaChainEngine.removeMaterial(mCurrentFilterPath);
                }
                break;
        }
        mCurrentFilterPath = null;
    }

    /**
     * An empty path leaves no filter applied, because removeLastFilter already ran. For an unknown
     * format, the path is stored but the recorded format keeps its previous value.
     */
    private void setNewFilter() {
        String colorPath = filterTrack.getColorPalettePath();
        if (TextUtils.isEmpty(colorPath)) {
            Logger.error(TAG, "setNewFilter colorPath is null");
            return;
        }
        mCurrentFilterPath = colorPath;
        switch (filterTrack.getMaterialFormat()) {
            case 1:
                mediaChainEngine.enableBeautyType(6,
                    true);
                mediaChainEngine.setBeautyParams(6,
                    filterTrack.getWeight());
                mediaChainEngine.setFilter(mCurrentFilterPath,
                    true);
                break;
            case 2:
                mediaChainEngine.addMaterial(mCurrentFilterPath);
                mediaChainEngine.setBeautyParams(6,
                    filterTrack.getWeight());
                break;
            default:
                Logger.error(TAG, "error material format = " + filterTrack.getMaterialFormat());
                return;
        }
        recordLastFilterFormat();
    }

    private void recordLastFilterFormat() {
        mLastFilterFormat = filterTrack.getMaterialFormat();
    }

    /**
     * Marks the whole sticker cache for discarding on the next render.
     */
    final void doSetEditableMaterialTrack(TrackGroup trackGroup) {
        editableMaterialTrack = trackGroup;
        dirtyEditSticker = true;
        doInvalidate();
    }

    /**
     * On a group change, every cached sticker, the edit sticker included, is reset first, so
     * stickers are rebuilt from the new tracks. Then, on every render, each child is configured.
     * The one in edit state becomes editSticker, centred under an orthographic camera over its own
     * image size. The others use the built-in camera with the track's rotation, scale, position
     * and a pts window of in and out point times 1000; for example, 2.5 to 4 gives 2500 to 4000.
     */
    private void checkAndSetEditableMaterial(){
        if(dirtyEditSticker){
            for(String key:stickerMap.keySet()){
                stickerMap.get(key).reset();
            }
            stickerMap.clear();
            if(editSticker!=null){
                editSticker.reset();
                editSticker = null;
            }
            dirtyEditSticker =false;
        }

        if(null != editableMaterialTrack && null != mediaChainEngine){
            for(Node editableMaterial:editableMaterialTrack.getChildNodes()){
                // Children must be EditableMaterialTrack; any other node type throws
                // ClassCastException here.
                EditableMaterialTrack editTrack = (EditableMaterialTrack)editableMaterial;
                StickerMaterial sticker = getSticker(editTrack);
                if(editTrack.isEditState()){
                    // If several children are in edit state, the last one wins.
                    editSticker = sticker;
                    editSticker.setVisible(false);
                    editSticker.setCameraOrthographicOffCenter(0,sticker.getImageSize().x,sticker.getImageSize().y,0);
                    editSticker.setPosition(sticker.getImageSize().x /2, sticker.getImageSize().y / 2);
                    editSticker.setRotation(0);
                    editSticker.setScale(1,1);
                    editSticker.setPtsEnable(false);
                    editSticker.setFollowEnable(false);
                }else{
                    sticker.setVisible(true);
                    sticker.useBuildInCamera();
                    sticker.setRotation(editTrack.getRotation());
                    sticker.setScale(editTrack.getScale()[0],editTrack.getScale()[1]);
                    sticker.setPosition(editTrack.getPosition()[0],editTrack.getPosition()[1]);
                    sticker.setPtsRange((long)(editTrack.getInPoint() * 1000),(long)(editTrack.getOutPoint() * 1000));
                    sticker.setPtsEnable(true);
                    sticker.setFollowEnable(true);
                }
            }
            if(renderStateOutputLink != null){
                // Code 10086 is sent after every render that configures the group.
                renderStateOutputLink.renderStateNotify(10086, null);
            }
        }
    }

    /**
     * Creates and caches one sticker per mask on first use, loaded from the track path with fit
     * mode 0. Any track value still at -1 (position, rotation, scale, size, follow anchor) is then
     * filled from the sticker's own values, so later frames read real values from the track.
     */
    private StickerMaterial getSticker(EditableMaterialTrack editTrack){
        if(!stickerMap.containsKey(editTrack.getMask())){
            StickerMaterial sticker = new StickerMaterial(mediaChainEngine.getNativeHandle());
            sticker.initWithPath(editTrack.getPath(),false);
            sticker.setFitMode(0);

            stickerMap.put(editTrack.getMask(),sticker);

            if (editTrack.getPosition()[0] == -1 && editTrack.getPosition()[1] == -1)
                editTrack.setPosition(sticker.getPosition().x,sticker.getPosition().y);
            if (editTrack.getRotation() == -1) {
                editTrack.setRotatio(sticker.getRotation());
            }
            if (editTrack.getScale()[0] == -1 && editTrack.getScale()[1] == -1) {
                editTrack.setScale(sticker.getScale().x,sticker.getScale().y);
            }
            if (editTrack.getSize()[0] == -1 && editTrack.getSize()[1] == -1) {
                editTrack.setSize(sticker.getImageSize().x, sticker.getImageSize().y);
            }
            if (editTrack.getFollowAnchor()[0] == -1 && editTrack.getFollowAnchor()[1] == -1) {
                editTrack.setFollowAnchor(sticker.getFollowAnchor().x,sticker.getFollowAnchor().y);
            }
        }
        return stickerMap.get(editTrack.getMask());
    }

    /**
     * Each drawing child that is visible under shardMask and within its time range is drawn once
     * through the shared AnimatedDrawable into a canvas-sized ARGB bitmap. The bitmap is uploaded
     * with its centre offset by the child's view box origin. Example: a 1080x1920 canvas with
     * origin (0, 0) gives centre (540, 960) and size 1080x1920.
     */
    private void checkAndSetEditableCard(float outTimestamp){
        if(drawing2D != null && mediaChainEngine != null){
            for(Node drawing:drawing2D.getChildNodes()){
                // Children must be DrawingTrack; other node types throw ClassCastException.
                DrawingTrack textElement = (DrawingTrack)drawing;
                if (0 == (shardMask & textElement.getShardMask())) {
                    Logger.formatVerbose(TAG, "ignored masked TextElement: %s", textElement.getName());
                    continue;
                }
                final String bitmapKey = NAME_EDITABLECARD_PREFIX + textElement.getName();

                if (outTimestamp < (textElement.getInPoint() * 1e9f) || outTimestamp > (textElement.getOutPoint() * 1e9f)) {
                    if (mediaChainEngine.isBitmapExist(bitmapKey)) {
                        mediaChainEngine.removeBitmap(bitmapKey);
                    }
                } else if(!mediaChainEngine.isBitmapExist(bitmapKey)){
                    drawable.setRoot(drawing);
                    drawable.setTypefaceResolver(typefaceResolver);
                    int layoutWidth = surfaceWidth;
                    int layoutHeight = surfaceHeight;
                    int rectX = (int) textElement.getViewBoxX();
                    int rectY = (int) textElement.getViewBoxY();
                    Bitmap bitmap = Bitmap.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);
                    canvas.setBitmap(bitmap);
                    drawable.setBounds(0, 0, surfaceWidth, surfaceHeight);
                    // Clears the new bitmap to full transparency before drawing.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    drawable.draw(canvas);

                    mediaChainEngine.setBitmap(bitmap, bitmapKey, rectX + (layoutWidth / 2), rectY + (layoutHeight / 2), layoutWidth, layoutHeight);

                }
            }

        }
    }

    /**
     * Uses the current drawing2D tree, so it must run before drawing2D is replaced, as
     * doSetDrawing2D does.
     */
    public void removeAllEditableCard(){
        if (null != mediaChainEngine && drawing2D != null){
            for(Node drawing:drawing2D.getChildNodes()){
                DrawingTrack textElement = (DrawingTrack)drawing;
                final String bitmapKey = NAME_EDITABLECARD_PREFIX + textElement.getName();
                if (mediaChainEngine.isBitmapExist(bitmapKey)) {
                    mediaChainEngine.removeBitmap(bitmapKey);
                }
            }
        }
    }

    /**
     * The business callback handler is told at once. No frame is requested here; the engine sees
     * the change at the next render.
     */
    private void doSetStickerRes(final String value) {
        stickerDir = value;
        dirtyStickerRes = true;
        mBizCallbackHandler.onChangeSticker(value);
    }

    /**
     * Removes the previous directory first; mCacheStickerDir is updated only when the new
     * directory is non-empty.
     */
    private void checkAndSetStickerRes() {
        if (dirtyStickerRes
            && null != mediaChainEngine) {
            mediaChainEngine.removeMaterial(mCacheStickerDir);
            if (!TextUtils.isEmpty(stickerDir)) {
                mediaChainEngine.addMaterial(stickerDir);
                mCacheStickerDir = stickerDir;
            }
            dirtyStickerRes = false;
        }
    }

    private void doSetDrawing2D(final Track t) {
        if (t != null) {
            removeAllEditableCard();
        }
        drawing2D = t;
        doInvalidate();
    }

    /**
     * isDirty is true only when notifyContentChanged found a side blur element.
     */
    private void doUpdateScene(final CompositionState s) {
        this.mSnapshot = s;
        if (null != mediaChainEngine) {
            if (null != mSnapshot) {
                mediaChainEngine.enableFitBlur(s.isDirty, s.videoWidth, s.videoHeight, surfaceWidth, surfaceHeight);
            }
        }
    }


    @Override
    public <T extends AbstractExtension> T addExtension(final ObjectFactory1<ExtensionHost, T> factory) {
        // The new extension gets this compositor's host. onCreate is not sent here but at the next
        // doInitialize.
        final AbstractExtension task = factory.create(extensionHost);
        extensions.add(task);
        return (T) task;
    }

    @Override
    public Composition0 getComposition() {
        return this;
    }

    private void notifyRaceForegroundState() {
        if (null != mediaChainEngine) {
            mediaChainEngine.setEnvVar(APP_EVENT, "EnterForeground");
        }
    }

    private void notifyStickerChanged(final Project project) {
        // The track lookup runs on the caller's thread with the current shardMask; only the result
        // is passed to the queue.
        final StickerTrack track = TrackFinder.findStickerTrack(project, shardMask);
        String stickerDir = null;
        if (null != track) {
            stickerDir = track.getPath();
        }
        final String stickerDir2 = stickerDir;

        enqueueTask(() -> {
            doSetStickerRes(stickerDir2);
            if (null != mCompositorTracker) {
                mCompositorTracker.onAddSticker();
            }


        });


    }

    private void notifyCameraStateChanged(final Project project) {
        enqueueTask(() -> {

            if (null == mediaChainEngine) {
                return;
            }

            // Camera state 0 maps to RecordStart and 1 to RecordPause; other values send nothing.
            if (project.getCameraState() == 0) {

                mediaChainEngine.setEnvVar(APP_EVENT, "RecordStart");

            } else if(project.getCameraState() == 1){

                mediaChainEngine.setEnvVar(APP_EVENT, "RecordPause");

            } else {
                return;
            }
        });
    }

    private void notifyFilterChanged(Project project) {
        final FilterTrack track = TrackFinder.findFilterTrack(project.getDocument(), shardMask);
        enqueueTask(() -> {
            doSetFilterRes(track);
            if (null != mCompositorTracker) {
                mCompositorTracker.onAddFilter();
            }
        });

    }

    private void notifyTextChanged(Project project) {
        // Text tracks are found without the shard mask; masking happens per track at render time.
        final TextTrack[] tracks = TrackFinder.findTextTracks(project.getDocument());
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                doSetTextList(tracks);
                if (null != mCompositorTracker) {
                    // Only a non-empty list counts as an added caption.
                    if (null != tracks && tracks.length != 0) {
                        mCompositorTracker.onAddCaption();
                    }
                }
            }
        });
    }

    private void notifyImageChanged(Project project) {
        final ImageTrack[] tracks = TrackFinder.findImageTracks(project, shardMask);
        enqueueTask(() -> doSetImageLayer(tracks));
    }


    private void notifyEditableMaterialChanged(Project project){
        final TrackGroup trackGroup = TrackFinder.findMaterialGroup(project,shardMask);
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                doSetEditableMaterialTrack(trackGroup);
                if (null != mCompositorTracker) {
                    // Only a group with children counts as an added editable material.
                    if (null != trackGroup && trackGroup.hasChildNodes()) {
                        mCompositorTracker.onAddEditableMaterialTrack();
                    }
                }
            }
        });
    }

    private void notifyDrawingChanged(Project project) {
        final Track track = TrackFinder.getRootGroup(project);
        enqueueTask(() -> doSetDrawing2D(track));
    }

    private void notifySkinBeautifierChanged(Project project) {
        final SkinBeautifierTrack track = TrackFinder.findTrack(project.getDocument().getDocumentElement(), SkinBeautifierTrack.class, shardMask);
        enqueueTask(() -> {
            doUpdateBeautyData(track);
            if (null != mCompositorTracker) {
                mCompositorTracker.updateBeautyData();
            }

        });


    }

    private void notifyFaceShaperChanged(Project project) {

        final FaceShaperTrack track = TrackFinder.findTrack(project.getDocument().getDocumentElement(),
            FaceShaperTrack.class,
            shardMask);
        enqueueTask(() -> {
            doUpdateShapeData(track);
            if (null != mCompositorTracker) {
                mCompositorTracker.updateShapeData();
            }
        });


    }


    private void notifyEffectChanged(final Project project) {
        final TrackGroup track = TrackFinder.findEffectGroup(project, shardMask);
        enqueueTask(() -> {

            doSetEffectTrack(track);
            if (null != mCompositorTracker) {
                if (null != track && track.hasChildNodes()) {
                    mCompositorTracker.onAddEffectTrack();
                }

            }
        });
    }

    @Override
    public void notifyContentChanged(final Project project, final int zOrder) {
        // Each bit of zOrder selects a content kind: bit 0 filter, 1 skin beautifier, 2 face
        // shaper, 3 sticker, 6 text, 7 effect, 8 image, 10 drawing, 14 editable material, 15
        // camera state. Example: zOrder 9 (bits 0 and 3) refreshes the filter and the sticker.
        // Tasks are queued in the order of the checks below.
        if (0 != (zOrder & (1))) {
            notifyFilterChanged(project);
        }
        if (0 != (zOrder & (1 << 3))) {
            notifyStickerChanged(project);
        }
        if(0 !=( zOrder & (1<<14))){
            notifyEditableMaterialChanged(project);
        }
        if (0 != (zOrder & (1 << 1))) {
            notifySkinBeautifierChanged(project);
        }
        if (0 != (zOrder & (1 << 2))) {
            notifyFaceShaperChanged(project);
        }
        if (0 != (zOrder & (1 << 7))) {
            notifyEffectChanged(project);
        }
        if (0 != (zOrder & (1 << 6))) {
            notifyTextChanged(project);
        }
        if (0 != (zOrder & (1 << 8))) {
            notifyImageChanged(project);
        }
        if (0 != (zOrder & (1 << 10))) {
            notifyDrawingChanged(project);
        }
        if (0 != (zOrder & (1 << 15))) {
            notifyCameraStateChanged(project);
        }

        // Builds a snapshot from the document. Video content size and fit come from the
        // DefaultVideoTrack found under the mask, falling back to the document size when both are
        // 0. Blur radius and fit come from a side blur element, whose presence also sets isDirty.
        if (CompositorPolicySupport.useDocumentSnapshot(mPolicySet)) {
            final TixelDocument document = project.getDocument();
            final TrackGroup root = document.getDocumentElement();

            final CompositionState s = new CompositionState();
            s.zOrder = zOrder;
            DefaultVideoTrack dvt = TrackFinder.findTrack(root, DefaultVideoTrack.class, shardMask);
            if (dvt != null) {
                s.videoWidth = dvt.getContentWidth();
                s.videoHeight = dvt.getContentHeight();
                s.renderFlags = dvt.getObjectFit();
            }
            if (s.videoWidth == 0 && s.videoHeight == 0) {
                s.videoWidth = document.getWidth();
                s.videoHeight = document.getHeight();
            }

            DefaultSideBlurEffectElement track = TrackFinder.findTrack(root, DefaultSideBlurEffectElement.class, shardMask);
            if (null != track) {
                s.isDirty = true;
                s.revision = track.getBlurRadius();
                s.cropFlags = track.getObjectFit();
            }

            enqueueTask(() -> doUpdateScene(s));
        }
    }

    /**
     * The passive policy suppresses frames driven by content changes; otherwise a frame starts
     * only when the compositor is idle.
     */
    private void doInvalidate() {
        if (isPassive()) {
            return;
        }

        doEnterFrameChecked();
    }


    /**
     * Releases stickers, scene detection, callbacks and the engine, notifies extensions, frees the
     * message queue and releases the device. Cached tracks and dirty flags are kept, so a later
     * doInitialize restores them.
     */
    protected void doRelease() {

        if (null != fixedSticker) {
            fixedSticker.reset();
            fixedSticker = null;
        }

        for (String key : stickerMap.keySet()){
            stickerMap.get(key).reset();
        }
        stickerMap.clear();

        if(null != editSticker){
            editSticker.reset();
            editSticker = null;
        }

        if (null != mSmartSceneDetector) {
            mSmartSceneDetector.stopSmartSceneDetect();
        }

        mBizCallbackHandler.release();

        if (null != mediaChainEngine) {
            if (mediaChainEngine != null) {
                mediaChainEngine.release();
            }
            mediaChainEngine = null;
        }

        for (final AbstractExtension extension : extensions) {
            extension.onDestroy();
        }

        if (null != messageQueue) {
            messageQueue.release();
            messageQueue = null;
        }

        try {
            // A device release failure is reported to the tracker and does not stop the final log.
            commandQueue.getDevice().release();
        } catch (final IllegalStateException e) {
            tracker.sendError(e);
        }

        Logger.info(TAG, "Race Release");
    }


    /**
     * setEnvVar and setEngineEnvVar queue the same engine call. Values sent while no engine exists
     * are dropped, not cached.
     */
    public void setEnvVar(String key, String value) {
        enqueueTask(() -> {
            if (mediaChainEngine != null) {
                mediaChainEngine.setEnvVar(key, value);
            }
        });
    }

    public void setEngineEnvVar(String key, String value) {
        enqueueTask(() -> {
            if (mediaChainEngine != null) {
                mediaChainEngine.setEnvVar(key, value);
            }
        });
    }

    /**
     * As with setEnvVar, nothing is kept when the engine is absent.
     */
    public void addMaterial(final String materialPath) {
        enqueueTask(() -> {
            if (mediaChainEngine != null) {
                mediaChainEngine.addMaterial(materialPath);
            }
        });
    }

    public void removeMaterial(final String materialPath) {
        enqueueTask(() -> {
            if (mediaChainEngine != null) {
                mediaChainEngine.removeMaterial(materialPath);
            }
        });
    }

    public void setVoiceListener(final IVoiceListener listener) {
        enqueueTask(() -> {
            if (mediaChainEngine != null) {
                mediaChainEngine.setVoiceListener(listener);
            }
        });
        // Kept outside the queued task as well, so initRaceInstance can hand it to an engine
        // created later.
        mVoiceListener = listener;
    }

    public void setVolume(final int volume) {
        // Values outside 0 to 100 are ignored. A valid value is stored so checkInitVoiceVolume can
        // apply it to a future engine, and engine param 2 carries it as a string.
        if (volume < 0 || volume > 100) {
            return;
        }

        enqueueTask(()->{
            mVoiceVolume = volume;
            if (null != mediaChainEngine) {
                mediaChainEngine.setEngineParam(2, String.valueOf(volume));
            }
        });
    }

    private void checkInitVoiceVolume(){
        // -1, the initial value, means no volume has been set.
        if (mVoiceVolume >= 0
            && mVoiceVolume <= 100
        ) {
            if (null != mediaChainEngine) {
                mediaChainEngine.setEngineParam(2, "" + mVoiceVolume);
            }
        }
    }

    /**
     * 获取美颜参数接口
     *
     * @param type 美颜类型
     */
    public float getBeautyParam(int type) {

        // Reads the engine without queueing; -1 is returned when there is no engine.
        if (null != mediaChainEngine) {
            return mediaChainEngine.getBeautyParam(type);
        }

        return -1;
    }


    public float getFaceShape(int index) {

        // Reads the engine without queueing; -1 is returned when there is no engine.
        if (null != mediaChainEngine) {
            return mediaChainEngine.getFaceShape(index);
        }

        return -1;
    }

    /**
     * Picks one effect for the frame. Among children whose range strictly contains the time, the
     * last valid one wins. Effect codes are offset by 401 and must land in 0 to 2; the engine gets
     * that id plus 1, or 0 when none applies. Example: code 402 gives 1 and setEffect(2). Needs a
     * non-null engine, which renderRace guarantees.
     */
    private void checkAndSetEffect(long outTimestamp) {
        //每次渲染的时候,总先重置一下每个effect的stage
        for (int i = 0; i < MAX_EFFECT_NUM; i++) {
            effectStage[i] = 0;
        }

        int effectId = -1;
        if (null != effectTrack
            && null != mediaChainEngine
        ) {
            for(Node effectElement:effectTrack.getChildNodes()){
                EffectTrack track = (EffectTrack)effectElement;
                if (outTimestamp > (long)(track.getInPoint() * 1e9f)
                    && outTimestamp < (long)(track.getOutPoint() * 1e9f)) {
                    int trackEffectId = track.getEffect() - 401;
                    if (trackEffectId < 0 || trackEffectId >= 3) {
                        Logger.error("LegacyCompositorImplRace", "effectId is wrong! effctId=" + trackEffectId);
                        continue;
                    }
                    effectId = trackEffectId;
                }
            }
        }


        if (effectId == -1) {
            /*
             * 移除最后设置的特效
             */
            mediaChainEngine.setEffect(0);
        } else {
            mediaChainEngine.setEffect(effectId + 1);
        }
    }

    @Override
    public void setBeautyEnable(boolean isEnable) {
        // Not queued. The flag makes checkAndSetBeautyData apply the new state on the next render
        // that has a beauty track.
        mIsBeautyEnable = isEnable;
        dirtyBeautyData = true;
    }

    @Override
    public <T extends CameraHandle> T getExtension(Class<T> extensionClass) {
        // Returns the first registered extension of the requested class, or null.
        for (AbstractExtension abstractExtension : extensions) {
            if (extensionClass.isInstance(abstractExtension)) {
                return extensionClass.cast(abstractExtension);
            }
        }
        return null;
    }

    /**
     * Hands the new engine to a detector started before the engine existed.
     */
    private void checkInitSmartScene() {
        if (null != mSmartSceneDetector) {
            if (null != mediaChainEngine) {
                mSmartSceneDetector.setMediaChainEngine(mediaChainEngine);
            }
        }
    }

    /**
     * Host API given to extensions. Most methods queue work, while the output setters first call
     * ThreadCompat.threadGuard with the queue's handler.
     */
    private class ExtensionHostImpl
        extends ExtensionHost
    {
        @Override
        public DefaultCommandQueue getCommandQueue() {
            return commandQueue;
        }

        @Override
        public Context getContext() {
            return context;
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
        public void setCaptureOutput(TextureOutputLink output) {
            if (null == commandQueue) {
                Logger.error(TAG, "setCaptureOutput commandQueue is null");
                return;
            }

            ThreadCompat.threadGuard(commandQueue.getHandler());
            textureOutput = output;
            // Clearing the output arms the one-time output texture removal in getOutputTexture.
            mIsNeedRemoveOutputTexture = (output == null);
        }

        @Override
        public void setSourceImage(DeviceImageHost sourceImage) {
            LegacyCompositorRaceImpl.this.sourceImage = sourceImage;
        }

        @Override
        public void setVisionData(DataHost visionData) {
        }

        @Override
        public void setRenderOutput(@Nullable RenderOutput renderOutput, int w, int h) {
            if (null == commandQueue) {
                Logger.error(TAG, "setRenderOutput commandQueue is null");
                return;
            }

            ThreadCompat.threadGuard(commandQueue.getHandler());
            // A non-null output makes its size the canvas size; a null one also detaches the
            // current surface.
            mRenderOutputs[0] = renderOutput;
            if (mRenderOutputs[0] == null) {
                commandQueue.setCurrentSurface(null);
            } else {
                doSetCanvasSize(w, h);
            }
        }

        @Override
        public void setRenderOutput(@Nullable RenderOutput renderOutput, int index, int w, int h) {
            Logger.info("LegacyCompositorImplRace", "setRenderOutput " + index + ", width = " + w + ", height = " + h);
            // Only indexes 0 and 1 exist, and output 1 never changes the canvas size.
            if (index < 0 || index >= 2) {
                return;
            }

            if (null == commandQueue) {
                return;
            }

            ThreadCompat.threadGuard(commandQueue.getHandler());
            mRenderOutputs[index] = renderOutput;
            if (index == 0) {
                if (mRenderOutputs[index] == null) {
                    commandQueue.setCurrentSurface(null);
                } else {
                    doSetCanvasSize(w, h);
                }
            }

        }


        @Override
        public void setAlgorithmOutput(AlgorithmOutputLink algorithmOutput) {

        }


        @Override
        public void setScreenViewPort(int x, int y, int w, int h) {
            // Before the engine exists, the rect is cached for setOutputRect; afterwards the
            // surface is cleared and the viewport is set directly. In both cases the source image
            // and text bitmaps are updated for the new size.
            enqueueTask(() -> {
                if (null == mediaChainEngine) {
                    screenRect = new OutputRect(x, y, w, h);
                } else {
                    GLES20.glClearColor(0, 0, 0, 0);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    mediaChainEngine.setScreenViewport(x, y, w, h);
                }

                updateSizeChanged(w, h);
            });
        }

        @Override
        public void setOutputRect(int x, int y, int w, int h) {
            enqueueTask(() -> {
                if (null == mediaChainEngine) {
                    // Kept in both branches, because onTouchEvent rescales coordinates with it.
                    outputRect = new OutputRect(x, y, w, h);
                    return;
                }

                outputRect = new OutputRect(x, y, w, h);
                mediaChainEngine.setOutputRect(x, y, w, h);
            });
        }

        @Override
        public void startSmartSceneDetect(int modeType, int resolutionType, int interval, ISmartSceneDetectListener listener) {
            // The detector is created on demand and reused. It gets the engine now if one exists;
            // otherwise it gets it at engine creation through checkInitSmartScene.
            enqueueTask(() -> {
                if (null == mSmartSceneDetector) {
                    mSmartSceneDetector = new SmartSceneDetector();
                }
                if (null != mediaChainEngine) {
                    mSmartSceneDetector.setMediaChainEngine(mediaChainEngine);
                }
                mSmartSceneDetector.startSmartSceneDetect(modeType, resolutionType, interval, listener);
            });
        }

        @Override
        public void stopSmartSceneDetect() {
            enqueueTask(() -> {
                if (null != mSmartSceneDetector) {
                    // Stopping is skipped when no engine exists.
                    if (null != mediaChainEngine) {
                        mSmartSceneDetector.stopSmartSceneDetect();
                    }
                }

            });
        }

        @Override
        public void clculationFrameInterval(int algorithmId, int frameInterval) {

        }

        @Override
        public void setOutputScreenView(@Nullable FrameLayout frameLayout) {
            enqueueTask(() -> {
                // The parent layout reaches the handler even before the engine exists; on the
                // texture path, addRaceBizCallback attaches the handler when the engine is
                // created.
                mBizCallbackHandler.setParentLayout(frameLayout);
                if (null != mediaChainEngine) {
                    mediaChainEngine.setBizCallBack(mBizCallbackHandler);
                }
            });
        }

        @Override
        public void setYuvData(final ByteBuffer yData, final ByteBuffer uData, final ByteBuffer vData,
            final int yPixStride, final int uPixStride, final int vPixStride,
            final int width, final int height) {
            // The buffers are handed to the queued task by reference.
            enqueueTask(() -> updateYUVData(yData, uData, vData, yPixStride, uPixStride, vPixStride,
                width, height));
        }

        @Override
        public boolean scheduleFrame(final ScheduleData data) {
            // Refuses a new frame while one is pending, so the caller can retry. Accepted
            // timestamps are copied before the frame starts.
            if (frameState != FRAME_STATE_IDLE) {
                return false;
            }
            scheduleData.outTimestamp = data.outTimestamp;
            scheduleData.inTimestamp = data.inTimestamp;
            doEnterFrameChecked();

            return true;
        }

        @Override
        public long getScheduleInTimestamp() {
            return scheduleData.inTimestamp;
        }

        @Override
        public void notifyProgress() {
            // Lets an extension resume a stalled layout once its source is ready.
            doScheduleLayoutChecked();
        }

        @Override
        public void alogrithmCalculation(int algoritmId, boolean enable) {

        }

        @Override
        public boolean hasPendingFrame() {
            // Any state other than IDLE counts as pending, a stalled layout included.
            return frameState != FRAME_STATE_IDLE;
        }

        @Override
        public void setCanvasSize(final int width, final int height) {
            // Not queued, unlike most host calls.
            doSetCanvasSize(width, height);
        }

        @Override
        public boolean onTouchEvent(final MotionEvent event, int pointerId, int pointerIndex, int x, int y) {
            // Touches are consumed only when the business handler asks for them.
            if (!mBizCallbackHandler.isNeedTouchEvent()) {
                return false;
            }

            enqueueTask(() -> {
                int nx = x, ny = y;
                // For touches below the output rect's top (checked with the raw event Y),
                // coordinates are rescaled from canvas size to output rect size. Example: y 960 on
                // a 1920-high canvas with a 1280-high output rect becomes 640.
                if (outputRect != null && event.getY() > outputRect.originY) {
                    int hInOutput = outputRect.height; // 输出区域的高度
                    int wInOutput = outputRect.width;
                    ny = (int) ((y * hInOutput * 1.0f) / surfaceHeight);
                    nx = (int) ((x * wInOutput * 1.0f) / surfaceWidth);
                }
                mBizCallbackHandler.onTouchEvent(event, pointerId, pointerIndex, nx, ny);
            });
            return true;
        }
    }

    /**
     * Links the handler and the engine in both directions; it is called only on the texture init
     * path.
     */
    private void addRaceBizCallback() {
        if(null != mediaChainEngine){
            mBizCallbackHandler.setMediaChainEngine(mediaChainEngine);
            mediaChainEngine.setBizCallBack(mBizCallbackHandler);
        }
    }

    /**
     * 添加一个业务逻辑回调
     */
    public void addRaceBizCallListener(MediaChainEngine.BizCallBackListener listener) {
        if (null != mBizCallbackHandler) {
            mBizCallbackHandler.addBizCallListener(listener);
        }
    }

    /**
     * 移除一个业务逻辑回调
     */
    public void removeRaceBizCallListener(MediaChainEngine.BizCallBackListener listener) {
        if (null != mBizCallbackHandler) {
            mBizCallbackHandler.removeBizCallListener(listener);
        }
    }

    /**
     * With no capture output, the engine's output texture is dropped when the pixel format is
     * unset (-1), and null is returned. Without orientation optimization this happens every frame;
     * with it, only once per cleared output. With a capture output, a new texture is made for this
     * frame.
     */
    private AtomicRefCounted<Texture> getOutputTexture() {
        AtomicRefCounted<Texture> newTexture = null;

        if (TpSdkOrangeHelper.isOpenOrientationOptimize()) {
            if (textureOutput == null) {
                if (-1 == surfacePixelFormat && mIsNeedRemoveOutputTexture) {
                    mediaChainEngine.removeOutTexture();
                    mIsNeedRemoveOutputTexture = false;
                }
                return null;
            }
        } else {
            if (textureOutput == null) {
                if (-1 == surfacePixelFormat) {
                    mediaChainEngine.removeOutTexture();
                }
                return null;
            }
        }

        newTexture = getTextureAtomicRefCounted();
        return newTexture;

    }

    /**
     * Allocates a canvas-sized RGBA texture with linear filtering and edge clamping, wraps it with
     * Texture.RECYCLER as its recycler, and registers its id as the engine's output texture.
     */
    private AtomicRefCounted<Texture> getTextureAtomicRefCounted() {
        AtomicRefCounted<Texture> newTexture;
        Texture texture = GlUtil.createTexture2D(surfaceWidth, surfaceHeight,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
        GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        newTexture = new AtomicRefCounted<>(texture, Texture.RECYCLER);
        mediaChainEngine.updateOutTexture(newTexture.get().id, surfaceWidth, surfaceHeight);
        return newTexture;
    }

    /**
     * Starts the built-in resource download; the completion callback ignores its result.
     */
    private void downloadRaceResource() {
        RaceResourceManager.downloadBuiltIn(context, new RaceResourceManager.RaceDownLoaderListener() {
            @Override
            public void onRaceDownLoaderFinish(boolean isSuccess, String message) {

            }
        });
    }

    /**
     * Wraps the three planes and their stride arguments, taken as row strides, into one
     * InputPixelBuffer with the fixed pixelFormat 3 and rotation 28. The data is dropped when no
     * engine exists.
     */
    private void updateYUVData(ByteBuffer yData, ByteBuffer uData, ByteBuffer vData,
                               int yPixStride, int uPixStride, int vPixStride,
                               int width, int height) {
        if (null != mediaChainEngine) {
            InputPixelBuffer inBuffer = new InputPixelBuffer();
            inBuffer.planes = new ByteBuffer[3];
            inBuffer.planes[0] = yData;
            inBuffer.planes[1] = uData;
            inBuffer.planes[2] = vData;

            inBuffer.rowStrides = new int[3];
            inBuffer.rowStrides[0] = yPixStride;
            inBuffer.rowStrides[1] = uPixStride;
            inBuffer.rowStrides[2] = vPixStride;

            inBuffer.width = width;
            inBuffer.height = height;
            inBuffer.pixelFormat = 3;
            inBuffer.rotation = 28;
            mediaChainEngine.setInputPixelBuffer(inBuffer);
        }



    }
}
