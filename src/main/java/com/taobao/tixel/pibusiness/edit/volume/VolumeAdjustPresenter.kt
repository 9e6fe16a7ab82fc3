/*
 * Presenter behind the two-slider volume panel. onCreate reads the volume of the first main-track
 * clip and of the selected clip and shows them on the panel. Slider moves only update the two
 * fields through updateVolume. commitVolume then writes the stored value to the model clips and to
 * the marvel editor, where 100 maps to a gain of 1.0f. Type 0 means the main track and any other
 * type means the selected clip.
 */
package com.taobao.tixel.pibusiness.edit.volume

import android.content.Context
import android.view.View
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog.DialogCloseListener
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.audio.AudioClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.audio.AudioTrackEditor
import com.taobao.tixel.pimarvel.track.TrackManager

class VolumeAdjustPresenter(
    private val context: Context,
    baseEnv: EditorModelHolder,
    topMode: Boolean,
    callback: DialogCloseListener
) : BasePresenter2(
    context
), VolumeListener {
    private val callback: DialogCloseListener = callback
    private val twoVolumeView = ChangeTwoVolumeView(context, topMode, this)
    private val operatorManager: TrackManager = baseEnv.exporter
    private val marvel: MarvelBox = baseEnv.marvel
    private var mainVolume = 0
    private var effectVolume = 0
    /**
     * This is null when extras has no "EditCallBack" entry. In that case commitVolume skips the
     * range update.
     */
    private val editCallBack = baseEnv.extras.get("EditCallBack") as EditorView2?
    override fun updateVolume(type: Int, volume: Int) {
        if (type == 0) {
            mainVolume = volume
        } else {
            effectVolume = volume
        }
    }

    override fun getView(): View {
        return twoVolumeView
    }

    override fun onCreate() {
        super.onCreate()
        val mainTrack: AudioTrackEditor = operatorManager.mainTrack
        val trackClip: List<AudioClip> = mainTrack.getClips() as List<AudioClip>
        // If the main track has no clips, mainVolume stays 0. Otherwise only the first clip's
        // volume is shown, even if other clips differ.
        if (!trackClip.isNullOrEmpty()) {
            // 主轨音量
            mainVolume = trackClip[0].volume
        }
        // 特效音轨
        val ac = operatorManager.getSelectedClip<AudioClip>()
        // If no clip is selected, the second slider shows 0.
        if (ac != null) {
            // 特效音轨音量
            effectVolume = ac.volume
        }
        twoVolumeView.setValue1(mainVolume)
        twoVolumeView.setValue2(effectVolume)
    }

    override fun onDialogClose(state: Int) {
        callback.onDialogClose(state)
    }

    override fun commitVolume(type: Int) {
        if (type == 0) {
            val mainTrack: AudioTrackEditor = operatorManager.mainTrack
            val trackClip: List<AudioClip> = mainTrack.getClips() as List<AudioClip>
            // Every main-track clip gets the same volume. For example, mainVolume 150 is stored as
            // 150 and sent to the editor as 1.5f.
            for (aClip in trackClip) {
                aClip.volume = mainVolume
                marvel.editor.setClipVolume(aClip.clipId!!, (mainVolume * 1.0f) / 100)
            }
            if (editCallBack != null) {
                editCallBack.setRange(0L, 3000000L)
            }
        } else {
            val ac = operatorManager.getSelectedClip<AudioClip>()
            // If nothing is selected at commit time, the commit does nothing, including the range
            // update.
            if (ac != null) {
                ac.volume = effectVolume
                marvel.editor.setClipVolume(ac.clipId!!, (ac.volume * 1.0f) / 100)
                if (editCallBack != null) {
                    // The range passed here starts at the selected clip's start time, not at 0 as
                    // on the main-track path.
                    editCallBack.setRange(ac.startTimeUs, 3000000L)
                }
            }
        }
    }

    /**
     * Reassigning the same params object through the setter makes the view pick up the new height.
     */
    fun setHeight(height: Int) {
        view.layoutParams.height = height
        view.layoutParams = view.layoutParams
    }
}
