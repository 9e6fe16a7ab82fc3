/*
 * Presenter for the TTS voice picker. It builds the category controller, the TTSManager and the
 * TTSClassifyView, and receives page changes, category taps, voice taps and dialog-close events
 * through its callback interfaces. On a confirming close it turns word clips into a TTS request.
 * mPagerAdapter is assigned outside this class, so the scope, submit and destroy paths return
 * early until it exists.
 */
package com.taobao.tixel.pibusiness.edit.tts

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog.DialogCloseListener
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyController
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyTitleAdapter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.word.WordTextData
import com.taobao.tixel.pimarvel.model.base.BaseClip

class TTSClassifyPresenter(
    context: Context,
    private val mBaseEnv: EditorModelHolder,
) : BasePresenter2(context), CommonSecondClassifyTitleAdapter.OnCategorySelectListener, TTSClassifyView.OnTTSClassifyViewCallback {

    internal val classifyRetriever: CommonSecondClassifyController
    internal val ttsHander: TTSManager
    internal val ttsView: TTSClassifyView
    /**
     * Index of the page currently in scope; it starts at 0 and changes only in onPageSelected.
     */
    private var currentPosition = 0
    internal lateinit var mPagerAdapter: TTSClassifyPagerAdapter

    init {
        classifyRetriever = CommonSecondClassifyController(context, this)
        ttsHander = TTSManager(context, mBaseEnv)
        ttsView = TTSClassifyView(context, mBaseEnv, classifyRetriever, this)
    }

    fun getMBaseEnv(): EditorModelHolder {
        return mBaseEnv
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Until the adapter exists there is no page to pass scope changes to.
        if (!::mPagerAdapter.isInitialized) return
        val itemAt = mPagerAdapter!!.getItemAt(currentPosition)
        itemAt?.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        if (!::mPagerAdapter.isInitialized) return
        val itemAt = mPagerAdapter!!.getItemAt(currentPosition)
        itemAt?.performExitScope()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * The old page leaves scope before the new one enters it. The category title strip is then
     * moved to the same index.
     */
    override fun onPageSelected(position: Int) {
        val itemAt = mPagerAdapter!!.getItemAt(currentPosition)
        itemAt?.performExitScope()
        currentPosition = position
        mPagerAdapter!!.getItemAt(currentPosition)?.performEnterScope()
        classifyRetriever.selectCategory(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Changing the pager item makes ViewPager call onPageSelected when the index differs, and that
     * method handles the scope switch.
     */
    override fun onCategorySelected(bean: MaterialCategoryBean?, position: Int) {
        ttsView.setCurrentItem(position)
    }

    override fun getView(): View? {
        return ttsView
    }

    /**
     * State 1 confirms and starts generation from the chosen clips; any other state is passed
     * unchanged to the dialog's close listener.
     */
    override fun onDialogClose(state: Int) {
        if (state == 1) {
            submitWordClips()
        } else {
            val dialogCloseListener =
                mBaseEnv!!.getExtra<DialogCloseListener>("OnDialogCallback")
            dialogCloseListener?.onDialogClose(state)
        }
    }

    private fun submitWordClips() {
        if (!::mPagerAdapter.isInitialized) return
        val detail: MaterialDetail? = mPagerAdapter!!.getSelectedDetail()
        if (detail == null) {
            return
        }
        // Newlines are removed without a replacement, so "Hello\nworld" is sent as "Helloworld";
        // clips with empty text are skipped.
        val values = ArrayList<WordTextData>()
        // Apply-all collects every word clip; otherwise only the selected clip is used, and only
        // when it is a word clip.
        if (TTSUtils.isApplyAll()) {
            // 8 is the word clip type
            val clips = mBaseEnv!!.exporter.getClipsOfType<BaseClip>(8)
            for (clip in clips) {
                val wc = clip as WordTextData
                val text = wc.getText()
                if (!TextUtils.isEmpty(text)) {
                    // A new WordTextData carries just the clip id and the cleaned text, and the
                    // editor's own clip object is not changed here.
                    val eb = WordTextData()
                    eb.clipId = wc.clipId
                    eb.setText(text.replace("\n", ""))
                    values.add(eb)
                }
            }
        } else {
            val clip = mBaseEnv!!.exporter.getSelectedClip<BaseClip>()
            if (clip != null && clip.clipType == 8) {
                val wc = clip as WordTextData
                if (!TextUtils.isEmpty(wc.getText())) {
                    val eb = WordTextData()
                    eb.clipId = clip.clipId
                    eb.setText(wc.getText().replace("\n", ""))
                    values.add(eb)
                }
            }
        }
        // If no clip has usable text, nothing is generated.
        if (values.isEmpty()) {
            return
        }
        val ttsVoice = TtsVoice(
            3, detail.getName(), detail.getExtend()
        )
        ttsHander.generateTTSForWords(ttsVoice, values)
    }

    private fun initData() {
        ThreadManager.postOnce(1, TTSDataLoader(this))
    }

    override fun onCreate() {
        super.onCreate()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cached page presenters are destroyed only if the adapter was ever created.
        if (::mPagerAdapter.isInitialized) mPagerAdapter!!.destroyCachedItems()
    }

    /**
     * Every voice tap calls resetSelection on all pages through notifyApplyAll.
     */
    override fun onItemSelected(bean: MaterialDetail) {
        mPagerAdapter.notifyApplyAll()
    }
}
