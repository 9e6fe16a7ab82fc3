/*
 * Acts as the factory for one capture-and-edit session. It turns a session description map into a
 * SessionConfiguration once, then builds compositors, players, recorders, exporters, transcoders
 * and thumbnailers for each SessionClient it creates. Every builder casts the client to
 * DefaultSessionClient and takes its GPU work from one GraphicsDevice kept as a shared instance in
 * that client; that device is replaced when its first command queue is gone. Whether a compositor
 * uses the race renderer or the older one is decided on each call, from the description merged
 * with the client's biz info. The latest player, camera or image compositor is kept in a field, so
 * the beauty, volume and voice-listener setters and getDrawEngineType act on it, and trackers are
 * attached only after setTrackerFactory has been called.
 */
package com.taobao.taopai.business.session;

import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.librace.platform.IVoiceListener;
import com.taobao.taopai.business.edit.DefaultCompositingPlayer;
import com.taobao.taopai.business.edit.VideoCoverGenerator;
import com.taobao.taopai.business.media.DefaultCompositionExporter;
import com.taobao.taopai.business.media.VideoThumbnailer;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.util.RaceVersionHelper;
import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.media.DefaultTimelineThumbnailer;
import com.taobao.taopai.media.MediaCodecRecorderAdapter;
import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.taopai.media.task.DefaultMediaJoinTaskBuilder;
import com.taobao.taopai.mediafw.impl.audio.AudioCaptureManager;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Driver;
import com.taobao.taopai.opengl.DriverEGL;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.GraphicsDeviceFactory;
import com.taobao.taopai.opengl.LegacyDraw2D;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.stage.AbstractCompositor;
import com.taobao.taopai.stage.AlgorithOutputExtension;
import com.taobao.taopai.stage.BitmapExtension;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.BitmapOutputExtension2;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.DefaultVisionExtension;
import com.taobao.taopai.stage.ExtensionHost;
import com.taobao.taopai.stage.LegacyCompositorImpl;
import com.taobao.taopai.stage.LegacyCompositorRaceImpl;
import com.taobao.taopai.stage.OutputDataType;
import com.taobao.taopai.stage.RenderStateOutputExtension;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.tracking.DefaultTixelMission;
import com.taobao.taopai.tracking.Mission;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.tracking.impl.CompositorTrackerImpl;
import com.taobao.retrovk.opengl.GlCapabilities;
import com.taobao.tixel.android.media.AbstractMediaPlayer;
import com.taobao.tixel.android.media.DefaultMediaPlayer;
import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.android.media.MediaSource;
import com.taobao.tixel.android.content.AssetLoader;
import com.taobao.tixel.android.graphics.AndroidTypefaceSource;
import com.taobao.tixel.android.graphics.TypefaceProviderBase;
import com.taobao.tixel.api.media.ThumbnailGenerator;
import com.taobao.tixel.api.media.ThumbnailSource;
import com.taobao.tixel.api.capture.RaceMediaSource;
import com.taobao.tixel.api.function.TixelFunction;
import com.taobao.tixel.api.export.TixelPlayer;
import com.taobao.tixel.api.export.ProgressCallback;
import com.taobao.tixel.api.export.ExportTask;
import com.taobao.tixel.api.settings.TixelFlags;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.device.DeviceInfoCollector;
import com.taobao.tixel.device.GlReporter;
import com.taobao.tixel.detect.Detector;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.graphics.opengl.NativeDraw2D;
import com.taobao.tixel.log.Logger;
import com.taobao.tixel.scheduler.Schedulers;
import com.taobao.tixel.media.MediaFlags;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.TrackFinder;
import com.taobao.tixel.option.BooleanOption;
import com.taobao.tixel.option.info.ReportInfo;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Implements SessionBootstrap. One instance backs every client made through createSessionClient,
 * and all of those clients share one Mission.
 */
public class DefaultSessionBootstrap implements SessionBootstrap {
    private static final String TAG = "Bootstrap";

    private final Context context;
    private final Intent intent;
    /**
     * Kept so getBoolean can rebuild a configuration with a client's biz info merged in; config
     * below is built from this map alone.
     */
    private final Map<String, Object> mSessionDescription;
    private final TixelFunction<Map<String, Object>, SessionConfiguration> mConfigurationFactory;
    /**
     * Computed once in the constructor and read by most builders. It does not include per-client
     * biz info.
     */
    private final SessionConfiguration config;

    /**
     * Receives the system, GL and EGL reports and is handed to every NativeDraw2D.
     */
    private final Tracker tracker;

    /**
     * Null until setTrackerFactory is called. While it is null, exporters, recorders, importers
     * and player compositors are built without trackers or collectors.
     */
    @Nullable
    private SessionTrackerFactory trackerFactory;

    /**
     * Made lazily by getMission and reused after that.
     */
    private Mission mission;
    /**
     * Most recent compositor returned by createCompositor, from camera, image, image exporter or
     * player builders; export compositors are never stored here. Null until the first such call.
     */
    private AbstractCompositor mCompositor;

    public DefaultSessionBootstrap(@NonNull final Context context,
                                   @Nullable final Intent intent,
                                   @Nullable final Bundle params,
                                   @NonNull final Map<String, Object> sessionDescription,
                                   @NonNull final TixelFunction<Map<String, Object>, SessionConfiguration> configurationFactory,
                                   @NonNull final Tracker tracker) {
        this.context = context;
        this.intent = intent;

        this.mSessionDescription = sessionDescription;
        this.mConfigurationFactory = configurationFactory;
        // The factory is applied once here, so config reflects the description as it was at
        // construction.
        this.config = this.mConfigurationFactory.apply(this.mSessionDescription);

        this.tracker = tracker;

        // Reported as soon as the bootstrap exists, before any client or graphics device is made.
        DeviceInfoCollector.reportSystemInfo(context, this.tracker);
    }

    /**
     * Attaches a face-vision extension in mode 2 when getFaceVisionWorker returns a detector; the
     * extension runs detection on the client's vision executor. Returns null and adds nothing when
     * no detector comes back, for example when the auth code is null or the basic compositor is
     * configured.
     */
    @Nullable
    private DefaultVisionExtension addFaceDetector(DefaultSessionClient client, AbstractCompositor compositor, String authCode) {
        Detector visionModule = getFaceVisionWorker(client, 2, authCode);
        if (null != visionModule) {
            Executor executor = client.getVisionExecutor();
            return compositor.addExtension((final ExtensionHost host) -> new DefaultVisionExtension(host, visionModule, executor));
        } else {
            return null;
        }
    }

    /**
     * Player, camera and image compositors all come through here with texture output.
     */
    private AbstractCompositor createCompositor(final SessionClient client, final int compositorPolicySet) {

        return createCompositor(client, compositorPolicySet, OutputDataType.TYPE_TEXTURE);
    }

    private AbstractCompositor createCompositor(final SessionClient client, final int compositorPolicySet, final OutputDataType textureOutputType) {

        // The result replaces any earlier mCompositor, so the setters act on the newest
        // compositor. No voice listener is passed at creation.
        mCompositor = createLegacyCompositorForPlayer((DefaultSessionClient) client, compositorPolicySet, null, textureOutputType);
        return mCompositor;
    }

    /**
     * Export compositors are built on the command queue the exporter supplies, not on the device's
     * first queue.
     */
    private AbstractCompositor createCompositorForVideoExporter(final DefaultSessionClient client, final DefaultCommandQueue commandQueue, final TypefaceProviderBase typefaceResolver, final int compositorPolicySet) {

        return createLegacyCompositorForVideoExporter(client, commandQueue, typefaceResolver, compositorPolicySet);
    }

    /**
     * Create a DefaultMediaTranscoder for exporting video track only.
     *
     * @param client   Where transcoder belongs to.
     * @param dstPath  Where media will be written.
     * @param callback Called by MediaTranscoder when media written.
     */
    private DefaultMediaTranscoder createExportTranscoder(
            SessionClient client,
            File dstPath,
            DefaultMediaTranscoder.Callback callback,
            ProgressCallback<DefaultMediaTranscoder> progressCallback,
            boolean starndardMode,
            final int bitrateMbps) {
        // The input path comes from the video track that TrackFinder picks in the project
        // document.
        final VideoTrack dv = TrackFinder.findVideoTrack((Document) client.getProject().getDocument());

        // Encoder settings come from the importer media policies, with standard mode and bitrate
        // passed through. The second argument 1 matches createExporter, while
        // createMediaTranscoder passes 0.
        final DefaultEncoderFactory encoderFactory = DefaultSessionBootstrapHelper.createDefaultEncoderFactory(
                this.config,
                1,
                TixelFlags.IMPORTER_MEDIA_POLICIES,
                starndardMode,
                bitrateMbps);

        // Callbacks are posted on the main looper, and drawing uses NativeDraw2D.
        // createMediaTranscoder instead chooses its Draw2D by policy flag.
        final DefaultMediaTranscoder result = new DefaultMediaTranscoder(
                getOrCreateGraphicsDevice(client),
                createNativeDraw2D(((DefaultSessionClient) client).getContext().getAssets()),
                new Handler(Looper.getMainLooper()),
                encoderFactory,
                this.config.getBitSet32(TixelFlags.IMPORTER_MEDIA_POLICIES)
        );
        result.setInputPath(new File(dv.getPath()));
        result.setOutputPath(dstPath);
        result.setCallback(callback);
        result.setProgressCallback(progressCallback);
        // The range covers the whole clip in microseconds: a 12,500 ms track gives a range from 0
        // to 12,500,000.
        result.setTimeRange(0, TimeUnit.MILLISECONDS.toMicros(MediaMetadataUtils.getDurationMillis(dv.getPath(), 0)));

        return result;
    }

    /**
     * Builds a composition exporter over the whole project. No compositor is built here: the
     * lambda runs later, when the exporter calls it with a command queue. Each export compositor
     * is therefore tied to that queue and never lands in mCompositor.
     */
    private ExportTask createExporter(final SessionClient client, boolean starndardMode, final int bitrateMbps) {
        final DefaultSessionClient clientImpl = (DefaultSessionClient) client;

        final DefaultProject project = clientImpl.getProject();
        // No collector is made until a tracker factory is set.
        final VideoExportStatisticsCollector collector = (this.trackerFactory != null) ? this.trackerFactory.createExporterTracker(clientImpl) : null;
        final DefaultEncoderFactory encoderFactory = DefaultSessionBootstrapHelper.createDefaultEncoderFactory(
                this.config,
                1,
                TixelFlags.EXPORTER_DEFAULT_ENCODER_FLAGS,
                starndardMode,
                bitrateMbps);

        // Exporter behaviour flags, read separately from the encoder flags above.
        final int policies = this.config.getBitSet32(TixelFlags.EXPORTER_FLAGS);
        // A resizable stage gives 2, otherwise 0. createLegacyCompositorForVideoExporter then ORs
        // in 1.
        final int compositorPolicySet = getVideoCompositorPolicySet(this.config);
        // Obtained now, so the exporter and the compositors it requests share this client's
        // device.
        final GraphicsDevice gd = getOrCreateGraphicsDevice(client);
        final TypefaceProviderBase typefaceResolver = clientImpl.getTypefaceResolver();
        TixelFunction<DefaultCommandQueue, AbstractCompositor> compositorProvider = (DefaultCommandQueue commandQueue) -> {
            return createCompositorForVideoExporter(clientImpl, commandQueue, typefaceResolver, compositorPolicySet);
        };

        return new DefaultCompositionExporter(gd, project, compositorProvider, collector, encoderFactory, policies);
    }

    /**
     * Chooses the renderer on each call from the merged configuration, so clients with different
     * biz info can get different compositors. Both kinds use the device's first command queue and
     * the client's compositor collector. A tracker is attached only when a tracker factory is set.
     */
    private AbstractCompositor createLegacyCompositorForPlayer(final DefaultSessionClient client, final int policies, final IVoiceListener voiceListener, final OutputDataType textureOutputType) {
        final GraphicsDevice gd = getOrCreateGraphicsDevice(client);
        final TypefaceProviderBase typefaceResolver = client.getTypefaceResolver();

        AbstractCompositor compositor;
        // The tracker is built from the client; the factory only acts as a switch here and is not
        // called.
        final CompositorTrackerImpl compositorTracker = (this.trackerFactory != null) ? new CompositorTrackerImpl(client) : null;

        // Read from a configuration rebuilt with the client's biz info rather than from config, so
        // a biz-info value for the same key takes precedence.
        final boolean isUseRace = getBoolean(client, TixelFlags.COMPOSITOR_RACE_RENDERER);

        if (isUseRace) {
            Logger.error(TAG, "--------> race Render");
            LegacyCompositorRaceImpl compositorRace = new LegacyCompositorRaceImpl(this.context
                    , gd.getCommandQueue(0)
                    , typefaceResolver
                    , policies
                    , client.getCompositorCollector()
                    , compositorTracker
                    , textureOutputType
            );

            // Only the race compositor accepts a voice listener. createCompositor passes null
            // here, and setVoiceListener can attach one later.
            if (voiceListener != null) {
                compositorRace.setVoiceListener(voiceListener);
            }

            compositor = compositorRace;
        } else {
            Logger.error(TAG, "--------> old Render");
            compositor = new LegacyCompositorImpl(this.context
                    , gd.getCommandQueue(0)
                    , typefaceResolver
                    , policies
                    , client.getCompositorCollector()
                    , compositorTracker
            );
        }

        return compositor;
    }

    /**
     * Export compositors get no collector and no tracker. When the race renderer is chosen, they
     * render to texture.
     */
    private AbstractCompositor createLegacyCompositorForVideoExporter(final DefaultSessionClient client, final DefaultCommandQueue commandQueue, final TypefaceProviderBase typefaceResolver, final int policies) {
        // Bit 1 is always set for export: a video policy of 2 becomes 3, and 0 becomes 1.
        final int policySet = policies | 1;

        AbstractCompositor compositor;
        boolean isUseRender = getBoolean(client, TixelFlags.COMPOSITOR_RACE_RENDERER);
        if (isUseRender) {
            Logger.error(TAG, "--------> race Render");
            compositor = new LegacyCompositorRaceImpl(this.context, commandQueue, typefaceResolver, policySet, null, null, OutputDataType.TYPE_TEXTURE);
        } else {
            Logger.error(TAG, "--------> old Render");
            compositor = new LegacyCompositorImpl(this.context, commandQueue, typefaceResolver, policySet, null, null);
        }

        return compositor;
    }

    /**
     * The asset is read only when NativeDraw2D calls the Callable, not while this method runs.
     */
    private Draw2D createNativeDraw2D(final AssetManager assets) {
        Callable action = () -> AssetLoader.loadByteBuffer(assets, "tixel/draw2d.txl1");

        return new NativeDraw2D(action, 1, 0, this.tracker);
    }

    /**
     * Every public timeline-thumbnailer overload ends here with a Single that yields the media
     * source. A project-based source is therefore resolved only on subscription.
     */
    private ThumbnailGenerator createTimelineThumbnailer(final SessionClient client, Single<MediaSource> source) {
        DefaultTimelineThumbnailer thumbnailGenerator = new DefaultTimelineThumbnailer();
        return thumbnailGenerator.setSource(source);
    }

    /**
     * Returns the client's biz_scene entry. The result is empty when the client is null, is not a
     * DefaultSessionClient, or has no biz info, and null when the biz info lacks that key.
     */
    private String getBizScene(SessionClient client) {
        if (client != null && client instanceof DefaultSessionClient) {
            final Map<String, String> bizInfo = ((DefaultSessionClient) client).getBizInfo();
            return bizInfo != null ? bizInfo.get("biz_scene") : "";
        }

        return "";
    }

    /**
     * Resolves a flag for one client. A fresh map receives the session description, then the
     * client's biz info on top (matching keys are overwritten), then the scenario ReportInfo puts
     * from that info, and the configuration factory is applied again. This happens on every call,
     * so each renderer check costs a full configuration build.
     */
    private boolean getBoolean(final DefaultSessionClient client, BooleanOption option) {
        final Map<String, Object> sessionDescription = new HashMap<>();
        sessionDescription.putAll(mSessionDescription);
        final Map<String, String> bizInfo = client.getBizInfo();
        if (bizInfo != null) {
            sessionDescription.putAll(bizInfo);
            ReportInfo.putScenarioFromParams(sessionDescription, bizInfo);
        }
        SessionConfiguration sessionConfig = mConfigurationFactory.apply(sessionDescription);

        return sessionConfig.getBoolean(option);
    }

    /**
     * Camera effects give policy value 8; without them the camera compositor gets 0.
     */
    private static int getCameraCompositorPolicySet(boolean useCameraEffect) {
        return useCameraEffect ? 8 : 0;
    }

    /**
     * Gives fourteen digits, from year down to seconds, in the default time zone. A new formatter
     * is made per call, since SimpleDateFormat instances are not thread-safe to share.
     */
    public static String getCurrentDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        final Date date = new Date();
        return format.format(date);
    }

    /**
     * Builds a detector request only when shouldCreateVisionModule allows it. Camera compositors
     * pass mode 2, while image compositors and image exporters pass 1. Face info is requested only
     * when the client has biz info and its merged configuration enables the race renderer. The
     * worker itself comes from the client's getOrCreateVisionWorker.
     */
    @Nullable
    private Detector getFaceVisionWorker(@NonNull final DefaultSessionClient client, final int visionMode, @Nullable final String authCode) {
        if (shouldCreateVisionModule(authCode)) {
            Detector.DetectConfig config = new Detector.DetectConfig();
            config.authCode = authCode;
            config.mode = visionMode;
            config.withFaceInfo = (client.getBizInfo() != null) && getBoolean(client, TixelFlags.COMPOSITOR_RACE_RENDERER);
            return client.getOrCreateVisionWorker(config);
        } else {
            return null;
        }
    }

    private Mission getMission() {
        // Created once and shared by every client of this bootstrap. It reads the intent when one
        // was given.
        if (null == mission) {
            // The mission id extra is used when present; otherwise a new id is generated. The
            // sequence extra defaults to 0.
            final String missionId = intent != null ? intent.getStringExtra("taopai-mission-id") : null;
            final int missionType = intent != null ? intent.getIntExtra("taopai-mission-seq", 0) : 0;

            mission = new Mission(missionId != null ? missionId : DefaultSessionBootstrapHelper.generateMissionId(), missionType);
        }

        return mission;
    }

    /**
     * Keeps one device per client as a shared instance. A stored device whose first command queue
     * is null is removed and replaced by a new one, which is stored for later calls.
     */
    private GraphicsDevice getOrCreateGraphicsDevice(final SessionClient client) {
        final DefaultSessionClient clientImpl = (DefaultSessionClient) client;
        GraphicsDevice gd = clientImpl.getSharedInstance(GraphicsDevice.class);

        if (gd == null || gd.getCommandQueue(0) == null) {
            if (gd != null) {
                clientImpl.removeSharedInstance(gd);
            }

            // Two command queues are created, which lets createRecorder use queue 1 for
            // multi-threaded rendering. The callback reports GL details once the device has
            // initialized.
            gd = new GraphicsDeviceFactory()
                    .setCommandQueueCount(2)
                    .setConfigChooser(GraphicsDeviceFactory.getDefault2DConfigChooser())
                    .setDeviceInitializedCallback(this::onGraphicsDeviceInitialized)
                    .newInstance();

            clientImpl.addSharedInstance(gd);
        }

        return gd;
    }

    /**
     * A resizable stage gives policy value 2, otherwise 0. The player uses this directly, and
     * export compositors use it with bit 1 added.
     */
    private static int getVideoCompositorPolicySet(SessionConfiguration sessionConfiguration) {
        return sessionConfiguration.getBoolean(TixelFlags.VIDEO_COMPOSITOR_RESIZABLE_STAGE) ? 2 : 0;
    }

    /**
     * Runs as the device's initialization callback and reports nothing unless
     * ENABLE_GRAPHICS_DEVICE_REPORT is on. GL capabilities are reported only when a description is
     * present, and EGL details only when the driver is a DriverEGL.
     */
    private void onGraphicsDeviceInitialized(final GraphicsDevice gd) {
        if (this.config.getBoolean(TixelFlags.ENABLE_GRAPHICS_DEVICE_REPORT)) {
            GlCapabilities gcaps;

            if (null != (gcaps = gd.getDescription())) {
                GlReporter.reportGl(this.context, this.tracker, gcaps);
            }

            final Driver driver = gd.getDriver();

            if (driver instanceof DriverEGL) {
                final DriverEGL drivegl = (DriverEGL) driver;
                GlReporter.reportEgl(this.context, this.tracker, drivegl.getDescription());
            }
        }
    }

    /**
     * Vision needs a non-null auth code and a configuration that does not select the basic
     * compositor. A null code turns face detection off.
     */
    private boolean shouldCreateVisionModule(@Nullable final String authCode) {
        return authCode != null && !this.config.getBoolean(TixelFlags.USE_BASIC_COMPOSITOR);
    }

    /**
     * Returns a new capture manager on each call; nothing is cached here.
     */
    @Override
    public RaceMediaSource createAudioCaptureDevice(SessionClient client, Handler handler) {
        return new AudioCaptureManager(client, handler);
    }

    /**
     * The second argument reaches addFaceDetector as its auth code, and camera effects stay off.
     */
    @Override
    public Compositor createCameraCompositor(SessionClient client, @Nullable String authCode) {
        return createCameraCompositor(client, authCode, false);
    }

    /**
     * Builds the camera compositor with surface, surface-texture, bitmap, algorithm, render-state
     * and video outputs, added in that order. The string argument is passed to addFaceDetector as
     * its auth code.
     */
    @Override
    public Compositor createCameraCompositor(SessionClient client, String animationName, boolean useCameraEffect) {
        final DefaultSessionClient clientImpl = (DefaultSessionClient) client;
        final AbstractCompositor compositor = createCompositor(clientImpl, getCameraCompositorPolicySet(useCameraEffect));

        // The renderer kind is read back from the built compositor, because
        // createLegacyCompositorForPlayer decided it from the client's merged configuration.
        boolean isUseRace = compositor instanceof LegacyCompositorRaceImpl;

        compositor.addExtension((final ExtensionHost host) -> new SurfaceOutputExtension(host));
        compositor.addExtension((final ExtensionHost host) -> new SurfaceTextureExtension(host));
        compositor.addExtension((final ExtensionHost host) -> new BitmapOutputExtension(host, false, isUseRace));
        compositor.addExtension((final ExtensionHost host) -> new AlgorithOutputExtension(host));
        compositor.addExtension((final ExtensionHost host) -> new RenderStateOutputExtension(host));
        compositor.addExtension(VideoOutputExtension::new);

        // The face-detector extension is added only for the older renderer, and its return value
        // is not kept.
        if (!isUseRace) {
            addFaceDetector(clientImpl, compositor, animationName);
        }

        return compositor;
    }

    /**
     * This overload always uses standard mode with the given bitrate.
     */
    @Override
    public DefaultMediaTranscoder createExportTranscoder(SessionClient client, File dstPath, DefaultMediaTranscoder.Callback callback, ProgressCallback<DefaultMediaTranscoder> progressCallback, int bitrateMbps) {
        return createExportTranscoder(client, dstPath, callback, progressCallback, true, bitrateMbps);
    }

    @Override
    public DefaultMediaTranscoder createExportTranscoder(SessionClient client, File dstPath, DefaultMediaTranscoder.Callback callback, ProgressCallback<DefaultMediaTranscoder> progressCallback, boolean starndardMode) {
        return createExportTranscoder(client, dstPath, callback, progressCallback, false, -1);
    }

    /**
     * Uses standard mode with an explicit bitrate.
     */
    @Override
    public ExportTask createExporter(SessionClient client, int bitrateMbps) {
        return createExporter(client, true, bitrateMbps);
    }

    @Override
    public ExportTask createExporter(SessionClient client, boolean starndardMode) {
        return createExporter(client, starndardMode, -1);
    }

    @Override
    public Compositor createImageCompositor(SessionClient client) {
        return createImageCompositor(client, null);
    }

    /**
     * The string is used as the vision auth code. The detector is requested in mode 1 before the
     * compositor exists; when it is null, BitmapExtension receives null.
     */
    @Override
    public Compositor createImageCompositor(SessionClient client, @Nullable String animationName) {
        final Detector visionModule = getFaceVisionWorker((DefaultSessionClient) client, 1, animationName);
        final AbstractCompositor compositor = createCompositor(client, 0);

        boolean isUseRace = compositor instanceof LegacyCompositorRaceImpl;

        compositor.addExtension((final ExtensionHost host) -> new BitmapExtension(host, visionModule));
        compositor.addExtension((final ExtensionHost host) -> new SurfaceOutputExtension(host));
        compositor.addExtension((final ExtensionHost host) -> new BitmapOutputExtension(host, false, isUseRace));

        return compositor;
    }

    @Override
    public Compositor createImageExporter(SessionClient client, int width, int height) {
        return createImageExporter(client,width,height,null);
    }

    @Override
    @NonNull
    public Compositor createImageExporter(@NonNull SessionClient client, int width, int height, @Nullable String animationName) {
        return createImageExporter(client,width,height,animationName,false);
    }

    /**
     * rescaleImage sets policy value 4. Unlike createImageCompositor, the compositor is built
     * before the detector, and output goes through BitmapOutputExtension2.
     */
    @Override
    public Compositor createImageExporter(@NonNull SessionClient client, int width, int height, @Nullable String animationName, boolean rescaleImage) {
        final DefaultSessionClient clientImpl = (DefaultSessionClient) client;
        final int policySet = rescaleImage ? 4 : 0;
        final AbstractCompositor compositor = createCompositor(clientImpl, policySet);

        final Detector visionModule = getFaceVisionWorker(clientImpl, 1, animationName);

        compositor.addExtension((final ExtensionHost host) -> new BitmapExtension(host, visionModule));
        compositor.addExtension((final ExtensionHost host) -> new BitmapOutputExtension2(host));

        return compositor;
    }

    /**
     * Each call makes a new player. The seek-capable one is chosen only when
     * MEDIA_PLAYER_SEEK_MODE_SUPPORT is on.
     */
    @Override
    public AbstractMediaPlayer createMediaPlayer() {
        if (this.config.getBoolean(TixelFlags.MEDIA_PLAYER_SEEK_MODE_SUPPORT)) {
            return new DefaultMediaPlayer();
        } else {
            return new SimpleMediaPlayer();
        }
    }

    /**
     * Builds a join task for imported media. The encoder uses the importer default flags with 0 as
     * second argument, and the importer media policies serve both the builder and the choice of
     * Draw2D.
     */
    @Override
    public com.taobao.tixel.api.export2.ExportTask createMediaTranscoder(SessionClient client) {
        final DefaultSessionClient clientImpl = (DefaultSessionClient) client;
        final DefaultEncoderFactory encoderFactory = DefaultSessionBootstrapHelper.createDefaultEncoderFactory(this.config,
                0,
                TixelFlags.IMPORTER_DEFAULT_ENCODER_FLAGS);

        final int policies = this.config.getBitSet32(TixelFlags.IMPORTER_MEDIA_POLICIES);
        final DefaultMediaJoinTaskBuilder transcoder = new DefaultMediaJoinTaskBuilder(encoderFactory, policies);
        transcoder.setGraphicsDevice(getOrCreateGraphicsDevice(clientImpl));

        final AssetManager assets = clientImpl.getContext().getAssets();

        // When MediaFlags.isFlagSet accepts the policies, the native renderer is used and loads
        // its asset lazily; otherwise LegacyDraw2D reads from the assets.
        transcoder.setDraw2D(MediaFlags.isFlagSet(policies)
                ? createNativeDraw2D(assets)
                : new LegacyDraw2D(assets));

        // The importer tracker is attached only after setTrackerFactory.
        if (this.trackerFactory != null) {
            transcoder.setTracker(this.trackerFactory.createImporterTracker(clientImpl));
        }

        return transcoder;
    }

    /**
     * Uses the global Trackers.TRACKER, not the tracker passed to the constructor.
     */
    @Override
    public TixelMission createMission(SessionClient client) {
        return new DefaultTixelMission(client, Trackers.TRACKER);
    }

    /**
     * The player's compositor draws into the given SurfaceHolder and becomes mCompositor.
     */
    @Override
    public TixelPlayer createPlayer(SessionClient client, SurfaceHolder surfaceHolder) {
        final DefaultSessionClient clientImpl = (DefaultSessionClient) client;
        final AbstractCompositor compositor = createCompositor(clientImpl, getVideoCompositorPolicySet(this.config));
        final SurfaceOutputExtension extension = compositor.addExtension((final ExtensionHost host) -> new SurfaceOutputExtension(host));
        extension.setSurfaceHolder(surfaceHolder);
        compositor.addExtension((ExtensionHost host) -> new SurfaceTextureExtension(host));
        compositor.addExtension((ExtensionHost host) -> new RenderStateOutputExtension(host));
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, or Android throws.
        return new DefaultCompositingPlayer(clientImpl.getContext(), new Handler(), compositor);
    }

    @Override
    public Project createProject() {
        return new DefaultProject(null);
    }

    /**
     * Multi-threaded rendering needs all of these: the config flag, the remote switch for the
     * client's biz scene, a GL description read within the timeout, GLES 3.0 and at least two
     * command queues. If any check fails, recording falls back to queue 0.
     */
    @Override
    public MediaCodecRecorderAdapter createRecorder(SessionClient client) {
        final GraphicsDevice gd = getOrCreateGraphicsDevice(client);
        // Waits a bounded time for the device description. A null result here forces
        // single-threaded recording.
        final GlCapabilities caps = gd.getDescriptionWithTimeout(100);

        boolean enableMTRendering = false;

        if (config.getBoolean(TixelFlags.RECORDER_MULTI_THREAD_RENDER) && TpSdkOrangeHelper.isMulThreadRecordOpen(getBizScene(client))) {
            enableMTRendering = true;
        }

        String reason;

        if (caps == null) {
            reason = "no graphics device desc";
            Logger.warn(TAG, reason);
            enableMTRendering = false;
        } else if (!caps.isGles30() || gd.getCommandQueueCount() < 2) {
            reason = "the device does not support mt rendering";
            Logger.warn(TAG, reason);
            enableMTRendering = false;
        }

        Logger.formatInfo(TAG, "recorder multi-threaded rendering: %b", enableMTRendering);

        // multi-threaded rendering records on the second command queue
        final int commandQueueIndex = enableMTRendering ? 1 : 0;

        // Real-frame-rate recording sets flags to 3 (1 plus 2); otherwise the value is 1.
        int flags = config.getBoolean(TixelFlags.RECORDER_VIDEO_REAL_FRAME_RATE) ? 3 : 1;
        final DefaultEncoderFactory encoderFactory = new DefaultEncoderFactory(
                2,
                flags
        );
        // Codec options are applied only when the configuration holds a string for them.
        final String codecOptions = config.getString(TixelFlags.RECORDER_VIDEO_CODEC_OPTIONS);
        if (null != codecOptions) {
            encoderFactory.setVideoMediaCodecOptions(codecOptions);
        }

        final MediaCodecRecorderAdapter recorder = new MediaCodecRecorderAdapter(
                gd.getCommandQueue(commandQueueIndex),
                this.context,
                encoderFactory);

        // The recorder tracker is attached only after setTrackerFactory.
        if (this.trackerFactory != null) {
            recorder.setMediaRecorderTracker(this.trackerFactory.createRecorderTracker(client));
        }

        return recorder;
    }

    /**
     * Each client gets its own typeface source but shares the bootstrap-wide mission.
     */
    @Override
    public SessionClient createSessionClient() {
        final TypefaceProviderBase typefaceResolver = new AndroidTypefaceSource(this.context, Trackers.TRACKER);


        final DefaultSessionClient client = new DefaultSessionClient(this.context, getMission(), typefaceResolver, this);

        // Without an intent the client starts with an empty project.
        if (this.intent != null) {
            client.initialize(this.intent);
        } else {
            client.initialize();
        }

        return client;
    }

    /**
     * The video path is a Single mapped from the project's snapshot video track, so the
     * thumbnailer resolves it, not this method.
     */
    @Override
    public ThumbnailSource createThumbnailer(SessionClient client) {
        DefaultSessionClient clientImpl = (DefaultSessionClient) client;
        VideoThumbnailer thumbnailer = new VideoThumbnailer();
        thumbnailer.setVideoPath(TrackFinder.getSnapshotVideoTrack(clientImpl.getProject()).map(t -> t.getPath()));
        return thumbnailer;
    }

    @Override
    public ThumbnailGenerator createTimelineThumbnailer(SessionClient client) {
        DefaultSessionClient clientImpl = (DefaultSessionClient) client;
        return createTimelineThumbnailer(client, TrackFinder.getSnapshotVideoTrack(clientImpl.getProject()).map(t -> new MediaSource(t.getPath())));
    }

    /**
     * A content Uri source needs the client's context to open it.
     */
    @Override
    public ThumbnailGenerator createTimelineThumbnailer(SessionClient client, Uri path) {
        DefaultSessionClient clientImpl = (DefaultSessionClient) client;
        return createTimelineThumbnailer(client, Single.just(new MediaSource(clientImpl.getContext(), path)));
    }

    @Override
    public ThumbnailGenerator createTimelineThumbnailer(SessionClient client, String path) {
        return createTimelineThumbnailer(client, Single.just(new MediaSource(path)));
    }

    @Override
    public ThumbnailGenerator createTimelineThumbnailer(SessionClient client, String path, Uri uri) {
        DefaultSessionClient clientImpl = (DefaultSessionClient) client;
        return createTimelineThumbnailer(client, Single.just(new MediaSource(path, clientImpl.getContext(), uri)));
    }

    /**
     * The cover is made from the snapshot track's file only once the Single is subscribed. An
     * error from finding the track or from generating the cover reaches the subscriber.
     */
    @Override
    public Single<File> createVideoCover(Project project, File dst, int maxDimension, boolean makeSquare) {
        final Single<VideoTrack> videoTrack = TrackFinder.getSnapshotVideoTrack(project);

        return videoTrack.flatMap(v -> {
            return VideoCoverGenerator.getCover(v.getPath(), dst, maxDimension, makeSquare);
        });
    }

    /**
     * Reports on mCompositor only: 1 for the race renderer, and 0 for the older one or before any
     * compositor has been made.
     */
    @Override
    public int getDrawEngineType() {
        return (mCompositor instanceof LegacyCompositorRaceImpl ? 1 : 0);
    }

    @Override
    public int getMaterialVersion() {
        return RaceVersionHelper.getMaterialVer();
    }

    /**
     * The work runs on the thread pool, and the bitmap is delivered on the Android main thread.
     */
    @Override
    public Single<Bitmap> getPosterImage(SessionClient client) {
        return DefaultSessionBootstrapHelper.getPosterImageInternal(client).subscribeOn(Schedulers.threadPoolScheduler).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds an option from the name and default and reads it from config, not from a
     * biz-info-merged configuration.
     */
    @Override
    public boolean getSessionConfig(String configName, boolean defaultValue) {
        return this.config.getBoolean(BooleanOption.create(configName, defaultValue));
    }

    /**
     * Writes the poster as JPEG at quality 100 to dst, replacing its contents. try-with-resources
     * closes the stream, and an IOException from it ends the Single with that error.
     */
    @Override
    public Single<File> getThumbnail(SessionClient client, File dst) {
        return DefaultSessionBootstrapHelper.getPosterImageInternal(client)
                .map((bitmap) -> {
                    try (FileOutputStream out = new FileOutputStream(dst)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }

                    return dst;
                })
                .subscribeOn(Schedulers.threadPoolScheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Acts only on the latest compositor; a call made before any compositor exists is ignored.
     */
    @Override
    public void setBeautyEnable(boolean beautyEnable) {
        if (mCompositor != null) {
            mCompositor.setBeautyEnable(beautyEnable);
        }
    }

    /**
     * Only the race compositor has a volume, so for any other kind the call has no effect.
     */
    @Override
    public void setRenderVolume(int volume) {
        if (mCompositor instanceof LegacyCompositorRaceImpl) {
            ((LegacyCompositorRaceImpl) mCompositor).setVolume(volume);
        }
    }

    /**
     * Affects only objects created after this call. Objects built earlier keep whatever tracker
     * they had.
     */
    @Override
    public void setTrackerFactory(SessionTrackerFactory trackerFactory) {
        this.trackerFactory = trackerFactory;
    }

    /**
     * Ignored unless the latest compositor is a race compositor and the listener is an
     * IVoiceListener.
     */
    @Override
    public void setVoiceListener(Object listener) {
        if (mCompositor instanceof LegacyCompositorRaceImpl && listener instanceof IVoiceListener) {
            ((LegacyCompositorRaceImpl) mCompositor).setVoiceListener((IVoiceListener) listener);
        }
    }
}
