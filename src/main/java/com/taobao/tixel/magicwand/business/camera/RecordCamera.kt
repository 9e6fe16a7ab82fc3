/*
 * Drives a camera preview and video recording session with live filter, skin-beauty, face-shape
 * and colour-adjust effects. Camera frames go to the compositor's surface-texture input; the
 * compositor draws to the given SurfaceView and also feeds the recorder, which takes audio from a
 * separate capture device. The host page must call onPageStart, onPageResume, onPagePause and
 * onDestroy in lifecycle order. Materials and environment variables are kept in maps so that they
 * can be removed on pause and applied again on resume. Recorder events are reported through
 * OnVideoRecordCallback and camera events through OnCameraLifecycleCallback.
 */
package com.taobao.tixel.magicwand.business.camera

import android.app.Activity
import android.media.AudioFormat
import android.media.MediaFormat
import android.os.Handler
import android.view.SurfaceView
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.beautysdk.BeautyData
import com.taobao.taopai.beautysdk.ShapeData
import com.taobao.taopai.business.beautysticker.json.FilterRes1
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
import com.taobao.tixel.api.android.camera.CameraClient
import com.taobao.tixel.api.android.media.IAudioCapture
import com.taobao.tixel.api.media.CompositionRecorder
import com.taobao.tixel.api.media.MediaRecorder2
import com.taobao.tixel.api.media.OnEventCallback
import com.taobao.tixel.api.media.RecorderCreateInfo
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.edit.adjust.AdjustHelper
import com.taobao.tixel.magicwand.business.shoot.common.ShootData
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.util.thread.ThreadManager
import java.io.File

/**
 * Acts as the camera client's callback and maps its events to the CAMERA_STATE_* constants for the
 * optional lifecycle listener.
 */
class RecordCamera(activity: Activity, surfaceView: SurfaceView,  var callback: OnVideoRecordCallback?) : CameraClient.Callback {

    private val mCameraClient: CameraClient
    private val mSessionClient: SessionClient
    private val mSessionBootstrap: SessionBootstrap
    private val mCompositor: Compositor
    private val mMediaRecorder: CompositionRecorder
    private val mAudioCaptureDevice: IAudioCapture

    /**
     * Rebuilt on each startRecord; the completion callback reports whatever value it holds at that
     * time.
     */
    private var mOutVideoPath: String? = null
    private var mOnCameraLifecycleCallback: OnCameraLifecycleCallback? = null
    private var mBeautyData: BeautyData
    private var mShapeData: ShapeData
    /**
     * Maps material path to whether it is currently applied to the compositor; onPagePause sets
     * every flag to false and addMaterial skips only paths flagged true.
     */
    private val mMaterialMap: MutableMap<String, Boolean>
    /**
     * Keeps the last value set for each key so that onPageResume can apply them again.
     */
    private val mEnvVarMap: MutableMap<String, String>
    /**
     * Starts at -1; while it is not positive, startRecord leaves the recorder's bit rate unset.
     */
    private var mBitRate: Int = 0

    /**
     * Both methods are called from recorder callbacks registered in init; onRecordEnd receives the
     * path chosen by the latest startRecord.
     */
    interface OnVideoRecordCallback {
        fun onRecordStart()

        fun onRecordEnd(videoPath: String?)
    }

    init {
        mSessionBootstrap = Sessions.bootstrap(activity, null)
        mSessionClient = mSessionBootstrap.createSessionClient()
        mSessionClient.setBizInfo(mutableMapOf("biz_scene" to "qinpai", "biz_line" to "qinpai"))

        // The camera client reports its events to this instance, so onOpen, onConfigure and the
        // other callbacks below are driven by it.
        mCameraClient = Sessions.newCameraClient(MagicWandApplication.getContext(), this)
        mMediaRecorder = mSessionBootstrap.createRecorder(mSessionClient)
        mCompositor = mSessionBootstrap.createCameraCompositor(mSessionClient, "", true)
        mAudioCaptureDevice = mSessionBootstrap.createAudioCaptureDevice(mSessionClient, Handler())
        mBeautyData = BeautyData()
        mShapeData = ShapeData()
        mMaterialMap = mutableMapOf<String, Boolean>()
        mEnvVarMap = mutableMapOf<String, String>()
        mBitRate = -1

        // The recorder, compositor and audio device are created from the session before initialize
        // runs; the submission is set only after initialize.
        mSessionClient.initialize()
        mSessionClient.setSubMission(SubMission.RECORE)

        mCameraClient.setPermissionGranted(true)
        val videoStrategy: RatioVideoStrategy = RatioVideoStrategy()
        videoStrategy.aspectRatio = CameraConfig.RATIO_TYPE
        mCameraClient.setVideoStrategy(videoStrategy)
        mCameraClient.setRecordingHint(true)
        // Starts with facing 1, which isFacingBack reports as the back camera.
        mCameraClient.facing = 1

        // Camera frames go into the compositor's surface-texture input; the !! throws if the
        // compositor has no SurfaceTextureExtension.
        mCameraClient.addOutputTarget(
            mCompositor.getExtension(SurfaceTextureExtension::class.java)!!.surfaceHolder)

        // The recorder pulls video from the compositor's output rather than from the camera, so
        // recorded frames include the effects.
        mMediaRecorder.setAudioSource(mAudioCaptureDevice)
        mMediaRecorder.setVideoSource(mCompositor.getExtension(VideoOutputExtension::class.java))

        // notify when the media recorder enters the recording state
        mMediaRecorder.setOnStateChangedCallback(object: OnEventCallback<MediaRecorder2, Void> {
            override fun onEvent(recorder: MediaRecorder2?, v: Void?) {
                if (1 == recorder!!.state) {
                    callback?.onRecordStart()
                }
            }
        })

        // Fires when the recorder finishes, after stopRecord or for any other reason the recorder
        // completes.
        mMediaRecorder.setOnCompletionCallback(object: MediaRecorder2.OnCompletionCallback {
            override fun onCompletion(recorder: MediaRecorder2?) {
                callback?.onRecordEnd(mOutVideoPath)
            }
        })

        // Preview drawing is skipped silently if the compositor has no SurfaceOutputExtension.
        mCompositor.getExtension(SurfaceOutputExtension::class.java)?.setSurfaceHolder(surfaceView.holder)

        // Runs last, once the session project and compositor exist, because it writes into the
        // project and notifies the composition.
        initFaceBeauty(mCompositor.composition)

    }

    fun onPageStart() {
        mSessionClient.onStart()
        mCameraClient.startPreview()
    }

    /**
     * Audio is configured on each resume before realize, so the capture device is set up again
     * after every unrealize in onPagePause.
     */
    fun onPageResume() {
        mSessionClient.onResume()
        mCompositor.onResume()
        mCameraClient.start()

        onAudioConfigurationChange()
        mAudioCaptureDevice.realize()
        // re-apply materials and environment variables once the pipeline is running again
        ThreadManager.postDelayed(2, Runnable {
            // onPagePause flagged these entries false, so addMaterial does not skip them; it only
            // overwrites existing keys, so the loop does not change the map's structure.
            for (entry in mMaterialMap.entries) {
                val materialPath = entry.key
                addMaterial(materialPath)
            }

            for (entry in mEnvVarMap.entries) {
                val key = entry.key
                val value = entry.value
                setRaceEnvVar(key, value)
            }
        }, 1000)
    }

    /**
     * Materials are removed from the compositor here but kept in the map, so onPageResume can add
     * them again.
     */
    fun onPagePause() {
        mSessionClient.onPause()
        mCompositor.onPause()
        mCameraClient.stop()
        mAudioCaptureDevice.unrealize()

        var legacyCompositorRace: LegacyCompositorRaceImpl
        for (entry in mMaterialMap.entries) {
            val materialPath = entry.key
            mMaterialMap[materialPath] = false
            if (mCompositor is LegacyCompositorRaceImpl) {
                legacyCompositorRace = mCompositor as LegacyCompositorRaceImpl
                legacyCompositorRace.removeMaterial(materialPath)
            }
        }
    }

    fun onDestroy() {
        mSessionClient.close()
        mCompositor.close()
        mAudioCaptureDevice.close()
        mMediaRecorder.close()
    }

    /**
     * Forces the preview size before any listener hears that the camera opened.
     */
    override fun onOpen(cameraClient: CameraClient?) {
        setCameraStreamParams(cameraClient)
        handleCameraStateChange(CAMERA_STATE_OPEN, cameraClient!!)
    }

    override fun onPreviewStart(cameraClient: CameraClient?) {
        handleCameraStateChange(CAMERA_STATE_PREVIEW_START, cameraClient!!)
    }

    override fun onError(cameraClient: CameraClient?, code: Int, e: Exception) {
    }

    override fun onStop(cameraClient: CameraClient?) {
        handleCameraStateChange(CAMERA_STATE_STOP, cameraClient!!)
    }

    /**
     * Sends the camera's preview display size to the compositor as the video frame size.
     */
    override fun onConfigure(cameraClient: CameraClient?) {
        var width: Int = cameraClient?.previewDisplayWidth ?: 1080
        var height: Int = cameraClient?.previewDisplayHeight ?: CameraConfig.PREVIEW_HEIGHT

        handleCameraStateChange(CAMERA_STATE_CONFIGURE, cameraClient!!)
        mCompositor.setVideoFrame(width, height)
    }

    /**
     * A new strategy object is built each call; only the aspect ratio is set on it.
     */
    fun setRatio(ratioType: Int) {
        val videoStrategy: RatioVideoStrategy = RatioVideoStrategy()
        videoStrategy.aspectRatio = ratioType
        mCameraClient.setVideoStrategy(videoStrategy)
    }

    /**
     * Starting is allowed only in recorder state 0; in any other state the call does nothing.
     */
    fun startRecord() {
        if (!isEnableRecordStart()) {
            return
        }

        val info: RecorderCreateInfo = RecorderCreateInfo()

        // 48000 Hz mono matches the format given to the capture device in
        // onAudioConfigurationChange.
        info.audioSampleRate = 48000
        info.audioChannels = 1
        info.videoInputHeight = CameraConfig.PREVIEW_HEIGHT
        // 1080 by CameraConfig.PREVIEW_HEIGHT matches the preview size forced in
        // setCameraStreamParams.
        info.videoInputWidth = 1080
        info.videoWidth = 1080
        info.videoHeight = CameraConfig.PREVIEW_HEIGHT

        // A generated file name under the base cache directory, so each recording goes to a new
        // file.
        mOutVideoPath = (PathConfig.getBaseCacheDirPath()
            + File.separator
            + "taopai"
            + File.separator
            + TPFileUtils.getOutputFileName("temp", ".mp4"))

        info.path = mOutVideoPath

        if (mBitRate > 0) {
            info.bitRate = mBitRate
        }
        mMediaRecorder.start(info)
    }

    /**
     * Stopping is requested only while isRecording is true; in other states the call is ignored.
     */
    fun stopRecord() {
        if (isRecording()) {
            mMediaRecorder.stop()
        }
    }

    /**
     * Treats recorder states 1 and 3 as recording; state 1 is also the state that triggers
     * onRecordStart.
     */
    fun isRecording(): Boolean {
        val state = mMediaRecorder.state
        return state == 1 || state == 3
    }

    fun isEnableRecordStart(): Boolean {
        return mMediaRecorder.state == 0
    }

    fun isAutoFocusActive(): Boolean {
        return mCameraClient.isAutoFocusActive
    }

    fun autoFocus(x: Float, y: Float, size: Float, callback: CameraClient.AutoFocusCallback?) {
        mCameraClient.autoFocus(x, y, size, callback)
    }

    fun setAntibandingMode(mode: Int) {
        mCameraClient.setAntibandingMode(mode)
    }

    fun getAntibandingMode(): Int {
        return mCameraClient.antibandingMode
    }

    val supportAntibandingModes: IntArray
        get() = mCameraClient.supportAntibandingModes

    fun zoom(zoomLevel: Float) {
        mCameraClient.zoom(zoomLevel)
    }

    val zoomLevel: Float
        get() = mCameraClient.zoomLevel

    fun setExposureCompensation(value: Int) {
        mCameraClient.setExposureCompensation(value)
    }

    val `exposureCompensationt`: Int
        get() = mCameraClient.exposureCompensation

    val isFacingBack: Boolean
        get() = mCameraClient.facing == 1

    /**
     * Skips paths already flagged true; when the compositor is not a LegacyCompositorRaceImpl,
     * nothing is applied or recorded.
     */
    fun addMaterial(path: String) {
        if (mMaterialMap.containsKey(path) && mMaterialMap.get(path)!!) {
            return
        }

        if (mCompositor is LegacyCompositorRaceImpl) {
            val legacyCompositorRaceImpl = mCompositor as LegacyCompositorRaceImpl
            legacyCompositorRaceImpl.addMaterial(path)
            mMaterialMap.put(path, true)
        }
    }

    /**
     * The path leaves the map even when the compositor type cannot remove it, so it is not added
     * back on resume.
     */
    fun removeMaterial(path: String) {
        mMaterialMap.remove(path)
        if (mCompositor is LegacyCompositorRaceImpl) {
            val legacyCompositorRaceImpl = mCompositor as LegacyCompositorRaceImpl
            legacyCompositorRaceImpl.removeMaterial(path)
        }
    }

    /**
     * The value is stored only after the compositor accepts it, so onPageResume replays only
     * values that were applied.
     */
    fun setRaceEnvVar(key: String, value: String) {
        if (mCompositor is LegacyCompositorRaceImpl) {
            val legacyCompositorRaceImpl = mCompositor as LegacyCompositorRaceImpl
            legacyCompositorRaceImpl.setEnvVar(key, value)
            mEnvVarMap[key] = value
        }
    }

    /**
     * A null or empty dir clears the filter; any other dir is applied at full intensity 1.0.
     */
    fun setFilter(dir: String?) {
        if (dir.isNullOrEmpty()) {
            ProjectCompat.setFilter(mSessionClient.project,null)
        } else {
            var filterRes: FilterRes1 = FilterRes1()
            filterRes.dirPath = dir
            filterRes.dir = File(dir)
            ProjectCompat.setFilter(mSessionClient.project, filterRes, 1.0f)
        }
        mCompositor.composition.notifyContentChanged(mSessionClient.project, 1)
    }

    /**
     * Does nothing when the project has no filter, so setFilter with a directory must come first.
     */
    fun setFilterIntensity(intensity: Float) {
        var filterRes: FilterRes1? = ProjectCompat.getFilter(mSessionClient.project)
        filterRes?.let {
            ProjectCompat.setFilter(mSessionClient.project, filterRes, intensity)
            mCompositor.composition.notifyContentChanged(mSessionClient.project, 1)
        }
    }

    /**
     * Does nothing when the client or its active stream configuration is null.
     */
    private fun setCameraStreamParams(cameraClient: CameraClient?) {
        var activeStreamConfiguration: StreamConfiguration?
        if (cameraClient != null) {
            activeStreamConfiguration = cameraClient.activeStreamConfiguration
            if (activeStreamConfiguration != null) {
                activeStreamConfiguration.setPreviewSize(intArrayOf(1080, CameraConfig.PREVIEW_HEIGHT))
            }
        }
    }

    private fun onAudioConfigurationChange() {
        var audioSampleRate: Int = 48000
        val mediaFormat: MediaFormat =
            MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_RAW,
                audioSampleRate,
                1
            )

        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK,
            AudioFormat.CHANNEL_IN_MONO)
        mediaFormat.setInteger(MediaFormat.KEY_PCM_ENCODING,
            AudioFormat.ENCODING_PCM_16BIT)
        // 16-bit mono PCM at 48000 Hz, the same rate and channel count that startRecord gives the
        // recorder.
        mAudioCaptureDevice.configure(0, mediaFormat)
    }

    /**
     * Sets all 22 shape parameters to 0 and turns on both skin beautifier and face shaper; skin
     * data notifies with 2 and shape data with 4, matching setBeautyOrShapeParam.
     */
    fun initFaceBeauty(compositor: Composition0) {
        val value = FloatArray(22)
        for (i in value.indices) {
            value[i] = 0f
        }
        mShapeData.setParameterSet(value)

        val project = mSessionClient.project
        ProjectCompat.setBeautyData(project, mBeautyData)   // 美肤
        ProjectCompat.setSkinBeautifierEnable(project, true)
        compositor.notifyContentChanged(project, 2)

        ProjectCompat.setShapeData(project, mShapeData)     //美型
        ProjectCompat.setFaceShaperEnable(project, true)
        compositor.notifyContentChanged(project, 4)
    }

    /**
     * Action 3 changes skin beauty and actions 1, 2 and 4 change shape parameters 2, 1 and 8; any
     * other action is ignored.
     */
    fun setBeautyOrShapeParam(action: Int, value: Float) {
        when (action) {
            // The value is scaled by 100 before storing, so 0.4 becomes 40.
            3 -> {
                //美肤
                mBeautyData.skinBeauty = value * 100
                ProjectCompat.setBeautyData(mSessionClient.project,
                    mBeautyData)
                mCompositor.composition.notifyContentChanged(mSessionClient.project, 2)
            }
            1 -> {
                mShapeData.parameterSet[2] = value
                ProjectCompat.setShapeData(mSessionClient.project,
                    mShapeData)
                mCompositor.composition.notifyContentChanged(mSessionClient.project, 4)
            }
            2 -> {
                mShapeData.parameterSet[1] = value
                ProjectCompat.setShapeData(mSessionClient.project,
                    mShapeData)
                mCompositor.composition.notifyContentChanged(mSessionClient.project, 4)
            }
            4 -> {
                mShapeData.parameterSet[8] = value
                ProjectCompat.setShapeData(mSessionClient.project,
                    mShapeData)
                mCompositor.composition.notifyContentChanged(mSessionClient.project, 4)
            }
        }
    }

    /**
     * Reads from the compositor, using the same action-to-index mapping as setBeautyOrShapeParam;
     * it returns -1 for an unknown action or when the compositor is not a
     * LegacyCompositorRaceImpl.
     */
    fun getBeautyOrShapeParam(action: Int): Float {
        var value = -1f
        if (mCompositor is LegacyCompositorRaceImpl) {
            when (action) {
                1 -> value = (mCompositor as LegacyCompositorRaceImpl).getFaceShape(2)
                2 -> value = (mCompositor as LegacyCompositorRaceImpl).getFaceShape(1)
                3 -> value = (mCompositor as LegacyCompositorRaceImpl).getBeautyParam(1)
                4 -> value = (mCompositor as LegacyCompositorRaceImpl).getFaceShape(8)
                else -> {
                }
            }
        }
        return value
    }

    /**
     * Action 102 sets zoom, 101 sets white balance and 103 sets exposure; a null shootData or any
     * other action does nothing.
     */
    fun setAdjustParam(action: Int, shootData: ShootData?) {
        if (shootData == null) {
            return
        }
        when (action) {
            // Progress 0 gives zoom 1.0 and progress 50 gives 1.0 + 4.5 = 5.5.
            102 -> zoom(1.0f + 0.09f * shootData.progress)
            101 -> {
                // Auto mode sends 50, which setWhiteBlanceValue turns into intensity 0; manual
                // mode first adds the adjust material so the env var has something to act on.
                if (shootData.isAuto) {
                    setWhiteBlanceValue(50)
                } else {
                    val materialPath: String = AdjustHelper.getAdjustDir()
                    addMaterial(materialPath)
                    setWhiteBlanceValue(shootData.progress)
                }
            }
            103 -> {
                // In auto mode the value 50 is passed to setExposureCompensation unchanged.
                var seek = 50
                if (!shootData.isAuto) {
                    seek = shootData.progress
                }
                setExposureCompensation(seek)
            }
        }
    }

    /**
     * For example, progress 75 gives 150 / 100 - 1 = 0.5; the value is sent as JSON under the
     * ColorParamAdjust env var, so it is also replayed on resume.
     */
    private fun setWhiteBlanceValue(progress: Int) {
        // maps progress 0..100 to an intensity of -1..1
        val intensity = (progress * 2.0f) / 100 - 1.0f
        val jsonObject: JSONObject = JSONObject()
        jsonObject.put("temperatureIntensity", intensity)
        setRaceEnvVar("ColorParamAdjust", jsonObject.toJSONString())
    }

    fun setBitRate(bitRate: Int) {
        mBitRate = bitRate
    }

    /**
     * Any facing other than 0 switches to 0, and 0 switches to 1.
     */
    fun toggleFacing() {
        mCameraClient.facing = if (mCameraClient.facing != 0)
            0
        else
            1
    }

    /**
     * Events are dropped while no lifecycle callback is set.
     */
    private fun handleCameraStateChange(state: Int, cameraClient: CameraClient) {
        if (null != mOnCameraLifecycleCallback) {
            mOnCameraLifecycleCallback!!.onCameraStateChange(state, cameraClient)
        }
    }

    fun setCameraLifecycleCallback(callback: OnCameraLifecycleCallback) {
        mOnCameraLifecycleCallback = callback
    }

    /**
     * State codes passed to OnCameraLifecycleCallback for the open, configure, preview-start and
     * stop camera events.
     */
    companion object {
        const val CAMERA_STATE_OPEN = 100
        const val CAMERA_STATE_CONFIGURE = 200
        const val CAMERA_STATE_PREVIEW_START = 300
        const val CAMERA_STATE_STOP = 400
    }

    interface OnCameraLifecycleCallback {
        fun onCameraStateChange(state: Int, cameraClient: CameraClient?)
    }
}
