/*
 * Drives beauty adjustments for one clip from the callbacks of its BeautyContainerView. A value
 * change goes either to this clip alone or, when the apply-all flag is set, to every clip from the
 * exporter whose clipType matches. Each write goes through applyEffect, which adds the beauty
 * effect to the clip before setting that key's value. Reset removes the effect from the same set
 * of clips and puts the default values back into the view.
 */
package com.taobao.tixel.pibusiness.edit.beauty

import android.content.Context
import android.view.View
import com.taobao.tixel.pibusiness.edit.adjust.AdjustContract
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class BeautyPresenter(
    context: Context,
    private val baseEnv: EditorModelHolder,
    private val clip: BaseClip,
    callback: PresenterDialog.DialogCloseListener
) : BasePresenter2(context), AdjustContract.Callback {
    /**
     * Apply-all flag, written only by onApplyAllChanged; onValueChanged and onReset read it to
     * choose between this clip and its whole type group.
     */
    private var open = false
    private val containerView: BeautyContainerView =
        BeautyContainerView(mContext, callback)

    private fun applyEffect(clipId: String?, key: String, value: Float) {
        // A clip without an id is skipped without any effect being added or set.
        if (null == clipId) {
            return
        }

        BeautyEffects.addBeautyEffect(baseEnv.marvel, clipId)
        BeautyEffects.setBeautyValue(baseEnv.marvel, clipId, key, value)
    }

    override fun onOneKeyAdjust() {
    }

    override fun getView(): View? {
        return containerView
    }

    override fun onValueChanged(key: String, value: Float) {
        if (true == open) {
            applyEffectToGroupClips(key, value)
        } else {
            applyEffect(clip.clipId, key, value)
        }
    }

    override fun onApplyAllChanged(enable: Boolean) {
        open = enable
        val clipId = clip.clipId
        if (null != clipId) {
            // Copies every current value of this clip onto the group; for example, with three
            // clips of this type, all three end up holding this clip's values.
            for ((key, value) in BeautyEffects.getValues(baseEnv.marvel, clipId)) {
                applyEffectToGroupClips(key, value)
            }
        }
    }

    // Applies the value to every clip of the same type as this one.
    private fun applyEffectToGroupClips(key: String, value: Float) {
        // The group includes this presenter's own clip, since its type always matches itself.
        val clips = ArrayList<BaseClip>(baseEnv.exporter.getAllClips())
            .filter { it.clipType == clip.clipType }
            .toList()
        clips.forEach {
            applyEffect(it.clipId, key, value)
        }
    }

    private fun applyClearToGroupClips() {
        val clips = ArrayList<BaseClip>(baseEnv.exporter.allClips).filter { it.clipType ==
                clip.clipType }.toList()
        clips.forEach {
            BeautyEffects.removeBeautyEffect(baseEnv.marvel, it.clipId)
        }
    }

    override fun onReset() {
        if (true == open) {
            applyClearToGroupClips()
        } else {
            BeautyEffects.removeBeautyEffect(baseEnv.marvel, clip.clipId)
        }
        // Once the effects are removed, the view is shown the default values.
        setValues(BeautyEffects.getDefaultValues())
    }

    fun setValues(values: Map<String, Float>) {
        containerView.setValues(values)
    }

    /**
     * Hands this presenter to the container view, which was built in the field initializer above
     * with the dialog close callback.
     */
    init {
        containerView.setIPresenter(this)
    }
}
