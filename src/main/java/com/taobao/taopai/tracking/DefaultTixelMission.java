/*
 * Builds editing-session usage records and reports them as JSON through a Tracker, and also as a
 * local broadcast when debug statistics are on. functionStart, functionEnd and commit each build a
 * Usability record. commitInternal wraps that record in a TrackerModel with business, document,
 * mission and device-level fields, sends it at once, and then posts the same model to the main
 * thread into a PublishSubject. The pipeline set up in the constructor keeps the first model in
 * each three-second window and waits for performance, face-detection and render statistics. It
 * attaches them and sends the enriched model a second time. The setter flags decide whether the
 * face and render collectors actually run or return empty results.
 */
package com.taobao.taopai.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.device.DeviceScorer;
import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bean.tracker.Batteries;
import com.taobao.taopai.business.bean.tracker.Cpu;
import com.taobao.taopai.business.bean.tracker.Memory;
import com.taobao.taopai.business.bean.tracker.Performance;
import com.taobao.taopai.business.bean.tracker.Render;
import com.taobao.taopai.business.bean.tracker.SubRender;
import com.taobao.taopai.business.bean.tracker.TrackerModel;
import com.taobao.taopai.business.bean.tracker.Usability;
import com.taobao.taopai.business.session.CompositorCollector;
import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.taopai.business.session.FaceDetectCollector;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.tixel.api.error.ErrorMapper;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.log.Logger;
import com.taobao.tixel.nle.TrackFinder;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DefaultTixelMission extends TixelMission {
    public static final String TAG = "TixelMission";
    private static final String STATUS_START = "start";
    private static final String STATUS_SUCCEED = "succeed";
    private static final String STATUS_FAILED = "failed";

    private static final String KEY_COMMIT_DATA = "data";

    private static final String TIXEL = "Tixel";

    private final Handler mainHandler;
    private final Tracker tracker;
    /**
     * 性能数据采集
     */
    private PerformanceCapturer mPerformanceCapturer;
    /**
     * 整体数据缓存，只缓存一次结果
     */
    final PublishSubject<TrackerModel> publishSubject;
    /**
     * 是否需要输出到debug工具
     */
    private boolean mDebugStatistics;
    /**
     * 指定receiver输出数据至debug工具
     */
    private static final String ACTION_DEBUG_STATISTICS = "com.taobao.taopai.ACTION_DEBUG_STATISTICS";
    private LocalBroadcastManager mBroadcastManager;
    private DefaultSessionClient mSessionClient;
    /**
     * 是否需要采集人脸数据
     */
    private boolean mNeedFaceCollector = false;
    /**
     * 是否需要采集渲染数据
     */
    private boolean mNeedCompositorCollector = false;

    /**
     * 同一个key，开始结束计时
     */
    private Map<String, Long> mStartTimeMap = new HashMap<>();

    /**
     * Read once at construction; 0 when the device scorer throws.
     */
    private final int mDeviceLevel;

    /**
     * The session client must be a DefaultSessionClient or the cast throws; its context sets the
     * initial debug flag and the broadcast manager.
     */
    public DefaultTixelMission(SessionClient sessionClient, Tracker tracker) {
        this.tracker = tracker;
        this.mSessionClient = (DefaultSessionClient) sessionClient;
        this.mPerformanceCapturer = new PerformanceCapturer(mSessionClient);
        Context ctx = mSessionClient.getContext();
        this.mDebugStatistics = isDebuggable(ctx);
        this.mBroadcastManager = LocalBroadcastManager.getInstance(ctx);
        mainHandler = new Handler(Looper.getMainLooper());
        publishSubject = PublishSubject.create();

        // 缓存结果，只发送一次
        publishSubject
                // 一次commit时，需要采集数据的时间为3S，之内缓存数据，只发送一次请求
                .throttleFirst(3, TimeUnit.SECONDS)
                .flatMapSingle(
                        model -> Single.zip(
                                // 执行性能数据采集
                                createPerformanceObservable(),
                                // 进行人脸数据采集
                                createFaceObservable(),
                                // 需要进行渲染数据采集
                                createCompositorObservable(),
                                // 聚合数据结果
                                (performance, faceDetectInfo, compositorInfo) -> {
                                    // 构建返回结果
                                    model.performance = performance;
                                    // Compositor timings pair with the compositor frame count,
                                    // while face detection uses its own count and time. When a
                                    // collector is disabled, these values come from a newly
                                    // constructed info object.
                                    Render render = new Render();
                                    // 整体统计耗时
                                    render.process = new SubRender(
                                            compositorInfo.frameCount,
                                            compositorInfo.totalTime);
                                    // 美颜耗时
                                    render.beauty = new SubRender(
                                            compositorInfo.frameCount,
                                            compositorInfo.stepFaceAndSticker);
                                    // 滤镜耗时
                                    render.filter = new SubRender(
                                            compositorInfo.frameCount,
                                            compositorInfo.stepFilter);
                                    // 人脸识别耗时
                                    render.faceDetection = new SubRender(
                                            faceDetectInfo.count,
                                            faceDetectInfo.time);

                                    model.render = render;
                                    // 暂时不采集流程耗时数据
                                    model.usability = null;
                                    // This is the same model object that commitInternal already
                                    // sent, so the second send carries its original fields plus
                                    // these statistics, with usability cleared.
                                    return model;
                                })
                )
                .subscribe(
                        // 对外输出数据
                        response -> {
                            // Each enriched model is logged, sent through the tracker as the data
                            // property of the Tixel event, and broadcast to the debug view if
                            // enabled.
                            String json = JSON.toJSONString(response);
                            Logger.e(TAG, json);
                            tracker.sendEvent(TIXEL, KEY_COMMIT_DATA, json);
                            sendMessageToDebugView(json);
                        },
                        throwable -> {
                            // In RxJava an error terminates this subscription, so later commits
                            // still send their immediate records but produce no enriched ones.
                            Logger.fe(TAG, throwable, "");
                        }
                );
        // Assigned after the pipeline is wired; a final field, so the value never changes
        // afterwards.
        this.mDeviceLevel = getDeviceLevel();
    }

    private Single<Performance> createPerformanceObservable() {
        // Emits only when the capturer calls back; Single.zip waits for this and the other two
        // Singles before combining them.
        return Single.create(emitter -> mPerformanceCapturer.recordPerformanceInfo(info -> {
                    // 性能采集回调后的逻辑
                    Memory memory = new Memory();
                    memory.appUsage = info.memory;
                    memory.increment = info.memoryIncrement;
                    Batteries batteries = new Batteries();
                    batteries.remain = info.batteryRemain;
                    Cpu cpu = new Cpu();
                    cpu.use = info.cpuUsage;
                    Performance performance = new Performance();
                    performance.memory = memory;
                    performance.batteries = batteries;
                    performance.cpu = cpu;
                    emitter.onSuccess(performance);
                }
        ));
    }

    /**
     * 创建人脸数据采集结果返回的Observable
     *
     * @return Observable
     */
    private Single<FaceDetectCollector.FaceCollectorInfo> createFaceObservable() {
        return Single.create(emitter -> {
            // When collection is disabled, succeeds at once with an empty info object so the zip
            // is not held up.
            if (!mNeedFaceCollector) {
                // 此时不需要采集人脸数据，直接返回空数据即可
                emitter.onSuccess(new FaceDetectCollector.FaceCollectorInfo());
                return;
            }
            // 进行人脸数据采集
            mSessionClient.getFaceDetectCollector().start(emitter::onSuccess);
        });
    }

    /**
     * 创建渲染数据采集结果返回的Observable
     *
     * @return Observable
     */
    private Single<CompositorCollector.CompositorInfo> createCompositorObservable() {
        return Single.create(emitter -> {
            // Same pattern as the face Single: disabled collection succeeds immediately, enabled
            // collection waits for the collector's callback.
            if (!mNeedCompositorCollector) {
                // 此时不需要采集渲染数据，直接返回空数据即可
                emitter.onSuccess(new CompositorCollector.CompositorInfo());
                return;
            }
            // 进行渲染数据采集
            mSessionClient.getCompositorCollector().start(emitter::onSuccess);
        });

    }

    /**
     * 上报数据，并通过广播的方式发送到debug界面
     *
     * @param usability 上报的结果, 根据结果设置是否上报草稿箱
     */
    private synchronized void commitInternal(@NonNull Usability usability) {
        // Synchronized so concurrent commits build and send their models one at a time. Each model
        // is sent here synchronously, then queued for enrichment.
        TrackerModel model = new TrackerModel();
        model.usability = usability;
        model.bizInfo = mSessionClient.getBizInfo();

        TixelDocument document = this.mSessionClient.getProject().getDocument();
        model.fileSource = getSourceType(document);
        model.mediaType = getMediaType(document);
        model.missionId = mSessionClient.getMission().id;
        SubMission subMission = mSessionClient.getSubMission();
        if (null != subMission) {
            model.missionType = subMission.getType();
        }
        // Only export and import actions carry the full document in the payload; any other action,
        // or a null one, sends null.
        final boolean includeDocument = isActionImportant(usability.action);
        // The sub-mission id is the mission's sequence number as text, independent of the
        // sub-mission type set above.
        model.subMissionId = String.valueOf(mSessionClient.getMission().getSequence());
        model.deviceLevel = mDeviceLevel;
        if (includeDocument) {
            model.document = document;
        } else {
            model.document = null;
        }

        String json = JSON.toJSONString(model);
        Logger.e(TAG, json);
        tracker.sendEvent(TIXEL, KEY_COMMIT_DATA, json);
        sendMessageToDebugView(json);
        // Feeding the subject through the main-thread handler means the throttle and collectors
        // start from the main thread, whichever thread committed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                publishSubject.onNext(model);
            }
        });
    }

    /**
     * 通过广播发送数据至debug工具
     *
     * @param json 数据
     */
    private void sendMessageToDebugView(String json) {
        if (mDebugStatistics) {
            Intent intent = new Intent(ACTION_DEBUG_STATISTICS);
            intent.putExtra(Intent.EXTRA_TEXT, json);
            this.mBroadcastManager.sendBroadcast(intent);
        }
    }

    private static boolean isDebuggable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // Nonzero when the application is marked debuggable; this is only the initial value of
        // mDebugStatistics, which setDebugStatistics can override.
        return (0 < (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    static final String SOURCE_RECORD = "record";
    static final String SOURCE_IMPORT = "import";

    @Nullable
    private String getSourceType(@NonNull Document document) {
        // A video track with an empty original path means record and one with a path means import.
        // Without a video track, an image track with an empty path means record. Otherwise a
        // RECORE sub-mission yields null, and anything else yields import.
        VideoTrack videoTrack = TrackFinder.findVideoTrack(document);
        if (videoTrack != null) {
            if (TextUtils.isEmpty(videoTrack.getOriginalPath())) {
                return SOURCE_RECORD;
            }
        } else {
            ImageTrack imageTrack = TrackFinder.findTrack(document.getDocumentElement(), ImageTrack.class);
            if (imageTrack != null && TextUtils.isEmpty(imageTrack.getOriginalPath())) {
                return SOURCE_RECORD;
            }
            if (SubMission.RECORE == mSessionClient.getSubMission()) {
                return null;
            }
        }
        return SOURCE_IMPORT;
    }

    @NonNull
    private String getMediaType(@NonNull Document document) {
        // The session usage hint wins; only when it is UNSPECIFIED does the method report a
        // message and decide by whether the document has a video track.
        String type = getMediaTypeBySessionUsage();
        if (type != null) {
            return type;
        }

        Logger.w(TAG, "unspecified usage hint");
        tracker.sendMessage("UNSPECIFIED_SESSION_USAGE");

        if (TrackFinder.findVideoTrack(document) != null) {
            return "video";
        } else {
            return "image";
        }
    }

    @Nullable
    private String getMediaTypeBySessionUsage() {
        SessionUsage usageHint = mSessionClient.getUsageHint();
        // UNSPECIFIED returns null so the caller falls back to the document; any value not listed
        // maps to unknown.
        switch (usageHint) {
            case UNSPECIFIED:
                return null;
            case IMAGE_EDIT:
            case IMAGE_PREVIEW:
            case IMAGE_CAPTURE:
                return "image";
            case VIDEO_CAPTURE:
            case VIDEO_EDIT:
            case VIDEO_EXPORT:
            case VIDEO_PREVIEW:
            case VIDEO_IMPORT:
                return "video";
            default:
                return "unknown";
        }
    }

    @Override
    public void setDebugStatistics(boolean enable) {
        mDebugStatistics = enable;
    }

    @Override
    public void setNeedFaceCollector(boolean need) {
        this.mNeedFaceCollector = need;
    }

    @Override
    public void setNeedCompositorCollector(boolean need) {
        this.mNeedCompositorCollector = need;
    }

    @Override
    public void functionStart(String key) { //记录开始
        // A later start with the same key overwrites this entry; entries are not removed by
        // functionEnd.
        mStartTimeMap.put(key, SystemClock.elapsedRealtime());
        Usability usability = new Usability();
        usability.action = key;
        usability.status = STATUS_START;
        commitInternal(usability);
    }

    @Override
    public void functionEnd(String key, boolean successful, Throwable throwable, Map<String, Object> params) {
        // Without a prior functionStart for this key, the start counts as 0, so the reported time
        // is the whole elapsedRealtime value.
        Long startTime = mStartTimeMap.get(key);
        if (null == startTime) {
            startTime = 0L;
        }
        long time = SystemClock.elapsedRealtime() - startTime;
        Usability usability = new Usability();
        usability.action = key;
        usability.status = successful ? STATUS_SUCCEED : STATUS_FAILED;
        // Milliseconds become seconds as text: 1500 ms gives 1.5.
        usability.time = String.valueOf(time * 1.0f / 1000);
        // Error fields are filled only when a throwable is given; a failure reported without one
        // carries just the failed status.
        if (throwable != null) {
            usability.errorCode = ErrorMapper.toErrorCode(throwable);
            usability.sErrorCode = ErrorMapper.getErrorCode2(throwable);
            usability.errorDesc = ErrorMapper.messageOf(throwable);
        }
        if (params != null) {
            // Extra parameters are merged into the record's result map.
            usability.result.putAll(params);
        }
        commitInternal(usability);
    }

    @Override
    public void functionEnd(String key, boolean successful, Throwable throwable) {
        functionEnd(key, successful, throwable, null);
    }

    @Override
    public void functionEnd(String key, Map<String, Object> result) {
        functionEnd(key, true, null, result);
    }

    @Override
    public void functionEnd(String key) {
        // Shortest form: success, no error, no extra parameters.
        functionEnd(key, true, null);
    }

    @Override
    public void commit(String action, String useTime) {
        // A direct commit leaves status unset and takes the time string as given, which is null
        // from the one-argument form.
        Usability usability = new Usability();
        usability.action = action;
        usability.time = useTime;
        commitInternal(usability);
    }

    @Override
    public void commit(String key) {
        commit(key, null);
    }

    private static int getDeviceLevel() {
        try {
            // Any Throwable from the scorer, including a missing class, yields level 0.
            return getDeviceLevelHA();
        } catch (Throwable t) {
            return 0;
        }
    }

    private static int getDeviceLevelHA() {
        DeviceScorer deviceScorer = DeviceScorer.getInstance();
        DeviceScorer.ScoreInfo scoreInfo = deviceScorer.getScoreInfo();
        return scoreInfo.deviceLevel;
    }

    /**
     * Null or any action other than export or import counts as unimportant.
     */
    private static boolean isActionImportant(String action) {
        if (action == null) {
            return false;
        }
        switch (action) {
            case "export":
            case "import":
                return true;
        }
        return false;
    }
}
