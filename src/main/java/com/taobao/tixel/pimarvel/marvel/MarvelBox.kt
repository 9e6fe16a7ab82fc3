/*
 * Wraps one engine project, held in ProjectManager under an integer id, in two facades: Player,
 * for playback through the project's Viewer, and ProjectEditor, for edits through MeEditor and the
 * property Editor. The box keeps only the id and a little UI-side state. Almost every call looks
 * the Project up again by id, so nothing goes stale after a release. When the lookup finds no
 * project, most methods log with a stack trace and return a sentinel of the matching type instead
 * of throwing. Editor mutations pass their engine code through reportCall, while Player.start and
 * Player.pause also keep isPlaying and tell the registry's extra listener. Boxes are built only by
 * the companion factories, which turn a Context or a raw id into a project id, so several boxes
 * may address one project.
 */
package com.taobao.tixel.pimarvel.marvel

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.SurfaceView
import com.alibaba.marvel.AudioCallback
import com.alibaba.marvel.C
import com.alibaba.marvel.Const
import com.alibaba.marvel.Editor
import com.alibaba.marvel.Marvel
import com.alibaba.marvel.MeEditor
import com.alibaba.marvel.Project
import com.alibaba.marvel.Viewer
import com.alibaba.marvel.java.BackgroundBlurType
import com.alibaba.marvel.java.OnCompleteListener
import com.alibaba.marvel.java.OnErrorListener
import com.alibaba.marvel.java.OnFirstFrameListener
import com.alibaba.marvel.java.OnFrameUpdateListener
import com.alibaba.marvel.java.OnPrepareListener
import com.alibaba.marvel.java.OnProgressListener
import com.alibaba.marvel.java.OnScreenCaptureCallback
import com.alibaba.marvel.java.OnSeekListener
import com.alibaba.marvel.java.OnStartListener
import com.alibaba.marvel.java.OnStatListener
import com.alibaba.marvel.java.OnStopListener
import com.alibaba.marvel.java.ResourceInspector
import com.alibaba.marvel.java.ScaleType
import com.alibaba.marvel.java.SourceType
import com.alibaba.marvel.java.TextType
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pifoundation.util.PiLog
import com.taobao.tixel.pimarvel.draft.DraftAction
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.pimarvel.draft.JsonDraftAction
import com.taobao.tixel.pimarvel.draft.MarvelDraftAction
import com.taobao.tixel.pimarvel.undo.UndoRegistry
import java.lang.reflect.Field
import java.net.URLEncoder

/**
 * mId is the box's only link to the engine project. The box never holds the Project, so after a
 * release it stays a usable object whose calls fall into their sentinel branches. The constructor
 * is private, so instances come from create, build, obtain or get.
 */
class MarvelBox private constructor(private val mId: Int) {
    /**
     * Gates the reflective viewer reset in destroy; it starts false.
     */
    private var ownsProject = false
    private var height = 0
    /**
     * This flag is kept by the box, not read from the Viewer. Within this class, Player.start sets
     * it true and Player.pause sets it false, and each also fires onPlayingChanged on the
     * registry's extra listener.
     */
    var isPlaying = false
    /**
     * This is the last progress pushed in through the companion's setProgress, which is the only
     * writer because the setter is private. Player.getProgress returns this cached value without
     * asking the Viewer, so it is only as fresh as the last setProgress call.
     */
    var progress: Float = 0f
        private set
    private var rotation = 0
    private var width = 0
    /**
     * Source of the listeners that bindListeners installs through the Player. Its extra listener
     * also receives the playing-state changes from start and pause.
     */
    val listeners = ListenerRegistry()
    /**
     * The currently selected sub-project: "" means the main project. Only selectProject and
     * selectMainProject change it. It is unrelated to mId, which keys the whole project in
     * ProjectManager.
     */
    var projectId: String? = ""

    /**
     * JvmField exposes player and editor to Java as plain fields. Both are inner-class instances
     * bound to this box, so they share its id, flags and listener registry.
     */
    @JvmField
    val player: Player = Player()

    @JvmField
    val editor: ProjectEditor = ProjectEditor()

    /**
     * Runs on every construction, including obtain and get on an id that already has a box.
     * setOnStatListener is a logged no-op when the id has no project or the project has no app, so
     * building a box for a released id does not fail here.
     */
    init {
        setOnStatListener(StatReporter)
        // Marvel.setParam is a static, engine-wide setting rather than a per-project one. It is
        // rewritten from remote config each time a box is built, falling back to "" when the
        // config has no value.
        Marvel.setParam(C.kHardwareEncodeList, RemoteConfig2.getConfig("hardware_encode_list", ""))
    }

    // Logs the result code of an editor call.
    private fun reportCall(funName: String, code: Int, log: String) {
        // Logs every call at error level, successes with code 0 included, so the log keeps a full
        // trail of editor operations. The log text is appended after the code exactly as the
        // caller formatted it.
        PiLog.loge(TAG, "funName = $funName , code = $code $log")
        if (code != 0) {
            val map: MutableMap<String, String> = HashMap()
            map["code"] = code.toString()
            map["funName"] = funName
            map["log"] = URLEncoder.encode(log)
        }
    }

    /**
     * A released id returns right after the log without invoking callback, so a caller waiting on
     * the callback gets no signal in that case.
     */
    fun exportProject(ratio: Float, outPath: String, callback: ProjectManager.ExportCallback?) {
        val instance: ProjectManager = ProjectManager.getInstance()
        val project: Project? = instance.getProject(mId)
        if (project == null) {
            // The Throwable is created only so the log carries a stack trace that shows which
            // caller used a released id. Nothing is thrown.
            Log.d(TAG, "project is null:$mId", Throwable())
            return
        }
        // ExportHelper takes outPath before ratio, the reverse of this method's parameter order.
        ExportHelper.startExport(project, outPath, ratio, callback)
    }

    /**
     * Prepares each draft action from the current project, then saves them all in one DraftManager
     * call. The two type checks are independent, so an action that is both a MarvelDraftAction and
     * a JsonDraftAction gets both steps. Null entries fail both checks but are still forwarded to
     * saveDrafts.
     */
    fun applyActions(callback: DraftManager.ExportCallback?, vararg actions: DraftAction?) {
        for (action in actions) {
            if (action is MarvelDraftAction) {
                // The project is looked up again for each action, so one that was released partway
                // through the loop is seen as null from then on.
                val instance: ProjectManager = ProjectManager.getInstance()
                val project: Project? = instance.getProject(mId)
                // For a released id, project is null here and is passed to the action as null
                // rather than skipped.
                action.setProject(project)
            }
            if (action is JsonDraftAction) {
                val instance: ProjectManager = ProjectManager.getInstance()
                val project: Project? = instance.getProject(mId)
                // setDuration is called only when the project exists. For a released id the action
                // is saved without it.
                if (project != null) {
                    // The duration comes from the Viewer's getDurationUs, the same value
                    // Player.getDurationUs returns, in microseconds.
                    val viewer: Viewer = project.getViewer()
                    action.setDuration(viewer.getDurationUs())
                }
            }
        }
        // The spread passes the same array the loop prepared, with the actions in their original
        // order.
        DraftManager.getInstance().saveDrafts(callback, *actions)
    }

    /**
     * Installs the registry's nine listeners through the Player setters rather than on the Viewer,
     * so the complete, prepare, progress, seek and first-frame listeners arrive wrapped. Each
     * setter does its own lookup, so for a released id every line logs separately and nothing is
     * installed.
     */
    fun bindListeners() {
        player.setOnStartListener(listeners.getStartListener())
        player.setOnStopListener(listeners.getStopListener())
        player.setOnCompleteListener(listeners.getCompleteListener())
        player.setOnFrameUpdateListener(listeners.getFrameUpdateListener())
        player.setOnProgressListener(listeners.getProgressListener())
        player.setOnPrepareListener(listeners.getPrepareListener())
        player.setOnSeekListener(listeners.getSeekListener())
        player.setOnErrorListener(listeners.getErrorListener())
        player.setOnFirstFrameListener(listeners.getFirstFrameListener())
    }

    /**
     * Delegates to Player.clearListener, which nulls listeners on the Viewer itself. The registry
     * keeps its listeners, so bindListeners can install them again later.
     */
    fun clearListeners() {
        player.clearListener()
    }

    /**
     * Declared non-null, unlike the nullable lookups elsewhere, so it has no sentinel path for a
     * released id. Callers that may hold a destroyed box should check isDestroy first.
     */
    val project2: Project
        get() {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project = instance.getProject(mId)
            return project
        }

    /**
     * Read-only view of mId. Player methods and ProjectEditor methods use it for every project
     * lookup.
     */
    val id: Int
        get() = mId

    /**
     * Clears the project's viewer through reflection only when ownsProject is set, then asks
     * ProjectManager to release mId. Afterwards, isDestroy reports whether the lookup for mId now
     * returns null.
     */
    fun destroy() {
        if (ownsProject) {
            val instance: ProjectManager = ProjectManager.getInstance()
            // Like project2, this lookup is typed non-null, so it is only reached inside the
            // ownsProject branch.
            val project: Project = instance.getProject(mId)
            // The viewer is reset before release, while the project can still be looked up by mId.
            setViewer(project, null)
        }
        val instance2: ProjectManager = ProjectManager.getInstance()
        instance2.release(mId)
    }

    /**
     * True whenever ProjectManager has no project for mId, whether or not this box's destroy was
     * the call that released it.
     */
    val isDestroy: Boolean
        get() {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(mId)
            return project == null
        }

    /**
     * Loads a project description from path into the project that already exists for mId, passing
     * inspector through to the engine. A released id returns false without calling reportCall.
     */
    fun load(path: String?, inspector: ResourceInspector?): Boolean {
        val instance: ProjectManager = ProjectManager.getInstance()
        val project: Project? = instance.getProject(mId)
        if (project == null) {
            Log.d(TAG, "project is null:$mId", Throwable())
            return false
        }
        val result: Boolean = project.load(path, inspector)
        // The boolean is turned into -1 or 0 only for the report. Callers still get the boolean
        // itself.
        reportCall("load", if (!result) -1 else 0, "")
        return result
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    /**
     * The listener goes onto the project's app object, not the Viewer, so it is independent of the
     * Player listeners and of clearListeners. getApp is called twice, once for the check and once
     * for the install.
     */
    fun setOnStatListener(listener: OnStatListener?) {
        val instance: ProjectManager = ProjectManager.getInstance()
        val project: Project? = instance.getProject(mId)
        if (project == null || project.getApp() == null) {
            Log.d(TAG, "project is null:$mId", Throwable())
            return
        }
        project.getApp().setOnStatListener(listener)
    }

    fun setRotation(rotation: Int) {
        this.rotation = rotation
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    /**
     * Playback facade over the project's Viewer. Methods other than getProgress look the project
     * up by the box id. For a released id they log and return 0L from getDurationUs, -1 from start
     * and prepare, and nothing from the rest.
     */
    inner class Player {
        /**
         * Lets Java code that holds only the Player reach the box that owns it.
         */
        @JvmField
        val box: MarvelBox = this@MarvelBox

        /**
         * view is forwarded as is, null included, to Viewer.attachTo.
         */
        fun attachTo(view: SurfaceView?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "attachTo(SurfaceView view) project null:$id")
                return
            }
            // The Viewer is fetched from the project on each call rather than kept in the Player.
            val viewer: Viewer = project.getViewer()
            viewer.attachTo(view)
        }

        /**
         * Nulls eight listeners on the Viewer directly, so the wrappers installed by the Player
         * setters are dropped too. The box's registry is not touched.
         */
        fun clearListener() {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "clearListener() project null:$id")
                return
            }
            val viewer: Viewer = project.getViewer()
            viewer.setOnStartListener(null as OnStartListener?)
            val viewer2: Viewer = project.getViewer()
            viewer2.setOnStopListener(null as OnStopListener?)
            val viewer3: Viewer = project.getViewer()
            viewer3.setOnCompleteListener(null as OnCompleteListener?)
            val viewer4: Viewer = project.getViewer()
            viewer4.setOnErrorListener(null as OnErrorListener?)
            val viewer5: Viewer = project.getViewer()
            viewer5.setOnFrameUpdateListener(null as OnFrameUpdateListener?)
            val viewer6: Viewer = project.getViewer()
            viewer6.setOnPrepareListener(null as OnPrepareListener?)
            val viewer7: Viewer = project.getViewer()
            viewer7.setOnProgressListener(null as OnProgressListener?)
            val viewer8: Viewer = project.getViewer()
            viewer8.setOnSeekListener(null as OnSeekListener?)
        }

        /**
         * The duration is read from the Viewer on each call. For a released id the result is 0L,
         * which callers cannot tell apart from a zero duration.
         */
        fun getDurationUs(): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "getDurationUs() project null:$id")
                return 0L
            }
            val viewer: Viewer = project.getViewer()
            return viewer.getDurationUs()
        }

        /**
         * Returns the box's cached progress. Unlike the other Player methods it needs no project,
         * so it keeps answering after release.
         */
        fun getProgress(): Float {
            return this@MarvelBox.progress
        }

        /**
         * The Viewer is paused first, then isPlaying is cleared, then the extra listener is told.
         * A listener that reads isPlaying therefore already sees false.
         */
        fun pause() {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "pause() project null:$id")
                return
            }
            val viewer: Viewer = project.getViewer()
            viewer.pause()
            isPlaying = false
            listeners.getExtraListener().onPlayingChanged(false)
        }

        /**
         * Returns the Viewer's code unchanged and, unlike the editor mutations, does not pass it
         * through reportCall.
         */
        fun prepare(): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "prepare() project null:$id")
                return -1
            }
            val viewer: Viewer = project.getViewer()
            return viewer.prepare()
        }

        /**
         * The capture size is passed as given. The result arrives through callback, which is not
         * invoked at all for a released id.
         */
        fun screenCapture(width: Int, height: Int, callback: OnScreenCaptureCallback?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(
                    TAG,
                    "screenCapture(int width, int height, OnScreenCaptureCallback cb) project null:$id"
                )
                return
            }
            val viewer: Viewer = project.getViewer()
            viewer.screenCapture(width, height, callback)
        }

        /**
         * timeUs is in microseconds. flag is forwarded even when null.
         */
        fun seekTo(timeUs: Long, flag: Const.SeekFlag?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "seekTo(long timeUs, Const.SeekFlag flag) project null:$id")
                return
            }
            val viewer: Viewer = project.getViewer()
            viewer.seekTo(timeUs, flag)
        }

        /**
         * The auto-stop time goes only to the Viewer; the box keeps no copy of it.
         */
        fun setAutoStop(timeUs: Long) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "setAutoStop() project null:$id")
                return
            }
            val viewer: Viewer = project.getViewer()
            viewer.setAutoStop(timeUs)
        }

        /**
         * The colour int is forwarded unchanged to the Viewer background.
         */
        fun setBackground(color: Int) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "setBackground() project null:$id")
                return
            }
            val viewer: Viewer = project.getViewer()
            viewer.setBackground(color)
        }

        /**
         * Installs a ChainedCompleteListener built from this Player and listener, not the listener
         * itself. A null listener therefore still installs a wrapper, and Viewer callbacks reach
         * the caller only through it.
         */
        fun setOnCompleteListener(listener: OnCompleteListener?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(
                    TAG,
                    "setOnCompleteListener(OnCompleteListener listener) project null:$id"
                )
                return
            }
            val viewer: Viewer = project.getViewer()
            viewer.setOnCompleteListener(ChainedCompleteListener(this, listener))
        }

        fun setOnErrorListener(listener: OnErrorListener?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(
                    TAG,
                    "setOnErrorListener(OnErrorListener listener) project null:$id"
                )
                return
            }
            val viewer: Viewer = project.getViewer()
            // The error, frame-update, start and stop listeners go to the Viewer unwrapped, unlike
            // complete, prepare, progress, seek and first-frame.
            viewer.setOnErrorListener(listener)
        }

        fun setOnFirstFrameListener(listener: OnFirstFrameListener?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "project is null:$id", Throwable())
                return
            }
            val viewer: Viewer = project.getViewer()
            // An adapter is always installed. The null check runs when the callback fires, so with
            // a null listener the adapter receives first-frame events and does nothing.
            viewer.setOnFirstFrameListener(object : OnFirstFrameListener {
                override fun onFirstFrame() {
                    listener?.onFirstFrame()
                }
            })
        }

        fun setOnFrameUpdateListener(listener: OnFrameUpdateListener?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(
                    TAG,
                    "setOnFrameUpdateListener(OnFrameUpdateListener listener) project null:$id"
                )
                return
            }
            val viewer: Viewer = project.getViewer()
            viewer.setOnFrameUpdateListener(listener)
        }

        fun setOnPrepareListener(listener: OnPrepareListener?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "project is null:$id", Throwable())
                return
            }
            val viewer: Viewer = project.getViewer()
            // Wrapped in PreparedListenerWrapper together with this Player. As with completion, a
            // null listener still installs the wrapper.
            viewer.setOnPrepareListener(PreparedListenerWrapper(this, listener))
        }

        fun setOnProgressListener(listener: OnProgressListener?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(
                    TAG,
                    "setOnProgressListener(OnProgressListener listener) project null:$id"
                )
                return
            }
            val viewer: Viewer = project.getViewer()
            // ProgressListenerWrapper also receives this Player, and through its box field it can
            // reach the owning box. The cached progress changes only through the companion's
            // setProgress.
            viewer.setOnProgressListener(ProgressListenerWrapper(this, listener))
        }

        fun setOnSeekListener(listener: OnSeekListener?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "setOnSeekListener(OnSeekListener listener) project null:$id")
                return
            }
            val viewer: Viewer = project.getViewer()
            // SeekProgressListener is the only wrapper that also receives the project, passed in
            // at install time rather than looked up when a seek event arrives.
            viewer.setOnSeekListener(SeekProgressListener(this, listener, project))
        }

        fun setOnStartListener(listener: OnStartListener?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "setOnStartListener(OnStartListener listener) project null:$id")
                return
            }
            val viewer: Viewer = project.getViewer()
            viewer.setOnStartListener(listener)
        }

        fun setOnStopListener(listener: OnStopListener?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "setOnStopListener(OnStopListener listener) project null:$id")
                return
            }
            val viewer: Viewer = project.getViewer()
            viewer.setOnStopListener(listener)
        }

        fun setScaleType(type: ScaleType?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "setScaleType() project null:$id")
                return
            }
            val viewer: Viewer = project.getViewer()
            // type is forwarded even when null. This sets how the Viewer scales output, which is
            // separate from the canvas scale type set by ProjectEditor.setCanvasScaleType.
            viewer.setScaleType(type)
        }

        /**
         * Returns the Viewer's start code. isPlaying and the extra listener are updated after the
         * call without looking at ret.
         */
        fun start(): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "start() project null:$id")
                return -1
            }
            val ret: Int = project.getViewer().start()
            isPlaying = true
            listeners.getExtraListener().onPlayingChanged(true)
            return ret
        }

        /**
         * Stops the Viewer only. The box's own state is left as it is.
         */
        fun stop() {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(id)
            if (project == null) {
                Log.d(TAG, "stop() project null:$id")
                return
            }
            val viewer: Viewer = project.getViewer()
            viewer.stop()
        }
    }

    /**
     * Editor operations for this box's project. For a released project each call logs and returns
     * a sentinel: null, "", an empty list, false, or -1 in the matching type. getClipSpeed
     * returns 1.0f instead, and the select calls return 0.
     */
    inner class ProjectEditor {
        /**
         * Concatenates the clip ids of every track listed under the "" key, reusing one scratch
         * list that is cleared per track. For example, tracks a [c1, c2] and b [c3] give [c1, c2,
         * c3]. Ids found on several tracks stay duplicated, and a released id gives null rather
         * than an empty list.
         */
        val allClipIds: List<String>?
            get() {
                val instance: ProjectManager = ProjectManager.getInstance()
                val project: Project? = instance.getProject(this@MarvelBox.id)
                if (project == null) {
                    Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                    return null
                }
                val meEditor: MeEditor = project.getMeEditor()
                val clipIds: MutableList<String> = ArrayList()
                val trackIds: MutableList<String> = ArrayList()
                val tmpClipIds: MutableList<String> = ArrayList()
                // The engine fills a list passed to it instead of returning one, which is why
                // out-parameter lists appear throughout this class.
                meEditor.getTrackIdList("", trackIds)
                for (trackId in trackIds) {
                    // Without this clear, each track's addAll would also re-add the clips of every
                    // earlier track.
                    tmpClipIds.clear()
                    meEditor.getClipIdList(trackId, tmpClipIds)
                    clipIds.addAll(tmpClipIds)
                }
                return clipIds
            }

        /**
         * Only the first track listed under "main" is read. The result is null both for a released
         * id and when no such track exists, but an empty list when the track exists with no clips.
         */
        val mainTrackClipIds: List<String>?
            get() {
                val instance: ProjectManager = ProjectManager.getInstance()
                val project: Project? = instance.getProject(this@MarvelBox.id)
                if (project == null) {
                    Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                    return null
                }
                val meEditor: MeEditor = project.getMeEditor()
                val trackIds: MutableList<String> = ArrayList()
                meEditor.getTrackIdList("main", trackIds)
                if (trackIds.isEmpty()) {
                    return null
                }
                val clipIds: MutableList<String> = ArrayList()
                meEditor.getClipIdList(trackIds[0], clipIds)
                return clipIds
            }

        /**
         * -1 marks a released id.
         */
        val undoStackSize: Int
            get() {
                val instance: ProjectManager = ProjectManager.getInstance()
                val project: Project? = instance.getProject(this@MarvelBox.id)
                if (project == null) {
                    Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                    return -1
                }
                return project.getMeEditor().getUndoStackSize()
            }

        /**
         * Same lookup as mainTrackClipIds, stopping at the track id. The result is null when the
         * id is released or no "main" track exists.
         */
        val mainTrackId: String?
            get() {
                val instance: ProjectManager = ProjectManager.getInstance()
                val project: Project? = instance.getProject(this@MarvelBox.id)
                if (project == null) {
                    Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                    return null
                }
                val meEditor: MeEditor = project.getMeEditor()
                val ids: MutableList<String> = ArrayList()
                meEditor.getTrackIdList("main", ids)
                return if (!ids.isEmpty()) ids[0] else null
            }

        /**
         * Maps each clip of the main track to its resource path, silently dropping clips with an
         * empty id, an empty resource id or a null path. The list can therefore be shorter than
         * the clip list, and indexes need not line up. It is never null: a released id or a
         * missing track gives an empty list.
         */
        val resPaths: List<String>
            get() {
                val paths: MutableList<String> = ArrayList()
                val clipIds: List<String>? = mainTrackClipIds
                if (clipIds != null && !clipIds.isEmpty()) {
                    for (clipId in clipIds) {
                        if (TextUtils.isEmpty(clipId)) {
                            continue
                        }
                        // getClipResId and getResPath each do their own project lookup, so this
                        // loop costs two lookups per clip.
                        val resId: String? = this@MarvelBox.editor.getClipResId(clipId)
                        if (TextUtils.isEmpty(resId)) {
                            continue
                        }
                        val path: String? = this@MarvelBox.editor.getResPath(resId)
                        if (path != null) {
                            paths.add(path)
                        }
                    }
                }
                return paths
            }

        /**
         * Looks only at the first clip of the first "main" track. If that clip has no resource id
         * the result is null rather than the next clip's path, which is where it differs from the
         * first entry of resPaths.
         */
        val firstClipResPath: String?
            get() {
                val instance: ProjectManager = ProjectManager.getInstance()
                val project: Project? = instance.getProject(this@MarvelBox.id)
                if (project == null) {
                    Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                    return null
                }
                val meEditor: MeEditor = project.getMeEditor()
                val trackIds: MutableList<String> = ArrayList()
                meEditor.getTrackIdList("main", trackIds)
                if (trackIds.isEmpty()) {
                    return null
                }
                val clipIds: MutableList<String> = ArrayList()
                meEditor.getClipIdList(trackIds[0], clipIds)
                if (clipIds.isEmpty()) {
                    return null
                }
                val clipResId: String? = meEditor.getClipResId(clipIds[0])
                return if (!TextUtils.isEmpty(clipResId)) meEditor.getResPath(clipResId) else null
            }

        /**
         * Returns the enum's int value rather than the ScaleType itself, with -1 for a released
         * id.
         */
        val canvasScaleType: Int
            get() {
                val instance: ProjectManager = ProjectManager.getInstance()
                val project: Project? = instance.getProject(this@MarvelBox.id)
                if (project == null) {
                    Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                    return -1
                }
                val meEditor: MeEditor = project.getMeEditor()
                return meEditor.getCanvasScaleType().value()
            }

        /**
         * An empty path is rejected with the same log as a released id and returns "", the empty
         * clip id callers must check for. The engine gets 0 and -1 as the last two arguments,
         * while addMainImageClip passes its durationUs as the last one.
         */
        fun addMainTrackMedia(path: String): String {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null || path.isEmpty()) {
                Log.d(TAG, "project or path is null:" + this@MarvelBox.id, Throwable())
                return ""
            }
            val mediaId: String = project.getMeEditor().addMainClip(path, 0L, -1L)
            // The error code is read straight after addMainClip and before any other editor call,
            // so the report describes that call. Later add, copy, split and delete methods follow
            // the same order.
            val code: Int = project.getMeEditor().getErrorCode()
            reportCall(
                "addMediaToMainTrack",
                code,
                "path = $path clipId = $mediaId"
            )
            return mediaId
        }

        /**
         * Reads the clip's project_id through MeEditor's core editor with "" as default, so both a
         * released id and a clip without the property give "". getClipProjectIdProperty reads the
         * same keys through project.getEditor() and returns null when released.
         */
        fun getClipProjectId(clipId: String?): String {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return ""
            }
            val meEditor: MeEditor = project.getMeEditor()
            val property: String = meEditor.getCoreEditor().getProperty(
                clipId,
                "clip",
                "project_id",
                "" as String?
            )
            return property
        }

        /**
         * Applies the bubble and then the colour-text JSON properties to parentId, with a null
         * path and a fixed inspector for each. Both result codes are dropped, and a released id
         * returns without logging or reporting.
         */
        fun applyTextBubbleStyles(parentId: String?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                return
            }
            project.getMeEditor().setTextPropertiesByJson(parentId, TextType.kTextBubble, null, PassResourceInspector.INSTANCE)
            project.getMeEditor().setTextPropertiesByJson(parentId, TextType.kColorText, null, PassResourceInspectorAlt.INSTANCE)
        }

        /**
         * Returns "" for a released id, the same value as an empty text.
         */
        fun getText(id: String?): String {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return ""
            }
            val text: String = project.getMeEditor().getText(id)
            return text
        }

        /**
         * Prefers the clip-level fade-out and reads the audio_process one only when the clip value
         * is 0. For example, clip 0 with audio 300000 gives 300000, while clip 200000 gives 200000
         * without reading audio. A clip value set to 0 on purpose is treated as unset, and -1
         * marks a released id.
         */
        fun getClipFadeOutUs(clipId: String?): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1L
            }
            val clipOut: Long = project.getMeEditor().getCoreEditor()
                .getProperty(clipId, "clip", "clipAudioFadeOutDuration", 0L)
            if (clipOut != 0L) {
                return clipOut
            }
            val audioOut: Long = project.getMeEditor().getCoreEditor()
                .getProperty(clipId, "audio_process", "audioFadeOutDuration", 0L)
            return audioOut
        }

        /**
         * Same fallback as getClipFadeOutUs, using the two fade-in keys.
         */
        fun getClipFadeInUs(clipId: String?): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1L
            }
            val clipIn: Long = project.getMeEditor().getCoreEditor()
                .getProperty(clipId, "clip", "clipAudioFadeInDuration", 0L)
            if (clipIn != 0L) {
                return clipIn
            }
            val audioIn: Long = project.getMeEditor().getCoreEditor()
                .getProperty(clipId, "audio_process", "audioFadeInDuration", 0L)
            return audioIn
        }

        /**
         * The clip's long-leg values: the stretch ratio and the start and end of the stretched band.
         */
        fun getClipVolumeLevel(clipId: String?): Float {
            // The defaults ratio 1, start 0.5 and end 0.8 apply only to a missing property. A
            // released id still returns -1 from getFloatPropertyOr.
            return getFloatPropertyOr(clipId, "longleg", "ratio", 1f)
        }

        fun getClipFadeInLevel(clipId: String?): Float {
            return getFloatPropertyOr(clipId, "longleg", "start", 0.5f)
        }

        fun getClipFadeOutLevel(clipId: String?): Float {
            return getFloatPropertyOr(clipId, "longleg", "end", 0.8f)
        }

        /**
         * Uses getFloatProperty, whose default is 0. A missing intensity therefore reads as 0, and
         * a released id as -1.
         */
        fun getLookupIntensity(clipId: String?): Float {
            return getFloatProperty(clipId, "lookup", "intensity")
        }

        /**
         * The engine value is widened with toLong, and -1 marks a released id.
         */
        fun getTransitionDurationUs(clipId: String?): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1L
            }
            val durationUs = project.getMeEditor().getTransitionDurationUs(clipId)
            return durationUs.toLong()
        }

        /**
         * Same keys as getClipProjectId, but read through project.getEditor(), and null rather
         * than "" when the id is released.
         */
        fun getClipProjectIdProperty(clipId: String?): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            return project.getEditor()
                .getProperty(clipId, "clip", "project_id", "" as String?)
        }

        /**
         * For a released project the property read returns null, which selectProject rejects and
         * reports with -1.
         */
        fun selectProjectByClip(clipId: String?): Int {
            val subProjectId: String? = getClipProjectIdProperty(clipId)
            return selectProject(subProjectId)
        }

        /**
         * Steps run in this order: empty check, engine select, UndoRegistry.markDirty, report,
         * then projectId. The empty check comes before the lookup, so "" or null returns -1 even
         * on a live project, and a released id returns 0 with no report.
         */
        fun selectProject(subProjectId: String?): Int {
            if (TextUtils.isEmpty(subProjectId)) {
                reportCall("selectSubProject", -1, "projectId is null")
                return -1
            }
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return 0
            }
            // The steps after the engine call run whatever code it returns. A nonzero code still
            // marks subProjectId dirty and records it in projectId, as in "a" returning 3:
            // projectId becomes "a" and 3 is returned.
            val code = project.getMeEditor().selectProject(subProjectId)
            UndoRegistry.markDirty(subProjectId)
            reportCall("selectProject", code, "projectId = $subProjectId")
            projectId = subProjectId
            return code
        }

        /**
         * Returns a fresh list that is empty both for a released id and for a project with no
         * tracks under subProjectId.
         */
        fun getTrackIds(subProjectId: String?): List<String> {
            val trackIds: MutableList<String> = ArrayList()
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return trackIds
            }
            project.getMeEditor().getTrackIdList(subProjectId, trackIds)
            return trackIds
        }

        /**
         * Returns a fresh list, empty when the id is released or the track has no clips.
         * getTrackIdOfClip calls this once per track.
         */
        fun getClipIds(trackId: String?): List<String> {
            val clipIds: MutableList<String> = ArrayList()
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return clipIds
            }
            project.getMeEditor().getClipIdList(trackId, clipIds)
            return clipIds
        }

        /**
         * Same concatenation as allClipIds, with the key as a parameter, but it returns an empty
         * list rather than null for a released id.
         */
        fun getClipIdsInAllTracks(subProjectId: String?): List<String> {
            val out: MutableList<String> = ArrayList()
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return out
            }
            val meEditor: MeEditor = project.getMeEditor()
            val trackIds: MutableList<String> = ArrayList()
            val clipIds: MutableList<String> = ArrayList()
            meEditor.getTrackIdList(subProjectId, trackIds)
            for (trackId in trackIds) {
                clipIds.clear()
                meEditor.getClipIdList(trackId, clipIds)
                out.addAll(clipIds)
            }
            return out
        }

        /**
         * A released id gives 1.0f rather than -1, so a caller scaling durations by the speed gets
         * a neutral factor.
         */
        fun getClipSpeed(clipId: String?): Float {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return 1.0f
            }
            return project.getMeEditor().getClipSpeed(clipId).toFloat()
        }

        /**
         * Reads the clip's parentId property, giving "" when it is missing and null when the id is
         * released. addSubProjectClip uses the result as a track id.
         */
        fun getParentId(clipId: String?): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            return project.getEditor().getProperty(clipId, "clip", "parentId", "" as String?)
        }

        /**
         * The property default is -1, the same as the released-id sentinel, so -1 stands for
         * either case. getVerticalShrinkDown behaves the same way.
         */
        fun getVerticalShrinkUp(parentId: String?): Float {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1.0f
            }
            val property: Double =
                project.getEditor().getProperty(parentId, "canvas", "verticalShrinkUp", -1.0)
            return property.toFloat()
        }

        fun getVerticalShrinkDown(parentId: String?): Float {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1.0f
            }
            val property: Double =
                project.getEditor().getProperty(parentId, "canvas", "verticalShrinkDown", -1.0)
            return property.toFloat()
        }

        /**
         * Floors the stored ratio at 1, so 0.6 reads as 1.0 and 1.4 stays 1.4, and a missing
         * property defaults to 1.0. The released-id return of -1 skips the floor, so it is the
         * only result below 1.
         */
        fun getVerticalShrinkRatio(parentId: String?): Float {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1.0f
            }
            val property: Double =
                project.getEditor().getProperty(parentId, "canvas", "verticalShrinkRatio", 1.0)
            return Math.max(property.toFloat(), 1.0f)
        }

        /**
         * A missing offset reads as 0. A stored offset of -1 cannot be told apart from a released
         * id.
         */
        fun getShrinkOffsetY(parentId: String?): Float {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1.0f
            }
            val property: Double =
                project.getEditor().getProperty(parentId, "canvas", "shrinkOffsetY", 0.0)
            return property.toFloat()
        }

        /**
         * The default is null, so null means either no textAudio property or a released id.
         */
        fun getTextAudio(textId: String?): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            return project.getEditor().getProperty(textId, "text", "textAudio", null as String?)
        }

        /**
         * This has a side effect. It selects the clip's sub-project and leaves it selected:
         * projectId changes and that sub-project is marked dirty in UndoRegistry. If the clip has
         * no project id, selectProject returns -1, the selection stays unchanged, and the "music"
         * lookup runs against whatever project is current.
         */
        fun getMusicTrackClipId(clipId: String?): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            val clipProjectId: String = getClipProjectId(clipId)
            selectProject(clipProjectId)
            // "music" is passed as the subProjectId argument. The first clip across those tracks
            // is returned, or null if there are none.
            val musicTrackClipIds: List<String> = getClipIdsInAllTracks("music")
            return if (musicTrackClipIds.isNotEmpty()) musicTrackClipIds[0] else null
        }

        fun getAnchorY(clipId: String?): Float {
            // Reads the "AnchorY" canvas key with getFloatProperty's default of 0, unlike
            // getYAnchor, which defaults to 0.5 and uses this key only when clipType is 8.
            return getFloatProperty(clipId, "canvas", "AnchorY")
        }

        fun getAnchorX(clipId: String?): Float {
            // Mirror of getAnchorY for "AnchorX", also defaulting to 0 rather than 0.5.
            return getFloatProperty(clipId, "canvas", "AnchorX")
        }

        /**
         * Same checks and reporting as addMainTrackMedia, but durationUs is the last argument
         * instead of -1. The report calls it addImageToMainTrack.
         */
        fun addMainImageClip(path: String, durationUs: Long): String {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null || path.isEmpty()) {
                Log.d(TAG, "project or path is null:" + this@MarvelBox.id, Throwable())
                return ""
            }
            val imageId: String = project.getMeEditor().addMainClip(path, 0L, durationUs)
            val code: Int = project.getMeEditor().getErrorCode()
            reportCall(
                "addImageToMainTrack",
                code,
                "path = $path clipId = $imageId"
            )
            return imageId
        }

        /**
         * Always passes TextType.kTextUnknown. setTextPropertiesByJson is the variant that takes
         * the type.
         */
        fun setTextProperties(id: String, path: String, inspector: ResourceInspector?): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val result: Int =
                project.getMeEditor().setTextPropertiesByJson(id, TextType.kTextUnknown, path, inspector)
            reportCall("setTextPropertiesByJson", result, "clipId = $id , path = $path")
            return result
        }

        /**
         * Writes through project.getEditor() without calling reportCall, returning the engine
         * code, or -1 when released. setExtensionEffectDuration reports on its behalf.
         */
        fun setFloatProperty(propertyId: String?, type: String?, path: String?, value: Float): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            return project.getEditor().setProperty(propertyId, type, path, value)
        }

        /**
         * Installs callback under the "" key. A null callback is forwarded as is.
         */
        fun setTrackAudioCallback(callback: AudioCallback?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return
            }
            project.getMeEditor().setTrackAudioCallback("", callback)
        }

        /**
         * Unlike addMainTrackMedia, the path is not checked for empty here, and a released id
         * gives null instead of "".
         */
        fun addMainClip(path: String, s: Long, e: Long): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            val resId: String? = project.getMeEditor().addMainClip(path, s, e)
            val code: Int = project.getMeEditor().getErrorCode()
            reportCall(
                "addMainClip",
                code,
                "clipId = $resId path = $path s = $s e = $e"
            )
            return resId
        }

        /**
         * The result is null only for a released id. An engine failure shows up in the reported
         * error code, not in the return type.
         */
        fun addPipClip(clipId: String?, path: String, s: Long, e: Long, duration: Long): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            val resId: String? = project.getMeEditor().addPipClip(clipId, path, s, e, duration)
            val code: Int = project.getMeEditor().getErrorCode()
            reportCall(
                "addPipClip",
                code,
                "clipId = $resId path = $path s = $e e = $duration"
            )
            return resId
        }

        /**
         * The report labels s as startTimeUs and e as durationUs.
         */
        fun addStickerClip(trackId: String, path: String, s: Long, e: Long): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            val resId: String? = project.getMeEditor().addStickerClip(trackId, path, s, e)
            val code: Int = project.getMeEditor().getErrorCode()
            reportCall(
                "addStickerClip",
                code,
                "trackId = $trackId clipId = $resId path = $path startTimeUs = $s durationUs = $e"
            )
            return resId
        }

        /**
         * After adding, it reads the new clip's parentId and, when that is non-empty, makes the
         * track with that id visible. Only the add call is reported; the visibility step has no
         * code of its own.
         */
        fun addSubProjectClip(clipId: String?, path: String?, s: Long, e: Long, duration: Long): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            val resId: String? = project.getMeEditor().addSubProjectClip(clipId, path, s, e, duration)
            val code: Int = project.getMeEditor().getErrorCode()
            reportCall(
                "addSubProjectClip",
                code,
                "clipId = $resId path = $path s = $e e = $duration"
            )
            // getParentId does its own lookup and returns "" when the property is missing, and
            // that case skips the visibility step.
            val trackId: String? = getParentId(resId)
            if (!TextUtils.isEmpty(trackId)) {
                // The visibility write is not reported, and its result is dropped.
                project.getMeEditor().setTrackVisibility(trackId, 1)
            }
            return resId
        }

        /**
         * text may be null. It is forwarded unchanged and shows up in the report as content.
         */
        fun addTextClip(trackId: String, text: String?, s: Long, e: Long): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            val resId: String? = project.getMeEditor().addTextClip(trackId, text, s, e)
            val code: Int = project.getMeEditor().getErrorCode()
            reportCall(
                "addTextClip",
                code,
                "trackId = $trackId clipId = $resId content = $text startTimeUs = $s durationUs = $e"
            )
            return resId
        }

        /**
         * Returns "" for a released id. trackType is passed to the engine unchecked.
         */
        fun addTrack(trackType: String): String {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return ""
            }
            val trackId: String = project.getMeEditor().addTrack(trackType)
            val code: Int = project.getMeEditor().getErrorCode()
            reportCall("addTrack", code, "trackType = $trackType")
            return trackId
        }

        /**
         * Reads with a default of 0.0 and narrows the Double to Float. A missing property reads as
         * 0 and a released id as -1, so a stored -1 looks like a released id.
         */
        fun getFloatProperty(propertyId: String?, type: String?, path: String?): Float {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1.0f
            }
            val property: Double = project.getEditor().getProperty(propertyId, type, path, 0.0)
            return property.toFloat()
        }

        /**
         * Calls the engine's addExtentionEffectForClip, spelt as the engine spells it, with a
         * fixed last argument of 1L. The code is returned and also written into the report text.
         */
        fun addExtensionEffectToClip(clipId: String, path: String, name: String): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor()
                .addExtentionEffectForClip(clipId, path, name, 1L)
            reportCall(
                "addExtentionEffectForClip",
                code,
                "clipId = $clipId path = $path name = $name code = $code"
            )
            return code
        }

        /**
         * A missing property gives 0, and a released id gives -1.
         */
        fun getLongProperty(propertyId: String?, type: String?, path: String?): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1L
            }
            return project.getEditor().getProperty(propertyId, type, path, 0L)
        }

        /**
         * Gives null both for a missing property and for a released id.
         */
        fun getStringProperty(propertyId: String?, type: String?, path: String?): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            return project.getEditor()
                .getProperty(propertyId, type, path, null as String?)
        }

        /**
         * Maps the int modes 0 to 7 onto the engine enum in the listed order, and any other value,
         * negatives included, becomes Constant. For example, 3 gives VocoderRosenberg and 9 gives
         * Constant. Nothing is returned or reported.
         */
        fun setPhasevocoderMode(clipId: String?, mode: Int) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return
            }
            val realMode: Const.PhasevocoderMode = when (mode) {
                0 -> Const.PhasevocoderMode.NormalShift
                1 -> Const.PhasevocoderMode.GenderChange
                2 -> Const.PhasevocoderMode.FormantPreserve
                3 -> Const.PhasevocoderMode.VocoderRosenberg
                4 -> Const.PhasevocoderMode.VocoderChord
                5 -> Const.PhasevocoderMode.NormalStretch
                6 -> Const.PhasevocoderMode.Robotic
                7 -> Const.PhasevocoderMode.Whisper
                else -> Const.PhasevocoderMode.Constant
            }
            project.getMeEditor().setClipPhasevocoderMode(clipId, realMode)
        }

        /**
         * visibility is passed through unchecked; addSubProjectClip uses 1.
         */
        fun setTrackVisibility(trackId: String?, visibility: Int) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return
            }
            project.getMeEditor().setTrackVisibility(trackId, visibility)
        }

        /**
         * Picks the key by clipType: 8 reads "AnchorX" and any other value reads "xAnchor". A
         * missing value defaults to 0.5.
         */
        fun getXAnchor(clipId: String?, clipType: Int): Float {
            return getFloatPropertyOr(
                clipId,
                "canvas",
                if (clipType == 8) "AnchorX" else "xAnchor",
                0.5f
            )
        }

        /**
         * Same choice for the vertical anchor: "AnchorY" when clipType is 8, otherwise "yAnchor".
         */
        fun getYAnchor(clipId: String?, clipType: Int): Float {
            return getFloatPropertyOr(
                clipId,
                "canvas",
                if (clipType == 8) "AnchorY" else "yAnchor",
                0.5f
            )
        }

        /**
         * defaultValue covers only a missing property. A released id returns -1 regardless, so a
         * caller passing -1 as the default cannot tell the two cases apart.
         */
        fun getFloatPropertyOr(
            clipId: String?,
            type: String?,
            path: String?,
            defaultValue: Float
        ): Float {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1f
            }
            return project.getEditor().getProperty(clipId, type, path, defaultValue).toFloat()
        }

        /**
         * The edges are forwarded in the order top, left, right, bottom, followed by a fixed 0.0f
         * and false, so callers must keep that order.
         */
        fun setClipCropRect(id: String, top: Float, left: Float, right: Float, bottom: Float): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setClipCrop(id, top, left, right, bottom, 0.0f, false)
            reportCall("setClipCrop", code, "clipId = $id")
            return code
        }

        /**
         * Writes only the canvas xOffset property through the property editor, leaving y
         * untouched. setPosition changes both through MeEditor instead.
         */
        fun setPositionX(id: String, x: Float): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getEditor().setProperty(id, "canvas", "xOffset", x)
            reportCall("setPositionX", code, "clipId = $id x = $x")
            return code
        }

        /**
         * Mirror of setPositionX for the yOffset property.
         */
        fun setPositionY(id: String, y: Float): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getEditor().setProperty(id, "canvas", "yOffset", y)
            reportCall("setPositionY", code, "clipId = $id y = $y")
            return code
        }

        /**
         * Adds an extension clip of kind "effect" from a texture source, with 1L as the last
         * argument. addProgressBarClip makes the same call with "progressBar" and 0L.
         */
        fun addEffectClip(trackId: String, path: String, startTime: Long, duration: Long): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            val clip: String? = project.getMeEditor().addExtensionClip(
                trackId,
                path,
                startTime,
                duration,
                "effect",
                SourceType.kSourceTexture,
                1L
            )
            val code: Int = project.getMeEditor().getErrorCode()
            reportCall(
                "addEffectClip",
                code,
                "trackId = $trackId clipId = $clip path = $path startTimeUs = $startTime durationUs = $duration"
            )
            return clip
        }

        /**
         * Selecting "" returns to the main project. Unlike selectProject, nothing is marked dirty
         * in UndoRegistry. projectId is reset to "" for any return code, and a released project
         * returns 0.
         */
        fun selectMainProject(): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return 0
            }
            val code = project.getMeEditor().selectProject("")
            reportCall("selectMainProject", code, "")
            projectId = ""
            return code
        }

        /**
         * A fixed 0L goes between startTime and duration in the engine call. The variable named
         * text holds the returned clip id.
         */
        fun addMusicClip(trackId: String, musicPath: String, startTime: Long, duration: Long): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            val text: String? = project.getMeEditor()
                .addMusicClip(trackId, musicPath, startTime, 0L, duration)
            val code: Int = project.getMeEditor().getErrorCode()
            reportCall(
                "addMusicClip",
                code,
                "trackId = $trackId clipId = $text path = $musicPath startTimeUs = $startTime durationUs = $duration"
            )
            return text
        }

        /**
         * Forwards to MeEditor and reports the code. -1 marks a released id, and otherwise the
         * engine code is returned unchanged.
         */
        fun cancel(): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().cancel()
            reportCall("cancel", code, "")
            return code
        }

        /**
         * Replaces the clip's resource with path, using s and e as given. changeClip is the
         * variant that passes -1 for both and turns the code into a boolean.
         */
        fun changeClipRes(clipId: String, path: String, s: Long, e: Long): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().changeClipRes(clipId, path, s, e)
            reportCall(
                "changeClipRes",
                code,
                "clipId = $clipId path = $path s = $s e = $e"
            )
            return code
        }

        /**
         * Same shape as cancel: the engine code is reported and returned, with -1 for a released
         * id.
         */
        fun commit(): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().commit()
            reportCall("commit", code, "")
            return code
        }

        /**
         * The method returns deleteClip's own result, while the report carries getErrorCode, so
         * the two values can differ.
         */
        fun deleteClip(clipId: String): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val result = project.getMeEditor().deleteClip(clipId)
            val code = project.getMeEditor().getErrorCode()
            reportCall("deleteClip", code, "clipId = $clipId")
            return result
        }

        /**
         * true only when changeClipRes returns exactly 0. The report again uses getErrorCode, read
         * after the call.
         */
        fun changeClip(clipId: String, path: String): Boolean {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return false
            }
            val result = project.getMeEditor().changeClipRes(clipId, path, -1L, -1L) == 0
            val code = project.getMeEditor().getErrorCode()
            reportCall(
                "changeClip",
                code,
                "clipId = $clipId path = $path result = $result"
            )
            return result
        }

        /**
         * Reads a "text"-typed property at path with "" as default, and returns null only for a
         * released id.
         */
        fun getTextProperty(clipId: String?, path: String?): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            return project.getEditor().getProperty(clipId, "text", path, "" as String?)
        }

        /**
         * The project is looked up here and again inside getFloatProperty. The stored float is
         * truncated by toLong, so 1500000.7 gives 1500000. Above 16,777,216 not every whole
         * microsecond fits in a float, so long durations come back rounded.
         */
        fun getEffectDurationUs(clipId: String?, type: String?): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1L
            }
            val effectDuration: Float = getFloatProperty(clipId, type, "effectDuration")
            return effectDuration.toLong()
        }

        /**
         * Id of the track that holds the clip, or null when no track holds it.
         */
        fun getTrackIdOfClip(clipId: String?): String? {
            // Scans the tracks listed under "" in order and returns the first whose clip list
            // contains clipId. Each track costs a separate getClipIds lookup, and a released id
            // yields no tracks and so null.
            for (trackId in getTrackIds("")) {
                if (getClipIds(trackId).contains(clipId)) {
                    return trackId
                }
            }
            return null
        }

        /**
         * Hands the edits made so far to the renderer.
         */
        fun flush() {
            // A released id returns silently, without the log most other methods write.
            val project: Project = ProjectManager.getInstance().getProject(this@MarvelBox.id) ?: return
            project.getEditor().cNotify()
        }

        /**
         * The flag goes to MeEditor only; the box keeps no record of it.
         */
        fun forbidNotify(forbid: Boolean) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return
            }
            project.getMeEditor().forbidNotify(forbid)
        }

        fun getAudioTimbre(clipId: String?): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            return project.getMeEditor().getAudioTimbre(clipId)
        }

        /**
         * Returns the engine's android.util.Pair as is, with null for a released id.
         */
        fun getCanvasBackground(clipId: String?): Pair<String, String>? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            return project.getMeEditor().getCanvasBackground(clipId)
        }

        /**
         * -1 marks a released id, as it does for getCanvasWidth.
         */
        fun getCanvasHeight(): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val meEditor: MeEditor = project.getMeEditor()
            return meEditor.getCanvasHeight()
        }

        fun getCanvasWidth(): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val meEditor: MeEditor = project.getMeEditor()
            return meEditor.getCanvasWidth()
        }

        /**
         * Times are in microseconds. -1L marks a released id for this and the other clip time
         * getters that follow.
         */
        fun getClipEndTimeUs(clipId: String?): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1L
            }
            return project.getMeEditor().getClipEndTimeUs(clipId)
        }

        fun getClipExtra(clipId: String?, key: String?): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            return project.getMeEditor().getClipExtra(clipId, key)
        }

        /**
         * Returns the clip's resource id, the key that getResPath and getResDurationUs take, or
         * null when released.
         */
        fun getClipResId(clipId: String?): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            return project.getMeEditor().getClipResId(clipId)
        }

        fun getClipSourceEndTimeUs(clipId: String?): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1L
            }
            return project.getMeEditor().getClipSourceEndTimeUs(clipId)
        }

        fun getClipSourceStartTimeUs(clipId: String?): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1L
            }
            return project.getMeEditor().getClipSourceStartTimeUs(clipId)
        }

        fun getClipStartTimeUs(clipId: String?): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1L
            }
            return project.getMeEditor().getClipStartTimeUs(clipId)
        }

        /**
         * Ids of the clips of one type ("text", "sticker", "subProject"...) in every track of the
         * main project, in track order and then clip order.
         */
        fun getClipIdsByType(type: String): List<String> {
            // Passes null, not "", as the sub-project key, and asks the engine for each clip's
            // type, one lookup per clip. A released id gives an empty list.
            return getClipIdsInAllTracks(null).filter { getClipType(it) == type }
        }

        fun getClipType(clipId: String?): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            return project.getMeEditor().getClipType(clipId)
        }

        /**
         * Returns a Double, while setClipVolume takes a Float. -1.0 marks a released id.
         */
        fun getClipVolume(clipId: String?): Double {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1.0
            }
            return project.getMeEditor().getClipVolume(clipId)
        }

        fun getContentHeight(clipId: String?): Float {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1f
            }
            return project.getMeEditor().getContentHeight(clipId)
        }

        fun getContentWidth(clipId: String?): Float {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1f
            }
            return project.getMeEditor().getContentWidth(clipId)
        }

        /**
         * Exposes MeEditor's core editor, which getClipProjectId and the fade getters read, while
         * the property methods go through project.getEditor(). The result is null when released.
         */
        val coreEditor: Editor?
            get() {
                val instance: ProjectManager = ProjectManager.getInstance()
                val project: Project? = instance.getProject(this@MarvelBox.id)
                if (project == null) {
                    Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                    return null
                }
                val meEditor: MeEditor = project.getMeEditor()
                return meEditor.getCoreEditor()
            }

        /**
         * names is handed to the engine as given and the engine's code is returned. -1 marks a
         * released id.
         */
        fun getExtensionEffectNamesFromClip(clipId: String?, names: List<String>?): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            return project.getMeEditor().getExtensionEffectNamesFromClip(clipId, names)
        }

        /**
         * Returns "" for a released id.
         */
        fun getExtraClipId(textClipId: String?): String {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return ""
            }
            val extraClipId: String = project.getMeEditor().getExtraClipId(textClipId)
            return extraClipId
        }

        /**
         * Reads through MeEditor, while setPositionX writes the xOffset property through the
         * property editor. -1 marks a released id, as in getPositionY.
         */
        fun getPositionX(clipId: String?): Float {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1f
            }
            return project.getMeEditor().getPositionX(clipId)
        }

        fun getPositionY(clipId: String?): Float {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1f
            }
            return project.getMeEditor().getPositionY(clipId)
        }

        fun getResDurationUs(resId: String?): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1L
            }
            return project.getMeEditor().getResDurationUs(resId)
        }

        /**
         * resPaths and firstClipResPath resolve resource ids to paths through this call, and null
         * marks a released id.
         */
        fun getResPath(resId: String?): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            return project.getMeEditor().getResPath(resId)
        }

        /**
         * -1 marks a released id, so a real value of -1 here or in getScale cannot be told apart
         * from it.
         */
        fun getRotate(clipId: String?): Float {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1f
            }
            return project.getMeEditor().getRotate(clipId)
        }

        fun getScale(clipId: String?): Float {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1f
            }
            return project.getMeEditor().getScale(clipId)
        }

        /**
         * Colours come back as Long although setTextColor takes an Int. -1L marks a released id.
         */
        fun getTextColor(clipId: String?): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1L
            }
            return project.getMeEditor().getTextColor(clipId)
        }

        fun getTextOutlineColor(clipId: String?): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1L
            }
            return project.getMeEditor().getTextOutlineColor(clipId)
        }

        /**
         * Returns an Int flag, while setTextOutlineEnable takes a Boolean. -1 marks a released id.
         */
        fun getTextOutlineEnable(clipId: String?): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            return project.getMeEditor().getTextOutlineEnable(clipId)
        }

        /**
         * Returns an Int, while setTextOutlineSize takes a Float.
         */
        fun getTextOutlineSize(clipId: String?): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            return project.getMeEditor().getTextOutlineSize(clipId)
        }

        fun getTextShadowColor(clipId: String?): Long {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1L
            }
            return project.getMeEditor().getTextShadowColor(clipId)
        }

        fun getTextShadowEnable(clipId: String?): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            return project.getMeEditor().getTextShadowEnable(clipId)
        }

        /**
         * false for a released id, the same as not bold. isTextItalics behaves likewise.
         */
        fun isTextBold(clipId: String?): Boolean {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return false
            }
            return project.getMeEditor().isTextBold(clipId)
        }

        fun isTextItalics(clipId: String?): Boolean {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return false
            }
            return project.getMeEditor().isTextItalics(clipId)
        }

        /**
         * The engine writes the new clip id into curClipId instead of returning it. If nothing is
         * appended the result is "", not null, so "" signals a failed copy and null signals a
         * released id.
         */
        fun copyClip(clipId: String, dstTrackId: String, timeUs: Long): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            val curClipId = StringBuffer()
            project.getMeEditor().copyClip(clipId, dstTrackId, timeUs, curClipId)
            val text: String = curClipId.toString()
            val code: Int = project.getMeEditor().getErrorCode()
            reportCall(
                "copyClip",
                code,
                "dstTrackId = $dstTrackId" + "clipId = $clipId copyClipId = $text"
            )
            return text
        }

        /**
         * Stores durationUs as a float property through setFloatProperty, which looks the project
         * up again. Above 16,777,216 not every microsecond fits, so 20,000,001 is stored as
         * 20,000,000.
         */
        fun setExtensionEffectDuration(clipId: String, type: String, durationUs: Long): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = setFloatProperty(clipId, type, "effectDuration", durationUs.toFloat())
            reportCall(
                "setExtentionEffectDurationUs",
                code,
                "clipId = $clipId type = $type durationUs = $durationUs"
            )
            return code
        }

        /**
         * Moves the clip to start time s on trackId. Both are forwarded unchecked, and the engine
         * code is reported and returned.
         */
        fun moveClip(clipId: String, s: Long, trackId: String): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().moveClip(clipId, s, trackId)
            reportCall(
                "moveClip",
                code,
                "clipId = $clipId , startTimeUs = $s , trackId = $trackId"
            )
            return code
        }

        /**
         * Forwards to MeEditor and reports like undo, with -1 for a released id.
         */
        fun redo(): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().redo()
            reportCall("redo", code, "")
            return code
        }

        /**
         * The code is returned and also written into the report text, as in
         * addExtensionEffectToClip.
         */
        fun removeExtensionEffectFromClip(clipId: String, name: String): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().removeExtensionEffectFromClip(clipId, name)
            reportCall(
                "removeExtensionEffectFromClip",
                code,
                "clipId = $clipId name = $name code = $code"
            )
            return code
        }

        /**
         * id names the clip, and the report labels it clipId. removeTransition follows the same
         * shape.
         */
        fun removeLookup(id: String): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().removeLookup(id)
            reportCall("removeLookup", code, "clipId = $id")
            return code
        }

        fun removeTransition(id: String): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().removeTransition(id)
            reportCall("removeTransition", code, "clipId = $id")
            return code
        }

        /**
         * Uses the engine overload that takes an extras map, which may be null. The report uses
         * the name changeClipRes, so log lines do not tell it apart from the method of that name.
         */
        fun changeClipResWithExtras(
            clipId: String,
            path: String,
            extras: Map<String, String>?
        ): Boolean {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return false
            }
            val result = project.getMeEditor().changeClipRes(clipId, path, extras) == 0
            val code = project.getMeEditor().getErrorCode()
            reportCall(
                "changeClipRes",
                code,
                "clipId = $clipId path = $path result = $result"
            )
            return result
        }

        /**
         * The shift is given in semitones. Nothing is returned or reported.
         */
        fun setPhasevocoderShiftPitch(clipId: String?, shiftInSemitones: Float) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return
            }
            project.getMeEditor().setClipPhasevocoderShiftPitch(clipId, shiftInSemitones)
        }

        /**
         * Writes the Float through the property editor, drops the code and reports nothing. The
         * same holds for setVerticalShrinkDown and setVerticalShrinkRatio.
         */
        fun setVerticalShrinkUp(parentId: String?, value: Float) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return
            }
            project.getEditor().setProperty(parentId, "canvas", "verticalShrinkUp", value)
        }

        fun setVerticalShrinkDown(parentId: String?, value: Float) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return
            }
            project.getEditor().setProperty(parentId, "canvas", "verticalShrinkDown", value)
        }

        fun setVerticalShrinkRatio(parentId: String?, value: Float) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return
            }
            project.getEditor().setProperty(parentId, "canvas", "verticalShrinkRatio", value)
        }

        /**
         * Colour overload: the int goes to the engine unchanged.
         */
        fun setCanvasBackground(clipId: String, color: Int): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setCanvasBackground(clipId, color)
            reportCall("setCanvasBackground", code, "clipId = $clipId , color = $color")
            return code
        }

        /**
         * Blur overload: the report logs type.value(), the enum's int.
         */
        fun setCanvasBackground(clipId: String, type: BackgroundBlurType): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setCanvasBackground(clipId, type)
            reportCall(
                "setCanvasBackground",
                code,
                "clipId = $clipId , BackgroundBlurType = ${type.value()}"
            )
            return code
        }

        // An empty path falls back to a black background.
        fun setCanvasBackground(clipId: String, path: String): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            if (TextUtils.isEmpty(path)) {
                // This fallback returns the engine code without reporting it.
                return project.getMeEditor().setCanvasBackground(clipId, -16777216)
            }
            val code = project.getMeEditor().setCanvasBackground(clipId, path)
            reportCall("setCanvasBackground", code, "clipId = $clipId , path = $path")
            return code
        }

        fun setCanvasScaleType(type: ScaleType): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setCanvasScaleType(type)
            reportCall("setCanvasScaleType", code, "ScaleType = ${type.value()}")
            return code
        }

        /**
         * width and height are forwarded unchecked, and the code is reported with both.
         */
        fun setCanvasSize(width: Int, height: Int): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setCanvasSize(width, height)
            reportCall("setCanvasSize", code, "width = $width height = $height")
            return code
        }

        /**
         * Enables the fade before setting its length and drops the enable result. The enable step
         * is not undone if the duration call fails, and only the duration code is reported and
         * returned.
         */
        fun setClipAudioFadeInDuration(id: String, timeUs: Long): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            project.getMeEditor().setClipAudioFadeInEnable(id, true)
            val code = project.getMeEditor().setClipAudioFadeInDuration(id, timeUs)
            reportCall(
                "setClipAudioFadeInDuration",
                code,
                "clipId = $id durationInUs = $timeUs"
            )
            return code
        }

        /**
         * Same two steps for the fade-out.
         */
        fun setClipAudioFadeOutDuration(id: String, timeUs: Long): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            project.getMeEditor().setClipAudioFadeOutEnable(id, true)
            val code = project.getMeEditor().setClipAudioFadeOutDuration(id, timeUs)
            reportCall(
                "setClipAudioFadeOutDuration",
                code,
                "clipId = $id durationInUs = $timeUs"
            )
            return code
        }

        /**
         * Stores value under key on the clip; getClipExtra takes the same clipId and key. Nothing
         * is returned or reported.
         */
        fun setClipExtra(clipId: String?, key: String?, value: String?) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return
            }
            project.getMeEditor().setClipExtra(clipId, key, value)
        }

        /**
         * speed is forwarded as a Float. getClipSpeed converts the engine value back with toFloat.
         */
        fun setClipSpeed(id: String, speed: Float): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setClipSpeed(id, speed)
            reportCall("setClipSpeed", code, "clipId = $id speed = $speed")
            return code
        }

        fun setClipStartTimeUs(id: String, timeUs: Long): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setClipStartTimeUs(id, timeUs)
            reportCall("setClipStartTimeUs", code, "clipId = $id time = $timeUs")
            return code
        }

        fun setClipVolume(id: String, volume: Float): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setClipVolume(id, volume)
            reportCall("setClipVolume", code, "clipId = $id volume = $volume")
            return code
        }

        /**
         * Sets intensity through MeEditor, while getLookupIntensity reads the lookup/intensity
         * property through the property editor.
         */
        fun setLookupIntensity(id: String, intensity: Float): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setLookupIntensity(id, intensity)
            reportCall(
                "setLookupIntensity",
                code,
                "clipId = $id intensity = $intensity"
            )
            return code
        }

        fun setLookupPath(id: String, path: String): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setLookupPath(id, path)
            reportCall("setLookupPath", code, "clipId = $id path = $path")
            return code
        }

        /**
         * Sets both coordinates in one engine call and reports them together.
         */
        fun setPosition(id: String, x: Float, y: Float): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setPosition(id, x, y)
            reportCall("setPosition", code, "clipId = $id x = $x , y = $y")
            return code
        }

        fun setRotate(id: String, rotate: Float): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setRotate(id, rotate)
            reportCall("setRotate", code, "clipId = $id rotate = $rotate")
            return code
        }

        /**
         * The sign is dropped before anything else, so -1.5 becomes 1.5 and the report shows 1.5.
         * setScaleX passes negative values through.
         */
        fun setScale(id: String, scale: Float): Int {
            var scale = scale
            scale = Math.abs(scale)
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setScale(id, scale)
            reportCall("setScale", code, "clipId = $id scale = $scale")
            return code
        }

        fun setScaleX(id: String, scale: Float): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setScaleX(id, scale)
            reportCall("setScaleX", code, "clipId = $id scale = $scale")
            return code
        }

        fun setSourceEndTimeUs(id: String, timeUs: Long): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setSourceEndTimeUs(id, timeUs)
            reportCall("setSourceEndTimeUs", code, "clipId = $id time = $timeUs")
            return code
        }

        fun setSourceStartTimeUs(id: String, timeUs: Long): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setSourceStartTimeUs(id, timeUs)
            reportCall("setSourceStartTimeUs", code, "clipId = $id time = $timeUs")
            return code
        }

        /**
         * content may be null. It is forwarded unchanged and appears as "null" in the report.
         */
        fun setText(id: String, content: String?): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setText(id, content)
            reportCall("setText", code, "clipId = $id , content = $content")
            return code
        }

        /**
         * This and the text setters that follow each forward one attribute for id, report it with
         * the clip id, and return the engine code or -1 when released.
         */
        fun setTextBold(id: String, enable: Boolean): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextBold(id, enable)
            reportCall("setTextBold", code, "clipId = $id , enable = $enable")
            return code
        }

        fun setTextColor(id: String, color: Int): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextColor(id, color)
            reportCall("setTextColor", code, "clipId = $id , color = $color")
            return code
        }

        fun setTextColorfulConfig(id: String, path: String): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextColorfulConfig(id, path)
            reportCall(
                "setTextColorfulConfig",
                code,
                "clipId = $id , path = $path"
            )
            return code
        }

        fun setTextFont(id: String, path: String): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextFont(id, path)
            reportCall("setTextFont", code, "clipId = $id , path = $path")
            return code
        }

        fun setTextItalics(id: String, enable: Boolean): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextItalics(id, enable)
            reportCall("setTextItalics", code, "clipId = $id , enable = $enable")
            return code
        }

        fun setTextOutlineColor(id: String, color: Int): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextOutlineColor(id, color)
            reportCall("setTextOutlineColor", code, "clipId = $id , color = $color")
            return code
        }

        fun setTextOutlineEnable(id: String, enable: Boolean): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextOutlineEnable(id, enable)
            reportCall("setTextOutlineEnable", code, "clipId = $id , enable = $enable")
            return code
        }

        /**
         * The size is a Float here, while getTextOutlineSize returns an Int.
         */
        fun setTextOutlineSize(id: String, size: Float): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextOutlineSize(id, size)
            reportCall("setTextOutlineSize", code, "clipId = $id , size = $size")
            return code
        }

        /**
         * The report ends with type.name, the enum constant's name, so the log shows which
         * TextType was applied.
         */
        fun setTextPropertiesByJson(
            id: String,
            type: TextType,
            path: String,
            inspector: ResourceInspector?
        ): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextPropertiesByJson(id, type, path, inspector)
            reportCall(
                "setTextPropertiesByJson",
                code,
                "clipId = $id , path = $path , ${type.name}"
            )
            return code
        }

        fun setTextShadowColor(id: String, color: Int): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextShadowColor(id, color)
            reportCall("setTextShadowColor", code, "clipId = $id , color = $color")
            return code
        }

        fun setTextShadowEnable(id: String, enable: Boolean): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextShadowEnable(id, enable)
            reportCall("setTextShadowEnable", code, "clipId = $id , enable = $enable")
            return code
        }

        fun setTextShadowOffsetX(id: String, x: Float): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextShadowOffsetX(id, x)
            reportCall("setTextShadowOffsetX", code, "clipId = $id , x = $x")
            return code
        }

        fun setTextShadowOffsetY(id: String, y: Float): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextShadowOffsetY(id, y)
            reportCall("setTextShadowOffsetY", code, "clipId = $id , y = $y")
            return code
        }

        fun setTextUnderline(id: String, enable: Boolean): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTextUnderline(id, enable)
            reportCall("setTextUnderline", code, "clipId = $id , enable = $enable")
            return code
        }

        fun setTransitionDurationUs(id: String, timeUs: Long): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTransitionDurationUs(id, timeUs)
            reportCall(
                "setTransitionDurationUs",
                code,
                "clipId = $id durationUs = $timeUs"
            )
            return code
        }

        /**
         * path and mode go to the engine as given.
         */
        fun setTransitionEffect(id: String, path: String, mode: String): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().setTransitionEffect(id, path, mode)
            reportCall(
                "setTransitionEffect",
                code,
                "clipId = $id path = $path mode = $mode"
            )
            return code
        }

        /**
         * p is forwarded unchecked. The returned id is reported as newClipId and is null only for
         * a released id.
         */
        fun splitClip(clipId: String, p: Long): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            val newClipId: String? = project.getMeEditor().splitClip(clipId, p)
            val code = project.getMeEditor().getErrorCode()
            reportCall(
                "splitClip",
                code,
                "clipId = $clipId newClipId = $newClipId p = $p"
            )
            return newClipId
        }

        /**
         * Writes through project.getEditor() without a report, returning the engine code or -1
         * when released.
         */
        fun setStringProperty(propertyId: String?, type: String?, path: String?, value: String?): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            return project.getEditor().setProperty(propertyId, type, path, value)
        }

        /**
         * Writes the same canvas key that getShrinkOffsetY reads, and drops the code.
         */
        fun setShrinkOffsetY(parentId: String?, value: Float) {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return
            }
            project.getEditor().setProperty(parentId, "canvas", "shrinkOffsetY", value)
        }

        /**
         * Reported with a single space as its log text.
         */
        fun transact(): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().transact()
            reportCall("transact", code, " ")
            return code
        }

        fun undo(): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            val code = project.getMeEditor().undo()
            reportCall("undo", code, "")
            return code
        }

        /**
         * Copies the clip to the "" track at the source clip's own start time, which is read
         * before the copy. As in copyClip, the new id arrives in a StringBuffer, and "" means
         * nothing was written.
         */
        fun copyClipForReuse(clipId: String): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            val newID = StringBuffer()
            project.getMeEditor().copyClip(
                clipId,
                "",
                project.getMeEditor().getClipStartTimeUs(clipId),
                newID
            )
            val result: String = newID.toString()
            val code = project.getMeEditor().getErrorCode()
            reportCall(
                "copyClip",
                code,
                "clipId = $clipId copyClipId = $result"
            )
            return result
        }

        /**
         * Same call as addEffectClip, with kind "progressBar" and 0L as the last argument.
         */
        fun addProgressBarClip(trackId: String, path: String, startTime: Long, duration: Long): String? {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return null
            }
            val clip: String? = project.getMeEditor().addExtensionClip(
                trackId,
                path,
                startTime,
                duration,
                "progressBar",
                SourceType.kSourceTexture,
                0L
            )
            val code = project.getMeEditor().getErrorCode()
            reportCall(
                "addProgressBarClip",
                code,
                "trackId = $trackId clipId = $clip path = $path startTimeUs = $startTime durationUs = $duration"
            )
            return clip
        }

        /**
         * Writes a Long through project.getEditor() without a report.
         */
        fun setLongProperty(propertyId: String?, type: String?, path: String?, value: Long): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            val project: Project? = instance.getProject(this@MarvelBox.id)
            if (project == null) {
                Log.d(TAG, "project is null:" + this@MarvelBox.id, Throwable())
                return -1
            }
            return project.getEditor().setProperty(propertyId, type, path, value)
        }
    }

    /**
     * Holds the factories and process-wide helpers. Its init block runs while the MarvelBox class
     * is initialized, before any box is constructed, so ProjectManager is set up before the first
     * lookup.
     */
    companion object {
        private const val TAG = "MarvelBox"

        /**
         * Gives Java a static field holding the companion, so the factory methods are reachable as
         * MarvelBox.factory.
         */
        @JvmField
        val factory: Companion = this

        /**
         * JvmStatic lets Java code write the private progress setter. The value is stored as
         * given, with no range check.
         */
        @JvmStatic
        fun setProgress(box: MarvelBox, progress: Float) {
            box.progress = progress
        }

        init {
            ProjectManager.getInstance().init()
        }

        // Replaces the project's private viewer field through reflection; failures are ignored.
        private fun setViewer(project: Project, viewer: Viewer?) {
            try {
                // getDeclaredField finds only a field declared on Project itself, not one
                // inherited from a superclass.
                val field: Field = Project::class.java.getDeclaredField("viewer")
                field.isAccessible = true
                field.set(project, viewer)
            } catch (e: Throwable) {
            }
        }

        /**
         * Each call constructs a new box, so callers get separate objects even when getContextId
         * returns the same id.
         */
        fun create(context: Context?, type: Int): MarvelBox {
            val projectId: Int = ProjectManager.getInstance().getContextId(context)
            return MarvelBox(projectId)
        }

        /**
         * The project type does not change the box, so callers without one get the same box.
         */
        fun create(context: Context?): MarvelBox {
            return create(context, 0)
        }

        /**
         * Cancels through ExportHelper without reference to any box or project.
         */
        fun cancelExport() {
            ExportHelper.cancelExport()
        }

        /**
         * Counts the projects held by ProjectManager, not the boxes.
         */
        fun getProjectCount(): Int {
            val instance: ProjectManager = ProjectManager.getInstance()
            return instance.getProjectCount()
        }

        /**
         * Unlike create, this returns the box that ProjectManager.getSession gives for the
         * context, instead of constructing one here.
         */
        fun build(context: Context?): MarvelBox {
            val box: MarvelBox = ProjectManager.getInstance().getSession(context)
            return box
        }

        /**
         * Wraps an existing id without creating or checking a project. Several boxes may share one
         * id, and destroy on any of them releases it for all. Constructing a box also runs init,
         * which reinstalls StatReporter on that project and replaces a stat listener set
         * through another box.
         */
        fun obtain(projectId: Int): MarvelBox {
            return MarvelBox(projectId)
        }

        /**
         * The box of a project another screen made (its id travels in an intent), bound to this context
         * as well: the context's later build/get calls then reach the same project.
         */
        fun get(context: Context?, projectId: Int): MarvelBox {
            return MarvelBox(ProjectManager.getInstance().bindContext(context, projectId))
        }

        /** The context's box, as build gives it. */
        fun get(context: Context?): MarvelBox {
            return build(context)
        }
    }
}
