/*
 * Opens the beauty dialog for one clip. It makes sure the beauty model files are on disk and hands
 * the track operator manager and clip to its BeautyPresenter. It then styles the dialog and gives
 * the presenter the clip's current strengths, read from the clip's editor.
 */
package com.taobao.tixel.magicwand.business.edit.beauty

import android.content.Context
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.model.data.Clip
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.common.dialog.builder2.DialogOptions
import com.taobao.tixel.magicwand.common.dialog.builder2.TitleDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.util.drawable.DrawableUtils

class BeautyDialog(
    mContext: Context,
    private val mOperatorManager: TrackOperatorManager,
    mClip: Clip
) : TitleDialog(mContext) {

    /**
     * Assigned in createPresenter. The init block reads it, so it must already be assigned when
     * init runs.
     */
    lateinit var beautyPresenter: BeautyPresenter

    init {
        // Runs before any strength is read, so the effect files exist on disk before the editor is
        // queried.
        BeautyEffectManager.ensureModels()
        beautyPresenter.mOperatorManager = mOperatorManager
        beautyPresenter.mClip = mClip
        setTitle(ResourceUtils.getString(R.string.beauty))
        setDialogParams(
            DialogOptions().setBackground(
                DrawableUtils.createGradientWithRadii(
                    intArrayOf(ThemeConstants.color232532, ThemeConstants.color232532), floatArrayOf(
                        ThemeConstants.dimen16Dp.toFloat(),
                        ThemeConstants.dimen16Dp.toFloat(),
                        ThemeConstants.dimen16Dp.toFloat(),
                        ThemeConstants.dimen16Dp.toFloat(),
                        0f,
                        0f,
                        0f,
                        0f
                    )
                )
            )
        )
        this.setCloseListener(DialogCloseListener(this))
        val marvelBox = mOperatorManager.marvelEditor
        val clipId = mClip.clipId
        // The strengths come back normalized to 0..1, one per effect key known to
        // BeautyEffectManager.
        beautyPresenter.setValues(BeautyEffectManager.getStrengths(marvelBox, clipId))
    }
    
    /**
     * Builds the presenter and keeps a reference to it, so the init block can set its operator
     * manager, clip and values.
     */
    override fun createPresenter(): BasePresenter2 {
        beautyPresenter = BeautyPresenter(mContext)
        return beautyPresenter
    }
}
