/*
 * Implements the session client that owns one editing project together with the mission,
 * statistics and vision resources shared by a session's screens. The constructor feeds one
 * StatisticsCollector, keyed by the mission id, into a compositor collector and a face-detect
 * collector, and starts a dedicated "Tixel/Vision" HandlerThread. That thread backs every
 * face-detect worker and the vision executor, and close() quits it only after closing each
 * registered shared Closeable. The project is created lazily by getProject() or set by
 * initialize/setProject. fillSessionData writes the project data plus the mission id and sequence
 * into an Intent or Bundle, and the lifecycle callbacks start or stop statistics and bump the
 * mission sequence.
 */
package com.taobao.taopai.business.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.util.StatisticsCollector;
import com.taobao.taopai.tracking.FirstFrameRenderTracker;
import com.taobao.taopai.tracking.Mission;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.tracking.impl.FirstFrameRenderTrackerImpl;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.graphics.TypefaceProviderBase;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.detect.Detector;
import com.taobao.tixel.detect.face.FaceDetectWorker;
import com.taobao.tixel.api.marker.TixelMarker;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.log.Logger;
import com.taobao.tixel.nle.DefaultProject;

import java.io.Closeable;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;

public class DefaultSessionClient implements SessionClient {

    private static final String TAG = "SessionClient";

    private static final String MODULE_DIR_NAME = "taopai";

    /**
     * Both fillSessionData overloads write under these keys, so whatever reads the session back
     * from an Intent or Bundle must use the same names.
     */
    final static String KEY_MISSION_ID = "taopai-mission-id";
    final static String KEY_MISSION_SEQ = "taopai-mission-seq";

    private final Mission mission;

    private final Tracker tracker;

    private final SessionBootstrap bootstrap;

    private final FaceDetectCollector mFaceDetectCollector;

    private final CompositorCollector mCompositorCollector;

    private DefaultProject project;

    private SubMission subMission;

    private SessionUsage usageHint = SessionUsage.UNSPECIFIED;

    /**
     * Registered through addSharedInstance, looked up by class in getSharedInstance, and closed in
     * insertion order then emptied by close().
     */
    private final ArrayList<Closeable> sharedObjects = new ArrayList<Closeable>();

    private Context context;

    private final StatisticsCollector statisticsCollector;

    /**
     * first frame render tracker
     */
    private FirstFrameRenderTracker mFrameRenderTracker;

    private Map<String, String> mBizInfo;


    private final TypefaceProviderBase typefaceResolver;

    /**
     * Started in the constructor and never restarted; each FaceDetectWorker runs on it and
     * getVisionExecutor posts onto its looper.
     */
    private final HandlerThread visionThread;

    /**
     * Built on the first getVisionExecutor call, not in the constructor.
     */
    private Executor visionExecutor;

    public DefaultSessionClient(
            final Context context,
            final Mission mission,
            final TypefaceProviderBase typefaceResolver,
            final SessionBootstrap bootstrap
    ) {
        this.mission = mission;
        this.context = context;
        this.bootstrap = bootstrap;
        this.typefaceResolver = typefaceResolver;
        // The one statistics collector is the downstream listener for both collectors below, so
        // compositor and face-detect figures report under the same mission id.
        statisticsCollector = new StatisticsCollector(mission.id);
        mFrameRenderTracker = new FirstFrameRenderTrackerImpl(this);
        mCompositorCollector = new CompositorCollector(statisticsCollector);
        mCompositorCollector.setFrameRenderTracker(mFrameRenderTracker);
        mFaceDetectCollector = new FaceDetectCollector(statisticsCollector);

        this.tracker = Trackers.TRACKER;

        // The second argument is the thread priority passed to HandlerThread; start() is needed
        // here because getVisionExecutor reads its looper.
        this.visionThread = new HandlerThread("Tixel/Vision", 1);
        this.visionThread.start();
    }

    /**
     * Prefers the external cache directory; getExternalCacheDir may return null or, as caught
     * here, throw IllegalArgumentException, and both cases fall back to the internal cache
     * directory.
     */
    private static File getCacheDir(Context context) {
        File dir = null;
        try {
            dir = context.getExternalCacheDir();
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "getExternalCacheDir Fail" + e.getMessage());
        }
        if (dir != null) {
            return dir;
        }
        return context.getCacheDir();
    }

    /**
     * Returns <cache>/taopai without creating the directory on disk.
     */
    private static File getModuleCacheDir(Context context) {
        File dir = getCacheDir(context);
        return new File(dir, MODULE_DIR_NAME);
    }

    /**
     * The project directory is the same path as the module cache directory.
     */
    private static File getModuleProjectDir(Context context) {
        return getModuleCacheDir(context);
    }

    /**
     * Delegates to ThreadCompat.threadGuard with the main looper; getOrCreateVisionWorker calls it
     * before building a worker.
     */
    private void threadGuard() {
        ThreadCompat.threadGuard(Looper.getMainLooper());
    }

    public void addSharedInstance(final Closeable instance) {
        this.sharedObjects.add(instance);
    }

    @Override
    public void close() {
        // Each failure is logged and reported through Trackers.sendError, and the loop goes on, so
        // one failing close does not leave the rest open.
        for (final Closeable closeable : this.sharedObjects) {
            try {
                closeable.close();
            } catch (Exception e) {
                Logger.error(TAG, "", e);
                Trackers.sendError(0, e);
            }
        }
        // Clearing the list means a second close() does not close the same instances again.
        this.sharedObjects.clear();

        // The vision thread is quit after the shared objects are closed, and only at this point.
        ThreadCompat.quitSafely(this.visionThread);
    }

    @Override
    public DefaultProject createProject(final TixelDocument document) {
        // The cast throws ClassCastException for any other TixelDocument implementation; a null
        // document passes the cast unchanged.
        return new DefaultProject((DefaultTixelDocument) document);
    }

    @Override
    public void fillSessionData(Intent intent) {
        // getProject() may first create an empty project and always resets its directory before
        // the data is written.
        getProject().fillSessionData(intent);

        intent.putExtra(KEY_MISSION_ID, mission.id);
        // The sequence written here counts the onStart calls made so far on this mission.
        intent.putExtra(KEY_MISSION_SEQ, mission.getSequence());
    }

    @Override
    public void fillSessionData(Bundle intent) {
        getProject().fillSessionData(intent);

        intent.putString(KEY_MISSION_ID, mission.id);
        intent.putInt(KEY_MISSION_SEQ, mission.getSequence());
    }

    public Map<String, String> getBizInfo() {
        return mBizInfo;
    }

    @Override
    public SessionBootstrap getBootstrap() {
        return this.bootstrap;
    }

    public CompositorCollector getCompositorCollector() {
        return mCompositorCollector;
    }

    public Context getContext() {
        return context;
    }

    public FaceDetectCollector getFaceDetectCollector() {
        return mFaceDetectCollector;
    }

    @Override
    public TixelMarker getFontRegistrar() {
        return this.typefaceResolver;
    }

    @Override
    public String getId() {
        return this.getMission().id;
    }

    public Mission getMission() {
        return mission;
    }

    @NonNull
    public Detector getOrCreateVisionWorker(final Detector.DetectConfig config) {
        this.threadGuard();

        final Context appContext = this.context.getApplicationContext();
        final FaceDetectCollector collector = this.getFaceDetectCollector();

        return new FaceDetectWorker(
                config,
                appContext,
                this.visionThread,
                this.tracker,
                collector
        );
    }

    @Override
    public DefaultProject getProject() {
        // Lazy creation through initialize(), which builds a project with a null document.
        if (null == this.project) {
            this.initialize();
        }

        // Runs on every call, so a project supplied through setProject or initialize(Intent) also
        // gets its directory reset to <cache>/taopai.
        final File rootDirectory = getModuleProjectDir(context);
        this.project.setProjectDir(rootDirectory);

        return this.project;
    }

    @SuppressWarnings("unchecked")
    <T extends Closeable> T getSharedInstance(final Class<T> c) {
        for (final Closeable closeable : this.sharedObjects) {
            if (c.isInstance(closeable)) {
                return c.cast(closeable);
            }
        }
        return null;
    }

    public SubMission getSubMission() {
        return subMission;
    }

    public TypefaceProviderBase getTypefaceResolver() {
        return typefaceResolver;
    }

    @NonNull
    public SessionUsage getUsageHint() {
        return this.usageHint;
    }

    public Executor getVisionExecutor() {
        // The lazy creation is not synchronized; the Executor posts each command to the vision
        // thread's looper, so commands run one at a time in posting order.
        if (null == this.visionExecutor) {
            final Handler handler = new Handler(this.visionThread.getLooper());
            this.visionExecutor = new Executor() {
                @Override
                public void execute (Runnable command) {
                    handler.post(command);
                }
            };
        }
        return this.visionExecutor;
    }

    @Override
    public void initialize() {
        this.project = new DefaultProject(null);
    }

    @Override
    public void initialize(@NonNull final Intent intent) {
        // Reads the "taopai_document" extra; a missing extra gives a project built from null, and
        // a value of another type throws ClassCastException on the cast.
        final Serializable serializable = intent.getSerializableExtra("taopai_document");
        final DefaultTixelDocument document = (DefaultTixelDocument) serializable;
        this.project = new DefaultProject(document);
    }

    @Override
    public boolean isBroken() {
        // Always reports the session as not broken.
        return false;
    }

    @Override
    public void notifyTimelineChanged() {
        // stub
    }

    @Override
    public void onPause() {
        this.statisticsCollector.stop();
    }

    @Override
    public void onResume() {
        this.statisticsCollector.start();
    }

    @Override
    public void onStart() {
        // Each start increments the mission sequence that fillSessionData later writes, then
        // notifies the first-frame tracker.
        mission.increase();
        mFrameRenderTracker.onStart();
    }

    @Override
    public void onStop() {
        // stub
    }

    public void removeSharedInstance(final Closeable instance) {
        this.sharedObjects.remove(instance);
    }

    @Override
    public void setBizInfo(Map<String, String> info) {
        this.mBizInfo = info;
    }

    @Override
    public void setProject(@NonNull final Project project) {
        // A Project that is not a DefaultProject throws ClassCastException here.
        this.project = (DefaultProject) project;
    }

    @Override
    public void setSubMission(SubMission submission) {
        // The hint is derived only while it is still UNSPECIFIED, so an earlier setUsageHint or
        // setSubMission wins. For example, PUBLISH first sets VIDEO_EDIT, and a later RECORE keeps
        // VIDEO_EDIT while subMission still becomes RECORE. A null submission or an unlisted value
        // leaves the hint unchanged.
        if (null != submission) {
            if (SessionUsage.UNSPECIFIED == this.usageHint) {
                switch (submission) {
                    case VIDEOEDIT:
                    case PUBLISH:
                    case VIDEOMERGE:
                        this.setUsageHint(SessionUsage.VIDEO_EDIT);
                        break;
                    case CLIPLOCAL:
                        this.setUsageHint(SessionUsage.VIDEO_IMPORT);
                        break;
                    case IMAGEEDIT:
                    case IMAGEMERGE:
                        this.setUsageHint(SessionUsage.IMAGE_EDIT);
                        break;
                    case IMPORT:
                        this.setUsageHint(SessionUsage.VIDEO_IMPORT);
                        break;
                    case RECORE:
                        this.setUsageHint(SessionUsage.VIDEO_CAPTURE);
                        break;
                }
            }
        }

        this.subMission = submission;
    }

    @Override
    public void setUsageHint(SessionUsage usage) {
        // Null is normalized so getUsageHint can keep its @NonNull promise.
        if (null == usage) {
            usage = SessionUsage.UNSPECIFIED;
        }
        this.usageHint = usage;
    }

    @Override
    public void setVideoInfo(int width, int height, int degree) {
        // Only forwarded to the statistics collector; the session keeps no copy.
        this.statisticsCollector.setVideoSize(width, height, degree);
    }

}
