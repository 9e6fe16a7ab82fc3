/*
 * Drives the text editing panel and applies typed text to the selected text clip. It owns a
 * WordInputLayout and a WordExtraPresenter, and both get this presenter as their listener. Text
 * reaches the clip only while inputActive is set; showInput and enterWithType set it, and reset
 * clears it. Tab selections, keyboard changes and back presses move the extra presenter's type
 * among 0, 1 and 2, and show or hide the keyboard and extra pages to match. Keyboard changes are
 * also forwarded to a KeyboardListener stored under the "EditWordFacade" extra.
 */
package com.taobao.tixel.pibusiness.edit.word

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.word.extra.WordExtraPresenter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pimarvel.listener.KeyboardListener
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.base.TimelineClipLoader
import com.taobao.tixel.pimarvel.model.word.WordModel
import com.taobao.tixel.pimarvel.model.word.WordTextData

/**
 * desc:文字编辑处理器
 */
class WordEditPresenter(context: Context?, private val modelHolder: EditorModelHolder) :
    BasePresenter2(context), WordInputLayout.WordInputListener, WordExtraPresenter.PageListener {
    private val inputLayout: WordInputLayout
    private val extraPresenter: WordExtraPresenter
    private var inputActive = false
    private var currentPos = 0
    /**
     * Set by onTabSelected and consumed by the next keyboard change. When switching tabs hides the
     * keyboard, this keeps the layout lifted instead of collapsing it.
     */
    private var tabSelected = false

    init {
        extraPresenter = WordExtraPresenter(context, modelHolder, this)
        inputLayout = WordInputLayout(context, extraPresenter, this)
        inputLayout.setOnClickListener(null)
        TimelineClipLoader.setupDefaultFont(context, modelHolder.marvel)
    }

    /**
     * Does nothing unless the selected clip is WordTextData and the track found for its id is a
     * WordModel. After changing the text, it pauses playback.
     */
    private fun applyWordText(text: String) {
        val trackManager = modelHolder.exporter
        val clip = trackManager.getSelectedClip<BaseClip>()
        if (clip !is WordTextData) {
            return
        }
        val track = trackManager.findTrack(clip.clipId)
        if (track is WordModel) {
            track.setClipText(clip, text)
            modelHolder.exporter.pause()
        }
    }

    /**
     * The text track is found for the whole range in whole-timeline mode, and at the playhead
     * otherwise. The second argument to addAutoTextClip is true only outside whole-timeline mode.
     * A non-empty returned id counts as success, and that clip is unlinked before returning true.
     */
    fun addText(text: String = ""): Boolean {
        val trackManager = modelHolder.exporter
        trackManager.hasChanges()
        // track type 8 is the text track
        val track = (if (modelHolder.timeline.isWholeTimeline()) trackManager
            .findTrackForWholeRange<WordModel>(8) else trackManager
            .findTrackAtPlayhead<WordModel>(8, 3000000L))
        trackManager.pause()
        val result = track.addAutoTextClip(text, !modelHolder.timeline.isWholeTimeline())
        if (!TextUtils.isEmpty(result)) {
            trackManager.unlinkClip(result)
            return true
        }
        return false
    }

    fun showInput() {
        inputActive = true
        inputLayout.showInput()
        inputLayout.selectTab(0)
    }

    fun clearText() {
        inputLayout.clearText()
    }

    override fun onBlankAreaTouched() {

    }

    override fun getCurrentPos(): Int {
        return currentPos
    }

    fun loadInitText() {
        val trackManager = modelHolder.exporter
        val currentSelectedClip = trackManager.getSelectedClip<BaseClip>()
        if (currentSelectedClip != null && currentSelectedClip is WordTextData) {
            val text = currentSelectedClip.getText()
            setInitText(text)
        }
    }

    override fun getView(): View {
        return inputLayout
    }

    /**
     * Tab 0 opens the keyboard and, unless the type is already 0, sets type 2. Any other tab sets
     * type 1, shows extra page position - 1 (tab 2 shows page 1) and hides the keyboard if it is
     * up.
     */
    override fun onTabSelected(position: Int) {
        currentPos = position
        tabSelected = true
        if (currentPos == 0) {
            showInput()
            if (extraPresenter.getExtraType() != 0) {
                extraPresenter.setExtraType(2)
            }
        } else {
            if (extraPresenter.getExtraType() != 1) {
                extraPresenter.setExtraType(1)
            }
            extraPresenter.show(currentPos - 1)
            extraPresenter.updateHeight()
            if (inputLayout.isKeyboardActive()) {
                inputLayout.hideInput()
            }
        }
    }

    override fun onConfirm() {
        reset()
    }

    /**
     * Consumes the back press only while the extra pages are shown as type 1. In every other state
     * it leaves the press to the caller.
     */
    override fun handleBack(step: Int): Boolean {
        if (extraPresenter.getExtraType() == 1) {
            reset()
            return true
        }
        return false
    }

    public override fun onDestroy() {
        super.onDestroy()
        inputLayout.removeLayoutListener()
    }

    /**
     * Right after a tab selection with a non-zero type, the layout stays lifted and the method
     * returns early, without forwarding to the listener. Otherwise the lift follows the keyboard.
     * Closing the keyboard hides the content, resets the type to 0 and hides an expanded layout.
     * Opening it while type is 1 switches to type 2 and tab 0.
     */
    public override fun onKeyboardStateChanged(keyboardActive: Boolean, nextHeight: Int) {
        extraPresenter.updateHeight()
        if (tabSelected && extraPresenter.getExtraType() != 0) {
            tabSelected = false
            inputLayout.setLifted(true)
            return
        }
        inputLayout.setLifted(keyboardActive)
        if (!keyboardActive) {
            inputLayout.hideContent()
            extraPresenter.setExtraType(0)
        } else if (inputLayout.isKeyboardActive() && extraPresenter.getExtraType() == 1) {
            extraPresenter.setExtraType(2)
            inputLayout.selectTab(0)
        }
        if (inputLayout.isExpanded() && !keyboardActive) {
            inputLayout.hide()
        }
        val keyboardListener = modelHolder.getExtra(
            "EditWordFacade"
        ) as KeyboardListener?
        if (keyboardListener != null) {
            keyboardListener.onKeyboardStateChanged(keyboardActive, nextHeight)
        }
    }

    override fun onPageSelected(position: Int) {
        inputLayout.selectTab(position)
    }

    /**
     * Tab 1 is selected and the enter scope performed before the target tab is chosen. The loop
     * finds the index of the word_animation tab. Type 308 opens tab 1, 311 opens that animation
     * tab, and anything else opens tab 0.
     */
    fun enterWithType(type: Int) {
        inputActive = true
        inputLayout.setVisibility(View.VISIBLE)
        inputLayout.setLifted(true)
        inputLayout.selectTab(1)
        extraPresenter.performEnterScope()
        val tabIds = inputLayout.getTabIds()
        var index = -1
        for (tabIndex in tabIds.indices) {
            val id = tabIds[tabIndex]
            if (id == AppResources.StringRes2.word_animation) {
                index = tabIndex
                break
            }
        }
        when (type) {
            308 -> onTabSelected(1)
            311 -> onTabSelected(index)
            else -> onTabSelected(0)
        }
    }

    fun setInitText(text: String?) {
        inputLayout.setInitText(text)
    }

    /**
     * Empty input writes the input_hint string instead, so the clip is never left with empty text.
     */
    override fun onTextInput(input: String) {
        if (inputActive) {
            applyWordText(
                if (TextUtils.isEmpty(input)) ResourceUtils.getString(
                    AppResources.StringRes2.input_hint
                ) else input
            )
        }
    }

    /**
     * If the keyboard is up, hiding it lets the keyboard callback do the rest of the cleanup.
     * Otherwise, with type 1, the extra pages are hidden and onKeyboardStateChanged(false, -1) is
     * called directly to run the same closing path.
     */
    private fun reset() {
        inputActive = false
        if (inputLayout.isKeyboardActive()) {
            inputLayout.hideInput()
        } else if (extraPresenter.getExtraType() == 1) {
            extraPresenter.hide()
            extraPresenter.setExtraType(0)
            onKeyboardStateChanged(false, -1)
        }
    }

    companion object {
    }
}
