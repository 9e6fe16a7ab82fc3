/*
 * Wires a camera client, a compositor, an audio capture device and a recorder, all built from one
 * session bootstrap, into one recording pipeline. Camera frames go to the compositor's surface
 * texture, and the compositor draws to the SurfaceView and feeds the recorder's video input. Audio
 * capture feeds the recorder's audio input. The page lifecycle methods start and stop these parts
 * together; on pause every added material is removed and flagged false, and a task posted on
 * resume adds them again and reapplies the stored environment variables. Beauty, shape, filter and
 * colour changes are written to the session project and pushed with notifyContentChanged.
 */
package com.taobao.tixel.magicwand.business.camera

import android.app.Activity
import android.hardware.Camera.CameraInfo
import android.media.AudioFormat
import android.media.MediaFormat
import android.os.Handler
import android.text.TextUtils
import android.view.SurfaceView
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.beautysdk.BeautyData
import com.taobao.taopai.beautysdk.ShapeData
import com.taobao.taopai.business.beautysticker.json.FilterRes1
import com.taobao.taopai.business.project.Project
import com.taobao.taopai.business.project.ProjectCompat
import com.taobao.taopai.business.session.Composition0
import com.taobao.taopai.business.session.SessionBootstrap
import com.taobao.taopai.business.session.SessionClient
import com.taobao.taopai.business.session.Sessions
import com.taobao.taopai.business.session.SubMission
import com.taobao.taopai.stage.Compositor
import com.taobao.taopai.stage.LegacyCompositorRaceImpl
import com.taobao.taopai.stage.SurfaceOutputExtension
import com.taobao.taopai.stage.SurfaceTextureExtension
import com.taobao.taopai.stage.VideoOutputExtension
import com.taobao.taopai.utils.TPFileUtils
import com.taobao.tixel.android.camera.StreamConfiguration
import com.taobao.tixel.api.capture.RaceMediaSource
import com.taobao.tixel.api.media.camera.CameraController as CameraClient
import com.taobao.tixel.api.export.ExportSession
import com.taobao.tixel.api.export.RecordingSettings
import com.taobao.tixel.api.export.Recorder
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.edit.adjust.AdjustHelper
import com.taobao.tixel.magicwand.business.shoot.common.ShootData
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.thread.ThreadUtils
import java.io.File

class CameraController(activity: Activity, surfaceView: SurfaceView, listener: RecordListener?) : CameraClient.StateListener {
    interface RecordListener {
        fun onRecordStart()
        fun onRecordSaved(path: String?)
    }

    var listener: RecordListener? = listener
        private set

    private var callback: Callback? = null
    private val mSessionBootstrap: SessionBootstrap
    private val mSessionClient: SessionClient
    private val mCameraClient: CameraClient
    private val mCompositor: Compositor
    private val audioCapture: RaceMediaSource
    private val recorder: Recorder
    private var beautyData: BeautyData = BeautyData()
    private var shapeData: ShapeData = ShapeData()
    /**
     * Maps each material path to whether it is currently applied in the compositor, in insertion
     * order; onPagePause sets the flags to false and PreviewRefreshTask reads them to add the
     * materials again.
     */
    internal val materialStates: MutableMap<String, Boolean> = LinkedHashMap()
    private var recordPath: String? = null
    /**
     * Holds each environment variable the compositor accepted, so PreviewRefreshTask can set them
     * again after resume; a later value for the same key replaces the earlier one.
     */
    internal val envVars: MutableMap<String, String> = LinkedHashMap()
    /**
     * -1 means unset; startRecord copies it to recordMode only when it is positive.
     */
    private var dvsMode: Int = -1

    /**
     * Bit rate of the recorded video in bits per second; 0 leaves the recorder's own.
     */
    var bitRate: Int = 0

    /**
     * The Callback is optional; events that arrive with none set are dropped.
     */
    private fun dispatchCallback(event: Int, camera: CameraClient) {
        if (null != callback) {
            callback!!.onModeChanged(event, camera)
        }
    }

    private fun applyPreviewSize(camera: CameraClient?) {
        val scc: StreamConfiguration? = camera?.activeStreamConfiguration
        // Requests 1080 wide by CameraConfig.PREVIEW_HEIGHT, the same size startRecord gives the
        // recorder; nothing happens if the camera or its active stream configuration is null.
        scc?.setPreviewSize(intArrayOf(1080, CameraConfig.PREVIEW_HEIGHT))
    }

    private fun applyTemperature(progress: Int) {
        // Maps progress 0..100 linearly onto -1..1: 0 gives -1, 50 gives 0 and 100 gives 1. The
        // value goes out through setEnvVar2, so it is also kept in envVars.
        val value = progress * 2f / 100 - 1f
        val whiteJSO = JSONObject()
        whiteJSO.put("temperatureIntensity", value)
        val jsonContent = whiteJSO.toJSONString()
        setEnvVar2("ColorParamAdjust", jsonContent)
    }

    fun onPagePause() {
        mSessionClient.onPause()
        mCompositor.onPause()
        mCameraClient.stop()
        audioCapture.unrealize()
        //remove effect when pause
        for ((key) in materialStates) {
            materialStates[key] = false
            // removeMaterial exists only on LegacyCompositorRaceImpl; with another compositor the
            // flags are still cleared.
            if (mCompositor is LegacyCompositorRaceImpl) {
                mCompositor.removeMaterial(key)
            }
        }
    }

    fun onPageResume() {
        mSessionClient.onResume()
        mCompositor.onResume()
        mCameraClient.start()
        // Audio is configured before realize on each resume as 48 kHz mono 16-bit PCM, matching
        // the sample rate and channel count that startRecord sets.
        onAudioConfigurationChange()
        audioCapture.realize()
        ThreadUtils.postDelayed(2, PreviewRefreshTask(this), 1000L)
    }

    fun onPageStart() {
        mSessionClient.onStart()
        mCameraClient.startPreview()
    }

    fun onDestroy() {
        mSessionClient.close()
        mCompositor.close()
        audioCapture.close()
        recorder.close()
    }

    private fun onAudioConfigurationChange() {
        val format: MediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 48000, 1)
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO)
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
        audioCapture.configure(0, format)
    }

    /**
     * Type 101 drives the temperature variable, 102 zoom and 103 exposure; other types and null
     * data are ignored. In auto mode, 101 resets the intensity to 0 through progress 50 without
     * adding the effect; in manual mode it adds the effect directory (only once, because of
     * addMaterial's check) before setting the intensity.
     */
    fun applyAdjustment(type: Int, data: ShootData?) {
        if (null == data) {
            return
        }
        when (type) {
            101 -> if (data.isAuto) {
                applyTemperature(50)
            } else {
                val path = AdjustHelper.getEffectDir()
                addMaterial(path)
                applyTemperature(data.progress)
            }

            // The factor grows by 0.09 per progress step: progress 0 gives 1.0, 10 gives 1.9 and
            // 100 gives 10.0.
            102 -> zoom(1 + data.progress * 0.090f)
            // Auto mode passes the fixed index 50 straight to the camera; manual mode passes
            // progress unchanged.
            103 -> setExposureCompensation(if (data.isAuto) 50 else data.progress)
        }
    }

    /**
     * Zeroes all 22 shape parameters, then writes the current beautyData and the zeroed shapeData
     * into the project with both effects enabled. Code 2 follows the beauty update and code 4 the
     * shape update, the same codes setBeautyValue uses.
     */
    fun applyBeautyAndShape(compositor: Composition0) {
        val shopParams = FloatArray(22)
        for (i in 0..21) {
            shopParams[i] = 0f
        }
        shapeData.setParameterSet(shopParams)
        val project: Project = mSessionClient.project
        ProjectCompat.setBeautyData(project, beautyData)
        ProjectCompat.setSkinBeautifierEnable(project, true)
        compositor.notifyContentChanged(project, 2)
        ProjectCompat.setShapeData(project, shapeData)
        ProjectCompat.setFaceShaperEnable(project, true)
        compositor.notifyContentChanged(project, 4)
    }

    fun setCallback2(callback: Callback) {
        this.callback = callback
    }

    /**
     * Only state 0 counts as idle; startRecord refuses to start in any other state.
     */
    fun getIsIdle(): Boolean {
        return (recorder.state == 0)
    }

    fun getExposureCompensation2(): Int {
        return mCameraClient.exposureCompensation
    }

    /**
     * Any facing other than back, front included, switches to back.
     */
    fun toggleFacing() {
        mCameraClient.setFacing(if (mCameraClient.facing == CameraInfo.CAMERA_FACING_BACK) CameraInfo.CAMERA_FACING_FRONT else CameraInfo.CAMERA_FACING_BACK)
    }

    val isFrontFacing: Boolean
        get() = mCameraClient.facing == CameraInfo.CAMERA_FACING_FRONT

    /**
     * A path already flagged true is skipped, so repeated calls add it once; a path flagged false
     * after a pause is added again. With a compositor other than LegacyCompositorRaceImpl, nothing
     * is added or recorded.
     */
    fun addMaterial(path: String) {
        if (materialStates.containsKey(path) && materialStates.get(path)!!) {
            return
        }
        if (mCompositor is LegacyCompositorRaceImpl) {
            mCompositor.addMaterial(path)
            materialStates.put(path, true)
        }
    }

    fun autoFocus(x: Float, y: Float, focusArea: Float, listener: CameraClient.AutoFocusListener) {
        mCameraClient.autoFocus(x, y, focusArea, listener)
    }

    fun setFilterIntensity(intensity: Float) {
        // Changes the intensity only of a filter already set, for example by setFilterDir; with no
        // filter, nothing happens.
        val filter: FilterRes1? = ProjectCompat.getFilter(mSessionClient.project)
        if (filter != null) {
            ProjectCompat.setFilter(mSessionClient.project, filter, intensity)
            mCompositor.composition.notifyContentChanged(mSessionClient.project, 1)
        }
    }

    /**
     * The value is stored only when the compositor took it, so envVars holds only applied keys.
     */
    fun setEnvVar2(key: String, value: String) {
        if (mCompositor is LegacyCompositorRaceImpl) {
            mCompositor.setEnvVar(key, value)
            envVars.put(key, value)
        }
    }

    /**
     * Types 1, 2 and 4 write shape parameter indexes 2, 1 and 8, then push shapeData with code 4.
     * Type 3 scales the value by 100 into skinBeauty (0.5 becomes 50) and pushes it with code 2.
     * Unknown types change nothing.
     */
    fun setBeautyValue(type: Int, value: Float) {
        when (type) {
            1 -> shapeData.getParameterSet()[2] = value
            2 -> shapeData.getParameterSet()[1] = value
            4 -> shapeData.getParameterSet()[8] = value
            3 -> {
                beautyData.skinBeauty = value * 100f
                ProjectCompat.setBeautyData(mSessionClient.project, beautyData)
                mCompositor.composition.notifyContentChanged(mSessionClient.project, 2)
                return
            }

            else -> return
        }
        ProjectCompat.setShapeData(mSessionClient.project, shapeData)
        mCompositor.composition.notifyContentChanged(mSessionClient.project, 4)
    }

    var antibandingMode: Int
        get() = mCameraClient.antibandingMode
        set(mode) {
            mCameraClient.antibandingMode = mode
        }

    fun getSupportAntibandingModes(): IntArray {
        return mCameraClient.supportAntibandingModes
    }

    fun getZoomLevel(): Float {
        return mCameraClient.zoomLevel
    }

    fun isAutoFocusActive(): Boolean {
        return mCameraClient.isAutoFocusActive
    }

    /**
     * States 1 and 3 count as recording; stopRecord acts only in these states.
     */
    fun isRecording(): Boolean {
        val state: Int = recorder.state
        return state == 1 || state == 3
    }

    /**
     * Reads live values from the compositor rather than beautyData or shapeData, using the same
     * indexes that setBeautyValue writes; returns -1 for an unknown type or a compositor other
     * than LegacyCompositorRaceImpl.
     */
    fun getBeautyValue(type: Int): Float {
        var value: Float = -1f
        if (mCompositor is LegacyCompositorRaceImpl) {
            if (type == 1) {
                value = mCompositor.getFaceShape(2)
            } else if (type == 2) {
                value = mCompositor.getFaceShape(1)
            } else if (type == 3) {
                value = mCompositor.getBeautyParam(1)
            } else if (type == 4) {
                value = mCompositor.getFaceShape(8)
            }
        }
        return value
    }

    fun setDvsMode(dvs: Int) {
        dvsMode = dvs
    }

    fun setExposureCompensation(index: Int) {
        mCameraClient.exposureCompensation = index
    }

    /**
     * Builds and installs a fresh RatioVideoStrategy set to CameraConfig.RATIO_TYPE, as init does.
     */
    fun setRatio(ratio: Int) {
        val sps = RatioVideoStrategy()
        sps.setAspectRatio(CameraConfig.RATIO_TYPE)
        mCameraClient.setVideoStrategy(sps)
    }

    /**
     * Ignored unless idle. Input and output frames are both 1080 by PREVIEW_HEIGHT, matching
     * applyPreviewSize, and the audio settings match onAudioConfigurationChange.
     */
    fun startRecord() {
        if (!getIsIdle()) {
            return
        }
        val config = RecordingSettings()
        config.audioSampleRate = 48000
        config.audioChannelCount = 1
        config.videoInputHeight = CameraConfig.PREVIEW_HEIGHT
        config.videoInputWidth = 1080
        config.videoWidth = 1080
        config.videoHeight = CameraConfig.PREVIEW_HEIGHT
        // Each recording gets a new path under the cache root's taopai folder; it is kept in
        // recordPath so the completion callback can report it.
        recordPath = StoragePaths.getCacheRoot().toString() + File.separator + "taopai" + File.separator + TPFileUtils.getOutputFileName("temp", ".mp4")
        config.path = recordPath
        if (dvsMode > 0) config.recordMode = dvsMode
        // Leaves the recorder's bit rate alone unless a positive value was set.
        if (bitRate > 0) config.videoBitRate = bitRate
        recorder.start(config)
        // RecordStateListener can also call onRecordStart when the recorder reports state 1.
        if (listener != null) {
            listener!!.onRecordStart()
        }
    }

    fun stopRecord() {
        if (isRecording()) {
            recorder.stop()
        }
    }

    /**
     * A null or empty path clears the filter; otherwise the directory becomes the filter at full
     * intensity, 1.0. Code 1 is sent in both cases, as in setFilterIntensity.
     */
    fun setFilterDir(path: String?) {
        if (TextUtils.isEmpty(path)) {
            ProjectCompat.setFilter(mSessionClient.project, null)
        } else {
            val filter = FilterRes1()
            filter.dirPath = path
            filter.dir = File(path)
            ProjectCompat.setFilter(mSessionClient.project, filter, 1.0f)
        }
        mCompositor.composition.notifyContentChanged(mSessionClient.project, 1)
    }

    fun zoom(factor: Float) {
        mCameraClient.zoom(factor)
    }

    /**
     * The compositor's video frame is set to the preview display size after the callback has seen
     * the configure event.
     */
    override fun onConfigure(camera: CameraClient?) {
        val previewWidth: Int = if (camera != null) camera.getPreviewDisplayWidth() else 1080
        val previewHeight: Int = if (camera != null) camera.getPreviewDisplayHeight() else CameraConfig.PREVIEW_HEIGHT
        dispatchCallback(Callback.MESSAGE_CONFIGURE, camera!!)
        mCompositor.setVideoFrame(previewWidth, previewHeight)
    }

    override fun onError(camera: CameraClient?, error: Int, e: Exception) {
        // do nothing
    }

    /**
     * The preview size is requested before the Callback receives MESSAGE_OPEN.
     */
    override fun onOpen(camera: CameraClient?) {
        applyPreviewSize(camera)
        dispatchCallback(Callback.MESSAGE_OPEN, camera!!)
    }

    override fun onPreviewStart(camera: CameraClient?) {
        dispatchCallback(Callback.MESSAGE_PREVIEW_START, camera!!)
    }

    override fun onStop(camera: CameraClient?) {
        dispatchCallback(Callback.MESSAGE_STOP, camera!!)
    }

    init {
        // create session
        mSessionBootstrap = Sessions.bootstrap(activity, null)
        mSessionClient = mSessionBootstrap.createSessionClient()
        val combo: MutableMap<String, String> = LinkedHashMap()
        combo["biz_scene"] = "qinpai"
        combo["biz_line"] = "qinpai"

        mSessionClient.setBizInfo(combo)
        // create a camera-controller instance
        mCameraClient = Sessions.newCameraClient(MagicWandApplication.getContext(), this)

        // create recorder
        recorder = mSessionBootstrap.createRecorder(mSessionClient)
        mCompositor = mSessionBootstrap.createCameraCompositor(mSessionClient, "", true)

        // create audio capture session
        audioCapture = mSessionBootstrap.createAudioCaptureDevice(mSessionClient, Handler())
        // Initialization runs after the recorder, compositor and audio capture have been created
        // from this session client.
        mSessionClient.initialize()

        // configure submission
        mSessionClient.setSubMission(SubMission.RECORE)

        // configure camera client
        mCameraClient.setPermissionGranted(true)

        val sps = RatioVideoStrategy()
        sps.setAspectRatio(CameraConfig.RATIO_TYPE)
        mCameraClient.setVideoStrategy(sps)
        mCameraClient.setRecordingHint(true)
        // Preview opens on the front camera with the ratio strategy and the recording hint already
        // set.
        mCameraClient.setFacing(CameraInfo.CAMERA_FACING_FRONT)

        // configure compositor
        val texture: SurfaceTextureExtension = mCompositor.getExtension(SurfaceTextureExtension::class.java)!!
        // Camera frames feed the compositor's surface texture; the !! makes construction fail if
        // the compositor has no SurfaceTextureExtension.
        mCameraClient.addOutputTarget(texture.getSurfaceHolder())

        // configure recorder
        recorder.setAudioSource(audioCapture)
        // The recorder takes video from the compositor's VideoOutputExtension rather than straight
        // from the camera.
        recorder.setVideoSource(mCompositor.getExtension(VideoOutputExtension::class.java))
        recorder.setOnStateChangedCallback(RecordStateListener(this))
        // Reports the path set by the most recent startRecord.
        recorder.setOnCompletionCallback { if (listener != null) listener!!.onRecordSaved(recordPath) }

        // configure video output
        mCompositor.getExtension(SurfaceOutputExtension::class.java)?.setSurfaceHolder(surfaceView.holder)

        // config beauty and filter
        val composition: Composition0 = mCompositor.composition
        // The first preview starts with the shape parameters zeroed and beauty enabled.
        applyBeautyAndShape(composition)
    }

    /**
     * Message codes are 100 for open, 200 for configure, 300 for preview start and 400 for stop;
     * onError dispatches nothing.
     */
    interface Callback {
        fun onModeChanged(message: Int, camera: CameraClient)

        companion object {
            const val MESSAGE_CONFIGURE: Int = 200
            const val MESSAGE_OPEN: Int = 100
            const val MESSAGE_PREVIEW_START: Int = 300
            const val MESSAGE_STOP: Int = 400
        }
    }
}

/**
 * Posted a second after the page resumes: the effects removed on pause (materials and
 * environment variables) are applied again to the restarted preview.
 */
internal class PreviewRefreshTask(private val controller: CameraController) : Runnable {
    override fun run() {
        // Iterates over a snapshot, because addMaterial writes back into materialStates.
        for ((path, applied) in controller.materialStates.entries.toList()) {
            if (!applied) {
                controller.addMaterial(path)
            }
        }
        // Iterates over a snapshot, because setEnvVar2 writes back into envVars.
        for ((key, value) in controller.envVars.entries.toList()) {
            controller.setEnvVar2(key, value)
        }
    }
}
