/*
 * Drives the template preview. It reads the EditTemplateBean from the hosting Activity's intent,
 * loads a MarvelBox project from the marvel.json beside the cover, attaches its player to the
 * view's SurfaceView and starts playback once the player is prepared. Player callbacks and view
 * callbacks all pass through here and keep isPlaying and the play icon in step. If any project
 * resource file is missing, the error view is shown and playback and seeking are blocked. Selected
 * media returns through updateClips, which rewrites the main track and starts a quick export.
 */
package com.taobao.tixel.magicwand.business.edit.template.preview

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.marvel.Const
import com.alibaba.marvel.java.OnCompleteListener
import com.alibaba.marvel.java.OnPrepareListener
import com.alibaba.marvel.java.OnProgressListener
import com.alibaba.marvel.java.OnSeekListener
import com.taobao.tixel.magicwand.business.edit.template.EditTemplateBean
import com.taobao.tixel.magicwand.business.edit.template.EditTemplateTracker
import com.taobao.tixel.magicwand.business.publish.alternative.DialogFactory
import com.taobao.tixel.magicwand.business.select.base.SelectConfig
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.VideoUtils
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.ThreadUtils
import java.io.File

class EditTemplatePreviewPresenter(context: Context) : BasePresenter2(context) , OnCompleteListener,
    OnPrepareListener, OnProgressListener, OnSeekListener,
    EditTemplatePreviewView.Callback {

    private val previewView: EditTemplatePreviewView
    private val templateBean: EditTemplateBean
    /**
     * Set only in initData from onCreate; calling updateClips or togglePlayback earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var marvelBox: MarvelBox
    private var isPlaying=false
    private var resourcesReady=true

    init {
        previewView= EditTemplatePreviewView(context,this)
        // The context must be an Activity whose intent holds an EditTemplateBean under
        // "template_bean"; otherwise this cast throws during construction.
        templateBean = (context as Activity).intent.getSerializableExtra("template_bean") as EditTemplateBean
    }

    private fun initData(){
        previewView.setName(templateBean.name)
        marvelBox = MarvelBox.factory.create(mContext)
        // The project file is expected in the cover's directory, e.g. cover /x/t1/cover.jpg gives
        // /x/t1/marvel.json.
        val marvelPath= File(templateBean.cover).parent+File.separator+"marvel.json"
        marvelBox.load(marvelPath,PassResourceInspector.INSTANCE)
        marvelBox.player.attachTo(previewView.surfaceView)
        marvelBox.player.setOnPrepareListener(this)
        marvelBox.player.setOnProgressListener(this)
        marvelBox.player.setOnSeekListener(this)
        marvelBox.player.setOnCompleteListener(this)
        marvelBox.player.prepare()
        previewView.setOnClickListener(PreviewClickListener(this))

        // One missing path is enough to mark the template unusable; paths are checked only here,
        // once.
        for (path in marvelBox.editor.resPaths) {
            if (!FileUtils2.isFileExist(path)){
                resourcesReady = false
            }
        }
        if (!resourcesReady){
            previewView.showErrorView()
        }
    }

    fun updateClips(paths: List<String>, durations: LongArray){
        val clips = marvelBox.editor.mainTrackClipIds
        // Nothing is changed or exported when the editor reports no main-track clip ids.
        if (clips != null){
            // Replace existing clips, delete surplus ones and append the extra selected media
            for (i in 0 until clips.size.coerceAtLeast(paths.size)){
                if (i < clips.size && i < paths.size) {
                    // Videos take their length from durations scaled by 1000; images get the same
                    // fixed 3000000 used for appended images.
                    val us = if (VideoUtils.isVideo(paths[i])) durations[i] * 1000 else 3000000L
                    this.marvelBox.editor.changeClipRes(clips[i], paths[i], 0, us)
                }
                if (i >= paths.size){
                    this.marvelBox.editor.deleteClip(clips[i])
                }
                if (i >= clips.size) {
                    if (VideoUtils.isVideo(paths[i])) {
                        this.marvelBox.editor.addMainTrackMedia(paths[i])
                    } else {
                        this.marvelBox.editor.addMainImageClip(paths[i],3000000)
                    }
                }
            }
            ProjectParams.setEnterOp("template")
            DialogFactory.quickExport(mContext, this.marvelBox.id)
        }
    }

    override fun onExitScope() {
        super.onExitScope()
        // Only the flag and icon are reset; leaving isPlaying true would make the next toggle
        // pause instead of play.
        isPlaying=false
        previewView.setPlayIcShow(true)
    }

    override fun onAddMediaClick() {
        Navigator.openSelectMedia(
            mContext, SelectConfig()
                .setSupportMultiChoose(true)
                .setShowCamera(false)
                .setShowAlbumTitle(true)
        )
        EditTemplateTracker.reportTemplateUse(templateBean.id)
    }

    fun togglePlayback(){
        if (!resourcesReady){
            return
        }
        isPlaying=!isPlaying
        if (isPlaying){
            marvelBox.player.start()
        }else{
            marvelBox.player.pause()
        }
        previewView.setPlayIcShow(!isPlaying)
    }

    override fun getView(): View  = previewView

    override fun onCreate() {
        super.onCreate()
        initData()
    }

    override fun onComplete() {
        // Playback loops: reaching the end seeks to 0 and starts again.
        marvelBox.player.seekTo(0,Const.SeekFlag.SeekGoing)
        marvelBox.player.start()
    }

    override fun onPrepared() {
        if (!resourcesReady){
            return
        }
        marvelBox.player.start()
        isPlaying=true
        ThreadUtils.post(2, PlayStateRunnable(this))
    }



    override fun onProgress(progress: Float) {
        // Progress reports arriving while paused are dropped rather than posted.
        if (isPlaying){
            ThreadUtils.post(2, SeekProgressRunnable(this, progress))
        }
    }

    override fun onSeek(position: Long) {

    }

    override fun onSeekProgress(progress : Float) {
        if (!resourcesReady){
            return
        }
        // progress is a 0-1 fraction of the seek bar; e.g. 0.25 of an 8000000 duration gives
        // 2000000.
        val currentUs = (progress * marvelBox.player.getDurationUs()).toLong()
        previewView.setPlayProgressText(currentUs,marvelBox.player.getDurationUs())
        marvelBox.player.seekTo(currentUs,Const.SeekFlag.SeekGoing)
        // A seek always resumes playback and hides the play icon, even after a pause.
        marvelBox.player.start()
        isPlaying=true
        previewView.setPlayIcShow(!isPlaying)
    }

    companion object{
        @JvmStatic
        fun getPreviewView(presenter: EditTemplatePreviewPresenter): EditTemplatePreviewView {
            return presenter.previewView
        }
        @JvmStatic
        fun isPlayingNow(presenter: EditTemplatePreviewPresenter)=presenter.isPlaying
        @JvmStatic
        fun getMarvelBox(presenter: EditTemplatePreviewPresenter) = presenter.marvelBox
    }
}
