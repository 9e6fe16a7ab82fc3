/*
 * Drives the beauty panel: it owns a BeautyContainerView and turns its slider callbacks into
 * beauty effects through BeautyEffectManager and the editor in mOperatorManager. Changes go to
 * mClip alone, or to every clip of mClip's type while batch mode is on. onCreate opens a "Beauty"
 * transaction on the edit recorder, and onDialogClose commits or cancels it, so all edits in
 * between form one action.
 */
package com.taobao.tixel.magicwand.business.edit.beauty

import android.content.Context
import android.view.View
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.adjust.AdjustCallbacks
import com.taobao.tixel.magicwand.business.edit.model.data.Clip
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.common.dialog.builder2.TitleDialog
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class BeautyPresenter(context: Context) : BasePresenter2(context), AdjustCallbacks.Listener, TitleDialog.OnDialogCloseListener {
    /**
     * Both lateinit fields must be assigned before onCreate or any view callback, since every
     * handler reads them.
     */
    lateinit var mOperatorManager: TrackOperatorManager
    lateinit var mClip: Clip

    /**
     * When true, value changes and resets reach every clip whose type equals mClip.type; only
     * onEnabledChanged sets it.
     */
    private var batchMode = false

    private val containerView: BeautyContainerView = BeautyContainerView(mContext)

    init {
        containerView.setIPresenter(this)
    }

    fun setValues(values: Map<String, Float>) {
        containerView.setValues(values)
    }

    override fun getView(): View {
        return containerView
    }

    override fun onValueChanged(key: String, value: Float) {
        if (batchMode) {
            applyToChildClips(key, value)
        } else {
            replaceEffect(mClip.clipId, key, value)
        }
    }

    /**
     * ensureEffect runs before setStrength on the same clip id, so the key's strength is written
     * into that clip's beauty effect.
     */
    private fun replaceEffect(clipId: String, key: String, value: Float) {
        BeautyEffectManager.ensureEffect(mOperatorManager.marvelEditor, clipId)
        BeautyEffectManager.setStrength(mOperatorManager.marvelEditor, clipId, key, value)
    }

    private fun applyToChildClips(key: String, value: Float) {
        val clips = mOperatorManager.allClips
        clips.filter {
            it.type == mClip.type
        }.forEach {
            replaceEffect(it.clipId, key, value)
        }
    }

    /**
     * Stores the flag, then reads every strength held by mClip and writes each one to all clips of
     * its type.
     */
    override fun onEnabledChanged(enabled: Boolean) {
        batchMode = enabled
        val strengths = BeautyEffectManager.getStrengths(mOperatorManager.marvelEditor, mClip.clipId)
        strengths.forEach {
            applyToChildClips(it.key, it.value)
        }
    }

    override fun onCreate() {
        mOperatorManager.editRecorder.transact("Beauty")
    }

    override fun onDialogClose(type: Int) {
        // 1 commits the edit, anything else discards it
        if (type == 1) {
            mOperatorManager.editRecorder.commit("Beauty", ResourceUtils.getString(R.string.beauty))
        } else {
            mOperatorManager.editRecorder.cancelAction("Beauty")
        }
        mOperatorManager.marvelEditor.player.setAutoStop(-1L)
    }

    override fun onApply() {
    }

    /**
     * Clears the effect from mClip or, in batch mode, from all clips of its type, then pushes
     * defaultValues so the sliders match.
     */
    override fun onReset() {
        if (batchMode) {
            resetChildClips()
        } else {
            BeautyEffectManager.removeEffect(mOperatorManager.marvelEditor, mClip.clipId)
        }
        setValues(BeautyEffectManager.defaultValues)
    }

    private fun resetChildClips() {
        val trueClipChildren = mOperatorManager.allClips
        trueClipChildren.filter { it.type == mClip.type }.forEach {
            BeautyEffectManager.removeEffect(mOperatorManager.marvelEditor, it.clipId)
        }
    }
}
