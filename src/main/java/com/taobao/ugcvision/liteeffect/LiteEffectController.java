/*
 * Turns a template script into video: it parses the script into a playback engine, fills the
 * script's models with caller-bound data, then either previews it live on a TextureView or renders
 * it frame by frame into an MP4 encoder. The constructor wires the data manager, GL context,
 * loader bundle, engine, audio worker and layer manager together. prepare() posts a PrepareTask,
 * and a successful run sets resourcesPrepared and emits STATE_RES_PREPARED. Preview and export
 * both depend on that flag; when it is unset they arm a one-shot StateTrigger and call prepare().
 * Preparation, ticking, seeking and export run on one lazily created handler thread, while the
 * listener list is only read and changed on the main thread. onStop() releases the engine, quits
 * the thread and destroys the GL context.
 */
package com.taobao.ugcvision.liteeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.gpuviewx.ResourceCleaner;
import com.taobao.gpuviewx.callback.Observer;
import com.taobao.gpuviewx.core.GLSurfaceContext;
import com.taobao.gpuviewx.image.ImageMedia2;
import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.internal.BitmapImageMedia;
import com.taobao.gpuviewx.support.surface.TextureSurfaceController;
import com.taobao.gpuviewx.view.BlendRootView;
import com.taobao.gpuviewx.view.BlockingRenderer;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.RootViewRenderer;
import com.taobao.gpuviewx.view.video.VideoImageMedia;
import com.taobao.ugcvision.core.engine.PlaybackEngine;
import com.taobao.ugcvision.core.loader.IMaterialLoader;
import com.taobao.ugcvision.core.loader.TextLoader;
import com.taobao.ugcvision.core.script.ReaderRegistry;
import com.taobao.ugcvision.core.script.Script;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.MediaModel;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.liteeffect.layer2.LayerManager;
import com.taobao.ugcvision.liteeffect.layer.LayerBinder;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;
import com.taobao.ugcvision.liteeffect.layer.LayerSource;
import com.taobao.ugcvision.liteeffect.layer.ScriptLayerSource;
import com.taobao.ugcvision.liteeffect.layer.SegmentData;
import com.taobao.ugcvision.liteeffect.material.LoaderBundle;
import com.taobao.ugcvision.liteeffect.media.audio.AudioWorker;
import com.taobao.ugcvision.liteeffect.media.encoder.AudioEncoder;
import com.taobao.ugcvision.liteeffect.media.encoder.Recorder;
import com.taobao.ugcvision.liteeffect.media.encoder.VideoEncoder;
import com.taobao.ugcvision.liteeffect.script.BlendModeConverter;
import com.taobao.ugcvision.liteeffect.script.ThemeScriptReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds all pipeline state for one template; the instance is passed as the bind callback to the
 * ScriptLayerSource built in initPipeline, so onBound runs when models are bound.
 */
public class LiteEffectController implements LayerBinder.BindCallback {
    /**
     * Registered with BlendModeConverter as its reader, and used as the engine's script name when
     * no host is given.
     */
    public static final String DEFAULT_SCRIPT_TYPE = "aescript";

    private Context mContext;
    private PlaybackEngine director;
    private ScriptLayerSource timelineHelper;

    private TextureSurfaceController renderer;
    private TextureView mTextureView;
    private FrameLayout previewContainer;
    private BlockingRenderer previewView;

    private HandlerThread executionThread;
    private Handler executionHandler;
    /**
     * Main-looper handler used to deliver listener work and seek callbacks.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private GLSurfaceContext gpuScene;
    private float frameRate = 30f;
    private AudioWorker audioPlayer;
    /**
     * Delay between preview ticks, set in doStartPreview from frameRate.
     */
    private long frameIntervalMs;

    private final boolean needPreview;
    private final List<StateListener> stateListeners = new ArrayList<>();
    /**
     * Set only by PrepareTask.run after an uncancelled run, and cleared before each new
     * preparation and on reset; preview, seek and export all check it.
     */
    private final AtomicBoolean resourcesPrepared = new AtomicBoolean(false);

    /**
     * Written on the execution thread and read on callers' threads in startExport and
     * cancelExport, hence volatile.
     */
    private volatile boolean exporting;
    private volatile boolean previewing;
    /**
     * Marks a preview paused by pausePreview; separate from mPaused, which follows the
     * controller's onPause/onResume.
     */
    private volatile boolean paused;

    private LoaderBundle resourceManager;
    private BlendRootView viewHolder;
    private DataManager dataManager;

    private LayerManager mediaRenderer;

    private PrepareTask prepareTask;
    private PrepareCallback prepareCallback;
    private boolean premultiplyAlpha = false;
    private float previewScale = -1f;

    /**
     * Wall-clock origin of preview playback: tickPlayback takes the position as now minus this
     * value, so seek and resume move it back by the target position.
     */
    private long mStartTimestamp;
    private long progressIntervalMs = 0;//进度变化事件回调频率
    private long exportProgressIntervalMs = 0;//进度变化事件回调频率

    /**
     * Time of the last progress event; with an interval of 0 an event fires whenever more than one
     * millisecond has passed since the last one.
     */
    private long lastProgressTime = 0;
    private long lastExportProgressTime = 0;

    /**
     * One shared Runnable instance, so removeCallbacks can cancel the pending preview tick.
     */
    private Runnable frameTicker = this::tickPlayback;

    /**
     * The first trigger restarts preview once resources are prepared or the controller resumes;
     * the second starts the export once resources are prepared.
     */
    private StateTrigger readyTrigger = new StateTrigger(this::reloadPreview);
    private StateTrigger readyTriggerAlt = new StateTrigger(this::startExportTask);
    private ExportTask exportTask;

    /**
     * Position last rendered by advancePlayback, kept so resumePreview can continue from it.
     */
    private long pausedElapsed;

    private String audioPath;

    private ExportConfig exportConfig;

    /**
     * Observer that onNextFrame last installed on gpuScene.startObservers; kept so it can be
     * replaced, or removed in onStop.
     */
    private Observer<Size2<Integer>> frameListener;

    private volatile boolean mPaused;
    /**
     * Last queued seek; a new seek removes it from the queue, so only the latest target is
     * applied.
     */
    private Runnable pendingSeek = null;

    /**
     * @param needPreview 为 false 时不支持预览
     */
    public LiteEffectController(Context context, boolean needPreview) {
        this(context, needPreview, null);
    }

    /**
     * ResourceCleaner.clean runs before the pipeline is built. The preview container exists only
     * when needPreview is true, so getView returns null otherwise.
     */
    public LiteEffectController(Context context, boolean needPreview, LiteEffectHost host) {
        mContext = context;
        this.needPreview = needPreview;
        ResourceCleaner.clean();
        initPipeline(host);
        if (needPreview) {
            createPreviewContainer();
        }
    }

    /**
     * Runs the task inline when called on the main thread and posts it otherwise, so main-thread
     * callers see the work done before this returns.
     */
    private void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
    }

    public static boolean isDeviceSupported() {
        return ConfigReader.isDeviceSupported();
    }

    /**
     * Runs on the main thread via startPreview and picks one of three paths: defer while the
     * controller is paused, prepare first when resources are missing, or start now.
     */
    private void startPreviewAt(float frameRate, long startTime) {
        this.frameRate = frameRate;
        // The trigger waits for STATE_CONTROLLER_RESUME and then calls reloadPreview, which
        // re-enters here with the stored frame rate.
        if (mPaused) {
            readyTrigger.setExpectedState(State.STATE_CONTROLLER_RESUME);
            readyTrigger.setValid(true);
            addStateListener(readyTrigger);
            return;
        }
        if (resourcesPrepared.get()) {
            // A non-positive rate, such as the -1 from startPreviewDefaultRate, falls back to the
            // script's own rate from the engine.
            if (this.frameRate <= 0) {
                this.frameRate = director.getFrameRate();
            }
            // When the surface controller reports mode 0, preview starts directly without
            // rebinding. In any other mode a fresh TextureView is bound, and preview starts once
            // the GL scene signals a start.
            if (renderer.getMode() == 0) {
                startPreviewOnExecutor();
                ErrorReporter.report("PreviewSuccess", ErrorReporter.formatDuration(System.currentTimeMillis() - startTime));
                return;
            }
            // The observer is installed before bind, so onPreviewSurfaceBound is queued when the
            // bound surface starts.
            onNextFrame(() -> onPreviewSurfaceBound(startTime));
            resetTextureView();
            renderer.bind(mTextureView, 0, 0);
            setVideoPlaying(true);
        } else {
            // The trigger waits for STATE_RES_PREPARED, which PrepareTask sends only on success,
            // then calls reloadPreview. A failed preparation leaves the trigger armed for a later
            // success.
            readyTrigger.setExpectedState(State.STATE_RES_PREPARED);
            readyTrigger.setValid(true);
            addStateListener(readyTrigger);
            prepare();
        }
    }

    private void notifyState(State state) {
        notifyStateAsync(state, null);
    }

    /**
     * Listeners get both the fraction and the position in ms; for example, progress 0.25 on an
     * 8000 ms script gives current_time 2000.
     */
    private void notifyProgress(final State state, final double progress) {
        Map<String, Object> properties = new ArrayMap<>();
        properties.put("current_progress", progress);
        properties.put("current_time", (long) (progress * getTotalDuration()));
        notifyStateAsync(state, properties);
    }

    /**
     * Builds the pipeline in dependency order: data manager and surface controller, a blocking GL
     * context, the root view, then the loader bundle that the engine needs. The audio worker and
     * layer manager come last and are added as engine listeners, so they follow its time changes.
     */
    private void initPipeline(LiteEffectHost host) {
        dataManager = new DataManager();
        renderer = new TextureSurfaceController(new TextureSurfaceController.TargetViews());
        gpuScene = GLSurfaceContext.createBlocking();
        viewHolder = new BlendRootView(renderer, getPreviewView(), gpuScene);

        // Both readers are registered before the engine is created with the script name that
        // selects one of them.
        ReaderRegistry.register(DEFAULT_SCRIPT_TYPE, BlendModeConverter.class);
        ReaderRegistry.register("themescript", ThemeScriptReader.class);//主题脚本
        resourceManager = new LoaderBundle(mContext, dataManager, gpuScene, dataManager.getBindOptions());
        String scriptName = host == null ? DEFAULT_SCRIPT_TYPE : host.getScriptName();
        director = new PlaybackEngine(mContext, resourceManager, scriptName);
        audioPlayer = new AudioWorker(mContext, director, dataManager);
        director.addListener(audioPlayer);

        mediaRenderer = new LayerManager(mContext, director, dataManager, resourceManager);
        director.addListener(mediaRenderer);
        // A host may supply its own GPU layout for the root view; without a host, null is passed.
        mediaRenderer.attachTo(viewHolder, host == null ? null : host.createGpuLayout(viewHolder));
        // Building the layer source calls getExecutionHandler, so the execution thread is started
        // during construction.
        timelineHelper = new ScriptLayerSource(gpuScene, director, getExecutionHandler(), mediaRenderer, dataManager, resourceManager, this);
        notifyState(State.STATE_VIEW_CREATED);
    }

    /**
     * Posts r to the execution thread when it is present.
     */
    private void postIfNotNull(final Runnable r, Size2<Integer> listener) {
        if (r != null) {
            getExecutionHandler().post(r);
        }
    }

    /**
     * Clears the prepared flag first, so callers see the controller as unprepared while the new
     * task is queued. It then cancels any earlier task before posting the new one.
     */
    private void startPreparing() {
        clearPrepared();
        cancelPrepareTask();
        prepareTask = new PrepareTask();
        getExecutionHandler().post(prepareTask);
    }

    /**
     * Keeps at most one observer from this controller on the GL scene by removing the previous one
     * before adding the new one. The runnable is posted to the execution thread rather than run
     * inside the observer callback.
     */
    private void onNextFrame(final Runnable r) {
        if (frameListener != null) {
            gpuScene.startObservers.removeObserver(frameListener);
        }
        frameListener = listener -> postIfNotNull(r, listener);
        gpuScene.startObservers.addObserver(frameListener);
    }

    private static void invokeSeekCallback(SeekCallback cb, long timeMs) {
        cb.onSeekDone(timeMs);
    }

    /**
     * Runs on the execution thread. Moving the origin back by timeMs makes the next tick compute
     * elapsed equal to timeMs; seeking to 3000 ms at wall time T sets the origin to T-3000. The
     * queued tick is dropped, and advancePlayback draws the target frame at once, reposting the
     * ticker only while previewing.
     */
    private void seekToInternal(final long timeMs, final SeekCallback cb) {
        mStartTimestamp = System.currentTimeMillis() - timeMs;
        director.seek(timeMs);
        getExecutionHandler().removeCallbacks(frameTicker);
        advancePlayback(timeMs);
        if (cb != null) {
            // The seek callback reaches the caller on the main thread.
            mMainHandler.post(() -> invokeSeekCallback(cb, timeMs));
        }
    }

    /**
     * Every state dispatch goes through the main thread, which is also where listeners are added
     * and cleared.
     */
    private void notifyStateAsync(final State state, final Map<String, Object> params) {
        runOnMainThread(() -> dispatchState(state, params));
    }

    /**
     * Ignores null and duplicates, so re-arming a StateTrigger that is already registered adds no
     * second copy.
     */
    private void addListenerInternal(StateListener listener) {
        if (listener == null || stateListeners.contains(listener)) {
            return;
        }
        stateListeners.add(listener);
    }

    /**
     * The container starts transparent and becomes visible in showPreviewView, after the first
     * preview frames have been drawn.
     */
    private void createPreviewContainer() {
        if (previewContainer != null) {
            return;
        }
        previewContainer = new FrameLayout(mContext);
        previewContainer.setAlpha(0f);
        resetTextureView();
    }

    /**
     * Swaps in a new TextureView that fills the container; startPreviewAt calls this before every
     * rebind.
     */
    private void resetTextureView() {
        if (mTextureView != null) {
            previewContainer.removeView(mTextureView);
        }
        mTextureView = new TextureView(mContext);
        previewContainer.addView(mTextureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void clearPrepared() {
        resourcesPrepared.set(false);
    }

    /**
     * Lazily creates the blocking renderer on the shared GL context. Preview and export both set
     * this instance as the root view's renderer.
     */
    private RootViewRenderer getPreviewView() {
        if (previewView == null) {
            previewView = new BlockingRenderer(gpuScene);
        }
        return previewView;
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one HandlerThread; its
     * priority comes from ConfigReader.
     */
    private synchronized Handler getExecutionHandler() {
        if (executionThread == null) {
            executionThread = new HandlerThread("LiteEffectExecution", ConfigReader.getThreadPriority());
            executionThread.start();
            executionHandler = new Handler(executionThread.getLooper());
        }
        return executionHandler;
    }

    /**
     * Makes sure doStartPreview runs on the execution thread, inline if the caller is already
     * there.
     */
    private void startPreviewOnExecutor() {
        if (Looper.myLooper() == getExecutionHandler().getLooper()) {
            doStartPreview();
        } else {
            getExecutionHandler().post(this::doStartPreview);
        }
    }

    /**
     * Resets the engine, switches it to mode 203 (the value this class uses for preview) and sets
     * the preview renderer. It waits on awaitDraw before and after showing all layers, so the
     * container becomes visible only after those draws.
     */
    private void doStartPreview() {
        director.onReset();
        director.changeMode(203);

        viewHolder.setRenderer(getPreviewView());
        previewView.awaitDraw();

        mediaRenderer.showAllLayers();

        previewView.awaitDraw();
        runOnMainThread(this::showPreviewView);

        // At 30 fps this gives 33 ms; at 24 fps, 1000/24 truncates to 41 ms.
        frameIntervalMs = (long) (1000f / frameRate);

        mStartTimestamp = System.currentTimeMillis();
        previewing = true;
        // The clock and previewing flag are set before the first tick is posted, because
        // advancePlayback reposts the ticker only while previewing.
        getExecutionHandler().post(frameTicker);
        startAudio();

        notifyState(State.STATE_START_PREVIEW);
    }

    /**
     * Runs on the execution thread via pausePlayback. Removing the ticker freezes playback at
     * pausedElapsed, which advancePlayback last wrote.
     */
    private void pausePreview() {
        if (previewing) {
            getExecutionHandler().removeCallbacks(frameTicker);
            director.onPause();
            notifyState(State.STATE_PAUSE_PREVIEW);
            paused = true;
            previewing = false;
        }
    }

    /**
     * Resumes only a preview paused by pausePreview; a stopped preview, or one already running, is
     * left alone. Paused at 4200 ms, the origin becomes now-4200, so the next tick renders 4200.
     */
    private void resumePreview() {
        if (previewing || !paused) {
            return;
        }
        mStartTimestamp = System.currentTimeMillis() - pausedElapsed;
        getExecutionHandler().post(frameTicker);
        director.onResume();
        notifyState(State.STATE_START_PREVIEW);
        previewing = true;
        paused = false;
    }

    /**
     * Stop, cancel and the new task are all posted to the execution thread in that order, so
     * preview has stopped before the export task runs.
     */
    private void startExportTask() {
        stopPreview();
        cancelExportAsync();
        exportTask = new ExportTask();
        getExecutionHandler().post(exportTask);
    }

    /**
     * Gives the layer source the engine's current script; this method and getTimelineHelper both
     * synchronize on the controller.
     */
    private synchronized void refreshTimeline() {
        if (timelineHelper != null && director != null) {
            timelineHelper.setScript(director.getScript());
        }
    }

    /**
     * Acts only while an export is running. The cancel flag stops the frame loop, and
     * removeCallbacks also drops the task if it is still queued.
     */
    private void cancelExport() {
        if (exportTask != null && exporting) {
            exportTask.cancel();
            getExecutionHandler().removeCallbacks(exportTask);
        }
    }

    private void showPreviewView() {
        previewContainer.setAlpha(1f);
    }

    private void reloadPreview() {
        startPreview(frameRate);
    }

    /**
     * Derives the position from wall-clock time rather than counting ticks, so a late tick jumps
     * ahead instead of slowing playback.
     */
    private void tickPlayback() {
        advancePlayback(System.currentTimeMillis() - mStartTimestamp);
    }

    /**
     * Runs on the main thread only, via notifyStateAsync.
     */
    private void dispatchState(State state, Map params) {
        for (StateListener listener : stateListeners) {
            listener.onStateChanged(state, params);
        }
    }

    /**
     * Renders one preview position. A negative time, or a script without a positive duration,
     * stops previewing and posts no further tick.
     */
    private void advancePlayback(long elapsed) {
        if (elapsed < 0 || director == null || director.getDuration() <= 0) {
            previewing = false;
            return;
        }
        // The next tick is posted before rendering, so the render time counts toward the interval.
        if (isPreviewing()) {
            getExecutionHandler().postDelayed(frameTicker, frameIntervalMs);
        }

        // Past the end while previewing, the last frame is shown, the engine seeks to 0, progress
        // 0 is reported and the clock restarts, so preview loops: with duration 5000 and elapsed
        // 5200 it renders 5000, then 0. When not previewing, as after a seek beyond the end, the
        // position is clamped to the duration.
        if (elapsed > director.getDuration()) {
            if (isPreviewing()) {
                onTimeChanged(director.getDuration());
                director.seek(0);
                notifyProgress(State.STATE_PREVIEW_PROGRESS_CHANGED, 0);
                mStartTimestamp = System.currentTimeMillis();
                elapsed = pausedElapsed = 0;
            } else {
                elapsed = director.getDuration();
                pausedElapsed = elapsed;
            }
        } else {
            pausedElapsed = elapsed;
        }
        onTimeChanged(elapsed);

        // Waits on the preview renderer, so each call returns only after its frame has been drawn.
        previewView.awaitDraw();

        // Throttled by progressIntervalMs and reported as pausedElapsed over the duration; 2500 of
        // 10000 ms gives 0.25.
        if (director != null && director.getDuration() > 0 && System.currentTimeMillis() - lastProgressTime > progressIntervalMs) {
            notifyProgress(State.STATE_PREVIEW_PROGRESS_CHANGED, (double) pausedElapsed / director.getDuration());
            lastProgressTime = System.currentTimeMillis();
        }
    }

    /**
     * Runs on the execution thread once the bound surface starts. It announces the binding, starts
     * preview, and reports the time since startPreview was called.
     */
    private void onPreviewSurfaceBound(long startTime) {
        notifyState(State.STATE_SURFACE_BIND);
        startPreviewOnExecutor();
        ErrorReporter.report("PreviewSuccess", ErrorReporter.formatDuration(System.currentTimeMillis() - startTime));
    }

    /**
     * Unlike pausePreview, this resets the engine and clears paused, so a later resumePlayback
     * does nothing and preview must be started again.
     */
    private void doStopPreview() {
        if (previewing) {
            getExecutionHandler().removeCallbacks(frameTicker);
            notifyState(State.STATE_STOP_PREVIEW);
            director.onReset();
            paused = previewing = false;
        }
    }

    /**
     * Turns threaded decoding on or off for each video media held by the data manager;
     * startPreviewAt turns it on when binding the preview surface.
     */
    final void setVideoPlaying(boolean playing) {
        for (ImageMedia2 media : dataManager.getImageMedias()) {
            if (media instanceof VideoImageMedia) {
                ((VideoImageMedia) media).setDecodeOnThread(playing);
            }
        }
    }

    private void onTimeChanged(long ts) {
        director.onTimeChanged(ts);
    }

    /**
     * loadResources fails preparation when the file resolver cannot resolve this path; reset sets
     * it to null.
     */
    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
        audioPlayer.setWorkDir(audioPath);
    }

    /**
     * Empty keys and null values are ignored; the current preview state is passed along with the
     * value.
     */
    public void setBindData(String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        dataManager.setBindData(key, value, isPreviewing());
    }

    public void setAudioVolume(float volume, float noUseValue) {
        audioPlayer.setVolumes(volume, noUseValue);
    }

    /**
     * Posted, so the pause is ordered with ticks and seeks on the execution thread.
     */
    public void pausePlayback() {
        getExecutionHandler().post(this::pausePreview);
    }

    public void resumePlayback() {
        getExecutionHandler().post(this::resumePreview);
    }

    /**
     * Ignored until resources are prepared. Rapid calls collapse: a queued seek that has not run
     * is removed, so dragging a slider applies only the latest position.
     */
    public void seekToWithCallback(final long timeMs, final SeekCallback cb) {
        if (!isPrepared()) {
            return;
        }
        if (pendingSeek != null) {
            getExecutionHandler().removeCallbacks(pendingSeek);
        }
        pendingSeek = () -> seekToInternal(timeMs, cb);
        getExecutionHandler().post(pendingSeek);
    }

    public void setResourceLoader(TextLoader resLoader) {
        resourceManager.setTextLoader(resLoader);
    }

    /**
     * Once prepared, waits on the preview renderer, so a newly bound model is drawn before the
     * call returns.
     */
    @Override
    public void onBound(BaseModel model) {
        if (isPrepared() && previewView != null) {
            previewView.awaitDraw();
        }
    }

    /**
     * The options live in the data manager; resolveBindData reads showText and fontPath from them
     * during preparation.
     */
    public void setBindOptions(BindOptions bindOptions) {
        if (dataManager != null) {
            dataManager.setBindOptions(bindOptions);
        }
    }

    /** The template editor's name for {@link #startExport}: exports with these encoding settings. */
    public void setExportConfig(ExportConfig config) {
        startExport(config);
    }

    /**
     * Ignored for a null config or while an export runs. When unprepared, the export starts from
     * readyTriggerAlt after PrepareTask reports STATE_RES_PREPARED.
     */
    public void startExport(final ExportConfig config) {
        if (config == null || exporting) {
            return;
        }
        exportConfig = config;
        if (resourcesPrepared.get()) {
            startExportTask();
        } else {
            readyTriggerAlt.setExpectedState(State.STATE_RES_PREPARED);
            readyTriggerAlt.setValid(true);
            addStateListener(readyTriggerAlt);
            prepare();
        }
    }

    public void setPrepareCallback(PrepareCallback callback) {
        prepareCallback = callback;
    }

    /**
     * stopPreview and startPreparing post to the same thread, so the preview has stopped before
     * the new PrepareTask runs. A null bindData keeps previously bound data.
     */
    public void prepareResources(PrepareCallback prepareCallback, float previewScale, Map<String, Object> bindData) {
        ErrorReporter.report("ResPrepare");
        setPrepareCallback(prepareCallback);
        setPreviewScale(previewScale);
        setBindDataLegacy(bindData);
        stopPreview();
        startPreparing();
    }

    /**
     * The add runs on the main thread: at once when called from there, otherwise queued.
     */
    public void addStateListener(StateListener listener) {
        runOnMainThread(() -> addListenerInternal(listener));
    }

    private static void encodeFinish(Recorder.EncodeCallback callback,boolean success){
        callback.onEncodeFinish(success);
    }

    /**
     * Moves the encoder's finish signal onto the execution thread, so finishExport runs there.
     */
    private void notifyEncodeFinish(Recorder.EncodeCallback callback, final boolean finish) {
        getExecutionHandler().post(()->encodeFinish(callback, finish));
    }

    public void setAudioTracks(List<LayerObject> audioItems) {
        audioPlayer.bindElements(audioItems);
    }

    /**
     * Each flag clears one kind of state: bound data, audio tracks, and the audio work path.
     * Preparation, preview and export are cancelled and the prepared flag is cleared in every
     * case, so the next preview or export prepares again.
     */
    public void resetWithFlags(boolean data, boolean tracks, boolean resources) {
        cancelPrepareTask();
        stopPreview();
        cancelExportAsync();
        if (data) {
            dataManager.clear();
        }
        if (tracks) {
            audioPlayer.clearAudio(true);
        }
        if (resources) {
            setAudioPath(null);
        }
        clearPrepared();
    }

    /**
     * A running task notices the flag at its next check; a queued one is also removed from the
     * handler.
     */
    public void cancelPrepareTask() {
        if (prepareTask != null) {
            prepareTask.cancel();
            getExecutionHandler().removeCallbacks(prepareTask);
        }
    }

    public void startAudio() {
        if (audioPlayer != null) {
            audioPlayer.startConvert();
        }
    }

    /**
     * -1 makes startPreviewAt use the script's own frame rate.
     */
    public void startPreviewDefaultRate() {
        startPreview(-1);
    }

    /**
     * Posted, so it runs after work already queued on the execution thread.
     */
    public void cancelExportAsync() {
        getExecutionHandler().post(this::cancelExport);
    }

    /**
     * Raw script width, or 0 before a script is loaded; export rounds odd sizes down to even.
     */
    public int getFrameWidth() {
        if (director.getScript() == null) {
            return 0;
        }
        return director.getScript().getWidth();
    }

    public int getFrameHeight() {
        if (director.getScript() == null) {
            return 0;
        }
        return director.getScript().getHeight();
    }

    public boolean isPrepared() {
        return resourcesPrepared.get();
    }

    /**
     * Refreshes first, so the returned source holds the engine's latest script.
     */
    public synchronized LayerSource getTimelineHelper() {
        refreshTimeline();
        return timelineHelper;
    }

    /**
     * Returns the script's "metaData" property only when it is a SegmentData, and null otherwise
     * or when no script is loaded.
     */
    public SegmentData getMetaData() {
        if (director == null || director.getScript() == null) {
            return null;
        }
        Object metaData = director.getScript().getProperty("metaData");
        return metaData instanceof SegmentData ? (SegmentData) metaData : null;
    }

    @Deprecated
    public void setBindDataLegacy(Map<String, Object> bindDatas) {
        setBindDataMap(bindDatas);
    }

    public void setBindDataMap(Map<String, Object> bindDatas) {
        if (bindDatas == null){
            return;
        }
        dataManager.setBindDataMap(bindDatas, isPreviewing());
    }

    public void setPreviewScale(float scale) {
        previewScale = scale;
    }

    /**
     * Throws when the controller was built without preview. The start time is taken here, so
     * PreviewSuccess reports the whole latency, including any preparation.
     */
    public void startPreview(float frameRate) {
        long start = System.currentTimeMillis();
        ErrorReporter.report("Preview");
        if (!needPreview) {
            throw new IllegalStateException("Can not preview when needPreview param false in constructor");
        }
        runOnMainThread(()->startPreviewAt(frameRate,start));
    }

    public long getTotalDuration() {
        return director.getDuration();
    }

    public View getView() {
        return previewContainer;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * Only sets the flag and notifies; running playback is not paused here, but a later
     * startPreview waits until onResume.
     */
    public void onPause(){
        mPaused=true;
        notifyState(State.STATE_CONTROLLER_PAUSE);
    }

    public void onResume(){
        mPaused=false;
        notifyState(State.STATE_CONTROLLER_RESUME);
    }

    /**
     * Teardown: reset cancels and stops work on the execution thread, then the renderer and engine
     * are released. quitSafely still delivers messages already due, but drops delayed ones. The
     * frame observer is removed before the GL context is destroyed, and listeners are cleared on
     * the main thread.
     */
    public void onStop(){
        reset();
        if (previewView != null) {
            previewView.destroy();
        }
        mStartTimestamp = 0;
        director.release();
        if (executionThread != null) {
            executionThread.quitSafely();
        }
        if (frameListener != null) {
            gpuScene.startObservers.removeObserver(frameListener);
        }
        gpuScene.destroy();
        runOnMainThread(stateListeners::clear);
        ResourceCleaner.clean();
    }

    /**
     * Reuses the stored callback and scale; null bind data keeps whatever was bound before.
     */
    public void prepare(){
        prepareResources(prepareCallback, previewScale, null);
    }

    public void reset(){
        resetWithFlags(true, true, true);
    }

    public void seekTo(long timeMs){
        seekToWithCallback(timeMs, null);
    }

    public void stopPreview() {
        getExecutionHandler().post(this::doStopPreview);
    }

    /**
     * Returning false from either boolean method fails preparation at that step. All three methods
     * run on the execution thread, and onPrepared2 runs after materials, fonts and the layer
     * script are updated.
     */
    public interface PrepareCallback {
        boolean onScriptAvailable(Script script);

        boolean onScriptDataBind(Script script);

        void onPrepared2();
    }

    /**
     * Called on the main thread with the requested time.
     */
    public interface SeekCallback {
        void onSeekDone(long timeMs);
    }

    /**
     * Delivered to listeners on the main thread. Progress events carry current_progress and
     * current_time, and STATE_EXPORTED carries output_video_path.
     */
    public enum State {
        STATE_UNKNOWN,
        STATE_VIEW_CREATED,
        STATE_SURFACE_BIND,
        STATE_RES_PREPARE_FAILED,
        STATE_RES_PREPARED,
        STATE_READY,
        STATE_START_PREVIEW,
        STATE_PREVIEW_PROGRESS_CHANGED,
        STATE_PAUSE_PREVIEW,
        STATE_STOP_PREVIEW,
        STATE_START_EXPORT,
        STATE_EXPORT_PROGRESS_CHANGED,
        STATE_EXPORTED,
        STATE_EXPORTED_FAILED,
        STATE_CONTROLLER_PAUSE,
        STATE_CONTROLLER_RESUME
    }

    public interface StateListener {
        void onStateChanged(State state, Map<String, Object> params);
    }

    /**
     * Encoding settings for one export. A frameRate of 0 or less makes the export use the script's
     * rate, and then 30.
     */
    public static class ExportConfig {
        float frameRate = 0f;
        /**
         * 5 * 1024 * 1024 = 5,242,880, passed to VideoEncoder unchanged.
         */
        int bitRate = 5 * 1024 * 1024;
        int iFrameInterval = 5;
        boolean skipAudio = false;

        public ExportConfig() {
        }

        public ExportConfig setFrameRate(float frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public ExportConfig setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public ExportConfig setIFrameInterval(int iFrameInterval) {
            this.iFrameInterval = iFrameInterval;
            return this;
        }
    }

    /**
     * One export run on the execution thread. run() builds the encoder and binds its surface;
     * onEncoderReady starts the frame loop when the GL scene starts; finishExport reports the
     * result after the recorder finishes.
     */
    class ExportTask implements Runnable {
        Recorder recorder;
        long mStartTime;

        private ExportTask() {
        }

        /**
         * May be called while the frame loop runs. The loop checks the flag before every frame,
         * and a recording in progress is stopped as unsuccessful.
         */
        public void cancel() {
            canceledFlag.set(true);
            if (recorder != null && recorder.isRecording()) {
                recorder.stopRecording(false);
            }
            long duration = System.currentTimeMillis() - mStartTime;
            EncoderLog.info("LiteEffectController", "cancelExport", "export canceled: " + duration);
            ErrorReporter.report("ExportCanceled", ErrorReporter.formatDuration(duration));
        }

        public boolean isCanceled() {
            return canceledFlag.get();
        }

        /**
         * Atomic, so a cancel from another call site is seen by the loop without extra locking.
         */
        final AtomicBoolean canceledFlag = new AtomicBoolean(false);

        @Override
        public void run() {
            mStartTime = System.currentTimeMillis();
            ErrorReporter.report("Export");
            // A task cancelled before it ran only logs and reports; no state event is sent.
            if (isCanceled()) {
                exporting = false;
                EncoderLog.warn("LiteEffectController", "ExportTask", "isDestroyed = true");
                ErrorReporter.report("ExportFail", ErrorReporter.formatDuration(System.currentTimeMillis() - mStartTime), ErrorReporter.formatReason("Cancel"));
                return;
            }
            try {
                director.onReset();
                director.changeMode(204);

                exporting = true;
                // Output goes to an "export" folder under the file resolver's root; if the folder
                // is missing and cannot be created, the export fails.
                File outputDir = new File(resourceManager.getFileResolver().getFile(), "export");
                if (!outputDir.exists() && !outputDir.mkdirs()) {
                    notifyStateAsync(State.STATE_EXPORTED_FAILED, null);
                    exporting = false;
                    EncoderLog.warn("LiteEffectController", "ExportTask", "create folder failed");
                    ErrorReporter.report("ExportFail", ErrorReporter.formatDuration(System.currentTimeMillis() - mStartTime), ErrorReporter.formatReason("ResFileNotExist"));
                    return;
                }

                // Named by the current time in ms, so repeated exports do not overwrite each
                // other.
                File outputFile = new File(outputDir, System.currentTimeMillis() + ".mp4");
                // The rate is chosen in order: config, then script, then 30.
                float fps = exportConfig.frameRate;
                if (fps <= 0) {
                    fps = director.getFrameRate();
                }
                if (fps <= 0) {
                    fps = 30;
                }

                if (recorder != null && recorder.isRecording()) {
                    recorder.stopRecording(false);
                }

                // Both dimensions are rounded down to even values by evenDimension.
                VideoEncoder encoder = new VideoEncoder(getVideoWidth(),
                        getVideoHeight(),
                        exportConfig.bitRate,
                        (int) fps,
                        exportConfig.iFrameInterval,
                        outputFile);
                if (!exportConfig.skipAudio) {
                    encoder.setAudioEncoder(new AudioEncoder(audioPlayer));
                }

                final float exportFps = fps;
                // Recording starts only when the GL scene reports a start on the encoder surface;
                // the observer is installed before bind.
                onNextFrame(() -> onEncoderReady(encoder, outputFile, exportFps));
                renderer.bind(encoder.getInputSurface(), getVideoWidth(), getVideoHeight());
            } catch (Exception e) {
                e.printStackTrace();
                exporting = false;
                notifyStateAsync(State.STATE_EXPORTED_FAILED, null);
                EncoderLog.error("LiteEffectController", "ExportTask", e);
                ErrorReporter.report("ExportFail", ErrorReporter.formatDuration(System.currentTimeMillis() - mStartTime), ErrorReporter.formatReason(e.getMessage()));
            }
        }

        /**
         * Runs on the execution thread. A cancel between binding and the first frame ends here
         * without sending a state event.
         */
        private void onEncoderReady(VideoEncoder encoder, File output, float fps) {
            if (isCanceled()) {
                exporting = false;
                ErrorReporter.report("ExportFail", ErrorReporter.formatDuration(System.currentTimeMillis() - mStartTime), ErrorReporter.formatReason("Cancel"));
                return;
            }
            notifyState(State.STATE_SURFACE_BIND);
            notifyState(State.STATE_START_EXPORT);
            startExportRecording(encoder, fps, isSuccess -> finishExport(output, isSuccess));
        }

        /**
         * Renders the script offline, one frame per step, independent of wall-clock time. A 10000
         * ms script at 25 fps gives 250 frames at 40 ms apart, so frame 3 is drawn at 120 ms with
         * PTS 120,000,000.
         */
        private void startExportRecording(VideoEncoder encoder, float fps, final Recorder.EncodeCallback callback) {
            GpuLog.debug("LiteEffectController", "start export video");
            recorder = new Recorder(encoder, isFinish -> notifyEncodeFinish(callback, isFinish));

            viewHolder.setRenderer(getPreviewView());

            // Truncates a partial last frame: 10010 ms at 25 fps is 250.25, which becomes 250.
            int frameCount = (int) (director.getDuration() * fps / 1000); // 脚本的时长换算成帧数
            double timeoutUs = 1000000000.0f / fps; // 每一帧的时间（纳秒）
            double durationMs = 1000.0f / fps; // 每一帧的时间（毫秒）
            for (int i = 0; i < frameCount; i++) {
                if (isCanceled()) {
                    recorder.stopRecording(false);
                    EncoderLog.warn("LiteEffectController", "exportOriginVideo", "canceled = true");
                    exporting = false;
                    return;
                }
                long ts = (long) (i * durationMs); // 当前时间（毫秒）

                onTimeChanged(ts); // 先更新动画和纹理

                recorder.drawFrame(); // 再绘制，绘制完了进行下一个循环

                gpuScene.setPresentationTimeAsync((long) (i * timeoutUs)); // 设置特效下一帧渲染的PTS
                previewView.awaitDraw();

                // Uses its own throttle. The value i/frameCount stays below 1 inside the loop;
                // finishExport sends the final 1 on success.
                if (System.currentTimeMillis() - lastExportProgressTime > exportProgressIntervalMs) {
                    notifyProgress(State.STATE_EXPORT_PROGRESS_CHANGED, (double) i / frameCount);
                    lastExportProgressTime = System.currentTimeMillis();
                }
            }
            // Ending with true marks the recording complete; the recorder's callback then leads to
            // finishExport.
            recorder.stopRecording(true);
        }

        /**
         * A cancel after encoding finished still counts as failure: STATE_EXPORTED_FAILED is sent
         * and the file is deleted.
         */
        private void finishExport(File output, boolean succ) {
            String outputPath = output.getAbsolutePath();
            boolean success = succ && !isCanceled();

            if (success) {
                Map map;
                notifyProgress(State.STATE_EXPORT_PROGRESS_CHANGED, 1);
                map = new ArrayMap<>();
                map.put("output_video_path", outputPath);
                notifyStateAsync(State.STATE_EXPORTED, map);

                long duration = System.currentTimeMillis() - mStartTime;
                EncoderLog.info("LiteEffectController", "doExport", "export success: " + duration);
                ErrorReporter.report("ExportSuccess", ErrorReporter.formatDuration(duration));
            } else {
                notifyStateAsync(State.STATE_EXPORTED_FAILED, null);
                LiteEffectUtils.deleteFilesAsync(output); // 失败的输出文件要删除
            }
            exporting = false;
        }

        private int getVideoHeight() {
            if (director.getScript() == null) {
                return 0;
            }
            return evenDimension(director.getScript().getHeight());
        }

        private int getVideoWidth() {
            if (director.getScript() == null) {
                return 0;
            }
            return evenDimension(director.getScript().getWidth());
        }

        /**
         * Clears the low bit: 1081 becomes 1080, and 720 stays 720.
         */
        private int evenDimension(int val) {
            if ((val & 1) == 1) {
                val--;
            }
            return val;
        }
    }

    /**
     * Loads one script on the execution thread. It parses the script, lets the callback inspect
     * it, fills models from bound data through the handler chain, loads materials and fonts, then
     * refreshes the layers. Cancellation is checked between steps.
     */
    private class PrepareTask implements Runnable {
        long mStartTime; // 开始执行准备资源的时间
        final AtomicBoolean canceledFlag = new AtomicBoolean(false);
        /**
         * Tried in list order for each model; the first handler that returns true claims the
         * model.
         */
        List<ModelHandler> handlers = new ArrayList<>();

        ModelHandler bindDataHandler = new ModelHandler() {
            @Override
            public boolean handle(BaseModel model) {
                return resolveBindData(model);
            }
        };

        ModelHandler imageHandler = new ModelHandler() {
            @Override
            public boolean handle(BaseModel model) {
                return resolveImage(model);
            }
        };

        @Deprecated
        ModelHandler audioIdHandler = new ModelHandler() {
            @Override
            public boolean handle(BaseModel model) {
                // 根据资源id替换音频文件路径
                return resolveAudioId(model);
            }
        };

        ModelHandler audioPathHandler = new ModelHandler() {
            @Override
            public boolean handle(BaseModel model) {
                // 相对路径拼接到工作目录下
                return resolveAudioPath(model);
            }
        };

        /**
         * Order matters: bound data wins over an external image index, which wins over a resource
         * id. A relative audio path is joined to the work folder only when none of those applied.
         */
        public PrepareTask() {
            handlers.add(bindDataHandler);
            handlers.add(imageHandler);
            handlers.add(audioIdHandler);
            handlers.add(audioPathHandler);
        }

        public void cancel() {
            canceledFlag.set(true);
        }

        public boolean isCancelled() {
            return canceledFlag.get();
        }

        /**
         * 加载脚本资源
         *
         * @return 是否加载成功且未被取消
         */
        private boolean loadResources() {
            if (isCancelled()) {
                return false;
            }
            if (!resourceManager.getFileResolver().canResolve(mContext, audioPath)) {
                ErrorReporter.report("ResPrepareFail", ErrorReporter.formatDuration(System.currentTimeMillis() - mStartTime), ErrorReporter.formatReason("ResLoaderPrepareFail"));
                return false;
            }
            if (isCancelled()) {
                return false;
            }
            // 1、脚本解析
            boolean success = director.start(previewScale, dataManager);
            if (isCancelled()) {
                return false;
            }
            if (!success || director.getScript() == null) {
                // 脚本加载失败
                EncoderLog.warn("LiteEffectController", "prepareLoadTask", "mDirector prepare failed");
                ErrorReporter.report("ResPrepareFail", ErrorReporter.formatDuration(System.currentTimeMillis() - mStartTime),
                        ErrorReporter.formatReason("DirectorPrepareFail"));
            } else {
                if (prepareCallback != null && !prepareCallback.onScriptAvailable(director.getScript())) {
                    EncoderLog.warn("LiteEffectController", "prepareLoadTask", "onScriptAvailable return false");
                    ErrorReporter.report("ResPrepareFail", ErrorReporter.formatDuration(System.currentTimeMillis() - mStartTime), ErrorReporter.formatReason("OnScriptAvailablePrepareFail"));
                    return false;
                }
                // 2、脚本动态化替换
                List<BaseModel> list = new ArrayList<>();
                list.addAll(director.getScript().getAudioModels());
                list.addAll(director.getScript().getVisualModels());
                for (BaseModel model : list) {
                    for (ModelHandler handler : handlers) {
                        if (isCancelled()) {
                            return false;
                        }
                        if (handler.handle(model)) {
                            break;//替换成功后，会跳出循环
                        }
                    }
                    if (isCancelled()) {
                        return false;
                    }
                }
                if (prepareCallback != null && !prepareCallback.onScriptDataBind(director.getScript())) {
                    EncoderLog.warn("LiteEffectController", "prepareLoadTask", "onScriptDataBind return false");
                    ErrorReporter.report("ResPrepareFail", ErrorReporter.formatDuration(System.currentTimeMillis() - mStartTime), ErrorReporter.formatReason("OnScriptDataBindPrepareFail"));
                    return false;
                }

                // 3、素材加载
                if (!resourceManager.getMaterialLoader().loadFromScript(mContext, resourceManager.getFileResolver(), director.getScript())) {
                    EncoderLog.warn("LiteEffectController", "prepareMaterial", "failed");
                    ErrorReporter.report("ResPrepareFail", ErrorReporter.formatDuration(System.currentTimeMillis() - mStartTime), ErrorReporter.formatReason("prepareMaterialFail"));
                    return false;
                }

                // 4、文字（字体）加载
                if (!resourceManager.getTextLoader().loadText(mContext, resourceManager.getFileResolver(), director.getScript())) {
                    EncoderLog.warn("LiteEffectController", "prepareText", "failed");
                    ErrorReporter.report("ResPrepareFail", ErrorReporter.formatDuration(System.currentTimeMillis() - mStartTime), ErrorReporter.formatReason("prepareTextFail"));
                    return false;
                }
                if (isCancelled()) {
                    return false;
                }
                // The layer source gets the finished script and the engine is told it changed,
                // before onPrepared2 runs.
                refreshTimeline();// 动态化模型刷新

                director.notifyScriptChanged();//通知脚本修改
                if (prepareCallback != null) {
                    prepareCallback.onPrepared2();
                }
            }
            if (isCancelled()) {
                return false;
            }
            return success;
        }

        /**
         * With resolver root R, src "bgm.mp3" becomes R/bgm.mp3, and isFullPath is set so a later
         * pass leaves it alone.
         */
        private boolean resolveAudioPath(BaseModel model) {
            if (model instanceof AudioModel) {
                AudioModel audio = (AudioModel) model;
                if (!TextUtils.isEmpty(audio.src) && !model.isFullPath) {
                    audio.src = new File(resourceManager.getFileResolver().getFile(), audio.src).getAbsolutePath();
                    model.isFullPath = true;
                    return true;
                }
            }
            return false;
        }

        /**
         * Replaces src with the data manager's value for resourceId; an empty value leaves the
         * model to the next handler.
         */
        private boolean resolveAudioId(BaseModel model) {
            if (TextUtils.isEmpty(model.resourceId)) {
                return false;
            }
            if (model instanceof AudioModel) {
                String audioPath = (String) dataManager.getResourceValue(model.resourceId);
                if (!TextUtils.isEmpty(audioPath)) {
                    ((AudioModel) model).src = audioPath;
                    return true;
                }
            }
            return false;
        }

        /**
         * A negative externalIndex means no external image. A texture already held by the data
         * manager is reused; otherwise the bitmap at that index is wrapped and stored. Even when
         * wrapping yields nothing because the bitmap was recycled, ignoreResLoad is set and the
         * model is claimed.
         */
        private boolean resolveImage(BaseModel model) {
            if (model.externalIndex < 0) {
                return false;
            } else {
                if (model instanceof ImageModel) {
                    if (dataManager.getTexture((ImageModel) model) != null) {
                        ((ImageModel) model).ignoreResLoad = true;
                        return true;
                    }
                    Bitmap img = dataManager.getBitmap(model.externalIndex);
                    if (img == null) {
                        return false;
                    }
                    BitmapImageMedia media = createImageMediaDefault(img);
                    if (media != null) {
                        attachImage((ImageModel) model, media);
                    }
                    ((ImageModel) model).ignoreResLoad = true;
                    return true;
                }
            }
            return false;
        }

        /**
         * Only models that name bind data are handled. For a media model with data, a stored
         * texture is reused. BindData sets src, marks a value starting with "http" as a network
         * source, and sets isVideo from type VIDEO. A String sets src with isVideo taken from the
         * model class, and a Bitmap becomes a texture. Any non-null data claims a media model.
         */
        private boolean resolveBindData(BaseModel model) {
            if (TextUtils.isEmpty(model.bindDataName)) {
                return false;
            }
            String name = model.bindDataName;
            Object data = dataManager.getBindData(name);
            if (data != null && model instanceof MediaModel) {
                if (dataManager.getTexture((MediaModel) model) != null) {
                    ((MediaModel) model).ignoreResLoad = true;
                    return true;
                }
                if (data instanceof BindData) {
                    BindData bindData = (BindData) data;
                    ((MediaModel) model).src = bindData.bindDataValue;
                    if (!TextUtils.isEmpty(bindData.bindDataValue) && bindData.bindDataValue.startsWith("http")) {
                        ((MediaModel) model).srcType = IMaterialLoader.SrcType.NETWORK;
                    }
                    ((MediaModel) model).isVideo = bindData.bindDataType == BindDataType.VIDEO;
                } else if (data instanceof String) {
                    ((MediaModel) model).src = (String) data;
                    ((MediaModel) model).isVideo = model instanceof VideoModel;
                } else if (data instanceof Bitmap) {
                    BitmapImageMedia media = createImageMediaDefault((Bitmap) data);
                    if (media != null) {
                        attachImage((ImageModel) model, media);
                    }

                    ((MediaModel) model).ignoreResLoad = true;
                }
                return true;
            } else if (model instanceof TextModel) {
                TextModel text = (TextModel) model;
                String content = text.content;
                if (data instanceof String) {
                    content = (String) data;
                } else if (data instanceof BindData) {
                    content = ((BindData) data).bindDataValue;
                }
                text.setContent(content, dataManager.getBindOptions().showText, dataManager.getBindOptions().fontPath);
                return true;

            } else if (model instanceof AudioModel) {
                String audioPath = ((AudioModel) model).src;
                if (data instanceof String) {
                    audioPath = (String) data;
                } else if (data instanceof BindData) {
                    audioPath = ((BindData) data).bindDataValue;
                }
                ((AudioModel) model).src = audioPath;
                return true;
            }
            return false;
        }

        /**
         * Uses the controller's premultiplyAlpha flag when attaching to the GL context.
         */
        BitmapImageMedia createImageMediaDefault(Bitmap img) {
            return createImageMedia(img, premultiplyAlpha);
        }

        /**
         * Null or recycled bitmaps yield null, which callers skip.
         */
        BitmapImageMedia createImageMedia(Bitmap img, boolean pma) {
            if (img == null || img.isRecycled()) {
                EncoderLog.warn("LiteEffectController", "createImageMedia", "bitmap is invalid.");
                return null;
            }
            BitmapImageMedia texture = new BitmapImageMedia(img);
            texture.attach(gpuScene, pma);
            return texture;
        }

        void attachImage(ImageModel model, BitmapImageMedia texture) {
            dataManager.setTexture(model, texture);
        }

        /**
         * A cancelled run leaves resourcesPrepared untouched and sends no state, so armed triggers
         * keep waiting.
         */
        @Override
        public void run() {
            mStartTime = System.currentTimeMillis();
            boolean success = loadResources();
            long duration = System.currentTimeMillis() - mStartTime;
            if (isCancelled()) {
                ErrorReporter.report("ResPrepareFail", ErrorReporter.formatDuration(duration),
                        ErrorReporter.formatReason("Cancel"));
            } else {
                resourcesPrepared.set(success);
                if (success) {
                    ErrorReporter.report("ResPrepareSuccess", ErrorReporter.formatDuration(duration));
                }
                notifyState(success ? State.STATE_RES_PREPARED : State.STATE_RES_PREPARE_FAILED);
            }
        }
    }

    /**
     * Lets an embedder choose the script name and supply the GPU layout attached to the root view.
     */
    public interface LiteEffectHost{
        String getScriptName();
        GPUFrameLayout createGpuLayout(BlendRootView root);
    }

    /**
     * Returns true to claim the model and stop the chain for it.
     */
    interface ModelHandler {
        boolean handle(BaseModel model);
    }

    /**
     * Stored in the data manager; resolveBindData reads showText and fontPath from it when filling
     * text models.
     */
    public static class BindOptions {
        public boolean muteAudio = false;// 是否静音音频
        public boolean trimSilence = false;// 是否裁切前端静音
        public boolean fitToFrame = false;// 素材尺寸是否适配卡片
        public boolean fullScreen = false;//素材是否全屏
        public boolean showText = true;//是否显示文字
        public boolean needMixAudio = false;// 是否需要混音
        public boolean showImages = true;// 是否显示图片
        public String fontPath = null;// 字体文件路径
        public boolean forceReload = false;// 是否强制重新加载资源

        /**
         * Copies all nine fields; a null source leaves this object unchanged.
         */
        public void copyFrom(BindOptions source) {
            if (source == null) {
                return;
            }
            muteAudio = source.muteAudio;
            trimSilence = source.trimSilence;
            fitToFrame = source.fitToFrame;
            fullScreen = source.fullScreen;
            showText = source.showText;
            needMixAudio = source.needMixAudio;
            showImages = source.showImages;
            fontPath = source.fontPath;
            forceReload = source.forceReload;
        }

        public BindOptions setNeedMixAudio(boolean needMixAudio) {
            this.needMixAudio = needMixAudio;
            return this;
        }

        public BindOptions setMuteAudio(boolean muteAudio) {
            this.muteAudio = muteAudio;
            return this;
        }

        public BindOptions setFitToFrame(boolean isFitTurn) {
            this.fitToFrame = isFitTurn;
            return this;
        }


        public BindOptions setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public BindOptions setShowText(boolean show) {
            showText = show;
            return this;
        }

        public BindOptions setForceReload(boolean forceReload) {
            this.forceReload = forceReload;
            return this;
        }

        /**
         * Restores every field to the value it was initialized with.
         */
        public void reset() {
            muteAudio = false;
            trimSilence = false;
            fitToFrame = false;
            fullScreen = false;
            showText = true;
            needMixAudio = false;
            showImages = true;
            fontPath = null;
            forceReload = false;
        }

    }

    /**
     * One-shot listener: runs action once when expectedState arrives. It disarms itself before
     * running, so a re-entrant event cannot fire it twice, and it stays registered, so
     * setValid(true) re-arms it.
     */
    private static class StateTrigger implements StateListener {
        State expectedState;
        boolean isValid = false;
        final Runnable action;

        public StateTrigger(Runnable action) {
            this.action = action;
        }

        @Override
        public void onStateChanged(State state, Map<String, Object> params) {
            if (!isValid) {
                return;
            }
            if (expectedState == state && action != null) {
                isValid = false;
                action.run();
            }
        }

        public void setExpectedState(State expectedState) {
            this.expectedState = expectedState;
        }

        public void setValid(boolean valid) {
            isValid = valid;
        }
    }

    /**
     * Immutable type and value pair. resolveBindData uses the value as a media source, text
     * content or audio path, depending on the model.
     */
    public static class BindData {
        public final BindDataType bindDataType;
        public final String bindDataValue;

        public BindData(BindDataType bindDataType, String bindDataValue) {
            this.bindDataType = bindDataType;
            this.bindDataValue = bindDataValue;
        }

        @Override
        public String toString() {
            return "BindData{" +
                    "mType=" + bindDataType +
                    ", mData='" + bindDataValue + '\'' +
                    '}';
        }
    }

    /**
     * In this file only VIDEO is checked, when setting a media model's isVideo.
     */
    public enum BindDataType {
        UNKNOWN,
        IMAGE,
        TEXT,
        VIDEO,
        AUDIO
    }
}
