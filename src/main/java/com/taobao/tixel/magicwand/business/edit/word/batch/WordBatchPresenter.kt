package com.taobao.tixel.magicwand.business.edit.word.batch

import android.content.Context
import android.view.View
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.word.WordClipInfo
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.util.storage.PrefsHelper

class WordBatchPresenter(
        context: Context,
        private val operatorManager: TrackOperatorManager,
        private val clipType: Int,
        val listener: WordBatchListener
)
    : BasePresenter2(context),
        WordBatchItemListener {

    private val adapter = WordBatchAdapter(this)

    private val view = WordBatchView(mContext, clipType, adapter) {
        initConfig()
    }

    private fun initConfig() {
        // The setting is stored per clipType; with nothing saved, only-delete-text is on just for
        // clipType 7.
        view.setOnlyDelText(PrefsHelper.getBoolean(mContext, "word_batch_only_text" + clipType, clipType == 7))
    }

    override fun onWordSelected(clip: WordClipInfo, position: Int) {
        // Only-delete removes the word clip alone; otherwise the matching video span from
        // startTimeUs to endTimeUs is cut too.
        if (view.isOnlyDel) {
            operatorManager.deleteClip(clip.clipId)
        } else {
            operatorManager.deleteWordAndVideo(clip.clipId, clip.startTimeUs, clip.endTimeUs)
        }
        // The list is rebuilt so gap placeholders match the new timeline.
        refreshData()
        EditTracker.reportBatchTextDelete(view.isOnlyDel, clip.text)
    }

    override fun onWordClick(clip: WordClipInfo, position: Int) {
        listener.onClipConfirmed(clip)
    }

    override fun getView(): View {
        return view
    }

    override fun onCreate() {
        super.onCreate()
        initConfig()
        refreshData()
    }

    fun refreshData() {
        // Track 8 is read, then kept only where type2 equals this dialog's clipType.
        val src = (operatorManager.getTrackClips(8) as List<WordClipInfo>).filter { clip -> clip.type2 == clipType }
        val data: MutableList<WordClipInfo> = ArrayList()
        var time = 0L
        var selectedPos = 0
        for (pos in src.indices) {
            // gaps longer than 100 ms get an empty item
            if (src[pos].startTimeUs - time > 100000L) {
                // A placeholder spans from the previous clip's end to this clip's start, e.g.
                // 1,000,000 to 1,250,000 µs.
                val placeholder = WordClipInfo()
                placeholder.startTimeUs = time
                placeholder.endTimeUs = src[pos].startTimeUs
                data.add(placeholder)
            }
            data.add(src[pos])
            time = src[pos].endTimeUs
            if (src[pos].isSelected) {
                // Taken after the add, so selectedPos is one past the index; scrolling uses
                // selectedPos - 1.
                selectedPos = data.size
            }
        }

        if (data.isNotEmpty()) {
            view.showContentView()
            view.hideEmptyView()
            adapter.setItems(data)
            // The count includes placeholder items, not just real clips.
            val title = String.format(ResourceUtil.getString(R.string.total_caption_title), data.size)
            view.setTitleText(title)
            view.scrollToPosition(selectedPos - 1)
        } else {
            view.hideContentView()
            view.showEmptyView()
            view.setTitleText("")
            view.setEmptyText(ResourceUtil.getString(R.string.subtitles_empty))
        }
    }

    interface WordBatchListener {

        fun onClipConfirmed(clip: WordClipInfo)

        fun onCancel()
    }
}
