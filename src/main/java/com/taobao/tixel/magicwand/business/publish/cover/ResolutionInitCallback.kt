/*
 * Once the video's resolution is known, picks the closest template ratio and applies it through
 * the presenter. It then sets both the viewer and the editor canvas to center-crop scaling.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import com.alibaba.marvel.java.ScaleType
import com.taobao.tixel.magicwand.business.base.IResolutionInitCallBack
import com.taobao.tixel.magicwand.business.base.TemplateRatio
import com.taobao.tixel.magicwand.business.marvel.MarvelBox

internal class ResolutionInitCallback(
        private val box: MarvelBox,
        private val presenter: CoverSelectPresenter
): IResolutionInitCallBack{

    override fun onVideoResolutionInit(width: Int, height: Int) {
        // The ratio is stored on the presenter first, and the same value is then handed to
        // changeRatio.
        presenter.mRealVideoRatio = TemplateRatio.getCloseRatioType(width, height)
        presenter.changeRatio(box, presenter.mRealVideoRatio)
        box.viewer.setScaleType(ScaleType.kCenterCrop)
        box.meEditor.setCanvasScaleType(ScaleType.kCenterCrop)
    }
}
