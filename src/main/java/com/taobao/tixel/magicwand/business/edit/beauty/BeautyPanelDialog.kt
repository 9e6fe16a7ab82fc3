/*
 * A bottom dialog for adjusting beauty on one clip. When built, it makes sure the effect resources
 * exist and gives the operator manager and clip to a BeautyPresenter. It then sets the title,
 * background and close callback, and fills the presenter with the clip's current percent values
 * read through BeautyHelper. Closing the dialog dismisses it first, then passes the close type to
 * the presenter.
 */
package com.taobao.tixel.magicwand.business.edit.beauty

import android.content.Context
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.magicwand.common.dialog.BaseTitleBottomDialog
import com.taobao.tixel.magicwand.common.dialog.BottomDialogConfig
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.arch.BasePresenter
import com.taobao.tixel.util.ui.DrawableBgUtil

class BeautyPanelDialog(
    mContext: Context,
    val mOperatorManager: TrackOperatorManager,
    mClip: BaseClip) : BaseTitleBottomDialog(mContext) {

    /* assigned in getPresenter(), which the base dialog calls while constructing */
    private lateinit var beautyPresenter: BeautyPresenter

    init {
        // This runs before the presenter or editor touches the effect, so the effect directory is
        // in place.
        BeautyHelper.checkRes()

        // beautyPresenter is already set here because the superclass constructor, which calls
        // getPresenter, runs before this init block.
        beautyPresenter.setMOperatorManager(mOperatorManager)
        beautyPresenter.setMClip(mClip)

        setTitle(ResourceUtil.getString(R.string.beauty))
        setConfig(BottomDialogConfig()
            .setBackground(
                DrawableBgUtil.getFullRectBg(
                    intArrayOf(
                        UIConst.color_232532,
                        UIConst.color_232532
                    ),
                    floatArrayOf(
                        UIConst.dp16,
                        UIConst.dp16,
                        UIConst.dp16,
                        UIConst.dp16,
                        0f,
                        0f,
                        0f,
                        0f
                    )
                )
            ))
        setCallback(object : BaseTitleBottomDialog.OnDialogCallback {
            override fun onDialogClose(type: Int) {
                dismiss()
                beautyPresenter.onDialogClose(type)
            }
        })
        // The presenter receives the clip's current settings as percents, so the panel opens
        // showing those settings rather than defaults.
        beautyPresenter.update(
            BeautyHelper.getAllEffectRecords(
                mOperatorManager.marvelEditor,
                mClip.clipId
            )
        )

    }

    override fun getPresenter(): BasePresenter {
        // This runs during the base dialog's construction, before this class's init. It only
        // creates the presenter, and the wiring happens in init.
        beautyPresenter = BeautyPresenter(mContext)
        return beautyPresenter
    }

}
