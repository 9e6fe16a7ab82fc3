/*
 * Drives a camera recording screen: the constructor bootstraps a session, then wires the camera
 * client into a compositor. The camera writes into the compositor's surface-texture extension. The
 * compositor draws to the given SurfaceView through its surface-output extension and feeds the
 * recorder through its video-output extension. Beauty, face-shape, filter, material and env-var
 * edits go through the session project or the compositor, followed by notifyContentChanged with
 * flag 1 after filter changes, 2 after beauty and 4 after shape. The hosting page drives it
 * through onPageStart, onPageResume, onPagePause and onDestroy, and initAudio attaches an audio
 * source to the recorder.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.AudioFormat
import android.media.MediaFormat
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import androidx.core.content.ContextCompat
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
import com.taobao.tixel.api.media.camera.CameraController
import com.taobao.tixel.api.capture.RaceMediaSource
import com.taobao.tixel.api.export.ImageListener
import com.taobao.tixel.api.export.Recorder
import com.taobao.tixel.api.export.RecordParams
import com.taobao.tixel.pibusiness.edit.adjust.ColorAdjustUtil
import com.taobao.tixel.pibusiness.shoothigh.common.ShootData
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.util.PathUtil
import com.taobao.tixel.magicwand.business.camera.RatioVideoStrategy
import java.io.File

/**
 * Also passed to the camera client in init as its StateListener, so onOpen, onConfigure,
 * onPreviewStart, onStop and onError arrive here.
 */
class RecordCameraController(activity: Activity, surfaceView: SurfaceView, var recordListener: RecordListener?) : CameraController.StateListener {

    internal val mSessionBootstrap: SessionBootstrap
    internal val mSessionClient: SessionClient
    val mCameraClient: CameraController
    private val recorder: Recorder
    private val mCompositor: Compositor
    /**
     * Created by initAudio and null until then, so each audio step checks it first.
     */
    private var audioCapture: RaceMediaSource? = null
    private var videoStrategy: RatioVideoStrategy? = null
    internal var filter: FilterRes1? = null
    internal var beautyData: BeautyData
    internal var shapeData: ShapeData
    /**
     * Maps a material path to whether it is currently added to the compositor; onPagePause keeps
     * the entries but flips them to false, so addMaterial adds them again.
     */
    val materialStates: MutableMap<String, Boolean>
    /**
     * Only holds values that were actually passed to a LegacyCompositorRaceImpl compositor.
     */
    val envVars: MutableMap<String, String>
    private var callback: CaptureCallback? = null
    /**
     * Set by takePicture just before capture, as seconds between the preview texture's start and
     * the shot.
     */
    internal var shotTimeSeconds: Float = 0f
    val mContext: Context
    private val pictureCaptureObserver: ImageListener
    private val canTakePicture: Boolean
        get() = true
    var recordPath: String? = null
        private set
    /**
     * -1 means unset; startRecord applies it only when it is greater than 0.
     */
    private var bitrateOverride: Int = -1

    val isIdle: Boolean
        get() = recorder.state == 0

    val exposure: Int
        get() = mCameraClient.exposureCompensation

    val isFrontFacing: Boolean
        get() = mCameraClient.facing == 1

    val antibandingMode: Int
        get() = mCameraClient.antibandingMode

    val supportAntibandingModes: IntArray
        get() = mCameraClient.supportAntibandingModes

    val zoomLevel: Float
        get() = mCameraClient.zoomLevel

    val isAutoFocusActive: Boolean
        get() = mCameraClient.isAutoFocusActive

    /**
     * States 1 and 3 both count as recording, so stopRecord acts in either.
     */
    val isRecording: Boolean
        get() {
            val state = recorder.state
            return state == 1 || state == 3
        }

    interface RecordListener {
        fun onRecordStart()

        fun onParamChanged(type: String, progress: Int?, defaultProgress: Int?)

        fun onParamReset(type: String, progress: Int?, defaultProgress: Int?)
    }

    /**
     * onOpen sends code 100, onConfigure 200, onPreviewStart 300 and onStop 400.
     */
    interface CaptureCallback {
        fun onCameraReady(code: Int, cameraController: CameraController?)
    }

    init {
        // The session client must exist before the recorder and compositor, because both are
        // created from it.
        this.mSessionBootstrap = Sessions.bootstrap(activity, null)
        this.mSessionClient = mSessionBootstrap.createSessionClient()
        val bizMap = mutableMapOf<String , String>()
        bizMap["biz_scene"] = "qianniu"
        bizMap["biz_line"] = "qianniu"

        mSessionClient.setBizInfo(bizMap)
        this.mCameraClient = Sessions.newCameraClient(AppHolder.context, this)
        this.recorder = mSessionBootstrap.createRecorder(mSessionClient)
        this.mCompositor = mSessionBootstrap.createCameraCompositor(mSessionClient, "", true)
        this.materialStates = LinkedHashMap<String, Boolean>()
        this.envVars = LinkedHashMap<String, String>()
        beautyData = BeautyData()
        beautyData.isEnabled = true
        shapeData = ShapeData()
        this.mContext = activity
        this.pictureCaptureObserver = ImageCaptureListener(this)

        mSessionClient.initialize()
        mSessionClient.setSubMission(SubMission.RECORE)
        val selector = RatioVideoStrategy()
        // The initial aspect ratio comes from CameraConfig, and setRatio replaces this strategy
        // later.
        selector.setAspectRatio(CameraConfig.INSTANCE.aspectRatio)
        videoStrategy = selector
        mCameraClient.setPermissionGranted(true)
        mCameraClient.setVideoStrategy(videoStrategy!!)
        mCameraClient.setRecordingHint(true)
        // Starts on facing 1, which isFrontFacing reports as front.
        mCameraClient.facing = 1
        val surfaceTextureExtension = mCompositor.getExtension<SurfaceTextureExtension>(SurfaceTextureExtension::class.java)!!
        // Camera frames go into the compositor's surface texture, and the compositor then renders
        // them to the SurfaceView and to the recorder's video source below.
        mCameraClient.addOutputTarget(surfaceTextureExtension.getSurfaceHolder())
        recorder.setVideoSource(mCompositor.getExtension(VideoOutputExtension::class.java))
        recorder.setOnStateChangedCallback(StateChangeListener(this))
        recorder.setOnCompletionCallback(PreviewReadyListener(this))
        mCameraClient.setPictureCaptureObserver(this.pictureCaptureObserver)
        val surfaceViewExtension = mCompositor.getExtension(SurfaceOutputExtension::class.java)
        if (surfaceViewExtension != null) {
            surfaceViewExtension.setSurfaceHolder(surfaceView.holder)
        }
        // Applied last, once the compositor and the session project both exist.
        applyDefaultEffects(mCompositor.composition)

    }

    /**
     * The file name is the current epoch milliseconds, and the write is posted to ThreadManager as
     * a SaveBitmapTask instead of running on the caller's thread.
     */
    internal fun saveTakenPicture(bitmap: Bitmap) {
        val tempPath = PathUtil.getTakeImagePath(System.currentTimeMillis().toString())
        ThreadManager.postOnce(1, SaveBitmapTask(this, bitmap, tempPath))

    }

    /**
     * With no callback set, lifecycle codes are dropped, not queued, so calling setCallback after
     * onOpen misses code 100.
     */
    private fun notifyCallback(code: Int, cameraController: CameraController?) {
        if (callback != null) {
            callback!!.onCameraReady(code, cameraController)
        }
    }

    /**
     * The preview is set to 1080 by pixelWidth and the picture to the reverse, pixelWidth by 1080.
     * Nothing happens if the controller or its active configuration is null.
     */
    private fun applyPreviewSize(cameraController: CameraController?) {
        if (cameraController != null) {
            val configuration = cameraController.activeStreamConfiguration
            if (configuration != null) {
                configuration.setPreviewSize(intArrayOf(1080, CameraConfig.INSTANCE.pixelWidth))
                configuration.setPictureSize(intArrayOf(CameraConfig.INSTANCE.pixelWidth, 1080))
            }
        }
    }

    private fun onAudioConfigurationChange() {
        // Raw mono audio at 48000 Hz, matching audioSampleRate and audioChannelCount in
        // startRecord, so change both together.
        val format = MediaFormat.createAudioFormat("audio/raw", 48000, 1)
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO)
        if (audioCapture != null) {
            audioCapture!!.configure(0, format)
        }

    }

    /**
     * Maps ratio codes 1, 2, 4 and 8 to fixed float values, and any other code returns 0.
     */
    internal fun ratioFor(ratio: Int): Float {
        when (ratio) {
            1 -> return 0.5625f
            2 -> return 1.0f
            4 -> return 1.7777778f
            8 -> return 0.75f
            else -> return 0f
        }
    }

    // Maps progress 0..100 to a temperature intensity of -1..1
    private fun applyTemperature(progress: Int) {
        val effectJson = JSONObject()
        // Float math, so progress 25 gives 2*25/100-1 = -0.5, and progress 50 gives 0.
        effectJson.put("temperatureIntensity", 2.0f * progress / 100 - 1)
        val json = effectJson.toJSONString()
        setEnvVar("ColorParamAdjust", json)
    }


    /**
     * Position 101 sets temperature, 102 sets zoom and 103 sets exposure; null data and any other
     * position are ignored.
     */
    fun applyAdjustment(position: Int, data: ShootData?) {
        if (data == null) {
            return
        }
        when (position) {
            101 ->
                if (data.isAuto) {
                    applyTemperature(50)
                } else {
                    // Adds the color-adjust material, which does nothing if it is already added,
                    // before setting its ColorParamAdjust value.
                    val materialPath = ColorAdjustUtil.getEffectDir()
                    addMaterial(materialPath)
                    applyTemperature(data.progress)
                }
            // Linear zoom: progress 0 gives 1.0, 10 gives 1.9 and 100 gives 10.0.
            102 -> zoom(1.0f + 0.09f * data.progress)
            // Auto passes 50, the same midpoint used for auto temperature, while manual passes
            // progress straight to exposureCompensation.
            103 -> setExposureCompensation(if (data.isAuto) 50 else data.progress)
        }
    }


    fun applyDefaultEffects(compositor: Composition0) {
        // Sets 22 shape parameters to zero, and adjustBeautyOrShape later overwrites indices 1, 2
        // and 8.
        val params = FloatArray(22)
        for (i in params.indices) {
            params[i] = 0.0f
        }
        shapeData.setParameterSet(params)
        val compositeProject = mSessionClient.project
        ProjectCompat.setBeautyData(compositeProject, beautyData)
        ProjectCompat.setSkinBeautifierEnable(compositeProject, true)
        // Flag 2 follows beauty changes and flag 4 follows shape changes, the same flags
        // adjustBeautyOrShape uses.
        compositor.notifyContentChanged(compositeProject, 2)

        ProjectCompat.setShapeData(compositeProject, shapeData)
        ProjectCompat.setFaceShaperEnable(compositeProject, true)
        compositor.notifyContentChanged(compositeProject, 4)
    }


    fun setCallback(callback: CaptureCallback) {
        this.callback = callback
    }

    fun toggleFacing() {
        // Any facing other than 0 switches to 0.
        val face = if (mCameraClient.facing == 0) 1 else 0
        mCameraClient.facing = face
    }

    fun addMaterial(path: String) {
        // Skips paths already marked true, while a false entry left by onPagePause is added again.
        if (materialStates.containsKey(path)  && materialStates[path]!!) {
            return
        }
        // With any other compositor type, the path is neither added nor recorded.
        if (mCompositor is LegacyCompositorRaceImpl) {
            mCompositor.addMaterial(path)
            materialStates[path] = true
        }
    }

    /**
     * Only rescales an existing filter: with no filter in the project, nothing changes and no
     * notification is sent.
     */
    fun setFilterIntensity(filterItensity: Float) {
        val compositeProject = mSessionClient.project
        val filter = ProjectCompat.getFilter(compositeProject)
        if (filter != null) {
            ProjectCompat.setFilter(mSessionClient.project, filter, filterItensity)
            mCompositor.composition.notifyContentChanged(mSessionClient.project, 1)
        }
    }

    fun setEnvVar(key: String, value: String) {
        if (mCompositor is LegacyCompositorRaceImpl) {
            mCompositor.setEnvVar(key, value)
            envVars[key] = value
        }
    }

    /**
     * Types 1, 2 and 4 write shape parameter indices 2, 1 and 8. Type 3 sets skinBeauty scaled by
     * 100, so 0.4 becomes 40. getFaceParam reads values back using the same type numbers, and
     * unknown types do nothing.
     */
    fun adjustBeautyOrShape(type: Int, value: Float) {

        when (type) {
            1 -> {
                shapeData.parameterSet[2] = value
                ProjectCompat.setShapeData(mSessionClient.project, shapeData)
                mCompositor.composition.notifyContentChanged(mSessionClient.project, 4)

            }
            2 -> {
                shapeData.parameterSet[1] = value
                ProjectCompat.setShapeData(mSessionClient.project, shapeData)
                mCompositor.composition.notifyContentChanged(mSessionClient.project, 4)

            }
            3 -> {
                beautyData.skinBeauty = value * 100
                ProjectCompat.setBeautyData(mSessionClient.project, beautyData, true)
                mCompositor.composition.notifyContentChanged(mSessionClient.project, 2)
            }
            4 -> {
                shapeData.parameterSet[8] = value
                ProjectCompat.setShapeData(mSessionClient.project, shapeData)
                mCompositor.composition.notifyContentChanged(mSessionClient.project, 4)
            }
        }
    }

    /**
     * The audio device is created and attached once, and later calls only refresh its permission
     * flag.
     */
    fun initAudio(context: Context) {
        if (audioCapture == null) {
            audioCapture = mSessionBootstrap.createAudioCaptureDevice(mSessionClient, Handler())
            recorder.setAudioSource(audioCapture)
            // The format is configured before realize, the same order onPageResume uses.
            onAudioConfigurationChange()
            if (audioCapture != null) {
                audioCapture!!.realize()
            }
        }
        updateAudioPermission(context)
    }

    /**
     * Audio permission follows the real RECORD_AUDIO grant, while the camera client is always
     * marked granted.
     */
    fun updateAudioPermission(context: Context?) {
        if (context == null) {
            return
        }
        val audioPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
        if (audioCapture != null) {
            audioCapture!!.setPermissionGranted(audioPermission == PackageManager.PERMISSION_GRANTED)
        }
        mCameraClient.setPermissionGranted(true)
    }


    /**
     * Returns -1 when the compositor is not a LegacyCompositorRaceImpl or the type is not 1 to 4.
     */
    fun getFaceParam(type: Int): Float {
        var param = -1.0f
        if (mCompositor is LegacyCompositorRaceImpl) {

            when (type) {
                1 -> {
                    param = mCompositor.getFaceShape(2)
                }
                2 -> {
                    param = mCompositor.getFaceShape(1)
                }
                3 -> {
                    param = mCompositor.getBeautyParam(1)
                }
                4 -> {
                    param = mCompositor.getFaceShape(8)
                }
            }


        }
        return param
    }

    fun setAntibandingMode(anti: Int) {
        mCameraClient.antibandingMode = anti
    }

    fun setBitrateOverride(bitrate: Int) {
        bitrateOverride = bitrate
    }

    fun setExposureCompensation(value: Int) {
        mCameraClient.exposureCompensation = value
    }

    /**
     * Replaces the video strategy and stores the ratio in the session project, so camera output
     * and project use the same ratio.
     */
    fun setRatio(ratio: Int) {
        val selector = RatioVideoStrategy()
        selector.setAspectRatio(ratio)
        videoStrategy = selector
        mCameraClient.setVideoStrategy(videoStrategy!!)
        ProjectCompat.setRatio(mSessionClient.project, ratio)
    }

    /**
     * Ignored unless the recorder is idle. Input and output are both 1080 wide by
     * CameraConfig.INSTANCE.pixelWidth high.
     */
    fun startRecord() {
        if (!isIdle) {
            return
        }
        val params = RecordParams()
        params.audioSampleRate = 48000
        params.audioChannelCount = 1
        params.videoInputHeight = CameraConfig.INSTANCE.pixelWidth
        params.videoInputWidth = 1080
        params.videoWidth = 1080
        params.videoHeight = CameraConfig.INSTANCE.pixelWidth
        // Each start writes to a new temp .mp4 under the external cache's taopai folder, and
        // recordPath keeps only the latest one.
        recordPath = PathUtil.getExternalCachePath() + File.separator + "taopai" + File.separator + TPFileUtils.getOutputFileName("temp", ".mp4")
        params.path = recordPath
        if (bitrateOverride > 0) {
            params.videoBitRate = bitrateOverride
        }
        params.hardwareEncoding = true
        recorder.start(params)
        // Notifies right after start, and StateChangeListener also calls onRecordStart when the
        // recorder reports state 1.
        if (recordListener != null) {
            recordListener!!.onRecordStart()
        }
    }

    fun stopRecord() {
        if (isRecording) {
            recorder.stop()
        }
    }

    fun takePicture() {
        if (canTakePicture) {
            val surfaceTextureExtension = mCompositor.getExtension(SurfaceTextureExtension::class.java)
            if (surfaceTextureExtension != null) {
                // Seconds elapsed since the preview texture started
                val currentTime = SystemClock.elapsedRealtime()
                // Converts nanoseconds to milliseconds so it can be subtracted from
                // elapsedRealtime. For example, now 15000 ms and start 12,000,000,000 ns give
                // 12000 ms and 3.0 seconds.
                val startTime = surfaceTextureExtension.startTimeNanos / 1000000
                shotTimeSeconds = (currentTime - startTime) / 1000f
            }
            // Capture runs even when the extension is missing, which leaves shotTimeSeconds at its
            // previous value.
            mCameraClient.takePicture()
        }
    }

    fun applyFilter(filterDir: String?) {
        // Null or empty clears the filter; otherwise the directory is applied at full intensity
        // 1.0, which setFilterIntensity can change afterwards.
        if (TextUtils.isEmpty(filterDir)) {
            filter = null
            ProjectCompat.setFilter(mSessionClient.project, null)
        } else {
            val filterRes = FilterRes1()
            filterRes.dirPath = filterDir
            filterRes.dir = File(filterDir)
            filter = filterRes
            ProjectCompat.setFilter(mSessionClient.project, filter, 1.0f)
        }

        mCompositor.composition.notifyContentChanged(mSessionClient.project, 1)
    }

    fun autoFocus(x: Float, y: Float, focusArea: Float, listener: CameraController.AutoFocusListener) {
        mCameraClient.autoFocus(x, y, focusArea, listener)
    }

    fun zoom(value: Float) {
        mCameraClient.zoom(value)
    }

    override fun onConfigure(cameraController: CameraController?) {
        Log.i("RecordCamera", "onConfigure")
        val previewOutputWidth: Int
        val previewOutputHeight: Int
        if (cameraController != null) {
            previewOutputWidth = cameraController.previewDisplayWidth
            previewOutputHeight = cameraController.previewDisplayHeight
        } else {
            previewOutputWidth = 1080
            previewOutputHeight = CameraConfig.INSTANCE.pixelWidth
        }
        notifyCallback(200, cameraController!!)
        // The compositor frame size follows the controller's preview display size, and falls back
        // to 1080 by pixelWidth.
        mCompositor.setVideoFrame(previewOutputWidth, previewOutputHeight)
    }

    fun onDestroy() {
        Log.i("RecordCamera", "onDestroy")
        // Session, compositor, audio and recorder are closed before the camera client is stopped.
        mSessionClient.close()
        mCompositor.close()
        if (audioCapture != null) {
            audioCapture!!.close()
        }
        recorder.close()
        if (mCameraClient != null) {
            mCameraClient.stop()
        }
    }


    override fun onError(cameraController: CameraController?, errcode: Int, exception: Exception) {
        Log.e("RecordCamera", "onError $errcode", exception)
    }

    override fun onOpen(cameraController: CameraController?) {
        Log.i("RecordCamera", "onOpen")
        // Preview and picture sizes are set on open, before the callback receives code 100.
        applyPreviewSize(cameraController)
        notifyCallback(100, cameraController!!)

    }

    fun onPagePause() {
        Log.i("RecordCamera", "onPagePause")
        mSessionClient.onPause()
        mCompositor.onPause()
        // On pause the camera stops and audio is unrealized, and onPageResume reverses both.
        mCameraClient.stop()
        if (audioCapture != null) {
            audioCapture!!.unrealize()
        }
        // Every material is removed and marked false so a later addMaterial adds it again; only
        // values are replaced, so the map's keys do not change during the loop.
        for ((key, value) in materialStates) {
            materialStates[key] = false
            if (mCompositor is LegacyCompositorRaceImpl) {
                mCompositor.removeMaterial(key)
            }
        }
    }

    fun onPageResume() {
        Log.i("RecordCamera", "onPageResume")
        mSessionClient.onResume()
        mCompositor.onResume()
        mCameraClient.start()
        onAudioConfigurationChange()
        if (audioCapture != null) {
            audioCapture!!.realize()
        }
        // Posted with a 1000 ms delay, after the camera and audio have been restarted.
        ThreadManager.postDelayed(2, MaterialLoadTask(this), 1000)
    }

    fun onPageStart() {
        Log.i("RecordCamera", "onPageStart")
        mSessionClient.onStart()
        // Starts preview only, while the camera client's start happens in onPageResume.
        mCameraClient.startPreview()
    }

    override fun onPreviewStart(cameraController: CameraController?) {
        Log.i("RecordCamera", "onPreviewStart")
        notifyCallback(300, cameraController!!)
    }


    override fun onStop(cameraController: CameraController?) {
        Log.i("RecordCamera", "onStop")
        notifyCallback(400, cameraController!!)
    }

    companion object

}
