/*
 * Presenter for the word template panel. It prepends a favorites category to the loaded
 * categories, builds the pager adapter from them, and applies a chosen template either to the
 * selected word clip or to a new clip added at the playhead. After applying a template, it
 * rebuilds the clip's text, stores that text as a clip extra, updates panels and the range through
 * the editor callback, and posts a refresh task. getCategoryId3 reads the template id stored on
 * the selected clip, and the companion exposes static accessors for code outside the class.
 */
package com.taobao.tixel.pibusiness.edit.word.templete

import android.content.Context
import android.text.TextUtils
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog.DialogCloseListener
import com.taobao.tixel.pibusiness.material.BaseMaterialClassifyPresenter
import com.taobao.tixel.pibusiness.material.MaterialTypeCallback
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.track.BaseClipTrack
import com.taobao.tixel.pimarvel.model.word.WordTextData
import com.taobao.tixel.pimarvel.model.word.WordHelper
import com.taobao.tixel.pimarvel.model.word.WordMaterialData
import com.taobao.tixel.pimarvel.model.word.WordModel
import com.taobao.tixel.pimarvel.track.TrackManager
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter

class WordTempClassifyPresenter(
    context: Context, private val mBaseEnv: EditorModelHolder, private val mCallback: DialogCloseListener) :
        BaseMaterialClassifyPresenter(context, 18, mCallback), MaterialTypeCallback<WordMaterialData> {

    private var wordTempAdapter: WordTempClassifyPagerAdapter? = null

    internal val clipManager: TrackManager = mBaseEnv.exporter
    /**
     * May be null; every use below checks for it.
     */
    private val editCallback = mBaseEnv.getExtra<EditorView2>("EditCallBack")

    // Favorites are shown as an extra category in front of the loaded ones.
    private fun addFavoriteCategory(categories: MutableList<MaterialCategoryBean?>) {
        val category = MaterialCategoryBean()
        category.setCategoryId(-2L)
        category.name = ResourceUtils.getString(R.string.favorite)
        // Inserted at index 0 so it lines up with the adapter's page 0, which is built as the
        // favorites page.
        categories.add(0, category)
    }

    override fun setCategories(categories: MutableList<MaterialCategoryBean?>?) {
        // Changes the caller's list: with 5 loaded categories, the adapter gets 6 entries with
        // favorites first.
        addFavoriteCategory(categories!!)
        val adapter = WordTempClassifyPagerAdapter(categories as List<MaterialCategoryBean>, this)
        getClassifyView().setAdapter(adapter)
        wordTempAdapter = adapter
        // Posted after wordTempAdapter is assigned, so the reload task finds the adapter already
        // in place.
        ThreadManager.postDelayed(2, WordTempReloadTask(this), 100L)
    }

    override fun onSelected(position: Int, materialData: WordMaterialData) {
        // Without a selected track, a word track is looked up at the playhead and a new template
        // clip is added and selected; otherwise the template is bound to the clip already selected
        // on that track.
        var track: BaseClipTrack<*, *>? = clipManager.getSelectedTrack()
        val clipId: String?
        if (track == null) {
            track = clipManager.findTrackAtPlayhead<WordModel>(8, 3000000L)
            val text = track as WordModel
            clipId = text.addTemplateClip(materialData)
            text.addWordTemplate(clipId, materialData)
            // Selecting the new clip lets the shared steps below reach it through
            // track.selectedClip.
            track.selectClipById(clipId)
        } else {
            val clip = track.selectedClip
            clipId = clip?.clipId
            val text = track as WordModel
            text.bindTemplateInfo(clipId!!, materialData)
        }
        // The clip's sub-project is selected before the text is built. The same text goes to the
        // clip and, back in the main project, to its clip extra.
        mBaseEnv.marvel.editor.selectProjectByClip(clipId)
        val buildText = WordHelper.joinTexts(mBaseEnv.marvel)
        val clip = track.selectedClip
        if (clip != null) {
            clip.setText(buildText)
        }
        mBaseEnv.marvel.editor.selectMainProject()
        mBaseEnv.marvel.editor.setClipExtra(clipId!!, "qinpai_qn_clip_name", buildText)
        clipManager.seekTo(67108864L)
        if (editCallback != null) {
            editCallback.hideMusicPanel()
            editCallback.showFilterPanel()
        }
        val clip2 = track.selectedClip
        if (clip2 != null) {
            // The range end is pulled in by 100000: a clip from 0 to 3000000 gives the range 0 to
            // 2900000. The refresh task is posted only when a clip is selected.
            editCallback?.setRange(clip2.startTimeUs, clip2.endTimeUs - 100000L)
            ThreadManager.postDelayed(2, WordTempRefreshTask(this), 300L)
        }
    }

    override fun getPagerAdapter(): TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>? =
        wordTempAdapter

    // Template id stored on the selected clip, 0 when there is none.
    override fun getCategoryId3(): Int? {
        val clip = clipManager.getSelectedClip<BaseClip>()
        return if (clip != null) {
            val templeteId = clipManager.engine.editor.getClipExtra(clip.clipId, "qinpai_qn_word_template_id")
            // An empty, missing or non-digit value gives 0; for example "123" gives 123 and "abc"
            // gives 0.
            if (!templeteId.isNullOrEmpty() && TextUtils.isDigitsOnly(templeteId)) templeteId!!.toInt() else 0
        } else 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback is set to stopped after the parent's teardown whenever the callback exists.
        editCallback?.setPlaying(false)
    }

    init {
        getClassifyView().setTitleText(ResourceUtils.getString(R.string.word_template))
    }

    companion object {
        @JvmStatic
        fun getClassifyDelegate(presenter: WordTempClassifyPresenter) = presenter.getClassifyAdapter()

        @JvmStatic
        fun getCurrentIndex(presenter: WordTempClassifyPresenter): Int = presenter.findFirstValidIndex()

        @JvmStatic
        fun getClipManager(presenter: WordTempClassifyPresenter): TrackManager = presenter.clipManager
    }
}
