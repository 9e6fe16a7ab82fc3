/*
 * Shows a volume dialog for the clip selected on the main track. onCreate reads that clip's volume
 * into ChangeVolumeView, updateVolume only stores the second argument the view reports, and
 * commitVolume writes the stored value back to the clip and to the engine. Close events are passed
 * straight to the listener given at construction.
 */
package com.taobao.tixel.pibusiness.edit.volume

import android.content.Context
import android.view.View
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.audio.AudioClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.track.TrackManager

class VolumePresenter(private val context: Context, mBaseEnv: EditorModelHolder, private val callback: PresenterDialog.DialogCloseListener) : BasePresenter2(context), VolumeListener {
    private val changeVolumeView: ChangeVolumeView = ChangeVolumeView(context, this)
    private val trackManager: TrackManager = mBaseEnv.exporter
    private val editor: MarvelBox = mBaseEnv.marvel
    private val editorView: EditorView2? = mBaseEnv.extras.get("EditCallBack") as EditorView2?
    private var volume:Int = 0

    override fun updateVolume(i: Int, i2: Int) {
        volume = i2
    }

    override fun getView(): View {
        return changeVolumeView
    }

    override fun onCreate() {
        super.onCreate()
        val track = trackManager.getMainTrack()
        val clip: AudioClip? = track.getSelectedClip() as AudioClip
        volume = clip!!.volume
        changeVolumeView.setValue(volume)
    }

    override fun onDialogClose(i: Int) {
        callback.onDialogClose(i)
    }

    override fun commitVolume(i: Int) {
        val track = trackManager.getMainTrack()
        val clip = track.getSelectedClip() as AudioClip?
        if (clip != null) {
            clip.volume=volume
            val clipId = clip.clipId
            // The engine takes a fraction, so a stored 80 is sent as 0.8f. The preview range that
            // follows starts at the clip's start and spans 3 * 1000000 µs, which is three seconds.
            editor.editor.setClipVolume(clipId!!,1.0f*clip.volume/100)
            editorView?.setRange(clip.startTimeUs,3*1000000L)
        }
    }


}
