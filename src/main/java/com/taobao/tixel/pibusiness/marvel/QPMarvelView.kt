/*
 * Hosts a MarvelPresenter preview inside a FrameLayout and wraps playback, seeking, listener
 * registration and export around the EditorModelHolder it builds. One of the four load entry
 * points must run first, because baseEnv is lateinit and nearly every other method reads it; later
 * loads return early. The host's onResume, onPause and onDestroy drive the presenter's scope, and
 * the resumed flag lets a load that comes after onResume enter scope at once. initConfig applies
 * scale type and aspect ratio after loading and again on each resume.
 */
package com.taobao.tixel.pibusiness.marvel

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.alibaba.marvel.Const
import com.alibaba.marvel.java.ScaleType
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.cover.CoverProjectUtils
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper
import com.taobao.tixel.pimarvel.marvel.ProjectManager
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.util.RatioHelper
import com.taobao.tixel.pimarvel.util.RatioIndexer
import com.taobao.tixel.piuikit.preview.MarvelPresenter
import com.taobao.tixel.piuikit.preview.MarvelView

class QPMarvelView(context: Context) : FrameLayout(context) {
    private lateinit var baseEnv: EditorModelHolder
    private var preview: MarvelPresenter? = null
    /**
     * loaded makes load one-shot; resumed mirrors the host lifecycle so a later load knows whether
     * to enter scope.
     */
    private var loaded = false
    private var resumed = false


    /**
     * Sources are tried in a fixed order (draft, template id, clip paths, project file) and the
     * first one present wins. At least one must be given, otherwise baseEnv is never assigned
     * before the presenter reads it.
     */
    private fun load(path : List<String>? = null, draftId: String? = null, templateId: Int? = null, marvelPath: String? = null) {
        if(loaded) {
            return
        }

        if (draftId != null) {
            // 载入草稿
            baseEnv = EditorModelHolder.factory.obtain(context)
            baseEnv.exporter.loadFromDraft(draftId)
        } else if (templateId != null) {
            baseEnv = EditorModelHolder.factory.obtainForType(context, templateId)
        } else if (!path.isNullOrEmpty()) {
            baseEnv = EditorModelHolder.factory.obtain(context)
            baseEnv.exporter.setMainTrackClips(path)
        } else if (!marvelPath.isNullOrEmpty()) {
            baseEnv = EditorModelHolder.factory.obtain(context)
            baseEnv.exporter.loadFromFile(marvelPath)
        }

        val preview = MarvelPresenter(context, baseEnv)
        preview.performCreate()
        // An onResume before loading found preview null and did nothing, so scope is entered here
        // instead.
        if(resumed) {
            preview.performEnterScope()
        }
        (preview.view as MarvelView).bubbleView.visibility = View.GONE

        this.preview = preview

        addView(preview.view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Set before initConfig so a resume during configuration does not trigger another load.
        loaded = true

        initConfig()

        TrackUtils.sendPageExposureSimple("marvel_view", "load", null)
    }

    private fun initConfig() {
        // 初始化填充方式
        if(baseEnv.marvel.editor.canvasScaleType != ScaleType.kCenterCrop.value()) {
            val scaleType = ProjectParams.getScaleType()
            if(scaleType != 0) {
                ScaleType.values().firstOrNull {
                    it.value() == scaleType
                }?.let {
                    baseEnv.marvel.player.setScaleType(it)
                    baseEnv.marvel.editor.setCanvasScaleType(it)
                }
            } else {
                baseEnv.marvel.player.setScaleType(ScaleType.kCenterCrop)
                baseEnv.marvel.editor.setCanvasScaleType(ScaleType.kCenterCrop)
            }
        }

        // 初始化尺寸
        if(ProjectParams.getRatioType() ==-1) {
            BoxLayoutHelper.loadMediaInfoAsync(baseEnv.marvel, baseEnv.marvel.editor.firstClipResPath, VideoResolutionListener(this))
        } else {
            val ratio = RatioHelper.getRatio(baseEnv.marvel.editor.getCanvasWidth(), baseEnv.marvel.editor.getCanvasHeight())
            preview?.setAspectRatio(ratio)
        }
    }

    fun loadPaths(paths : List<String>) {
        load(paths)
    }

    fun loadFromPath(marvelPath : String) {
        load(null, marvelPath = marvelPath)
    }

    fun loadDraft(draftId : String) {
        load(null, draftId)
    }

    fun loadById(templateId: Int) {
        load(null, templateId = templateId)
    }

    fun prepare() {
        baseEnv.marvel.player.prepare()
    }

    fun export(path: String, callback: ProjectManager.ExportCallback?) {
        // 自定义封面
        val marvel = baseEnv.marvel
        // The "cover_first_frame" sub-project is disabled inside a transact/commit pair before
        // export, so the change is applied as one edit.
        if(CoverProjectUtils.hasSubProject(marvel, "cover_first_frame")) {
            marvel.editor.transact()
            CoverProjectUtils.disableSubProject(marvel, "cover_first_frame")
            marvel.editor.commit()
        }

        baseEnv.marvel.exportProject(RatioIndexer.getRatioValue(ProjectParams.getRatioType()), path, callback)
        TrackUtils.sendPageExposure("marvel_view", "export", "start", null)
    }

    fun addListener(listener: Any) {
        baseEnv.marvel.listeners.register(listener)
    }

    fun removeListener(listener: Any) {
        baseEnv.marvel.listeners.unregister(listener)
    }

    fun getCanvasHeight(): Int {
        return baseEnv.marvel.editor.getCanvasHeight()
    }

    fun getCanvasWidth() : Int {
        return baseEnv.marvel.editor.getCanvasWidth()
    }

    fun getDurationUs() : Long {
        return baseEnv.marvel.player.getDurationUs()
    }

    /**
     * Views sharing one Context return the same id.
     */
    fun getMarvelId(): Int {
        return context.hashCode()
    }

    fun pause() {
        baseEnv.marvel.player.pause()
    }

    fun start() {
        baseEnv.marvel.player.start()
    }

    fun seekTo(position: Float) {
        // position is a fraction of the duration: 0.5 with a duration of 10,000,000 µs seeks to
        // 5,000,000 µs.
        val target = position * baseEnv.marvel.player.getDurationUs().toFloat()
        baseEnv.marvel.player.seekTo(target.toLong(), Const.SeekFlag.SeekEnd)
    }

    fun seekTo(position : Long) {
        baseEnv.marvel.player.seekTo(position, Const.SeekFlag.SeekEnd)
    }

    /**
     * Clearing resumed keeps a later load from entering scope while paused.
     */
    fun onPause() {
        resumed = false
        preview?.performExitScope()
    }


    fun onResume() {
        resumed = true
        preview?.performEnterScope()
        // before anything is loaded there is no project to configure; load() configures it
        if (loaded) {
            initConfig()
        }
    }

    fun onDestroy() {
        resumed = false
        preview?.performDestroy()
    }

    /**
     * Has no effect before a load, since preview is still null.
     */
    fun setPreviewRadius(radius: Float) {
        preview?.surfaceView?.let {
            it.outlineProvider = RoundRectOutlineProvider(radius)
            it.clipToOutline = true
        }
    }

    /** What the Java resolution listener of this package reaches on its view. */
    companion object {
        @JvmStatic
        fun getBaseEnv(view: QPMarvelView) = view.baseEnv

        /**
         * Returns null until one of the load methods has run.
         */
        @JvmStatic
        fun getPreview(view: QPMarvelView) = view.preview
    }
}
