/*
 * Keeps two option lists, the canvas ratios and the frame (scale type) choices, in step with the
 * editor canvas and with the user's taps. Each list has its own RatioAdapter. Each adapter's
 * selection listener routes back into applyRatio or applyScaleType, which mark the options whose
 * value matches as current and refresh that adapter. onCreate seeds both lists from the canvas
 * state, and getView builds a new RatioView around the two adapters.
 */
package com.taobao.tixel.pibusiness.edit.ratio

import android.content.Context
import android.view.View
import com.alibaba.marvel.java.ScaleType
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.NavMenuConfig
import com.taobao.tixel.pibusiness.edit.bottom.dialog.OptionItem
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.util.RatioIndexer

class RatioPresenter(
    context: Context,
    private val mBaseEnv: EditorModelHolder,
    private val mCallback: PresenterDialog.DialogCloseListener
) : BasePresenter2(context) {

    private val mRatioList = NavMenuConfig.ratioOptions
    private val ratioAdapter: RatioAdapter

    private val mScaleTypeList = NavMenuConfig.frameOptions
    private val scaleTypeAdapter : RatioAdapter

    private val editCallBack: EditorView2

    init {
        // The cast throws if no EditorView2 is registered under "EditCallBack", so the presenter
        // can only be built after the editor page has registered itself.
        editCallBack = mBaseEnv.extras["EditCallBack"] as EditorView2

        ratioAdapter = RatioAdapter(mRatioList, RatioSelectForwarder(this))
        scaleTypeAdapter = RatioAdapter(mScaleTypeList, RatioResetForwarder(this))
    }

    private fun initData() {

        applyRatio(RatioIndexer.getRatioIndex(mBaseEnv.marvel.editor.getCanvasWidth(), mBaseEnv.marvel.editor.getCanvasHeight()))

        // Anything other than center-crop is shown as center-inside
        var scaleType = mBaseEnv.marvel.editor.canvasScaleType
        if (scaleType != ScaleType.kCenterCrop.value()) {
            scaleType = ScaleType.kCenterInside.value()
        }

        for (i in mScaleTypeList.indices) {
            // Only options whose value equals the normalized type are marked. For example, any
            // non-crop canvas value becomes kCenterInside, so only the center-inside option ends
            // up current.
            mScaleTypeList[i].mIsCurValue = mScaleTypeList[i].mValue == scaleType
        }

        scaleTypeAdapter.notifyDataSetChanged()

    }

    private fun applyRatio(value: Int) {
        editCallBack.selectTab(value)

        for (i in mRatioList.indices) {
            mRatioList[i].mIsCurValue = mRatioList[i].mValue == value
        }
        ratioAdapter.notifyDataSetChanged()
    }

    private fun applyScaleType(scaleTypeName: Int) {
        editCallBack.scrollToTab(scaleTypeName)

        for (i in mScaleTypeList.indices) {
            mScaleTypeList[i].mIsCurValue = mScaleTypeList[i].mValue == scaleTypeName
        }
        scaleTypeAdapter.notifyDataSetChanged()
    }

    override fun getView(): View {
        return RatioView(mContext, ratioAdapter, scaleTypeAdapter, mCallback)
    }

    override fun onCreate() {
        super.onCreate()
        initData()
    }

    /**
     * The two forwarders share one listener type and differ only in which apply method they call.
     */
    private class RatioSelectForwarder(private val presenter: RatioPresenter) : RatioItemView.OnRatioSelectListener {
        override fun onRatioSelected(ratio: Int) {
            presenter.applyRatio(ratio)
        }

    }

    private class RatioResetForwarder(private val presenter: RatioPresenter) : RatioItemView.OnRatioSelectListener {

        override fun onRatioSelected(ratio: Int) {
            presenter.applyScaleType(ratio)
        }

    }

}
