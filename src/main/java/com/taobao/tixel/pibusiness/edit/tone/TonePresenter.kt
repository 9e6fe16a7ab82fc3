/*
 * Drives the tone list and applies a tapped tone to the selected clip. ToneDataManager supplies
 * the items that ToneAdapter shows inside ToneView. A tap sets that tone's phase-vocoder mode and
 * pitch shift on the clip and saves the tone id as a clip extra under "qinpai_qn_changetone_id".
 * initData, run from onCreate, reads that extra back so reopening the panel highlights the saved
 * tone.
 */
package com.taobao.tixel.pibusiness.edit.tone

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog.DialogCloseListener
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class TonePresenter(context: Context,
                    private val mBaseEnv: EditorModelHolder,
                    mCallback: DialogCloseListener)
    : BasePresenter2(context), ToneItemView.OnToneSelectListener {

    private val toneModel: ToneDataManager = ToneDataManager()
    private val adapter: ToneAdapter = ToneAdapter(toneModel.getData(), this)
    private val toneView = ToneView(context, mCallback)

    private fun initData() {
        // The unchecked cast only widens the adapter's view-holder type to match
        // ToneView.setAdapter's parameter.
        toneView.setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        val clip = mBaseEnv.exporter.getSelectedClip<BaseClip>()
        if (clip != null) {
            val id = mBaseEnv.marvel.editor.getClipExtra(clip.clipId, "qinpai_qn_changetone_id")
            // A null or empty id means no tone was saved on this clip, so the manager's selection
            // is left as it was.
            if (!TextUtils.isEmpty(id)) {
                toneModel.setSelectedId(id)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onToneSelected(pos: Int, data: ToneData) {
        // Tapping the tone that is already current returns early, so the same audio settings are
        // not written again.
        if (data.mIsCurValue) {
            return
        }
        // The selection is updated and the list redrawn before the clip check, so the highlight
        // moves even when no clip is selected.
        toneModel.setSelectedIndex(pos)
        adapter.notifyDataSetChanged()
        // 音频处理
        val clip = mBaseEnv.exporter.getSelectedClip<BaseClip>()
        if (clip != null) {
            mBaseEnv.marvel.editor.setPhasevocoderMode(clip.clipId, data.mode)
            mBaseEnv.marvel.editor.setPhasevocoderShiftPitch(clip.clipId, data.pitch.toFloat())
            val id = data.id
            mBaseEnv.marvel.editor.setClipExtra(clip.clipId, "qinpai_qn_changetone_id", id)

            val callback = mBaseEnv.getExtra<EditorView2>("EditCallBack")
            // The editor view is handed the clip's start and end times, so its range matches the
            // clip whose audio just changed.
            callback?.setRange(clip.startTimeUs, clip.endTimeUs)
        }
    }

    override fun getView(): View {
        return toneView
    }

    override fun onCreate() {
        super.onCreate()
        initData()
    }
}
