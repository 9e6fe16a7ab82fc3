package com.taobao.taopai.business.record;

import android.media.MediaFormat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.recordtag.TagInfo;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.clip.ClipState;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.capture.MediaSource;
import com.taobao.tixel.api.capture.RaceMediaSource;
import com.taobao.tixel.api.export.ExportSession;
import com.taobao.tixel.api.export.Recorder;
import com.taobao.tixel.api.export.RecordingSettings;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The state of the record page: camera, video size and aspect ratio, speed, self timer, tags,
 * filter, beauty and sticker, and the recording of clips into the clip list. Views observe it
 * through the property ids below.
 */
public class RecorderModel extends BaseObservable {

    /** The page that hosts the recorder. */
    public interface Callback {
        /** The user asked for another question (Q&A recording). */
        void tochangeQna();
    }

    // property ids
    public static final int PROPERTY_CLIP_LIST = 13;
    public static final int PROPERTY_STICKER = 15;
    public static final int PROPERTY_VIDEO_SPEED = 16;
    public static final int PROPERTY_VIDEO_SIZE = 18;
    public static final int PROPERTY_ACTIVE_TAG = 19;
    public static final int PROPERTY_TAG_LIST = 20;
    public static final int PROPERTY_WORKFLOW_TYPE = 21;
    public static final int PROPERTY_FLASHLIGHT_ON = 22;
    public static final int PROPERTY_FLASHLIGHT_ENABLE = 23;
    public static final int PROPERTY_CAMERA_FACING = 25;
    public static final int PROPERTY_HAS_FRONT_CAMERA = 26;
    public static final int PROPERTY_SELF_TIMER = 27;
    public static final int PROPERTY_RECORD_MODE = 29;
    public static final int PROPERTY_RECORD_STATE = 30;
    public static final int PROPERTY_MAX_DURATION = 31;
    public static final int PROPERTY_RECORD_LIST = 32;
    public static final int PROPERTY_CAMERA_STATE = 33;

    /** Aspect ratio modes: 1 = 9:16, 2 = 1:1, 4 = 16:9, 8 = 3:4. */
    public static final int RATIO_9_16 = 1;
    public static final int RATIO_1_1 = 2;
    public static final int RATIO_16_9 = 4;
    public static final int RATIO_3_4 = 8;

    /** Workflow types. */
    public static final int WORKFLOW_NORMAL = 0;
    public static final int WORKFLOW_QNA = 1;

    private static final int SELF_TIMER_SECONDS = 3;
    private static final int DEFAULT_VIDEO_WIDTH = 720;

    private final TaopaiParams params;
    private final RaceMediaSource audioCapture;
    private final TPClipManager clipManager;
    private final Project project;
    private int[] ratioPadding;
    private final DownloadableContentCatalog catalog;
    private final Recorder recorder;
    private final MusicPlayerManager musicModule;
    private final FaceTemplateManager faceTemplateManager;
    private final FilterManager filterManager;
    private final StickerCatalogNavigation stickerNavigation;
    private final AudioTrack initialAudioTrack;

    private Composition0 compositor;
    private VideoOutputExtension videoSource;
    private Callback callback;
    private SelfTimerBinding selfTimerBinding;

    // camera
    private int cameraLensFacing = 1;
    private boolean hasFrontFacingCamera = true;
    private boolean flashlightEnable;
    private boolean flashlightOn;
    private String cameraState;
    private int inputWidth;
    private int inputHeight;
    private int deviceOrientation;
    private boolean autoRotate;

    // video
    private int videoAspectRatioMode = RATIO_9_16;
    private boolean aspectRatioModeLocked;
    private ArrayList<Integer> ratioSupported = new ArrayList<>();
    private int videoSpeedLevel;

    // recording
    private String recordMode = "record_mode_video";
    private String recordState = "record_cap_pause";
    private int maxDurationMillis = 15000;
    private int minDurationMillis = 1000;
    private boolean recording;
    private long recordStartTime;
    /** The clip being recorded. */
    private TPVideoBean recordingClip;
    private boolean audioPermission = true;
    /** The format the audio capture was configured with, or null before it is. */
    private MediaFormat audioFormat;
    private boolean requestingPermission;
    private boolean selfTimeOpen;
    private int countdown;
    private boolean musicMutePreview;
    private int workflowType = WORKFLOW_NORMAL;

    // tags
    private List<TagInfo> tagList = Collections.emptyList();
    private int activeTagIndex = -1;

    public RecorderModel(TaopaiParams params, RaceMediaSource audioCapture, TPClipManager clipManager,
                         Project project, int[] ratioPadding, DownloadableContentCatalog catalog,
                         Recorder recorder, MusicPlayerManager musicModule,
                         FaceTemplateManager faceTemplateManager, FilterManager filterManager) {
        this.params = params;
        this.audioCapture = audioCapture;
        this.clipManager = clipManager;
        this.project = project;
        this.ratioPadding = ratioPadding;
        this.catalog = catalog;
        this.recorder = recorder;
        this.musicModule = musicModule;
        this.faceTemplateManager = faceTemplateManager;
        this.filterManager = filterManager;
        this.stickerNavigation = new StickerCatalogNavigation(catalog != null ? catalog.getStickerDirectory() : null);
        AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
        this.initialAudioTrack = audioTrack != null ? (AudioTrack) audioTrack.cloneNode(true) : null;
        if (params != null) {
            videoAspectRatioMode = params.defaultAspectRatio;
            cameraLensFacing = params.getDefaultLensFacing();
        }
        if (recorder != null) {
            recorder.setOnStateChangedCallback((session, arg) -> notifyPropertyChanged(PROPERTY_RECORD_STATE));
        }
    }

    public void setCompositor(Composition0 compositor) {
        this.compositor = compositor;
    }

    public void setVideoSource(VideoOutputExtension videoSource) {
        this.videoSource = videoSource;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public TaopaiParams getTaopaiParams() {
        return params;
    }

    public FilterManager getFilterManager() {
        return filterManager;
    }

    public StickerCatalogNavigation getStickerCatalogNavigation() {
        return stickerNavigation;
    }

    private void notifyContent(int kind) {
        if (compositor != null) {
            compositor.notifyContentChanged(project, kind);
        }
    }

    // ----- lifecycle

    public void onResume() {
        if (musicModule != null) {
            musicModule.onPageResume();
        }
    }

    public void onPause() {
        cancelSelfTimerIfActive();
        if (musicModule != null) {
            musicModule.onPagePause();
        }
    }

    public void onDestroy() {
        if (musicModule != null) {
            musicModule.release();
        }
        selfTimerBinding = null;
        callback = null;
    }

    // ----- permissions

    public void initializePermissionStatus(Context context) {
        audioPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The permission dialog answered: the audio permission is read again. */
    public void onRequestPermissionsResult(FragmentActivity activity) {
        requestingPermission = false;
        initializePermissionStatus(activity);
    }

    public void setAudioPermission(boolean granted) {
        this.audioPermission = granted;
    }

    public void setRequestingPermission(boolean requesting) {
        this.requestingPermission = requesting;
    }

    public boolean isRequestingPermission() {
        return requestingPermission;
    }

    // ----- camera

    public int getCameraLensFacing() {
        return cameraLensFacing;
    }

    public void setCameraLensFacing(int facing) {
        if (cameraLensFacing == facing) {
            return;
        }
        cameraLensFacing = facing;
        notifyPropertyChanged(PROPERTY_CAMERA_FACING);
    }

    /** Front to back or back to front; stays put without a front camera. */
    public void switchCameraLensFacing() {
        if (!hasFrontFacingCamera) {
            return;
        }
        setCameraLensFacing(cameraLensFacing == 0 ? 1 : 0);
    }

    public void setHasFrontFacingCamera(boolean has) {
        hasFrontFacingCamera = has;
        notifyPropertyChanged(PROPERTY_HAS_FRONT_CAMERA);
    }

    public boolean hasFrontFacingCamera() {
        return hasFrontFacingCamera;
    }

    public void setFlashlightEnable(boolean enable) {
        flashlightEnable = enable;
        if (!enable) {
            flashlightOn = false;
        }
        notifyPropertyChanged(PROPERTY_FLASHLIGHT_ENABLE);
    }

    public boolean isFlashlightEnable() {
        return flashlightEnable;
    }

    /**
     * @return whether the flashlight state changed
     */
    public boolean setFlashlightOn(boolean on) {
        if (flashlightOn == on) {
            return false;
        }
        flashlightOn = on;
        notifyPropertyChanged(PROPERTY_FLASHLIGHT_ON);
        return true;
    }

    public boolean isFlashlightOn() {
        return flashlightOn;
    }

    /** "camera_state_open", "camera_state_configure", "camera_state_previewStart", "camera_state_stop". */
    public void setCameraState(String state) {
        cameraState = state;
        notifyPropertyChanged(PROPERTY_CAMERA_STATE);
    }

    public String getCameraState() {
        return cameraState;
    }

    /** The size of the camera's preview frames. */
    public void setInputVideo(int width, int height) {
        inputWidth = width;
        inputHeight = height;
        notifyPropertyChanged(PROPERTY_VIDEO_SIZE);
    }

    /**
     * @return whether the orientation changed
     */
    public boolean setDeviceOrientation(int orientation) {
        if (deviceOrientation == orientation) {
            return false;
        }
        deviceOrientation = orientation;
        return true;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public boolean isAutoRotateDisabled() {
        return !autoRotate;
    }

    public boolean isDeviceLandscape() {
        return deviceOrientation == 90 || deviceOrientation == 270;
    }

    /** The device is held sideways and the video is recorded as a landscape video. */
    public boolean isPortraitToLandscapeMode() {
        return autoRotate && isDeviceLandscape() && !isVideoLandscape();
    }

    // ----- sizes

    /** The preview frame as shown, upright (the camera delivers it sideways). */
    public int getPreviewDisplayWidth() {
        return Math.min(inputWidth, inputHeight);
    }

    public int getPreviewDisplayHeight() {
        return Math.max(inputWidth, inputHeight);
    }

    private float getAspectRatio() {
        switch (videoAspectRatioMode) {
            case RATIO_1_1:
                return 1f;
            case RATIO_16_9:
                return 16f / 9f;
            case RATIO_3_4:
                return 3f / 4f;
            case RATIO_9_16:
            default:
                return 9f / 16f;
        }
    }

    /** The part of the preview the video takes: the preview cropped to the aspect ratio. */
    public int getViewfinderWidth() {
        int w = getPreviewDisplayWidth();
        int h = getPreviewDisplayHeight();
        float ratio = getAspectRatio();
        return (float) w / h > ratio ? Math.round(h * ratio) : w;
    }

    public int getViewfinderHeight() {
        int w = getPreviewDisplayWidth();
        int h = getPreviewDisplayHeight();
        float ratio = getAspectRatio();
        return (float) w / h > ratio ? h : Math.round(w / ratio);
    }

    public int getVideoOutputWidth() {
        int base = params != null && params.desiredVideoWidth > 0 ? params.desiredVideoWidth : DEFAULT_VIDEO_WIDTH;
        float ratio = getAspectRatio();
        // the short side gets the desired width
        return ratio >= 1 ? even(base * ratio) : base;
    }

    public int getVideoOutputHeight() {
        int base = params != null && params.desiredVideoWidth > 0 ? params.desiredVideoWidth : DEFAULT_VIDEO_WIDTH;
        float ratio = getAspectRatio();
        return ratio >= 1 ? base : even(base / ratio);
    }

    private static int even(float value) {
        return Math.round(value / 2) * 2;
    }

    public boolean isVideoLandscape() {
        return getVideoOutputWidth() > getVideoOutputHeight();
    }

    /**
     * The transform (column-major 4x4) from the video frame to the preview frame: it scales the
     * frame to the viewfinder's part of the preview.
     */
    public float[] getVideoOutputTransform() {
        float[] m = new float[16];
        android.opengl.Matrix.setIdentityM(m, 0);
        int w = getPreviewDisplayWidth();
        int h = getPreviewDisplayHeight();
        if (w > 0 && h > 0) {
            android.opengl.Matrix.scaleM(m, 0, (float) getViewfinderWidth() / w, (float) getViewfinderHeight() / h, 1f);
        }
        return m;
    }

    public void setRatioPadding(int[] ratioPadding) {
        this.ratioPadding = ratioPadding;
        notifyPropertyChanged(PROPERTY_VIDEO_SIZE);
    }

    // ----- aspect ratio

    public int getVideoAspectRatioMode() {
        return videoAspectRatioMode;
    }

    public void setVideoAspectRatioMode(int mode) {
        setVideoAspectRatioMode(mode, aspectRatioModeLocked);
    }

    /**
     * @param locked whether the mode stays as it is from now on (the flow fixes it)
     */
    public void setVideoAspectRatioMode(int mode, boolean locked) {
        aspectRatioModeLocked = locked;
        if (videoAspectRatioMode == mode) {
            return;
        }
        videoAspectRatioMode = mode;
        ProjectCompat.setRatio(project, mode);
        notifyPropertyChanged(PROPERTY_VIDEO_SIZE);
    }

    /** The ratio can't change once clips were recorded, or when there is no other ratio. */
    public boolean isAspectRatioModeLocked() {
        return !clipManager.isEmpty() || ratioSupported.size() <= 1;
    }

    public void setRatioSupported(ArrayList<Integer> ratios) {
        ratioSupported = ratios != null ? ratios : new ArrayList<>();
    }

    public ArrayList<Integer> getRatioSupported() {
        return ratioSupported;
    }

    /** The supported mode after the current one, round; the current one when there is no other. */
    public int getNextRatioMode() {
        if (ratioSupported.isEmpty()) {
            return videoAspectRatioMode;
        }
        int index = ratioSupported.indexOf(videoAspectRatioMode);
        return ratioSupported.get((index + 1) % ratioSupported.size());
    }

    // ----- speed

    public int getVideoSpeedLevel() {
        return videoSpeedLevel;
    }

    /** Speed levels run from -2 (slowest) to 2 (fastest). */
    public void setVideoSpeedLevel(int level) {
        if (videoSpeedLevel == level) {
            return;
        }
        videoSpeedLevel = level;
        ProjectCompat.setVideoSpeedLevel(project, level);
        if (musicModule != null) {
            musicModule.setPlaybackSpeed(getSpeedFactor());
        }
        notifyPropertyChanged(PROPERTY_VIDEO_SPEED);
    }

    /** How much faster the recorded clip plays: 1/3, 1/2, 1, 2 or 3. */
    private float getSpeedFactor() {
        switch (videoSpeedLevel) {
            case -2:
                return 1f / 3f;
            case -1:
                return 0.5f;
            case 1:
                return 2f;
            case 2:
                return 3f;
            default:
                return 1f;
        }
    }

    // ----- record mode, state and limits

    public String getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(String mode) {
        if (TextUtils.equals(recordMode, mode)) {
            return;
        }
        recordMode = mode;
        notifyPropertyChanged(PROPERTY_RECORD_MODE);
    }

    public boolean isPicMode() {
        return "record_mode_pic".equals(recordMode);
    }

    public String getRecordState() {
        return recordState;
    }

    public void setRecordState(String state) {
        recordState = state;
        notifyPropertyChanged(PROPERTY_RECORD_STATE);
    }

    public void setMaxDurationMillis(int millis) {
        maxDurationMillis = millis;
    }

    public void setMaxDurationS(int seconds) {
        maxDurationMillis = seconds * 1000;
    }

    public void setMinDurationMillis(int millis) {
        minDurationMillis = millis;
    }

    /** Applies the limits set to the clip list. */
    public void commit() {
        clipManager.setMaxDurationMillis(maxDurationMillis);
        clipManager.setMinClipRecordTime(minDurationMillis);
        notifyPropertyChanged(PROPERTY_MAX_DURATION);
    }

    public int getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(int type) {
        if (workflowType == type) {
            return;
        }
        workflowType = type;
        notifyPropertyChanged(PROPERTY_WORKFLOW_TYPE);
    }

    /** The flow records answers to a question topic. */
    public boolean forceQnaMode() {
        return params != null && params.isQnaTopic();
    }

    // ----- clips

    public void addClipListener(TPClipManager.Listener listener) {
        clipManager.addListener(listener);
    }

    public void addClipChangeListener(TPClipManager.OnClipChangeListener listener) {
        clipManager.addClipChangeListener(listener);
    }

    public int getClipCount() {
        return clipManager.getClipCount();
    }

    public TPVideoBean getClip(int index) {
        return clipManager.getClip(index);
    }

    public ClipState getClipState(int index) {
        return clipManager.getClipState(index);
    }

    public List<TPVideoBean> getClipList() {
        return clipManager.getClipList();
    }

    public boolean isClipsEmpty() {
        return clipManager.isEmpty();
    }

    public boolean isMaxDurationReached() {
        return clipManager.isMaxDurationReached();
    }

    public boolean isMaxClipNumsReached() {
        return clipManager.isMaxClipNumsReached();
    }

    public boolean isReachClipJumpTime() {
        return clipManager.isReachJumpTime();
    }

    /** Seconds of the recording timeline. */
    public float geClipMaxTimelineDurationSeconds() {
        return clipManager.getMaxTimelineDurationSeconds();
    }

    /** Length of the recording timeline in seconds, which one clip at most may fill. */
    public float getClipMaxDuration() {
        return clipManager.getMaxTimelineDurationSeconds();
    }

    /** Recorded seconds on the timeline. */
    public float getTimelineDuration() {
        return clipManager.getDuration() / 1000f;
    }

    public float getMaxTimelineDuration() {
        return maxDurationMillis / 1000f;
    }

    /** The clip list changed: observers hear it. */
    public void setRecordListChange() {
        notifyPropertyChanged(PROPERTY_RECORD_LIST);
        notifyPropertyChanged(PROPERTY_CLIP_LIST);
    }

    /** Writes the clips, the speed and the size into {@code project}. */
    public void commitToProject(Project project) {
        ProjectCompat.setClipList(project, clipManager.getClipList());
        ProjectCompat.setVideoSpeedLevel(project, videoSpeedLevel);
        ProjectCompat.setVideoSize(project, getVideoOutputWidth(), getVideoOutputHeight());
        ProjectCompat.setRatio(project, videoAspectRatioMode);
    }

    // ----- recording

    public boolean isRecording() {
        return recording;
    }

    /** The recorder is still writing a clip. */
    public boolean isRecorderBusy() {
        return recorder != null && recorder.getState() != ExportSession.STATE_STOPPED;
    }

    public boolean isRecorderReady() {
        return recorder != null && !isRecorderBusy() && videoSource != null;
    }

    /** Whether a recording may start now. */
    public boolean beforeStartRecord() {
        return !recording && !requestingPermission && !isRecorderBusy();
    }

    /**
     * Starts recording a new clip into the project's cache.
     *
     * @return false when the recorder can't start
     */
    public boolean startRecording() {
        if (recording || recorder == null || isRecorderBusy()) {
            return false;
        }
        File dir = project.getProjectCacheDir();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        File file = new File(dir, "clip-" + System.currentTimeMillis() + ".mp4");
        RecordingSettings settings = new RecordingSettings();
        settings.path = file.getAbsolutePath();
        settings.videoWidth = getVideoOutputWidth();
        settings.videoHeight = getVideoOutputHeight();
        settings.videoInputWidth = getPreviewDisplayWidth();
        settings.videoInputHeight = getPreviewDisplayHeight();
        settings.videoTransform = getVideoOutputTransform();
        settings.audioSampleRate = audioFormat != null && audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                ? audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE) : project.getAudioSampleRate();
        settings.audioChannelCount = audioFormat != null && audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                ? audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1;
        settings.speed = getSpeedFactor();
        recorder.setVideoSource(videoSource);
        recorder.setAudioSource(audioPermission ? audioCapture : null);
        recorder.start(settings);
        recordingClip = clipManager.addClip(settings.path, 0, getSpeedFactor());
        clipManager.onRecordStarted();
        recording = true;
        recordStartTime = SystemClock.elapsedRealtime();
        return true;
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        // A clip dropped as too short before the stop leaves an earlier, kept clip last.
        if (clipManager.getClipList().contains(recordingClip)) {
            onRecordFrame(SystemClock.elapsedRealtime() - recordStartTime);
        }
        if (recorder != null) {
            recorder.stop();
        }
    }

    /** Milliseconds recorded into the current clip. */
    public long getRecordingTimeMillis() {
        return recording ? SystemClock.elapsedRealtime() - recordStartTime : 0;
    }

    /** The current clip has {@code millis} recorded. */
    public void onRecordFrame(long millis) {
        if (!clipManager.isEmpty()) {
            clipManager.setLastClipTime(millis);
        }
    }

    // ----- self timer

    public void setSelfTimerBinding(SelfTimerBinding binding) {
        this.selfTimerBinding = binding;
    }

    public void setSelfTimeOpen(boolean open) {
        if (selfTimeOpen == open) {
            return;
        }
        selfTimeOpen = open;
        notifyPropertyChanged(PROPERTY_SELF_TIMER);
    }

    public boolean isSelfTimeOpen() {
        return selfTimeOpen;
    }

    /** Seconds left before the timed recording starts. */
    public int getCountdown() {
        return countdown;
    }

    public void startSelfTimer() {
        countdown = SELF_TIMER_SECONDS;
        if (selfTimerBinding != null) {
            selfTimerBinding.onSelfTimerStart(countdown);
        }
    }

    /** One second of the countdown passed. */
    public void countdown() {
        if (countdown <= 0) {
            return;
        }
        countdown--;
        if (selfTimerBinding == null) {
            return;
        }
        if (countdown > 0) {
            selfTimerBinding.onSelfTimerCountdown(countdown);
        } else {
            selfTimerBinding.onSelfTimerStop();
            selfTimerBinding.onSelfTimerReady();
        }
    }

    public void cancelSelfTimerIfActive() {
        if (countdown <= 0) {
            return;
        }
        countdown = 0;
        if (selfTimerBinding != null) {
            selfTimerBinding.onSelfTimerStop();
        }
    }

    // ----- tags

    public List<TagInfo> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagInfo> tags) {
        tagList = tags != null ? tags : Collections.<TagInfo>emptyList();
        activeTagIndex = tagList.isEmpty() ? -1 : 0;
        notifyPropertyChanged(PROPERTY_TAG_LIST);
        notifyPropertyChanged(PROPERTY_ACTIVE_TAG);
    }

    public int getActiveTagIndex() {
        return activeTagIndex;
    }

    public void setActiveTagIndex(int index) {
        if (activeTagIndex == index) {
            return;
        }
        activeTagIndex = index;
        notifyPropertyChanged(PROPERTY_ACTIVE_TAG);
    }

    public TagInfo getActiveTag() {
        return activeTagIndex >= 0 && activeTagIndex < tagList.size() ? tagList.get(activeTagIndex) : null;
    }

    /** The flow records for a tag and none is chosen. */
    public boolean isMissingTag() {
        return params != null && params.isMaterialRecordTag() && getActiveTag() == null;
    }

    public boolean isFilterEntryOff() {
        return params != null && !params.hasRecordFilterEntry();
    }

    // ----- effects

    public void setFilter(FilterRes1 filter) {
        ProjectCompat.setRecorderFilter(project, filter);
        notifyContent(1);
    }

    public BeautyData getCurrentBeauty() {
        return faceTemplateManager.getCurrentBeauty();
    }

    public void setFaceBeautifierEnable(boolean enable) {
        ProjectCompat.setSkinBeautifierEnable(project, enable);
        notifyContent(2);
    }

    public void setFaceBeautifier(BeautyData data) {
        ProjectCompat.setBeautyData(project, data);
        notifyContent(2);
    }

    public void setFaceShaperEnable(boolean enable) {
        ProjectCompat.setFaceShaperEnable(project, enable);
        notifyContent(4);
    }

    public void setFaceShaper(ShapeData data) {
        ProjectCompat.setShapeData(project, data);
        notifyContent(4);
    }

    /**
     * Uses the sticker unpacked in {@code dir}; null takes the sticker off.
     */
    public void setStickerRes(File dir, String tid, String name) {
        if (dir == null) {
            ProjectCompat.clearSticker(audioCapture, project);
        } else {
            ProjectCompat.setRecorderSticker(audioCapture, project, dir, tid, name);
        }
        notifyContent(8);
        notifyPropertyChanged(PROPERTY_STICKER);
    }

    /** The topic's sticker becomes the current one. */
    public void setTopicSticker(PasterItemBean item) {
        stickerNavigation.setCurrentMetadata(item);
    }

    // ----- music

    public void setMusicMutePreview(boolean mute) {
        musicMutePreview = mute;
        if (musicModule != null) {
            musicModule.setMutePreview(mute);
        }
    }

    /** The audio capture is configured: recordings take its sample rate and channel count. */
    public void onAudioConfigured(MediaSource source, MediaFormat format) {
        this.audioFormat = format;
    }

    /** A copy of the music the page started with, or null. */
    public AudioTrack newAudioTrack() {
        return initialAudioTrack != null ? (AudioTrack) initialAudioTrack.cloneNode(true) : null;
    }

    /**
     * Downloads the project's music when it is still a remote file, then plays from the local
     * copy.
     *
     * @return the download, or null when there is nothing to download
     */
    public Single<File> loadMusic() {
        AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
        if (audioTrack == null || catalog == null) {
            return null;
        }
        final String path = audioTrack.getPath();
        if (path == null || !(path.startsWith("http://") || path.startsWith("https://"))) {
            return null;
        }
        return catalog.addMusic(audioTrack.getName(), path)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(file -> {
                    audioTrack.setPath(file.getAbsolutePath());
                    notifyContent(16);
                })
                .cache();
    }

    /**
     * Puts the music at url (a remote file is downloaded first) in the project, playing from
     * startTimeMillis into the music, and tells the page the music changed.
     */
    public void loadMusic(String url, long startTimeMillis, String musicId) {
        if (url == null) {
            return;
        }
        AudioTrack track = ProjectCompat.createAudioTrack(project);
        ProjectCompat.setAudioType(track, ProjectCompat.SIMPLE_MUSIC);
        ProjectCompat.setPath(track, url);
        ProjectCompat.setTrackTid(track, musicId);
        ProjectCompat.setScrollMillis(track, startTimeMillis);
        track.setName(musicId);
        ProjectCompat.setAudioTrack(audioCapture, project, track);
        notifyContent(16);
        Single<File> download = loadMusic();
        if (download != null) {
            download.subscribe((file, error) -> {
                if (error != null) {
                    android.util.Log.e("RecorderModel", "music download failed: " + url, error);
                }
            });
        }
    }

    /**
     * A record template's settings: the aspect ratios it allows and the one it starts in.
     */
    public void setOptions(com.taobao.taopai.business.template.mlt.MLTDocumentElement.RecordAttr attr) {
        if (attr == null || attr.ratio == null) {
            return;
        }
        if (attr.ratio.switchScope != null && !attr.ratio.switchScope.isEmpty()) {
            setRatioSupported(attr.ratio.switchScope);
        }
        if (attr.ratio.defaultValue > 0) {
            setVideoAspectRatioMode(attr.ratio.defaultValue);
        }
    }
}
